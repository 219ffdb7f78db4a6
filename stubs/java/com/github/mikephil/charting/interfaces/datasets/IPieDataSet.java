// Stand-in for the MPAndroidChart chart library (v3.1.0 API subset): a data set of pie slices.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.PieEntry;

public interface IPieDataSet extends IDataSet {
    @Override
    PieEntry getEntryForIndex(int index);

    float getSliceSpace();
}
