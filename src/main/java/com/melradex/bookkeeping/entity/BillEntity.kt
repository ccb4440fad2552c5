package com.melradex.bookkeeping.entity

import java.io.Serializable
import java.util.Date

import org.litepal.crud.LitePalSupport

/**
 * One bill, stored by LitePal in the billentity table and Serializable so it can be passed to
 * RecordActivity. expend and income hold the totals of the bill's day that
 * DataBaseUtils.updataCount writes; type is the category's typeInt. All-default properties give a
 * no-argument constructor.
 */
data class BillEntity(
    var id: Int = 0,
    var typeName: String = "",
    var money: Double = 0.0,
    var isExpend: Int = 1,
    var type: Int = 0,
    var recordingTime: Date = Date(),
    var expend: Double = 0.0,
    var income: Double = 0.0,
    var describe: String = "",
    var iconName: String = "",
    var createTime: Date = Date()
) : LitePalSupport(), Serializable
