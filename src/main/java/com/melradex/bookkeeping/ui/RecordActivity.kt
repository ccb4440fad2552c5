/*
 * Records a new bill or edits one, using two ViewPager pages: expend at index 0 and income at
 * index 1. Confirm reads the bill from the page at pos and refuses a zero amount. It inserts the
 * bill when its id is 0 and updates it otherwise. It then refreshes the day counts through
 * DataBaseUtils, posts the bill to RecordMessageUtils.data and closes. A "data" extra turns the
 * screen into an edit: the original time is kept in updateTime and the matching page is filled.
 */
package com.melradex.bookkeeping.ui

import android.widget.ImageView
import android.widget.Toast

import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.melradex.bookkeeping.R
import com.melradex.bookkeeping.adapter.ViewPageAdapter
import com.melradex.bookkeeping.entity.BillEntity
import com.melradex.bookkeeping.fragment.BaseFragment
import com.melradex.bookkeeping.fragment.ExpendFragment
import com.melradex.bookkeeping.fragment.IncomeFragment
import com.melradex.bookkeeping.utils.DataBaseUtils
import com.melradex.bookkeeping.utils.RecordMessageUtils

import org.litepal.crud.callback.SaveCallback
import org.litepal.crud.callback.UpdateOrDeleteCallback

import java.util.Date

class RecordActivity : BaseActivity() {

    /**
     * lazy because getString needs the activity's resources, which are not ready while fields are
     * first set up; the order matches mFragments.
     */
    private val titles: Array<String> by lazy { arrayOf(getString(R.string.expend), getString(R.string.income)) }
    private val mFragments: MutableList<BaseFragment> = ArrayList()

    /**
     * Recording time in milliseconds of the bill being edited; 0 means a new bill.
     */
    var updateTime = 0L

    /**
     * Index of the selected page, changed only by onPageSelected.
     */
    var pos = 0

    override fun initLayoutId(): Int {
        return R.layout.activity_record
    }

    /**
     * Default instances, replaced in initData when the manager has restored pages of these types.
     */
    var expendFragment: ExpendFragment = ExpendFragment()
    var incomeFragment: IncomeFragment = IncomeFragment()

    override fun initData() {
        // A recreated screen gets back the pages it had, so those are used instead of new ones.
        expendFragment = supportFragmentManager.fragments.filterIsInstance<ExpendFragment>().firstOrNull() ?: expendFragment
        incomeFragment = supportFragmentManager.fragments.filterIsInstance<IncomeFragment>().firstOrNull() ?: incomeFragment
        findViewById<ImageView>(R.id.back).setOnClickListener {
            finish()
            overridePendingTransition(R.anim.acitivity_no_anim, R.anim.acitivity_out_anim)
        }

        findViewById<ImageView>(R.id.confirm).setOnClickListener {
            // pos picks the page, so a bill is read only from the page the user is looking at.
            val bill = if (pos == 0) expendFragment.getBill() else incomeFragment.getBill()
            // Exact comparison: an amount of 0.0 shows a toast and saves nothing.
            if (bill.money == 0.0) {
                Toast.makeText(this, getString(R.string.data_error), Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // An id of 0 marks a bill not yet stored, so it is inserted; any other id is updated
            // in place.
            if (bill.id == 0) {
                bill.saveAsync().listen(object : SaveCallback {
                    // success is not checked; counts are refreshed and the screen closes either
                    // way.
                    override fun onFinish(success: Boolean) {
                        DataBaseUtils.updataCount(bill.recordingTime)
                        RecordMessageUtils.data.postValue(bill)
                        finish()
                        overridePendingTransition(R.anim.acitivity_no_anim, R.anim.acitivity_out_anim)
                    }
                })
            } else {
                bill.updateAsync(bill.id).listen(object : UpdateOrDeleteCallback {
                    override fun onFinish(rowsAffected: Int) {
                        // If the edit changed the time, the old date's count is refreshed as well
                        // as the new one. For example, a bill moved from day A to day B refreshes
                        // A, then B. Any change in milliseconds counts, even on the same day.
                        if (updateTime != 0L && bill.recordingTime.time != updateTime) {
                            DataBaseUtils.updataCount(Date(updateTime))
                        }
                        DataBaseUtils.updataCount(bill.recordingTime)
                        RecordMessageUtils.data.postValue(bill)
                        finish()
                        overridePendingTransition(R.anim.acitivity_no_anim, R.anim.acitivity_out_anim)
                    }
                })
            }
        }

        // The order of adding fixes the page indexes that pos and titles rely on.
        mFragments.add(expendFragment)
        mFragments.add(incomeFragment)

        findViewById<ViewPager>(R.id.viewPager).offscreenPageLimit = 2
        findViewById<ViewPager>(R.id.viewPager).adapter =
            ViewPageAdapter(supportFragmentManager, mFragments, titles)
        findViewById<TabLayout>(R.id.tab).setupWithViewPager(findViewById(R.id.viewPager))
        findViewById<ViewPager>(R.id.viewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                pos = position
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })

        // Without this extra the screen records a new bill.
        val bill = intent.getSerializableExtra("data")
        if (bill != null) {
            // The cast throws if the extra holds a different serializable type.
            val data = bill as BillEntity
            updateTime = data.recordingTime.time
            // isExpend == 0 marks income, which lives on page 1.
            if (data.isExpend == 0) {
                // The page listener is already attached, so this also sets pos to 1 and confirm
                // reads the income page.
                findViewById<ViewPager>(R.id.viewPager).currentItem = 1
                incomeFragment.setBill(data)
            } else {
                expendFragment.setBill(data)
            }
        }
    }

    /**
     * Uses the same exit animation as the back button.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.acitivity_no_anim, R.anim.acitivity_out_anim)
    }
}
