/*
 * Watches every posted notification and, only while the "pay" preference is true, logs its
 * "android.text" extra at error level. The log call sits after the package-name check, so
 * notifications from any package are logged alike. Removed notifications are ignored.
 */
package com.melradex.bookkeeping.service

import android.annotation.SuppressLint
import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification
import android.util.Log
import com.melradex.bookkeeping.utils.SPUtils

class PayNotificationListenerService : NotificationListenerService() {

    @SuppressLint("NewApi")
    override fun onNotificationPosted(sbn: StatusBarNotification) {
        if (!SPUtils.getBoolean("pay", false)) return
        when (sbn.packageName) {
            "com.eg.android.AlipayGphone" -> {

            }
            "com.tencent.mm" -> {

            }
        }
        sbn.notification.extras.getString("android.text")?.let { Log.e("Notification", it) }
    }

    override fun onNotificationRemoved(sbn: StatusBarNotification) {

    }
}
