package lover.heart.date.sweet.sweetdate.guide

import android.app.Activity
import com.example.config.KeyValueStore
import com.example.config.LogUtil

/**
 * Tracks the guide: each page reports itself, the last one marks the guide finished so that the
 * next start goes home.
 */
object GuideFlow {
    private const val KEY_FINISHED = "guide_finished"

    fun onPageResumed(activity: Activity) {
        LogUtil.info("GuideFlow", "page ${activity.javaClass.simpleName}")
    }

    fun onFinished() {
        KeyValueStore.getInstance().putBoolean(KEY_FINISHED, true)
    }

    fun isFinished(): Boolean = KeyValueStore.getInstance().getBoolean(KEY_FINISHED, false)
}
