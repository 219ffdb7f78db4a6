/*
 * Shows a task dashboard for the logged-in user's CID with three parts: four counts for today or
 * yesterday, a stacked bar chart for the last seven days or last month, and a line of the daily
 * unchecked rate over last month. Each radio group's listener starts a request through
 * DataAnalyseService. Its callback unwraps an AndroidResult, shows Msg when State is false, and
 * otherwise parses Json into TaskSummaryEntity data for an init method. The count views and
 * mBarChart are each shared by two options, so those four callbacks drop replies for an option
 * that is no longer checked, and each bar fill sets axes, formatter and marker again. initView
 * assigns mBarChart and mLineChart1 before it starts the requests that draw into them.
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
import com.ixrelio.auditcloud.service.model.TaskSummaryEntity;
import com.ixrelio.common.JsonHelper;
import com.ixrelio.common.WidgetHelper;
import com.ixrelio.entity.AndroidResult;
import com.ixrelio.http.HttpRequestCallback;

import java.lang.reflect.Type;
import java.text.NumberFormat;
import java.util.ArrayList;

/**
 * 任务分析
 */
public class TaskAnalysisActivity extends AppCompatActivity implements View.OnClickListener {

    /* 标题 */
    TextView tv_toolbar_title;
    /* 返回按钮 */
    ImageView iv_backward;

    /* 报表时间类型:今天、昨天 */
    RadioGroup rg_DateType;

    /* 任务数量 */
    TextView tv_TaskQtyByAll;
    /* 未检数量 */
    TextView tv_TaskQtyByUnCheck;
    /* 已检数量 */
    TextView tv_TaskQtyByChecked;
    /* 异常数量 */
    TextView tv_TaskQtyByError;

    /* 柱状图 */
    BarChart mBarChart;

    /* 相应曲线图-->只支持显示抽检7天和30天的数据 */
    RadioGroup rg_LineChart_DataType;
    TextView tv_month_more, tv_more;

    LineChart mLineChart1;

    /* 页面加载 */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, since every findViewById there looks up views in
        // it.
        setContentView(R.layout.activity_task_analysis);

        initView();
    }

    private void initView() {
        tv_toolbar_title = findViewById(R.id.tv_toolbar_title);
        tv_toolbar_title.setText(R.string.app_title_task_analysis);
        iv_backward = findViewById(R.id.iv_backward);
        // The activity itself is the click listener; onClick dispatches on the view id.
        iv_backward.setOnClickListener(this);

        /* 报表时间类型:今天、昨天 */
        rg_DateType = findViewById(R.id.rg_DateType);
        // The lambda's i is the newly checked button id; any other id falls through the switch and
        // starts no request.
        rg_DateType.setOnCheckedChangeListener((radioGroup, i) -> {
            switch (i) {
                /* 今日 */
                case R.id.rb_DateType_Today:
                    getTodayReportDataByTaskQty();
                    break;
                /* 昨日 */
                case R.id.rb_DateType_Yesterday:
                    getYesterdayReportDataByTaskQty();
                    break;
            }
        });

        /* 相应曲线图-->只支持显示抽检7天和30天的数据 */
        rg_LineChart_DataType = findViewById(R.id.rg_LineChart_DataType);
        // Both options draw into the same mBarChart, not the line chart; the line chart is loaded
        // only once, at the end of initView.
        rg_LineChart_DataType.setOnCheckedChangeListener((radioGroup, i) -> {
            switch (i) {
                // 近7天
                case R.id.rb_LineChart_Last7days:
                    GetTaskSummaryByLastWeek();
                    break;
                // 上月
                case R.id.rb_LineChart_LastTheMonth:
                    GetTaskSummaryByLastMonth();
                    break;

            }
        });

        /* 任务数量 */
        tv_TaskQtyByAll = findViewById(R.id.tv_TaskQtyByAll);
        /* 未检数量 */
        tv_TaskQtyByUnCheck = findViewById(R.id.tv_TaskQtyByUnCheck);
        /* 已检数量 */
        tv_TaskQtyByChecked = findViewById(R.id.tv_TaskQtyByChecked);
        /* 异常数量 */
        tv_TaskQtyByError = findViewById(R.id.tv_TaskQtyByError);

        // Both links go through onClick: tv_month_more opens the last-month list, while tv_more
        // depends on which bar chart option is checked.
        tv_month_more = findViewById(R.id.tv_month_more);
        tv_month_more.setOnClickListener(this);

        tv_more = findViewById(R.id.tv_more);
        tv_more.setOnClickListener(this);

        // Assigned before the checks below, because checking the seven-day option starts the
        // request whose reply draws into this chart.
        mBarChart = findViewById(R.id.barchart1);
        // Checking after the listener is attached lets the listener start the first count request;
        // RadioGroup notifies only when the checked id changes, so the layout must leave this
        // group unchecked for that first load to run.
        rg_DateType.check(R.id.rb_DateType_Today);

        // The same pattern for the bar chart: this check starts the seven-day request.
        rg_LineChart_DataType.check(R.id.rb_LineChart_Last7days);
        mLineChart1 = findViewById(R.id.linechart2);

        // The unchecked-rate line has no option to switch, so it is requested once here, after
        // mLineChart1 is assigned.
        GetUncheckRateByLastMonth();
    }

    /* -------昨日统计查询------- */
    private void getYesterdayReportDataByTaskQty() {

        // The query carries only the company id; the day is chosen by which service method is
        // called, not by a field.
        CommonQueryEntity entity = new CommonQueryEntity();
        entity.CID = AuditApp.LoginUser.CID;

        DataAnalyseService service = new DataAnalyseService(this);

        service.GetYesterdayReportDataByTaskQty(
                new HttpRequestCallback(this) {
                    @Override
                    public void processData(String json) {
                        // 反序列化
                        AndroidResult result = JsonHelper.toObject(json, AndroidResult.class);
                        // On a failed result the server message is shown and nothing is redrawn,
                        // so the previous counts stay on screen.
                        if (!result.State) {
                            WidgetHelper.showShortMsg(TaskAnalysisActivity.this, result.Msg);
                            return;
                        }
                        // A reply for an option no longer checked is dropped.
                        if (rg_DateType.getCheckedRadioButtonId() != R.id.rb_DateType_Yesterday) {
                            return;
                        }
                        // The payload in result.Json is parsed a second time into one summary
                        // object.
                        TaskSummaryEntity entity = JsonHelper.toObject(result.Json, TaskSummaryEntity.class);

                        // 初始化数据
                        initYesterdayReportData(entity);
                    }
                }, entity);
    }

    /**
     * Today and yesterday fill the same four views; only the reply for the checked day gets here.
     */
    private void initYesterdayReportData(TaskSummaryEntity entity) {

        /* 任务数量 */
        tv_TaskQtyByAll.setText(String.valueOf(entity.TaskQty));
        /* 未检数量 */
        tv_TaskQtyByUnCheck.setText(String.valueOf(entity.UnCheckTaskQty));
        /* 已检数量 */
        tv_TaskQtyByChecked.setText(String.valueOf(entity.CheckTaskQty));
        /* 异常数量 */
        tv_TaskQtyByError.setText(String.valueOf(entity.ErrorTaskQty));
    }

    /* ---------今日统计查询------------ */
    private void getTodayReportDataByTaskQty() {
        // 查询数据
        CommonQueryEntity entity = new CommonQueryEntity();
        entity.CID = AuditApp.LoginUser.CID;

        DataAnalyseService service = new DataAnalyseService(this);

        // Mirrors the yesterday request; only the service method and the option id the reply is
        // checked against differ.
        service.GetTodayReportDataByTaskQty(
                new HttpRequestCallback(this) {
                    @Override
                    public void processData(String json) {
                        // 反序列化
                        AndroidResult result = JsonHelper.toObject(json, AndroidResult.class);
                        if (!result.State) {
                            WidgetHelper.showShortMsg(TaskAnalysisActivity.this, result.Msg);
                            return;
                        }
                        // A reply for an option no longer checked is dropped.
                        if (rg_DateType.getCheckedRadioButtonId() != R.id.rb_DateType_Today) {
                            return;
                        }
                        TaskSummaryEntity entity = JsonHelper.toObject(result.Json, TaskSummaryEntity.class);

                        // 初始化数据
                        initTodayReportData(entity);
                    }
                }, entity);
    }

    /**
     * Writes the four totals through String.valueOf, so a count of 12 shows as "12"; the body
     * matches initYesterdayReportData.
     */
    private void initTodayReportData(TaskSummaryEntity entity) {

        /* 任务数量 */
        tv_TaskQtyByAll.setText(String.valueOf(entity.TaskQty));
        /* 未检数量 */
        tv_TaskQtyByUnCheck.setText(String.valueOf(entity.UnCheckTaskQty));
        /* 已检数量 */
        tv_TaskQtyByChecked.setText(String.valueOf(entity.CheckTaskQty));
        /* 异常数量 */
        tv_TaskQtyByError.setText(String.valueOf(entity.ErrorTaskQty));
    }

    /* -----------------曲线图----------------- */
    /* 曲线图 */
    private void GetUncheckRateByLastMonth() {
        // Fetches the same last-month series as the bar chart's month option, but for the line
        // chart. It checks no option, because nothing else can claim this chart.
        CommonQueryEntity entity = new CommonQueryEntity();
        entity.CID = AuditApp.LoginUser.CID;
        DataAnalyseService service = new DataAnalyseService(this);
        service.GetTaskSummaryByLastMonth(
                new HttpRequestCallback(this) {
                    @Override
                    public void processData(String json) {
                        // 反序列化
                        AndroidResult result = JsonHelper.toObject(json, AndroidResult.class);
                        if (!result.State) {
                            WidgetHelper.showShortMsg(TaskAnalysisActivity.this, result.Msg);
                            return;
                        }
                        // The TypeToken captures the generic ArrayList<TaskSummaryEntity> type so
                        // Gson builds entity objects instead of untyped maps.
                        Type type = new TypeToken<ArrayList<TaskSummaryEntity>>() {
                        }.getType();
                        ArrayList<TaskSummaryEntity> entityList = JsonHelper.toObject(result.Json, type);

                        // 初始化到界面
                        initUncheckRateByLastMonth(entityList);
                    }
                }, entity);
    }

    /* 初始化曲线图*/
    private void initUncheckRateByLastMonth(ArrayList<TaskSummaryEntity> entityList) {

        // Labels are added in entry order, so the entry at x position i maps to label i for both
        // the formatter and the marker.
        ArrayList<String> xValues = new ArrayList<>();
        ArrayList<Entry> yValues = new ArrayList<>();
        // maxValue starts at 0 and ends as the highest daily rate; rates are never negative, so 0
        // is also the floor.
        float maxValue = 0;
        int i = 0;
        for (TaskSummaryEntity entity : entityList) {
            // x坐标标签
            xValues.add(entity.BizDateStr);
            // y坐标：未检率
            float uncheckedRate = 0;
            // A day with no tasks counts as a 0 rate instead of dividing by zero.
            if (entity.TaskQty == 0) {
                uncheckedRate = 0;
            } else {
                // Multiplying by 1.0f forces float division: 3 unchecked out of 12 tasks gives
                // 0.25 rather than integer 0.
                uncheckedRate = entity.UnCheckTaskQty * 1.0f / entity.TaskQty;
            }
            if (maxValue < uncheckedRate) {
                maxValue = uncheckedRate;
            }
            // x is the list position starting at 0, so 30 days put the points at 0 through 29,
            // matching the axis range set below.
            yValues.add(new Entry(i, uncheckedRate));
            i++;
        }

        // 数据集
        LineDataSet dataSet = new LineDataSet(yValues, "未检率");
        dataSet.setColor(ContextCompat.getColor(this, R.color.red));

        LineData lineData = new LineData();
        lineData.addDataSet(dataSet);
        lineData.setDrawValues(false);
        mLineChart1.setData(lineData);

        // 禁用描述文本
        mLineChart1.getDescription().setEnabled(false);
        // The formatter receives the label array so an x position can be shown as its date; the
        // same instance serves both the axis labels and the marker.
        LastMonthValueFormatter lastMonthValueFormatter = new LastMonthValueFormatter(mLineChart1, xValues.toArray(new String[0]));
        LastMonthXYMarkerView lastMonthXYMarkerView = new LastMonthXYMarkerView(this, lastMonthValueFormatter);
        mLineChart1.setMarker(lastMonthXYMarkerView);

        // X轴设置
        XAxis xAxis = mLineChart1.getXAxis();
        // x轴标签格式化
        xAxis.setValueFormatter(lastMonthValueFormatter);
        // x轴两端间隔明显大于其它点间隔
        xAxis.setCenterAxisLabels(false);
        xAxis.setDrawGridLines(false);
        // 设置最小的刻度值
        xAxis.setAxisMinimum(0);
        // 设置最大的刻度值（最后一个点的位置）
        xAxis.setAxisMaximum(xValues.size() - 1);
        // 设置标签数量，不要强制绘制
        xAxis.setLabelCount(4, false);

        // Granularity 1 keeps axis labels on whole positions, so no label falls between two days.
        xAxis.setGranularity(1);

        // 设置 X轴显示的位置
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        // Y轴设置
        YAxis yleft = mLineChart1.getAxisLeft();
        yleft.setAxisMinimum(0);        // 设置最小值
        // The top of the axis is the highest rate, not 100%: a peak of 0.25 makes the axis run
        // from 0 to 25%. If every day is 0, both ends are 0.
        yleft.setAxisMaximum(maxValue);        // 设置最大值
        yleft.setLabelCount(3);       // 设置标签数量
        // Labels are spaced at least 0.05 apart, that is, five percentage points.
        yleft.setGranularity(0.05f);

        yleft.setDrawLabels(true);      // 显示标签
        yleft.setDrawAxisLine(true);    // 是否画线

        yleft.setValueFormatter(new ValueFormatter() {
            // 格式化规则
            @Override
            public String getFormattedValue(float value) {
                // 创建百分比格式器
                NumberFormat percentFormat = NumberFormat.getPercentInstance();

                // 设置百分比格式保留的小数位数
                percentFormat.setMinimumFractionDigits(0);


                // Zero prints as a bare "0"; other values go through the percent format, which
                // scales by 100, so 0.25 prints as "25%".
                return value == 0 ? "0" : percentFormat.format(value);
            }
        });

        yleft.setEnabled(true);

        // 禁用右侧Y轴
        YAxis yright = mLineChart1.getAxisRight();
        // Only the left axis carries labels, so the right one is turned off.
        yright.setEnabled(false);

        // 完成时刷新一下
        mLineChart1.invalidate();
    }

    /* 上周趋势分析 */
    private void GetTaskSummaryByLastWeek() {
        // Query and callback match the month option except for the service method and the option
        // id tested.
        CommonQueryEntity entity = new CommonQueryEntity();
        entity.CID = AuditApp.LoginUser.CID;
        DataAnalyseService service = new DataAnalyseService(this);
        service.GetTaskSummaryByLastWeek(
                new HttpRequestCallback(this) {
                    @Override
                    public void processData(String json) {
                        // 反序列化
                        AndroidResult result = JsonHelper.toObject(json, AndroidResult.class);
                        if (!result.State) {
                            WidgetHelper.showShortMsg(TaskAnalysisActivity.this, result.Msg);
                            return;
                        }
                        // A reply for an option no longer checked is dropped.
                        if (rg_LineChart_DataType.getCheckedRadioButtonId() != R.id.rb_LineChart_Last7days) {
                            return;
                        }
                        Type type = new TypeToken<ArrayList<TaskSummaryEntity>>() {
                        }.getType();
                        ArrayList<TaskSummaryEntity> taskSummaryEntities = JsonHelper.toObject(result.Json, type);

                        // 初始化到界面
                        initWeekReportData(taskSummaryEntities);
                    }
                }, entity);
    }

    /* 初始化上周数据到柱状图 */
    private void initWeekReportData(ArrayList<TaskSummaryEntity> entityList) {
        // maxValue collects the largest total task count; it later sets both ends of the symmetric
        // y axis.
        int maxValue = 0;
        ArrayList<String> xValueList = new ArrayList<>();
        ArrayList<BarEntry> yValueList = new ArrayList<>();
        ArrayList<BarEntry> yValueList2 = new ArrayList<>();

        // i starts at 1, so entries begin at x=1 like the axis minimum; groupBars below assigns
        // each group's x from that same start anyway.
        for (int i = 1; i <= entityList.size(); i++) {
            TaskSummaryEntity entity = entityList.get(i - 1);
            xValueList.add(entity.WeekName);
            if (maxValue < entity.TaskQty) {
                maxValue = entity.TaskQty;
            }

            // 正值在轴上方、负值在轴下方
            yValueList.add(new BarEntry(i, new float[]
                    {entity.CheckTaskQty, entity.UnCheckTaskQty * (-1)}));

            // The second stack splits the checked tasks into qualified (checked minus errors)
            // above the axis and errors below. For example, 7 checked, 3 unchecked and 2 errors
            // give set1 {7, -3} and set2 {5, -2}.
            yValueList2.add(new BarEntry(i, new float[]
                    {entity.CheckTaskQty - entity.ErrorTaskQty, entity.ErrorTaskQty * (-1)}));

        }
        // The set labels are empty; each color is named through setStackLabels instead.
        String label = "";
        BarDataSet set1 = new BarDataSet(yValueList, label);
        // Colors pair with stack values by index: the first color for the part above the axis, the
        // second for the negated part.
        set1.setColors(new int[]{ContextCompat.getColor(this, R.color.green), ContextCompat.getColor(this, R.color.orange)});
        set1.setStackLabels(new String[]{"已检", "未检"});

        BarDataSet set2 = new BarDataSet(yValueList2, label);
        set2.setColors(new int[]{ContextCompat.getColor(this, R.color.darkblue), ContextCompat.getColor(this, R.color.red)});
        set2.setStackLabels(new String[]{"合格", "异常"});

        BarData data = new BarData();
        data.addDataSet(set1);
        data.addDataSet(set2);
        data.setDrawValues(true);   // 柱上显示数字
        // Drawn numbers show magnitudes, so a negated count below the axis such as -3 prints as
        // "3".
        data.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // 如果等于零，说明为0，数据在下面就可以，不在柱显示
                return value == 0 ? "" : String.format("%s", (int) Math.abs(value));
            }
        });

        // 设置条形图 所有条都为一个分组
        mBarChart.setData(data);

        // 设置条形图的宽度 要和前面设置的间距匹配，不然显示不全
        data.setBarWidth(0.45f);
        // With two sets, bar width 0.45, bar space 0 and group space 0.1, each group is 2 × 0.45 +
        // 0.1 = 1.0 wide. Groups therefore start at 1, 2, 3 and so on, and each day fills one x
        // unit.
        data.groupBars(1f, 0.1f, 0f); // 柱分组

        // X轴设置
        XAxis xAxis = mBarChart.getXAxis();
        // Axis labels come from the WeekName list built above, in entry order.
        xAxis.setValueFormatter(new WeekValueFormatter(mBarChart, xValueList.toArray(new String[0])));
        xAxis.setDrawGridLines(false);
        // x轴两端间隔明显大于其它点间隔
        xAxis.setCenterAxisLabels(true);
        // Seven one-unit groups starting at 1 end at 8, so this fixed range fits exactly seven
        // entries.
        xAxis.setAxisMaximum(8);        // 设置结束柱距离结束位置 （比如：有4个柱子，则为3）
        xAxis.setAxisMinimum(1);        // 设置起始距离左边位置 需加0.5个间距，因为柱默认是从0.5位置开始写
        // 设置标签数量，不要强制绘制
        xAxis.setLabelCount(7, false);

        // 设置 X轴显示的位置
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        // 设置X轴标签上的间隔
        xAxis.setGranularity(1f);

        // 禁用描述文本
        mBarChart.getDescription().setEnabled(false);

        // 触摸
        mBarChart.setTouchEnabled(true);

        mBarChart.setScaleEnabled(false);   //不允许缩放或者放大
        // The week bars have no marker, so the month chart's marker with its date labels goes.
        mBarChart.setMarker(null);

        // Y轴设置
        YAxis yleft = mBarChart.getAxisLeft();
        // The bounds are ±maxValue, the largest total task count: a peak of 10 gives an axis from
        // -10 to 10, with the axis line at 0 between checked and unchecked parts.
        yleft.setAxisMinimum(maxValue * (-1));        // 设置最小值（注意条形图在Y轴会有偏移）
        yleft.setLabelCount(5);       // 设置标签数量
        yleft.setDrawLabels(true);      // 显示标签
        yleft.setAxisMaximum(maxValue);        // 设置最大值（注意条形图在Y轴会有偏移）
        // Granularity 1 keeps y labels on whole task counts.
        yleft.setGranularity(1f);

        // 禁用右侧Y轴
        YAxis yright = mBarChart.getAxisRight();
        yright.setEnabled(false);

        // 左侧Y轴显示
        yleft.setEnabled(true);

        // 完成时刷新一下
        mBarChart.invalidate();
    }

    /* 上月趋势分析 */
    private void GetTaskSummaryByLastMonth() {
        // Same as the week request except for the service method and the option id tested.
        CommonQueryEntity entity = new CommonQueryEntity();
        entity.CID = AuditApp.LoginUser.CID;
        DataAnalyseService service = new DataAnalyseService(this);
        service.GetTaskSummaryByLastMonth(
                new HttpRequestCallback(this) {
                    @Override
                    public void processData(String json) {
                        // 反序列化
                        AndroidResult result = JsonHelper.toObject(json, AndroidResult.class);
                        if (!result.State) {
                            WidgetHelper.showShortMsg(TaskAnalysisActivity.this, result.Msg);
                            return;
                        }
                        // A reply for an option no longer checked is dropped.
                        if (rg_LineChart_DataType.getCheckedRadioButtonId() != R.id.rb_LineChart_LastTheMonth) {
                            return;
                        }
                        Type type = new TypeToken<ArrayList<TaskSummaryEntity>>() {
                        }.getType();
                        ArrayList<TaskSummaryEntity> taskSummaryEntities = JsonHelper.toObject(result.Json, type);

                        // 初始化到界面
                        initTaskSummaryByLastMonth(taskSummaryEntities);
                    }
                }, entity);
    }

    /* 初始化上月数据到柱状图 */
    private void initTaskSummaryByLastMonth(ArrayList<TaskSummaryEntity> entityList) {
        // The month fill clears mBarChart first, dropping whatever data the week option left in
        // it.
        mBarChart.clear();

        int maxValue = 0;
        ArrayList<String> xValueList = new ArrayList<>();
        ArrayList<BarEntry> yValueList = new ArrayList<>();
        ArrayList<BarEntry> yValueList2 = new ArrayList<>();

        // Entries start at x=0 here, but the grouping below moves the groups to start at 1, as in
        // the week chart.
        for (int i = 0; i < entityList.size(); i++) {
            TaskSummaryEntity entity = entityList.get(i);
            xValueList.add(entity.BizDateStr);
            if (maxValue < entity.TaskQty) {
                maxValue = entity.TaskQty;
            }

            // 正值在轴上方、负值在轴下方
            yValueList.add(new BarEntry(i, new float[]
                    {entity.CheckTaskQty, entity.UnCheckTaskQty * (-1)}));

            yValueList2.add(new BarEntry(i, new float[]
                    {entity.CheckTaskQty - entity.ErrorTaskQty, entity.ErrorTaskQty * (-1)}));

        }
        String label = "";
        BarDataSet set1 = new BarDataSet(yValueList, label);
        set1.setColors(new int[]{ContextCompat.getColor(this, R.color.green), ContextCompat.getColor(this, R.color.orange)});
        set1.setStackLabels(new String[]{"已检", "未检"});

        BarDataSet set2 = new BarDataSet(yValueList2, label);
        set2.setColors(new int[]{ContextCompat.getColor(this, R.color.darkblue), ContextCompat.getColor(this, R.color.red)});
        set2.setStackLabels(new String[]{"合格", "异常"});

        BarData data = new BarData();
        data.addDataSet(set1);
        data.addDataSet(set2);
        data.setDrawValues(true);   // 柱上显示数字
        data.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // 如果等于零，说明为0，数据在下面就可以，不在柱显示
                return value == 0 ? "" : String.format("%s", (int) Math.abs(value));
            }
        });

        // 设置条形图 所有条都为一个分组
        mBarChart.setData(data);

        // 设置条形图的宽度 要和前面设置的间距匹配，不然显示不全
        data.setBarWidth(0.45f);
        // Grouping through the chart uses the same layout as the week chart: groups 1.0 wide
        // starting at 1.
        mBarChart.groupBars(1f, 0.1f, 0f); // 柱分组

        // X轴设置
        XAxis xAxis = mBarChart.getXAxis();
        // This one formatter instance labels the axis and also feeds the marker, so both read
        // dates from the same list.
        WeekValueFormatter weekValueFormatter = new WeekValueFormatter(mBarChart, xValueList.toArray(new String[0]));
        xAxis.setValueFormatter(weekValueFormatter);
        xAxis.setDrawGridLines(false);
        // x轴两端间隔明显大于其它点间隔
        xAxis.setCenterAxisLabels(false);
        // n daily groups starting at 1 end at n+1, so 30 days span 1 to 31.
        xAxis.setAxisMaximum(xValueList.size() + 1);        // 设置结束柱距离结束位置
        xAxis.setAxisMinimum(1);        // 设置起始距离左边位置 需加0.5个间距，因为柱默认是从0.5位置开始写
        // 设置标签数量，不要强制绘制
        xAxis.setLabelCount(7, false);

        // 设置 X轴显示的位置
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        // Labels are not centered here, so with granularity 1 they sit on group starts, at most
        // one per day.
        xAxis.setGranularityEnabled(true);

        // 设置X轴标签上的间隔
        xAxis.setGranularity(1f);

        // 禁用描述文本
        mBarChart.getDescription().setEnabled(false);

        // 触摸
        mBarChart.setTouchEnabled(true);

        mBarChart.setScaleEnabled(false);   //不允许缩放或者放大

        XYMarkerView xyMarkerView = new XYMarkerView(this, weekValueFormatter);
        // The marker is bound to this chart so it positions itself within the chart's bounds.
        xyMarkerView.setChartView(mBarChart);
        mBarChart.setMarker(xyMarkerView);

        // Y轴设置
        YAxis yleft = mBarChart.getAxisLeft();
        // Symmetric bounds as in the week chart: ±maxValue, the largest total in the month.
        yleft.setAxisMinimum(maxValue * (-1));        // 设置最小值（注意条形图在Y轴会有偏移）
        yleft.setLabelCount(5);       // 设置标签数量
        yleft.setDrawLabels(true);      // 显示标签
        yleft.setAxisMaximum(maxValue);        // 设置最大值（注意条形图在Y轴会有偏移）
        yleft.setGranularity(1f);

        // 禁用右侧Y轴
        YAxis yright = mBarChart.getAxisRight();
        yright.setEnabled(false);

        // 左侧Y轴显示
        yleft.setEnabled(true);

        // 完成时刷新一下
        mBarChart.invalidate();
    }

    /* 响应按钮控件 */
    @Override
    public void onClick(View view) {
        // Handles the back icon and the two links registered in initView.
        switch (view.getId()) {
            case R.id.iv_backward:
                finish();
                break;

            case R.id.tv_month_more:
                // tv_month_more always opens the last-month list, whichever bar option is checked.
                WidgetHelper.show(this, TaskAnalysisByLastMonthActivity.class);
                break;

            case R.id.tv_more:
                // tv_more follows the current bar chart option; if neither option is checked,
                // nothing opens.
                int checkedID = rg_LineChart_DataType.getCheckedRadioButtonId();
                if (checkedID == R.id.rb_LineChart_Last7days) {
                    WidgetHelper.show(this, TaskAnalysisByLastWeekActivity.class);
                } else if (checkedID == R.id.rb_LineChart_LastTheMonth) {
                    WidgetHelper.show(this, TaskAnalysisByLastMonthActivity.class);
                }
                break;
        }
    }
}
