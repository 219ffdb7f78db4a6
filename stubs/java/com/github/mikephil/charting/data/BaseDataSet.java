// Stand-in for the MPAndroidChart chart library (v3.1.0 API subset): entries, label and colours of one data set.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.MPPointF;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDataSet<T extends Entry> implements IDataSet {
    protected final List<T> mValues;
    private final String mLabel;
    private final List<Integer> mColors = new ArrayList<>();
    protected boolean mDrawIcons = true;
    protected MPPointF mIconsOffset = new MPPointF(0, 0);

    public BaseDataSet(List<T> values, String label) {
        mValues = values;
        mLabel = label;
        mColors.add(Color.BLUE);
    }

    public List<T> getValues() {
        return mValues;
    }

    public String getLabel() {
        return mLabel;
    }

    @Override
    public int getEntryCount() {
        return mValues.size();
    }

    @Override
    public T getEntryForIndex(int index) {
        return mValues.get(index);
    }

    /** Colours repeat in order when there are more entries (or stack parts) than colours. */
    @Override
    public int getColor(int index) {
        return mColors.get(index % mColors.size());
    }

    public void setColor(int color) {
        mColors.clear();
        mColors.add(color);
    }

    public void setColors(int... colors) {
        mColors.clear();
        for (int color : colors) {
            mColors.add(color);
        }
    }

    /**
     * Copies the colours, whereas the library keeps the given list itself, so later changes to
     * that list alter the set's colours.
     */
    public void setColors(List<Integer> colors) {
        mColors.clear();
        mColors.addAll(colors);
    }

    public void setDrawIcons(boolean enabled) {
        mDrawIcons = enabled;
    }

    public void setIconsOffset(MPPointF offset) {
        mIconsOffset = offset;
    }
}
