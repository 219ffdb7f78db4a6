/*
 * Posts to a server whose address comes from the stored AppSetting, running each request on an
 * HttpUrlUtils worker thread and delivering the outcome to an HttpRequestCallback. The worker's
 * listener wraps each event code and body in a Message for a BaseHandler. That handler is created
 * on the calling thread and replays the result on that thread's Looper, so calls must come from a
 * thread that has one, such as the main thread.
 */
package com.ixrelio.http;

import android.content.Context;
import android.os.Message;

import com.ixrelio.common.GTUtils;
import com.ixrelio.entity.AppSetting;

import java.util.Map;

public class HttpClient {

    String ServerUrl;
    String Host;
    int Port;
    public static String TAG = HttpClient.class.getSimpleName();
    public Context context;

    public HttpClient(Context context, String controller) {
        AppSetting appSetting = GTUtils.GetAppSetting(context);
        this.ServerUrl = "http://" + appSetting.Host + ":" + appSetting.Port + "/" + controller;
        this.Host = appSetting.Host;
        this.Port = appSetting.Port;
        this.context = context;
    }

    public void doPost(String method, Map<String, String> map, final HttpRequestCallback callback) {
        String url = ServerUrl + "/" + method;
        final BaseHandler handler = new BaseHandler(context, callback);
        HttpUrlUtils request = new HttpUrlUtils(context, url, map, new IHttpListener() {
            @Override
            public void action(int what, String str) {
                Message message = new Message();
                message.what = what;
                message.obj = str;
                handler.sendMessage(message);
            }
        });
        // onStart runs before the worker thread starts, so any progress dialog already exists when
        // onFailed may dismiss it.
        callback.onStart();
        request.postRequest();
    }

    /**
     * Same flow as doPost, but the raw jsonData string is sent as an application/json body.
     */
    public void doPostJson(String method, String jsonData, final HttpRequestCallback callback) {
        String url = ServerUrl + "/" + method;
        final BaseHandler handler = new BaseHandler(context, callback);
        HttpUrlUtils request = new HttpUrlUtils(context, url, jsonData, new IHttpListener() {
            @Override
            public void action(int what, String str) {
                Message message = new Message();
                message.what = what;
                message.obj = str;
                handler.sendMessage(message);
            }
        });
        callback.onStart();
        request.postJsonRequest();
    }
}
