/*
 * Sends requests under the General name through the inherited doPostJson, with each model turned
 * into JSON first. SyncApkInstallInfo alone goes through the private postJson, which nests the
 * model JSON in an UploadData envelope that also carries the app's stored install id.
 */
package com.ixrelio.auditcloud.service;

import android.content.Context;

import com.ixrelio.auditcloud.service.model.AndroidDeviceEntity;
import com.ixrelio.auditcloud.service.model.CommonQueryEntity;
import com.ixrelio.common.GTUtils;
import com.ixrelio.common.JsonHelper;
import com.ixrelio.entity.AppSetting;
import com.ixrelio.http.HttpClient;
import com.ixrelio.http.HttpRequestCallback;
import com.ixrelio.http.UploadData;

public class GeneralService extends HttpClient {

    public GeneralService(Context context) {
        super(context, "General");
    }

    /**
     * 检查版本更新
     */
    public void ApkVersionInfo(HttpRequestCallback callback) {
        final String methodName = "ApkVersionInfo";
        // An empty string is sent as the body, since this call takes no parameters.
        doPostJson(methodName, "", callback);
    }

    /**
     * 获取被检单位的列表
     */
    public void FindAuditUnitListView(HttpRequestCallback callback, CommonQueryEntity model) {
        final String methodName = "FindAuditUnitListView";
        String strParam = JsonHelper.toJson(model);
        doPostJson(methodName, strParam, callback);
    }

    public void FindDepartmentListView(HttpRequestCallback callback, CommonQueryEntity model) {
        final String methodName = "FindDepartmentListView";
        String strParam = JsonHelper.toJson(model);
        doPostJson(methodName, strParam, callback);
    }

    /**
     * 上报APK安装指纹
     */
    public void SyncApkInstallInfo(HttpRequestCallback callback, AndroidDeviceEntity model) {
        final String methodName = "SyncApkInstallInfo";

        String strParam = JsonHelper.toJson(model);
        postJson(methodName, strParam, callback);
    }

    /*
      需要安装编码的POST数据
     */
    private void postJson(String methodName, String json, HttpRequestCallback callback) {
        AppSetting setting = GTUtils.GetAppSetting(context);
        UploadData ud = new UploadData();
        // The install id is read from AppSetting on every call, so a changed AppGuid takes effect
        // on the next request.
        ud.InstallId = setting.AppGuid;
        ud.Json = json;
        // The model JSON becomes a string field inside the outer JSON, so it is encoded twice and
        // arrives as an escaped string.
        String requestJson = JsonHelper.toJson(ud);
        doPostJson(methodName, requestJson, callback);
    }
}
