// Stand-in for the MPAndroidChart chart library (v3.1.0 API subset): one pie slice.
package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;

public class PieEntry extends Entry {
    private final String label;
    private final Drawable icon;

    public PieEntry(float value, String label, Drawable icon) {
        super(0f, value);
        this.label = label;
        this.icon = icon;
    }

    public float getValue() {
        return getY();
    }

    public String getLabel() {
        return label;
    }
}
