// Stand-in for the chart library (com.github.mikephil.charting): BarChart, drawing plain bars from
// its BarData over the x axis range. Touch settings are kept but not acted on.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

public class BarChart extends Chart<BarData> {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    /**
     * The touch, zoom, drag and double-tap flags are only stored and no gestures are handled,
     * whereas the library pans and zooms with them.
     */
    private boolean touchEnabled = true;
    private boolean pinchZoom;
    private boolean scaleEnabled = true;
    private boolean dragEnabled = true;
    private boolean doubleTapToZoomEnabled = true;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() { return xAxis; }

    public YAxis getAxisLeft() { return axisLeft; }

    public YAxis getAxisRight() { return axisRight; }

    public void setTouchEnabled(boolean enabled) { touchEnabled = enabled; }

    public void setPinchZoom(boolean enabled) { pinchZoom = enabled; }

    public void setScaleEnabled(boolean enabled) { scaleEnabled = enabled; }

    public boolean isDragEnabled() { return dragEnabled; }
    public void setDragEnabled(boolean enabled) { dragEnabled = enabled; }

    public boolean isDoubleTapToZoomEnabled() { return doubleTapToZoomEnabled; }
    public void setDoubleTapToZoomEnabled(boolean enabled) { doubleTapToZoomEnabled = enabled; }

    /**
     * Only redraws; the library's version also recomputes the axis ranges and the legend from the
     * data.
     */
    public void notifyDataSetChanged() {
        invalidate();
    }

    /** Bars stand on the left axis minimum, centred on their x and reaching their y. */
    @Override
    protected void drawData(Canvas canvas, BarData data) {
        float xMin = xAxis.getAxisMinimum();
        float xRange = xAxis.getAxisMaximum() - xMin;
        float yMin = axisLeft.getAxisMinimum();
        float yRange = data.getYMax() - yMin;
        float w = getWidth();
        float h = getHeight();
        float half = data.getBarWidth() / 2;
        for (BarDataSet set : data.getDataSets()) {
            paint.setColor(set.getColor());
            for (BarEntry e : set.getValues()) {
                float left = w * (e.getX() - half - xMin) / xRange;
                float right = w * (e.getX() + half - xMin) / xRange;
                canvas.drawRect(left, h - h * (e.getY() - yMin) / yRange, right, h, paint);
            }
        }
    }
}
