package com.example.config

import android.app.Activity
import android.graphics.Color
import android.view.View

object StatusBarUtil {
    /** Moves the view down by the status bar height. */
    fun applyStatusBarPadding(activity: Activity, view: View?) {
        view ?: return
        view.setPadding(view.paddingLeft, view.paddingTop + StatusBarHelper.statusBarHeight(activity),
            view.paddingRight, view.paddingBottom)
    }

    /** Dark status bar icons for a light background. */
    fun setLightStatusBar(activity: Activity) {
        val decor = activity.window.decorView
        decor.systemUiVisibility = decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    /** Colours the status bar, darkened by alpha (0 keeps the colour, 255 is black). */
    fun setStatusBarColor(activity: Activity, color: Int, alpha: Int) {
        val a = 1 - alpha / 255f
        activity.window.statusBarColor = Color.argb(255, (Color.red(color) * a).toInt(),
            (Color.green(color) * a).toInt(), (Color.blue(color) * a).toInt())
    }
}
