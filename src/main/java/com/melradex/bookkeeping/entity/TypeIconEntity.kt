/*
 * LitePal-persisted record describing an icon and its type, also Serializable so instances can
 * pass through Java serialization.
 */
package com.melradex.bookkeeping.entity

import java.io.Serializable

import org.litepal.crud.LitePalSupport

/**
 * Because every parameter has a default, the JVM class gets a no-argument constructor, which
 * LitePal needs to build rows; isExpend defaults to 1 and other ints to 0.
 */
data class TypeIconEntity(
    var id: Int = 0,
    var iconId: Int = 0,
    var iconName: String = "jz_1_click",
    var typeName: String = "餐饮",
    var pos: Int = 0,
    var isExpend: Int = 1,
    var typeInt: Int = 0,
    var system: Int = 0,
    var show: Int = 0
) : LitePalSupport(), Serializable
