/*
 * Edits the stored server host and port. initData fills both fields from the saved AppSetting, and
 * the forward action validates them and writes them back. In trial mode the host field is
 * disabled, so only the port can be changed there. On success the screen closes once the success
 * dialog is acknowledged; on failure an error dialog is shown and the screen stays open.
 */
package com.ixrelio.auditcloud.client.android;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.jnj.widget.JnjActivityBase;
import com.ixrelio.auditcloud.R;
import com.ixrelio.auditcloud.common.UIHelper;
import com.ixrelio.common.GTUtils;
import com.ixrelio.common.StringUtils;
import com.ixrelio.entity.AppSetting;

public class ServerSetActivity extends JnjActivityBase {
    // 服务器地址。
    private EditText txt_ipaddress = null;
    // 服务器端口。
    private EditText txt_port = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_server_set);
        setTitle(R.string.set_app_name);
        showBackwardView(true);
        showForwardView(true);

    }

    @Override
    protected void initCtrl() {
        txt_ipaddress = findViewById(R.id.txt_ipaddress);
        txt_port = findViewById(R.id.txt_port);
    }

    @Override
    protected void initData() {
        AppSetting appSet = GTUtils.GetAppSetting(this);
        txt_ipaddress.setText(appSet.Host);
        if(appSet.IsTrial){
            txt_ipaddress.setEnabled(false);
        }
        txt_port.setText(String.valueOf(appSet.Port));
    }

    @Override
    protected void onForward(View v) {
        String ip_str = txt_ipaddress.getText().toString().trim();
        String port_str = txt_port.getText().toString().trim();

        // Host is checked before port, so only the first empty field gets a dialog, and nothing is
        // saved in either case.
        if (StringUtils.isEmpty(ip_str)) {
            UIHelper.showInformationBuilder(this, R.string.set_ipaddress_isnull, R.string.tip_confirm, (dialog, which) -> {
                txt_ipaddress.requestFocus();
                dialog.dismiss();
            });

        }else if (StringUtils.isEmpty(port_str)) {
            UIHelper.showInformationBuilder(this, R.string.set_port_isnull, R.string.tip_confirm, (dialog, which) -> {
                txt_port.requestFocus();
                dialog.dismiss();
            });

        } else {
            // The setting is read again so that every other value in AppSetting keeps its stored
            // value when only Host and Port are overwritten and saved back.
            AppSetting appSet = GTUtils.GetAppSetting(this);
            appSet.Host = ip_str;
            // The port text is parsed as a decimal int, so "8080" is stored as the number 8080.
            appSet.Port = Integer.valueOf(port_str);

            // SetAppSetting's boolean result decides between the success dialog, which finishes
            // the activity, and the error dialog, which only dismisses itself.
            if (GTUtils.SetAppSetting(this, appSet)) {
                UIHelper.showSucceedBuilder(this, R.string.set_succeed_msg, R.string.tip_confirm, (dialog, which) -> {
                    dialog.dismiss();
                    finish();
                });
            } else {
                UIHelper.showErrorBuilder(this, R.string.set_failure_msg, R.string.tip_confirm, (dialog, which) -> {
                    dialog.dismiss();
                });
            }
        }
    }

}
