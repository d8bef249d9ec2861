package com.example.config

import android.app.Activity
import android.graphics.Color

/** Gives a screen the app's status bar: white with dark icons. */
object ActivityHelper {
    fun init(activity: Activity) {
        StatusBarUtil.setStatusBarColor(activity, Color.WHITE, 0)
        StatusBarUtil.setLightStatusBar(activity)
    }

    fun initActivity(activity: Activity) = init(activity)
}
