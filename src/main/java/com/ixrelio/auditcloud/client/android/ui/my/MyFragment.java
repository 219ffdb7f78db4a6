/*
 * Shows the logged-in user's account screen: login code and full name, two setting switches, and
 * links to password change, server settings, update check and about. Each switch change reloads
 * the stored AppSetting, changes one field and saves it back, so the other fields keep their
 * stored values. Logging out opens LoginActivity and finishes the host activity.
 */
package com.ixrelio.auditcloud.client.android.ui.my;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.ixrelio.auditcloud.R;
import com.ixrelio.auditcloud.activity.AppCheckUpdateCallBack;
import com.ixrelio.auditcloud.client.android.AboutActivity;
import com.ixrelio.auditcloud.activity.LoginActivity;
import com.ixrelio.auditcloud.client.android.ModifyPwdActivity;
import com.ixrelio.auditcloud.client.android.ServerSetActivity;
import com.ixrelio.auditcloud.common.AuditApp;
import com.ixrelio.common.GTUtils;
import com.ixrelio.common.WidgetHelper;
import com.ixrelio.entity.AppSetting;

public class MyFragment extends Fragment implements View.OnClickListener {
    Context mContext;
    AppCompatActivity mActivity;
    private TextView tv_modify_pwd;
    private TextView tv_set;
    private TextView tv_check_update;
    private TextView tv_about;
    private Switch switch_nfc;
    private Switch switch_show_overtime_task;
    private TextView tv_logincode, tv_fullname;
    private Button btn_logout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
        // The cast needs the host to be an AppCompatActivity; mActivity is also the Context used
        // for every settings read and write.
        mActivity = (AppCompatActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_my, container, false);
        initCtrl(rootView);
        // Runs after initCtrl, so the listeners are already attached. If a stored flag differs
        // from the switch's current state, setChecked fires its listener, which writes the same
        // value back.
        initData();
        return rootView;
    }

    private void initCtrl(View rootView) {
        tv_modify_pwd = (TextView) rootView.findViewById(R.id.tv_modify_pwd);
        tv_modify_pwd.setOnClickListener(this);
        tv_set = (TextView) rootView.findViewById(R.id.tv_set);
        tv_set.setOnClickListener(this);
        tv_check_update = (TextView) rootView
                .findViewById(R.id.tv_check_update);
        tv_check_update.setOnClickListener(this);
        tv_about = (TextView) rootView.findViewById(R.id.tv_about);
        tv_about.setOnClickListener(this);
        switch_nfc = (Switch) rootView.findViewById(R.id.switch_nfc);
        // The settings are reloaded on every toggle rather than cached, so a change saved
        // elsewhere in the meantime is not overwritten.
        switch_nfc.setOnCheckedChangeListener((buttonView, isChecked) -> {
            AppSetting setting = GTUtils.GetAppSetting(mActivity);
            setting.IsNfc = isChecked;
            GTUtils.SetAppSetting(mActivity, setting);
        });
        switch_show_overtime_task = (Switch) rootView.findViewById(R.id.switch_show_overtime_task);
        switch_show_overtime_task
                .setOnCheckedChangeListener((buttonView, isChecked) -> {
                    AppSetting setting = GTUtils
                            .GetAppSetting(mActivity);
                    setting.IsShowOvertimeTask = isChecked;
                    GTUtils.SetAppSetting(mActivity, setting);
                });
        tv_logincode = (TextView) rootView.findViewById(R.id.tv_logincode);
        tv_fullname = (TextView) rootView.findViewById(R.id.tv_fullname);
        btn_logout = (Button) rootView.findViewById(R.id.btn_logout);
        btn_logout.setOnClickListener(this);
    }

    /**
     * Requires AuditApp.LoginUser to be set; the labels show the user as it is when the view is
     * created and are not refreshed later.
     */
    private void initData() {
        AppSetting setting = GTUtils.GetAppSetting(mActivity);
        switch_nfc.setChecked(setting.IsNfc);
        switch_show_overtime_task.setChecked(setting.IsShowOvertimeTask);
        tv_logincode.setText("账号： " + AuditApp.LoginUser.LoginCode);
        tv_fullname.setText("姓名： " + AuditApp.LoginUser.FullName);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_about:
                WidgetHelper.show(mActivity, AboutActivity.class);
                break;
            case R.id.tv_check_update:
                // Creating the object is the whole action; the instance is not kept.
                new AppCheckUpdateCallBack(mActivity);
                break;
            case R.id.tv_set:
                WidgetHelper.show(mActivity, ServerSetActivity.class);
                break;
            case R.id.tv_modify_pwd:
                WidgetHelper.show(mActivity, ModifyPwdActivity.class);
                break;
            case R.id.btn_logout:
                // LoginActivity is started before the host is finished, so Back does not return to
                // this screen.
                WidgetHelper.show(mActivity, LoginActivity.class);
                mActivity.finish();
                break;
        }
    }
}
