/*
 * Reads the status bar height and makes an activity draw beneath a transparent status bar.
 */
package com.example.config

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View

object StatusBarHelper {
    fun statusBarHeight(context: Context): Int {
        // getIdentifier returns 0 when the dimen is absent, and the height is then 0.
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }

    /** Transparent status bar with the content drawn beneath it. */
    fun setupStatusBar(activity: Activity) {
        activity.window.statusBarColor = Color.TRANSPARENT
        val decor = activity.window.decorView
        // OR keeps the flags already set, such as a light status bar, while adding the layout
        // flags.
        decor.systemUiVisibility = decor.systemUiVisibility or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    }
}
