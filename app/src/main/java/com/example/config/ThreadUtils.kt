/*
 * Runs blocks on the main thread or on a pool of background threads.
 */
package com.example.config

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executors

object ThreadUtils {
    /**
     * The cached pool creates threads as needed and reuses idle ones; the threads are daemons, so
     * they do not keep the process alive.
     */
    private val worker = Executors.newCachedThreadPool { Thread(it, "work").apply { isDaemon = true } }

    /** Runs at once on the main thread, otherwise posts to it. */
    fun runOnMainThread(block: () -> Unit) {
        // On the main thread the block runs before this returns; from elsewhere it runs later,
        // after messages already queued.
        if (Looper.myLooper() == Looper.getMainLooper()) block() else Handler(Looper.getMainLooper()).post(block)
    }

    fun runOnUiThread(block: () -> Unit) = runOnMainThread(block)

    fun runOnWorkThread(block: () -> Unit) {
        worker.execute(block)
    }
}
