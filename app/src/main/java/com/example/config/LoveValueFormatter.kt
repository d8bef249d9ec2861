/*
 * Shortens intimacy values to thousands or millions with one decimal.
 */
package com.example.config

import java.util.Locale

/** Intimacy values: 950, 1.2K, 3.4M. */
object LoveValueFormatter {
    /**
     * Fractions are truncated by toLong. Examples: 950 becomes "950", 1250 becomes "1.3K", 3400000
     * becomes "3.4M"; Locale.US keeps the decimal point a dot.
     */
    fun format(value: Number): String {
        val v = value.toLong()
        return when {
            v >= 1_000_000 -> String.format(Locale.US, "%.1fM", v / 1_000_000.0)
            v >= 1_000 -> String.format(Locale.US, "%.1fK", v / 1_000.0)
            else -> v.toString()
        }
    }
}
