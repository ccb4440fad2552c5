package com.melradex.bookkeeping.entity

/**
 * One day's income and expense totals for the bar chart; day is "01".."31".
 */
data class LineChartBusiness(
    var income: Float,
    var expend: Float,
    var day: String
)
