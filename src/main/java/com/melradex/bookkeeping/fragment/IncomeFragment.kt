/*
 * Builds the income entry form: an amount display, a five-column grid of type icons, a date-time
 * field and a description box, all held in the fragment's view. initData wires the listeners and,
 * when setBill has already supplied a bill, fills the fields from it. getBill later reads those
 * same views back into a BillEntity, so the displayed text is where every value lives. The amount
 * also passes through the activity-scoped RecordViewModel, whose income LiveData overwrites the
 * amount text whenever it changes.
 */
package com.melradex.bookkeeping.fragment

import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melradex.bookkeeping.R
import com.melradex.bookkeeping.adapter.MoneyTypeAdapter
import com.melradex.bookkeeping.entity.BillEntity
import com.melradex.bookkeeping.entity.TypeIconEntity
import com.melradex.bookkeeping.utils.DateUtils
import com.melradex.bookkeeping.utils.IconUtils
import com.melradex.bookkeeping.viewModel.RecordViewModel
import com.melradex.bookkeeping.widget.MoneySelectorPicker
import com.loper7.date_time_picker.dialog.CardDatePickerDialog
import java.util.ArrayList
import java.util.Date

class IncomeFragment : BaseFragment() {
    /**
     * Stays 0 unless a bill is loaded in initData, and getBill passes it as the entity's id.
     */
    private var billId = 0
    private var billEntity: BillEntity? = null

    private lateinit var moneyTypeAdapter: MoneyTypeAdapter
    override fun initLayoutId(): Int {
        return R.layout.income_fragmengt
    }

    /**
     * Epoch milliseconds of the chosen time. It starts at the current time in initData and is then
     * replaced by a bill's recording time or a picker choice. It also seeds the picker's default,
     * so reopening the picker shows the last choice.
     */
    var defaultDate = 0L
    override fun initData() {
        // Scoping to the activity means every fragment in that activity gets the same
        // RecordViewModel instance.
        val model = ViewModelProvider(requireActivity())[RecordViewModel::class.java]
        model.income.observe(this) { money: String? ->
            requireView().findViewById<TextView>(R.id.money).text = money
        }
        requireView().findViewById<LinearLayout>(R.id.money_ll).setOnClickListener {
            val moneySelectorPicker = MoneySelectorPicker(
                requireContext()
            ) { money: String ->
                requireView().findViewById<TextView>(R.id.money).text = money
                model.expend.postValue(money)
            }
            moneySelectorPicker.show()
        }
        requireView().findViewById<RecyclerView>(R.id.recycle).layoutManager=GridLayoutManager(context, 5)
        val icons=IconUtils().getIcons(0)
        requireView().findViewById<RecyclerView>(R.id.recycle).isNestedScrollingEnabled=true
        // icons[0] is the initial selection, so getIcons(0) must return at least one entry or this
        // line throws.
        moneyTypeAdapter= MoneyTypeAdapter(icons,icons[0],R.color.main)
        requireView().findViewById<RecyclerView>(R.id.recycle).adapter=moneyTypeAdapter
        defaultDate = Date().time
        requireView().findViewById<TextView>(R.id.time).text=DateUtils.formatYearHourDay(defaultDate)
        requireView().findViewById<TextView>(R.id.time).setOnClickListener {
            // display types: year, month, day, hour, minute
            val displayType = ArrayList<Int>()
            displayType.add(0)
            displayType.add(1)
            displayType.add(2)
            displayType.add(3)
            displayType.add(4)
            CardDatePickerDialog.builder(requireContext())
                .setTitle(getString(R.string.select_time))
                .setDisplayType(displayType)
                .setBackGroundModel(2)
                .showBackNow(false)
                .setDefaultTime(defaultDate)
                .setMaxTime(Date().time)
                .setMinTime(0L)
                .setWrapSelectorWheel(false)
                .showDateLabel(true)
                .setThemeColor(resources.getColor(R.color.main, requireContext().theme))
                .showFocusDateInfo(false)
                .setOnChoose(getString(R.string.select)) { milliseconds: Long ->
                    defaultDate=milliseconds
                    requireView().findViewById<TextView>(R.id.time).text= DateUtils.formatYearHourDay(defaultDate)
                }
                .setOnCancel(getString(R.string.close)) { }
                .build().show()
        }
        // This runs only if setBill was called before initData. A later setBill call leaves the
        // views unchanged.
        if(billEntity!=null){//详情数据填充
            requireView().findViewById<TextView>(R.id.money).text=billEntity?.money.toString()
            defaultDate=billEntity!!.recordingTime.time
            requireView().findViewById<TextView>(R.id.time).text=DateUtils.formatYearHourDay(defaultDate)
            requireView().findViewById<EditText>(R.id.describe).setText(billEntity?.describe)
            moneyTypeAdapter.setSelect(TypeIconEntity(typeInt = billEntity!!.type,
                typeName = billEntity!!.typeName, iconName = billEntity!!.iconName))
            // A full redraw makes the highlighted icon match the bill's type.
            moneyTypeAdapter.notifyDataSetChanged()
            billId=billEntity!!.id
        }
    }

    fun getBill(): BillEntity {
        return BillEntity(billId,moneyTypeAdapter.select.typeName,
            requireView().findViewById<TextView>(R.id.money).text.toString().toDouble(),0,moneyTypeAdapter.select.typeInt,
            DateUtils.parseYearHourDay(requireView().findViewById<TextView>(R.id.time).text.toString()),
            requireView().findViewById<TextView>(R.id.money).text.toString().toDouble(),requireView().findViewById<TextView>(R.id.money).text.toString().toDouble(),
            requireView().findViewById<EditText>(R.id.describe).text.toString(), moneyTypeAdapter.select.iconName, Date()
        )
    }

    /**
     * Only stores the bill. initData does the filling, so this call must come first.
     */
    fun setBill(bill: BillEntity) {
        billEntity=bill
    }
}
