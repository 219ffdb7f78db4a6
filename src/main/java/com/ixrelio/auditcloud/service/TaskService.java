/*
 * Sends task requests under the Task name through the inherited doPostJson, with each model
 * serialized by JsonHelper. DownloadAuditTask and UploadAuditTask go through the private postJson,
 * which nests the model JSON in an UploadData envelope carrying the stored install id. Create and
 * the three query methods send the model JSON directly.
 */
package com.ixrelio.auditcloud.service;

import android.content.Context;

import com.ixrelio.auditcloud.service.model.CommonQueryEntity;
import com.ixrelio.auditcloud.service.model.CreateTaskEntity;
import com.ixrelio.auditcloud.service.model.LoginEntity;
import com.ixrelio.auditcloud.service.model.UploadAuditTask;
import com.ixrelio.common.GTUtils;
import com.ixrelio.common.JsonHelper;
import com.ixrelio.entity.AppSetting;
import com.ixrelio.http.HttpClient;
import com.ixrelio.http.HttpRequestCallback;
import com.ixrelio.http.UploadData;

public class TaskService extends HttpClient {

    public TaskService(Context context) {
        super(context, "Task");
    }

    public void Create(HttpRequestCallback callback, CreateTaskEntity model) {
        final String methodName = "Create";

        String strParam = JsonHelper.toJson(model);
        doPostJson(methodName, strParam, callback);
    }

    /**
     * Unlike Create, this method and the ones after it take the model first and the callback last.
     */
    public void DownloadAuditTask(LoginEntity loginModel, HttpRequestCallback callback) {
        final String methodName = "DownloadAuditTask";

        String strParam = JsonHelper.toJson(loginModel);
        postJson(methodName, strParam, callback);
    }

    public void UploadAuditTask(UploadAuditTask model, HttpRequestCallback callback) {
        final String methodName = "UploadAuditTask";

        String strParam = JsonHelper.toJson(model);
        postJson(methodName, strParam, callback);
    }

    /**
     * This and the next two methods differ only in the method name sent.
     */
    public void GetTaskStateList(CommonQueryEntity model, HttpRequestCallback callback) {
        final String methodName = "GetTaskStateList";

        String strParam = JsonHelper.toJson(model);
        doPostJson(methodName, strParam, callback);
    }

    public void GetUnqualifiedItemList(CommonQueryEntity model, HttpRequestCallback callback) {
        final String methodName = "GetUnqualifiedItemList";

        String strParam = JsonHelper.toJson(model);
        doPostJson(methodName, strParam, callback);
    }

    public void GetTaskPieChartByDailyReport(CommonQueryEntity model, HttpRequestCallback callback) {
        final String methodName = "GetTaskPieChartByDailyReport";

        String strParam = JsonHelper.toJson(model);
        doPostJson(methodName, strParam, callback);
    }

    /**
     * 需要安装编码的POST数据
     */
    private void postJson(String methodName, String json, HttpRequestCallback callback) {
        // Settings are read on every call, so a changed AppGuid takes effect on the next request.
        AppSetting setting = GTUtils.GetAppSetting(context);
        UploadData ud = new UploadData();
        ud.InstallId = setting.AppGuid;
        ud.Json = json;
        // The model JSON becomes a string field of the outer object, so the inner JSON is carried
        // as an escaped string inside it.
        String requestJson = JsonHelper.toJson(ud);
        doPostJson(methodName, requestJson, callback);
    }
}
