/*
 * Draws the chart's highlight marker. It shows the x label produced by the axis formatter and the
 * y value as an integer, and sits centred above the touched point.
 */
package com.ixrelio.auditcloud.client.android.chart.markview;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.ixrelio.auditcloud.R;

/**
 * Bar marker: "<x label from the axis formatter>: <count>".
 */
public class XYMarkerView extends MarkerView {

    private final ValueFormatter xAxisValueFormatter;
    private final TextView tvContent;

    public XYMarkerView(Context context, ValueFormatter xAxisValueFormatter) {
        super(context, R.layout.layout_markerview);

        this.xAxisValueFormatter = xAxisValueFormatter;
        tvContent = (TextView) findViewById(R.id.tvContent);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // The cast truncates the y value: 3.7 shows as 3. The x label comes from the same
        // formatter as the axis, so both texts match.
        tvContent.setText(String.format("%s: %s"
                , xAxisValueFormatter.getFormattedValue(e.getX())
                , (int) e.getY()));
        // The superclass call measures and lays out the view after the new text is set, so the
        // marker's size fits the text.
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // Shifts the marker left by half its width and up by its full height. A 120x40 marker has
        // its left edge 60 px left of the point and its bottom edge on it.
        return new MPPointF(-(getWidth() * (1f / 2)), -getHeight());
    }
}
