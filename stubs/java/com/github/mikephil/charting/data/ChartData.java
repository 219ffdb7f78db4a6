// Stand-in for the MPAndroidChart chart library (v3.1.0 API subset): the data sets of a chart and how their values are labelled.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartData<T extends IDataSet> {
    protected final List<T> mDataSets = new ArrayList<>();
    private boolean mDrawValues = true;
    private ValueFormatter mValueFormatter = new ValueFormatter() {
    };
    private float mValueTextSize = 9f;
    private int mValueTextColor = Color.DKGRAY;

    public List<T> getDataSets() {
        return mDataSets;
    }

    public void addDataSet(T dataSet) {
        mDataSets.add(dataSet);
    }

    public int getEntryCount() {
        int count = 0;
        for (T set : mDataSets) {
            count += set.getEntryCount();
        }
        return count;
    }

    public boolean isDrawValuesEnabled() {
        return mDrawValues;
    }

    public void setDrawValues(boolean enabled) {
        mDrawValues = enabled;
    }

    public ValueFormatter getValueFormatter() {
        return mValueFormatter;
    }

    /**
     * Kept on this object only; the library instead passes it to each data set already added, as
     * it does for the other value settings.
     */
    public void setValueFormatter(ValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    public float getValueTextSize() {
        return mValueTextSize;
    }

    public void setValueTextSize(float sizeDp) {
        mValueTextSize = sizeDp;
    }

    public int getValueTextColor() {
        return mValueTextColor;
    }

    public void setValueTextColor(int color) {
        mValueTextColor = color;
    }
}
