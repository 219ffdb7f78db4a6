/*
 * First-run guide that pages through five welcome images and then leads to the splash screen. On a
 * first launch the IsFirstLaunch flag is cleared and saved at once, so the guide shows only once.
 * On later launches startUse opens LunchActivity and finishes this activity right away. The start
 * button appears only on the last page, and GuideAdapter serves the ImageViews prebuilt in
 * mImageViewList.
 */
package com.ixrelio.auditcloud.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixrelio.auditcloud.R;
import com.ixrelio.common.GTUtils;
import com.ixrelio.common.WidgetHelper;
import com.ixrelio.entity.AppSetting;

import java.util.ArrayList;

public class WelcomeActivity extends AppCompatActivity {
	private ArrayList<ImageView> mImageViewList;
	private Button start_btn;
	private int[] mImageIds = new int[]{R.mipmap.welcome_1, R.mipmap.welcome_2, R.mipmap.welcome_3, R.mipmap.welcome_4, R.mipmap.welcome_5};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppSetting appSetting = GTUtils.GetAppSetting(this);
		if (appSetting.IsFirstLaunch){
			// The flag is saved before the guide is shown, so leaving the guide early still counts
			// as seen.
			appSetting.IsFirstLaunch = false;
			GTUtils.SetAppSetting(this,appSetting);
		}else {
			startUse();//进入应用
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_welcome);

		ViewPager vp_guide = (ViewPager) findViewById(R.id.vp_guide);
		start_btn = (Button) findViewById(R.id.start_btn);
		start_btn.setOnClickListener(view -> startUse());
		// Must run before the adapter is attached, since getCount and instantiateItem read
		// mImageViewList.
		initData();
		vp_guide.setAdapter(new GuideAdapter());
		vp_guide.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				System.out.println("position:" + position);
				// The button appears once the last index is selected, 4 for five images; nothing
				// hides it again.
				if (position == mImageViewList.size() - 1) {
					//最后一个页面
					start_btn.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				System.out.println("state:" + state);
			}
		});
	}

	/**
	 * 进入应用
	 */
	private void startUse() {
		WidgetHelper.show(this,LunchActivity.class);
		this.finish();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		mImageViewList = new ArrayList<>();
		//初始化引导页的页面
		for (int i = 0; i < mImageIds.length; i++) {
			ImageView image = new ImageView(this);
			image.setBackgroundResource(mImageIds[i]);
			mImageViewList.add(image);
		}
	}

	/**
	 * viewpager的适配器指引页内容的适配器
	 */
	class GuideAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mImageViewList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is the view itself, so identity comparison is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// One ImageView instance serves each position, so destroyItem must remove it from the
			// container before it can be added again.
			ImageView view = mImageViewList.get(position);
			container.addView(view);

			return view;
		}


		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

}
