package com.melradex.bookkeeping.widget

import android.content.Context
import android.util.AttributeSet
import com.github.mikephil.charting.charts.PieChart

/**
 * The app's own pie chart, as laid out in history_chart_fragment.
 */
class MyPieChart(context: Context, attrs: AttributeSet?) : PieChart(context, attrs)
