/*
 * Formats dates with three fixed patterns in the default locale and time zone, parses the
 * year-to-minute pattern back into a Date, and tells whether two instants fall on the same
 * calendar day.
 */
package com.melradex.bookkeeping.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

object DateUtils {

    private var dayFormat = SimpleDateFormat("MM月dd日 E")
    private var timeFormat = SimpleDateFormat("HH:mm")
    private var dateTimeFormat = SimpleDateFormat("yyyy年MM月dd日 HH:mm")

    fun compareDate(date1: Date, date2: Date): Boolean {
        val cal1 = Calendar.getInstance()
        cal1.time = date1
        val cal2 = Calendar.getInstance()
        cal2.time = date2
        return isSameDay(cal1, cal2)
    }

    /**
     * Comparing ERA, YEAR and DAY_OF_YEAR together means 23:59 and 00:01 of the next night differ,
     * as do equal day numbers in different years.
     */
    private fun isSameDay(cal1: Calendar, cal2: Calendar): Boolean {
        return (cal1[Calendar.ERA] == cal2[Calendar.ERA] &&
                cal1[Calendar.YEAR] == cal2[Calendar.YEAR] &&
                cal1[Calendar.DAY_OF_YEAR] == cal2[Calendar.DAY_OF_YEAR])
    }

    fun formatDay(date: Date): String {
        return dayFormat.format(date)
    }

    fun formatHourDay(date: Date): String {
        return timeFormat.format(date)
    }

    fun formatYearHourDay(date: Long): String {
        return dateTimeFormat.format(Date(date))
    }

    fun parseYearHourDay(date: String): Date {
        // A parse failure yields the current time instead of an exception.
        return try {
            dateTimeFormat.parse(date)
        } catch (e: Exception) {
            Date()
        }
    }
}
