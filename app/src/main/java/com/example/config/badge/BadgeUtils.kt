package com.example.config.badge

import android.app.Notification
import android.content.Context
import android.content.Intent

/** Puts a count on the launcher icon: on the notification and through the launchers' badge broadcast. */
object BadgeUtils {
    fun showBadge(context: Context, count: Int, notification: Notification) {
        notification.number = count
        val launcher = context.packageManager.getLaunchIntentForPackage(context.packageName)?.component ?: return
        context.sendBroadcast(Intent("android.intent.action.BADGE_COUNT_UPDATE")
            .putExtra("badge_count", count)
            .putExtra("badge_count_package_name", context.packageName)
            .putExtra("badge_count_class_name", launcher.className))
    }
}
