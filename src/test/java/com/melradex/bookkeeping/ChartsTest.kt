/*
 * Robolectric tests for the chart tab, HistoryActivity, the year screen opened from the mine tab,
 * and MyLargeValueFormatter. The chart tests store monthBills and open a screen by clicks. They
 * then compare the bar chart's single data set, read as an x-to-y map, and the sorted pie values
 * with sums computed from the same bills. click idles after every tap so the screen can rebuild
 * its charts before they are read.
 */
package com.melradex.bookkeeping

import android.app.Activity
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.Button
import android.widget.NumberPicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.PieChart
import com.melradex.bookkeeping.entity.BillEntity
import com.melradex.bookkeeping.ui.HistoryActivity
import com.melradex.bookkeeping.utils.MyLargeValueFormatter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar
import java.util.Calendar.DAY_OF_MONTH
import java.util.Calendar.MONTH
import java.util.Calendar.YEAR
import java.util.Date

/** The charts: chart tab, history by month, year statistics and the axis formatter. */
@RunWith(RobolectricTestRunner::class)
class ChartsTest {

    @Test
    fun chartTabShowsTheMonthByDayAndCategoryAndSwitchesToIncome() {
        val main = TestApp.start()
        val bills = TestApp.store(monthBills())
        click(main, R.id.chart)
        val tab = main.supportFragmentManager.findFragmentByTag("chart")!!.requireView()

        // Expense bars sit at day - 1: 30 at x 0 for the 1st and 90 at today - 1. On the 1st, both
        // fall on x 0 as 120.
        assertEquals(sums(bills, 1, DAY_OF_MONTH), bars(tab))
        // Each day's bar, and the axis' end, are labelled with the day.
        val axis = tab.findViewById<BarChart>(R.id.barChart).xAxis
        val month = Calendar.getInstance()[MONTH] + 1
        val days = Calendar.getInstance().getActualMaximum(DAY_OF_MONTH)
        // In a 30-day month, x 0 to 29 give "M/1" to "M/30", and the axis maximum must also give
        // "M/30".
        assertEquals((1..days).map { "$month/$it" } + "$month/$days",
            ((0 until days).map { it.toFloat() } + axis.axisMaximum).map { axis.valueFormatter.getAxisLabel(it, axis) })
        // The pie holds shares in percent: 30 and 90 of the 120 spent give 25 and 75.
        assertEquals(listOf(25f, 75f), slices(tab))
        // Each category row reads its name, share and amount.
        assertEquals(listOf("餐饮", "25.00%", "30.00", "交通", "75.00%", "90.00"), TestApp.texts(tab.findViewById(R.id.recycle)))

        click(tab, R.id.replace)
        assertEquals(main.getString(R.string.monthly_income_statistics), text(tab, R.id.title_chart))
        assertEquals(sums(bills, 0, DAY_OF_MONTH), bars(tab))
        // Income of 100 and 400 out of 500 gives 20 and 80.
        assertEquals(listOf(20f, 80f), slices(tab))
        assertEquals(listOf("工资", "20.00%", "100.00", "奖金", "80.00%", "400.00"), TestApp.texts(tab.findViewById(R.id.recycle)))
    }

    @Test
    fun historyOpensOnThisMonthAndReloadsForThePickedMonth() {
        val main = TestApp.start()
        val bills = TestApp.store(monthBills())
        click(main, R.id.search)
        // Recreated as after a rotation, so the month is picked on the pages it got back.
        val history = TestApp.open<HistoryActivity>(main, recreated = true).window.decorView
        val lastYear = Calendar.getInstance().get(YEAR) - 1

        // Expenses are 30 + 90 and income is 100 + 400.
        assertEquals(listOf("￥120.00", "￥500.00"), texts(history, R.id.expend, R.id.income))
        // One list item per stored bill.
        assertEquals(4, history.findViewById<RecyclerView>(R.id.recycle).adapter!!.itemCount)
        assertEquals(GONE, history.findViewById<View>(R.id.no_data).visibility)
        assertEquals(sums(bills, 1, DAY_OF_MONTH), bars(history))
        assertEquals(listOf(25f, 75f), slices(history))

        // The same month a year earlier, which has no bills.
        click(history, R.id.time_layout)
        val picker = ShadowDialog.getLatestDialog().window!!.decorView
        // Only the first picker is changed, so the month stays the current one and only the year
        // moves back.
        views(picker, NumberPicker::class.java).first().value = lastYear
        views(picker, Button::class.java).first { it.text == main.getString(R.string.select) }.performClick()
        TestApp.idle()

        assertEquals(listOf("￥0.00", "￥0.00"), texts(history, R.id.expend, R.id.income))
        assertEquals("${lastYear}年", text(history, R.id.year))
        assertEquals(listOf(VISIBLE, GONE), listOf(R.id.no_data, R.id.recycle).map { history.findViewById<View>(it).visibility })
        // With no bills in the picked month, both charts are left without data.
        assertNull(history.findViewById<BarChart>(R.id.barChart).data)
        assertNull(history.findViewById<PieChart>(R.id.pieChart).data)
    }

    @Test
    fun yearChartHasABarPerMonthAndItsArrowsStopAt2018AndThisYear() {
        val main = TestApp.start()
        // This year's January, so firstDay gives January 1st; in January, that bill shares month 0
        // with monthBills.
        val january = Calendar.getInstance().apply { set(MONTH, 0) }.time
        val bills = TestApp.store(monthBills() + BillEntity(typeName = "餐饮", money = 50.0, recordingTime = firstDay(january)))
        click(main, R.id.mine)
        click(main, R.id.year)
        val screen = TestApp.open<Activity>(main).window.decorView
        val arrows = { listOf(R.id.left, R.id.right).map { screen.findViewById<View>(it).visibility } }
        val thisYear = Calendar.getInstance().get(YEAR)

        // Year bars sit at the 0-based month, each summing that month's expenses.
        assertEquals(sums(bills, 1, MONTH), bars(screen))
        // In the current year, only the left arrow shows.
        assertEquals(listOf(VISIBLE, INVISIBLE), arrows())

        // One left tap per year reaches 2018, where the left arrow hides and, with no bills, the
        // bar chart has no data.
        repeat(thisYear - 2018) { click(screen, R.id.left) }
        assertEquals("2018年", text(screen, R.id.title_year))
        assertEquals(listOf(INVISIBLE, VISIBLE), arrows())
        assertNull(screen.findViewById<BarChart>(R.id.barChart).data)

        repeat(thisYear - 2018) { click(screen, R.id.right) }
        assertEquals("${thisYear}年", text(screen, R.id.title_year))
        assertEquals(listOf(VISIBLE, INVISIBLE), arrows())
        assertEquals(sums(bills, 1, MONTH), bars(screen))
    }

    @Test
    fun largeValuesGetSuffixesAndAtMostFiveCharacters() {
        // Expected texts: below 1000, values are rounded up to a whole number (12.3 to 13, -12.7
        // to -12). Larger values get at most three significant digits, no trailing zeros and k, m
        // or b.
        val cases = mapOf(
            0f to "0", 12.3f to "13", -12.7f to "-12", 1000f to "1k", 1234f to "1.23k",
            12345f to "12.3k", 123456f to "123k", 1234567f to "1.23m", 1.5e9f to "1.5b"
        )
        cases.forEach { (value, text) -> assertEquals(text, MyLargeValueFormatter().getFormattedValue(value)) }
        // The longest expected texts, such as "1.23k", have five characters.
        assertEquals(5, cases.values.maxOf { it.length })
    }

    /** Expense and income in two categories each, on the 1st and today. */
    private fun monthBills(): List<BillEntity> {
        val first = firstDay(Date())
        return listOf(
            BillEntity(typeName = "餐饮", money = 30.0, type = 0, recordingTime = first),
            BillEntity(typeName = "工资", money = 100.0, isExpend = 0, type = 18, recordingTime = first),
            BillEntity(typeName = "交通", money = 90.0, type = 1),
            BillEntity(typeName = "奖金", money = 400.0, isExpend = 0, type = 21)
        )
    }

    /**
     * Midnight on the 1st of date's month, with milliseconds cleared too, so the time is exact.
     */
    private fun firstDay(date: Date): Date =
        Calendar.getInstance().apply { time = date; set(get(YEAR), get(MONTH), 1, 0, 0, 0); set(Calendar.MILLISECOND, 0) }.time

    /** Expected bars: x = day - 1 or the 0-based month, y = the sum of its bills. */
    private fun sums(bills: List<BillEntity>, isExpend: Int, field: Int): Map<Float, Float> =
        bills.filter { it.isExpend == isExpend }
            .groupBy { Calendar.getInstance().apply { time = it.recordingTime }.get(field) - (if (field == MONTH) 0f else 1f) }
            .mapValues { (_, group) -> group.sumOf { it.money }.toFloat() }

    /**
     * single fails if the chart holds more than one data set.
     */
    private fun bars(root: View): Map<Float, Float> =
        root.findViewById<BarChart>(R.id.barChart).data.dataSets.single().values.associate { it.x to it.y }

    /**
     * Sorted so the order in which the chart lists categories does not matter.
     */
    private fun slices(root: View): List<Float> =
        root.findViewById<PieChart>(R.id.pieChart).data.dataSet.values.map { it.value }.sorted()

    private fun click(root: View, id: Int) {
        root.findViewById<View>(id).performClick()
        TestApp.idle(100)
    }

    private fun click(activity: Activity, id: Int) = click(activity.window.decorView, id)

    private fun text(root: View, id: Int) = root.findViewById<TextView>(id).text.toString()

    private fun texts(root: View, vararg ids: Int) = ids.map { text(root, it) }

    /**
     * Depth-first with the root included, so first returns the earliest match in layout order.
     */
    private fun <T : View> views(view: View, type: Class<T>): List<T> = when {
        type.isInstance(view) -> listOf(type.cast(view)!!)
        view is ViewGroup -> (0 until view.childCount).flatMap { views(view.getChildAt(it), type) }
        else -> emptyList()
    }
}
