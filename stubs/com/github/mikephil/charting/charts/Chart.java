// Stand-in for the chart library (com.github.mikephil.charting): the base of BarChart and PieChart,
// holding the data, legend, description and no-data text. There is no animation engine.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;

public abstract class Chart<T> extends View {
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Legend legend = new Legend();
    private Description description = new Description();
    private String noDataText = "No data";
    private T data;

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public T getData() { return data; }
    public void setData(T data) {
        this.data = data;
        invalidate();
    }

    /** Drops the data, so the no-data text shows. */
    public void clear() {
        data = null;
        invalidate();
    }

    public void setNoDataText(String text) { noDataText = text; }

    public Legend getLegend() { return legend; }

    public Description getDescription() { return description; }
    public void setDescription(Description description) { this.description = description; }

    /** Only redraws: the stand-in does not animate. */
    public void animateY(int durationMillis) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data != null) {
            drawData(canvas, data);
            return;
        }
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(14 * getResources().getDisplayMetrics().density);
        canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
    }

    protected abstract void drawData(Canvas canvas, T data);
}
