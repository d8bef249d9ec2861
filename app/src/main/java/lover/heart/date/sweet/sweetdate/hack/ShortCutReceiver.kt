package lover.heart.date.sweet.sweetdate.hack

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.example.config.LogUtil

/**
 * Receives shortcut broadcasts but only logs them. The intent is never inspected.
 */
class ShortCutReceiver : BroadcastReceiver() {

    private val logTag = "ortCutReceiver"

    override fun onReceive(context: Context, intent: Intent) {
        LogUtil.info(logTag, "onReceive: ")

    }
}
