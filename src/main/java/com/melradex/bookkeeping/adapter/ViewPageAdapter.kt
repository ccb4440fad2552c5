/*
 * Serves a fixed list of BaseFragment pages, each with the title at the same index. With
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the current page is resumed.
 */
package com.melradex.bookkeeping.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.melradex.bookkeeping.fragment.BaseFragment

/**
 * Pages of fragments in list order; page i is titled titles[i].
 */
class ViewPageAdapter(
    fm: FragmentManager,
    private val fragments: List<BaseFragment>,
    private val titles: Array<String>
) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }

    /**
     * titles must have at least as many entries as fragments, or this throws for the pages past
     * its end.
     */
    override fun getPageTitle(position: Int): CharSequence {
        return titles[position]
    }
}
