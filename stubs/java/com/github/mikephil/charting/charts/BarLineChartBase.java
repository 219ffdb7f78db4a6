// Stand-in for the MPAndroidChart chart library (v3.1.0 API subset): a chart on x/y axes.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

public abstract class BarLineChartBase<T extends ChartData<?>> extends Chart<T> {
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private boolean mScaleEnabled = true;
    private RectF mContent;
    private float mXMin, mXMax, mYMin, mYMax;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void setScaleEnabled(boolean enabled) {
        // Stored but never read in this stub, since it has no touch handling; in MPAndroidChart it
        // turns pinch and double-tap zooming on or off.
        mScaleEnabled = enabled;
    }

    /** Lowest and highest y that one entry reaches. */
    protected float[] getYExtent(Entry e) {
        return new float[]{e.getY(), e.getY()};
    }

    /** Room kept beside the outermost x values when the x axis has no fixed range. */
    protected float getXSpace() {
        return 0f;
    }

    protected abstract void drawData(Canvas canvas);

    protected float toPixelX(float x) {
        return mContent.left + (x - mXMin) / (mXMax - mXMin) * mContent.width();
    }

    protected float toPixelY(float y) {
        return mContent.bottom - (y - mYMin) / (mYMax - mYMin) * mContent.height();
    }

    /** Ranges come from the axes where set (both y axes use the left one's), else from the data. */
    @Override
    protected void drawChart(Canvas canvas, RectF content) {
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE, yMin = Float.MAX_VALUE, yMax = -Float.MAX_VALUE;
        for (IDataSet set : mData.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float[] extent = getYExtent(e);
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                yMin = Math.min(yMin, extent[0]);
                yMax = Math.max(yMax, extent[1]);
            }
        }
        mXMin = mXAxis.getAxisMinimum() != null ? mXAxis.getAxisMinimum() : xMin - getXSpace();
        mXMax = mXAxis.getAxisMaximum() != null ? mXAxis.getAxisMaximum() : xMax + getXSpace();
        // The data's own extremes are used with no headroom, whereas MPAndroidChart by default
        // pads an unfixed y range by ten percent at top and bottom.
        mYMin = mAxisLeft.getAxisMinimum() != null ? mAxisLeft.getAxisMinimum() : yMin;
        mYMax = mAxisLeft.getAxisMaximum() != null ? mAxisLeft.getAxisMaximum() : yMax;
        if (mXMax <= mXMin) {
            mXMax = mXMin + 1;
        }
        if (mYMax <= mYMin) {
            mYMax = mYMin + 1;
        }
        // Margins are fixed sizes here, whereas MPAndroidChart measures the widest label text and
        // the legend to size them.
        mContent = new RectF(content.left + (showsLabels(mAxisLeft) ? dp(40) : dp(8)), content.top + dp(8),
                content.right - (showsLabels(mAxisRight) ? dp(40) : dp(8)),
                content.bottom - (showsLabels(mXAxis) ? dp(20) : dp(8)));
        drawYAxis(canvas, mAxisLeft, true);
        drawYAxis(canvas, mAxisRight, false);
        drawXAxis(canvas);
        drawData(canvas);
    }

    private static boolean showsLabels(AxisBase axis) {
        return axis.isEnabled() && axis.isDrawLabelsEnabled();
    }

    private Paint linePaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.LTGRAY);
        paint.setStrokeWidth(dp(1));
        return paint;
    }

    /** Evenly spaced labels, as many as the label count, from the bottom to the top of the range. */
    private void drawYAxis(Canvas canvas, YAxis axis, boolean left) {
        if (!axis.isEnabled()) {
            return;
        }
        Paint line = linePaint();
        Paint text = textPaint(Color.DKGRAY, axis.getTextSize());
        text.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float x = left ? mContent.left : mContent.right;
        if (axis.isDrawAxisLineEnabled()) {
            canvas.drawLine(x, mContent.top, x, mContent.bottom, line);
        }
        // Exactly this many labels, evenly spaced across the exact range, whereas MPAndroidChart
        // rounds the step to a round number unless the label count is forced.
        int count = Math.max(axis.getLabelCount(), 2);
        for (int i = 0; i < count; i++) {
            float value = mYMin + i * (mYMax - mYMin) / (count - 1);
            float y = toPixelY(value);
            if (axis.isDrawGridLinesEnabled()) {
                canvas.drawLine(mContent.left, y, mContent.right, y, line);
            }
            if (axis.isDrawLabelsEnabled()) {
                canvas.drawText(axis.getValueFormatter().getFormattedValue(value),
                        left ? x - dp(4) : x + dp(4), y + text.getTextSize() / 3f, text);
            }
        }
    }

    /**
     * Labels every granularity step (widened so at most the label count fit), below the chart.
     * Centred labels sit half a step right of each step and are formatted from that position.
     */
    private void drawXAxis(Canvas canvas) {
        if (!mXAxis.isEnabled()) {
            return;
        }
        Paint line = linePaint();
        Paint text = textPaint(Color.DKGRAY, mXAxis.getTextSize());
        text.setTextAlign(Paint.Align.CENTER);
        if (mXAxis.isDrawAxisLineEnabled()) {
            // Labels always go below the plot here, whereas in MPAndroidChart the x axis sits at
            // the top unless its position is changed.
            canvas.drawLine(mContent.left, mContent.bottom, mContent.right, mContent.bottom, line);
        }
        float step = mXAxis.getGranularity() > 0 ? mXAxis.getGranularity() : 1f;
        float range = mXMax - mXMin;
        int labelCount = Math.max(mXAxis.getLabelCount(), 1);
        if (range / step > labelCount) {
            step *= (float) Math.ceil(range / step / labelCount);
        }
        float offset = mXAxis.isCenterAxisLabelsEnabled() ? step / 2f : 0f;
        for (float v = (float) Math.ceil(mXMin / step) * step + offset; v <= mXMax + 0.0001f; v += step) {
            float x = toPixelX(v);
            if (mXAxis.isDrawGridLinesEnabled()) {
                canvas.drawLine(x, mContent.top, x, mContent.bottom, line);
            }
            if (mXAxis.isDrawLabelsEnabled()) {
                canvas.drawText(mXAxis.getValueFormatter().getFormattedValue(v), x,
                        mContent.bottom + text.getTextSize() + dp(4), text);
            }
        }
    }
}
