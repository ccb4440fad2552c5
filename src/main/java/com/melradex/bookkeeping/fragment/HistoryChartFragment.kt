/*
 * Shows one month of records as two charts: a bar chart of expend per day and a pie chart of each
 * type's share of the month's expend. initData sets the shared calendar, configures both charts
 * once, then loads the current date. initDataBase can be called again with another date to reload
 * both charts. The calendar field carries the chosen month into the bar chart's x-axis length and
 * its labels, so it must be set before either is built or drawn. Both loaders clear their chart
 * when DataBaseUtils returns no rows.
 */
package com.melradex.bookkeeping.fragment

import android.graphics.Color
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.ValueFormatter
import com.melradex.bookkeeping.R
import com.melradex.bookkeeping.entity.LineChartBusiness
import com.melradex.bookkeeping.utils.DataBaseUtils
import com.melradex.bookkeeping.utils.MyLargeValueFormatter
import com.melradex.bookkeeping.widget.MyBarChart
import com.melradex.bookkeeping.widget.MyPieChart
import java.text.DecimalFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.Random

class HistoryChartFragment : BaseFragment() {

    /**
     * Month shared by setup and loading. Its day count sizes the x-axis, and its month appears in
     * every bar label. The label formatter reads it when labels are drawn, so a month changed
     * through initDataBase also changes the labels shown afterwards.
     */
    private lateinit var aCalendar: Calendar

    override fun initData() {
        //柱状图
        aCalendar = Calendar.getInstance(Locale.CHINA)
        // The calendar is assigned just above because this setup reads its day count for the
        // x-axis maximum; running this first would fail on the uninitialized lateinit field.
        initLineChart()
        //饼状
        initPieChart()
        initDataBase(Calendar.getInstance().time)
    }

    /**
     * Reloads both charts for the month containing time. It needs the view to exist and initData
     * to have run, because requireView and the lateinit calendar are used. The calendar is updated
     * first because setData reads its day count and the label formatter reads its month.
     */
    fun initDataBase(time: Date) {
        aCalendar.time = time
        setData(time)
        setPieChartData(time)
    }

    private fun initLineChart() {
        requireView().findViewById<MyBarChart>(R.id.barChart).setTouchEnabled(true)
        requireView().findViewById<MyBarChart>(R.id.barChart).setPinchZoom(false)
        requireView().findViewById<MyBarChart>(R.id.barChart).setScaleEnabled(false)
        requireView().findViewById<MyBarChart>(R.id.barChart).isDragEnabled = true
        requireView().findViewById<MyBarChart>(R.id.barChart).isDoubleTapToZoomEnabled = false
        requireView().findViewById<MyBarChart>(R.id.barChart).legend.isEnabled = false
        requireView().findViewById<MyBarChart>(R.id.barChart).description.isEnabled = false
        requireView().findViewById<MyBarChart>(R.id.barChart).setNoDataText(getString(R.string.no_data))
        val yAxis = requireView().findViewById<MyBarChart>(R.id.barChart).axisLeft
        yAxis.isEnabled = true
        yAxis.removeAllLimitLines()
        yAxis.textSize = 8f
        yAxis.textColor = Color.parseColor("#91a2a3")
        yAxis.gridColor = Color.parseColor("#e3edf2")
        yAxis.setDrawAxisLine(false)
        yAxis.valueFormatter = MyLargeValueFormatter()
        yAxis.axisMinimum = 0f
        requireView().findViewById<MyBarChart>(R.id.barChart).axisRight.isEnabled = false
        val xAxis = requireView().findViewById<MyBarChart>(R.id.barChart).xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.textSize = 10f
        xAxis.textColor = Color.parseColor("#91a2a3")
        xAxis.isEnabled = true
        xAxis.setDrawGridLines(false)
        // This maximum is provisional; setData replaces it with the day count minus 0.5 on every
        // load.
        xAxis.axisMaximum = aCalendar.getActualMaximum(Calendar.DAY_OF_MONTH).toFloat()
        // Starting half a unit below zero leaves room for the left half of the bar at x 0, which
        // is day 1.
        xAxis.axisMinimum = -0.5f
        xAxis.granularity = 1f
        xAxis.axisLineColor = Color.parseColor("#e3edf2")
        xAxis.valueFormatter = object : ValueFormatter() {
            override fun getAxisLabel(value: Float, axis: AxisBase?): String {
                // Bars sit at day minus 1, so the label adds 1 back. Calendar.MONTH is zero-based,
                // so it also adds 1. For a March date, x 0 reads "3/1" and x 30 reads "3/31".
                return (aCalendar.get(Calendar.MONTH) + 1).toString() + "/" + (value
                    .toInt() + 1)
            }
        }
        xAxis.setDrawAxisLine(true)
    }

    private fun initPieChart() {
        requireView().findViewById<MyPieChart>(R.id.pieChart).isDrawHoleEnabled = true //是否开启绘制中间的空心部分
        requireView().findViewById<MyPieChart>(R.id.pieChart).holeRadius = 40f //空心半径占比
        val description = Description()
        description.isEnabled = false
        //饼状图
        requireView().findViewById<MyPieChart>(R.id.pieChart).description = description //描述文本文字
        requireView().findViewById<MyPieChart>(R.id.pieChart).transparentCircleRadius = 0f //半透明圈
        requireView().findViewById<MyPieChart>(R.id.pieChart).extraTopOffset = 20f //距离顶部
        requireView().findViewById<MyPieChart>(R.id.pieChart).extraBottomOffset = 20f //距离底部
        requireView().findViewById<MyPieChart>(R.id.pieChart).setUsePercentValues(true) //使用百分比显示数值
        requireView().findViewById<MyPieChart>(R.id.pieChart).description = null
        requireView().findViewById<MyPieChart>(R.id.pieChart).setCenterTextSize(20f)
        requireView().findViewById<MyPieChart>(R.id.pieChart).setDrawEntryLabels(false) //设置入口标签不绘制(即饼图上面的文字)
        requireView().findViewById<MyPieChart>(R.id.pieChart).isHighlightPerTapEnabled = true //设置单击选中操作
        requireView().findViewById<MyPieChart>(R.id.pieChart).legend.isEnabled = false
        requireView().findViewById<MyPieChart>(R.id.pieChart).legend.orientation = Legend.LegendOrientation.HORIZONTAL //水平布局显示
        requireView().findViewById<MyPieChart>(R.id.pieChart).legend.horizontalAlignment =
            Legend.LegendHorizontalAlignment.CENTER //水平居中显示
        requireView().findViewById<MyPieChart>(R.id.pieChart).legend.verticalAlignment =
            Legend.LegendVerticalAlignment.BOTTOM //位置底部
        requireView().findViewById<MyPieChart>(R.id.pieChart).legend.isWordWrapEnabled = true
    }

    /**
     * Fills the bar chart with one bar per day. Each row's day string is parsed as a number from
     * 1, the bar is placed at x = day - 1, and its height is expend.
     */
    private fun setData(date: Date) {
        val xAxis = requireView().findViewById<MyBarChart>(R.id.barChart).xAxis
        val maxDay = aCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)
        // A range of -0.5 to maxDay - 0.5 centres the first and last bars with half a unit on
        // either side. A 30-day month gives -0.5 to 29.5, and the 0.5 bar width set below leaves a
        // gap between neighbouring bars.
        xAxis.axisMaximum = maxDay - 0.5f
        val list = DataBaseUtils.selectDayCount(date)
        // With no rows the chart is cleared, so its no-data text shows instead of the previous
        // month's bars.
        if (list.isEmpty()) {
            requireView().findViewById<MyBarChart>(R.id.barChart).clear()
            return
        }
        val realList: MutableList<LineChartBusiness> = ArrayList()
        for (entity in list) {
            // Rows whose day is "0" are dropped. Kept days go through toFloat, so each one must be
            // a numeric string.
            if (entity.day != "0") {
                realList.add(entity)
            }
        }

        requireView().findViewById<MyBarChart>(R.id.barChart).animateY(1000)
        //设置数据
        val values: MutableList<BarEntry> = ArrayList()
        for (entity in realList) {
            values.add(
                BarEntry(
                    entity.day.toFloat() - 1,
                    entity.expend
                )
            )
        }
        // Values are swapped into the first existing data set only when the chart already holds at
        // least two data sets. Otherwise a new BarData with a single data set replaces whatever
        // was there.
        if (requireView().findViewById<MyBarChart>(R.id.barChart).data != null &&
            requireView().findViewById<MyBarChart>(R.id.barChart).data.dataSetCount >= 2
        ) {
            val set1 =
                requireView().findViewById<MyBarChart>(R.id.barChart).data.getDataSetByIndex(0) as BarDataSet
            set1.setValues(values)
            requireView().findViewById<MyBarChart>(R.id.barChart).data.notifyDataChanged()
            requireView().findViewById<MyBarChart>(R.id.barChart).notifyDataSetChanged()
            requireView().findViewById<MyBarChart>(R.id.barChart).invalidate()
        } else {
            //创建一个数据集,并给它一个标签
            val set1 = BarDataSet(values, getString(R.string.expend))
            set1.color = resources.getColor(R.color.red_light, requireContext().theme)
            set1.setHighLightColor(resources.getColor(R.color.red, requireContext().theme))
            set1.valueTextColor = Color.GRAY
            set1.setDrawValues(true)

            val data = BarData()
            data.setBarWidth(0.5f)
            data.addDataSet(set1)
            requireView().findViewById<MyBarChart>(R.id.barChart).data = data
        }
    }

    /**
     * Fills the pie chart with one slice per type, each sized by its share of the month's total
     * expend.
     */
    private fun setPieChartData(date: Date) {
        val list = DataBaseUtils.selectMonthTypeCount(date)
        if (list.isEmpty()) {
            requireView().findViewById<MyPieChart>(R.id.pieChart).clear()
            return
        }
        val pieEntries: MutableList<PieEntry> = ArrayList()
        val colors: MutableList<Int> = ArrayList()
        var expendMonthTotal = 0f
        for (entity in list) {
            expendMonthTotal += entity.expend
        }
        for (entity in list) {
            // Each slice is its expend as a percentage of the total: expends of 30 and 90 give 25
            // and 75. Because the entries sum to 100, the chart's percent mode, set in
            // initPieChart, shows the same numbers.
            val percent = entity.expend / expendMonthTotal * 100
            pieEntries.add(
                PieEntry(
                    percent,
                    entity.typeName
                )
            )
            // Each slice gets a fresh random colour on every load, so colours change between
            // reloads and two slices can get the same one.
            colors.add(Color.parseColor("#" + randomColor()))
        }
        val pieDataSet = PieDataSet(pieEntries, "Label")
        pieDataSet.colors = colors
        pieDataSet.valueLinePart1OffsetPercentage = 80f
        pieDataSet.valueTextColor = resources.getColor(R.color.main, requireContext().theme)
        pieDataSet.valueLineColor = resources.getColor(R.color.main, requireContext().theme)
        //饼块之间的间隔大小
        pieDataSet.sliceSpace = 0.5f
        //允许点击高亮
        pieDataSet.isHighlightEnabled = true
        //数值显示在饼块外侧
        pieDataSet.yValuePosition = PieDataSet.ValuePosition.OUTSIDE_SLICE
        //隐藏图例
        requireView().findViewById<MyPieChart>(R.id.pieChart).legend.isEnabled = false
        requireView().findViewById<MyPieChart>(R.id.pieChart).isHighlightPerTapEnabled = true
        requireView().findViewById<MyPieChart>(R.id.pieChart).animateY(1000)
        // This turns entry labels on, overriding the off setting from initPieChart, so type names
        // appear once data is loaded.
        requireView().findViewById<MyPieChart>(R.id.pieChart).setDrawEntryLabels(true)
        requireView().findViewById<MyPieChart>(R.id.pieChart).setDrawCenterText(false)
        val pieData = PieData(pieDataSet)
        pieData.setDrawValues(true)
        pieData.setValueFormatter(object : ValueFormatter() {
            // The pattern gives one decimal place with grouping, and a percent sign is appended:
            // 12.34 shows as "12.3%".
            var mFormat = DecimalFormat("###,###,##0.0")
            override fun getFormattedValue(value: Float): String {
                return mFormat.format(value.toDouble()) + "%"
            }
        })
        pieData.setValueTextSize(8f)
        pieData.setValueTextColor(Color.DKGRAY)
        requireView().findViewById<MyPieChart>(R.id.pieChart).data = pieData
        requireView().findViewById<MyPieChart>(R.id.pieChart).postInvalidate()
    }

    /**
     * Builds a six-digit uppercase hex RGB string without '#'. Each channel is a random value from
     * 0 to 255, and single-digit hex is padded, so 10, 255, 0 gives "0AFF00". The caller prefixes
     * '#' so Color.parseColor reads it as an opaque colour.
     */
    private fun randomColor(): String {
        val random = Random()
        val red = Integer.toHexString(random.nextInt(256))
            .uppercase(Locale.getDefault())
        val green = Integer.toHexString(random.nextInt(256))
            .uppercase(Locale.getDefault())
        val blue = Integer.toHexString(random.nextInt(256))
            .uppercase(Locale.getDefault())
        return (if (red.length == 1) "0$red" else red) + (if (green.length == 1) "0$green" else green) + (if (blue.length == 1) "0$blue" else blue)
    }

    override fun initLayoutId(): Int {
        return R.layout.history_chart_fragment
    }
}
