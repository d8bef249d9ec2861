package com.example.config.config

import com.example.config.log.umeng.log.RankEventLogger

object SourceTracker {
    /** The entrance the user came through, as the last click set it. */
    fun getCurrentSource(): String = RankEventLogger.currentEntrance()
}
