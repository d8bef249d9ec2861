package lover.heart.date.sweet.sweetdate.hack

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.core.content.ContextCompat
import com.example.config.LogUtil
import lover.heart.date.sweet.sweetdate.utils.NotifyLogger

typealias AlarmScheduler = AlarmService

class AlarmService : Service() {
    private val handler: AlarmHandler = AlarmHandler()

    companion object {
        private val logTag = AlarmService::class.java.name

        fun schedule(context: Context) {
            ContextCompat.startForegroundService(context, Intent(context, AlarmService::class.java))
        }
    }

    override fun onCreate() {
        super.onCreate()
        // From Android O, a started service must call startForeground soon after starting. So a
        // low-importance channel and a bare notification, id 1, are set up first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val CHANNEL_ID = "id";
            val CHANNEL_NAME = "name";
            var channel = NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
            var manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager;
            manager.createNotificationChannel(channel);
            var notification: Notification = Notification.Builder(this, CHANNEL_ID).build();
            startForeground(1, notification);

        }
        LogUtil.info(logTag, "onCreate: ")
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtil.info(logTag, "onDestroy: ")
    }


    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        LogUtil.info(logTag, "onStartCommand: ")
        // Message 1 is posted to the handler from a short-lived background thread.
        Thread(Runnable {
            handler.sendEmptyMessage(1)
        }).start()
        val alarmManager = getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val alarmIntent = Intent()
        alarmIntent.setClass(this, AlarmReceiver::class.java)
        // The receiver reschedules only for an action equal to the package name.
        alarmIntent.action = packageName
        //定义一个PendingIntent对象，PendingIntent.getBroadcast包含了sendBroadcast的动作。
        val pi: PendingIntent = PendingIntent.getBroadcast(
            this, 0, alarmIntent, PendingIntent.FLAG_IMMUTABLE
        )
        //AlarmManager.RTC_WAKEUP表示闹钟在睡眠状态下会唤醒系统并执行提示功能，该状态下闹钟也使用绝对时间，即当前系统时间
        //通过 pi 传递消息
        NotifyLogger.debug("start alarm111111")
        // One-shot wakeup alarm 3 000 ms ahead, in wall-clock time. It does not repeat by itself.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 3 * 1000, pi)
        // The base Service implementation returns START_STICKY here.
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onTaskRemoved(rootIntent: Intent) {
        super.onTaskRemoved(rootIntent)
        LogUtil.info(logTag, "onTaskRemoved: ")
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }
}
