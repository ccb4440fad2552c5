// Stand-in for the chart library (com.github.mikephil.charting): Description, a chart's caption,
// kept as an on/off setting only (not drawn).
package com.github.mikephil.charting.components;

public class Description {
    private boolean enabled = true;

    public boolean isEnabled() { return enabled; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }
}
