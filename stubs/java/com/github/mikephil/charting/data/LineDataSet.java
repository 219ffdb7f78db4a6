// Stand-in for the MPAndroidChart chart library (v3.1.0 API subset): the points of one line.
package com.github.mikephil.charting.data;

import java.util.List;

public class LineDataSet extends BaseDataSet<Entry> {

    public LineDataSet(List<Entry> values, String label) {
        super(values, label);
    }
}
