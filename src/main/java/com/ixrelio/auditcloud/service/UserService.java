/*
 * Sends user requests under the User name through the inherited doPostJson after turning each
 * model into JSON. Login alone goes through the private postJson, which nests the JSON in an
 * UploadData envelope with the stored install id. GetAll, GetByLeader and ModifyPwd send the model
 * JSON as it is.
 */
package com.ixrelio.auditcloud.service;

import android.content.Context;

import com.ixrelio.auditcloud.entity.ModifyPwdEntity;
import com.ixrelio.auditcloud.service.model.CommonQueryEntity;
import com.ixrelio.auditcloud.service.model.LoginEntity;
import com.ixrelio.common.GTUtils;
import com.ixrelio.common.JsonHelper;
import com.ixrelio.entity.AppSetting;
import com.ixrelio.http.HttpClient;
import com.ixrelio.http.HttpRequestCallback;
import com.ixrelio.http.UploadData;

public class UserService extends HttpClient {

    public UserService(Context context) {
        super(context, "User");
    }

    public void GetAll(HttpRequestCallback callback, CommonQueryEntity model) {
        final String methodName = "GetAll";

        String strParam = JsonHelper.toJson(model);
        doPostJson(methodName, strParam, callback);
    }

    public void GetByLeader(HttpRequestCallback callback, CommonQueryEntity model) {
        final String methodName = "GetByLeader";

        String strParam = JsonHelper.toJson(model);
        doPostJson(methodName, strParam, callback);
    }

    /**
     * Wrapping here makes the install id travel with the login data in one body.
     */
    public void Login(HttpRequestCallback callback, LoginEntity model) {
        final String methodName = "Login";

        String strParam = JsonHelper.toJson(model);
        postJson(methodName, strParam, callback);
    }

    /**
     * ModifyPwd takes the model before the callback, the reverse of the other public methods here.
     */
    public void ModifyPwd(ModifyPwdEntity model, HttpRequestCallback callback) {
        final String methodName = "ModifyPwd";

        String strParam = JsonHelper.toJson(model);
        doPostJson(methodName, strParam, callback);
    }

    /**
     * 需要安装编码的POST数据
     */
    private void postJson(String methodName, String json, HttpRequestCallback callback) {
        // The envelope logic is the same as in TaskService and GeneralService, so a change to its
        // format must be made in all three.
        AppSetting setting = GTUtils.GetAppSetting(context);
        UploadData ud = new UploadData();
        ud.InstallId = setting.AppGuid;
        ud.Json = json;
        String requestJson = JsonHelper.toJson(ud);
        doPostJson(methodName, requestJson, callback);
    }
}
