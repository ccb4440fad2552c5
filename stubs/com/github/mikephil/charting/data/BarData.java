// Stand-in for the chart library (com.github.mikephil.charting): BarData, the bar sets of a chart,
// their bar width in x units and their highest y.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class BarData {
    private final List<BarDataSet> dataSets = new ArrayList<>();
    private float barWidth = 0.85f;
    private float yMax;

    public float getBarWidth() { return barWidth; }
    public void setBarWidth(float width) { barWidth = width; }

    public void addDataSet(BarDataSet set) {
        dataSets.add(set);
        notifyDataChanged();
    }

    public List<BarDataSet> getDataSets() { return dataSets; }

    public int getDataSetCount() { return dataSets.size(); }

    public BarDataSet getDataSetByIndex(int index) { return dataSets.get(index); }

    public float getYMax() { return yMax; }

    /** Recomputes the highest y, never below 0, after the sets' values changed. */
    public void notifyDataChanged() {
        yMax = 0;
        for (BarDataSet set : dataSets) {
            for (BarEntry e : set.getValues()) {
                yMax = Math.max(yMax, e.getY());
            }
        }
    }
}
