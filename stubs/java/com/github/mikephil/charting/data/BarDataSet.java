// Stand-in for the MPAndroidChart chart library (v3.1.0 API subset): the bars of one series.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet extends BaseDataSet<BarEntry> {
    private String[] mStackLabels = new String[0];

    public BarDataSet(List<BarEntry> values, String label) {
        super(values, label);
    }

    public void setStackLabels(String[] labels) {
        mStackLabels = labels;
    }
}
