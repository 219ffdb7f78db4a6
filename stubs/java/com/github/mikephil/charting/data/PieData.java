// Stand-in for the MPAndroidChart chart library (v3.1.0 API subset): data of a pie chart (one data set).
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

public class PieData extends ChartData<IPieDataSet> {

    public PieData(IPieDataSet dataSet) {
        addDataSet(dataSet);
    }
}
