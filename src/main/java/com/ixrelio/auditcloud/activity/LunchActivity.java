/*
 * Splash screen that shows the app version and, after a fixed delay, opens the login screen and
 * closes itself. onCreate posts a delayed message to the handler, and onDestroy removes it so a
 * screen closed early does not start login.
 */
package com.ixrelio.auditcloud.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixrelio.auditcloud.R;
import com.ixrelio.common.SystemInfo;
import com.ixrelio.common.WidgetHelper;

public class LunchActivity extends AppCompatActivity {
	/**
	 * Delay in milliseconds, so login opens three seconds after onCreate.
	 */
	private static final int DELAY_TIME = 3000;
	private static final int WHAT_DELAY = 17;

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Only WHAT_DELAY is acted on; any other message is ignored.
			switch (msg.what) {
				case WHAT_DELAY:
					WidgetHelper.show(LunchActivity.this, LoginActivity.class);
					LunchActivity.this.finish();
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lunch);

		TextView tv_appVer = (TextView) findViewById(R.id.tv_appVer);
		tv_appVer.setText(String.format("版本：%s", SystemInfo.getVersionName(this)));

		handler.sendEmptyMessageDelayed(WHAT_DELAY, DELAY_TIME);
	}

	@Override
	protected void onDestroy() {
		handler.removeMessages(WHAT_DELAY);
		super.onDestroy();
	}
}
