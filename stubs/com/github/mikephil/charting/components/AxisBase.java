// Stand-in for the chart library (com.github.mikephil.charting): AxisBase, the settings both axes
// share. BarChart reads the axis range; the rest is kept for the caller.
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;

public abstract class AxisBase {
    private boolean enabled = true;
    private boolean drawAxisLine = true;
    private boolean drawGridLines = true;
    private float textSize = 10f;
    private int textColor = Color.BLACK;
    private int gridColor = Color.GRAY;
    private int axisLineColor = Color.GRAY;
    /**
     * Minimum and maximum stay 0 unless set; the library computes them from the data when no
     * custom range is given.
     */
    private float axisMinimum;
    private float axisMaximum;
    private float granularity = 1f;
    private int labelCount = 6;
    private boolean forceLabels;
    private ValueFormatter valueFormatter;

    public boolean isEnabled() { return enabled; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }

    public void setDrawAxisLine(boolean enabled) { drawAxisLine = enabled; }

    public void setDrawGridLines(boolean enabled) { drawGridLines = enabled; }

    public float getTextSize() { return textSize; }
    public void setTextSize(float size) { textSize = size; }

    public int getTextColor() { return textColor; }
    public void setTextColor(int color) { textColor = color; }

    public int getGridColor() { return gridColor; }
    public void setGridColor(int color) { gridColor = color; }

    public int getAxisLineColor() { return axisLineColor; }
    public void setAxisLineColor(int color) { axisLineColor = color; }

    public float getAxisMinimum() { return axisMinimum; }
    public void setAxisMinimum(float min) { axisMinimum = min; }

    public float getAxisMaximum() { return axisMaximum; }
    public void setAxisMaximum(float max) { axisMaximum = max; }

    public float getGranularity() { return granularity; }
    public void setGranularity(float granularity) { this.granularity = granularity; }

    /**
     * The count is stored as given, while the library limits it to 2 to 25.
     */
    public void setLabelCount(int count, boolean force) {
        labelCount = count;
        forceLabels = force;
    }

    public ValueFormatter getValueFormatter() { return valueFormatter; }
    public void setValueFormatter(ValueFormatter formatter) { valueFormatter = formatter; }
}
