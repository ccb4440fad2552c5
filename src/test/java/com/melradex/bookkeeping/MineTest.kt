/*
 * Drives the mine tab through its views under Robolectric. It covers the budget dialog, Excel
 * export, the fingerprint and payment-notification switches, the fingerprint lock on
 * WelcomeActivity, and the about and agreement screens. Each test starts the app through TestApp,
 * opens the tab with mine(), acts on views, and then checks toasts, SPUtils preferences, started
 * intents or the exported file. enterBudget opens, fills and confirms the budget dialog, then
 * waits out the wave animation. press sends a bare touch-down, and prompt answers the open shadow
 * biometric prompt and then drains the main looper so the app's callback runs.
 */
package com.melradex.bookkeeping

import android.Manifest
import android.app.Activity
import android.app.KeyguardManager
import android.app.Notification
import android.content.pm.PackageManager
import android.hardware.biometrics.BiometricPrompt
import android.hardware.fingerprint.FingerprintManager
import android.os.Environment
import android.os.Process
import android.provider.Settings
import android.text.InputType
import android.service.notification.StatusBarNotification
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat

import com.melradex.bookkeeping.entity.BillEntity
import com.melradex.bookkeeping.service.PayNotificationListenerService
import com.melradex.bookkeeping.ui.AboutActivity
import com.melradex.bookkeeping.ui.MainActivity
import com.melradex.bookkeeping.ui.PrivacyActivity
import com.melradex.bookkeeping.ui.UserAgreementActivity
import com.melradex.bookkeeping.ui.WelcomeActivity
import com.melradex.bookkeeping.utils.SPUtils
import com.melradex.bookkeeping.widget.WaveView

import org.apache.poi.hssf.usermodel.HSSFWorkbook
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowFingerprintManager
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

import java.io.File
import java.text.SimpleDateFormat

/**
 * The mine tab: budget, Excel export, the two switches, the lock at start, about and the agreements.
 */
@RunWith(RobolectricTestRunner::class)
class MineTest {

    /**
     * This application supplies strings, system services and shadows to every test.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun budgetShowsSpentAndLeftAndIsKept() {
        val main = TestApp.start()
        // A single 250 expense means a 1000 budget shows 250 spent and 750 left.
        BillEntity(typeName = "餐饮", money = 250.0).save()
        val shown = listOf("1000.00", "250.00", "750.00", app.getString(R.string.change_budget))
        var tab = mine(main)
        enterBudget(tab, "1000")
        assertEquals(shown, figures(tab))
        // The field is read by reflection: 750 left of 1000 is 75 percent.
        val percent = WaveView::class.java.getDeclaredField("percent").apply { isAccessible = true }
        assertEquals(75, percent.getInt(tab.findViewById(R.id.waveView)))

        // A fresh start must read the budget back from storage, and the 1100 ms wait lets its
        // animation finish.
        tab = mine(TestApp.start())
        TestApp.idle(1100)
        assertEquals(shown, figures(tab))
        // Empty input shows no toast and changes nothing. "abc" reaches the handler because
        // setText bypasses the number-only input type, and it is rejected while the stored budget
        // stays at "1000".
        enterBudget(tab, "")
        assertNull(ShadowToast.getTextOfLatestToast())
        enterBudget(tab, "abc")
        assertEquals("数据异常", ShadowToast.getTextOfLatestToast())
        assertEquals(shown, figures(tab))
        assertEquals("1000", SPUtils.getString("budget", "0"))

        // The screen left within the one-second animation, whose frames then come one by one.
        val left = Robolectric.buildActivity(MainActivity::class.java).setup()
        tab = mine(left.get())
        // With frames held back, the animation is still partway through when the activity is
        // destroyed. The later idle then drives its remaining frames against the destroyed screen,
        // and the test passes only if nothing throws.
        ShadowChoreographer.setPaused(true)
        // Waiting only 300 ms leaves most of the one-second animation still to run.
        enterBudget(tab, "500", 300)
        left.pause().stop().destroy()
        TestApp.idle(1100)
    }

    @Test
    fun exportWritesTheBillsToAnXls() {
        val main = TestApp.start()
        // The income of 1000.5 checks that a fractional amount is written as it stands.
        val bills = listOf(BillEntity(typeName = "餐饮", money = 250.0), BillEntity(typeName = "工资", money = 1000.5, isExpend = 0))
        bills.forEach { it.save() }
        // The export runs only after this permission is granted.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        mine(main).findViewById<View>(R.id.out_data).performClick()
        TestApp.idle()

        // The file goes to the app's external documents folder and is named after the
        // setting_budget string with ".xls" appended.
        val file = File(app.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), app.getString(R.string.setting_budget) + ".xls")
        assertEquals(app.getString(R.string.file_path_tips, file.path), ShadowToast.getTextOfLatestToast())
        // Both dates are compared to the minute.
        val minute = SimpleDateFormat("yyyy-MM-dd HH:mm")
        assertEquals(
            listOf(listOf("序号", "记录时间", "是否支出", "数量", "消费时间", "消费类型")) + bills.map {
                // The id cell is numeric, so its text carries ".0", e.g. "1.0". After the header
                // row there is one row per bill, in save order.
                listOf("${it.id}.0", minute.format(it.createTime), if (it.isExpend == 1) "支出" else "收入",
                    "${it.money}", minute.format(it.recordingTime), it.typeName)
            },
            HSSFWorkbook(file.inputStream()).use { book -> book.getSheetAt(0).map { row -> row.map { it.toString() } } }
        )
    }

    @Test
    fun eachSwitchTurnsOnOnlyWhenItsRuleHolds() {
        val tab = mine(TestApp.start())
        val finger = tab.findViewById<SwitchCompat>(R.id.switchFingerprint)
        val pay = tab.findViewById<SwitchCompat>(R.id.switchPay)
        // Both the switch and its stored flag are checked, so a switch left on by either one fails
        // assertFalse.
        val on = { switch: SwitchCompat, key: String -> switch.isChecked || SPUtils.getBoolean(key, false) }
        val sensor = Shadow.extract<ShadowFingerprintManager>(app.getSystemService(FingerprintManager::class.java))
        // Each round presses the switch while one requirement is missing. It expects that
        // requirement's toast, a switch still off and no prompt, and then supplies the
        // requirement: hardware first, then a secure lock screen, then an enrolled fingerprint.
        for ((toast, fix) in listOf<Pair<String, () -> Unit>>(
            "您的手机不支持指纹功能" to {
                shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true)
                sensor.setIsHardwareDetected(true)
            },
            "您还未设置锁屏，请先设置锁屏并添加一个指纹" to {
                shadowOf(app.getSystemService(KeyguardManager::class.java)).setIsKeyguardSecure(true)
            },
            "您至少需要在系统设置中添加一个指纹" to { sensor.setDefaultFingerprints(1) }
        )) {
            press(finger)
            assertEquals(toast, ShadowToast.getTextOfLatestToast())
            assertFalse(on(finger, "fingerprint") || ShadowBiometricPrompt.getCurrentPrompt() != null)
            fix()
        }
        // With all three requirements met, the press opens the prompt. A failed attempt leaves the
        // switch off, and only a success turns it on and stores the flag.
        press(finger)
        prompt(ShadowBiometricPrompt::failCurrentSessionOnce)
        assertFalse(on(finger, "fingerprint"))
        prompt(ShadowBiometricPrompt::authenticateCurrentSessionSuccessfully)
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast())
        assertTrue(finger.isChecked && SPUtils.getBoolean("fingerprint", false))
        // Pressing the switch again turns it off and clears the flag.
        press(finger)
        assertFalse(on(finger, "fingerprint"))

        // The setting lists enabled listener components separated by colons. The switch turns on
        // only when this app's PayNotificationListenerService is among them.
        val listeners = { value: String -> Settings.Secure.putString(app.contentResolver, "enabled_notification_listeners", value) }
        listeners("com.other/com.other.Listener")
        press(pay)
        assertFalse(on(pay, "pay"))
        // While the service is not listed, the press sends the user to the system's
        // notification-listener settings instead.
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(app).nextStartedActivity?.action)
        listeners("com.other/com.other.Listener:${app.packageName}/${PayNotificationListenerService::class.java.name}")
        press(pay)
        assertTrue(pay.isChecked && SPUtils.getBoolean("pay", false))
        val service = Robolectric.buildService(PayNotificationListenerService::class.java).create().get()
        val posted = StatusBarNotification("com.tencent.mm", "", 1, null, 0, 0,
            Notification.Builder(app, "pay").setContentText("收款 12.00 元").build(), Process.myUserHandle(), null, 0)
        // The same notification is posted once with the switch on and once with it off. Only one
        // log line results, so the service logs only while the pay switch is on.
        service.onNotificationPosted(posted)
        press(pay)
        assertFalse(on(pay, "pay"))
        service.onNotificationPosted(posted)
        assertEquals(listOf("收款 12.00 元"), ShadowLog.getLogsForTag("Notification").map { it.msg })
    }

    @Test
    fun theLockAsksFirstAndOpensOnlyOnSuccess() {
        // The lock is turned on before WelcomeActivity starts.
        SPUtils.putBoolean("fingerprint", true)
        for ((opens, outcome) in listOf<Pair<Boolean, () -> Unit>>(
            false to ShadowBiometricPrompt::failCurrentSessionOnce,
            false to { ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED, "") },
            true to ShadowBiometricPrompt::authenticateCurrentSessionSuccessfully
        )) {
            val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
            // After the 500 ms delay nothing has started yet, because the prompt is still waiting
            // for an answer.
            TestApp.idle(500)
            assertNull(shadowOf(welcome).peekNextStartedActivity())
            prompt(outcome)
            // Welcome finishes after a failure, after a cancel and after a success, but only a
            // success starts MainActivity.
            assertTrue(welcome.isFinishing)
            val next = shadowOf(welcome).nextStartedActivity?.component?.className
            assertEquals(if (opens) MainActivity::class.java.name else null, next)
        }
    }

    @Test
    fun aboutAndAgreementsOpenAndClose() {
        val main = TestApp.start()
        val tab = mine(main)
        for ((entry, type, text) in listOf(
            Triple(R.id.about, AboutActivity::class.java, app.getString(R.string.version_name, "1.0")),
            Triple(R.id.xieyi, PrivacyActivity::class.java, "本协议为您与"),
            Triple(R.id.yisi, UserAgreementActivity::class.java, app.getString(R.string.privacy_statement))
        )) {
            tab.findViewById<View>(entry).performClick()
            val screen = TestApp.open<Activity>(main)
            assertEquals(type, screen.javaClass)
            assertTrue(TestApp.texts(screen.window.decorView).any { it.startsWith(text) })
            // The about screen's back button has a different id from the back button on the two
            // agreement screens.
            screen.findViewById<View>(if (entry == R.id.about) R.id.back else R.id.iv_back).performClick()
            assertTrue(screen.isFinishing)
        }
    }

    private fun mine(main: MainActivity): View {
        // The idle lets the fragment switch complete before the fragment is looked up by its tag.
        main.findViewById<RadioButton>(R.id.mine).performClick()
        TestApp.idle()
        return main.supportFragmentManager.findFragmentByTag("mine")!!.requireView()
    }

    /** Types [text] into the budget dialog's number field, presses OK (which closes it) and waits out the animation. */
    private fun enterBudget(tab: View, text: String, wait: Long = 1100) {
        tab.findViewById<View>(R.id.budget_layout).performClick()
        TestApp.idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The number field is the first child of the AlertDialog's custom frame.
        val field = dialog.findViewById<ViewGroup>(androidx.appcompat.R.id.custom)!!.getChildAt(0) as EditText
        assertEquals(InputType.TYPE_CLASS_NUMBER, field.inputType and InputType.TYPE_MASK_CLASS)
        field.setText(text)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The default 1100 ms outlasts the one-second budget animation.
        TestApp.idle(wait)
        // The dialog closes whether the input was accepted or rejected.
        assertFalse(dialog.isShowing)
    }

    private fun figures(tab: View) =
        listOf(R.id.budget, R.id.expend, R.id.surplus, R.id.budget_title).map { tab.findViewById<TextView>(it).text.toString() }

    /** A finger put down on the switch. */
    private fun press(switch: View) {
        // The switch acts on this down event alone; no up event is sent.
        switch.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        TestApp.idle()
    }

    /** Answers the open system prompt; BiometricPrompt passes it to the app's callback. */
    private fun prompt(answer: () -> Unit) {
        // The test fails at once if no prompt is open to answer.
        assertTrue(ShadowBiometricPrompt.getCurrentPrompt() != null)
        answer()
        TestApp.idle()
    }
}
