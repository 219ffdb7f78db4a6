/*
 * Replays request outcomes on the Looper of the thread that created it, turning them into
 * callbacks: EVENT_OK with a body goes to processData, and every other outcome goes to onFailed.
 */
package com.ixrelio.http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

public class BaseHandler extends Handler {

    private HttpRequestCallback callBack;

    public BaseHandler(Context context,HttpRequestCallback callback){
        callBack=callback;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == IHttpListener.EVENT_OK) {
            if (msg.obj == null) {
                callBack.onFailed(IHttpListener.EVENT_ERROR,"返回内容不能为空");
            } else {
                callBack.processData(msg.obj.toString());
            }
        } else {
            // A null message, for example a 404 with no error stream, becomes EVENT_ERROR with
            // empty text, which HttpRequestCallback does not toast.
            if (msg.obj == null) {
                callBack.onFailed(IHttpListener.EVENT_ERROR,"");
            }else{
                callBack.onFailed(msg.what,msg.obj.toString());
            }
        }
    }

}
