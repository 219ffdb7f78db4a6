/*
 * Static queries about the app package, the device, its locale, and the network. The package
 * lookups turn a missing package into "" or 0 instead of throwing. getIMEI falls back from the
 * telephony id to ANDROID_ID and then to "". isNetworkAvailable reports false when there is no
 * active network.
 */
package com.ixrelio.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.Locale;

public class SystemInfo {
    private static PackageInfo getPackageInfo(Context context) throws PackageManager.NameNotFoundException {
        // Looks up this app's own package with flags 0, so only basic fields such as the version
        // are filled.
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }

    public static String getVersionName(Context context) {
        try {
            return getPackageInfo(context).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static int getVersionCode(Context context) {
        try {
            // Returns the int versionCode field; AppCheckUpdateCallBack compares it with the
            // server's VersionCode.
            return getPackageInfo(context).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /** 系统语言，如 zh */
    public static String getSystemLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /** 系统版本号，如 10 */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /** 手机型号 */
    public static String getSystemModel() {
        return Build.MODEL;
    }

    /** 手机厂商 */
    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /** 设备 IMEI；无权限或取不到时用 ANDROID_ID，再不行返回 "" */
    public static String getIMEI(Context context) {
        String id = null;
        try {
            // getDeviceId throws SecurityException without phone-state permission. The catch
            // covers that case and also a missing telephony service.
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            id = tm.getDeviceId();
        } catch (Exception e) {
            id = null;
        }
        // Both null and empty telephony ids fall through to ANDROID_ID.
        if (id == null || id.length() == 0) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return id == null ? "" : id;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, which is handled as
        // unavailable.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
