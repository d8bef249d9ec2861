package lover.heart.date.sweet.sweetdate.hack

import android.os.Handler
import android.os.Looper
import android.os.Message
import lover.heart.date.sweet.sweetdate.utils.NotifyLogger

/**
 * Main-thread handler of AlarmService; message 1 marks a service start.
 */
class AlarmHandler : Handler(Looper.getMainLooper()) {
    override fun handleMessage(msg: Message) {
        NotifyLogger.debug("alarm handler message ${msg.what}")
    }
}
