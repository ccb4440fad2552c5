/*
 * Reads and updates bill records stored through LitePal. Each function turns a Date into a
 * half-open millisecond range [start, end) for a day, a month or a year and filters recordingtime
 * against it. Some functions load whole BillEntity rows and add up money in Kotlin, counting
 * isExpend == 1 as expense and any other value as income. Others run raw SQL that groups rows in
 * SQLite and read Cursor columns by name. Each bill also stores per-day expend and income columns:
 * updataCount writes them, deleteDayData lowers them, and selectDayCount reads them, so the daily
 * figures only change after one of those two functions runs.
 */
package com.melradex.bookkeeping.utils

import com.melradex.bookkeeping.entity.BillEntity
import com.melradex.bookkeeping.entity.LineChartBusiness
import com.melradex.bookkeeping.entity.PieChartEntity
import com.melradex.bookkeeping.entity.SituationCountEntity
import com.melradex.bookkeeping.entity.YearCountEntity
import java.util.Calendar
import java.util.Date
import java.util.Locale
import org.litepal.LitePal

object DataBaseUtils {

    //本月初至今的账单
    fun currentMonthData(): MutableList<BillEntity> {
        // endTime is read before the calendar is moved back. The range therefore runs from
        // midnight on the 1st up to this exact millisecond, and bills dated later than now are
        // left out.
        val instance = Calendar.getInstance()
        val endTime = instance.timeInMillis
        instance.set(Calendar.DAY_OF_MONTH, 1)
        instance.set(Calendar.HOUR_OF_DAY, 0)
        instance.set(Calendar.MINUTE, 0)
        instance.set(Calendar.SECOND, 0)
        instance.set(Calendar.MILLISECOND, 0)
        val startTime = instance.timeInMillis
        return LitePal.where("recordingtime >= '$startTime' and recordingtime < '$endTime'")
            .order("recordingtime desc")
            .find(BillEntity::class.java)
    }

    fun selectMonthAllData(date: Date): List<BillEntity> {
        val instance = Calendar.getInstance(Locale.CHINA)
        instance.time = date
        instance.set(Calendar.DAY_OF_MONTH, 1)
        instance.set(Calendar.HOUR_OF_DAY, 0)
        instance.set(Calendar.MINUTE, 0)
        instance.set(Calendar.SECOND, 0)
        instance.set(Calendar.MILLISECOND, 0)

        val startTime: Long = instance.timeInMillis

        // Moving to the last day and then adding one day lands on midnight of the 1st of the next
        // month. add rolls the month over, so a December date ends at January 1 of the following
        // year.
        instance.set(Calendar.DAY_OF_MONTH, instance.getActualMaximum(Calendar.DAY_OF_MONTH))
        instance.add(Calendar.DAY_OF_MONTH, 1)

        val endTime: Long = instance.timeInMillis

        return LitePal.where("recordingtime >= '$startTime' and recordingtime < '$endTime'")
            .order("recordingtime desc")
            .find(BillEntity::class.java)
    }

    /**
     * Adds up one local day's bills in memory. A day with no bills returns 0.0 for both totals.
     * SituationCountEntity takes the expense total first and the income total second.
     */
    fun countDayData(date: Date): SituationCountEntity {
        val instance = Calendar.getInstance()
        instance.time = date
        instance.set(Calendar.HOUR_OF_DAY, 0)
        instance.set(Calendar.MINUTE, 0)
        instance.set(Calendar.SECOND, 0)
        instance.set(Calendar.MILLISECOND, 0)
        val startTime: Long = instance.timeInMillis
        instance.add(Calendar.DAY_OF_MONTH, 1)
        val endTime: Long = instance.timeInMillis
        var inday = 0.0
        var exday = 0.0
        LitePal.where("recordingtime >= '$startTime' and recordingtime < '$endTime'")
            .order("recordingtime desc").find(BillEntity::class.java).forEach { bill ->
                run {
                    if (bill.isExpend == 1) {
                        exday += bill.money
                    } else {
                        inday += bill.money
                    }
                }
            }

        return SituationCountEntity(exday, inday)
    }

    /**
     * Works the same way as countDayData, but over the whole calendar month that contains date.
     */
    fun countMonthData(date: Date): SituationCountEntity {
        val instance = Calendar.getInstance()
        instance.time = date
        instance.set(Calendar.DAY_OF_MONTH, 1)
        instance.set(Calendar.HOUR_OF_DAY, 0)
        instance.set(Calendar.MINUTE, 0)
        instance.set(Calendar.SECOND, 0)
        instance.set(Calendar.MILLISECOND, 0)
        val startTime: Long = instance.timeInMillis
        instance.set(Calendar.DAY_OF_MONTH, instance.getActualMaximum(Calendar.DAY_OF_MONTH))
        instance.add(Calendar.DAY_OF_MONTH, 1)
        val endTime: Long = instance.timeInMillis
        var inmonth = 0.0
        var exmonth = 0.0
        LitePal.where("recordingtime >= '$startTime' and recordingtime < '$endTime'")
            .order("recordingtime desc").find(BillEntity::class.java).forEach { bill ->
                run {
                    if (bill.isExpend == 1) {
                        exmonth += bill.money
                    } else {
                        inmonth += bill.money
                    }
                }
            }
        return SituationCountEntity(exmonth, inmonth)
    }


    /**
     * Every bill on the same local calendar day as time gets expend set to the sum of that day's
     * expense money and income set to the sum of its income money. Days are compared with SQLite
     * date() on seconds (milliseconds / 1000) in localtime. If a day has no bills of one kind,
     * sum() gives NULL for that column.
     */
    fun updataCount(time: Date) {
        LitePal.getDatabase().execSQL(
            "update billentity set expend = (select sum(money) from billentity where " +
                    "date(recordingtime/1000, 'unixepoch', 'localtime')=date(${time.time / 1000}, 'unixepoch', 'localtime') and isexpend =1)" +
                    ", income = (select sum(money) from billentity where " +
                    "date(recordingtime/1000, 'unixepoch', 'localtime')=date(${time.time / 1000}, 'unixepoch', 'localtime') and isexpend =0) " +
                    "where date(recordingtime/1000, 'unixepoch', 'localtime')=date(${time.time / 1000}, 'unixepoch', 'localtime')"
        )
    }

    /**
     * Groups the month's bills by local day. For each day it returns the stored income and expend
     * columns from one row of the group rather than a new sum; updataCount gives every bill of a
     * day the same totals, so any row carries them. day is the two-digit strftime %d string, such
     * as "07".
     */
    fun selectDayCount(time: Date): List<LineChartBusiness> {
        val instance = Calendar.getInstance(Locale.CHINA)
        instance.time = time
        instance.set(Calendar.DAY_OF_MONTH, 1)
        instance.set(Calendar.HOUR_OF_DAY, 0)
        instance.set(Calendar.MINUTE, 0)
        instance.set(Calendar.SECOND, 0)
        instance.set(Calendar.MILLISECOND, 0)

        val startTime = instance.timeInMillis

        instance.set(Calendar.DAY_OF_MONTH, instance.getActualMaximum(Calendar.DAY_OF_MONTH))
        instance.add(Calendar.DAY_OF_MONTH, 1)
        val endTime = instance.timeInMillis

        val list: MutableList<LineChartBusiness> = mutableListOf()

        val cursor =
            LitePal.findBySQL("select income,expend,strftime('%d',recordingtime/1000,'unixepoch', 'localtime') as day from billentity " +
                    " where recordingtime >= $startTime  and  recordingtime < $endTime GROUP BY date(recordingtime/1000, 'unixepoch', 'localtime')")
        // moveToFirst returns false when there are no rows, so an empty month gives an empty list.
        // The cursor is closed in both cases.
        if (cursor.moveToFirst()) {
            do {
                val income = cursor.getFloat(cursor.getColumnIndex("income"))
                val expend = cursor.getFloat(cursor.getColumnIndex("expend"))
                val day = cursor.getString(cursor.getColumnIndex("day"))
                list.add(LineChartBusiness(income, expend, day))
            } while (cursor.moveToNext())
        }
        cursor.close()
        return list
    }

    /**
     * Uses expend = 1, so this overload sums expense categories.
     */
    fun selectMonthTypeCount(time: Date): List<PieChartEntity> {
        return selectMonthTypeCount(time, 1)
    }

    /**
     * Sums money per category type for the month, keeping only rows where isexpend equals expend.
     * typename is taken from one row of each type group.
     */
    fun selectMonthTypeCount(time: Date, expend: Int): List<PieChartEntity> {
        val instance = Calendar.getInstance(Locale.CHINA)
        instance.time = time
        instance.set(Calendar.DAY_OF_MONTH, 1)
        instance.set(Calendar.HOUR_OF_DAY, 0)
        instance.set(Calendar.MINUTE, 0)
        instance.set(Calendar.SECOND, 0)
        instance.set(Calendar.MILLISECOND, 0)

        val startTime = instance.timeInMillis

        instance.set(Calendar.DAY_OF_MONTH, instance.getActualMaximum(Calendar.DAY_OF_MONTH))
        instance.add(Calendar.DAY_OF_MONTH, 1)
        val endTime = instance.timeInMillis

        val list: MutableList<PieChartEntity> = mutableListOf()

        val cursor = LitePal.findBySQL(
            "select sum(money) as money,type,typename from billentity " +
                    " where recordingtime >= $startTime  and  recordingtime < $endTime and isexpend = $expend GROUP BY type"
        )
        if (cursor.moveToFirst()) {
            do {
                val money = cursor.getFloat(cursor.getColumnIndex("money"))
                val type = cursor.getInt(cursor.getColumnIndex("type"))
                val typeName = cursor.getString(cursor.getColumnIndex("typename"))
                list.add(PieChartEntity(money, type, typeName))
            } while (cursor.moveToNext())
        }
        cursor.close()
        return list
    }

    /**
     * The range runs from midnight on January 1 to the next January 1. Only expenses are counted,
     * grouped by the two-digit local month "01".."12". Months with no expenses return no row,
     * which YearStatisticsActivity relies on when it turns the string into an x index.
     */
    fun selectYearCount(time: Date): List<YearCountEntity> {
        val instance = Calendar.getInstance(Locale.CHINA)
        instance.time = time
        instance.set(Calendar.MONTH, Calendar.JANUARY)
        instance.set(Calendar.DAY_OF_MONTH, 1)
        instance.set(Calendar.HOUR_OF_DAY, 0)
        instance.set(Calendar.MINUTE, 0)
        instance.set(Calendar.SECOND, 0)
        instance.set(Calendar.MILLISECOND, 0)
        val startTime = instance.timeInMillis
        instance.add(Calendar.YEAR, 1)
        val endTime = instance.timeInMillis

        val list: MutableList<YearCountEntity> = mutableListOf()

        val cursor =
            LitePal.findBySQL("select sum(money) money,strftime('%m',recordingtime/1000,'unixepoch', 'localtime') as month from billentity" +
                    " where recordingtime >= $startTime  and  recordingtime < $endTime and isexpend = 1 GROUP BY month")
        if (cursor.moveToFirst()) {
            do {
                val money = cursor.getFloat(cursor.getColumnIndex("money"))
                val monthName = cursor.getString(cursor.getColumnIndex("month"))
                list.add(YearCountEntity(money, monthName))
            } while (cursor.moveToNext())
        }
        cursor.close()
        return list
    }

    /**
     * Uses the same yearly expense range as selectYearCount, but groups by type and places
     * typename in the YearCountEntity slot that selectYearCount fills with the month string.
     */
    fun selectYearTypeCount(time: Date): List<YearCountEntity> {
        val instance = Calendar.getInstance(Locale.CHINA)
        instance.time = time
        instance.set(Calendar.MONTH, Calendar.JANUARY)
        instance.set(Calendar.DAY_OF_MONTH, 1)
        instance.set(Calendar.HOUR_OF_DAY, 0)
        instance.set(Calendar.MINUTE, 0)
        instance.set(Calendar.SECOND, 0)
        instance.set(Calendar.MILLISECOND, 0)
        val startTime = instance.timeInMillis
        instance.add(Calendar.YEAR, 1)
        val endTime = instance.timeInMillis

        val list: MutableList<YearCountEntity> = mutableListOf()

        val cursor =
            LitePal.findBySQL("select sum(money) money,typename from billentity" +
                    " where recordingtime >= $startTime  and  recordingtime < $endTime and isexpend = 1 GROUP BY type")
        if (cursor.moveToFirst()) {
            do {
                val money = cursor.getFloat(cursor.getColumnIndex("money"))
                val type = cursor.getString(cursor.getColumnIndex("typename"))
                list.add(YearCountEntity(money, type))
            } while (cursor.moveToNext())
        }
        cursor.close()
        return list
    }

    /**
     * Removes data, then goes through the remaining bills of its local day and subtracts
     * data.money from each one's stored expend or income, picked by the deleted bill's isExpend,
     * saving every row. Example: a day with bills of 10 and 20 stores expend 30; deleting the 10
     * bill leaves the 20 bill with 30 - 10 = 20.
     */
    fun deleteDayData(data: BillEntity) {
        val instance = Calendar.getInstance(Locale.CHINA)
        instance.time = data.recordingTime
        instance.set(Calendar.HOUR_OF_DAY, 0)
        instance.set(Calendar.MINUTE, 0)
        instance.set(Calendar.SECOND, 0)
        instance.set(Calendar.MILLISECOND, 0)
        val startTime = instance.timeInMillis
        instance.add(Calendar.DAY_OF_MONTH, 1)
        val endTime = instance.timeInMillis
        // The day range comes from data.recordingTime before the delete. The deleted row is
        // already gone when the day is queried again, so only the remaining bills are adjusted.
        data.delete()
        val dataList =
            LitePal.where("recordingtime >= '$startTime' and recordingtime < '$endTime'").find(BillEntity::class.java)
        dataList.forEach {
            if (data.isExpend == 1) {
                it.expend = it.expend - data.money
            } else {
                it.income = it.income - data.money
            }
            it.save()
        }
    }

}
