package com.ixrelio.auditcloud.client.android;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixrelio.auditcloud.R;

/**
 * Yes/no prompt shown as a dialog. The question comes in the "JsonStr" extra; yes returns
 * RESULT_OK, no (or back) returns RESULT_CANCELED.
 */
public class InquiryBox extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inquiry_box);
        setTitle(R.string.tip_information_title);
        TextView tv_message = findViewById(R.id.tv_message);
        tv_message.setText(getIntent().getStringExtra("JsonStr"));
        findViewById(R.id.btn_yes).setOnClickListener(v -> {
            setResult(RESULT_OK);
            finish();
        });
        findViewById(R.id.btn_no).setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
    }
}
