/*
 * Static shortcuts for common UI actions: starting an activity by class, optionally for a result
 * and with one extra, showing a toast from text or a string resource id, and building a
 * ProgressDialog that the caller must show and dismiss.
 */
package com.ixrelio.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class WidgetHelper {

    public static void show(Activity activity, Class<?> cls){
        activity.startActivity(new Intent(activity, cls));
    }

    public static void show(Activity activity, Class<?> cls, int requestCode){
        activity.startActivityForResult(new Intent(activity, cls), requestCode);
    }

    /**
     * The string goes in under the key JsonStr, so the receiving activity reads it with
     * getStringExtra.
     */
    public static void show(Activity activity, Class<?> cls, String jsonStr, int requestCode){
        Intent intent = new Intent(activity, cls);
        intent.putExtra("JsonStr", jsonStr);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Stores the id as an int extra under the same JsonStr key, so the receiver must read it with
     * getIntExtra; getStringExtra would return null.
     */
    public static void show(Activity activity, Class<?> cls,int id, int requestCode){
        Intent intent = new Intent(activity, cls);
        intent.putExtra("JsonStr", id);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void showMsg(Context context, String msg, int len) {
        Toast.makeText(context, msg, len).show();
    }

    public static void showShortMsg(Context context, String msg) {
        showMsg(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showShortMsg(Context context, int msgId) {
        showMsg(context, msgId, Toast.LENGTH_SHORT);
    }

    public static void showLongMsg(Context context, String msg) {
        showMsg(context, msg, Toast.LENGTH_LONG);
    }

    public static void showLongMsg(Context context, int msgId) {
        showMsg(context, msgId, Toast.LENGTH_LONG);
    }

    /**
     * Toast resolves msgId as a string resource, so it must be a valid resource id.
     */
    public static void showMsg(Context context, int msgId, int len) {
        Toast.makeText(context, msgId, len).show();
    }

    public static ProgressDialog createDialog(Context context, String msg) {
        ProgressDialog dialog = new ProgressDialog(context, android.R.style.Theme_Material_Light_Dialog_Alert);
        dialog.setMessage(msg);
        return dialog;
    }

    public static ProgressDialog createDialog(Context context, String title, String msg) {
        ProgressDialog dialog = new ProgressDialog(context, android.R.style.Theme_Material_Light_Dialog_Alert);
        dialog.setTitle(title);
        dialog.setMessage(msg);
        return dialog;
    }

    /**
     * Uses the context's default dialog theme. canceledOnTouchOutside is unboxed, so null throws
     * NullPointerException. setCancelable(false) is applied last and overrides the cancelable flag
     * that setCanceledOnTouchOutside(true) turns on, so neither the back key nor an outside touch
     * cancels it.
     */
    public static ProgressDialog createDialog(Context context, String title, String msg, Boolean canceledOnTouchOutside, int progressStyle) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(msg);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.setProgressStyle(progressStyle);
        dialog.setCancelable(false);
        return dialog;
    }
}
