/*
 * Shows one year's expense totals per month as a bar chart, with arrows to step the shown year
 * back and forward. The shared Calendar cal holds the shown year. initData sets up the chart once,
 * then each arrow click moves cal by one year, changes which arrows are visible and calls
 * refreshView. refreshView writes the title and passes DataBaseUtils.selectYearCount's month rows
 * to setData, which either clears the chart or plots one bar per month at x positions 0..11.
 */
package com.melradex.bookkeeping.ui

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.ValueFormatter
import com.melradex.bookkeeping.R
import com.melradex.bookkeeping.entity.YearCountEntity
import com.melradex.bookkeeping.utils.DataBaseUtils
import com.melradex.bookkeeping.utils.MyLargeValueFormatter
import java.util.Calendar

class YearStatisticsActivity : BaseActivity() {
    /**
     * These are getters, not stored fields, so every access runs findViewById again against the
     * current layout.
     */
    private val back: ImageView get() = findViewById(R.id.back)
    private val left: View get() = findViewById(R.id.left)
    private val right: View get() = findViewById(R.id.right)
    private val title_year: TextView get() = findViewById(R.id.title_year)
    private val barChart: BarChart get() = findViewById(R.id.barChart)

    override fun initLayoutId(): Int {
        return R.layout.activity_year_statistcs
    }

    /**
     * Starts at the current moment, and afterwards only its YEAR field is changed; selectYearCount
     * resets the month and day itself, so the rest of the date has no effect.
     */
    private var cal: Calendar = Calendar.getInstance()

    /**
     * The right arrow starts hidden because cal begins at the current year. The chart is set up
     * before the first refreshView so that the first data set is drawn with these axis settings.
     */
    override fun initData() {
        back.setOnClickListener { finish() }
        right.visibility = View.INVISIBLE
        initBarChart()
        refreshView()
        left.setOnClickListener {
            right.visibility = View.VISIBLE
            // Stepping back stops at 2018: the left arrow is hidden once cal reaches that year, so
            // clicks cannot go earlier.
            cal.add(Calendar.YEAR, -1)
            if (cal.get(Calendar.YEAR) == 2018) {
                left.visibility = View.INVISIBLE
            }
            refreshView()
        }
        right.setOnClickListener {
            left.visibility = View.VISIBLE
            cal.add(Calendar.YEAR, 1)
            // The right arrow hides again as soon as cal is back at the real current year, so the
            // chart never moves into future years.
            if (cal.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
                right.visibility = View.INVISIBLE
            }
            refreshView()
        }
    }


    private fun initBarChart() {

        barChart.setTouchEnabled(true)

        //可拖拽
        barChart.isDragEnabled = true

        //双指缩放
        barChart.setPinchZoom(false)

        //禁止缩放
        barChart.setScaleEnabled(false)

        //取消双击缩放
        barChart.isDoubleTapToZoomEnabled = false

        barChart.legend.isEnabled = false

        barChart.description.isEnabled = false

        barChart.setNoDataText(getString(R.string.no_data))

        barChart.axisLeft.apply {
            isEnabled = true
            removeAllLimitLines()
            textSize = 8F
            textColor = Color.parseColor("#91a2a3")
            gridColor = Color.parseColor("#e3edf2")
            setDrawAxisLine(false)
            valueFormatter = MyLargeValueFormatter()
            axisMinimum = 0F
        }

        barChart.axisRight.apply {
            isEnabled = false
        }

        barChart.xAxis.apply {
            position = XAxis.XAxisPosition.BOTTOM
            textSize = 10F
            textColor = Color.parseColor("#91a2a3")
            isEnabled = true
            setDrawGridLines(false)
            // The range -0.2..11.2 leaves a margin around the twelve bar slots at 0..11, so the
            // 0.3-wide bars at the edges are not cut off.
            axisMaximum = 11.2f
            axisMinimum = -0.2f
            granularity = 1f
            setLabelCount(11, false)
            axisLineColor = Color.parseColor("#e3edf2")
            valueFormatter = object : ValueFormatter() {
                override fun getAxisLabel(value: Float, axis: AxisBase?): String {
                    // Each label adds 1 back to the index: x = 0 shows 1月 and x = 11 shows 12月.
                    return (value + 1).toInt().toString() + "月"
                }
            }
            setDrawAxisLine(true)
        }

    }

    private fun refreshView() {
        title_year.text = cal.get(Calendar.YEAR).toString() + getString(R.string.year)
        setData(DataBaseUtils.selectYearCount(cal.time))
    }

    private fun setData(bars: List<YearCountEntity>) {

        // A year with no expense rows clears the chart, which then shows the no_data text set in
        // initBarChart.
        if (bars.isEmpty()) {
            barChart.clear()
            return
        }

        barChart.animateY(1000)

        val values = mutableListOf<BarEntry>()
        // bar.type holds the two-digit month string from the query, so "03" gives x = 2. A month
        // with no expenses has no row and so gets no bar.
        for (bar in bars) {
            //月份 "01".."12" 对应 x 轴下标 0..11
            values.add(BarEntry(bar.type.toFloat() - 1, bar.money))
        }


        val barDataSet: BarDataSet

        // The first data set is reused in place only when the chart's data already has two or more
        // data sets. Otherwise a new BarData is built and assigned, which replaces any earlier
        // one.
        if (barChart.data != null && barChart.data.dataSetCount >= 2) {
            barDataSet = barChart.data.getDataSetByIndex(0) as BarDataSet

            barDataSet.values = values

            barChart.data.notifyDataChanged()
            barChart.notifyDataSetChanged()
            barChart.invalidate()
        } else {
            barDataSet = BarDataSet(values, getString(R.string.expend)).apply {
                color = resources.getColor(R.color.red_light, theme)
                highLightColor = resources.getColor(R.color.red, theme)
                valueTextColor = Color.GRAY
                setDrawValues(true)
            }

            val barData = BarData()

            // The width is in x-axis units, so each bar fills 0.3 of its one-month slot.
            barData.barWidth = 0.3f

            barData.addDataSet(barDataSet)

            barChart.data = barData
        }
    }
}
