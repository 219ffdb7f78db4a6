/*
 * Plots the recorded values of one numeric check item as a line chart over a chosen period. The
 * user picks a unit and then an item through two picker activities. Each result comes back as JSON
 * in onActivityResult, and the parsed entity is stored as the tag of tv_unit_name or
 * tv_check_item. Those tags are the only selection state: the item picker needs the unit tag, and
 * the period tabs need the item tag. A tab change or a new item calls initDataEx, whose callback
 * passes the parsed values to initItemValueChart.
 */
package com.ixrelio.auditcloud.client.android.chart;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.reflect.TypeToken;
import com.jnj.widget.JnjActivityBase;
import com.ixrelio.auditcloud.R;
import com.ixrelio.auditcloud.activity.RequestCode;
import com.ixrelio.auditcloud.client.android.chart.markview.ChartMarkerView;
import com.ixrelio.auditcloud.client.android.listbox.NumberTypeCheckItemListActivity;
import com.ixrelio.auditcloud.client.android.listbox.NumberTypeUnitListOfCheckedActivity;
import com.ixrelio.auditcloud.common.AuditApp;
import com.ixrelio.auditcloud.service.DataAnalyseService;
import com.ixrelio.auditcloud.service.model.ChartFragmentParameter;
import com.ixrelio.auditcloud.service.model.NumberTypeCheckItemOfCheckedEntity;
import com.ixrelio.auditcloud.service.model.NumberTypeItemValueEntity;
import com.ixrelio.auditcloud.service.model.NumberTypeUnitListOfCheckedEntity;
import com.ixrelio.common.JsonHelper;
import com.ixrelio.common.StringUtils;
import com.ixrelio.common.WidgetHelper;
import com.ixrelio.entity.AndroidResult;
import com.ixrelio.http.HttpRequestCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 数值项目分析
 */

public class ItemAnalysis extends JnjActivityBase implements View.OnClickListener{

    TabLayout tabLayout;
    /**
     * The tags of these views hold the selected NumberTypeUnitListOfCheckedEntity and
     * NumberTypeCheckItemOfCheckedEntity; null means nothing is chosen yet.
     */
    private TextView tv_unit_name,tv_check_item;
    //线性图
    LineChart chart_line1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_analysis);
        setTitle("数值项目分析");
        showForwardView(false);
    }

    @Override
    protected void initCtrl() {
        tv_unit_name=(TextView) this.findViewById(R.id.tv_unit_name);
        tv_unit_name.setOnClickListener(this);

        tv_check_item=(TextView) this.findViewById(R.id.tv_check_item);
        tv_check_item.setOnClickListener(this);

        //线性图
        chart_line1=(LineChart)findViewById(R.id.chart_line1);

        tabLayout=findViewById(R.id.tabLayout);
        // The listener is registered before the tabs are added, so adding the first tab, which
        // selects it, already runs onTabSelected. At that point no item is tagged, so it only
        // clears the chart.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                String str=tab.getText().toString();
                int period=0;
                 // The period code comes from the tab text rather than its tag; text that matches
                 // no case keeps code 0, the week period.
                 switch (str){
                     case "周":
                         period=0;
                         break;
                     case "月":
                         period=1;
                         break;
                     case "季度":
                         period=2;
                         break;
                     case "年":
                         period=3;
                         break;
                 }

                // Without a chosen item there is nothing to request, so the chart is emptied
                // instead.
                Object itemObject=tv_check_item.getTag();
                if (itemObject == null) {
                    chart_line1.clear();
                    return;
                }
                NumberTypeCheckItemOfCheckedEntity checkItemOfChecked=(NumberTypeCheckItemOfCheckedEntity)itemObject;
                initDataEx(period,checkItemOfChecked.ItemID);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        tabLayout.addTab(tabLayout.newTab().setText("周").setTag(0));
        tabLayout.addTab(tabLayout.newTab().setText("月").setTag(1));
        tabLayout.addTab(tabLayout.newTab().setText("季度").setTag(2));
        tabLayout.addTab(tabLayout.newTab().setText("年").setTag(3));

    }

    /**
     * Sends the logged-in user's CID, the period code (0 to 3) and the item id; the unit selection
     * is not part of the request. The reply is handled asynchronously: on a false State its Msg is
     * shown and the chart keeps its current content.
     */
    private void initDataEx(int period, String ItemID) {
        ChartFragmentParameter parameter = new ChartFragmentParameter(AuditApp.LoginUser.CID,period,ItemID);
        DataAnalyseService service = new DataAnalyseService(this);
        service.GetNumberTypeItemValueList(new HttpRequestCallback(this) {
            @Override
            public void processData(String result) {
                AndroidResult ar = JsonHelper.toObject(result, AndroidResult.class);
                if (!ar.State) {
                    WidgetHelper.showShortMsg(ItemAnalysis.this, ar.Msg);
                    return;
                }

                // Gson needs a TypeToken to recover the element type of the generic ArrayList,
                // which erasure otherwise loses.
                Type type = new TypeToken<ArrayList<NumberTypeItemValueEntity>>() {
                }.getType();
                ArrayList<NumberTypeItemValueEntity> dataList = JsonHelper.toObject(ar.Json, type);
                initItemValueChart(dataList);
            }
        }, parameter);
    }

    /**
     * Builds one line with the list position as x and CheckValue as y, so point i in the chart is
     * dataList.get(i), the same list handed to the marker. Both axes are then fitted tightly to
     * the data.
     */
    private void initItemValueChart(ArrayList<NumberTypeItemValueEntity> dataList) {
        ArrayList<String> xLabels = new ArrayList<>();

        ArrayList<Entry> entries = new ArrayList<>();
        float maxValue=0,minValue=0;
        // Min and max start from the first value, not from zero, so the y axis hugs the data. With
        // values 3.2, 5.0 and 4.1, min ends at 3.2 and max at 5.0. With an empty list both stay 0.
        if(dataList.size()>0){
            maxValue=dataList.get(0).CheckValue;
            minValue=maxValue;
        }
        for (int i = 0; i < dataList.size(); i++) {
            NumberTypeItemValueEntity itemValueEntity = dataList.get(i);
            xLabels.add(String.valueOf(itemValueEntity.ItemNo));
            float value = itemValueEntity.CheckValue;
            if (maxValue < value)
                maxValue = value;
            if (minValue > value)
                minValue = value;
            entries.add(new Entry(i, value));
        }

        LineDataSet set1;
        set1 = new LineDataSet(entries, "");

        //设置线条颜色
        set1.setColor(ContextCompat.getColor(this, R.color.green));

        LineData data = new LineData();
        data.addDataSet(set1);
        data.setDrawValues(false);
//可通过ValueFormatter实现圆点上显示数据的动作
        data.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return super.getFormattedValue(value);
            }
        });
        chart_line1.setData(data);
        Description description = chart_line1.getDescription();
        description.setEnabled(false);

        ChartMarkerView mv = new ChartMarkerView(this,  dataList);
        chart_line1.setMarker(mv);


        //x轴坐标设置
        XAxis xAxis = chart_line1.getXAxis();
        xAxis.setCenterAxisLabels(false);
        xAxis.setDrawGridLines(false);//去除表格线
        xAxis.setAxisMinimum(0f);//起始位置线性（点）

        // With 3 points the x range is 0 to 2, which puts the first and last points on the chart
        // edges; an empty list gives a maximum of -1.
        xAxis.setAxisMaximum(xLabels.size()-1);//结束位置
        xAxis.setLabelCount(4,false);//多少个日期标记

        xAxis.setGranularity(1f);//设置时间的间隔
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);//时间显示的位置


        //y轴坐标
        YAxis axisLeft = chart_line1.getAxisLeft();
        // The y range is exactly min to max, so with the example above the three labels read 3.2,
        // 4.1 and 5.0 through the one-decimal formatter.
        axisLeft.setAxisMinimum(minValue);
        axisLeft.setAxisMaximum(maxValue);
        axisLeft.setLabelCount(3);
        axisLeft.setDrawLabels(true);//是否显示坐标数值
        axisLeft.setDrawAxisLine(true);//显示坐标轴线
        axisLeft.setDrawGridLines(true);//显示网格线
        axisLeft.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return String.format("%.1f",value);
            }
        });

        axisLeft.setEnabled(true);
        YAxis axisRight = chart_line1.getAxisRight();
        axisRight.setEnabled(false);//不显示右边坐标


        //设置动画
        chart_line1.animateXY(3000,3000);
        //设置无数据显示的内容
        chart_line1.setNoDataText("数据为空");
        //刷新显示
        chart_line1.invalidate();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, such as a cancelled picker, are ignored here and never
        // reach the base class.
        if (resultCode == RESULT_OK)
        {
            switch (requestCode)
            {
                case RequestCode.audit_unit:
                {
                    String json=data.getStringExtra("JsonStr");
                    if (StringUtils.isEmpty(json))
                        return;
                    NumberTypeUnitListOfCheckedEntity unitOfCheckedEntity=JsonHelper.toObject(json,NumberTypeUnitListOfCheckedEntity.class);;
                    tv_unit_name.setText(unitOfCheckedEntity.UnitName);
                    tv_unit_name.setTag(unitOfCheckedEntity);

                    // A new unit clears the chosen item, because the item picker was opened with
                    // the previous unit's JSON.
                    tv_check_item.setText("");
                    tv_check_item.setTag(null);
                }
                break;

                case RequestCode.check_item:
                {
                    String json=data.getStringExtra("JsonStr");
                    if (StringUtils.isEmpty(json))
                        return;
                    NumberTypeCheckItemOfCheckedEntity itemOfCheckedEntity=JsonHelper.toObject(json,NumberTypeCheckItemOfCheckedEntity.class);;
                    tv_check_item.setText(itemOfCheckedEntity.ItemName);
                    tv_check_item.setTag(itemOfCheckedEntity);

                    // If the week tab is already selected, select() only fires the empty reselect
                    // callback, so the explicit load below fetches the data. If another tab was
                    // selected, onTabSelected also loads period 0, because the item tag is already
                    // set above.
                    TabLayout.Tab tab=tabLayout.getTabAt(0);
                    tab.select();
                    chart_line1.clear();
                    initDataEx(0,itemOfCheckedEntity.ItemID);
                }
                break;

                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.tv_unit_name:
            {
                WidgetHelper.show(this, NumberTypeUnitListOfCheckedActivity.class,RequestCode.audit_unit);
            }
            break;
            case R.id.tv_check_item:
            {
                // The item list depends on a unit, so the picker is refused until a unit tag
                // exists.
                Object unitObj=tv_unit_name.getTag();
                if (unitObj==null)
                {
                    WidgetHelper.showShortMsg(this, "未选中任何单元，不能执行项目选择。");
                    return;
                }
                // The stored unit entity is serialized back to JSON and passed to the picker along
                // with the check_item request code.
                WidgetHelper.show(this, NumberTypeCheckItemListActivity.class,JsonHelper.toJson(unitObj),RequestCode.check_item);
            }
            break;
            case R.id.iv_backward:
            {
                finish();
            }
            break;
        }

    }

    @Override
    protected void initData() {

    }
}
