/*
 * Shows the daily task summary as a pie chart. initCtrl configures the chart's look and legend,
 * and initData calls refresh. refresh requests the pie data for the logged-in user's CID while a
 * progress dialog is shown. The callback parses the AndroidResult envelope and hands the list to
 * setData, which turns each PieChartEntity into a labelled, coloured slice. The chart field must
 * already be set by initCtrl when the response arrives.
 */
package com.ixrelio.auditcloud.client.android.chart;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;

import androidx.core.content.res.ResourcesCompat;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.utils.MPPointF;
import com.google.gson.reflect.TypeToken;
import com.jnj.widget.JnjActivityBase;
import com.ixrelio.auditcloud.R;
import com.ixrelio.auditcloud.common.AuditApp;
import com.ixrelio.auditcloud.entity.PieChartEntity;
import com.ixrelio.auditcloud.service.TaskService;
import com.ixrelio.auditcloud.service.model.CommonQueryEntity;
import com.ixrelio.common.JsonHelper;
import com.ixrelio.common.WidgetHelper;
import com.ixrelio.entity.AndroidResult;
import com.ixrelio.http.HttpRequestCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 每日任务汇总
 */

public class StatisticsReportActivity extends JnjActivityBase {

    private PieChart chart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_statistics_report);
        setTitle(R.string.AppTitle_StatisticsReport);
        showBackwardView(true);
        showForwardView(false);

    }

    @Override
    protected void initCtrl() {
        chart = findViewById(R.id.chart1);

        // Slices are drawn as shares of the total: quantities 3 and 1 show as 75 and 25.
        chart.setUsePercentValues(true);
        chart.getDescription().setEnabled(false);
        chart.setExtraOffsets(5, 10, 5, 5);

        chart.setDragDecelerationFrictionCoef(0.95f);

        SpannableString s = new SpannableString("每日任务汇总");

        // The span end of 6 equals the length of the six-character center text; a shorter text
        // would make setSpan throw, so the index must change with the text.
        s.setSpan(new RelativeSizeSpan(1.7f), 0, 6, 0);

        chart.setCenterText(s);

        chart.setDrawHoleEnabled(true);
        chart.setHoleColor(Color.WHITE);

        chart.setTransparentCircleColor(Color.WHITE);
        chart.setTransparentCircleAlpha(110);

        // Both radii are percentages of the pie radius; the 58 to 61 band is the translucent ring,
        // drawn at alpha 110 of 255.
        chart.setHoleRadius(58f);
        chart.setTransparentCircleRadius(61f);

        chart.setDrawCenterText(true);

        chart.setRotationAngle(0);
        // enable rotation of the chart by touch
        chart.setRotationEnabled(true);
        chart.setHighlightPerTapEnabled(true);

        chart.animateY(1400, Easing.EaseInOutQuad);

        Legend l = chart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setDrawInside(false);
        l.setXEntrySpace(12f);
        l.setYEntrySpace(0f);
        l.setTextSize(12f);
        l.setYOffset(0f);

        // entry label styling
        chart.setEntryLabelColor(Color.WHITE);
        chart.setEntryLabelTextSize(12f);

    }

    @Override
    protected void initData() {
        refresh();
    }

    private void refresh() {
        CommonQueryEntity query = new CommonQueryEntity();
        query.CID = AuditApp.LoginUser.CID;
        TaskService service = new TaskService(this);
        service.GetTaskPieChartByDailyReport(query, new HttpRequestCallback(this, "正在获取数据，请稍候") {
            @Override
            public void processData(String result) {
                // The dialog is dismissed before the State check, so it closes on failures too;
                // the context comes from the callback's weak reference to the activity.
                dialog.dismiss();
                Context context = WeakActivity.get();
                AndroidResult ar = JsonHelper.toObject(result, AndroidResult.class);
                if (!ar.State) {
                    WidgetHelper.showLongMsg(context, ar.Msg);
                    return;
                }

                Type type = new TypeToken<ArrayList<PieChartEntity>>() {
                }.getType();
                List<PieChartEntity> dataList = JsonHelper.toObject(ar.Json, type);
                StatisticsReportActivity.this.setData(dataList);
            }
        });

    }

    /**
     * Builds one slice per entity in list order; an empty list gives a data set with no slices.
     */
    private void setData(List<PieChartEntity> dataList) {
        ArrayList<PieEntry> entries = new ArrayList<PieEntry>();


        for (PieChartEntity pie : dataList) {
            // The label shows the raw quantity next to the name, e.g. Label "Done" with Qty 5
            // gives "Done(5)", while the slice text shows the percentage. The star icon is
            // attached but not drawn, since drawIcons is false.
            entries.add(new PieEntry(pie.Qty,
                    String.format("%s(%s)", pie.Label, pie.Qty),
                    getResources().getDrawable(R.mipmap.star,null)));
        }



        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setDrawIcons(false);

        dataSet.setSliceSpace(3f);
        dataSet.setIconsOffset(new MPPointF(0, 40));
        dataSet.setSelectionShift(5f);

        // add a lot of colors

        ArrayList<Integer> colors = new ArrayList<Integer>();
        colors.add(ResourcesCompat.getColor(getResources(),R.color.navy,getTheme()));
        colors.add(ResourcesCompat.getColor(getResources(),R.color.green,getTheme()));
        colors.add(ResourcesCompat.getColor(getResources(),R.color.teal,getTheme()));
        colors.add(ResourcesCompat.getColor(getResources(),R.color.blue,getTheme()));
        colors.add(ResourcesCompat.getColor(getResources(),R.color.red,getTheme()));
        colors.add(ResourcesCompat.getColor(getResources(),R.color.orangered,getTheme()));
        colors.add(ResourcesCompat.getColor(getResources(),R.color.brown,getTheme()));

        // The seven colors are reused in order when there are more than seven slices.
        dataSet.setColors(colors);

        PieData data = new PieData(dataSet);
        // The formatter adds the percent sign to the percentage values enabled in initCtrl.
        data.setValueFormatter(new PercentFormatter(chart));
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.WHITE);
        chart.setData(data);

        // undo all highlights
        chart.highlightValues(null);

        chart.invalidate();
    }

}
