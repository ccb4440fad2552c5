/*
 * Lists one month's bills in a RecyclerView, or shows a no-data panel instead when the month has
 * none. initData sets the layout manager and loads the current month. initDataBase can be called
 * again with another date to reload the list.
 */
package com.melradex.bookkeeping.fragment

import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melradex.bookkeeping.R
import com.melradex.bookkeeping.adapter.BillAdapter
import com.melradex.bookkeeping.entity.BillEntity
import com.melradex.bookkeeping.utils.DataBaseUtils
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

class HistoryListFragment : BaseFragment() {

    private var bills: List<BillEntity> = ArrayList()

    private lateinit var billAdapter: BillAdapter

    override fun initData() {
        requireView().findViewById<RecyclerView>(R.id.recycle).layoutManager = LinearLayoutManager(context)
        initDataBase(Calendar.getInstance().time)
    }

    /**
     * Each non-empty load builds a new BillAdapter over the fetched list rather than updating the
     * old one. An empty result only toggles visibility, so the previous adapter stays attached but
     * hidden.
     */
    fun initDataBase(time: Date) {
        bills = DataBaseUtils.selectMonthAllData(time)
        if (bills.isEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.no_data).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.recycle).visibility = View.GONE
            return
        }
        requireView().findViewById<LinearLayout>(R.id.no_data).visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.recycle).visibility = View.VISIBLE
        billAdapter = BillAdapter(bills)
        requireView().findViewById<RecyclerView>(R.id.recycle).adapter = billAdapter
    }

    override fun initLayoutId(): Int {
        return R.layout.history_list_fragment
    }
}
