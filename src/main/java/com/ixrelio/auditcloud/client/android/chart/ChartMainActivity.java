/*
 * Runs the report-center menu, which only opens other screens and holds no data of its own.
 * onCreate sets the layout, title and back control. initCtrl finds six row layouts by id and
 * registers this activity as their click listener, which needs the layout from onCreate to be set
 * first. onClick maps the clicked view's id to the activity that WidgetHelper.show opens.
 */
package com.ixrelio.auditcloud.client.android.chart;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.jnj.widget.JnjActivityBase;
import com.ixrelio.auditcloud.R;
import com.ixrelio.auditcloud.client.android.listbox.TaskStateListActivity;
import com.ixrelio.auditcloud.client.android.listbox.UnqualifiedItemListActivity;
import com.ixrelio.common.WidgetHelper;

public class ChartMainActivity extends JnjActivityBase implements View.OnClickListener{

    /**
     * These fields are kept only so initCtrl can attach listeners; onClick tells the rows apart by
     * view id, not by these references.
     */
    private LinearLayout ll_auditunit_analysis ,ll_number_analysis,ll_mytask,ll_gatherreport,ll_taskstate,ll_unqualifieditem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chart_main);
        setTitle("报表中心");
        showBackwardView(true);
        showForwardView(false);
    }

    @Override
    protected void initCtrl() {
        ll_auditunit_analysis= (LinearLayout) findViewById(R.id.ll_auditunit_analysis);
        ll_auditunit_analysis.setOnClickListener(this);
        ll_number_analysis= (LinearLayout) findViewById(R.id.ll_number_analysis);
        ll_number_analysis.setOnClickListener(this);
        ll_mytask= (LinearLayout) findViewById(R.id.ll_mytask);
        ll_mytask.setOnClickListener(this);
        ll_gatherreport= (LinearLayout) findViewById(R.id.ll_gatherreport);
        ll_gatherreport.setOnClickListener(this);
        ll_taskstate= (LinearLayout) findViewById(R.id.ll_taskstate);
        ll_taskstate.setOnClickListener(this);
        ll_unqualifieditem= (LinearLayout) findViewById(R.id.ll_unqualified_item);
        ll_unqualifieditem.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        // Dispatch is by resource id, so a new row does nothing until it has both a listener in
        // initCtrl and a case here.
        switch (v.getId()) {
            case R.id.ll_auditunit_analysis: //审核单元分析
                WidgetHelper.show(this, UnitAnalysis.class);
                break;
            case R.id.ll_number_analysis: //数值项目分析
                WidgetHelper.show(this, ItemAnalysis.class);
                break;
            case R.id.ll_mytask: //每日任务汇总
                WidgetHelper.show(this, StatisticsReportActivity.class);
                break;
            case R.id.ll_gatherreport: //汇总分析
                // The summary-analysis row opens the same UnitAnalysis screen as the audit unit
                // row.
                WidgetHelper.show(this, UnitAnalysis.class);
                break;
            case R.id.ll_taskstate: //任务进度
                WidgetHelper.show(this, TaskStateListActivity.class);
                break;
            case R.id.ll_unqualified_item:
                WidgetHelper.show(this, UnqualifiedItemListActivity.class);
                break;
            case R.id.iv_forward:
                finish();
                break;
            default:
                // Any id not matched above, including other title-bar views, goes to the base
                // class handler.
                super.onClick(v);
                break;
        }
    }
}
