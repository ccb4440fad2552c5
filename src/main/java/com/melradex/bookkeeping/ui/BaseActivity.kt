package com.melradex.bookkeeping.ui

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

/**
 * Every screen sets its layout from initLayoutId, then wires its views in initData.
 */
abstract class BaseActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(initLayoutId())
        initData()
    }

    abstract fun initLayoutId(): Int

    abstract fun initData()
}
