/*
 * Drives an expense-entry form: the amount, a grid of type icons, a date-time picker and a
 * description. An activity-scoped RecordViewModel supplies the amount. A bill passed to setBill
 * before initData fills the form for editing. getBill reads the current view contents back into a
 * BillEntity, so it may only run after initData has built the adapter and the view.
 */
package com.melradex.bookkeeping.fragment

import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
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
import java.util.Date

class ExpendFragment : BaseFragment() {

    /**
     * Lateinit and assigned in initData, so calling getBill or reading the selection before then
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var moneyTypeAdapter: MoneyTypeAdapter

    /**
     * Selected recording time in epoch millis. It starts as the current time and is replaced by
     * the picker's choice or the loaded bill's time. It also seeds the picker's default.
     */
    var defaultDate: Long = 0

    /**
     * Stays 0 unless a bill was loaded in initData, and is passed through unchanged by getBill.
     */
    private var billId = 0

    private var billEntity: BillEntity? = null

    /**
     * Only stores the bill. The fields are filled in initData, so this must be called before it.
     */
    fun setBill(bill: BillEntity) {
        this.billEntity = bill
    }

    override fun initLayoutId(): Int {
        return R.layout.expend_fragment
    }

    override fun initData() {
        // Scoped to the activity, so fragments of the same activity share this instance and its
        // LiveData.
        val model = ViewModelProvider(requireActivity())[RecordViewModel::class.java]

        // Bound to the fragment's lifecycle, this rewrites the amount text each time expend emits.
        model.expend.observe(this, object : Observer<String> {
            override fun onChanged(s: String?) {
                requireView().findViewById<TextView>(R.id.money).text = s
            }
        })

        requireView().findViewById<LinearLayout>(R.id.money_ll).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The picked amount is shown right away and also sent with postValue, which
                // delivers it asynchronously on the main thread.
                MoneySelectorPicker(requireContext(), object : MoneySelectorPicker.ResultHandler {
                    override fun handle(money: String) {
                        requireView().findViewById<TextView>(R.id.money).text = money
                        model.income.postValue(money)
                    }
                }).show()
            }
        })

        // Five icon cells per row.
        requireView().findViewById<RecyclerView>(R.id.recycle).layoutManager = GridLayoutManager(context, 5)

        val icons = IconUtils().getIcons(1)

        requireView().findViewById<RecyclerView>(R.id.recycle).isNestedScrollingEnabled = true
        // The first icon is the initial selection, so an empty icon list throws here.
        moneyTypeAdapter =
            MoneyTypeAdapter(
                icons,
                icons[0],
                R.color.red_light
            )
        requireView().findViewById<RecyclerView>(R.id.recycle).adapter = moneyTypeAdapter

        defaultDate = Date().time
        requireView().findViewById<TextView>(R.id.time).text = DateUtils.formatYearHourDay(defaultDate)
        requireView().findViewById<TextView>(R.id.time).setOnClickListener {
            val displayType = mutableListOf<Int>()
            displayType.add(0)
            displayType.add(1)
            displayType.add(2)
            displayType.add(3)
            displayType.add(4)
            // The picker opens at defaultDate. It allows times from epoch 0 up to the moment the
            // dialog was built.
            CardDatePickerDialog.builder(requireContext())
                .setTitle(getString(R.string.select_time))
                .setDisplayType(displayType)
                .setBackGroundModel(2)
                .showBackNow(false)
                .setDefaultTime(defaultDate)
                .setMaxTime(Date().time)
                .setMinTime(0)
                .setWrapSelectorWheel(false)
                .showDateLabel(true)
                .setThemeColor(
                    resources.getColor(
                        R.color.main,
                        requireContext().theme
                    )
                ).showFocusDateInfo(false)
                .setOnChoose(getString(R.string.select)) {
                    // Stored so that reopening the picker starts at this choice.
                    defaultDate = it
                    requireView().findViewById<TextView>(R.id.time).text = DateUtils.formatYearHourDay(defaultDate)
                }
                .setOnCancel(getString(R.string.close)) { }
                .build()
                .show()
        }


        // Edit mode applies only if setBill ran before initData.
        if (billEntity != null) {
            // The Double is shown as its string, for example 12.5 becomes "12.5", which getBill
            // parses back.
            requireView().findViewById<TextView>(R.id.money).text = billEntity?.money.toString()
            defaultDate = billEntity!!.recordingTime.time
            requireView().findViewById<TextView>(R.id.time).text = DateUtils.formatYearHourDay(defaultDate)
            requireView().findViewById<EditText>(R.id.describe).setText(billEntity?.describe)
            // The selection is a new entity built from the bill's fields. notifyDataSetChanged
            // rebinds every cell so the highlight follows it.
            moneyTypeAdapter.select = TypeIconEntity(iconName = billEntity!!.iconName, typeName = billEntity!!.typeName, typeInt = billEntity!!.type)
            moneyTypeAdapter.notifyDataSetChanged()

            billId = billEntity!!.id
        }
    }


    fun getBill(): BillEntity {

        return BillEntity(
            billId,
            moneyTypeAdapter.select.typeName,
            requireView().findViewById<TextView>(R.id.money).text.toString().toDouble(),
            1,
            moneyTypeAdapter.select.typeInt,
            DateUtils.parseYearHourDay(requireView().findViewById<TextView>(R.id.time).text.toString()),
            requireView().findViewById<TextView>(R.id.money).text.toString().toDouble(),
            requireView().findViewById<TextView>(R.id.money).text.toString().toDouble(),
            requireView().findViewById<EditText>(R.id.describe).text.toString(),
            moneyTypeAdapter.select.iconName,
            Date()
        )
    }
}
