package com.ixrelio.auditcloud.activity;

import android.os.Bundle;

import com.jnj.widget.JnjActivityBase;
import com.ixrelio.auditcloud.R;

/**
 * Settings screen. Its layout hosts MyFragment, which holds the switches and the links.
 */
public class AppSettingActivity extends JnjActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_setting);
        setTitle("设置");
        showBackwardView(true);
        showForwardView(false);
    }

    @Override
    protected void initCtrl() {
    }

    @Override
    protected void initData() {
    }
}
