/*
 * Provides a shared toolbar frame for activities. setContentView inflates the frame, binds the
 * toolbar views, inflates the subclass layout into fl_content, hooks both buttons to onClick, and
 * then runs the subclass's init methods in order. The back button finishes the activity; the
 * forward button calls onForward. The toolbar fields are null until setContentView has run, so
 * setTitle, the show methods and SetToolbarVisibility must be called after it. A subclass's init
 * methods therefore run inside setContentView, before the rest of its onCreate.
 */
package com.jnj.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixrelio.auditcloud.R;

/**
 * 带标题栏的界面基类：返回、确定按钮和标题；setContentView 之后依次调用 initCtrl、initData
 */
public abstract class JnjActivityBase extends AppCompatActivity implements View.OnClickListener {
    private View ll_toolbar;
    private View iv_backward;
    private View iv_forward;
    private TextView tv_toolbar_title;

    @Override
    public void setContentView(int layoutResID) {
        // The frame layout, not the subclass layout, becomes the window content; it must contain
        // the toolbar ids looked up below.
        super.setContentView(R.layout.jnj_activity_base);
        ll_toolbar = findViewById(R.id.ll_toolbar);
        iv_backward = findViewById(R.id.iv_backward);
        iv_forward = findViewById(R.id.iv_forward);
        tv_toolbar_title = findViewById(R.id.tv_toolbar_title);
        ViewGroup container = findViewById(R.id.fl_content);
        // attachToRoot true adds the subclass layout as a child of fl_content.
        getLayoutInflater().inflate(layoutResID, container, true);
        iv_backward.setOnClickListener(this);
        iv_forward.setOnClickListener(this);
        // Controls are bound before data is loaded, so initData may use the views found in
        // initCtrl.
        initCtrl();
        initData();
    }

    /** 初始化控件 */
    protected abstract void initCtrl();

    /** 加载数据 */
    protected abstract void initData();

    /** 点击确定按钮 */
    protected void onForward(View v) {
    }

    @Override
    public void onClick(View v) {
        // Only the two toolbar buttons are registered with this listener; any other id is ignored.
        switch (v.getId()) {
            case R.id.iv_backward:
                finish();
                break;
            case R.id.iv_forward:
                onForward(v);
                break;
        }
    }

    protected void showBackwardView(boolean show) {
        // INVISIBLE rather than GONE keeps the button's space in the toolbar.
        iv_backward.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    protected void showForwardView(boolean show) {
        iv_forward.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Takes a View visibility constant and applies it to the whole toolbar.
     */
    protected void SetToolbarVisibility(int visibility) {
        ll_toolbar.setVisibility(visibility);
    }

    @Override
    public void setTitle(int titleId) {
        super.setTitle(titleId);
        tv_toolbar_title.setText(titleId);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        tv_toolbar_title.setText(title);
    }
}
