// Stand-in for the chart library (com.github.mikephil.charting): PieEntry, a slice's value, label.
package com.github.mikephil.charting.data;

public class PieEntry {
    private final float value;
    private final String label;

    public PieEntry(float value, String label) {
        this.value = value;
        this.label = label;
    }

    public float getValue() { return value; }
}
