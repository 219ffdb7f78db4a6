/*
 * Shows the numeric-type check items already checked for one unit and returns the one the user
 * taps. The unit arrives as JSON in the "JsonStr" extra, which is the shape
 * NumberTypeUnitListOfCheckedActivity returns. Its UnitID, together with the logged-in company id,
 * drives a DataAnalyseService query, and the callback binds the decoded list to a read-only
 * adapter. A tap sends the chosen item back as JSON under "JsonStr" with RESULT_OK and closes the
 * screen.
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
import com.ixrelio.auditcloud.service.model.NumberTypeCheckItemOfCheckedEntity;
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
 * Registers itself as the list's item-click listener in initCtrl.
 */
public class NumberTypeCheckItemListActivity extends JnjActivityBase implements AdapterView.OnItemClickListener {

    private ListView lv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listview);
        setTitle("已检项目列表");
        showBackwardView(true);
        // No forward button is shown; the only way to return a value is tapping a row.
        showForwardView(false);
    }

    @Override
    protected void initCtrl() {
        lv = (ListView) findViewById(R.id.lv);
        lv.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        // The unit is read from the launching intent, and only its UnitID is used afterwards.
        String jsonstr = this.getIntent().getStringExtra("JsonStr");
        NumberTypeUnitListOfCheckedEntity entity = JsonHelper.toObject(jsonstr, NumberTypeUnitListOfCheckedEntity.class);
        refresh(entity);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemAtPosition returns the adapter's entity at that position, so the tapped row's own
        // object is serialized.
        NumberTypeCheckItemOfCheckedEntity entity = (NumberTypeCheckItemOfCheckedEntity) parent.getItemAtPosition(position);
        Intent data = new Intent();
        data.putExtra("JsonStr", JsonHelper.toJson(entity));
        // The caller receives the item with RESULT_OK, and the screen closes at once.
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    private void refresh(NumberTypeUnitListOfCheckedEntity unitOfCheckEntity) {
        CommonQueryEntity paramEntity = new CommonQueryEntity();
        paramEntity.CID = AuditApp.LoginUser.CID;
        // The unit's UnitID is carried in the generic Id field of the query entity, next to the
        // company id.
        paramEntity.Id = unitOfCheckEntity.UnitID;

        new DataAnalyseService(this).GetNumberTypeCheckItemOfChecked(
                new HttpRequestCallback(this, "正在获取已检数值项目列表，请稍候") {

                    @Override
                    public void processData(String jsonStr) {
                        // Dismissed first so the progress dialog closes whatever the outcome.
                        dialog.dismiss();
                        Context context = WeakActivity.get();
                        AndroidResult result = JsonHelper.toObject(jsonStr, AndroidResult.class);
                        // A failed state shows the server message and binds nothing, leaving the
                        // list empty.
                        if (!result.State) {
                            WidgetHelper.showLongMsg(context, result.Msg);
                        } else {
                            // The TypeToken keeps the element type so Gson builds
                            // NumberTypeCheckItemOfCheckedEntity objects rather than generic maps.
                            Type type = new TypeToken<ArrayList<NumberTypeCheckItemOfCheckedEntity>>() {
                            }.getType();
                            ArrayList<NumberTypeCheckItemOfCheckedEntity> entities =
                                    JsonHelper.toObject(result.Json, type);
                            bindData(entities);
                        }
                    }
                }, paramEntity);
    }


    /**
     * Needs lv, set in initCtrl, and replaces any adapter bound before.
     */
    private void bindData(ArrayList<NumberTypeCheckItemOfCheckedEntity> datas) {
        TyListAdapter<NumberTypeCheckItemOfCheckedEntity> adapter = new TyListAdapter<NumberTypeCheckItemOfCheckedEntity>(
                this, R.layout.item_number_type_check_item, datas,
                new AdapterItemView<NumberTypeCheckItemOfCheckedEntity>() {

                    @Override
                    public void updateData(View view, int position,
                                           NumberTypeCheckItemOfCheckedEntity data) {
                        TextView tv_item_name = (TextView) view.findViewById(R.id.tv_item_name);
                        TextView tv_item_type = (TextView) view.findViewById(R.id.tv_item_type);
                        TextView tv_item_category = (TextView) view.findViewById(R.id.tv_item_category);
                        TextView tv_CtrlMin_CtrlMax = (TextView) view.findViewById(R.id.tv_CtrlMin_CtrlMax);

                        tv_item_name.setText(data.ItemName);
                        // Only ItemType 0 gets the simple label; every other value, for example 1
                        // or 2, is shown with the parameter label.
                        tv_item_type.setText(data.ItemType == 0 ? "简单" : "参数");
                        tv_item_category.setText(data.CatName);
                        // The control limits are turned to text by string concatenation and joined
                        // with a single hyphen and no spaces.
                        tv_CtrlMin_CtrlMax.setText(data.CtrlMin + "-" + data.CtrlMax);
                    }
                });
        lv.setAdapter(adapter);
    }

}
