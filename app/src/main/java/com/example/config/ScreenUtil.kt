/*
 * Gives the status bar height in pixels using the app context.
 */
package com.example.config

object ScreenUtil {
    fun statusBarHeight(): Int = StatusBarHelper.statusBarHeight(AppContextHolder.getContext())
}
