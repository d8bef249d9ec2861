package lover.heart.date.sweet.sweetdate.hack

import android.app.job.JobInfo
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.app.job.JobService
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.annotation.RequiresApi
import com.example.config.LogUtil
import lover.heart.date.sweet.sweetdate.utils.NotifyLogger

typealias BootScheduler = AlarmJobSchedule

/**
 * Job service that schedules itself again every time it runs, so it keeps firing for as long as
 * the system lets it.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
class AlarmJobSchedule : JobService() {
    private val logTag = AlarmJobSchedule::class.java.simpleName

    companion object {
        fun schedule(context: Context) {
            val scheduler =
                context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
            val jobService = ComponentName(context, AlarmJobSchedule::class.java)
            // Job id 123 is fixed, so scheduling again replaces the pending job with that id instead
            // of adding one. The next run falls between 5 000 and 10 000 ms from now. Backoff starts
            // at 3 000 ms with the linear policy.
            val builder = JobInfo.Builder(123, jobService)
                .setMinimumLatency((5 * 1000).toLong()) //执行的最小延迟时间
                .setOverrideDeadline((10 * 1000).toLong()) //执行的最大延时时间
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY) //网络条件，默认值NETWORK_TYPE_NONE
                .setRequiresCharging(false) // 是否充电状态
                .setRequiresDeviceIdle(false) //设备是否空闲
                .setPersisted(false) //设备重启后，是否继续执行
                .setBackoffCriteria((3 * 1000).toLong(), JobInfo.BACKOFF_POLICY_LINEAR) //线性重试方案
            scheduler.schedule(builder.build())
            NotifyLogger.debug("Alarm JobSchedule start")
        }
    }

    override fun onCreate() {
        super.onCreate()
        LogUtil.info(logTag, "===onCreate===")
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtil.info(logTag, "===onDestroy===")
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        LogUtil.info(logTag, "===onStartCommand===")
        // START_STICKY asks the system to recreate the service after killing it. This only applies
        // when it is started with startService.
        return START_STICKY
    }

    override fun onStartJob(jobParameters: JobParameters): Boolean {
        LogUtil.info(logTag, "===onStartJob===")
        schedule(this)
        // Returning true tells the system the job's work is still in progress.
        return true
    }

    override fun onStopJob(jobParameters: JobParameters): Boolean {
        LogUtil.info(logTag, "===onStopJob===")
        return false
    }

    override fun onTaskRemoved(rootIntent: Intent) {
        super.onTaskRemoved(rootIntent)
        LogUtil.info(logTag, "onTaskRemoved: ")
    }
}
