/*
 * Static helpers for dialogs, connectivity checks and launching activities; the class holds no
 * state. showBuilder builds every dialog, and the four show*Builder methods differ only in their
 * preset icon and title. The two scanner launchers pass their configuration as JSON in the
 * "JsonStr" extra and use the same request code 61680. The caller's onActivityResult therefore
 * receives results from both under that one code.
 */
package com.ixrelio.auditcloud.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.jnj.zxing.activity.CaptureActivity;
import com.jnj.zxing.activity.CaptureConfig;
import com.ixrelio.auditcloud.R;
import com.ixrelio.auditcloud.client.android.ViewPictureActivity;
import com.ixrelio.common.GTUtils;
import com.ixrelio.common.JsonHelper;
import com.ixrelio.entity.AppSetting;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class UIHelper {

    /**
     * All four ids are resources. The dialog has a single positive button whose clicks go to
     * listener, and it is shown right away, so the activity must still be running.
     */
    public static void showBuilder(Activity activity, int iconId, int titleId, int messageId, int buttonTextId, DialogInterface.OnClickListener listener) {
        //定义构造器，用于显示警示框
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        //要显示的图标
        builder.setIcon(iconId);
        //要显示的标题
        builder.setTitle(titleId);
        //消息提示
        builder.setMessage(messageId);
        builder.setPositiveButton(buttonTextId, listener).show();
    }

    /**
     * This only asks the system whether the active network is available and contacts no server; it
     * returns false when there is no active network or the lookup throws.
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean netStatus = false;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null)
                netStatus = activeNetworkInfo.isAvailable();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return netStatus;
    }

    /**
     * 检测当前网络是否是连接状态
     */
    public static boolean isOnline(Context context) {
        try {
            AppSetting appSet = GTUtils.GetAppSetting(context);
            String urlPath = "http://" + appSet.Host + ":" + appSet.Port;
            URL url = new URL(urlPath);
            url.openStream().close();
            return true;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Reads the address from the current Wi-Fi connection info; it does not check whether Wi-Fi is
     * enabled or connected.
     */
    public static String getMacAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        return info.getMacAddress();
    }

    /**
     * The four variants below differ only in their mipmap icon and title string; message, button
     * text and listener are passed through unchanged.
     */
    public static void showErrorBuilder(Activity activity, int messageId, int buttonTextId, DialogInterface.OnClickListener listener) {
        showBuilder(activity, R.mipmap.error, R.string.tip_error_title, messageId, buttonTextId, listener);
    }

    public static void showSucceedBuilder(Activity activity, int messageId, int buttonTextId, DialogInterface.OnClickListener listener) {
        showBuilder(activity, R.mipmap.succeed, R.string.tip_succeed_title, messageId, buttonTextId, listener);
    }

    public static void showWarningBuilder(Activity activity, int messageId, int buttonTextId, DialogInterface.OnClickListener listener) {
        showBuilder(activity, R.mipmap.warning, R.string.tip_wanring_title, messageId, buttonTextId, listener);
    }

    public static void showInformationBuilder(Activity activity, int messageId, int buttonTextId, DialogInterface.OnClickListener listener) {
        showBuilder(activity, R.mipmap.information, R.string.tip_information_title, messageId, buttonTextId, listener);
    }

    /**
     * Passes rowId and isPhoto as the extras "RowID" and "IsPhoto" and starts the viewer without
     * waiting for a result.
     */
    public static void showViewPictureActivity(Activity activity, String rowId, boolean isPhoto) {
        Intent intent = new Intent(activity, ViewPictureActivity.class);
        intent.putExtra("RowID", rowId);
        intent.putExtra("IsPhoto", isPhoto);
        activity.startActivity(intent);
    }

    /**
     * 使用Android接口调用二维码
     */
    public static void  showScanning(Activity activity) {
        Intent zxingIntent = new Intent(activity, CaptureActivity.class);
        CaptureConfig captureConfig = new CaptureConfig();
        captureConfig.IsFullScreenScan = false;
        captureConfig.IsBeep = true;
        captureConfig.IsVibration = true;
        captureConfig.IsExposure = false;
        captureConfig.FlashLight_Mode = 1;
        captureConfig.Orientation_Mode = 0;
        captureConfig.IsScanHintText = false;

        // The whole configuration travels as one JSON string, so a new CaptureConfig field reaches
        // the scanner without a new extra.
        zxingIntent.putExtra("JsonStr", JsonHelper.toJson(captureConfig));
        // Started for a result, so the decoded value comes back to this activity's
        // onActivityResult under request code 61680.
        activity.startActivityForResult(zxingIntent, 61680);
    }

    /**
     * 全屏扫描
     */
    public static void showFullScreenScanning(Activity activity) {
        Intent zxingIntent = new Intent(activity, CaptureActivity.class);
        CaptureConfig captureConfig = new CaptureConfig();
        captureConfig.IsFullScreenScan = true;
        captureConfig.IsBeep = true;
        captureConfig.IsVibration = true;
        captureConfig.IsExposure = false;
        captureConfig.FlashLight_Mode = 1;
        captureConfig.Orientation_Mode = 0;
        captureConfig.IsScanHintText = false;

        zxingIntent.putExtra("JsonStr", JsonHelper.toJson(captureConfig));
        activity.startActivityForResult(zxingIntent, 61680);
    }
}
