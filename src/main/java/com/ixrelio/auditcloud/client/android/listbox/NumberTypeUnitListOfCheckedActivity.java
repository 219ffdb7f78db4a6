/*
 * Lists the units of the logged-in user's company that already have numeric-type checks, and
 * returns the one the user taps. refresh sends the company id to DataAnalyseService, and the
 * callback decodes the JSON into NumberTypeUnitListOfCheckedEntity objects that bindData shows. A
 * tap serializes the chosen unit under "JsonStr" with RESULT_OK and closes the screen.
 * NumberTypeCheckItemListActivity reads exactly that shape from its own "JsonStr" extra.
 */
package com.ixrelio.auditcloud.client.android.listbox;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.ixrelio.auditcloud.service.model.NumberTypeUnitListOfCheckedEntity;
import com.ixrelio.common.JsonHelper;
import com.ixrelio.common.WidgetHelper;
import com.ixrelio.entity.AndroidResult;
import com.ixrelio.http.HttpRequestCallback;
import com.ixrelio.widget.AdapterItemView;
import com.ixrelio.widget.TyListAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Item clicks come back through its own onItemClick, registered in initCtrl.
 */
public class NumberTypeUnitListOfCheckedActivity extends JnjActivityBase implements AdapterView.OnItemClickListener {

    private ListView lv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listview);
        setTitle("已检单元列表");
        showBackwardView(true);
        // The forward button is hidden because a row tap is what returns the result.
        showForwardView(false);
    }

    @Override
    protected void initCtrl() {
        lv = (ListView) findViewById(R.id.lv);
        lv.setOnItemClickListener(this);
    }

    /**
     * Reads nothing from the intent; the only input is the logged-in company id.
     */
    @Override
    protected void initData() {
        refresh();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The entity comes straight from the adapter, so the whole unit record, not just its id,
        // is sent back.
        NumberTypeUnitListOfCheckedEntity entity = (NumberTypeUnitListOfCheckedEntity) parent.getItemAtPosition(position);
        Intent data = new Intent();
        data.putExtra("JsonStr", JsonHelper.toJson(entity));
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    private void refresh() {
        CommonQueryEntity paramEntity = new CommonQueryEntity();
        // Only the company id is set, so every checked unit of that company is requested.
        paramEntity.CID = AuditApp.LoginUser.CID;

        new DataAnalyseService(this).GetNumberTypeUnitListOfChecked(
                new HttpRequestCallback(this, "正在获取已检单元列表，请稍候") {

                    @Override
                    public void processData(String jsonStr) {
                        // Closing the dialog before branching ensures it never stays up after a
                        // reply.
                        dialog.dismiss();
                        Context context = WeakActivity.get();
                        AndroidResult result = JsonHelper.toObject(jsonStr, AndroidResult.class);
                        // On failure no adapter is set and only the message is shown.
                        if (!result.State) {
                            WidgetHelper.showLongMsg(context, result.Msg);
                        } else {
                            // The generic element type is kept through the TypeToken so the list
                            // holds real unit entities.
                            Type type = new TypeToken<ArrayList<NumberTypeUnitListOfCheckedEntity>>() {
                            }.getType();
                            ArrayList<NumberTypeUnitListOfCheckedEntity> entities =
                                    JsonHelper.toObject(result.Json, type);
                            bindData(entities);
                        }
                    }
                }, paramEntity);
    }

    /**
     * Depends on lv from initCtrl and replaces any earlier adapter.
     */
    private void bindData(ArrayList<NumberTypeUnitListOfCheckedEntity> datas) {
        TyListAdapter<NumberTypeUnitListOfCheckedEntity> adapter = new TyListAdapter<NumberTypeUnitListOfCheckedEntity>(
                this, R.layout.item_number_type_unit, datas,
                new AdapterItemView<NumberTypeUnitListOfCheckedEntity>() {

                    @Override
                    public void updateData(View view, int position,
                                           NumberTypeUnitListOfCheckedEntity data) {
                        TextView tv_unit_name = (TextView) view.findViewById(R.id.tv_unit_name);
                        TextView tv_unit_code = (TextView) view.findViewById(R.id.tv_unit_code);
                        TextView tv_person_liable = (TextView) view.findViewById(R.id.tv_person_liable);

                        // Each row shows the unit's name, code and the name of the person liable.
                        tv_unit_name.setText(data.UnitName);
                        tv_unit_code.setText(data.UnitCode);
                        tv_person_liable.setText(data.PersonLiableName);
                    }
                });
        lv.setAdapter(adapter);
    }

}
