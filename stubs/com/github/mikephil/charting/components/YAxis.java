// Stand-in for the chart library (com.github.mikephil.charting): YAxis, a value axis.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    /** The stand-in keeps no limit lines, so there is nothing to remove. */
    public void removeAllLimitLines() {
    }
}
