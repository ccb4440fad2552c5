/*
 * Shows the current month's bills in a list, with expense and income totals in animated ticker
 * views, and lets the user open, add, delete or search records. initData wires the listeners and
 * ticker setup, then calls refresh. refresh reloads bills from DataBaseUtils, toggles the empty
 * view, sums the totals and hands off to refreshEye, which shows the totals or masks them
 * according to the saved "moneyShow" flag. refresh runs again after a confirmed delete and
 * whenever RecordMessageUtils.data emits.
 */
package com.melradex.bookkeeping.fragment

import android.content.Intent
import android.graphics.Typeface
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.CheckBox
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.melradex.bookkeeping.R
import com.melradex.bookkeeping.adapter.BillAdapter
import com.melradex.bookkeeping.entity.BillEntity
import com.melradex.bookkeeping.ui.HistoryActivity
import com.melradex.bookkeeping.ui.RecordActivity
import com.melradex.bookkeeping.utils.DataBaseUtils
import com.melradex.bookkeeping.utils.RecordMessageUtils
import com.melradex.bookkeeping.utils.SPUtils
import com.kongzue.dialog.v3.MessageDialog
import com.robinhood.ticker.TickerUtils
import com.robinhood.ticker.TickerView

class MainFragment : BaseFragment() {

    /**
     * Each of these getters calls findViewById on requireView() at every access, so they throw if
     * used before the view exists or after it is destroyed.
     */
    private val recycle: RecyclerView get() = requireView().findViewById(R.id.recycle)
    private val expend: TickerView get() = requireView().findViewById(R.id.expend)
    private val income: TickerView get() = requireView().findViewById(R.id.income)
    private val eye: CheckBox get() = requireView().findViewById(R.id.eye)
    private val no_data: View get() = requireView().findViewById(R.id.no_data)
    private val floating: FloatingActionButton get() = requireView().findViewById(R.id.floating)

    /**
     * refresh replaces this list, but the adapter only receives the new list through
     * setNewInstance when it is non-empty.
     */
    private var bills: MutableList<BillEntity> = arrayListOf()
    private var expendCount: Double = 0.0
    private var incomeCount: Double = 0.0
    private lateinit var billAdapter: BillAdapter

    override fun initLayoutId(): Int = R.layout.main_fragment

    override fun initData() {
        requireView().findViewById<ImageView>(R.id.search).setOnClickListener {
            //跳转搜索
            startActivity(Intent(context, HistoryActivity::class.java))
        }

        recycle.layoutManager = LinearLayoutManager(context)
        billAdapter = BillAdapter(bills)
        recycle.adapter = billAdapter
        billAdapter.run {
            setOnItemClickListener { _, _, index ->
                val intent = Intent(this@MainFragment.context, RecordActivity::class.java)
                // data is the adapter's current list. The tapped bill goes to RecordActivity under
                // the "data" extra.
                intent.putExtra("data", data[index])
                startActivity(intent)
            }

            // A long press asks for confirmation, with the bill's type name, its expense or income
            // label and its amount in the message.
            setOnItemLongClickListener { _, _, i ->
                val item = data[i]

                val itemString =
                    getString(if (item.isExpend == 1) R.string.expend else R.string.income)
                MessageDialog.show(
                    requireActivity() as AppCompatActivity,
                    getString(R.string.tips),
                    String.format(
                        getString(R.string.main_dialog_tips),
                        item.typeName,
                        itemString,
                        item.money
                    ),
                    getString(R.string.determine),
                    getString(R.string.cancel)
                ).setOkButton(getString(R.string.determine)) { _, _ ->
                    DataBaseUtils.deleteDayData(item)
                    // Reloads the list and totals so the deleted bill disappears at once.
                    refresh()
                    false
                }
                // Returning true consumes the long press.
                true
            }
        }

        val customFont = Typeface.createFromAsset(context?.assets, "fonts/font.ttf")
        expend.typeface = customFont
        income.typeface = customFont
        val defaultListForUSCurrency = TickerUtils.getDefaultListForUSCurrency()
        val characterList = defaultListForUSCurrency.copyOf(defaultListForUSCurrency.size + 1)
        characterList[characterList.size - 1] = '\uffe5'
        expend.setCharacterList(characterList)
        expend.animationInterpolator = DecelerateInterpolator()
        income.setCharacterList(characterList)
        income.animationInterpolator = DecelerateInterpolator()

        refresh()
        //设置是否显示
        eye.setOnCheckedChangeListener { _, isChecked ->
            refreshEye(isChecked)
        }
        // Uses the fragment as lifecycle owner, so updates stop when it is destroyed.
        RecordMessageUtils.data.observe(this) {
            //监听到新增/修改记录，刷新界面数据
            refresh()
        }
        floating.setOnClickListener {
            startActivity(Intent(requireContext(), RecordActivity::class.java))
            // Plays the activity_in_anim enter transition and the acitivity_no_anim exit
            // transition.
            requireActivity().overridePendingTransition(
                R.anim.activity_in_anim,
                R.anim.acitivity_no_anim
            )
        }
    }

    fun refresh() {
        bills = DataBaseUtils.currentMonthData()
        // When the list is empty, the adapter keeps its old rows, but the list is hidden.
        if (bills.isEmpty()) {
            no_data.visibility = View.VISIBLE
            recycle.visibility = View.GONE
        } else {
            no_data.visibility = View.GONE
            recycle.visibility = View.VISIBLE
            billAdapter.setNewInstance(bills)
        }
        // The totals are reset before summing. Bills with expenses 12.5 and 30 and income 100 give
        // expendCount 42.5 and incomeCount 100.0.
        expendCount = 0.0
        incomeCount = 0.0
        bills.forEach {
            if (it.isExpend == 1) {
                expendCount += it.money
            } else {
                incomeCount += it.money
            }
        }
        // Reapplies the saved mask state so the tickers show the new totals.
        refreshEye(SPUtils.getBoolean("moneyShow", false))
    }

    /**
     * true means masked. Setting eye.isChecked to a different value fires the checked listener,
     * which calls this again with the same value, so nothing changes. The flag is saved so the
     * choice survives restarts.
     */
    private fun refreshEye(isChecked: Boolean) {
        eye.isChecked = isChecked
        SPUtils.putBoolean("moneyShow", isChecked)
        if (isChecked) {
            expend.text = "****"
            income.text = "****"
        } else {
            // %.2f rounds to two decimals in the default locale, so 42.5 becomes "42.50" after the
            // sign.
            expend.text = "\uffe5" + String.format("%.2f", expendCount)
            income.text = "\uffe5" + String.format("%.2f", incomeCount)
        }
    }


}
