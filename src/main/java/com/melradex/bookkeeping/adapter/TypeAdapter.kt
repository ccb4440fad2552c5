package com.melradex.bookkeeping.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melradex.bookkeeping.R
import com.melradex.bookkeeping.entity.TypeEntity

/**
 * Category totals: colour mark, name, share of the total as a percentage and the amount, both with
 * two decimals; for example money 30 of count 120 shows "25.00%".
 */
class TypeAdapter(data: MutableList<TypeEntity>) :
    BaseQuickAdapter<TypeEntity, BaseViewHolder>(R.layout.item_type, data) {

    override fun convert(holder: BaseViewHolder, item: TypeEntity) {
        holder.setBackgroundColor(R.id.color, item.color)
        holder.setText(R.id.name, item.typeName)
        holder.setText(R.id.percent, String.format("%.2f%%", item.money / item.count * 100))
        holder.setText(R.id.money, String.format("%.2f", item.money))
    }
}
