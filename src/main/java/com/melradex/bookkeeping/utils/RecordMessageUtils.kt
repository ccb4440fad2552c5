/*
 * Holds one process-wide MutableLiveData of BillEntity that any component can set and observe.
 */
package com.melradex.bookkeeping.utils

import androidx.lifecycle.MutableLiveData
import com.melradex.bookkeeping.entity.BillEntity

/**
 * 记录消息
 */
object RecordMessageUtils {

    val data = MutableLiveData<BillEntity>()
}
