package lover.heart.date.sweet.sweetdate.hack

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.example.config.LogUtil

class AlarmReceiver : BroadcastReceiver() {

    private val logTag = "lover.heart.date.sweet.sweetdate.hack.AlarmReceiver"

    override fun onReceive(context: Context, intent: Intent) {
        LogUtil.info(logTag, "onReceive: ${intent.action}")
        // Only an action equal to the app's package name restarts the schedule. Any other action
        // is just logged.
        if (intent.action == context.packageName) {
            AlarmScheduler.schedule(context)
        }
    }
}
