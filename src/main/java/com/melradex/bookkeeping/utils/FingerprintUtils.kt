/*
 * Checks whether the device can use fingerprint authentication and shows a system biometric prompt
 * bound to a fragment or activity. init must run before supportFingerprint, because that method
 * reads the lateinit context and fingerprintManager; the authenticate overloads don't need it.
 * Each authenticate call builds a fresh BiometricPrompt with the given callback, stores it, then
 * shows it through authenticateSystem.
 */
package com.melradex.bookkeeping.utils

import android.app.KeyguardManager
import android.content.Context
import android.os.Build
import android.widget.Toast
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.core.hardware.fingerprint.FingerprintManagerCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * 指纹验证帮助类
 */
object FingerprintUtils {

    private lateinit var context: Context
    private lateinit var fingerprintManager : FingerprintManagerCompat
    private lateinit var mBiometricPrompt : BiometricPrompt

    fun init(context: Context) {
        this.context = context
        fingerprintManager = FingerprintManagerCompat.from(context)
    }

    fun authenticate(fragment: Fragment, callback: BiometricPrompt.AuthenticationCallback) {
            // The executor runs each callback inline on whatever thread the prompt dispatches
            // from, with no thread switch.
            mBiometricPrompt = BiometricPrompt(
                fragment,
                { r -> r.run() }, callback)
        authenticateSystem()
    }

    fun authenticate(activity: FragmentActivity, callback: BiometricPrompt.AuthenticationCallback) {
        mBiometricPrompt = BiometricPrompt(
            activity,
            { r -> r.run() }, callback)
        authenticateSystem()
    }

    private fun authenticateSystem() {
        mBiometricPrompt.authenticate(BiometricPrompt.PromptInfo.Builder()
            .setTitle("指纹验证")
            .setDescription("使用此功能需要验证指纹后开启")
            .setDeviceCredentialAllowed(true)
            .build())
    }

    /**
     * Tests in order: API level below 23, no fingerprint hardware, no secure lock screen, no
     * enrolled fingerprint; the first failing test shows a toast and returns false, so at most one
     * toast appears per call.
     */
    fun supportFingerprint() : Boolean {
        //检测是否支持指纹识别功能
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Toast.makeText(context, "您的系统版本过低，不支持指纹功能", Toast.LENGTH_SHORT).show()
            false
        } else {
            val keyguardManager = ContextCompat.getSystemService(
                context, KeyguardManager::class.java
            )
            if (!fingerprintManager.isHardwareDetected) {
                Toast.makeText(context, "您的手机不支持指纹功能", Toast.LENGTH_SHORT).show()
                false
            } else if (!keyguardManager!!.isKeyguardSecure) {
                Toast.makeText(context, "您还未设置锁屏，请先设置锁屏并添加一个指纹", Toast.LENGTH_SHORT).show()
                false
            } else if (!fingerprintManager.hasEnrolledFingerprints()) {
                Toast.makeText(context, "您至少需要在系统设置中添加一个指纹", Toast.LENGTH_SHORT).show()
                false
            } else {
                true
            }
        }
    }
}
