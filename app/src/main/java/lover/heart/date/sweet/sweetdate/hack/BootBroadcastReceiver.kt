package lover.heart.date.sweet.sweetdate.hack

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class BootBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // Both parameters are nullable. Scheduling only happens for the boot-completed action with
        // a non-null context.
        if (intent?.action == Intent.ACTION_BOOT_COMPLETED) {
            if (context != null) {
                BootScheduler.schedule(context)
            }
        }
    }

}
