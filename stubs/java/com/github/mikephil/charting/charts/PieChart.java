// Stand-in for the MPAndroidChart chart library (v3.1.0 API subset): a pie with an optional hole and centre text.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

public class PieChart extends PieRadarChartBase<PieData> {
    private boolean mUsePercentValues = false;
    private CharSequence mCenterText = "";
    private boolean mDrawCenterText = true;
    private boolean mDrawHole = true;
    private int mHoleColor = Color.WHITE;
    private float mHoleRadius = 50f;
    private int mTransparentCircleColor = Color.WHITE;
    private int mTransparentCircleAlpha = 100;
    private float mTransparentCircleRadius = 55f;
    private int mEntryLabelColor = Color.WHITE;
    private float mEntryLabelTextSize = 13f;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** When on, slice values are handed to the value formatter as percentages of the total. */
    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }

    public void setCenterText(CharSequence text) {
        mCenterText = text == null ? "" : text;
    }

    public void setDrawCenterText(boolean enabled) {
        mDrawCenterText = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    public void setHoleColor(int color) {
        mHoleColor = color;
    }

    /** Radius of the hole, in percent of the pie's radius. */
    public void setHoleRadius(float percent) {
        mHoleRadius = percent;
    }

    public void setTransparentCircleColor(int color) {
        mTransparentCircleColor = color;
    }

    public void setTransparentCircleAlpha(int alpha) {
        mTransparentCircleAlpha = alpha;
    }

    /** Radius of the translucent ring around the hole, in percent of the pie's radius. */
    public void setTransparentCircleRadius(float percent) {
        mTransparentCircleRadius = percent;
    }

    public void setEntryLabelColor(int color) {
        mEntryLabelColor = color;
    }

    public void setEntryLabelTextSize(float sizeDp) {
        mEntryLabelTextSize = sizeDp;
    }

    /** Slices clockwise from the rotation angle; each shows its value and, below it, its label. */
    @Override
    protected void drawChart(Canvas canvas, RectF content) {
        IPieDataSet set = mData.getDataSets().get(0);
        float total = 0;
        for (int i = 0; i < set.getEntryCount(); i++) {
            total += set.getEntryForIndex(i).getValue();
        }
        float radius = Math.min(content.width(), content.height()) / 2f;
        float cx = content.centerX(), cy = content.centerY();
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        Paint slice = new Paint(Paint.ANTI_ALIAS_FLAG);
        Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
        border.setStyle(Paint.Style.STROKE);
        border.setColor(Color.WHITE);
        border.setStrokeWidth(dp(set.getSliceSpace()));
        float angle = mRotationAngle;
        for (int i = 0; total > 0 && i < set.getEntryCount(); i++) {
            float sweep = set.getEntryForIndex(i).getValue() / total * 360f;
            slice.setColor(set.getColor(i));
            canvas.drawArc(oval, angle, sweep, true, slice);
            // The gap is imitated by a white stroke over each slice edge, so it shows white on any
            // background, whereas MPAndroidChart leaves a real gap by trimming each slice.
            if (set.getSliceSpace() > 0) {
                canvas.drawArc(oval, angle, sweep, true, border);
            }
            angle += sweep;
        }
        if (mDrawHole) {
            Paint circle = new Paint(Paint.ANTI_ALIAS_FLAG);
            circle.setColor(mTransparentCircleColor);
            circle.setAlpha(mTransparentCircleAlpha);
            canvas.drawCircle(cx, cy, radius * mTransparentCircleRadius / 100f, circle);
            circle.setColor(mHoleColor);
            canvas.drawCircle(cx, cy, radius * mHoleRadius / 100f, circle);
        }
        Paint values = valuePaint();
        Paint labels = textPaint(mEntryLabelColor, mEntryLabelTextSize);
        labels.setTextAlign(Paint.Align.CENTER);
        float labelRadius = mDrawHole ? radius * (1f + mHoleRadius / 100f) / 2f : radius * 0.65f;
        angle = mRotationAngle;
        for (int i = 0; total > 0 && i < set.getEntryCount(); i++) {
            PieEntry e = set.getEntryForIndex(i);
            float sweep = e.getValue() / total * 360f;
            double middle = Math.toRadians(angle + sweep / 2f);
            float x = cx + (float) Math.cos(middle) * labelRadius, y = cy + (float) Math.sin(middle) * labelRadius;
            if (mData.isDrawValuesEnabled()) {
                drawValue(canvas, values, mUsePercentValues ? e.getValue() / total * 100f : e.getValue(), x, y);
            }
            if (e.getLabel() != null) {
                canvas.drawText(e.getLabel(), x, y + labels.getTextSize(), labels);
            }
            angle += sweep;
        }
        if (mDrawCenterText && mCenterText.length() > 0) {
            TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            paint.setTextSize(dp(12));
            int width = (int) Math.max(1, mDrawHole ? radius * mHoleRadius / 50f : radius);
            StaticLayout layout = StaticLayout.Builder.obtain(mCenterText, 0, mCenterText.length(), paint, width)
                    .setAlignment(Layout.Alignment.ALIGN_CENTER).build();
            canvas.save();
            canvas.translate(cx - width / 2f, cy - layout.getHeight() / 2f);
            layout.draw(canvas);
            canvas.restore();
        }
    }
}
