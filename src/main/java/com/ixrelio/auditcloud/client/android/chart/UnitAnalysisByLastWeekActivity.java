/*
 * Lists per-unit equipment check counts for the last week. initData sends a single request through
 * DataAnalyseService with the logged-in user's CID. The response is unwrapped from AndroidResult,
 * and a false State only shows Msg. Otherwise the Json payload is parsed into
 * EquipmentSummaryByLastMonthEntity items, the same entity type and row layout the monthly screen
 * uses, and they are bound to the ListView.
 */
package com.ixrelio.auditcloud.client.android.chart;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.jnj.widget.JnjActivityBase;
import com.ixrelio.auditcloud.R;
import com.ixrelio.auditcloud.common.AuditApp;
import com.ixrelio.auditcloud.service.DataAnalyseService;
import com.ixrelio.auditcloud.service.model.CommonQueryEntity;
import com.ixrelio.auditcloud.service.model.EquipmentSummaryByLastMonthEntity;
import com.ixrelio.common.JsonHelper;
import com.ixrelio.common.WidgetHelper;
import com.ixrelio.entity.AndroidResult;
import com.ixrelio.http.HttpRequestCallback;
import com.ixrelio.widget.AdapterItemView;
import com.ixrelio.widget.TyListAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class UnitAnalysisByLastWeekActivity extends JnjActivityBase implements AdapterView.OnItemClickListener {
    /**
     * Set in initCtrl; the request callback calls setAdapter on it, so the lookup must happen
     * before a response is processed.
     */
    ListView lv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listview);
        setTitle(R.string.app_title_equipment_analysis_by_lastweek);
        showBackwardView(true);
        showForwardView(false);
    }

    @Override
    protected void initCtrl() {
        lv = (ListView) findViewById(R.id.lv);
        lv.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        GetEquipmentSummaryByLastWeek();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
    }

    private void GetEquipmentSummaryByLastWeek() {
        CommonQueryEntity paramsEntity = new CommonQueryEntity();
        // CID comes from AuditApp.LoginUser, which therefore has to be populated before this
        // activity loads its data.
        paramsEntity.CID = AuditApp.LoginUser.CID;
        new DataAnalyseService(this)
                .GetEquipmentSummaryByLastWeek(new HttpRequestCallback(this) {
                    @Override
                    public void processData(String response) {
                        AndroidResult androidResult = JsonHelper.toObject(response, AndroidResult.class);
                        // When State is false the callback stops after the toast-style message, so
                        // no adapter is attached and the list stays empty.
                        if (!androidResult.State) {
                            WidgetHelper.showShortMsg(UnitAnalysisByLastWeekActivity.this, androidResult.Msg);
                            return;
                        }
                        // The TypeToken captures ArrayList of the entity type at runtime so the
                        // JSON array is mapped to typed elements.
                        Type listType = new TypeToken<ArrayList<EquipmentSummaryByLastMonthEntity>>() {
                        }.getType();
                        ArrayList<EquipmentSummaryByLastMonthEntity> list = JsonHelper.toObject(androidResult.Json, listType);
                        iniEquipmentSummaryDataByLastWeek(list);
                    }
                }, paramsEntity);
    }

    private void iniEquipmentSummaryDataByLastWeek(ArrayList<EquipmentSummaryByLastMonthEntity> list) {
        // Row views come from item_unit_summary; updateData binds the entity at index i to six
        // text views found by id on each call.
        TyListAdapter<EquipmentSummaryByLastMonthEntity> adapter = new TyListAdapter<EquipmentSummaryByLastMonthEntity>(this, R.layout.item_unit_summary, list, new AdapterItemView<EquipmentSummaryByLastMonthEntity>() {
            @Override
            public void updateData(View view, int i, EquipmentSummaryByLastMonthEntity equipmentSummaryEntity) {
                TextView tv_UnitName = (TextView) view.findViewById(R.id.tv_UnitName);
                TextView tv_UnitQtyByAll = (TextView) view.findViewById(R.id.tv_UnitQtyByAll);
                TextView tv_UnitQtyByUnCheck = (TextView) view.findViewById(R.id.tv_UnitQtyByUnCheck);
                TextView tv_UnitQtyByChecked = (TextView) view.findViewById(R.id.tv_UnitQtyByChecked);
                TextView tv_UnitQtyByError = (TextView) view.findViewById(R.id.tv_UnitQtyByError);
                TextView tv_UnitQtyByOk = (TextView) view.findViewById(R.id.tv_UnitQtyByOk);

                tv_UnitName.setText(equipmentSummaryEntity.UnitName);
                // String.valueOf turns each count into text, since an int passed to setText would
                // be read as a string resource id.
                tv_UnitQtyByAll.setText(String.valueOf(equipmentSummaryEntity.UnitQty));
                tv_UnitQtyByUnCheck.setText(String.valueOf(equipmentSummaryEntity.UnCheckUnitQty));
                tv_UnitQtyByChecked.setText(String.valueOf(equipmentSummaryEntity.CheckUnitQty));
                tv_UnitQtyByError.setText(String.valueOf(equipmentSummaryEntity.ErrorUnitQty));
                // The last column is computed here as CheckUnitQty minus ErrorUnitQty; 12 checked
                // units with 2 errors display 10.
                tv_UnitQtyByOk.setText(String.valueOf(equipmentSummaryEntity.CheckUnitQty - equipmentSummaryEntity.ErrorUnitQty));
            }
        });
        lv.setAdapter(adapter);
    }
}
