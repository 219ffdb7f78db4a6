/*
 * Shows a swipeable guide of five full-screen images on first launch, and otherwise goes straight
 * to LunchActivity. The first-launch flag in AppSetting is cleared and saved before the guide
 * appears, so later launches skip it even if the user leaves partway through. GuideAdapter serves
 * prebuilt ImageViews from mImageViewList by position. The start button, made visible when the
 * last page is selected, opens LunchActivity and closes the guide.
 */
package com.ixrelio.auditcloud.client.android;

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
import com.ixrelio.auditcloud.activity.LunchActivity;
import com.ixrelio.common.GTUtils;
import com.ixrelio.common.WidgetHelper;
import com.ixrelio.entity.AppSetting;

import java.util.ArrayList;

public class WelcomeActivity extends AppCompatActivity {
    private ArrayList<ImageView> mImageViewList;
    private int[] mImageIds = new int[] { R.mipmap.welcome_1,
            R.mipmap.welcome_2, R.mipmap.welcome_3, R.mipmap.welcome_4,R.mipmap.welcome_5 };
    private Button start_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //做是否是第一次开启应用程序的判断
        AppSetting setting= GTUtils.GetAppSetting(this);
        // The flag is flipped and stored before any page is seen, not when the user presses start.
        if (setting.IsFirstLaunch) {  //第一次进入欢迎页面
            setting.IsFirstLaunch=false;//更换成非第一次进入欢迎页面
            GTUtils.SetAppSetting(this, setting);
        }else{
            // startUse calls finish, but onCreate still runs to the end and builds the layout and
            // pager; the activity closes only after onCreate returns.
            startUse();//直接跳过去欢迎页面。
        }

        // requestWindowFeature has to be called before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除标题栏。
        setContentView(R.layout.activity_welcome);

        ViewPager vp_guide = findViewById(R.id.vp_guide); // 左右滑动的ViewPager容器。
        start_btn = findViewById(R.id.start_btn);
        start_btn.setOnClickListener(v -> startUse());

        // The ImageViews must exist before the adapter is attached, because getCount and
        // instantiateItem read mImageViewList.
        initData();

        vp_guide.setAdapter(new GuideAdapter());
        vp_guide.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){

            /**
             * 当页面滑动完成时回调
             *
             * @param position
             */
            @Override
            public void onPageSelected(int position) {
                System.out.println("position:" + position);

                // 到达最后一个页面, 显示进入主页面按钮
                if (position == mImageViewList.size() - 1) {
                    // The button is only ever made visible and never hidden again, so it stays
                    // visible after swiping back from the last page.
                    start_btn.setVisibility(View.VISIBLE);
                }
            }

            /**
             * 当页面在滑动的时候回调
             *
             * @param position
             * @param positionOffset
             * @param positionOffsetPixels
             */
            @Override
            public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {

            }

            /**
             * 当页面状态发生变化时回调,会有三个状态: 0 空闲 1 拖动 2 自动滑动定位
             * @param state
             */
            @Override
            public void onPageScrollStateChanged(int state) {
                System.out.println("state:" + state);
            }
        });
    }



    /**
     * 跳转页面
     */
    private void startUse() {
        // 进入应用程序
        WidgetHelper.show(this, LunchActivity.class);
        // 关闭引导
        finish();
    }

    /**
     * 初始化数据
     */
    private void initData() {

        // 自动生产5个图片对应的ImageView
        mImageViewList = new ArrayList<>();

        // Builds one ImageView per id in array order, each with its image as the background, so
        // the order of mImageIds is the page order.
        for (int mImageId : mImageIds) {
            ImageView imageView = new ImageView(this);
            imageView.setBackgroundResource(mImageId);
            mImageViewList.add(imageView);
        }
    }

    class GuideAdapter extends PagerAdapter{

        /**
         * 获取item条目数量
         * @return
         */
        @Override
        public int getCount() {
            return mImageViewList.size();
        }

        /**
         * 将对应位置的ImageView加入容器
         * @param container ViewPager
         * @return
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each position reuses its single prebuilt ImageView, which works only because
            // destroyItem removes it from the container before it is added again.
            ImageView iv = mImageViewList.get(position);
            container.addView(iv);
            return iv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        };

        /**
         * @param view
         * @param object instantiateItem做的对象
         * @return
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // An identity check is enough because instantiateItem returns the page view itself as
            // the key object.
            return view == object;//当前的view是不是instantiateItem做的view
        }

    }
}
