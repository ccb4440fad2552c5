/*
 * Looks up a mipmap ID by name in this package; getIdentifier returns 0 when absent, which maps to
 * sr_5_click.
 */
package com.melradex.bookkeeping.utils

import android.content.Context
import com.melradex.bookkeeping.R

/**
 * 资源获取帮助类
 */
object ResourceUtils {

    fun getDrawResourceID(context: Context, resourceName: String): Int {
        val id = context.resources.getIdentifier(resourceName, "mipmap", context.packageName)
        return if (id == 0) R.mipmap.sr_5_click else id
    }
}
