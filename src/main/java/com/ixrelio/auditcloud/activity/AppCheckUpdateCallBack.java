/*
 * Checks for a newer app version and installs it. Constructing the object starts the version
 * request, with the object itself as the reply callback. processData parses the reply into an
 * ApkInfo and compares its VersionCode with the installed one. If the user confirms, download
 * copies the file on a worker thread, then switches back to the UI thread to close its progress
 * dialog and either report a failure or open the installer. The downloaded file is passed on
 * through a FileProvider content uri.
 */
package com.ixrelio.auditcloud.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;

import androidx.core.content.FileProvider;

import com.ixrelio.auditcloud.common.AuditApp;
import com.ixrelio.auditcloud.service.GeneralService;
import com.ixrelio.auditcloud.service.model.ApkInfo;
import com.ixrelio.common.GTUtils;
import com.ixrelio.common.JsonHelper;
import com.ixrelio.common.SystemInfo;
import com.ixrelio.common.WidgetHelper;
import com.ixrelio.entity.AndroidResult;
import com.ixrelio.http.HttpRequestCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Update check: constructing it asks the server for the latest apk. A newer version is offered,
 * downloaded from the configured server into AuditApp.APP_UPDATE_DATA_PATH and handed to the
 * package installer.
 */
public class AppCheckUpdateCallBack extends HttpRequestCallback {

    public AppCheckUpdateCallBack(Activity activity) {
        super(activity, "正在检查更新，请稍候");
        // Creating an instance is what starts the check, so callers only construct it; the
        // server's answer arrives later in processData.
        new GeneralService(activity).ApkVersionInfo(this);
    }

    @Override
    public void processData(String json) {
        // The inherited dialog is dismissed before any branch, so it closes on an error reply, on
        // an up-to-date reply and on a newer one alike.
        dialog.dismiss();
        Activity activity = WeakActivity.get();
        AndroidResult result = JsonHelper.toObject(json, AndroidResult.class);
        if (!result.State) {
            WidgetHelper.showShortMsg(activity, result.Msg);
            return;
        }
        ApkInfo apk = JsonHelper.toObject(result.Json, ApkInfo.class);
        // Only a strictly larger server code offers an update; installed 12 and server 12 gives
        // the up-to-date message, server 13 opens the dialog. A failed package lookup yields 0, so
        // any positive server code counts as newer.
        if (apk.VersionCode <= SystemInfo.getVersionCode(activity)) {
            WidgetHelper.showShortMsg(activity, "已是最新版本");
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("发现新版本 " + apk.VersionName)
                .setMessage(apk.Desc)
                .setPositiveButton("更新", (d, which) -> download(activity, apk.FilePath))
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * 从服务器下载安装包，完成后打开安装界面
     */
    private void download(Activity activity, String filePath) {
        ProgressDialog progress = WidgetHelper.createDialog(activity, "正在下载新版本，请稍候");
        progress.show();
        // The base URL and the server-relative FilePath are joined with a single slash, e.g.
        // FilePath "apk/app.apk" becomes "<base>/apk/app.apk".
        String downloadUrl = GTUtils.getBaseUrl(activity) + "/" + filePath;
        // APP_UPDATE_DATA_PATH is concatenated directly, so it must end with a separator; every
        // download reuses the same update.apk name.
        File file = new File(AuditApp.APP_UPDATE_DATA_PATH + "update.apk");
        // Network reads are not allowed on the Android main thread, so the copy runs on a plain
        // worker thread.
        new Thread(() -> {
            boolean done = false;
            try (InputStream is = new URL(downloadUrl).openConnection().getInputStream();
                 OutputStream os = new FileOutputStream(file)) {
                byte[] buffer = new byte[1024];
                int byteRead;
                // Copies in 1 KB chunks until read reports end of stream with -1, writing only the
                // bytes actually read.
                while ((byteRead = is.read(buffer)) != -1) {
                    os.write(buffer, 0, byteRead);
                }
                // done becomes true only after the whole stream was copied without an exception;
                // any failure leaves it false.
                done = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The lambda below needs an effectively final variable, and done is reassigned above,
            // so its value is copied into ok.
            boolean ok = done;
            // Dismissing dialogs, showing toasts and starting activities must happen on the UI
            // thread.
            activity.runOnUiThread(() -> {
                progress.dismiss();
                if (!ok) {
                    WidgetHelper.showShortMsg(activity, "下载失败");
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The authority must match a FileProvider declared for this package, and that
                // provider must expose the update folder, or getUriForFile throws.
                intent.setDataAndType(FileProvider.getUriForFile(activity, "com.ixrelio.auditcloud.provider", file),
                        "application/vnd.android.package-archive");
                // Without this flag the installer could not read the content uri handed to it.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                activity.startActivity(intent);
            });
        }).start();
    }
}
