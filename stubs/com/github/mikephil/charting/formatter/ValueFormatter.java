// Stand-in for the chart library (com.github.mikephil.charting): ValueFormatter, turning chart
// values into text; subclasses override what they need.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public abstract class ValueFormatter {
    public String getFormattedValue(float value) {
        return String.valueOf(value);
    }

    /** An axis label reads like a value unless overridden. */
    public String getAxisLabel(float value, AxisBase axis) {
        return getFormattedValue(value);
    }
}
