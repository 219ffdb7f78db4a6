/*
 * Marker popup for a chart whose entries use the list index as their x value. refreshContent maps
 * the highlighted entry back to an item in the supplied list and writes its item number, check
 * time and value into one text view. The popup is centred horizontally above the touched point.
 */
package com.ixrelio.auditcloud.client.android.chart.markview;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.ixrelio.auditcloud.R;
import com.ixrelio.auditcloud.service.model.NumberTypeItemValueEntity;
import com.ixrelio.common.DateTimeHelper;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

public class ChartMarkerView extends MarkerView {

    /**
     * Java runs field initializers after the super constructor, which has already inflated
     * layout_markerview, so this lookup finds tvContent.
     */
    private TextView tvContent = (TextView) findViewById(R.id.tvContent);
    ArrayList<NumberTypeItemValueEntity> mDataSource;

    public ChartMarkerView(Context context, ArrayList<NumberTypeItemValueEntity> data) {
        super(context, R.layout.layout_markerview);
        mDataSource = data;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // The x value is truncated to an index; a value outside the list clears the text instead
        // of throwing.
        int entryIndex = (int) e.getX();
        if (entryIndex >= 0 && entryIndex < mDataSource.size()) {
            NumberTypeItemValueEntity entity = mDataSource.get(entryIndex);

            // If CheckTimeStr cannot be parsed in the given pattern, the time shown falls back to
            // the getDateOfNow result.
            Date checkTime = DateTimeHelper.getDateOfNow();
            try {
                checkTime = DateTimeHelper.ToDate(entity.CheckTimeStr, "yyyy-MM-dd HH:mm:ss");
            } catch (ParseException exception) {
                exception.printStackTrace();
            }

            String content = String.format("序号:%s\n时间:%s\n值：%s"
                    , entity.ItemNo
                    , DateTimeHelper.ToString(checkTime, "MM-dd HH:mm")
                    , entity.CheckValue);

            tvContent.setText(content);
        } else {
            tvContent.setText("");
        }
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // Shifting by half the width and the full height places the popup centred above the point;
        // a 200 by 80 view gets offset (-100, -80).
        return new MPPointF(-(getWidth() * (1f / 2)), -getHeight());
    }

}
