package com.melradex.bookkeeping

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.melradex.bookkeeping.entity.BillEntity

import com.melradex.bookkeeping.ui.MainActivity
import com.melradex.bookkeeping.ui.WelcomeActivity
import com.melradex.bookkeeping.utils.DataBaseUtils

import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

import java.time.Duration
import java.util.Calendar
import java.util.TimeZone

/**
 * Drives the app as a user would: from the launcher screen on, through the screens it opens.
 */
object TestApp {

    init {
        // Tests keep bills on two past days of this month, the 1st and today: on the 1st, they run
        // in a time zone where the date is another. UTC-12 and UTC+14 are never both on the 1st.
        if (Calendar.getInstance()[Calendar.DAY_OF_MONTH] == 1) {
            TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT+12"))
            if (Calendar.getInstance()[Calendar.DAY_OF_MONTH] == 1) {
                TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT-14"))
            }
        }
    }

    fun idle(millis: Long = 0) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
    }

    /** Starts WelcomeActivity, waits out its delay and shows the screen it opened. */
    fun start(): MainActivity {
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        idle(500)
        return open(welcome)
    }

    /** Shows the activity that [from] started last, [recreated] once as after a rotation. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> open(from: Activity, recreated: Boolean = false): T {
        val intent = shadowOf(from).nextStartedActivity
        val type = Class.forName(intent.component!!.className) as Class<T>
        val controller = Robolectric.buildActivity(type, intent).setup()
        val activity = (if (recreated) controller.recreate() else controller).get()
        idle()
        return activity
    }

    /** Stores the bills as the record screen does: each saved, then its day's totals. */
    fun store(bills: List<BillEntity>): List<BillEntity> {
        bills.forEach {
            it.save()
            DataBaseUtils.updataCount(it.recordingTime)
        }
        return bills
    }

    /** Lays [list] out on a tall screen, so that its rows exist. */
    fun laidOut(list: RecyclerView): RecyclerView {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return list
    }

    /** The row at [i] of [list], laid out. */
    fun row(list: RecyclerView, i: Int): View = laidOut(list).findViewHolderForAdapterPosition(i)!!.itemView

    /** The texts a user sees below [view], in layout order. */
    fun texts(view: View): List<String> {
        if (!view.isShown) return emptyList()
        if (view is TextView) return listOf(view.text.toString()).filter { it.isNotBlank() }
        if (view !is ViewGroup) return emptyList()
        return (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    }
}
