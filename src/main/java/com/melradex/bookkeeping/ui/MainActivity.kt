/*
 * Shows one of three pages in R.id.content at a time, switched from a RadioGroup by hiding every
 * page and then showing the one that was checked. initData must run before any switch, because it
 * sets the fragment manager and the three page fields that onCheckedChanged uses. It takes back
 * pages the manager already holds under the tags "bill", "chart" and "mine", and creates only the
 * missing ones. Both methods use those same tags. If the stored "pay" flag is true, it also
 * toggles the notification listener service.
 */
package com.melradex.bookkeeping.ui

import android.widget.RadioGroup

import androidx.fragment.app.FragmentManager

import com.melradex.bookkeeping.R
import com.melradex.bookkeeping.fragment.ChartFragment
import com.melradex.bookkeeping.fragment.MainFragment
import com.melradex.bookkeeping.fragment.MineFragment
import com.melradex.bookkeeping.utils.NotificationListenerServiceUtils
import com.melradex.bookkeeping.utils.SPUtils

class MainActivity : BaseActivity(), RadioGroup.OnCheckedChangeListener {
/**
 * Every switch hides all three pages before showing one, so only the checked page stays visible;
 * an id matching none of the three leaves all of them hidden. Pages are added on first selection
 * and are hidden afterwards rather than removed, so each keeps its state across switches.
 */
override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
    val transaction = fm.beginTransaction()
    transaction.hide(billFragment)
    transaction.hide(chartFragment)
    transaction.hide(mineFragment)
    when (checkedId) {
        R.id.bill -> {
            if (!billFragment.isAdded) {
                // The tag lookup stops a second copy being added when the manager already holds a
                // page under this tag.
                val fragment = fm.findFragmentByTag("bill")
                if (fragment == null) {
                    transaction.add(R.id.content, billFragment, "bill")
                }
            }
            transaction.show(billFragment)
        }
        R.id.chart -> {
            if (!chartFragment.isAdded) {
                val fragment = fm.findFragmentByTag("chart")
                if (fragment == null) {
                    transaction.add(R.id.content, chartFragment, "chart")
                }
            }
            transaction.show(chartFragment)
        }
        R.id.mine -> {
            if (!mineFragment.isAdded) {
                val fragment = fm.findFragmentByTag("mine")
                if (fragment == null) {
                    transaction.add(R.id.content, mineFragment, "mine")
                }
            }
            transaction.show(mineFragment)
        }
    }
    // commitAllowingStateLoss lets a switch go through even after the state has been saved, but
    // such a change can be lost if the screen is then recreated.
    transaction.commitAllowingStateLoss()
}

    /**
     * Set only in initData; lateinit makes any earlier use throw.
     */
    private lateinit var fm: FragmentManager

    private lateinit var billFragment: MainFragment
    private lateinit var chartFragment: ChartFragment
    private lateinit var mineFragment: MineFragment

    override fun initLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun initData() {
        findViewById<RadioGroup>(R.id.ll_rg).setOnCheckedChangeListener(this)

        fm = supportFragmentManager
        val transaction = fm.beginTransaction()

        // A recreated screen gets back the fragments it had, so those are used instead of new ones.
        billFragment = fm.findFragmentByTag("bill") as MainFragment? ?: MainFragment() // 账单
        chartFragment = fm.findFragmentByTag("chart") as ChartFragment? ?: ChartFragment()//图表
        mineFragment = fm.findFragmentByTag("mine") as MineFragment? ?: MineFragment()//我的

        // 默认显示账单页面
        if (!billFragment.isAdded) transaction.add(R.id.content, billFragment, "bill")
        transaction.show(billFragment)
        // 提交事务
        transaction.commit()

        // Reads with a default of false, so the toggle runs only when "pay" was stored as true.
        if (SPUtils.getBoolean("pay", false)) {
            NotificationListenerServiceUtils.toggleNotificationListenerService(this)
        }
    }
}
