/*
 * Mutable data holder pairing a float expend amount with a type code (default 1) and a type name.
 */
package com.melradex.bookkeeping.entity

data class PieChartEntity(
    var expend: Float = 0f,
    var type: Int = 1,
    var typeName: String = ""
)
