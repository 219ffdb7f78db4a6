/*
 * Shows a per-unit equipment check summary for the last month as a list. initData sends one
 * request through DataAnalyseService that carries the logged-in user's CID. The callback unwraps
 * the AndroidResult envelope and shows its message when State is false. Otherwise it reads the
 * Json payload as a list of summary entities and binds them to the ListView found in initCtrl.
 * Each row shows the unit name and five counts, one of which is computed on the client.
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

public class UnitAnalysisByLastMonthActivity extends JnjActivityBase implements AdapterView.OnItemClickListener {
    /**
     * Assigned in initCtrl and used by the response callback to set the adapter, so initCtrl must
     * have run before a response is handled.
     */
    ListView lv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listview);
        setTitle(R.string.app_title_equipment_analysis_by_lastmonth);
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
        GetEquipmentSummaryByLastMonth();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
    }

    private void GetEquipmentSummaryByLastMonth() {
        CommonQueryEntity paramsEntity = new CommonQueryEntity();
        // The query carries only the CID of the logged-in user, so AuditApp.LoginUser must already
        // be set when this screen loads data.
        paramsEntity.CID = AuditApp.LoginUser.CID;
        new DataAnalyseService(this)
                .GetEquipmentSummaryByLastMonth(new HttpRequestCallback(this) {
                    @Override
                    public void processData(String response) {
                        AndroidResult androidResult = JsonHelper.toObject(response, AndroidResult.class);
                        // On a false State the method shows Msg as a short message and returns,
                        // leaving the list without an adapter.
                        if (!androidResult.State) {
                            WidgetHelper.showShortMsg(UnitAnalysisByLastMonthActivity.this, androidResult.Msg);
                            return;
                        }
                        // The anonymous TypeToken subclass keeps the generic element type, so the
                        // Json string is read as a list of EquipmentSummaryByLastMonthEntity.
                        Type listType = new TypeToken<ArrayList<EquipmentSummaryByLastMonthEntity>>() {
                        }.getType();
                        ArrayList<EquipmentSummaryByLastMonthEntity> list = JsonHelper.toObject(androidResult.Json, listType);
                        iniEquipmentSummaryDataByLastMonth(list);
                    }
                }, paramsEntity);
    }

    private void iniEquipmentSummaryDataByLastMonth(ArrayList<EquipmentSummaryByLastMonthEntity> list) {
        // Each row uses the item_unit_summary layout, and updateData fills it from the entity at
        // position i, looking up the six text views on every call.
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
                // Counts are numeric fields, so String.valueOf is needed; passing an int straight
                // to setText would treat it as a resource id.
                tv_UnitQtyByAll.setText(String.valueOf(equipmentSummaryEntity.UnitQty));
                tv_UnitQtyByUnCheck.setText(String.valueOf(equipmentSummaryEntity.UnCheckUnitQty));
                tv_UnitQtyByChecked.setText(String.valueOf(equipmentSummaryEntity.CheckUnitQty));
                tv_UnitQtyByError.setText(String.valueOf(equipmentSummaryEntity.ErrorUnitQty));
                // The OK figure is not sent by the server but derived as checked minus error
                // units; for example, 10 checked with 3 errors shows 7.
                tv_UnitQtyByOk.setText(String.valueOf(equipmentSummaryEntity.CheckUnitQty - equipmentSummaryEntity.ErrorUnitQty));
            }
        });
        lv.setAdapter(adapter);
    }
}
