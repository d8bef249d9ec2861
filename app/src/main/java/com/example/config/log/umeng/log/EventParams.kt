package com.example.config.log.umeng.log

import com.example.config.AppContextHolder

/** Values shared by the analytics events. */
object EventParams {
    /** The screen in front, by its class name. */
    fun currentPageSource(): String = AppContextHolder.currentActivity()?.javaClass?.simpleName ?: ""
}
