/*
 * Maps a chart x value to a weekday label, Monday through Sunday by default, or to a
 * caller-supplied array from the second constructor.
 */
package com.ixrelio.auditcloud.client.android.chart.valueformatter;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.formatter.ValueFormatter;

public class WeekValueFormatter extends ValueFormatter {
    protected String[] mWeeks = new String[]{"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    private BarLineChartBase<?> chart;

    public WeekValueFormatter(BarLineChartBase<?> chart) {
        this.chart = chart;
    }

    public WeekValueFormatter(BarLineChartBase<?> chart, String[] weeks) {
        this.chart = chart;
        // Replaces the default seven labels, and the valid x range then follows the new array's
        // length.
        mWeeks = weeks;
    }

    // x values are 1-based: 1 maps to the first entry of mWeeks
    @Override
    public String getFormattedValue(float value) {
        // With the default array, 1 gives mWeeks[0] and 7 gives mWeeks[6], and 7.5 truncates to
        // index 6. Zero, negatives and values where value minus 1 reaches the length return an
        // empty string.
        if (value >= 1 && (value-1) < mWeeks.length) {
            return mWeeks[(int) value - 1];
        } else {
            return "";
        }
    }
}
