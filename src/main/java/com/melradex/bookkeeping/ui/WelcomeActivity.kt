/*
 * Opens the app, either behind a fingerprint check or after a short delay. When the stored
 * "fingerprint" flag is true, success opens MainActivity, and an error or a failed attempt closes
 * the app. Otherwise, after 500 ms it inserts the default icons on the first such start and then
 * opens MainActivity. onDestroy drops any pending delayed start.
 */
package com.melradex.bookkeeping.ui

import android.content.Intent
import android.os.Bundle
import android.os.Handler

import androidx.appcompat.app.AppCompatActivity
import androidx.biometric.BiometricPrompt

import com.melradex.bookkeeping.R
import com.melradex.bookkeeping.utils.FingerprintUtils
import com.melradex.bookkeeping.utils.IconUtils
import com.melradex.bookkeeping.utils.SPUtils

class WelcomeActivity : AppCompatActivity() {

    /**
     * Created with the activity, so the delayed runnable runs on that same thread.
     */
    private var handler: Handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setBackgroundDrawable(null)//去除底色
        setContentView(R.layout.activity_welcome)
        if (SPUtils.getBoolean("fingerprint", false)) {
            FingerprintUtils.authenticate(this, object : BiometricPrompt.AuthenticationCallback() {
                override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                    super.onAuthenticationError(errorCode, errString)
                    // Any error, including the user dismissing the prompt, closes the screen
                    // without entering the app.
                    finish()
                }

                override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                    super.onAuthenticationSucceeded(result)
                    startActivity()
                }

                override fun onAuthenticationFailed() {
                    super.onAuthenticationFailed()
                    // BiometricPrompt reports each rejected attempt here, so the first rejection
                    // closes the screen.
                    finish()
                }
            })
        } else {
            handler.postDelayed({
                // The flag is stored before the insert runs, so insertion is tried only on the
                // first start without the fingerprint lock.
                if (!SPUtils.getBoolean("insertIcons", false)) {
                    SPUtils.putBoolean("insertIcons", true)
                    IconUtils().insertIcons()
                }
                startActivity()
            }, 500)
        }
    }

    /**
     * Finishing after the start keeps back navigation from returning to this screen.
     */
    fun startActivity() {
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    override fun onDestroy() {
        // A screen left within the delay opens nothing.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
