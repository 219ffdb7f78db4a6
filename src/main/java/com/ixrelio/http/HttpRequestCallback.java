/*
 * Base for request callbacks: onStart can show a ProgressDialog with a message, onFailed dismisses
 * it and toasts the error text, and subclasses receive successful bodies in processData. The
 * activity is held weakly, so once it is collected the toast is skipped.
 */
package com.ixrelio.http;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.ixrelio.common.StringUtils;
import com.ixrelio.common.WidgetHelper;

import java.lang.ref.WeakReference;

public abstract class HttpRequestCallback {

    public WeakReference<Activity> WeakActivity;
    private String Msg="";
    private Boolean IsShowMsg=false;
    /**
     * Public so that a processData implementation can dismiss it; this class dismisses it only in
     * onFailed.
     */
    public ProgressDialog dialog;

    public abstract void processData(String jsonStr);

    public HttpRequestCallback() {
        WeakActivity = new WeakReference<>(null);
    }

    public HttpRequestCallback(Activity activity) {
        WeakActivity = new WeakReference<>(activity);
    }

    /**
     * Only this constructor sets IsShowMsg, so with the other constructors onStart and onFailed
     * never touch the dialog.
     */
    public HttpRequestCallback(Activity activity, String msg) {
        WeakActivity = new WeakReference<>(activity);
        Msg = msg;
        IsShowMsg = true;
    }

    public void onStart() {
        Context activity=WeakActivity.get();
        if (IsShowMsg) {
            dialog = WidgetHelper.createDialog(activity,Msg);
            dialog.show();
        }
    }

    /**
     * The toast is skipped when data is empty, as BaseHandler passes for a null body, or when the
     * activity has been collected.
     */
    public void onFailed(int what,String data) {
        Context activity=WeakActivity.get();
        if (IsShowMsg) {
            dialog.dismiss();
        }
        if (!StringUtils.isEmpty(data) && activity != null) {
            WidgetHelper.showLongMsg(activity,data);
        }
    }
}
