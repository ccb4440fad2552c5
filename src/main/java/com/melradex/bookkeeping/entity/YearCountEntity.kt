/*
 * Data holder pairing a float money amount with a type string; neither has a default.
 */
package com.melradex.bookkeeping.entity

data class YearCountEntity(
    var money: Float,
    var type: String
)
