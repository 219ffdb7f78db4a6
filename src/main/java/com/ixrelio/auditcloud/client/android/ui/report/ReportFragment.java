/*
 * Shows a report menu screen with seven clickable rows. It inflates fragment_report and registers
 * itself as the click listener of each row. On a click it opens the matching chart or list
 * activity through WidgetHelper.show, passing the host activity. The context and activity are
 * captured in onCreate, which runs before onCreateView, so both are set before any row can be
 * clicked.
 */
package com.ixrelio.auditcloud.client.android.ui.report;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.ixrelio.auditcloud.R;
import com.ixrelio.auditcloud.client.android.chart.ItemAnalysis;
import com.ixrelio.auditcloud.client.android.chart.StatisticsReportActivity;
import com.ixrelio.auditcloud.client.android.chart.TaskAnalysisActivity;
import com.ixrelio.auditcloud.client.android.chart.UnitAnalysis;
import com.ixrelio.auditcloud.client.android.listbox.TaskStateListActivity;
import com.ixrelio.auditcloud.client.android.listbox.UnqualifiedItemListActivity;
import com.ixrelio.common.WidgetHelper;

public class ReportFragment extends Fragment implements View.OnClickListener{

    /**
     * Set once in onCreate and kept for the fragment's lifetime; both references point at the host
     * that the fragment was attached to.
     */
    Context mContext;
    AppCompatActivity mActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
        // The cast throws ClassCastException when the host is not an AppCompatActivity, so this
        // fragment can only live in one.
        mActivity = (AppCompatActivity)getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself, and a view that already has a parent cannot be added again.
        View view = inflater.inflate(R.layout.fragment_report, container, false);
        initCtrl(view);

        return view;
    }

    /**
     * Each id must exist in fragment_report; if findViewById returns null, the following
     * setOnClickListener throws a NullPointerException and the view is never returned.
     */
    private void initCtrl(View view)
    {
        LinearLayout ll_auditunit_analysis = view.findViewById(R.id.ll_auditunit_analysis);
        ll_auditunit_analysis.setOnClickListener(this);
        LinearLayout ll_number_analysis = view.findViewById(R.id.ll_number_analysis);
        ll_number_analysis.setOnClickListener(this);

        LinearLayout ll_mytask = view.findViewById(R.id.ll_mytask);
        ll_mytask.setOnClickListener(this);

        LinearLayout ll_gatherreport = view.findViewById(R.id.ll_gatherreport);
        ll_gatherreport.setOnClickListener(this);

        LinearLayout ll_taskstate = view.findViewById(R.id.ll_taskstate);
        ll_taskstate.setOnClickListener(this);

        LinearLayout ll_unqualified_item = view.findViewById(R.id.ll_unqualified_item);
        ll_unqualified_item.setOnClickListener(this);

        LinearLayout ll_task_analysis = view.findViewById(R.id.ll_task_analysis);
        ll_task_analysis.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The clicked view's id selects the target, and each case opens exactly one activity; a
        // view id with no case falls through and does nothing.
        switch (v.getId()){
            case R.id.ll_auditunit_analysis:
                WidgetHelper.show(mActivity, UnitAnalysis.class);
                break;
            case R.id.ll_number_analysis:
                WidgetHelper.show(mActivity, ItemAnalysis.class);
                break;
            case R.id.ll_mytask:
                WidgetHelper.show(mActivity, StatisticsReportActivity.class);
                break;
            case R.id.ll_gatherreport:

                break;

            case R.id.ll_taskstate:
                WidgetHelper.show(mActivity, TaskStateListActivity.class);
                break;

            case R.id.ll_unqualified_item:
                WidgetHelper.show(mActivity, UnqualifiedItemListActivity.class);
                break;

            case R.id.ll_task_analysis:
                WidgetHelper.show(mActivity, TaskAnalysisActivity.class);
                break;

        }
    }
}
