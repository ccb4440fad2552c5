// Stand-in for the chart library (com.github.mikephil.charting): BarDataSet, bars in one colour.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

public class BarDataSet {
    /**
     * Label, highlight and value settings are only stored; the library shows them in the legend
     * and value labels.
     */
    private final String label;
    private List<BarEntry> values;
    private int color = Color.GRAY;
    private int highLightColor = Color.BLACK;
    private int valueTextColor = Color.BLACK;
    private boolean drawValues = true;

    public BarDataSet(List<BarEntry> values, String label) {
        this.values = values;
        this.label = label;
    }

    public List<BarEntry> getValues() { return values; }
    public void setValues(List<BarEntry> values) { this.values = values; }

    public int getColor() { return color; }
    public void setColor(int color) { this.color = color; }

    public int getHighLightColor() { return highLightColor; }
    public void setHighLightColor(int color) { highLightColor = color; }

    public int getValueTextColor() { return valueTextColor; }
    public void setValueTextColor(int color) { valueTextColor = color; }

    public void setDrawValues(boolean enabled) { drawValues = enabled; }
}
