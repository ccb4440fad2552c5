/*
 * Robolectric tests that store a fixed set of bills, start MainActivity through TestApp and read
 * the bill tab's fragment, tagged "bill", through its views. expected rebuilds the rows that a
 * list of bills should give, so each deletion can be checked against the bills still left. totals
 * reads the two TickerViews as shown text. Every test amount is distinct, so a bill is picked out
 * by its money alone.
 */
package com.melradex.bookkeeping

import android.view.View
import android.widget.CheckBox
import android.widget.RadioButton
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.melradex.bookkeeping.adapter.BillAdapter
import com.melradex.bookkeeping.entity.BillEntity
import com.melradex.bookkeeping.ui.MainActivity
import com.melradex.bookkeeping.ui.RecordActivity
import com.melradex.bookkeeping.utils.DataBaseUtils
import com.melradex.bookkeeping.utils.DateUtils

import com.robinhood.ticker.TickerView

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

import java.util.Calendar
import java.util.Date

/**
 * The bill tab: this month's list and totals, hiding the amounts, deleting a bill, opening one,
 * and the main tabs.
 */
@RunWith(RobolectricTestRunner::class)
class BillListTest {

    /**
     * Read once per test instance. Today's three bills sit one, two and three seconds before it,
     * so newest first they run 100.0, 30.0, then 12.5.
     */
    private val now = System.currentTimeMillis()
    /**
     * Midnight on the 1st of the current month in the default time zone, so both bills based on it
     * belong to this month.
     */
    private val first = Calendar.getInstance().apply {
        set(Calendar.DAY_OF_MONTH, 1); set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    }.timeInMillis

    /** Today two expenses and an income; on the 1st (today too, on the 1st) an expense and an income. */
    private val bills = listOf(
        BillEntity(typeName = "餐饮", money = 12.5, recordingTime = Date(now - 3000), describe = "lunch", iconName = "jz_1_click"),
        BillEntity(typeName = "交通", money = 30.0, recordingTime = Date(now - 2000), iconName = "jz_2_click"),
        BillEntity(typeName = "工资", money = 100.0, isExpend = 0, recordingTime = Date(now - 1000), iconName = "sr_1_click"),
        BillEntity(typeName = "餐饮", money = 8.8, recordingTime = Date(first), iconName = "jz_1_click"),
        BillEntity(typeName = "奖金", money = 50.0, isExpend = 0, recordingTime = Date(first + 1000), describe = "bonus", iconName = "sr_4_click")
    )

    /** Stores the bills as the record screen does, then starts the app. */
    private fun start(): MainActivity {
        TestApp.store(bills)
        return TestApp.start()
    }

    private fun tab(main: MainActivity) = main.supportFragmentManager.findFragmentByTag("bill")!!.requireView()

    /** Lays out the bill list and returns it. */
    private fun list(main: MainActivity) = TestApp.laidOut(tab(main).findViewById(R.id.recycle))

    /**
     * Reads only the children the list has laid out, one text list per row.
     */
    private fun rows(main: MainActivity) = list(main).run { (0 until childCount).map { TestApp.texts(getChildAt(it)) } }

    /**
     * The !! fails the test if the bill's row has no laid-out view holder.
     */
    private fun row(main: MainActivity, money: Double) =
        list(main).run { findViewHolderForAdapterPosition((adapter as BillAdapter).data.indexOfFirst { it.money == money })!!.itemView }

    private fun totals(main: MainActivity) = listOf(R.id.expend, R.id.income).map { tab(main).findViewById<TickerView>(it).text }

    /**
     * isExpend 1 sums expenses; 0 sums income.
     */
    private fun sum(day: List<BillEntity>, isExpend: Int) = day.filter { it.isExpend == isExpend }.sumOf { it.money }

    /** The rows [left] should give: newest first, a header with the day's totals above each day's first bill. */
    private fun expected(main: MainActivity, left: List<BillEntity>): List<List<String>> {
        // Keyed by the formatted day, so a header's sums cover every bill left on that day, not
        // just the rows next to it.
        val days = left.groupBy { DateUtils.formatDay(it.recordingTime) }
        val sorted = left.sortedByDescending { it.recordingTime }
        return sorted.mapIndexed { i, b ->
            val day = DateUtils.formatDay(b.recordingTime)
            // As in BillAdapter, the first row and any row whose day differs from the row above
            // get the header.
            val header = if (i > 0 && DateUtils.formatDay(sorted[i - 1].recordingTime) == day) emptyList()
            else listOf(day, main.getString(R.string.day_count, sum(days[day]!!, 1), sum(days[day]!!, 0)))
            // A blank describe becomes null and is dropped, so a row without a description has one
            // text fewer.
            header + listOfNotNull(b.typeName, b.describe.ifBlank { null },
                String.format(if (b.isExpend == 1) "-%.2f" else "+%.2f", b.money), DateUtils.formatHourDay(b.recordingTime))
        }
    }

    @Test
    fun listsTheMonthNewestFirstUnderDayHeadersWithTheTotals() {
        // Started with nothing stored, the tab must show no_data and hide the list.
        val empty = tab(TestApp.start())
        assertEquals(View.VISIBLE, empty.findViewById<View>(R.id.no_data).visibility)
        assertEquals(View.GONE, empty.findViewById<View>(R.id.recycle).visibility)

        val main = start()
        assertEquals(View.GONE, tab(main).findViewById<View>(R.id.no_data).visibility)
        assertEquals(expected(main, bills), rows(main))
        // Expenses 12.5 + 30 + 8.8 = 51.30; income 100 + 50 = 150.00.
        assertEquals(listOf("￥51.30", "￥150.00"), totals(main))
    }

    @Test
    fun theEyeHidesBothTotalsAcrossARestart() {
        var main = start()
        tab(main).findViewById<CheckBox>(R.id.eye).performClick()
        assertEquals(listOf("****", "****"), totals(main))

        // A second start must find the eye still checked and the totals still masked.
        main = TestApp.start()
        val eye = tab(main).findViewById<CheckBox>(R.id.eye)
        assertTrue(eye.isChecked)
        assertEquals(listOf("****", "****"), totals(main))
        eye.performClick()
        assertEquals(listOf("￥51.30", "￥150.00"), totals(main))
    }

    @Test
    fun confirmedLongPressDeletesTheBillAndTakesItOffItsDaysTotals() {
        val main = start()
        var left = bills
        // Deleting the 30.0 expense drops expenses from 51.30 to 21.30; deleting the 50.0 income
        // then drops income from 150.00 to 100.00.
        for ((money, sums) in listOf(30.0 to listOf("￥21.30", "￥150.00"), 50.0 to listOf("￥21.30", "￥100.00"))) {
            val bill = left.first { it.money == money }
            row(main, money).performLongClick()
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            val kind = main.getString(if (bill.isExpend == 1) R.string.expend else R.string.income)
            // The dialog's message names the category, whether it is an expense or income, and the
            // amount.
            assertEquals(main.getString(R.string.main_dialog_tips, bill.typeName, kind, money),
                dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            // Lets the deletion and the list refresh finish before the dialog and rows are
            // checked.
            TestApp.idle()
            assertFalse(dialog.isShowing)

            // Removes the first equal bill; BillEntity is a data class, so equality compares all
            // its properties.
            left = left - bill
            assertEquals(expected(main, left), rows(main))
            assertEquals(sums, totals(main))
            // Every bill left on that day carries the reduced day totals.
            val day = left.filter { DateUtils.compareDate(it.recordingTime, bill.recordingTime) }
            DataBaseUtils.currentMonthData().filter { DateUtils.compareDate(it.recordingTime, bill.recordingTime) }
                .forEach { assertEquals(listOf(sum(day, 1), sum(day, 0)), listOf(it.expend, it.income)) }
        }
        // Down to no bills: the totals go back to zero beside the empty state.
        for (bill in left) {
            // The three bills left are deleted the same way, without checking each step.
            row(main, bill.money).performLongClick()
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            TestApp.idle()
        }
        assertEquals(View.VISIBLE, tab(main).findViewById<View>(R.id.no_data).visibility)
        assertEquals(listOf("￥0.00", "￥0.00"), totals(main))
    }

    @Test
    fun tappingABillOpensItAndTheTabsSwitchAndBack() {
        val main = start()
        row(main, 8.8).performClick()
        // The tap must start RecordActivity with the tapped bill as its "data" extra, equal to the
        // adapter's entity.
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(RecordActivity::class.java.name, intent.component!!.className)
        assertEquals((list(main).adapter as BillAdapter).data.first { it.money == 8.8 }, intent.getSerializableExtra("data"))

        // Then on a screen recreated on the mine tab, as after a rotation: still one page per tab.
        val recreated = Robolectric.buildActivity(MainActivity::class.java).setup()
        recreated.get().findViewById<RadioButton>(R.id.mine).performClick()
        TestApp.idle()
        // On both screens, each radio button must leave only its own tagged fragment visible. The
        // manager must also hold exactly three fragments, so recreation added no duplicate pages.
        for (screen in listOf(main, recreated.recreate().get())) {
            val fm = screen.supportFragmentManager
            for ((button, tag) in listOf(R.id.chart to "chart", R.id.mine to "mine", R.id.bill to "bill")) {
                screen.findViewById<RadioButton>(button).performClick()
                TestApp.idle(100)
                assertEquals(listOf(tag), listOf("bill", "chart", "mine").filter { fm.findFragmentByTag(it)?.isVisible == true })
            }
            assertEquals(3, fm.fragments.size)
        }
    }
}
