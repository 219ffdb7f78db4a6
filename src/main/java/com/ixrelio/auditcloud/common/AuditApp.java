/*
 * Runs once when the process starts and reports app and device details to the server. It fills an
 * AndroidDeviceEntity from the settings and SystemInfo, then sends it with
 * GeneralService.SyncApkInstallInfo. AppVerHttpCallBack handles the reply, and on a successful
 * State it sets DeviceTrackingReported in the stored AppSetting. In the same step it rewrites the
 * stored host and port when the stored version code is below 38. The static fields hold
 * process-wide values that other code assigns; they start out null and are lost when the process
 * ends.
 */
package com.ixrelio.auditcloud.common;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.ixrelio.auditcloud.R;
import com.ixrelio.auditcloud.service.GeneralService;
import com.ixrelio.auditcloud.service.model.AndroidDeviceEntity;
import com.ixrelio.auditcloud.service.model.CoSysSettingEntity;
import com.ixrelio.auditcloud.tables.User;
import com.ixrelio.common.GTUtils;
import com.ixrelio.common.JsonHelper;
import com.ixrelio.common.SystemInfo;
import com.ixrelio.entity.AndroidResult;
import com.ixrelio.entity.AppSetting;
import com.ixrelio.http.HttpRequestCallback;

public class AuditApp extends Application {

    public static final String SD_APP_DIR_NAME = "com.ixrelio.auditcloud";
    public static final String PHOTO_DIR_NAME = "qsmart_audit_image";
    public static final String REMOTE_PHOTO_DIR_NAME = "qsmart_audit_refimage";
    public static final String UPDATE_NAME = "auto_update";
    /**
     * Static and shared by the whole process; null until other code assigns it.
     */
    public static User LoginUser;
    public static CoSysSettingEntity CoSysSetting;
    public static String APP_DATA_PATH;
    public static String APP_PHOTO_DATA_PATH;
    public static String APP_REMOTE_PHOTO_DATA_PATH;
    public static String APP_UPDATE_DATA_PATH;

    @Override
    public void onCreate() {
        super.onCreate();
        Report();
    }

    /**
     * All steps share one try, so any exception is logged and startup goes on, but the steps after
     * the failing one are skipped; if SyncApkInstallInfo throws, the version check below does not
     * run.
     */
    private void Report() {
        try {
            AppSetting appSetting = GTUtils.GetAppSetting(this);
            AndroidDeviceEntity entity = new AndroidDeviceEntity();
            Context context = getApplicationContext();
            entity.InstallId = appSetting.AppGuid;
            entity.AppName = getResources().getString(R.string.app_title);
            entity.PackageName = SystemInfo.getPackageName(context);
            entity.VersionCode = SystemInfo.getVersionCode(context);
            entity.VersionName = SystemInfo.getVersionName(context);
            entity.SystemLanguage = SystemInfo.getSystemLanguage();
            entity.SystemVersion = SystemInfo.getSystemVersion();
            entity.SystemModel = SystemInfo.getSystemModel();
            entity.DeviceBrand = SystemInfo.getDeviceBrand();
            entity.IMEI = SystemInfo.getIMEI(context);

            AppVerHttpCallBack callBack = new AppVerHttpCallBack();
            GeneralService service = new GeneralService(AuditApp.this);
            // processData later re-reads and re-saves the settings itself instead of reusing this
            // appSetting object.
            service.SyncApkInstallInfo(callBack, entity);

            // The installed version code is saved back, so the rewrite stops once that code
            // reaches 38: with a stored 30 and an installed 40, host and port are reset and 40 is
            // stored, so the next start skips this block.
            if (appSetting.VersionCode < 38) {
                appSetting.VersionCode = SystemInfo.getVersionCode(AuditApp.this);
                appSetting.Host = "audit.example";
                appSetting.Port = 9001;
                GTUtils.SetAppSetting(AuditApp.this, appSetting);
            }

        } catch (Exception e) {
            // String.valueOf turns a null message into "null", because android.util.Log throws a
            // NullPointerException when given a null message.
            Log.e("Report ERROR", String.valueOf(e.getMessage()));
        }
    }

    /**
     * The class is inner rather than static so that it can call the enclosing application's
     * getApplicationContext.
     */
    class AppVerHttpCallBack extends HttpRequestCallback {

        public AppVerHttpCallBack() {
        }

        @Override
        public void onStart() {
            Log.d("AuditApp", "设备数据开始上传！");
        }

        @Override
        public void onFailed(int errorCode, String msg) {
            Log.d("AuditApp", msg);
        }

        @Override
        public void processData(String json) {

            Context context = getApplicationContext();
            AndroidResult result = JsonHelper.toObject(json, AndroidResult.class);
            // When State is false nothing is written, so DeviceTrackingReported keeps its stored
            // value.
            if (result.State) {
                Log.d("AuditApp", "安装数据已上报！");

                // Loads the settings fresh, sets the flag and saves them, so any change stored
                // since Report read them is kept.
                AppSetting appSet = GTUtils.GetAppSetting(context);
                appSet.DeviceTrackingReported = true;
                GTUtils.SetAppSetting(context, appSet);
            }
        }
    }
}
