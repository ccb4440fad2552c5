/*
 * Data holder for a type name with float money and count values; color defaults to Color.RED.
 */
package com.melradex.bookkeeping.entity

import android.graphics.Color

data class TypeEntity(
    var typeName: String = "",
    var color: Int = Color.RED,
    var money: Float = 0f,
    var count: Float = 0f
)
