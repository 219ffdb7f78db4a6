/*
 * Maps a chart x value to a label from a caller-supplied array, treating x as a zero-based index.
 */
package com.ixrelio.auditcloud.client.android.chart.valueformatter;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.formatter.ValueFormatter;

public class LastMonthValueFormatter extends ValueFormatter {
    protected String[] mLastMonth;
    private BarLineChartBase<?> chart;

    public LastMonthValueFormatter(BarLineChartBase<?> chart, String[] mLastMonth) {
        this.chart = chart;
        this.mLastMonth = mLastMonth;
    }

    @Override
    public String getFormattedValue(float value) {
        // Fractional values are truncated, so 2.7 reads index 2; a negative x or one at or past
        // the array length yields an empty label.
        if (value >= 0 && value < mLastMonth.length) {
            return mLastMonth[(int) value];
        } else {
            return "";
        }
    }
}
