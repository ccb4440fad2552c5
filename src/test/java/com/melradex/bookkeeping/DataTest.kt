/*
 * Checks DataBaseUtils and IconUtils against a fixed set of bills. There are two bills on the 1st
 * of this month (a 30 expense and a 100 income), two expenses today (20 and 90), and, in the first
 * test, a 1000 income last month. Bills go in through TestApp.store, which saves each one and then
 * refreshes its day's totals. The DataBaseUtils queries are then compared by value. Every test
 * calls TestApp.start() before any date is built, so the time zone TestApp may set is already in
 * force when now and at() are read.
 */
package com.melradex.bookkeeping

import com.melradex.bookkeeping.entity.BillEntity
import com.melradex.bookkeeping.entity.LineChartBusiness
import com.melradex.bookkeeping.entity.PieChartEntity
import com.melradex.bookkeeping.entity.SituationCountEntity
import com.melradex.bookkeeping.entity.TypeIconEntity
import com.melradex.bookkeeping.entity.YearCountEntity
import com.melradex.bookkeeping.utils.DataBaseUtils
import com.melradex.bookkeeping.utils.IconUtils

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

import java.util.Calendar
import java.util.Date

/**
 * The data layer: DataBaseUtils' figures and day totals over bills on the 1st and today, and
 * IconUtils over the seeded categories.
 */
@RunWith(RobolectricTestRunner::class)
class DataTest {

    // Read after TestApp.start(), which keeps today off the 1st.
    private val now by lazy { Date(System.currentTimeMillis() - 1000) }
    /**
     * Shares now's instant, so the month and day labels taken from it name the same buckets as the
     * bills timed at now.
     */
    private val today by lazy { Calendar.getInstance().apply { time = now } }

    @Test
    fun dayMonthYearAndCategoryFiguresCountOnlyTheirRange() {
        // The first access to TestApp runs its time-zone check, and start() also opens the app
        // before any bill is stored.
        TestApp.start()
        // This is noon on the 15th of last month. It stays in the month before, however long this
        // month is, because at() moves to the 1st before shifting months.
        val lastMonth = at(-1, 15, 12)
        TestApp.store(bills() + BillEntity(typeName = "工资", money = 1000.0, isExpend = 0, type = 18, recordingTime = lastMonth))

        // The first value is the expense, the second the income. 23:00 on the 1st matches bills
        // stored at 10:00 and 11:00, so the day is matched by date, not by instant.
        assertEquals(SituationCountEntity(30.0, 100.0), DataBaseUtils.countDayData(at(0, 1, 23)))
        assertEquals(SituationCountEntity(110.0, 0.0), DataBaseUtils.countDayData(now))
        // The month sums both days: 30 + 20 + 90 = 140 expense and 100 income. Last month's 1000
        // appears only when its own month is asked for.
        assertEquals(SituationCountEntity(140.0, 100.0), DataBaseUtils.countMonthData(now))
        assertEquals(SituationCountEntity(0.0, 1000.0), DataBaseUtils.countMonthData(lastMonth))
        // Newest first by recording time: 90 at now, 20 one second earlier, then 100 at 11:00 and
        // 30 at 10:00 on the 1st.
        val newestFirst = listOf(90.0, 20.0, 100.0, 30.0)
        assertEquals(newestFirst, DataBaseUtils.selectMonthAllData(now).map { it.money })
        assertEquals(newestFirst, DataBaseUtils.currentMonthData().map { it.money })

        // This is the zero-padded month number, e.g. "03" for March, under which selectYearCount
        // reports this month's 140 expense.
        val month = "%02d".format(today.get(Calendar.MONTH) + 1)
        assertEquals(listOf(YearCountEntity(140f, month)), DataBaseUtils.selectYearCount(now))
        // The day labels here take the income first and the expense second: the 1st had 100 in and
        // 30 out, and today 0 in and 110 out.
        val day = "%02d".format(today.get(Calendar.DAY_OF_MONTH))
        assertEquals(
            listOf(LineChartBusiness(100f, 30f, "01"), LineChartBusiness(0f, 110f, day)),
            DataBaseUtils.selectDayCount(now)
        )
        // By default only expenses are grouped by category: 餐饮 is 30 + 20 = 50 under type 0, and
        // 交通 is 90 under type 1.
        assertEquals(
            listOf(PieChartEntity(50f, 0, "餐饮"), PieChartEntity(90f, 1, "交通")),
            DataBaseUtils.selectMonthTypeCount(now)
        )
        // Passing 0 groups incomes instead, and only this month's 100 salary counts.
        assertEquals(listOf(PieChartEntity(100f, 18, "工资")), DataBaseUtils.selectMonthTypeCount(now, 0))
        assertEquals(
            listOf(YearCountEntity(50f, "餐饮"), YearCountEntity(90f, "交通")),
            DataBaseUtils.selectYearTypeCount(now)
        )
    }

    @Test
    fun everyBillKeepsItsDayTotalsAndDeletingTakesTheAmountOff() {
        TestApp.start()
        TestApp.store(bills())
        // Each bill carries its whole day's totals in expend and income, not just its own amount.
        // Today's two bills both hold 110/0, and the 1st's two hold 30/100.
        assertEquals(
            listOf(110.0 to 0.0, 110.0 to 0.0, 30.0 to 100.0, 30.0 to 100.0),
            DataBaseUtils.selectMonthAllData(now).map { it.expend to it.income }
        )

        // This deletes today's 20 expense and the 1st's 100 income.
        DataBaseUtils.selectMonthAllData(now).filter { it.money == 20.0 || it.money == 100.0 }
            .forEach { DataBaseUtils.deleteDayData(it) }
        val left = DataBaseUtils.selectMonthAllData(now)
        assertEquals(listOf(90.0, 30.0), left.map { it.money })
        // Deletion recomputes the days' totals on the bills that remain: today drops to 90/0 and
        // the 1st to 30/0.
        assertEquals(listOf(90.0 to 0.0, 30.0 to 0.0), left.map { it.expend to it.income })
    }

    @Test
    fun iconUtilsAnswersOverTheSeededCategories() {
        TestApp.start()
        val icons = IconUtils()
        // The app seeds 19 categories under argument 1, where 交通 sits, and 5 under 0.
        assertEquals(19 to 5, icons.getAllIcons(1).size to icons.getAllIcons(0).size)
        // Hidden as the category screen saves it.
        val traffic = icons.getAllIcons(1).single { it.typeName == "交通" }
        // Setting show to 1 hides the category, and saveOrUpdate with the id condition writes the
        // change back to its row.
        traffic.show = 1
        traffic.saveOrUpdate("id = ${traffic.id}")

        // getIcons leaves hidden categories out, so 18 of the 19 remain, in ascending pos order.
        // getAllIcons still returns the hidden one.
        val shown = icons.getIcons(1)
        assertEquals(18, shown.size)
        assertEquals(shown.map { it.pos }.sorted(), shown.map { it.pos })
        assertEquals(listOf("其他", "火车票"), shown.takeLast(2).map { it.typeName })
        assertEquals(true, icons.getAllIcons(1).any { it.typeName == "交通" })
        assertEquals(5, icons.getIcons(0).size)

        // These are the values the seeded set yields. A category is then saved with typeInt 124 so
        // that the lookup by typeInt can find it.
        assertEquals(123, icons.getIconsTypeInt())
        assertEquals(124, icons.getIconsPos())
        TypeIconEntity(iconName = "jz_3_click", typeName = "宠物", typeInt = 124, pos = 125, system = 1).save()
        assertEquals("jz_3_click", icons.getTypeIntIcons(124))
        assertEquals("jz_19_click", icons.getTypeIntIcons(17))
        assertEquals("sr_5_click", icons.getTypeIntIcons(99))

        // The list still holds 24 entries after the category with system = 1 has been added.
        val system = icons.getAllSystemIcons()
        assertEquals(24, system.size)
        assertEquals("jz_1_click", system.first().iconName)
        assertEquals(listOf("sr_3_click", "sr_4_click", "jz_20_click"), system.takeLast(3).map { it.iconName })
        assertEquals(0, system.last().id)
    }

    /** Expense and income on the 1st, two expenses in two categories today. */
    private fun bills() = listOf(
        BillEntity(typeName = "餐饮", money = 30.0, type = 0, recordingTime = at(0, 1, 10)),
        BillEntity(typeName = "工资", money = 100.0, isExpend = 0, type = 18, recordingTime = at(0, 1, 11)),
        BillEntity(typeName = "餐饮", money = 20.0, type = 0, recordingTime = Date(now.time - 1000)),
        BillEntity(typeName = "交通", money = 90.0, type = 1, recordingTime = now)
    )

    /** [hour]:00 on [day] of the month [months] away from this one. */
    private fun at(months: Int, day: Int, hour: Int): Date = Calendar.getInstance().apply {
        // Starting from now keeps the result in the same year and time zone as the bills timed at
        // now.
        time = now
        set(Calendar.DAY_OF_MONTH, 1)
        // The day is set to 1 before the shift so that a long month cannot overflow. On 31 March,
        // for example, a shift of -1 gives 1 February, and the 15th is set afterwards.
        add(Calendar.MONTH, months)
        set(Calendar.DAY_OF_MONTH, day)
        set(Calendar.HOUR_OF_DAY, hour)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }.time
}
