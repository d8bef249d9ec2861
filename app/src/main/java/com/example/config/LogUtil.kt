/*
 * Writes tagged messages to Logcat at debug, info or error level.
 */
package com.example.config

import android.util.Log

object LogUtil {
    fun log(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    fun info(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    fun error(tag: String, msg: String) {
        Log.e(tag, msg)
    }

    /**
     * Same as error.
     */
    fun e(tag: String, msg: String) {
        Log.e(tag, msg)
    }
}
