/*
 * Lists the task details of one unit from the local database and returns the one the user taps.
 * The caller passes a TaskDetail as JSON in "JsonStr"; its TaskCode and UnitCode select the rows
 * through TaskDetailDao. No network is involved, so the list is built at once in getData. Each row
 * shows either a pass/fail result or a control range with the measured value, depending on the
 * item type, plus a checked/unchecked badge. A tap returns the chosen detail as JSON with
 * RESULT_OK, while the forward action closes without a result.
 */
package com.ixrelio.auditcloud.client.android.listbox;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jnj.widget.JnjActivityBase;
import com.ixrelio.auditcloud.R;
import com.ixrelio.auditcloud.activity.AuditActivity;
import com.ixrelio.auditcloud.sqliteorm.TaskDetailDao;
import com.ixrelio.auditcloud.tables.TaskDetail;
import com.ixrelio.common.JsonHelper;
import com.ixrelio.common.ResourcesUtils;
import com.ixrelio.widget.AdapterItemView;
import com.ixrelio.widget.TyListAdapter;

import java.util.List;

/**
 * Listens for its own list's row clicks, set up in initCtrl.
 */
public class SingleCheckItem extends JnjActivityBase implements AdapterView.OnItemClickListener {

    private ListView lv;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Setup exceptions are printed and swallowed, leaving a partly built screen instead of a
        // crash.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_listview);
            setTitle(R.string.app_title_singlebox_checkitem);
            showBackwardView(true);
            // The forward button is hidden here, and onForward below just closes the screen.
            showForwardView(false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs on the same call as initData and needs lv already set by initCtrl.
     */
    private void getData() {
        String jsonstr = this.getIntent().getStringExtra("JsonStr");

        // Only TaskCode and UnitCode of the passed detail are used; its other fields are ignored.
        TaskDetail detail = JsonHelper.toObject(jsonstr, TaskDetail.class);

        TaskDetailDao dao = new TaskDetailDao(this);
        // Loads every detail of that task and unit from the local table, so the list reflects what
        // is stored on the device.
        List<TaskDetail> details = dao.GetByUnitCode(detail.TaskCode, detail.UnitCode);
        TyListAdapter<TaskDetail> adapter = new TyListAdapter<TaskDetail>(
                this, R.layout.item_taskdetail, details,
                new AdapterItemView<TaskDetail>() {

                    @Override
                    public void updateData(View view, int position, TaskDetail data) {
                        LinearLayout ll_min_max = (LinearLayout) view.findViewById(R.id.ll_min_max);
                        LinearLayout ll_check_value = (LinearLayout) view.findViewById(R.id.ll_check_value);
                        LinearLayout ll_simple_type = (LinearLayout) view.findViewById(R.id.ll_simple_type);
                        TextView tv_item_name = (TextView) view.findViewById(R.id.tv_item_name);
                        TextView tv_item_type = (TextView) view.findViewById(R.id.tv_item_type);
                        TextView tv_TaskSaved = (TextView) view.findViewById(R.id.tv_TaskSaved);
                        TextView tv_min_max = (TextView) view.findViewById(R.id.tv_min_max);
                        TextView tv_check_value = (TextView) view.findViewById(R.id.tv_check_value);
                        TextView tv_is_pass = (TextView) view.findViewById(R.id.tv_is_pass);

                        TextView tv_StandardDesc = (TextView) view.findViewById(R.id.tv_StandardDesc);
                        tv_item_name.setText(data.ItemName);

                        // ItemType 0 is a simple pass/fail item, and any other value is a
                        // parameter item with a range and a measured value.
                        if (data.ItemType == 0) {
                            // Each branch sets the visibility of all three sections, because rows
                            // are reused and a row showing a parameter item earlier would
                            // otherwise keep its range visible.
                            ll_simple_type.setVisibility(View.VISIBLE);
                            ll_min_max.setVisibility(View.GONE);
                            ll_check_value.setVisibility(View.GONE);
                            tv_item_type.setText("简单");
                            tv_item_type.setTextColor(ResourcesUtils.getColor(SingleCheckItem.this, R.color.green));
                            // IsPass picks both the text and its colour, green for pass and
                            // firebrick for fail.
                            tv_is_pass.setText(data.IsPass ? "合格" : "不合格");
                            tv_is_pass.setTextColor(getColorStateList(data.IsPass ? R.color.green : R.color.firebrick));
                        } else {
                            ll_simple_type.setVisibility(View.GONE);
                            ll_min_max.setVisibility(View.VISIBLE);
                            ll_check_value.setVisibility(View.VISIBLE);
                            tv_item_type.setText("参数");
                            tv_item_type.setTextColor(ResourcesUtils.getColor(SingleCheckItem.this, R.color.red));
                            // With CtrlMin 1, CtrlMax 5 and ItemUnit "mm", printed as whole
                            // numbers, the text reads "1 -> 5 （单位：mm）".
                            tv_min_max.setText(String.format("%s -> %s （单位：%s）",
                                    data.CtrlMin, data.CtrlMax, data.ItemUnit));
                            // The measured value is shown only for parameter items; pass/fail is
                            // shown only for simple ones.
                            tv_check_value.setText(String.valueOf(data.CheckValue));
                        }

                        // The saved badge does not depend on the item type: green for checked
                        // items, coral for unchecked ones.
                        if (data.TaskSaved) {
                            tv_TaskSaved.setText("已检");
                            tv_TaskSaved.setBackgroundColor(ResourcesUtils.getColor(SingleCheckItem.this, R.color.green));
                        } else {
                            tv_TaskSaved.setText("未检");
                            tv_TaskSaved.setBackgroundColor(ResourcesUtils.getColor(SingleCheckItem.this, R.color.coral));
                        }


                        // The reference standard is shown on every row whatever its type.
                        tv_StandardDesc.setText(data.ReferenceStandard);
                    }
                });
        lv.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        getData();
    }

    @Override
    protected void initCtrl() {
        lv = (ListView) findViewById(R.id.lv);
        lv.setOnItemClickListener(this);
    }

    /**
     * Closing without setResult leaves the default cancelled result, so the caller receives no
     * item.
     */
    @Override
    protected void onForward(View v) {
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter returns the TaskDetail shown in that row, and it is sent back whole as JSON.
        TaskDetail item = (TaskDetail) parent.getItemAtPosition(position);
        // The class given here does not start AuditActivity; through setResult the intent only
        // carries the extra back to whichever activity launched this one.
        Intent data = new Intent(SingleCheckItem.this, AuditActivity.class);
        data.putExtra("JsonStr", JsonHelper.toJson(item));
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
