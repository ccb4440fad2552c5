/*
 * Starts the app twice. The first start must land on MainActivity with the bill tab checked and
 * visible, and must seed 19 + 5 categories. The visible texts are printed as the start command's
 * output.
 */
package com.melradex.bookkeeping

import android.widget.RadioButton

import com.melradex.bookkeeping.utils.IconUtils

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Starting the app, and the README's start command: it prints the screen the app reached.
 */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun firstStartSeedsTheCategoriesOnceAndOpensTheBillTab() {
        val main = TestApp.start()
        println("Reached ${main.javaClass.simpleName}: ${TestApp.texts(main.window.decorView)}")
        assertTrue(main.findViewById<RadioButton>(R.id.bill).isChecked)
        assertTrue(main.supportFragmentManager.findFragmentByTag("bill")!!.isVisible)
        assertEquals(19, IconUtils().getAllIcons(1).size)
        assertEquals(5, IconUtils().getAllIcons(0).size)

        // A second start must not seed again, so the total stays at 24.
        TestApp.start()
        assertEquals(24, IconUtils().getAllIcons(1).size + IconUtils().getAllIcons(0).size)
    }
}
