// Stand-in for the MPAndroidChart chart library (v3.1.0 API subset): a view that keeps its data and settings and draws them plainly.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.highlight.Highlight;

public abstract class Chart<T extends ChartData<?>> extends View {
    protected T mData;
    private final Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    protected final XAxis mXAxis = new XAxis();
    private IMarker mMarker;
    private String mNoDataText = "暂无数据";
    private boolean mTouchEnabled = true;
    private boolean mHighlightPerTapEnabled = true;
    private float mDragDecelerationFrictionCoef = 0.9f;
    private final RectF mExtraOffsets = new RectF();

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public T getData() {
        return mData;
    }

    public void setData(T data) {
        mData = data;
        invalidate();
    }

    public void clear() {
        mData = null;
        invalidate();
    }

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public IMarker getMarker() {
        return mMarker;
    }

    public void setMarker(IMarker marker) {
        // Kept but never drawn here, whereas MPAndroidChart draws the marker over highlighted
        // entries.
        mMarker = marker;
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    public void setTouchEnabled(boolean enabled) {
        // Stored but never read here, since nothing handles touches, whereas MPAndroidChart uses
        // it to turn gestures and taps on or off.
        mTouchEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        mHighlightPerTapEnabled = enabled;
    }

    public void setDragDecelerationFrictionCoef(float coef) {
        mDragDecelerationFrictionCoef = coef;
    }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
        mExtraOffsets.set(left, top, right, bottom);
    }

    /** Nothing is highlighted without touch handling; this only redraws. */
    public void highlightValues(Highlight[] highs) {
        invalidate();
    }

    /** No animation: the chart is drawn in its final state at once. */
    public void animateXY(int durationMillisX, int durationMillisY) {
        invalidate();
    }

    public void animateY(int durationMillis, Easing.EasingFunction easing) {
        // Duration and easing are ignored and the chart just redraws, whereas MPAndroidChart
        // animates the y values in over the duration.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null || mData.getEntryCount() == 0) {
            Paint paint = textPaint(Color.rgb(247, 189, 51), 12f);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        RectF content = new RectF(getPaddingLeft() + dp(mExtraOffsets.left), getPaddingTop() + dp(mExtraOffsets.top),
                getWidth() - getPaddingRight() - dp(mExtraOffsets.right),
                getHeight() - getPaddingBottom() - dp(mExtraOffsets.bottom));
        // Description and legend are kept but never drawn here, whereas MPAndroidChart draws both
        // by default.
        drawChart(canvas, content);
    }

    /** Draws the data (known to be non-empty) inside the given area. */
    protected abstract void drawChart(Canvas canvas, RectF content);

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    /** Draws one value label, centred at (x, y), through the data's ValueFormatter. */
    protected void drawValue(Canvas canvas, Paint paint, float value, float x, float y) {
        canvas.drawText(mData.getValueFormatter().getFormattedValue(value), x, y, paint);
    }

    protected Paint valuePaint() {
        Paint paint = textPaint(mData.getValueTextColor(), mData.getValueTextSize());
        paint.setTextAlign(Paint.Align.CENTER);
        return paint;
    }

    protected Paint textPaint(int color, float sizeDp) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(dp(sizeDp));
        return paint;
    }
}
