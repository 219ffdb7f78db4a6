// Stand-in for the MPAndroidChart chart library (v3.1.0 API subset): stacked and grouped bars.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;

public class BarChart extends BarLineChartBase<BarData> {

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void groupBars(float fromX, float groupSpace, float barSpace) {
        mData.groupBars(fromX, groupSpace, barSpace);
        invalidate();
    }

    @Override
    protected float getXSpace() {
        // Half a bar width of room is always kept at each end here, whereas MPAndroidChart adds
        // this room only after setFitBars(true) and otherwise starts and ends the x range at the
        // outermost bar centres.
        return mData.getBarWidth() / 2f;
    }

    /** A stack reaches from the sum of its negative parts to the sum of its positive parts. */
    @Override
    protected float[] getYExtent(Entry e) {
        float negative = 0, positive = 0;
        for (float v : ((BarEntry) e).getYVals()) {
            if (v < 0) {
                negative += v;
            } else {
                positive += v;
            }
        }
        return new float[]{negative, positive};
    }

    /** Positive parts stack upward from zero and negative parts downward, each in its stack colour. */
    @Override
    protected void drawData(Canvas canvas) {
        Paint bar = new Paint(Paint.ANTI_ALIAS_FLAG);
        Paint values = valuePaint();
        float half = mData.getBarWidth() / 2f;
        for (BarDataSet set : mData.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float left = toPixelX(e.getX() - half), right = toPixelX(e.getX() + half);
                float positive = 0, negative = 0;
                float[] vals = e.getYVals();
                for (int j = 0; j < vals.length; j++) {
                    float from = vals[j] < 0 ? negative : positive;
                    float to = from + vals[j];
                    if (vals[j] < 0) {
                        negative = to;
                    } else {
                        positive = to;
                    }
                    float top = toPixelY(Math.max(from, to)), bottom = toPixelY(Math.min(from, to));
                    bar.setColor(set.getColor(j));
                    canvas.drawRect(left, top, right, bottom, bar);
                    if (mData.isDrawValuesEnabled()) {
                        drawValue(canvas, values, vals[j], (left + right) / 2f, (top + bottom + values.getTextSize()) / 2f);
                    }
                }
            }
        }
    }
}
