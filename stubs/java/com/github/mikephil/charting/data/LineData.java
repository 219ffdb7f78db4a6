// Stand-in for the MPAndroidChart chart library (v3.1.0 API subset): data of a line chart.
package com.github.mikephil.charting.data;

public class LineData extends ChartData<LineDataSet> {
}
