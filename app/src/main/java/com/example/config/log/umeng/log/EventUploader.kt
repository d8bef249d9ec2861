/*
 * One instance, got from getInstance, serves every caller; each method only formats its arguments
 * into one info line under the EventUploader tag.
 */
package com.example.config.log.umeng.log

import com.example.config.LogUtil
import org.json.JSONObject

/** Records the analytics events in the log. */
class EventUploader private constructor() {
    fun logPageView(pageName: String) = LogUtil.info(TAG, "page_view $pageName")

    fun logEvent(event: JSONObject) = LogUtil.info(TAG, "event $event")

    fun uploadEvent(event: JSONObject) = LogUtil.info(TAG, "upload $event")

    fun track(eventName: String, properties: JSONObject) = LogUtil.info(TAG, "track $eventName $properties")

    companion object {
        private const val TAG = "EventUploader"
        // Created eagerly along with the class.
        private val instance = EventUploader()

        @JvmStatic
        fun getInstance() = instance
    }
}
