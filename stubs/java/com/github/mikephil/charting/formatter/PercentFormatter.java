// Stand-in for the MPAndroidChart chart library (v3.1.0 API subset): shows a percentage with one decimal.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.charts.PieChart;

import java.text.DecimalFormat;

public class PercentFormatter extends ValueFormatter {
    private final DecimalFormat mFormat = new DecimalFormat("0.0");

    public PercentFormatter(PieChart chart) {
    }

    @Override
    public String getFormattedValue(float value) {
        return mFormat.format(value) + " %";
    }
}
