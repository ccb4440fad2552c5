/*
 * Shows the expense and income totals for one month above a pager that holds a list page and a
 * chart page. The month starts as the current one. Choosing another month in the year-and-month
 * dialog updates date and calendar, refreshes the header, and asks both pages to reload for that
 * month. The pages reloaded from the picker are the same lazy instances handed to the pager.
 */
package com.melradex.bookkeeping.ui

import android.graphics.Typeface
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.melradex.bookkeeping.R
import com.melradex.bookkeeping.adapter.ViewPageAdapter
import com.melradex.bookkeeping.fragment.BaseFragment
import com.melradex.bookkeeping.fragment.HistoryChartFragment
import com.melradex.bookkeeping.fragment.HistoryListFragment
import com.melradex.bookkeeping.utils.DataBaseUtils
import com.loper7.date_time_picker.dialog.CardDatePickerDialog
import java.util.Calendar
import java.util.Date

class HistoryActivity : BaseActivity() {

    /**
     * date is the picker's default and changes in place when a month is chosen. calendar supplies
     * the year and month shown in the header.
     */
    private var date = Date()
    private var calendar = Calendar.getInstance()
    private var fragments: MutableList<BaseFragment> = arrayListOf()
    // A recreated screen gets back the pages it had, so those are used instead of new ones.
    private val historyList by lazy { supportFragmentManager.fragments.filterIsInstance<HistoryListFragment>().firstOrNull() ?: HistoryListFragment() }
    private val historyChart by lazy { supportFragmentManager.fragments.filterIsInstance<HistoryChartFragment>().firstOrNull() ?: HistoryChartFragment() }

    override fun initData() {
        findViewById<ImageView>(R.id.back).setOnClickListener {
            finish()
        }
        fragments.add(historyList)
        fragments.add(historyChart)
        val typeface = Typeface.createFromAsset(assets, "fonts/font.ttf")
        findViewById<TextView>(R.id.expend).typeface = typeface
        findViewById<TextView>(R.id.income).typeface = typeface

        findViewById<ViewPager>(R.id.viewPager).adapter = ViewPageAdapter(
            supportFragmentManager,
            fragments,
            arrayOf("", "")
        )

        // The first load uses a fresh Date, which matches calendar because Calendar.getInstance
        // also starts at the current time.
        initDataBase(Date())

        findViewById<ImageView>(R.id.time_layout).setOnClickListener {
            initPicker()
        }
    }

    /**
     * The totals come from the date argument, but the year and month labels read the calendar
     * field. Callers therefore set calendar before calling, as the picker's handler does.
     */
    private fun initDataBase(date: Date) {
        val overviewEntity = DataBaseUtils.countMonthData(date)
        findViewById<TextView>(R.id.expend).text =
            getString(R.string.tab) + String.format("%.2f", overviewEntity.expendCount)
        findViewById<TextView>(R.id.income).text =
            getString(R.string.tab) + String.format("%.2f", overviewEntity.incomeCount)
        findViewById<TextView>(R.id.year).text = calendar.get(Calendar.YEAR).toString() +
                getString(R.string.year)
        // Calendar.MONTH counts from zero, so January's 0 is shown as 1.
        findViewById<TextView>(R.id.month).text = (calendar.get(Calendar.MONTH) + 1).toString()
    }

    private fun initPicker() {
        // Year and month columns only
        val displayType = ArrayList<Int>()
        displayType.add(0)
        displayType.add(1)
        // The dialog opens on the current date, allows choices from time 0 up to now, and does not
        // wrap its wheels.
        CardDatePickerDialog.builder(this)
            .setTitle(getString(R.string.select_time))
            .setDisplayType(displayType)
            .setBackGroundModel(2)
            .showBackNow(false)
            .setDefaultTime(date.time)
            .setMaxTime(Date().time)
            .setMinTime(0)
            .setWrapSelectorWheel(false)
            .showDateLabel(true)
            .setThemeColor(resources.getColor(R.color.main))
            .showFocusDateInfo(false)
            .setOnChoose(getString(R.string.select)) {
                // Synchronises date and calendar before the header and both pages reload.
                date.time = it
                calendar.time = date
                initDataBase(calendar.time)
                historyList.initDataBase(calendar.time)
                historyChart.initDataBase(calendar.time)
            }
            .setOnCancel(getString(R.string.close)) {
            }
            .build().show()
    }

    override fun initLayoutId(): Int {
        return R.layout.activity_history
    }
}
