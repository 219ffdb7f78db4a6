/*
 * Static conversions between date strings, Date, Calendar and epoch milliseconds, plus date
 * arithmetic and builders from year, month and day. Each format or parse creates a new
 * SimpleDateFormat, and Calendar.getInstance supplies the default time zone and locale, so results
 * follow the device settings. Most long values are milliseconds, but dateToLong and stringToLong
 * return whole seconds.
 */
package com.ixrelio.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateTimeHelper {
    /**
     * 转成日期类
     */
    public static Date ToDate(String date, String format) throws ParseException {
        // Parses with the default locale and throws ParseException when the start of the text does
        // not fit the pattern.
        return new SimpleDateFormat(format).parse(date);
    }

    public static Date ToDate(long time) {
        // time is in milliseconds since the epoch.
        return new Date(time);
    }

    public static Date ToDate(Calendar cTime) {
        return cTime.getTime();
    }

    /**
     * 转成Calendar类
     */
    public static Calendar ToCalendar(Date date) {
        Calendar cTime = Calendar.getInstance();
        // The Calendar starts at the current time in the default zone and is then moved to date,
        // so only the instant carries over.
        cTime.setTime(date);
        return cTime;
    }

    /**
     * 转成字符串
     */
    public static String ToString(Date date, String format) {
        return new SimpleDateFormat(format).format(date);
    }

    public static String ToString(long millis, String format) {
        // millis is in epoch milliseconds; the new Date is reset to it before formatting.
        Date date = new Date();
        date.setTime(millis);
        return ToString(date, format);
    }

    public static Long ToLong(Calendar cTime) {
        // Returns epoch milliseconds boxed as Long.
        return cTime.getTime().getTime();
    }

    public static Long ToLong(Date date) {
        return date.getTime();
    }

    /**
     * 获取当前系统时间
     */
    public static Date getDateTimeOfNow() {
        return Calendar.getInstance().getTime();
    }

    /**
     * 获取当前系统时间,并且时分秒置0
     */
    public static Date getDateOfNow() {
        // Clearing the four time fields in the default time zone gives local midnight at the start
        // of today.
        Calendar cTime = Calendar.getInstance();
        cTime.set(Calendar.HOUR_OF_DAY, 0);
        cTime.set(Calendar.MINUTE, 0);
        cTime.set(Calendar.SECOND, 0);
        cTime.set(Calendar.MILLISECOND, 0);
        return cTime.getTime();
    }

    /**
     * Builds midnight of the given day.
     */
    public static Calendar SetCalendar(int year, int month, int day) {
        return SetCalendar(year, month, day, 0, 0, 0, 0);
    }

    public static Calendar SetCalendar(int year, int month, int day, int hour, int min, int sec) {
        return SetCalendar(year, month, day, hour, min, sec, 0);
    }

    /**
     * month follows Calendar.MONTH and counts from 0 for January. Every field from year to
     * millisecond is set, so nothing remains from the current time. Calendar is lenient by
     * default, so month 12 rolls into January of the next year.
     */
    public static Calendar SetCalendar(int year, int month, int day, int hour, int min, int sec, int mSec) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, min);
        calendar.set(Calendar.SECOND, sec);
        calendar.set(Calendar.MILLISECOND, mSec);
        return calendar;
    }

    /**
     * 加减年
     **/
    public static Date AddYears(Date date, int amount) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar.add carries into the larger fields and clamps the day to the length of the
        // target month; a negative amount moves backwards.
        calendar.add(Calendar.YEAR, amount);
        return calendar.getTime();
    }

    /**
     * 加减月
     **/
    public static Date AddMonths(Date date, int amount) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // For example, adding 1 to the 31st of a month that is followed by a 30-day month yields
        // the 30th.
        calendar.add(Calendar.MONTH, amount);
        return calendar.getTime();
    }

    /**
     * 加减天
     **/
    public static Date AddDays(Date date, int amount) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar.DATE is the same field as DAY_OF_MONTH, and overflow rolls into the next month
        // or year.
        calendar.add(Calendar.DATE, amount);
        return calendar.getTime();
    }

    /**
     * 加减时
     **/
    public static Date AddHours(Date date, int amount) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar.HOUR is the 12-hour field, but add still moves by whole hours, so 13 hours
        // after 11:00 gives 00:00 on the next day.
        calendar.add(Calendar.HOUR, amount);
        return calendar.getTime();
    }

    /**
     * 加减分
     **/
    public static Date AddMinutes(Date date, int amount) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Carries into hours and days as needed; for example, 90 minutes adds 1 hour and 30
        // minutes.
        calendar.add(Calendar.MINUTE, amount);
        return calendar.getTime();
    }

    /**
     * 加减秒
     **/
    public static Date AddSeconds(Date date, int amount) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.SECOND, amount);
        return calendar.getTime();
    }

    /**
     * 日期类转秒级时间戳
     */
    public static long dateToLong(Date date) {
        // 注意是10位,到秒的时间戳
        return date.getTime() / 1000;
    }

    /**
     * 字符串转日期类
     */
    public static Date stringToDate(String date, String format) throws ParseException {
        // Same as ToDate(String, String), but passes Locale.getDefault explicitly.
        return new SimpleDateFormat(format, Locale.getDefault()).parse(date);
    }

    /**
     * 时间戳转字符串
     */
    public static String transferLongToDate(String pattern, Long millSec) {
        // The pattern comes first here, unlike the ToString overloads; millSec is in epoch
        // milliseconds.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
        Date date = new Date(millSec);
        return sdf.format(date);
    }

    /**
     * 字符串转秒级时间戳
     */
    public static long stringToLong(String date, String format) throws ParseException {
        // Parses through ToDate, then dateToLong drops the milliseconds: 1500 ms after the epoch
        // becomes 1 second.
        Date d = ToDate(date, format);
        if (d == null) return 0;
        return dateToLong(d);
    }

    public static Date SetDate(int year, int month, int day) {
        return SetDate(year, month, day, 0, 0, 0, 0);
    }

    public static Date SetDate(int year, int month, int day, int hour, int min, int sec) {
        return SetDate(year, month, day, hour, min, sec, 0);
    }

    public static Date SetDate(int year, int month, int day, int hour, int min, int sec, int mSec) {
        // Same fields and 0-based month as SetCalendar, returned as a Date instant.
        Calendar c = SetCalendar(year, month, day, hour, min, sec, mSec);
        return c.getTime();
    }
}
