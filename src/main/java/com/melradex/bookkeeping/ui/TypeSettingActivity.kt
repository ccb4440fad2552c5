/*
 * Shows the type lists for expend and income as two tabs, each a TypeSettingFragment told which
 * one it is by a "type" argument. The tab listener keeps pos in step with the visible tab. The add
 * button opens AddTypeActivity for the type of the tab that is showing.
 */
package com.melradex.bookkeeping.ui

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView

import androidx.viewpager.widget.ViewPager

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout
import com.melradex.bookkeeping.R
import com.melradex.bookkeeping.adapter.ViewPageAdapter
import com.melradex.bookkeeping.fragment.BaseFragment
import com.melradex.bookkeeping.fragment.TypeSettingFragment

import java.util.ArrayList

class TypeSettingActivity : BaseActivity() {
    override fun initLayoutId(): Int {
        return R.layout.activity_type_setting
    }

    /**
     * Selected tab index, 0 for expend and 1 for income; it starts at 0, matching the first page
     * shown.
     */
    var pos = 0

    private val titles: Array<String> by lazy { arrayOf(getString(R.string.expend), getString(R.string.income)) }
    private val mFragments: MutableList<BaseFragment> = ArrayList()

    override fun initData() {
        // Type 1 goes with the expend tab and type 0 with the income tab. This is the same order
        // as titles and the same mapping as isExpend in RecordActivity.
        val expendPage = TypeSettingFragment()
        val expendArguments = Bundle()
        expendArguments.putInt("type", 1)
        // Fragment arguments are kept when the system recreates the fragment, so the page still
        // knows its type after a restore.
        expendPage.arguments = expendArguments

        val incomePage = TypeSettingFragment()
        val incomeArguments = Bundle()
        incomeArguments.putInt("type", 0)
        incomePage.arguments = incomeArguments

        // Expend is added first, so it is page 0 and lines up with the first title.
        mFragments.add(expendPage)
        mFragments.add(incomePage)

        findViewById<ViewPager>(R.id.viewPager).adapter =
            ViewPageAdapter(supportFragmentManager, mFragments, titles)
        findViewById<TabLayout>(R.id.tab).setupWithViewPager(findViewById(R.id.viewPager))
        findViewById<ImageView>(R.id.back).setOnClickListener {
            finish()
        }
        findViewById<ViewPager>(R.id.viewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                pos = position
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
        findViewById<FloatingActionButton>(R.id.add).setOnClickListener {
            val intent = Intent(this, AddTypeActivity::class.java)
            // Turns the tab index into a type code: pos 0 sends 1 and pos 1 sends 0.
            intent.putExtra("type", if (pos == 0) 1 else 0)
            startActivity(intent)
        }
    }
}
