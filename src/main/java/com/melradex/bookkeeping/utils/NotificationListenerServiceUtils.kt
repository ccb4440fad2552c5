/*
 * Checks whether this app is listed as an enabled notification listener, opens the system access
 * screen when it is not, and restarts the PayNotificationListenerService component by disabling
 * then re-enabling it.
 */
package com.melradex.bookkeeping.utils

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.Settings
import android.text.TextUtils
import com.melradex.bookkeeping.service.PayNotificationListenerService

/**
 * 通知栏监听帮助类
 */
object NotificationListenerServiceUtils {

    fun isNotificationListenersEnabled(context: Context): Boolean {
        val packageName = context.packageName
        val pkgNameList = Settings.Secure.getString(context.contentResolver, "enabled_notification_listeners")
        // A null or empty setting returns false without opening the settings screen; only a
        // non-empty list lacking the package opens it.
        if (!TextUtils.isEmpty(pkgNameList)) {
            if (pkgNameList.contains(packageName)) {
                return true
            }
            gotoNotificationAccessSetting(context)
        }
        return false
    }

    private fun gotoNotificationAccessSetting(context: Context) {
        try {
            val intent = Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS)
            // NEW_TASK is needed because the context passed in may not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }catch (e : ActivityNotFoundException) {
            // When the action has no handler, targets the settings activity by explicit component
            // instead; a failure here is not caught.
            val intent = Intent()
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.component = ComponentName("com.android.settings"
                , "com.android.settings.Settings\$NotificationAccessSettingsActivity")
            intent.putExtra(":settings:show_fragment", "NotificationAccessSettings")
            context.startActivity(intent)
        }
    }

    fun toggleNotificationListenerService(context: Context) {
        val pm = context.packageManager
        pm.setComponentEnabledSetting(ComponentName(context
            , PayNotificationListenerService::class.java)
            , PackageManager.COMPONENT_ENABLED_STATE_DISABLED
            , PackageManager.DONT_KILL_APP)

        // Enabled comes last so the component ends enabled; DONT_KILL_APP keeps the app process
        // alive across both changes.
        pm.setComponentEnabledSetting(ComponentName(context
            , PayNotificationListenerService::class.java)
            , PackageManager.COMPONENT_ENABLED_STATE_ENABLED
            , PackageManager.DONT_KILL_APP)
    }
}
