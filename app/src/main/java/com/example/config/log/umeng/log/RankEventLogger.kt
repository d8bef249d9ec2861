/*
 * Keeps the last click source and from-page in memory and logs every set call and source or target
 * value as field=value. Only setClickSource and setFromPage change state; currentEntrance and
 * currentSubEntrance return those two, empty until first set.
 */
package com.example.config.log.umeng.log

import com.example.config.LogUtil

/** Where the user came from and goes to; read as entrance and sub-entrance by the events that follow. */
object RankEventLogger {
    private const val TAG = "RankEventLogger"
    /**
     * Returned by currentSubEntrance; each later setFromPage overwrites it.
     */
    private var fromPage = ""
    /**
     * Returned by currentEntrance, which SourceTracker exposes.
     */
    private var clickSource = ""

    private fun record(field: String, value: String) = LogUtil.info(TAG, "$field=$value")

    fun setFromPage(page: String) { fromPage = page; record("from_page", page) }
    fun setToPage(page: String) = record("to_page", page)
    fun setClickSource(source: String) { clickSource = source; record("click_source", source) }
    fun setFromPageUrl(url: String) = record("from_page_url", url)
    fun setToPageUrl(url: String) = record("to_page_url", url)

    fun logSourceAvatar(value: String) = record("source_avatar", value)
    fun logSourceName(value: String) = record("source_name", value)
    fun logSourceType(value: String) = record("source_type", value)
    fun logTargetAvatar(value: String) = record("target_avatar", value)
    fun logTargetName(value: String) = record("target_name", value)

    fun currentEntrance(): String = clickSource
    fun currentSubEntrance(): String = fromPage
}
