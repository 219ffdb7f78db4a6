/*
 * Stores app and login settings as JSON strings under two keys of one private SharedPreferences
 * file, and creates and saves defaults the first time either is read. getBaseUrl builds the server
 * address from the stored AppSetting. GetHashCode derives a six-character hex tag from a string,
 * and isPad and intToIp are standalone helpers.
 */
package com.ixrelio.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.util.Base64;

import com.ixrelio.entity.AppSetting;
import com.ixrelio.entity.LoginSetting;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class GTUtils {

    public static final String Empty_String = "";
    /**
     * Name of the SharedPreferences file; AppSet and LoginSet are the keys in it that hold the
     * JSON.
     */
    private static final String LocalSet = "LocalSet";
    private static final String AppSet = "AppSet";
    private static final String LoginSet = "LoginSet";

    public static boolean isPad(Context context) {
        // Masks screenLayout down to its size class; large and xlarge give true, while small and
        // normal give false.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static AppSetting GetAppSetting(Context context) {
        SharedPreferences sp = context.getSharedPreferences(LocalSet, Context.MODE_PRIVATE);
        AppSetting setting;
        String value = sp.getString(AppSet, GTUtils.Empty_String);
        // When StringUtils.isEmpty reports the stored value empty, nothing has been saved yet.
        // Defaults are then built, serialized and stored with apply, which writes in the
        // background, and the same object is returned.
        if (StringUtils.isEmpty(value)) {
            setting = new AppSetting();
            setting.IsTrial = false;
            setting.IsFirstLaunch = true;
            setting.AppGuid = StringUtils.generateGUID();
            setting.Host = "audit.server.example";
            setting.Port = 9001;
            setting.PhotoHeight = 800;
            setting.PhotoWidth = 720;
            setting.DeviceTrackingReported = false;//首次登陆设备未上报
            setting.IsNfc = true;
            setting.IsShowOvertimeTask = true;
            setting.ClientLic = GTUtils.Empty_String;
            value = JsonHelper.toJson(setting);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(AppSet, value);
            editor.apply();
        } else {
            // Later reads parse a fresh object from the stored JSON, so edits to it persist only
            // after SetAppSetting.
            setting = JsonHelper.toObject(value, AppSetting.class);
        }
        return setting;
    }

    public static Boolean SetAppSetting(Context context, AppSetting setting) {
        String value = JsonHelper.toJson(setting);
        // Overwrites the whole JSON under AppSet; commit writes synchronously, and its boolean
        // reports whether the write succeeded.
        SharedPreferences.Editor editor = context.getSharedPreferences(LocalSet, Context.MODE_PRIVATE).edit();
        editor.putString(AppSet, value);
        return editor.commit();
    }

    public static LoginSetting GetLoginSetting(Context context) {
        SharedPreferences sp = context.getSharedPreferences(LocalSet, Context.MODE_PRIVATE);
        LoginSetting setting;
        String value = sp.getString(LoginSet, GTUtils.Empty_String);
        // Follows the same first-read pattern as GetAppSetting: a default LoginSetting with
        // AutoLogin off is saved under LoginSet and returned.
        if (StringUtils.isEmpty(value)) {
            setting = new LoginSetting();
            setting.AutoLogin = false;
            setting.LoginCode = "demo_user";
            setting.LoginPwd = "PASSWORD_PLACEHOLDER";
            value = JsonHelper.toJson(setting);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(LoginSet, value);
            editor.apply();
        } else {
            setting = JsonHelper.toObject(value, LoginSetting.class);
        }
        return setting;
    }

    public static Boolean SetLoginSetting(Context context, LoginSetting setting) {
        String value = JsonHelper.toJson(setting);
        // Writes to the same preferences file as SetAppSetting, under LoginSet, with the same
        // synchronous commit.
        SharedPreferences.Editor editor = context.getSharedPreferences(LocalSet, Context.MODE_PRIVATE).edit();
        editor.putString(LoginSet, value);
        return editor.commit();
    }

    public static String getBaseUrl(Context context) {
        // Settings are read again on every call, so a changed Host or Port applies to the next URL
        // built. The result is always http, a colon and the port, with no trailing slash; the port
        // is 9001 under the defaults.
        AppSetting setting = GetAppSetting(context);
        StringBuilder url = new StringBuilder();
        url.append("http://");
        url.append(setting.Host);
        url.append(":");
        url.append(setting.Port);
        return url.toString();
    }

    /**
     * 获取字符串的Hashcode
     *
     * @param input 要计算的字符串
     */
    public static String GetHashCode(String input) {
        String hashcode = "UNKNOWN";

        try {
            // BASE64编码
            byte[] base64Bytes = Base64.encode(input.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
            // 获取MD5对象
            MessageDigest md = MessageDigest.getInstance("MD5");
            // The digest is taken over the NO_WRAP Base64 text of the UTF-8 bytes rather than the
            // raw bytes, so equal input always gives the same 16-byte MD5.
            byte[] digest = md.digest(base64Bytes);

            StringBuilder builder = new StringBuilder(digest.length * 2);

            for (byte b : digest) { // 获取低八位有效值
                // Masking turns the signed byte into 0 to 255: byte -1 becomes 255 and prints ff,
                // while 10 prints as 0a after the padding below.
                int i = b & 0xff;
                if (i < 16) {
                    // 如果是一位的话，前补0
                    builder.append("0");
                }

                // 将整数转化为16进制
                builder.append(Integer.toHexString(i));
            }

            hashcode = builder.toString();
            // Keeps only the first 6 of the 32 hex characters, which are the first 3 digest bytes.
            hashcode = hashcode.substring(0, 6);
        } catch (Exception e) {
            // Any failure, including a null input, returns the initial UNKNOWN marker instead of
            // throwing.
            return hashcode;
        }
        return hashcode;
    }

    public String intToIp(int ip) {
        return (ip >> 24 & 255) + "." + (ip >> 16 & 255) + "." + (ip >> 8 & 255) + "." + (ip & 255);
    }
}
