/*
 * Adds click handlers to any View, most of them throttled so repeated taps within a window run the
 * block once. Each throttled helper forwards to setThrottled with its own interval. Each listener
 * keeps its own timestamp, so views do not throttle one another.
 */
package com.example.config

import android.view.View

/** Runs block for a click unless the previous accepted click was less than interval ms ago. */
private fun <T : View> T.setThrottled(interval: Long, block: (T) -> Unit) {
    // Captured by this listener alone; starting at 0 lets the first click through.
    var last = 0L
    setOnClickListener {
        val now = System.currentTimeMillis()
        // With 500 ms, clicks at 1000, 1300 and 1600 run at 1000 and 1600 only: the rejected click
        // at 1300 does not move last, so 1600 is measured from 1000.
        if (now - last >= interval) {
            last = now
            block(this)
        }
    }
}

/**
 * Not throttled: every click runs block.
 */
fun <T : View> T.click(block: (T) -> Unit) = setOnClickListener { block(this) }

fun <T : View> T.setOnClick(click: (T) -> Unit) = setThrottled(500, click)

fun <T : View> T.clickWithDebounce(block: (T) -> Unit) = setThrottled(500, block)

/**
 * Allows at most one click per second.
 */
fun <T : View> T.clickWithDelay(block: (T) -> Unit) = setThrottled(1000, block)

fun <T : View> T.clickWithTrigger(block: (T) -> Unit) = setThrottled(600, block)

fun <T : View> T.debounceClick(block: (T) -> Unit) = setThrottled(500, block)

fun <T : View> T.onSingleClick(block: (T) -> Unit) = setThrottled(500, block)

fun <T : View> T.setDebouncedClick(block: (T) -> Unit) = setThrottled(500, block)

object ViewClickUtil {
    fun setThrottledClick(view: View, action: (View) -> Unit) = view.setThrottled(500, action)

    fun debounceClick(view: View, clickAction: (View) -> Unit) = view.setThrottled(500, clickAction)
}
