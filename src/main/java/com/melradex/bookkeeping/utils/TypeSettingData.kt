/*
 * Holds one process-wide MutableLiveData of String that any component can set and observe.
 */
package com.melradex.bookkeeping.utils

import androidx.lifecycle.MutableLiveData

/**
 * 类型设置消息通信
 */
object TypeSettingData {

    val typeSetting = MutableLiveData<String>()
}
