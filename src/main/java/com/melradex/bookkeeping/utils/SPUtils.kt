/*
 * Wraps one private SharedPreferences file chosen in init, which must run before any get or put
 * because sp is lateinit. Writes use apply, so they reach disk asynchronously but later reads see
 * them at once.
 */
package com.melradex.bookkeeping.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * 本地数据存储帮助类
 */
object SPUtils {

    private lateinit var sp: SharedPreferences
    private lateinit var context : Context

    fun init(context: Context, name : String) {
        this.context = context
        sp = this.context.getSharedPreferences(name, Context.MODE_PRIVATE)
    }

    fun putBoolean(key: String, value : Boolean) {
        sp.edit().putBoolean(key, value).apply()
    }

    fun getBoolean(key: String, defaultValue: Boolean) : Boolean {
        return sp.getBoolean(key, defaultValue)
    }

    fun putString(key: String, value : String) {
        sp.edit().putString(key, value).apply()
    }

    fun getString(key: String, defaultValue: String) : String {
        return sp.getString(key, defaultValue).toString()
    }

}
