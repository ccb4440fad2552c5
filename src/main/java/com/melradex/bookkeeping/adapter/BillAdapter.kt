package com.melradex.bookkeeping.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melradex.bookkeeping.R
import com.melradex.bookkeeping.entity.BillEntity
import com.melradex.bookkeeping.utils.DateUtils
import com.melradex.bookkeeping.utils.ResourceUtils

/**
 * Bill list, newest first: each row shows the category, description, time and signed amount
 * (expense in red, income in the main colour). The first bill of each day carries a header with
 * the day and that day's totals, read from the bill's expend and income.
 */
class BillAdapter(data: List<BillEntity>) :
    BaseQuickAdapter<BillEntity, BaseViewHolder>(R.layout.item_bill, data.toMutableList()) {

    override fun convert(holder: BaseViewHolder, item: BillEntity) {
        val position = getItemPosition(item)
        // A new day starts at the first bill and wherever the day differs from the bill above.
        val newDay = position == 0 || !DateUtils.compareDate(item.recordingTime, data[position - 1].recordingTime)
        holder.setGone(R.id.header, !newDay)
        holder.setText(R.id.day, DateUtils.formatDay(item.recordingTime))
        holder.setText(R.id.day_count, context.getString(R.string.day_count, item.expend, item.income))
        holder.setImageResource(R.id.icon, ResourceUtils.getDrawResourceID(context, item.iconName))
        holder.setText(R.id.name, item.typeName)
        holder.setText(R.id.describe, item.describe)
        holder.setText(R.id.time, DateUtils.formatHourDay(item.recordingTime))
        // Only isExpend == 1 is an expense, as in the totals; e.g. "-12.50" or "+12.50".
        holder.setText(R.id.money, String.format(if (item.isExpend == 1) "-%.2f" else "+%.2f", item.money))
        holder.setTextColorRes(R.id.money, if (item.isExpend == 1) R.color.red else R.color.main)
    }
}
