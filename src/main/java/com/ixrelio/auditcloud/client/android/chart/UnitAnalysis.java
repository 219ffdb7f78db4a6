/*
 * Presents unit statistics fetched from the data-analysis service with the logged-in user's CID.
 * One radio group switches four counters between today's and yesterday's totals. Another switches
 * a single bar chart between weekly and monthly data, drawn with checked counts above zero and
 * unchecked or error counts below. A line chart, loaded once at start, plots the unchecked rate of
 * each monthly entry. Replies arrive asynchronously, and replies driven by a radio option are
 * dropped if that option is no longer checked, so the latest choice stays on screen. The back icon
 * and the two more links leave or open detail screens.
 */
package com.ixrelio.auditcloud.client.android.chart;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.google.gson.reflect.TypeToken;
import com.ixrelio.auditcloud.R;
import com.ixrelio.auditcloud.client.android.chart.markview.LastMonthXYMarkerView;
import com.ixrelio.auditcloud.client.android.chart.markview.XYMarkerView;
import com.ixrelio.auditcloud.client.android.chart.valueformatter.LastMonthValueFormatter;
import com.ixrelio.auditcloud.client.android.chart.valueformatter.WeekValueFormatter;
import com.ixrelio.auditcloud.common.AuditApp;
import com.ixrelio.auditcloud.service.DataAnalyseService;
import com.ixrelio.auditcloud.service.model.CommonQueryEntity;
import com.ixrelio.auditcloud.service.model.TheMonthReportByUnitQtyEntity;
import com.ixrelio.auditcloud.service.model.WeekReportByTaskQtyEntity;
import com.ixrelio.common.JsonHelper;
import com.ixrelio.common.WidgetHelper;
import com.ixrelio.entity.AndroidResult;
import com.ixrelio.http.HttpRequestCallback;

import java.lang.reflect.Type;
import java.text.NumberFormat;
import java.util.ArrayList;

public class UnitAnalysis extends AppCompatActivity implements View.OnClickListener{

    ImageView iv_backward;
    TextView tv_toolbar_title;
    TextView tv_month_more;
    RadioGroup rg_DateType;
    RadioGroup rg_LineChart_DataType;
    /**
     * Counters shared by the today and yesterday options; they are filled by whichever reply
     * passes its radio check.
     */
    TextView tv_UnitQtyByAll;
    TextView tv_UnitQtyByUnCheck;
    TextView tv_UnitQtyByChecked;
    TextView tv_UnitQtyByError;
    /**
     * Line chart for the monthly unchecked rate, written only by initMonthReportData.
     */
    LineChart mLineChart1;
    /**
     * One bar chart shared by the weekly and monthly bar views, so each draw replaces the other's
     * data.
     */
    BarChart mBarChart;
    TextView tv_more;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit_analysis);
        initView();
    }
    /**
     * Looks up views and wires listeners before the default options are selected. check() on a
     * radio group fires its change listener when the selection changes, and that is what sends the
     * first today and weekly requests.
     */
    private void initView(){
        tv_toolbar_title = (TextView) findViewById(R.id.tv_toolbar_title);
        tv_toolbar_title.setText(R.string.app_title_equipment_analysis);
        iv_backward= (ImageView) findViewById(R.id.iv_backward);
        iv_backward.setOnClickListener(this);
        rg_DateType = (RadioGroup) findViewById(R.id.rg_DateType);
        rg_DateType.setOnCheckedChangeListener((radioGroup, i) -> {
            switch (i){
                case R.id.rb_DateType_Today:
                    getTodayReportDataByUnitQty();
                    break;
                case R.id.rb_DateType_Yesterday:
                    getYesterdayReportDataByUnitQty();
                    break;
            }
        });
        rg_LineChart_DataType = (RadioGroup) findViewById(R.id.rg_LineChart_DataType);
        rg_LineChart_DataType.setOnCheckedChangeListener((group, checkedId) ->{
            switch (checkedId){
                case R.id.rb_LineChart_Last7days:
                    getWeekReportDataByUnitQty();
                    break;
                case R.id.rb_LineChart_LastTheMonth:
                    getMonthBarDataByUnitQty();
                    break  ;
            }
        });
        tv_UnitQtyByAll = (TextView) findViewById(R.id.tv_UnitQtyByAll);
        tv_UnitQtyByUnCheck = (TextView) findViewById(R.id.tv_UnitQtyByUnCheck);
        tv_UnitQtyByChecked = (TextView) findViewById(R.id.tv_UnitQtyByChecked);
        tv_UnitQtyByError = (TextView) findViewById(R.id.tv_UnitQtyByError);
        tv_month_more=(TextView) findViewById(R.id.tv_month_more);
        tv_month_more.setOnClickListener(this);
        tv_more=(TextView) findViewById(R.id.tv_more);
        tv_more.setOnClickListener(this);
        mBarChart =findViewById(R.id.barchart1);

        // If the layout already marks these buttons as checked, check() changes nothing and no
        // listener fires, so no initial request would be sent.
        rg_DateType.check(R.id.rb_DateType_Today);
        rg_LineChart_DataType.check(R.id.rb_LineChart_Last7days);

        // Bound after the defaults are set; only the monthly line request issued next uses it.
        mLineChart1 = findViewById(R.id.linechart2) ;

        // This request is not tied to a radio option, so its reply is never dropped; it runs once
        // each time the activity is created.
        getMonthReportDataByUnitQty();
    }

    /**
     * Requests yesterday's unit totals. A failed state shows the server message and leaves the
     * counters unchanged.
     */
    private void getYesterdayReportDataByUnitQty(){
        CommonQueryEntity entity = new CommonQueryEntity();
        entity.CID = AuditApp.LoginUser.CID;
        DataAnalyseService dataAnalyseService = new DataAnalyseService(this);
        dataAnalyseService.GetYesterdayReportDataByUnitQty(new HttpRequestCallback(this) {
            @Override
            public void processData(String data) {
                AndroidResult result = JsonHelper.toObject(data, AndroidResult.class);
                if(!result.State){
                    WidgetHelper.showShortMsg(UnitAnalysis.this, result.Msg);
                    return;
                }
                TheMonthReportByUnitQtyEntity rData = JsonHelper.toObject(result.Json,TheMonthReportByUnitQtyEntity.class);
                // A reply for an option no longer checked is dropped.
                if(rg_DateType.getCheckedRadioButtonId() != R.id.rb_DateType_Yesterday){
                    return;
                }
                initYesterdayReportData(rData);
            }
        }, entity);
    }

    /**
     * Writes the four totals as plain integers into the same views that initTodayReportData fills.
     * The two methods differ only in which reply reaches them.
     */
    private void initYesterdayReportData(TheMonthReportByUnitQtyEntity rData){

        tv_UnitQtyByAll.setText(String.valueOf(rData.UnitQty));
        tv_UnitQtyByUnCheck.setText(String.valueOf(rData.UnCheckUnitQty));
        tv_UnitQtyByChecked.setText(String.valueOf(rData.CheckUnitQty));
        tv_UnitQtyByError.setText(String.valueOf(rData.ErrorUnitQty));
    }

    /**
     * Same request shape as the yesterday one, sent to the today endpoint. Only the radio check in
     * the reply decides whether its totals are shown.
     */
    private void getTodayReportDataByUnitQty(){
        CommonQueryEntity entity = new CommonQueryEntity();
        entity.CID = AuditApp.LoginUser.CID;
        DataAnalyseService dataAnalyseService = new DataAnalyseService(this);
        dataAnalyseService.GetTodayReportDataByUnitQty(new HttpRequestCallback(this) {
            @Override
            public void processData(String data) {
                AndroidResult result = JsonHelper.toObject(data, AndroidResult.class);
                if(!result.State){
                    WidgetHelper.showShortMsg(UnitAnalysis.this, result.Msg);
                    return;
                }
                TheMonthReportByUnitQtyEntity rData = JsonHelper.toObject(result.Json,TheMonthReportByUnitQtyEntity.class);
                // A reply for an option no longer checked is dropped.
                if(rg_DateType.getCheckedRadioButtonId() != R.id.rb_DateType_Today){
                    return;
                }
                initTodayReportData(rData);
            }
        }, entity);
    }
    private void initTodayReportData(TheMonthReportByUnitQtyEntity rData){

        tv_UnitQtyByAll.setText(String.valueOf(rData.UnitQty));
        tv_UnitQtyByUnCheck.setText(String.valueOf(rData.UnCheckUnitQty));
        tv_UnitQtyByChecked.setText(String.valueOf(rData.CheckUnitQty));
        tv_UnitQtyByError.setText(String.valueOf(rData.ErrorUnitQty));
    }

    /**
     * Fetches the weekly list, which the TypeToken lets parse into WeekReportByTaskQtyEntity
     * objects. The reply is dropped unless the seven-day option is still checked.
     */
    private void getWeekReportDataByUnitQty(){
        CommonQueryEntity entity = new CommonQueryEntity();
        entity.CID = AuditApp.LoginUser.CID;
        DataAnalyseService dataAnalyseService = new DataAnalyseService(this);
        dataAnalyseService.GetWeekReportDataByUnitQty(new HttpRequestCallback(this) {
            @Override
            public void processData(String data) {
                AndroidResult result = JsonHelper.toObject(data, AndroidResult.class);
                if(!result.State){
                    WidgetHelper.showShortMsg(UnitAnalysis.this, result.Msg);
                    return;
                }
                Type type = new TypeToken<ArrayList<WeekReportByTaskQtyEntity>>(){}.getType();
                ArrayList<WeekReportByTaskQtyEntity> datas = JsonHelper.toObject(result.Json,type);
                // A reply for an option no longer checked is dropped.
                if(rg_LineChart_DataType.getCheckedRadioButtonId() != R.id.rb_LineChart_Last7days){
                    return;
                }
                initWeekReportData(datas);
            }
        }, entity);
    }
    /**
     * Builds two stacked bar entries per week item and draws them grouped side by side. x starts
     * at 1 here, though groupBars later reassigns the positions. max tracks the largest UnitQty
     * and sets a y range symmetric about zero, so upward and downward stacks share one scale.
     */
    private void initWeekReportData(ArrayList<WeekReportByTaskQtyEntity> datas){
        ArrayList<String> xVals = new ArrayList();
        ArrayList<BarEntry> vals1 = new ArrayList();
        ArrayList<BarEntry> vals2 = new ArrayList();

        int max=0;

        for(int i = 1; i <= datas.size(); ++i) {
            WeekReportByTaskQtyEntity rData= datas.get(i-1);
            xVals.add(rData.WeekName);
            if (max<rData.UnitQty){
                max=rData.UnitQty;
            }
            // Each stack puts checked above zero and unchecked below by negating it: CheckUnitQty
            // 10 and UnCheckUnitQty 3 give a bar from -3 to 10. The second set shows checked minus
            // error above and error below, so with 2 errors it spans -2 to 8.
            vals1.add(new BarEntry(i, new float[]{rData.CheckUnitQty, rData.UnCheckUnitQty*-1}));
            vals2.add(new BarEntry(i, new float[]{rData.CheckUnitQty - rData.ErrorUnitQty, rData.ErrorUnitQty * -1}));

        }


        BarDataSet barDataSet1 = new BarDataSet(vals1, "");
        // Colours apply per stack slot in order: the first colour goes to the upward value and the
        // second to the downward one. The stack labels follow the same order.
        barDataSet1.setColors(new int[]{ContextCompat.getColor(this, R.color.green), ContextCompat.getColor(this, R.color.orange)});

        barDataSet1.setStackLabels(new String[]{"已检", "未检"});

        BarDataSet barDataSet2 =new  BarDataSet(vals2, "");
        barDataSet2.setColors(new int[]{ContextCompat.getColor(this, R.color.darkblue), ContextCompat.getColor(this, R.color.red)});

        barDataSet2.setStackLabels(new String[]{"合格", "异常"});

        // The order in which sets are added fixes their order in each group: the checked/unchecked
        // bar sits left of the passed/error bar.
        BarData barData = new BarData();
        barData.addDataSet(barDataSet1);
        barData.addDataSet(barDataSet2);

        barData.setDrawValues(true);
        // 负值只用于向下绘制，显示时取绝对值，零值不显示
        barData.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return value == 0.0f ? "" : String.format("%s", (int) Math.abs(value));
            }
        });


        mBarChart.setData(barData);
        // These values make each group exactly one x unit wide: 2 × (0.45 + 0.0) + 0.10 = 1.0.
        // Group k therefore spans fromX + k to fromX + k + 1.
        float groupSpace=0.10f; //组间距
        float barSpace=0.0f;  //条形间距
        float barWidth=0.45f;  //条形宽度
        barData.setBarWidth(barWidth);
        // Grouping comes after setBarWidth because groupBars uses the width to place bars.
        // Starting from 1, seven groups fill 1 to 8, which matches the axis range set below.
        barData.groupBars(1f, groupSpace, barSpace);


        XAxis xAxis= mBarChart.getXAxis();
        WeekValueFormatter xValueFormatter=new WeekValueFormatter(mBarChart,xVals.toArray(new String[]{}));


        xAxis.setValueFormatter(xValueFormatter);
        xAxis.setDrawGridLines(false);
        // Labels are centred within each one-unit slot, so a group starting at 1 is labelled at
        // 1.5.
        xAxis.setCenterAxisLabels(true);
        // The fixed range from 1 to 8 holds exactly seven one-unit groups.
        xAxis.setAxisMaximum(8f);

        xAxis.setAxisMinimum(1f);
        xAxis.setLabelCount(7,false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setGranularity(1f);

        mBarChart.getDescription().setEnabled(false);
        mBarChart.setTouchEnabled(true);
        mBarChart.setScaleEnabled(false);
        // The marker is given the same formatter as the axis, so both work from the same label
        // array.
        XYMarkerView mv = new XYMarkerView(UnitAnalysis.this, xValueFormatter);
        mv.setChartView(mBarChart);
        mBarChart.setMarker(mv);

        YAxis yAxis = mBarChart.getAxisLeft();
        // The range is symmetric about zero: with max 12 the axis runs from -12 to 12, leaving as
        // much room below zero as above.
        yAxis.setAxisMinimum(0f-max);

        yAxis.setLabelCount(5);

        yAxis.setDrawLabels(true);

        yAxis.setAxisMaximum(max);
        yAxis.setGranularity(1f);
        mBarChart.getAxisRight().setEnabled(false);
        mBarChart.getAxisLeft().setEnabled(true);

        mBarChart.setNoDataText("数据为空");

        mBarChart.invalidate();

    }

    /**
     * Loads monthly entries for the line chart only. Unlike getMonthBarDataByUnitQty it has no
     * radio check, since no option switches this chart away.
     */
    private void getMonthReportDataByUnitQty(){
        CommonQueryEntity entity = new CommonQueryEntity();
        entity.CID = AuditApp.LoginUser.CID;
        DataAnalyseService dataAnalyseService  = new DataAnalyseService(this);
        dataAnalyseService.GetMonthReportDataByUnitQty(new HttpRequestCallback(this) {
            @Override
            public void processData(String data) {
                AndroidResult result = JsonHelper.toObject(data, AndroidResult.class);
                if(!result.State){
                    WidgetHelper.showShortMsg(UnitAnalysis.this, result.Msg);
                    return;
                }
                Type type = new TypeToken<ArrayList<TheMonthReportByUnitQtyEntity>>(){}.getType();
                ArrayList<TheMonthReportByUnitQtyEntity>datas = JsonHelper.toObject(result.Json, type);
                initMonthReportData(datas);
            }
        }, entity);
    }
    /**
     * Plots one point per entry, with x as the list index and y as the unchecked rate. Rates are
     * fractions, not percents: 3 unchecked of 12 units gives 0.25, which the y formatter shows as
     * 25%.
     */
    private void initMonthReportData(ArrayList<TheMonthReportByUnitQtyEntity>datas){

        ArrayList<String> xVals = new ArrayList();
        ArrayList<Entry> vals = new ArrayList();

        float max=0.0f;
        for(int i = 0; i <datas.size(); ++i) {
            TheMonthReportByUnitQtyEntity rData = datas.get(i);
            xVals.add(rData.BizDateStr);
            float uncheckrate=0.0f;
            // An entry with zero units gets rate 0 instead of a division, which in float
            // arithmetic would yield NaN for that point.
            if (rData.UnitQty==0){
                uncheckrate=0.0f;
            }
            else{
                uncheckrate=rData.UnCheckUnitQty*1.0f/rData.UnitQty;
            }
            if (max<uncheckrate){
                max=uncheckrate;
            }

            vals.add(new Entry(i,  uncheckrate ));
        }


        LineDataSet lineDataSet;

        lineDataSet = new LineDataSet(vals, "未检率");
        lineDataSet.setColor(ContextCompat.getColor(UnitAnalysis.this, R.color.red));
        LineData lineData=new LineData();
        lineData.addDataSet(lineDataSet);
        lineData.setDrawValues(false);
        mLineChart1.setData(lineData);
        mLineChart1.getDescription().setEnabled(false);
        LastMonthValueFormatter xValueFormatter=new LastMonthValueFormatter(mLineChart1,xVals.toArray(new String[]{}));
        LastMonthXYMarkerView mv = new LastMonthXYMarkerView(UnitAnalysis.this, xValueFormatter);


        mLineChart1.setMarker(mv);

        // 自定义x轴
        XAxis xAxis = mLineChart1.getXAxis();
        xAxis.setValueFormatter(xValueFormatter);
        xAxis.setCenterAxisLabels(false);//标签不居中
        xAxis.setDrawGridLines(false);// 不绘制格网线
        xAxis.setAxisMinimum(0);
        // Matches the 0-based x indices, so the first entry sits on the left edge and the last on
        // the right edge.
        xAxis.setAxisMaximum(xVals.size()-1f);
        xAxis.setLabelCount(4,false);
        xAxis.setGranularity(1f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);			// 设置x轴的显示位置

        YAxis yAxis = mLineChart1.getAxisLeft();
        yAxis.setAxisMinimum(0);
        // The top of the scale is the highest rate, so the tallest point touches the top of the
        // chart.
        yAxis.setAxisMaximum(max);
        yAxis.setLabelCount(3);
        // Labels step by no less than 0.05, which is five percentage points.
        yAxis.setGranularity(0.05f);
        yAxis.setDrawLabels(true);
        yAxis.setDrawAxisLine(true);

        yAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // A new percent formatter is built for each label, using the device locale, so
                // 0.25 renders as 25%. An exact zero is shown as a bare 0 without a percent sign.
                NumberFormat percentInstance = NumberFormat.getPercentInstance();
                percentInstance.setMinimumFractionDigits(0);
                return value == 0.0f ? "0" : percentInstance.format(value);
            }
        });

        yAxis.setEnabled(true);
        mLineChart1.getAxisRight().setEnabled(false);

        mLineChart1.setNoDataText("数据为空");

        mLineChart1.invalidate();

    }

    /**
     * Uses the same monthly endpoint as the line chart but feeds the bar chart, and only while the
     * month option is still checked.
     */
    private void getMonthBarDataByUnitQty(){
        CommonQueryEntity entity = new CommonQueryEntity();
        entity.CID = AuditApp.LoginUser.CID;
        DataAnalyseService dataAnalyseService = new DataAnalyseService(this);
        dataAnalyseService.GetMonthReportDataByUnitQty(new HttpRequestCallback(this) {
            @Override
            public void processData(String data) {
                AndroidResult result = JsonHelper.toObject(data, AndroidResult.class);
                if(!result.State){
                    WidgetHelper.showShortMsg(UnitAnalysis.this, result.Msg);
                    return;
                }
                Type type = new TypeToken<ArrayList<TheMonthReportByUnitQtyEntity>>(){}.getType();
                ArrayList<TheMonthReportByUnitQtyEntity> datas = JsonHelper.toObject(result.Json,type);
                // A reply for an option no longer checked is dropped.
                if(rg_LineChart_DataType.getCheckedRadioButtonId() != R.id.rb_LineChart_LastTheMonth){
                    return;
                }
                initMonthBarData(datas);
            }
        }, entity);
    }
    /**
     * Mirrors initWeekReportData for monthly entries, with x starting at 0 and an axis sized to
     * the entry count. The chart is cleared first so the weekly data does not remain while the new
     * data is built.
     */
    private void initMonthBarData(ArrayList<TheMonthReportByUnitQtyEntity> datas){
        mBarChart.clear();
        ArrayList<String> xVals = new ArrayList();
        ArrayList<BarEntry> vals1 = new ArrayList();
        ArrayList<BarEntry> vals2 = new ArrayList();

        int max=0;

        for(int i = 0; i <datas.size(); ++i) {
            TheMonthReportByUnitQtyEntity rData= datas.get(i);
            xVals.add(rData.BizDateStr);
            if (max < rData.UnitQty) {
                max = rData.UnitQty;
            }
            vals1.add(new BarEntry(i, new float[]{rData.CheckUnitQty, rData.UnCheckUnitQty*-1}));
            vals2.add(new BarEntry(i, new float[]{rData.CheckUnitQty - rData.ErrorUnitQty, rData.ErrorUnitQty * -1}));
        }


        BarDataSet barDataSet1 = new BarDataSet(vals1, "");
        barDataSet1.setColors(new int[]{ContextCompat.getColor(this, R.color.green), ContextCompat.getColor(this, R.color.orange)});

        barDataSet1.setStackLabels(new String[]{"已检", "未检"});

        BarDataSet barDataSet2 =new  BarDataSet(vals2, "");
        barDataSet2.setColors(new int[]{ContextCompat.getColor(this, R.color.darkblue), ContextCompat.getColor(this, R.color.red)});

        barDataSet2.setStackLabels(new String[]{"合格", "异常"});

        BarData barData = new BarData();
        barData.addDataSet(barDataSet1);
        barData.addDataSet(barDataSet2);

        barData.setDrawValues(true);
        // 负值只用于向下绘制，显示时取绝对值，零值不显示
        barData.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return value == 0.0f ? "" : String.format("%s", (int) Math.abs(value));
            }
        });

        mBarChart.setData(barData);

        float groupSpace=0.10f; //组间距
        float barSpace=0.0f;  //条形间距
        float barWidth=0.45f;  //条形宽度

       barData.setBarWidth(barWidth);
        // The chart-level groupBars groups the data and also notifies the chart of the change.
        // Starting at 1 with one-unit groups, n entries span 1 to n + 1.
        mBarChart.groupBars(1f, groupSpace, barSpace);


        XAxis xAxis= mBarChart.getXAxis();
        WeekValueFormatter xValueFormatter=new WeekValueFormatter(mBarChart,xVals.toArray(new String[]{}));

        xAxis.setValueFormatter(xValueFormatter);

        xAxis.setDrawGridLines(false);
        // Labels sit at the group starts here rather than centred as in the weekly chart.
        xAxis.setCenterAxisLabels(false);
        // The axis is sized to the entry count so every group fits; 30 entries give an axis from 1
        // to 31.
        xAxis.setAxisMaximum(xVals.size()+1f);
        xAxis.setAxisMinimum(1);
        xAxis.setLabelCount(7,false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setGranularityEnabled(true);
        xAxis.setGranularity(1f);
        mBarChart.getDescription().setEnabled(false);
        mBarChart.setTouchEnabled(true);
        mBarChart.setScaleEnabled(false);
        XYMarkerView mv = new XYMarkerView(UnitAnalysis.this, xValueFormatter);
        mv.setChartView(mBarChart);
        mBarChart.setMarker(mv);
        YAxis yAxis = mBarChart.getAxisLeft();
        yAxis.setAxisMinimum(0f-max);

        yAxis.setLabelCount(5);

        yAxis.setDrawLabels(true);

        yAxis.setAxisMaximum(max);
        yAxis.setGranularity(1f);
        mBarChart.getAxisRight().setEnabled(false);
        mBarChart.getAxisLeft().setEnabled(true);

        mBarChart.setNoDataText("数据为空");

        mBarChart.invalidate();

    }

    /**
     * Back closes the screen. The month link opens the last-month detail, while the general more
     * link opens the detail that matches the range currently chosen in the chart radio group.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_backward:
                finish();
                break;
            case R.id.tv_month_more:
                WidgetHelper.show(this, UnitAnalysisByLastMonthActivity.class);
                break;
            case R.id.tv_more:
                int checkid= rg_LineChart_DataType.getCheckedRadioButtonId();
                switch (checkid){
                    case R.id.rb_LineChart_Last7days:
                        WidgetHelper.show(this, UnitAnalysisByLastWeekActivity.class);
                        break;
                    case R.id.rb_LineChart_LastTheMonth:
                        WidgetHelper.show(this, UnitAnalysisByLastMonthActivity.class);
                        break;
                }
                break;
        }
    }
}
