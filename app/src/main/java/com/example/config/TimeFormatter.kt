/*
 * Formats epoch milliseconds as a date or a 24-hour time in the device's time zone.
 */
package com.example.config

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object TimeFormatter {
    /**
     * A new formatter on each call, since SimpleDateFormat is not thread-safe to share.
     */
    fun formatDate(millis: Long): String = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date(millis))

    fun formatTime(millis: Long): String = SimpleDateFormat("HH:mm", Locale.US).format(Date(millis))
}
