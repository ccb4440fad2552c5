/*
 * Shows the current month's daily totals as a bar chart and per-type totals as a pie chart with a
 * matching list, switching between expense and income. initData must run first: it sets aCalendar
 * and the recycler layout, configures both charts once, then calls refresh, which redraws
 * everything from DataBaseUtils queries. refresh runs again when the replace view is clicked and
 * whenever RecordMessageUtils.data delivers a value to its observer. The showExpend flag is the
 * shared state that decides which figure the bars, the slices and the list read.
 */
package com.melradex.bookkeeping.fragment

import android.graphics.Color
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.PieChart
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
import com.melradex.bookkeeping.adapter.TypeAdapter
import com.melradex.bookkeeping.entity.LineChartBusiness
import com.melradex.bookkeeping.entity.TypeEntity
import com.melradex.bookkeeping.utils.DataBaseUtils
import com.melradex.bookkeeping.utils.MyLargeValueFormatter
import com.melradex.bookkeeping.utils.RecordMessageUtils
import java.text.DecimalFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.Random

class ChartFragment : BaseFragment() {

    /**
     * Each view is looked up anew on every access through requireView, so these can only be read
     * while the fragment has a view; otherwise requireView throws IllegalStateException.
     */
    private val recycle: RecyclerView get() = requireView().findViewById(R.id.recycle)
    private val replace: TextView get() = requireView().findViewById(R.id.replace)
    private val title_chart: TextView get() = requireView().findViewById(R.id.title_chart)
    private val barChart: BarChart get() = requireView().findViewById(R.id.barChart)
    private val pieChart: PieChart get() = requireView().findViewById(R.id.pieChart)

    /**
     * Supplies the month length and month number used by the bar chart's x-axis; it is set only
     * once, in initData.
     */
    private lateinit var aCalendar: Calendar
    /**
     * True shows expenses and false shows income; the toggle flips it, and both charts read it on
     * each refresh.
     */
    private var showExpend = true

    override fun initData() {
        aCalendar = Calendar.getInstance(Locale.CHINA)
        recycle.layoutManager = LinearLayoutManager(requireContext())
        recycle.isNestedScrollingEnabled = false
        initLineChart()
        initPieChart()
        refresh()
        // Flipping the flag changes which field setData plots and which flag value setPieChartData
        // queries with; the title is updated before the redraw.
        replace.setOnClickListener {
            showExpend = !showExpend
            title_chart.text =
                getString(if (showExpend) R.string.monthly_expenditure_statistics else R.string.monthly_income_statistics)
            refresh()
        }
        // The fragment itself is the lifecycle owner, so LiveData drops this observer when the
        // fragment is destroyed; each delivered value redraws both charts.
        RecordMessageUtils.data.observe(this, Observer {
            refresh()
        })
    }

    /**
     * Each query is given a new Date, so the current time is read again on every refresh.
     */
    private fun refresh() {
        setData(DataBaseUtils.selectDayCount(Date()))
        setPieChartData()
        initRecycle()
    }


    override fun initLayoutId(): Int {
        return R.layout.chart_fragment
    }


    /**
     * Sets up the bar chart once: dragging stays on while pinch, scale and double-tap zoom are
     * off, so the view pans but never changes scale. With no data, it shows the no_data string.
     */
    private fun initLineChart() {
        barChart.setTouchEnabled(true)
        barChart.setPinchZoom(false)
        barChart.setScaleEnabled(false)
        barChart.isDragEnabled = true
        barChart.isDoubleTapToZoomEnabled = false
        barChart.legend.isEnabled = false
        barChart.description.isEnabled = false
        barChart.setNoDataText(getString(R.string.no_data))
        barChart.axisLeft.apply {
            isEnabled = true
            removeAllLimitLines()
            textSize = 8f
            textColor = Color.parseColor("#91a2a3")
            gridColor = Color.parseColor("#e3edf2")
            setDrawAxisLine(false)
            valueFormatter = MyLargeValueFormatter()
            axisMinimum = 0f
        }
        barChart.axisRight.isEnabled = false
        barChart.xAxis.apply {
            position = XAxis.XAxisPosition.BOTTOM
            textSize = 10f
            textColor = Color.parseColor("#91a2a3")
            isEnabled = true
            setDrawGridLines(false)
            // With forced spacing, labels fall at fractional x and are truncated to ints. For a
            // 31-day month the range -0.3..30.3 puts labels at -0.3, 7.35, about 15, 22.65 and
            // 30.3, shown as "M/1", "M/8", "M/15" or "M/16", "M/23" and "M/31".
            setLabelCount(5, true)
            // days - 0.7 equals (days - 1) + 0.3, which is the last day's x plus half the 0.6 bar
            // width; for a 30-day month that is 29.3.
            axisMaximum = aCalendar.getActualMaximum(Calendar.DAY_OF_MONTH) - 0.7f
            // -0.3 is half of the 0.6 bar width set in setData, so the bars at x = 0 and at the last
            // day's x = days - 1 are drawn fully inside the axis.
            axisMinimum = -0.3f
            granularity = 1f
            axisLineColor = Color.parseColor("#e3edf2")
            valueFormatter = object : ValueFormatter() {
                override fun getAxisLabel(value: Float, axis: AxisBase?): String {
                    // Day d sits at x = d - 1, so a label shows x + 1, and one left of x = 1
                    // (including the -0.3 edge) shows day 1. The month comes from aCalendar, which
                    // is set once in initData.
                    return (if (value < 1)
                        "${aCalendar.get(Calendar.MONTH) + 1}/1"
                    else
                        "${aCalendar.get(Calendar.MONTH) + 1}/${value.toInt() + 1}")
                }
            }
            setDrawAxisLine(true)
        }
    }

    /**
     * Plots one bar per day. Its x is the day number minus one, and its height is expend or
     * income, chosen by showExpend.
     */
    private fun setData(bars: List<LineChartBusiness>) {
        // Reset on every refresh to the last day of aCalendar's month, e.g. 30.3 for 31 days.
        barChart.xAxis.axisMaximum = aCalendar.getActualMaximum(Calendar.DAY_OF_MONTH) - 0.7f
        // An empty result clears the chart, so the no_data text from initLineChart is drawn
        // instead of stale bars.
        if (bars.isEmpty()) {
            barChart.clear()
            return
        }
        // Rows whose day is "0" are dropped. Every other day string must parse as a number, since
        // toFloat throws otherwise; day "12" becomes a bar at x = 11.
        val list = bars.filter { it.day != "0" }

        barChart.animateY(1000)

        val values = mutableListOf<BarEntry>()

        list.forEach {
            if (showExpend) values.add(
                BarEntry(
                    it.day.toFloat() - 1,
                    it.expend
                )
            ) else {
                values.add(
                    BarEntry(
                        it.day.toFloat() - 1,
                        it.income
                    )
                )
            }
        }

        // Existing data is updated in place only when the chart already holds two or more sets.
        // Otherwise a new BarData, labelled and coloured for the current mode, replaces the
        // chart's data.
        if (barChart.data != null && barChart.data.dataSetCount >= 2) {
            val set = barChart.data.getDataSetByIndex(0) as BarDataSet
            set.values = values
            barChart.data.notifyDataChanged()
            barChart.notifyDataSetChanged()
            barChart.invalidate()
        } else {
            val set: BarDataSet = if (showExpend) {
                BarDataSet(values, getString(R.string.expend)).apply {
                    color = resources.getColor(R.color.red_light, requireContext().theme)
                    highLightColor = resources.getColor(R.color.red, requireContext().theme)
                    valueTextColor = Color.GRAY
                    setDrawValues(true)
                }
            } else {
                BarDataSet(values, getString(R.string.income)).apply {
                    color = resources.getColor(R.color.main_light, requireContext().theme)
                    highLightColor = Color.BLUE
                    valueTextColor = Color.GRAY
                    setDrawValues(true)
                }
            }

            val data = BarData()
            // A width of 0.6 in x units leaves a 0.4 gap between neighbouring days and matches the
            // -0.3 axis edges set in initLineChart.
            data.barWidth = 0.6f
            data.addDataSet(set)
            barChart.data = data
        }
    }

    /**
     * Configures the pie once: a hole of 40 percent of the radius, no transparent ring, 20 extra
     * top and bottom offset, percent values and no legend. setPieChartData later turns entry
     * labels on.
     */
    private fun initPieChart() {
        pieChart.isDrawHoleEnabled = true
        pieChart.holeRadius = 40f
        val description = Description()
        description.isEnabled = false
        pieChart.description = description
        pieChart.setTransparentCircleRadius(0f)
        pieChart.setExtraTopOffset(20f)
        pieChart.setExtraBottomOffset(20f)
        pieChart.setUsePercentValues(true)//设置使用百分比
        pieChart.description = null
        pieChart.setCenterTextSize(20f)//设置饼图内  部文本的大小
        pieChart.setDrawEntryLabels(false)//设置饼图上对应的文本显示
        pieChart.isHighlightPerTapEnabled = true
        pieChart.legend.isEnabled = false
        pieChart.legend.orientation = Legend.LegendOrientation.HORIZONTAL//水平排列
        pieChart.legend.horizontalAlignment = Legend.LegendHorizontalAlignment.CENTER
        pieChart.legend.verticalAlignment = Legend.LegendVerticalAlignment.BOTTOM
        pieChart.legend.setWordWrapEnabled(true)//可换行
    }

    /**
     * Builds the pie slices and the type list in one pass over a single query, so list rows and
     * slices share order and colours.
     */
    private fun setPieChartData() {
        // Flag 1 is passed for expenses and 0 for income. In both cases the amount is read from
        // each row's expend field.
        val list =
            if (showExpend) DataBaseUtils.selectMonthTypeCount(Date(), 1) else DataBaseUtils.selectMonthTypeCount(
                Date(),
                0
            )
        val values = mutableListOf<PieEntry>()
        val colors = mutableListOf<Int>()
        val adapterDatas = mutableListOf<TypeEntity>()
        // For rows of 30 and 70 the total is 100, so the entries get 30 and 70. Because they
        // already sum to 100, the chart's percent mode keeps them at 30 and 70. An empty list adds
        // no entries.
        var total = 0f
        list.forEach {
            total += it.expend
        }
        list.forEach {
            values.add(
                PieEntry(
                    it.expend / total * 100,
                    it.typeName
                )
            )
            // A new random colour is drawn for each type on every refresh. The same int goes to
            // both the slice and the TypeEntity, so a list row matches its slice.
            val color = Color.parseColor("#${randomColor()}")
            colors.add(color)
            adapterDatas.add(
                TypeEntity(
                    it.typeName,
                    color,
                    it.expend,
                    total
                )
            )
        }
        // The adapter receives each type's amount together with the shared total.
        recycle.adapter = TypeAdapter(adapterDatas)
        val pieDataSet = PieDataSet(values, "Label")//数据和显示
        pieDataSet.colors = colors//颜色
        pieDataSet.valueLinePart1OffsetPercentage = 80f//设置折线的起点
        pieDataSet.yValuePosition = PieDataSet.ValuePosition.OUTSIDE_SLICE
        pieDataSet.valueTextColor = requireContext().resources.getColor(R.color.main, requireContext().theme)
        pieDataSet.valueLineColor = requireContext().resources.getColor(R.color.main, requireContext().theme)
        pieDataSet.sliceSpace = 0.5f
        pieDataSet.isHighlightEnabled = true
        pieChart.legend.isEnabled = false
        pieChart.setHighlightPerTapEnabled(true)
        pieChart.animateY(1000)
        pieChart.setDrawEntryLabels(true)
        pieChart.setDrawCenterText(false)
        val pieData = PieData(pieDataSet)
        pieData.setDrawValues(true)
        // Prints values with one decimal and digit grouping plus a percent sign, for example 12.34
        // becomes "12.3%".
        pieData.setValueFormatter(object : ValueFormatter() {

            var mFormat: DecimalFormat = DecimalFormat("###,###,##0.0")

            override fun getFormattedValue(value: Float): String {
                return mFormat.format(value) + "%"
            }
        })
        pieData.setValueTextSize(10f)//设置值的文字大小
        pieData.setValueTextColor(Color.DKGRAY)//设置值的颜色
        pieChart.data = pieData
        pieChart.postInvalidate()//刷新饼图的值
    }

    /**
     * Returns six uppercase hex digits for an opaque RGB colour. Each channel is drawn from 0 to
     * 255, and a one-digit value is zero-padded, so 10, 200 and 5 give "0AC805".
     */
    private fun randomColor(): String {
        val random = Random()
        val r = Integer.toHexString(random.nextInt(256))
            .toUpperCase(Locale.getDefault())
        val g = Integer.toHexString(random.nextInt(256))
            .toUpperCase(Locale.getDefault())
        val b = Integer.toHexString(random.nextInt(256))
            .toUpperCase(Locale.getDefault())
        val sb = StringBuilder()
        sb.append(if (r.length == 1) "0$r" else r)
        sb.append(if (g.length == 1) "0$g" else g)
        sb.append(if (b.length == 1) "0$b" else b)
        return sb.toString()

    }

    private fun initRecycle() {

    }
}
