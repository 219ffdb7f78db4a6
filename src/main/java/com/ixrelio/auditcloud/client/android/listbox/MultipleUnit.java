/*
 * Lets the user pick several audit units for the logged-in user's company and hand them back to
 * the caller. initData starts a service query, and the callback decodes the returned JSON into
 * AuditUnitEntity objects. bindData then wraps them in a multi-select adapter whose rows are drawn
 * by ViewHolder. The select-all, unselect-all and row taps all act on that shared adapter.
 * onForward returns the chosen units as a JSON list under "SelectDatas", or shows a message and
 * stays open when nothing is chosen.
 */
package com.ixrelio.auditcloud.client.android.listbox;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.jnj.widget.JnjActivityBase;
import com.ixrelio.auditcloud.R;
import com.ixrelio.auditcloud.common.AuditApp;
import com.ixrelio.auditcloud.service.GeneralService;
import com.ixrelio.auditcloud.service.model.AuditUnitEntity;
import com.ixrelio.auditcloud.service.model.CommonQueryEntity;
import com.ixrelio.common.JsonHelper;
import com.ixrelio.common.WidgetHelper;
import com.ixrelio.entity.AndroidResult;
import com.ixrelio.http.HttpRequestCallback;
import com.ixrelio.widget.AdapterItemView;
import com.ixrelio.widget.TyMultiListAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the row-click listener for its own list; button clicks reach onClick through the base
 * activity's listener type.
 */
public class MultipleUnit extends JnjActivityBase implements AdapterView.OnItemClickListener {

    private ListView lv;
    /**
     * Stays null until the query callback has delivered data, so every handler that uses it checks
     * for null first.
     */
    TyMultiListAdapter<AuditUnitEntity> mAdapter;
    private Button btn_unselect_all;
    private Button btn_select_all;

    /**
     * Any exception during setup is printed and swallowed, so a failed layout inflation leaves the
     * screen partly built rather than crashing.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.multibox);
            setTitle(R.string.unitlist_name);
            showBackwardView(true);
            showForwardView(true);
            btn_unselect_all = (Button) findViewById(R.id.btn_unselect_all);
            // Both buttons share this activity as listener; onClick tells them apart by view id.
            btn_unselect_all.setOnClickListener(this);
            btn_select_all = (Button) findViewById(R.id.btn_select_all);
            btn_select_all.setOnClickListener(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sets lv, which bindData needs, so this must have run before the query callback binds data.
     */
    @Override
    protected void initCtrl() {
        lv = (ListView) findViewById(R.id.lv_auditunit);
        lv.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        find();
    }

    /**
     * Builds the query with only the company id of the logged-in user, so every unit of that
     * company is requested.
     */
    private void find() {
        CommonQueryEntity paramEntity = new CommonQueryEntity();
        paramEntity.CID = AuditApp.LoginUser.CID;

        new GeneralService(this).FindAuditUnitListView(
                new HttpRequestCallback(this, "正在获取检查单元列表，请稍候") {

                    @Override
                    public void processData(String jsonStr) {
                        // The progress dialog is closed before the result is checked, so it goes
                        // away on both the failure and the success branch.
                        dialog.dismiss();
                        Context context = WeakActivity.get();
                        AndroidResult result = JsonHelper.toObject(jsonStr, AndroidResult.class);
                        // When the server reports failure, its message is shown and no adapter is
                        // created, leaving mAdapter null.
                        if (!result.State) {
                            WidgetHelper.showLongMsg(context, result.Msg);
                        } else {
                            // The anonymous TypeToken subclass keeps the full generic type
                            // ArrayList<AuditUnitEntity>, which erasure would otherwise lose, so
                            // the JSON array is decoded into entities instead of maps.
                            Type type = new TypeToken<ArrayList<AuditUnitEntity>>() {
                            }.getType();
                            ArrayList<AuditUnitEntity> entities = JsonHelper.toObject(
                                    result.Json, type);
                            bindData(entities);
                        }
                    }
                }, paramEntity);
    }

    /**
     * Each call replaces the adapter, so any selection made on an earlier list is dropped.
     */
    private void bindData(List<AuditUnitEntity> auditUnits) {
        mAdapter = new TyMultiListAdapter<>(MultipleUnit.this,
                R.layout.mb_item_unit, auditUnits, new ViewHolder());
        lv.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_select_all:
                // The buttons are usable before the data arrives, so a click at that point is
                // ignored instead of touching a null adapter.
                if (mAdapter != null) {
                    mAdapter.selectAll();
                }
                break;
            case R.id.btn_unselect_all:
                if (mAdapter != null) {
                    mAdapter.unselectAll();
                }
                break;

            // Any other view, such as the base activity's own controls, is handed back to the base
            // handler.
            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * The base forward handling runs first, and then the selection is checked.
     */
    @Override
    protected void onForward(View v) {
        super.onForward(v);
        // With no adapter yet, an empty list stands in, so the user gets the nothing-selected
        // message rather than an empty result.
        List<AuditUnitEntity> selectedUnits = mAdapter == null ? new ArrayList<>() : mAdapter.getSelectedItems();
        if (selectedUnits.size() <= 0) {
            WidgetHelper.showLongMsg(MultipleUnit.this, "未选中任何检查单元，不能提交数据。");
        } else {
            Intent intent = new Intent();
            // Callers must read the key "SelectDatas"; the user picker in this package returns its
            // list under "JsonStr" instead.
            intent.putExtra("SelectDatas", JsonHelper.toJson(selectedUnits));
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps are ignored while no data is bound or the list is empty.
        if (mAdapter == null || mAdapter.getCount() <= 0) {
            return;
        }

        mAdapter.select(position);
    }

    /**
     * Fills one row from its entity each time the row is bound.
     */
    public class ViewHolder extends AdapterItemView<AuditUnitEntity> {

        @Override
        protected void updateData(View view, int position, AuditUnitEntity data) {
            TextView tv_unitCode = (TextView) view.findViewById(R.id.tv_unitCode);
            TextView tv_unitName = (TextView) view.findViewById(R.id.tv_unitName);
            TextView tv_personLiableName = (TextView) view.findViewById(R.id.tv_personLiableName);
            CheckBox cb_state = (CheckBox) view.findViewById(R.id.cb_state);

            tv_unitCode.setText(data.UnitCode);
            tv_unitName.setText(data.UnitName);
            tv_personLiableName.setText(data.PersonLiableName);
            // The checkbox is set from the entity's IsSelected flag on every bind, so a recycled
            // row view never keeps the check of the item it showed before.
            cb_state.setChecked(data.IsSelected);
        }
    }
}
