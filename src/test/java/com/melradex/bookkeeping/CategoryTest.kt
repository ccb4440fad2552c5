/*
 * Robolectric tests that reach TypeSettingActivity through the mine tab, and AddTypeActivity
 * through its add button or a row's more button. Each result is checked three ways: the stored
 * categories as IconUtils reads them, the expense page's adapter data, and the expense grid of a
 * record screen opened from the bill tab.
 */
package com.melradex.bookkeeping

import android.view.View
import android.widget.EditText

import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView

import com.melradex.bookkeeping.adapter.MoneyTypeAdapter
import com.melradex.bookkeeping.entity.TypeIconEntity
import com.melradex.bookkeeping.fragment.TypeSettingFragment
import com.melradex.bookkeeping.ui.AddTypeActivity
import com.melradex.bookkeeping.ui.MainActivity
import com.melradex.bookkeeping.ui.RecordActivity
import com.melradex.bookkeeping.ui.TypeSettingActivity
import com.melradex.bookkeeping.utils.IconUtils

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/**
 * Category settings, opened from the mine tab: listing, adding, hiding and deleting a category,
 * the locked system ones and the empty name.
 */
@RunWith(RobolectricTestRunner::class)
class CategoryTest {

    private fun settings(main: MainActivity): TypeSettingActivity {
        main.findViewById<View>(R.id.mine).performClick()
        TestApp.idle()
        // Idles after switching tabs so the mine fragment has a view to find the entry in.
        main.supportFragmentManager.findFragmentByTag("mine")!!.requireView().findViewById<View>(R.id.type_setting)
            .performClick()
        return TestApp.open(main)
    }

    /** The settings page of [type]: 1 expense, 0 income. */
    private fun page(settings: TypeSettingActivity, type: Int) =
        settings.supportFragmentManager.fragments.filterIsInstance<TypeSettingFragment>().single { it.type == type }

    /**
     * The expense page's list, whose rows hold the more buttons.
     */
    private fun list(settings: TypeSettingActivity) = page(settings, 1).requireView().findViewById<RecyclerView>(R.id.recycle)

    /** Opens the add screen of the row at [i] of the expense tab through its more button. */
    private fun edit(settings: TypeSettingActivity, i: Int): AddTypeActivity {
        TestApp.row(list(settings), i).findViewById<View>(R.id.more).performClick()
        return TestApp.open(settings)
    }

    private fun click(add: AddTypeActivity, id: Int) {
        add.findViewById<View>(id).performClick()
        TestApp.idle()
    }

    /** The expense grid of a record screen opened from the bill tab. */
    private fun recordGrid(main: MainActivity): List<TypeIconEntity> {
        main.findViewById<View>(R.id.bill).performClick()
        TestApp.idle()
        main.supportFragmentManager.findFragmentByTag("bill")!!.requireView().findViewById<View>(R.id.floating).performClick()
        val record = TestApp.open<RecordActivity>(main)
        // Each call opens a new RecordActivity and returns its expense grid's adapter data.
        return (record.expendFragment.requireView().findViewById<RecyclerView>(R.id.recycle).adapter as MoneyTypeAdapter).data
    }

    /**
     * Expense categories, then income ones; they are compared as lists, so order counts as well as
     * content.
     */
    private fun stored() = IconUtils().getAllIcons(1) + IconUtils().getAllIcons(0)

    @Test
    fun addsHidesAndDeletesAnExpenseCategory() {
        val main = TestApp.start()
        val settings = settings(main)
        // The app starts with 19 expense and 5 income categories, 24 in all.
        assertEquals(listOf(19, 5), listOf(1, 0).map { page(settings, it).adapter.data.size })
        assertEquals(IconUtils().getAllIcons(1), page(settings, 1).adapter.data)
        val before = stored()

        settings.findViewById<View>(R.id.add).performClick()
        var add = TestApp.open<AddTypeActivity>(settings)
        add.findViewById<EditText>(R.id.edit_name).setText("咖啡")
        val grid = add.findViewById<RecyclerView>(R.id.recycle)
        // Tapping row 23 of the add screen's icon grid selects that icon, whose name is then read
        // back from the adapter.
        TestApp.row(grid, 23).performClick()
        val icon = (grid.adapter as MoneyTypeAdapter).data[23].iconName
        click(add, R.id.save)
        val coffee = stored().single { it.typeName == "咖啡" }
        // The new category must carry the tapped icon, isExpend 1, system 1 and show 0, with
        // typeInt and pos each 101 above the highest stored so far.
        assertEquals(listOf(icon, 1, 1, 0, before.maxOf { it.typeInt } + 101, before.maxOf { it.pos } + 101),
            coffee.run { listOf(iconName, isExpend, system, show, typeInt, pos) })
        assertEquals(before.size + 1, stored().size)
        assertEquals(coffee, page(settings, 1).adapter.data.last())
        assertTrue(coffee in recordGrid(main))

        // The new category is the 20th expense row, index 19, after the 19 existing ones.
        add = edit(settings, 19)
        assertEquals("咖啡", add.findViewById<EditText>(R.id.edit_name).text.toString())
        add.findViewById<SwitchCompat>(R.id.switchShow).performClick()
        click(add, R.id.save)
        // Only show changes, from 0 to 1; every other property stays as saved.
        assertEquals(coffee.copy(show = 1), page(settings, 1).adapter.data.last())
        // Only the hidden row shows the marker.
        assertEquals(listOf(View.VISIBLE, View.GONE),
            listOf(19, 0).map { TestApp.row(list(settings), it).findViewById<View>(R.id.hidden).visibility })
        // Checked by id because the stored entity now differs from coffee in show.
        assertFalse(recordGrid(main).any { it.id == coffee.id })

        add = edit(settings, 19)
        click(add, R.id.delete)
        // Deleting restores exactly the stored list from before the add.
        assertEquals(before, stored())
        assertEquals(IconUtils().getAllIcons(1), page(settings, 1).adapter.data)
    }

    @Test
    fun aSystemCategoryHasItsNameAndIconLockedAndNoDelete() {
        // Row 0 of the expense tab is the stored 餐饮 category.
        val add = edit(settings(TestApp.start()), 0)
        val adapter = add.findViewById<RecyclerView>(R.id.recycle).adapter as MoneyTypeAdapter
        TestApp.row(add.findViewById(R.id.recycle), 5).performClick()
        // Tapping another icon must leave the selection on the category's own icon.
        assertEquals("jz_1_click", adapter.select.iconName)
        val name = add.findViewById<EditText>(R.id.edit_name)
        assertEquals(listOf("餐饮", false, View.GONE),
            listOf(name.text.toString(), name.isEnabled, add.findViewById<View>(R.id.delete).visibility))
    }

    @Test
    fun anEmptyNameIsNotSaved() {
        val settings = settings(TestApp.start())
        settings.findViewById<View>(R.id.add).performClick()
        val add = TestApp.open<AddTypeActivity>(settings)
        click(add, R.id.save)
        assertEquals(add.getString(R.string.category_null_tips), ShadowToast.getTextOfLatestToast())
        // Still the 24 categories the app starts with.
        assertEquals(24, stored().size)
        // The add screen stays open for another attempt.
        assertFalse(add.isFinishing)
    }
}
