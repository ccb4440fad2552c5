/*
 * Records and edits bills through RecordActivity, which is opened from the bill tab's floating
 * button or from a tapped bill row. The helpers reach views on whichever page is showing: the
 * expense fragment when pos is 0, the income fragment otherwise. Through those helpers the tests
 * enter an amount on the keypad dialog, pick a category, set the time picker and add a note.
 * Confirming stores the bill, and bills() reads the stored rows back from LitePal in id order,
 * which is the order they were saved. The tests also cover the keypad's display rules and the
 * rejection of a zero amount.
 */
package com.melradex.bookkeeping

import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.melradex.bookkeeping.adapter.BillAdapter
import com.melradex.bookkeeping.adapter.MoneyTypeAdapter
import com.melradex.bookkeeping.entity.BillEntity
import com.melradex.bookkeeping.ui.MainActivity
import com.melradex.bookkeeping.ui.RecordActivity
import com.melradex.bookkeeping.utils.DateUtils

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.litepal.LitePal
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

import java.util.Calendar
import java.util.Date

/**
 * Recording and editing a bill on the record screen, opened from the bill tab, and its keypad.
 */
@RunWith(RobolectricTestRunner::class)
class RecordTest {

    /**
     * Digits map to the fields num0 to num9, which are read by reflection from R.id.
     */
    private fun key(c: Char) = when (c) {
        '.' -> R.id.spot; '+' -> R.id.add; '-' -> R.id.reduce; '<' -> R.id.del; '=' -> R.id.ok
        else -> R.id::class.java.getField("num$c").getInt(null)
    }

    private fun <T : View> bill(main: MainActivity, id: Int) =
        main.supportFragmentManager.findFragmentByTag("bill")!!.requireView().findViewById<T>(id)

    private fun record(main: MainActivity): RecordActivity {
        bill<View>(main, R.id.floating).performClick()
        return TestApp.open(main)
    }

    /**
     * pos 0 means the expense page is showing.
     */
    private fun page(record: RecordActivity) =
        (if (record.pos == 0) record.expendFragment else record.incomeFragment).requireView()

    private fun text(record: RecordActivity, id: Int) = page(record).findViewById<TextView>(id).text.toString()

    private fun keypad(record: RecordActivity): Dialog {
        page(record).findViewById<View>(R.id.money_ll).performClick()
        return ShadowDialog.getLatestDialog()
    }

    /** Presses [typed] on the keypad ('<' deletes, '=' is the ok button) and returns its display. */
    private fun Dialog.press(typed: String): String {
        typed.forEach { findViewById<View>(key(it)).performClick() }
        return findViewById<TextView>(R.id.main_moneyTextView).text.toString()
    }

    /** Taps the item at [i] of [list]. */
    private fun tap(list: RecyclerView, i: Int) = TestApp.row(list, i).performClick()

    /** Taps the [i]th category of the visible page and returns it. */
    private fun pick(record: RecordActivity, i: Int) = page(record).findViewById<RecyclerView>(R.id.recycle).let {
        // The row must be laid out before it can be tapped, and the item is read from the adapter
        // at the same index.
        tap(it, i)
        (it.adapter as MoneyTypeAdapter).data[i]
    }

    /**
     * This depth-first list of a view and all its descendants finds the dialog's pickers and
     * buttons without knowing their ids.
     */
    private fun all(v: View): List<View> =
        listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it)) } else listOf()

    /** Opens the time picker, sets the [column]th column with [set] and presses choose. */
    private fun pickTime(record: RecordActivity, column: Int, set: (Int) -> Int) {
        page(record).findViewById<View>(R.id.time).performClick()
        val views = all(ShadowDialog.getLatestDialog().window!!.decorView)
        // Columns count in layout order. The tests use column 3 for the hour and column 0 for the
        // year.
        val picker = views.filterIsInstance<NumberPicker>()[column]
        picker.value = set(picker.value)
        // The choose button is found by its label text.
        views.filterIsInstance<Button>().first { it.text == record.getString(R.string.select) }.performClick()
    }

    /**
     * The idle lets the save and the closing of the screen complete before anything is checked.
     */
    private fun confirm(record: RecordActivity) = record.findViewById<View>(R.id.confirm).performClick().also { TestApp.idle() }

    private fun bills() = LitePal.order("id").find(BillEntity::class.java)

    @Test
    fun recordsAnExpenseAndAnIncomeWithTheDaysTotals() {
        val main = TestApp.start()
        var record = record(main)
        val keypad = keypad(record)
        // 12.5 + 3 is evaluated to 15.5, and the second "=" then accepts the amount.
        assertEquals("15.5", keypad.press("12.5+3="))
        keypad.press("=")
        val type = pick(record, 2)
        // The expected time is the default date with the hour set to 0 by the picker. Its minutes
        // are kept, and its seconds and milliseconds are zeroed.
        val time = Calendar.getInstance().apply {
            timeInMillis = record.expendFragment.defaultDate
            set(Calendar.HOUR_OF_DAY, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
        }.time
        pickTime(record, 3) { 0 }
        page(record).findViewById<EditText>(R.id.describe).setText("lunch")
        confirm(record)
        assertEquals(listOf(1, 15.5, type.typeName, type.typeInt, type.iconName, time, "lunch"), bills().single().run {
            listOf(isExpend, money, typeName, this.type, iconName, recordingTime, describe) })
        assertTrue(record.isFinishing)

        // The income goes in on a screen recreated as after a rotation.
        bill<View>(main, R.id.floating).performClick()
        // The keypad and the save must still work after the screen is recreated.
        record = TestApp.open(main, recreated = true)
        record.findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        keypad(record).press("200==")
        val incomeType = pick(record, 1)
        page(record).findViewById<EditText>(R.id.describe).setText("pay")
        confirm(record)
        assertEquals(listOf(0, 200.0, incomeType.typeName, incomeType.typeInt, "pay"), bills()[1].run {
            listOf(isExpend, money, typeName, this.type, describe) })
        // Both bills of the day carry the day's totals.
        bills().forEach { assertEquals(listOf(15.5, 200.0), listOf(it.expend, it.income)) }

        val rows = bill<RecyclerView>(main, R.id.recycle)
        tap(rows, 0)
        // The rows show each note with a signed, two-decimal amount: minus for the expense and
        // plus for the income.
        assertTrue(TestApp.texts(rows).containsAll(listOf("lunch", "-15.50", "pay", "+200.00")))
    }

    @Test
    fun editingABillUpdatesItsRowAndBothDaysTotals() {
        // Truncating to the whole minute lets the stored time, which the picker keeps to the
        // minute, compare equal.
        val now = Date(System.currentTimeMillis() / 60000 * 60000)
        val a = BillEntity(money = 10.0, recordingTime = now, describe = "a")
        val b = BillEntity(money = 5.0, recordingTime = now)
        val c = BillEntity(money = 100.0, isExpend = 0, recordingTime = now, describe = "c")
        TestApp.store(listOf(a, b, c))
        val main = TestApp.start()
        val rows = bill<RecyclerView>(main, R.id.recycle)
        val data = (rows.adapter as BillAdapter).data

        // The rows are found by bill id rather than by the order in which the bills were stored.
        tap(rows, data.indexOfFirst { it.id == c.id })
        var record = TestApp.open<RecordActivity>(main)
        // An income bill opens on page 1, showing its amount, its note and its formatted time.
        assertEquals(1, record.findViewById<ViewPager>(R.id.viewPager).currentItem)
        assertEquals(listOf("100.0", "c", DateUtils.formatYearHourDay(now.time)),
            listOf(text(record, R.id.money), text(record, R.id.describe), text(record, R.id.time)))

        tap(rows, data.indexOfFirst { it.id == a.id })
        record = TestApp.open(main)
        assertEquals(listOf(0, "10.0"), listOf(record.pos, text(record, R.id.money)))
        // The amount is changed to 7, and the year is moved back by one.
        keypad(record).press("7==")
        pickTime(record, 0) { it - 1 }
        confirm(record)

        val stored = bills()
        // The edit updates the bill in place: the ids are unchanged and no row is added.
        assertEquals(listOf(a.id, b.id, c.id), stored.map { it.id })
        val moved = stored[0]
        val yearEarlier = Calendar.getInstance().apply { time = now; add(Calendar.YEAR, -1) }.time
        // The bill's new day holds only this bill, so its totals are 7 expense and 0 income.
        assertEquals(listOf(7.0, yearEarlier, "a", 7.0, 0.0), moved.run { listOf(money, recordingTime, describe, expend, income) })
        // The old day no longer counts the moved bill.
        assertEquals(listOf(5.0, 100.0), listOf(stored[1].expend, stored[2].income))
    }

    @Test
    fun aZeroAmountIsRejected() {
        val record = record(TestApp.start())
        // 5 - 5 comes to 0, which is shown as "0.00". Confirming it brings the data_error toast,
        // stores nothing and keeps the screen open.
        keypad(record).press("5-5==")
        assertEquals("0.00", text(record, R.id.money))
        confirm(record)
        assertEquals(record.getString(R.string.data_error), ShadowToast.getTextOfLatestToast())
        assertTrue(bills().isEmpty())
        assertFalse(record.isFinishing)
    }

    @Test
    fun keypadRules() {
        val record = record(TestApp.start())
        val keypad = keypad(record)
        val ok = keypad.findViewById<TextView>(R.id.ok)
        // An empty display shows 0, and a leading 0 is replaced by the next digit.
        assertEquals("0", keypad.press(""))
        assertEquals("5", keypad.press("05"))
        // A second point is ignored, and at most two decimals are kept, so the third digit is
        // dropped.
        assertEquals("5.12", keypad.press("..123"))
        // Deleting past the last character leaves 0 rather than an empty display.
        assertEquals("0", keypad.press("<<<<<"))
        assertEquals("9-4", keypad.press("9-4"))
        // The button reads "=" while an operation is pending and "OK" once it has been evaluated.
        assertEquals("=", ok.text)
        assertEquals("5", keypad.press("="))
        assertEquals("OK", ok.text)
        // A second "+" evaluates the pending one; a 0 starting the operand is replaced.
        assertEquals("8+", keypad.press("+3+"))
        assertEquals("8+4.5", keypad.press("04.5"))
        assertEquals("12.5", keypad.press("="))
        keypad.press("=")
        // The accepted 12.5 is shown on the page with two decimals.
        assertEquals("12.50", text(record, R.id.money))
    }
}
