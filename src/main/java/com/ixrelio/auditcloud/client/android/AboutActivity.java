/*
 * Shows the installed version name under the toolbar of JnjActivityBase.
 */
package com.ixrelio.auditcloud.client.android;

import android.os.Bundle;
import android.widget.TextView;

import com.jnj.widget.JnjActivityBase;
import com.ixrelio.auditcloud.R;
import com.ixrelio.common.SystemInfo;

/**
 * About page: the app title and the installed version.
 */
public class AboutActivity extends JnjActivityBase {
    private TextView tv_version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Base setContentView runs initCtrl and initData inside this call, so the version text is
        // set before the title.
        setContentView(R.layout.activity_about);
        setTitle("关于");
        showBackwardView(true);
        showForwardView(false);
    }

    @Override
    protected void initCtrl() {
        tv_version = findViewById(R.id.tv_version);
    }

    @Override
    protected void initData() {
        // If the package lookup fails, the version name is empty and only the prefix is shown.
        tv_version.setText("版本 " + SystemInfo.getVersionName(this));
    }
}
