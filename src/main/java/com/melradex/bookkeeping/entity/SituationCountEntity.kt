/*
 * Data holder for two double totals, expendCount and incomeCount; it has no defaults, so both must
 * be passed.
 */
package com.melradex.bookkeeping.entity

data class SituationCountEntity(
    var expendCount: Double,
    var incomeCount: Double
)
