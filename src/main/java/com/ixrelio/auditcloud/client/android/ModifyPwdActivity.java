/*
 * Collects the old password, a new password and its confirmation, then sends a change request for
 * the logged-in user through UserService. The checks run in a fixed order: old, new, confirmation,
 * then equality. The first check that fails shows an error dialog whose button moves focus to the
 * matching field, and the submit stops there, so one tap gives at most one dialog. The reply's Msg
 * is shown as a long toast, and the screen stays open afterwards.
 */
package com.ixrelio.auditcloud.client.android;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.jnj.widget.JnjActivityBase;
import com.ixrelio.auditcloud.R;
import com.ixrelio.auditcloud.common.AuditApp;
import com.ixrelio.auditcloud.common.UIHelper;
import com.ixrelio.auditcloud.entity.ModifyPwdEntity;
import com.ixrelio.auditcloud.service.UserService;
import com.ixrelio.common.JsonHelper;
import com.ixrelio.common.WidgetHelper;
import com.ixrelio.entity.AndroidResult;
import com.ixrelio.http.HttpRequestCallback;

public class ModifyPwdActivity extends JnjActivityBase {
    private EditText txt_OldPassword;
    private EditText txt_NewPassword;
    private EditText txt_OkPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modifypwd);
        setTitle(R.string.appname_modifypwd);
        showBackwardView(true);
        showForwardView(true);
    }

    @Override
    protected void initCtrl() {
        txt_OldPassword = findViewById(R.id.txt_OldPassword);
        txt_NewPassword = findViewById(R.id.txt_NewPassword);
        txt_OkPassword = findViewById(R.id.txt_OkPassword);
    }

    @Override
    protected void onForward(View v) {
        // Each value is trimmed, so an entry of only spaces counts as empty, and leading or
        // trailing spaces are never part of the password that is sent.
        String oldPwd = txt_OldPassword.getText().toString().trim();
        String newPwd = txt_NewPassword.getText().toString().trim();
        String okPwd = txt_OkPassword.getText().toString().trim();

        if (TextUtils.isEmpty(oldPwd)) {
            UIHelper.showErrorBuilder(this, R.string.msg_pwd_isnull, R.string.btn_confirm_title, (dialog, which) -> {
                txt_OldPassword.requestFocus();
                dialog.dismiss();
            });
            return;
        }

        if (TextUtils.isEmpty(newPwd)) {
            UIHelper.showErrorBuilder(this, R.string.msg_newpwd_isnull, R.string.btn_confirm_title, (dialog, which) -> {
                txt_NewPassword.requestFocus();
                dialog.dismiss();
            });
            return;
        }

        if (TextUtils.isEmpty(okPwd)) {
            UIHelper.showErrorBuilder(this, R.string.msg_okpwd_isnull, R.string.btn_confirm_title, (dialog, which) -> {
                txt_OkPassword.requestFocus();
                dialog.dismiss();
            });
            return;
        }

        // A mismatch sends focus to the new-password field rather than the confirmation; for
        // example, new "abc1" with confirm "abc2" refocuses the first field of the pair.
        if (!newPwd.equals(okPwd)) {
            UIHelper.showErrorBuilder(this, R.string.msg_pwd_error, R.string.btn_confirm_title, (dialog, which) -> {
                txt_NewPassword.requestFocus();
                dialog.dismiss();
            });
            return;
        }

        ModifyPwdEntity pwdEntity = new ModifyPwdEntity();
        // The login code is read from the app-wide logged-in user, so this screen expects a login
        // to have happened first.
        pwdEntity.LoginCode = AuditApp.LoginUser.LoginCode;
        pwdEntity.OldPwd = oldPwd;
        pwdEntity.NewPwd = newPwd;

        UserService userService = new UserService(this);
        userService.ModifyPwd(pwdEntity, new HttpRequestCallback(this, "正在修改密码，请稍候!") {
            @Override
            public void processData(String json) {
                // Closes the dialog before the reply is parsed into an AndroidResult and its
                // message is shown.
                dialog.dismiss();
                AndroidResult result = JsonHelper.toObject(json, AndroidResult.class);
                WidgetHelper.showLongMsg(ModifyPwdActivity.this, result.Msg);
            }
        });

    }

    /**
     * Nothing is preloaded, so all three fields start empty.
     */
    @Override
    protected void initData() {
    }
}
