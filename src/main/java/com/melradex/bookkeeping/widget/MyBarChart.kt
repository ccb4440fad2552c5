package com.melradex.bookkeeping.widget

import android.content.Context
import android.util.AttributeSet
import com.github.mikephil.charting.charts.BarChart

/**
 * The app's own bar chart, as laid out in history_chart_fragment.
 */
class MyBarChart(context: Context, attrs: AttributeSet?) : BarChart(context, attrs)
