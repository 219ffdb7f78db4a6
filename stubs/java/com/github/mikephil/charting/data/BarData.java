// Stand-in for the MPAndroidChart chart library (v3.1.0 API subset): data of a bar chart, with bar width and grouping.
package com.github.mikephil.charting.data;

public class BarData extends ChartData<BarDataSet> {
    private float mBarWidth = 0.85f;

    public float getBarWidth() {
        return mBarWidth;
    }

    public void setBarWidth(float width) {
        mBarWidth = width;
    }

    /**
     * Lays the sets side by side: the k-th entries of all sets form group k, which starts at
     * fromX + k * groupWidth, where groupWidth = sets * (barWidth + barSpace) + groupSpace.
     * The entries' own x values are replaced by their bar centres.
     */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        int sets = mDataSets.size();
        float groupWidth = sets * (mBarWidth + barSpace) + groupSpace;
        for (int s = 0; s < sets; s++) {
            BarDataSet set = mDataSets.get(s);
            for (int k = 0; k < set.getEntryCount(); k++) {
                float start = fromX + k * groupWidth + groupSpace / 2f;
                set.getEntryForIndex(k).setX(start + s * (mBarWidth + barSpace) + barSpace / 2f + mBarWidth / 2f);
            }
        }
    }
}
