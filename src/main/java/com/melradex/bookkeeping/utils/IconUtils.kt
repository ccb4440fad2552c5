/*
 * Reads and writes TypeIconEntity rows in the LitePal database: seeds a fixed default set, lists
 * rows by the isExpend flag in pos order, maps a typeInt to its icon name, deletes by id, and
 * derives new typeInt and pos values. Every method queries the database directly and the class
 * holds no state, so instances are interchangeable.
 */
package com.melradex.bookkeeping.utils

import com.melradex.bookkeeping.entity.TypeIconEntity
import org.litepal.LitePal

/**
 * 图标帮助类
 */
class IconUtils {

    /**
     * Only rows with show = 0 are listed; getAllIcons drops that filter. Both sort by pos
     * ascending.
     */
    fun getIcons(isExpend: Int): List<TypeIconEntity> {
        return LitePal.where("isExpend = $isExpend and show = 0").order("pos asc").find(
            TypeIconEntity::class.java)
    }

    //写入默认图标
    fun insertIcons(): List<TypeIconEntity> {
        // Seeds 24 rows: 19 with isExpend = 1 and 5 with isExpend = 0. Nothing checks for existing
        // rows, so each call saves the whole set again.
        val typeIconlist = arrayListOf<TypeIconEntity>()
        typeIconlist.apply {
            add(TypeIconEntity(iconName = "jz_1_click", typeName = "餐饮", typeInt = 0, isExpend = 1, pos = 1))
            add(TypeIconEntity(iconName = "jz_2_click", typeName = "交通", typeInt = 1, isExpend = 1, pos = 2))
            add(TypeIconEntity(iconName = "jz_3_click", typeName = "住房", typeInt = 2, isExpend = 1, pos = 3))
            add(TypeIconEntity(iconName = "jz_4_click", typeName = "美容", typeInt = 3, isExpend = 1, pos = 4))
            add(TypeIconEntity(iconName = "jz_5_click", typeName = "服饰", typeInt = 4, isExpend = 1, pos = 5))
            add(TypeIconEntity(iconName = "jz_6_click", typeName = "运动", typeInt = 5, isExpend = 1, pos = 6))
            add(TypeIconEntity(iconName = "jz_7_click", typeName = "旅行", typeInt = 6, isExpend = 1, pos = 7))
            add(TypeIconEntity(iconName = "jz_8_click", typeName = "娱乐", typeInt = 7, isExpend = 1, pos = 8))
            add(TypeIconEntity(iconName = "jz_9_click", typeName = "生活", typeInt = 8, isExpend = 1, pos = 9))
            add(TypeIconEntity(iconName = "jz_10_click", typeName = "医疗", typeInt = 9, isExpend = 1, pos = 10))
            add(TypeIconEntity(iconName = "jz_11_click", typeName = "通讯", typeInt = 10, isExpend = 1, pos = 11))
            add(TypeIconEntity(iconName = "jz_12_click", typeName = "学习", typeInt = 11, isExpend = 1, pos = 12))
            add(TypeIconEntity(iconName = "jz_13_click", typeName = "礼物", typeInt = 12, isExpend = 1, pos = 13))
            add(TypeIconEntity(iconName = "jz_14_click", typeName = "母婴", typeInt = 13, isExpend = 1, pos = 14))
            add(TypeIconEntity(iconName = "jz_15_click", typeName = "数码", typeInt = 14, isExpend = 1, pos = 15))
            add(TypeIconEntity(iconName = "jz_16_click", typeName = "零食", typeInt = 15, isExpend = 1, pos = 16))
            add(TypeIconEntity(iconName = "jz_17_click", typeName = "购物", typeInt = 16, isExpend = 1, pos = 17))
            // Its pos of 24 sorts it after the pos-18 row below within the isExpend = 1 list,
            // while its typeInt 17 stays in sequence.
            add(TypeIconEntity(iconName = "jz_19_click", typeName = "火车票", typeInt = 17, isExpend = 1, pos = 24))
            add(TypeIconEntity(iconName = "jz_18_click", typeName = "其他", typeInt = 23, isExpend = 1, pos = 18))
            add(TypeIconEntity(iconName = "sr_1_click", typeName = "工资", typeInt = 18, isExpend = 0, pos = 19))
            add(TypeIconEntity(iconName = "sr_2_click", typeName = "兼职", typeInt = 19, isExpend = 0, pos = 20))
            add(TypeIconEntity(iconName = "sr_3_click", typeName = "礼金", typeInt = 20, isExpend = 0, pos = 21))
            add(TypeIconEntity(iconName = "sr_4_click", typeName = "奖金", typeInt = 21, isExpend = 0, pos = 22))
            add(TypeIconEntity(iconName = "sr_5_click", typeName = "其他", typeInt = 22, isExpend = 0, pos = 23))
        }
        LitePal.saveAll(typeIconlist)
        return typeIconlist
    }

    fun getTypeIntIcons(typeInt: Int): String {
        val typeIcon = LitePal.where("typeInt = $typeInt").findFirst(
            TypeIconEntity::class.java)
        // An unmatched typeInt falls back to sr_5_click, the same name ResourceUtils uses when a
        // mipmap is missing.
        return typeIcon?.iconName ?: "sr_5_click"
    }

    fun getAllIcons(isExpend: Int): List<TypeIconEntity> {
        return LitePal.where("isExpend = $isExpend").order("pos asc").find(
            TypeIconEntity::class.java)
    }

    fun getAllSystemIcons(): MutableList<TypeIconEntity> {
        // Rows with system = 0 in insertion order; the last one is replaced by a new unsaved
        // entity built with just iconName jz_20_click.
        val icons = LitePal.where("system = 0").order("id asc").find(
            TypeIconEntity::class.java)
        icons.removeAt(icons.size - 1)
        icons.add(TypeIconEntity(iconName = "jz_20_click"))
        return icons
    }

    fun deleteIcon(id: Int) {
        LitePal.delete(TypeIconEntity::class.java, id.toLong())
    }

    fun getIconsTypeInt(): Int {
        // Highest typeInt plus 100; with only the seeded rows the maximum is 23, so this returns
        // 123, above every existing value.
        return LitePal.order("typeInt desc").findFirst(TypeIconEntity::class.java).typeInt + 100
    }

    fun getIconsPos(): Int {
        // Same scheme for pos: the seeded maximum is 24, giving 124.
        return LitePal.order("pos desc").findFirst(TypeIconEntity::class.java).pos + 100
    }

}
