package com.melradex.bookkeeping

import android.app.Application

import com.melradex.bookkeeping.utils.FingerprintUtils
import com.melradex.bookkeeping.utils.SPUtils

import org.litepal.LitePal

/**
 * Starts the database, the preferences and the fingerprint helper before any screen opens.
 */
class MyApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        LitePal.initialize(this)
        SPUtils.init(this, "bookKeep")
        FingerprintUtils.init(this)
    }
}
