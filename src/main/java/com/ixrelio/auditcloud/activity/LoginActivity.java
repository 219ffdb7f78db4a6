/*
 * Signs a user in and prepares the app for the main screen. onCreate wires the two buttons, fills
 * the code and password fields from the saved login setting and builds the data folders under
 * external storage. It then either asks for storage and camera permissions or goes straight to the
 * update check, and onRequestPermissionsResult resumes that same path once every permission is
 * granted. Pressing login goes through onSign, which builds a LoginEntity and hands it to login.
 * The server reply is stored in the local user table, published through AuditApp's static fields,
 * saved back as the login setting and reported to the analytics service, and then the main screen
 * opens and this one finishes.
 */
package com.ixrelio.auditcloud.activity;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.ixrelio.auditcloud.R;
import com.ixrelio.auditcloud.client.android.ServerSetActivity;
import com.ixrelio.auditcloud.common.AuditApp;
import com.ixrelio.auditcloud.common.UIHelper;
import com.ixrelio.auditcloud.service.AppAnalyseService;
import com.ixrelio.auditcloud.service.UserService;
import com.ixrelio.auditcloud.service.model.CoSysSettingEntity;
import com.ixrelio.auditcloud.service.model.LoginEntity;
import com.ixrelio.auditcloud.sqliteorm.UserDao;
import com.ixrelio.auditcloud.tables.User;
import com.ixrelio.common.Base64Utils;
import com.ixrelio.common.DirectoryHelper;
import com.ixrelio.common.GTUtils;
import com.ixrelio.common.JsonHelper;
import com.ixrelio.common.StringUtils;
import com.ixrelio.common.SystemInfo;
import com.ixrelio.common.WidgetHelper;
import com.ixrelio.entity.AndroidResult;
import com.ixrelio.entity.LoginSetting;
import com.ixrelio.http.HttpRequestCallback;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Both fields are bound in onCreate before LoadSharedPreferences runs, so every later method
     * assumes they are non-null.
     */
    private EditText txtLoginCode, txtLoginPwd;

    /**
     * 从本地获取登录用户名与密码
     */
    private void LoadSharedPreferences() {
        // Whatever a previous successful login wrote through SetLoginSetting reappears here, so
        // the fields show the last signed-in code and password.
        LoginSetting setting = GTUtils.GetLoginSetting(this);
        txtLoginCode.setText(setting.LoginCode);
        txtLoginPwd.setText(setting.LoginPwd);
    }

    /**
     * 发送登录请求
     */
    private void login(final LoginEntity user) {
        UserService srv = new UserService(this);
        // The callback is built with this activity and a progress message; processData dismisses
        // that dialog first and takes its context for toasts and the DAO from WeakActivity.
        srv.Login(new HttpRequestCallback(this, "登录中请稍候") {
            @Override
            public void processData(String json) {
                dialog.dismiss();
                Context context = WeakActivity.get();
                AndroidResult result = JsonHelper.toObject(json, AndroidResult.class);
                // A failed state stops here with the server's message, before anything is written
                // to the database or settings, and the screen stays open for another try.
                if (!result.State) {
                    WidgetHelper.showShortMsg(context, result.Msg);
                    return;
                }

                //存入数据库
                User loginUser = JsonHelper.toObject(result.Json, User.class);
                // The password the user typed replaces whatever the server returned, so the stored
                // row holds what was entered.
                loginUser.Password = user.Password;
                UserDao dao = new UserDao(context);
                boolean isSuccess = dao.Add(loginUser);
                // If the insert fails, the login is abandoned before the global user is set, so
                // the main screen is never reached with an unsaved user.
                if (!isSuccess) {
                    WidgetHelper.showShortMsg(context, "存储用户数据失败。");
                    return;
                }

                AuditApp.LoginUser = loginUser;//保存为全局静态变量
                // The company settings travel inside the user's JsonValue field and are parsed
                // into a CoSysSettingEntity here.
                AuditApp.CoSysSetting = JsonHelper.toObject(loginUser.JsonValue, CoSysSettingEntity.class);
                // The setting is only changed in memory here; it is written back by
                // SetLoginSetting just before the main screen opens.
                LoginSetting setting = GTUtils.GetLoginSetting(context);
                setting.LoginCode = user.LoginCode;
                setting.LoginPwd = user.Password;
                //上传数据
                long serialNumber = StringUtils.longFromUUID(GTUtils.GetAppSetting(LoginActivity.this).AppGuid);
                String appName = LoginActivity.this.getResources().getString(R.string.app_title);
                String appVer = SystemInfo.getVersionName(LoginActivity.this);
                String phoneModel = SystemInfo.getDeviceBrand();
                String phoneOSVer = SystemInfo.getSystemVersion();
                String loginCode = user.LoginCode;

                // The report is one comma-separated line in the order serial, app title, version,
                // device brand, login code, OS version, then Base64-encoded; e.g. serial 42, title
                // Audit, version 1.2 give a line starting "AuditCloud-42,Audit,Ver1.2,".
                String data = Base64Utils.encode(String.format("AuditCloud-%s,%s,Ver%s,%s,%s,%s",
                        serialNumber, appName, appVer, phoneModel, loginCode, phoneOSVer));
                // The report's reply is only logged, and the navigation below does not wait for
                // it.
                AppAnalyseService.doPost(LoginActivity.this, data, new HttpRequestCallback(LoginActivity.this) {
                    @Override
                    public void processData(String json) {
                        Log.i("upload info", json);
                    }
                });

                GTUtils.SetLoginSetting(context, setting);
                WidgetHelper.show(LoginActivity.this, MainActivity.class);
                LoginActivity.this.finish();
            }
        }, user);
    }


    @Override
    public void onClick(View view) {
        // Only the login and server-setting buttons are registered to this listener; any other id
        // does nothing.
        switch (view.getId()) {
            case R.id.btn_login:
                this.onSign(view);
                break;
            case R.id.btn_setting:
                WidgetHelper.show(LoginActivity.this, ServerSetActivity.class);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Button btnLogin = (Button) findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(this);
        Button btnSetting = (Button) findViewById(R.id.btn_setting);
        btnSetting.setOnClickListener(this);
        txtLoginCode = (EditText) findViewById(R.id.txtLoginCode);
        txtLoginCode.requestFocus();
        txtLoginPwd = (EditText) findViewById(R.id.txtLoginPwd);
        LoadSharedPreferences();//从本地获取登录用户名与密码
        initData();
        // The update check runs here only when both write-storage and camera are already granted;
        // otherwise it waits for onRequestPermissionsResult under request code 1.
        if (ActivityCompat.checkSelfPermission(LoginActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(LoginActivity.this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(LoginActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1);
        } else {
            CheckUpdate();
        }
    }

    /**
     * Builds each absolute folder path under external storage, stores it in a static field of
     * AuditApp and creates the folder if missing; it runs from onCreate and again after
     * permissions are granted, and the Exists checks keep a second run harmless.
     */
    private void initData() {
        AuditApp.APP_DATA_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/com.ixrelio.auditcloud/";
        if (!DirectoryHelper.Exists(AuditApp.APP_DATA_PATH))
            DirectoryHelper.Create(AuditApp.APP_DATA_PATH);

        AuditApp.APP_PHOTO_DATA_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/com.ixrelio.auditcloud/qsmart_audit_image/";
        if (!DirectoryHelper.Exists(AuditApp.APP_PHOTO_DATA_PATH))
            DirectoryHelper.Create(AuditApp.APP_PHOTO_DATA_PATH);

        // The remote-photo and update paths resolve to the same auto_update folder, so the second
        // Exists check finds it already created.
        AuditApp.APP_REMOTE_PHOTO_DATA_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/com.ixrelio.auditcloud/auto_update/";
        if (!DirectoryHelper.Exists(AuditApp.APP_REMOTE_PHOTO_DATA_PATH))
            DirectoryHelper.Create(AuditApp.APP_REMOTE_PHOTO_DATA_PATH);

        AuditApp.APP_UPDATE_DATA_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/com.ixrelio.auditcloud/auto_update/";
        if (!DirectoryHelper.Exists(AuditApp.APP_UPDATE_DATA_PATH))
            DirectoryHelper.Create(AuditApp.APP_UPDATE_DATA_PATH);
    }

    private void CheckUpdate() {
        // The AppCheckUpdateCallBack constructor is called only for its effect; the instance is
        // not kept.
        new AppCheckUpdateCallBack(LoginActivity.this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1, sent from onCreate, is handled; other codes are ignored.
        switch (requestCode) {
            case 1:
                // granted starts true only when there is at least one result and is then ANDed
                // with each one, so an empty array counts as denied; e.g. results granted, denied,
                // granted give false.
                boolean granted = grantResults.length > 0;
                for (int grantResult : grantResults) {
                    granted &= grantResult == PackageManager.PERMISSION_GRANTED;
                }
                if (granted) {
                    initData();
                    CheckUpdate();
                } else {
                    WidgetHelper.showLongMsg(LoginActivity.this, "程序需要写入权限才能运行");
                }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key finishes this screen before the default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LoginActivity.this.finish();
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * 隐藏键盘
     */
    @Override
    protected void onPause() {
        super.onPause();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The login field's window token is used to hide the keyboard when the screen leaves the
        // foreground.
        imm.hideSoftInputFromWindow(txtLoginCode.getWindowToken(), 0);
    }

    /**
     * 登录
     */
    public void onSign(View v) {
        // Both values are trimmed, so spaces around the code or password are never sent.
        String loginCode = txtLoginCode.getText().toString().trim();
        String loginPwd = txtLoginPwd.getText().toString().trim();
        // An empty login code takes the field's hint text and skips the password check; a filled
        // code with an empty password shows a dialog that refocuses the password field and sends
        // nothing.
        if (StringUtils.isEmpty(loginCode)) {
            loginCode = txtLoginCode.getHint().toString();
        } else if (StringUtils.isEmpty(loginPwd)) {
            UIHelper.showInformationBuilder(this, R.string.login_password_isnull, R.string.tip_confirm, (dialog, which) -> {
                txtLoginPwd.requestFocus();
                dialog.dismiss();
            });
            return;
        }
        LoginEntity login = new LoginEntity();
        login.LoginCode = loginCode;
        login.Password = loginPwd;
        login(login);
    }

}
