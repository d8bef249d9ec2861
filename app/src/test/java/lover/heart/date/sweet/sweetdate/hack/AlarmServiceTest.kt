/*
 * Checks the alarm chain. AlarmService goes foreground and sets a one-shot wakeup alarm,
 * AlarmReceiver starts the service again on the package-name action, BootBroadcastReceiver
 * schedules job 123 and AlarmJobSchedule schedules itself again. Each piece is called directly or
 * through Robolectric, and results are read from the shadow AlarmManager, the JobScheduler and the
 * context's queue of started services. logged and waitUntil read Logcat output captured by
 * ShadowLog, idling the main looper while messages handled later arrive.
 */
package lover.heart.date.sweet.sweetdate.hack

import android.app.AlarmManager
import android.app.Service
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.content.Intent
import android.os.Parcel
import lover.heart.date.sweet.sweetdate.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/** The alarm chain: AlarmService and AlarmReceiver, boot and the self-rescheduling job 123. */
@RunWith(RobolectricTestRunner::class)
class AlarmServiceTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * AlarmReceiver logs under its full class name.
     */
    private val receiverTag = "lover.heart.date.sweet.sweetdate.hack.AlarmReceiver"

    /**
     * True if any entry under the tag has exactly this message.
     */
    private fun logged(tag: String, msg: String) = ShadowLog.getLogsForTag(tag).any { it.msg == msg }

    @Test
    fun startedServiceGoesForegroundAndSetsTheWakeupAlarm() {
        // now and later bracket the start so the trigger time can be checked without knowing the
        // exact clock.
        val now = System.currentTimeMillis()
        val service = Robolectric.buildService(AlarmService::class.java, Intent(context, AlarmService::class.java))
            .create().startCommand(0, 1).get()
        val later = System.currentTimeMillis()

        assertEquals(1, shadowOf(service).lastForegroundNotificationId)
        val alarmManager = context.getSystemService(AlarmManager::class.java)
        val alarm = shadowOf(alarmManager).scheduledAlarms.single()
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type)
        // A 3-second delay: with now 1000 and later 1005, the trigger must fall in 4000..4005.
        assertTrue(alarm.triggerAtTime in now + 3000..later + 3000)
        // Interval 0 means the alarm fires once and does not repeat.
        assertEquals(0L, alarm.interval)
        // The alarm's PendingIntent targets AlarmReceiver.
        assertEquals(AlarmReceiver::class.java.name, shadowOf(alarm.operation).savedIntent.component!!.className)
        // The handler logs this message later, so the test waits for it.
        waitUntil { logged("NotifyLogger", "alarm handler message 1") }

        // When it goes off, the receiver gets the package action and starts the service again.
        shadowOf(alarmManager).fireAlarm(alarm)
        waitUntil { logged(receiverTag, "onReceive: ${context.packageName}") }
        // Pops the service start the receiver made.
        assertEquals(AlarmService::class.java.name, shadowOf(context).nextStartedService.component!!.className)

        // Android restarts a killed sticky service with no intent.
        assertEquals(Service.START_STICKY, (service as Service).onStartCommand(null, 0, 2))
    }

    @Test
    fun receiverReschedulesOnlyForThePackageAction() {
        // A foreign action starts nothing, though it is still logged with its action string.
        AlarmReceiver().onReceive(context, Intent("some.other.action"))
        assertNull(shadowOf(context).nextStartedService)
        assertTrue(logged(receiverTag, "onReceive: some.other.action"))

        // The package name itself is the action the receiver reacts to.
        AlarmReceiver().onReceive(context, Intent(context.packageName))
        assertEquals(AlarmService::class.java.name, shadowOf(context).nextStartedService.component!!.className)
    }

    @Test
    fun bootCompletedSchedulesTheJob() {
        val scheduler = shadowOf(context.getSystemService(JobScheduler::class.java))
        BootBroadcastReceiver().onReceive(context, Intent(Intent.ACTION_LOCKED_BOOT_COMPLETED))
        // The locked-boot broadcast schedules nothing; only ACTION_BOOT_COMPLETED does.
        assertNull(scheduler.getPendingJob(123))

        BootBroadcastReceiver().onReceive(context, Intent(Intent.ACTION_BOOT_COMPLETED))
        assertEquals(AlarmJobSchedule::class.java.name, scheduler.getPendingJob(123).service.className)
    }

    @Test
    fun startedJobSchedulesItselfAgainFiveToTenSecondsAhead() {
        val scheduler = context.getSystemService(JobScheduler::class.java)
        val job = Robolectric.buildService(AlarmJobSchedule::class.java).create().get()
        // An empty Parcel yields a JobParameters with default fields, since the public API offers
        // no constructor.
        val params = JobParameters.CREATOR.createFromParcel(Parcel.obtain())

        // True tells the scheduler the job's work continues.
        assertTrue(job.onStartJob(params))
        // single() proves exactly one pending job exists, under the same id 123.
        val pending = scheduler.allPendingJobs.single()
        assertEquals(123, pending.id)
        assertEquals(AlarmJobSchedule::class.java.name, pending.service.className)
        assertEquals(5000L, pending.minLatencyMillis)
        // At least 5 seconds before it may run and an override deadline of 10 seconds.
        assertEquals(10000L, pending.maxExecutionDelayMillis)
        // A sticky restart of the started service brings no intent.
        assertEquals(Service.START_STICKY, (job as Service).onStartCommand(null, 0, 1))
    }
}
