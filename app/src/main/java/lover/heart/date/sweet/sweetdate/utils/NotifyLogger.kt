package lover.heart.date.sweet.sweetdate.utils

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.util.Log

/**
 * Log of the push and alarm paths, and the notification channels they post to.
 */
object NotifyLogger {
    private const val TAG = "NotifyLogger"

    fun debug(message: String) {
        Log.d(TAG, message)
    }

    fun info(message: String) {
        Log.i(TAG, message)
    }

    /**
     * Creates the channel once and returns its id.
     */
    fun ensureChannel(context: Context, channelId: String): String? {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            if (manager.getNotificationChannel(channelId) == null) {
                manager.createNotificationChannel(
                    NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_HIGH)
                )
            }
        }
        return channelId
    }
}
