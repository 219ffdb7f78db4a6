/*
 * Posts a JSON string to a fixed endpoint and sends each result the request reports back through a
 * BaseHandler built around the caller's callback.
 */
package com.ixrelio.auditcloud.service;

import android.content.Context;
import android.os.Message;

import com.ixrelio.http.BaseHandler;
import com.ixrelio.http.HttpRequestCallback;
import com.ixrelio.http.HttpUrlUtils;

public class AppAnalyseService {
    public static void doPost(Context context, String json, HttpRequestCallback callback) {
        String webUrl = "http://help.vendor.example/api/save_software_stat.aspx";

        BaseHandler handler = new BaseHandler(context, callback);
        // Each (what, obj) pair the request reports is wrapped in a Message and sent to the
        // handler, which was built with the callback.
        HttpUrlUtils request = new HttpUrlUtils(context, webUrl, json, (what, obj) -> {
            Message msg = new Message();
            msg.what = what;
            msg.obj = obj;
            handler.sendMessage(msg);
        });
        // onStart is called before the request is posted.
        callback.onStart();
        request.postJsonRequest();
    }
}
