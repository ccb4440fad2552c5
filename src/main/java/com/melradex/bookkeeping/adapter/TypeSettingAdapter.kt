/*
 * Binds each TypeIconEntity to one settings row. The incoming list is copied into a mutable list
 * for the base adapter, and the one colorRes passed in colours every row's name alike.
 */
package com.melradex.bookkeeping.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melradex.bookkeeping.R
import com.melradex.bookkeeping.entity.TypeIconEntity
import com.melradex.bookkeeping.utils.ResourceUtils

/**
 * Category settings list: icon, name in colorRes, a hidden marker for show 1 and the more button.
 */
class TypeSettingAdapter(data: List<TypeIconEntity>, private val colorRes: Int) :
    BaseQuickAdapter<TypeIconEntity, BaseViewHolder>(R.layout.item_type_setting, data.toMutableList()) {

    override fun convert(holder: BaseViewHolder, item: TypeIconEntity) {
        holder.setImageResource(R.id.icon, ResourceUtils.getDrawResourceID(context, item.iconName))
        holder.setText(R.id.name, item.typeName)
        holder.setTextColorRes(R.id.name, colorRes)
        // The marker shows only when show is exactly 1; 0 or any other value hides it.
        holder.setGone(R.id.hidden, item.show != 1)
    }
}
