/*
 * Marker popup that labels a highlighted entry with its formatted x label and its y value shown as
 * a percentage. The x label comes from the ValueFormatter passed in, so it matches the axis labels
 * of the chart.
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

import java.text.NumberFormat;

public class LastMonthXYMarkerView extends MarkerView {

    private final ValueFormatter xAxisValueFormatter;
    private final TextView tvContent;

    public LastMonthXYMarkerView(Context context, ValueFormatter xAxisValueFormatter) {
        super(context, R.layout.layout_markerview);

        this.xAxisValueFormatter = xAxisValueFormatter;
        tvContent = (TextView) findViewById(R.id.tvContent);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // Y is treated as a fraction: 0.25 becomes "25%", and with the percent format's default of
        // no fraction digits 0.256 becomes "26%".
        float rate = e.getY();
        NumberFormat nf = NumberFormat.getPercentInstance();
        nf.setMinimumFractionDigits(0);
        // Zero is shown as a bare "0" without a percent sign.
        String formatRate = rate == 0 ? "0" : nf.format(rate);
        String content = String.format("%s:%s"
                , xAxisValueFormatter.getFormattedValue(e.getX())
                , formatRate);
        tvContent.setText(content);
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // Centres the popup over the point and lifts it by its full height.
        return new MPPointF(-(getWidth() * (1f / 2)), -getHeight());
    }
}
