/*
 * Sends a show event and a dismiss event for the payment-failure popup. The dismiss event carries
 * how long the popup was open. The show time is kept between the two calls, so onPopupShow must
 * come before onPopupDismiss for the duration to be measured.
 */
package com.example.config

import android.app.Activity
import com.example.config.log.umeng.log.EventUploader
import com.example.config.log.umeng.log.SensorsLogConst
import org.json.JSONObject

/** Records when the payment-failure popup shows and how long it stayed. */
object PaymentTracker {
    /**
     * 0 means no show is being timed.
     */
    private var shownAt = 0L

    fun onPopupShow(activity: Activity) {
        shownAt = System.currentTimeMillis()
        track(activity, "show", 0L)
    }

    fun onPopupDismiss(activity: Activity) {
        // A dismiss with no show before it reports 0. Example: shown at 10000 and dismissed at
        // 13500 gives 3500 ms.
        val duration = if (shownAt > 0L) System.currentTimeMillis() - shownAt else 0L
        // Reset so a repeated dismiss reports 0 instead of a growing duration.
        shownAt = 0L
        track(activity, "dismiss", duration)
    }

    private fun track(activity: Activity, action: String, duration: Long) {
        val json = JSONObject()
            .put("page", activity.javaClass.simpleName)
            .put("action", action)
            .put("duration", duration)
        EventUploader.getInstance().track(SensorsLogConst.Tasks.PAY_FAILED_POP, json)
    }
}
