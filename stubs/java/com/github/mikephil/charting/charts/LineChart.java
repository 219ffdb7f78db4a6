// Stand-in for the MPAndroidChart chart library (v3.1.0 API subset): lines through points.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawData(Canvas canvas) {
        Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
        line.setStyle(Paint.Style.STROKE);
        line.setStrokeWidth(dp(1.5f));
        Paint dot = new Paint(Paint.ANTI_ALIAS_FLAG);
        Paint values = valuePaint();
        for (LineDataSet set : mData.getDataSets()) {
            // Dots take the line's first colour here, whereas MPAndroidChart colours them from the
            // set's separate circle colours.
            line.setColor(set.getColor(0));
            dot.setColor(set.getColor(0));
            Path path = new Path();
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float x = toPixelX(e.getX()), y = toPixelY(e.getY());
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
                canvas.drawCircle(x, y, dp(3), dot);
                if (mData.isDrawValuesEnabled()) {
                    drawValue(canvas, values, e.getY(), x, y - dp(5));
                }
            }
            canvas.drawPath(path, line);
        }
    }
}
