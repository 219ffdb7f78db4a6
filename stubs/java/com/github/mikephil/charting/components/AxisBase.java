// Stand-in for the MPAndroidChart chart library (v3.1.0 API subset): range, labels and lines of an axis.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

public abstract class AxisBase extends ComponentBase {
    private ValueFormatter mValueFormatter = new ValueFormatter() {
    };
    private Float mAxisMinimum;
    private Float mAxisMaximum;
    private boolean mCenterAxisLabels = false;
    private boolean mDrawGridLines = true;
    private boolean mDrawAxisLine = true;
    private boolean mDrawLabels = true;
    private float mGranularity = 1f;
    private boolean mGranularityEnabled = false;
    private int mLabelCount = 6;
    private boolean mForceLabels = false;

    public ValueFormatter getValueFormatter() {
        return mValueFormatter;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    /** The minimum set with setAxisMinimum, or null when the data decides. */
    public Float getAxisMinimum() {
        return mAxisMinimum;
    }

    public void setAxisMinimum(float min) {
        mAxisMinimum = min;
    }

    /** The maximum set with setAxisMaximum, or null when the data decides. */
    public Float getAxisMaximum() {
        return mAxisMaximum;
    }

    public void setAxisMaximum(float max) {
        mAxisMaximum = max;
    }

    public boolean isCenterAxisLabelsEnabled() {
        return mCenterAxisLabels;
    }

    public void setCenterAxisLabels(boolean enabled) {
        mCenterAxisLabels = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return mDrawGridLines;
    }

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return mDrawAxisLine;
    }

    public void setDrawAxisLine(boolean enabled) {
        mDrawAxisLine = enabled;
    }

    public boolean isDrawLabelsEnabled() {
        return mDrawLabels;
    }

    public void setDrawLabels(boolean enabled) {
        mDrawLabels = enabled;
    }

    public float getGranularity() {
        return mGranularity;
    }

    /**
     * Only the value is stored here; the library's setter also turns granularity on.
     */
    public void setGranularity(float granularity) {
        mGranularity = granularity;
    }

    public void setGranularityEnabled(boolean enabled) {
        mGranularityEnabled = enabled;
    }

    public int getLabelCount() {
        return mLabelCount;
    }

    /**
     * Stores the count as given; the library clamps it to 2–25 and also turns label forcing off,
     * which this stub leaves unchanged.
     */
    public void setLabelCount(int count) {
        mLabelCount = count;
    }

    public void setLabelCount(int count, boolean force) {
        mLabelCount = count;
        mForceLabels = force;
    }
}
