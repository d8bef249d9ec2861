package com.example.config.base

import android.os.Bundle
import com.example.config.StatusBarUtil

open class BasePayActivity : BaseActivity() {
    /** true gives the status bar dark icons, for screens with a light top. */
    open fun isDarkStatusBarModel(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isDarkStatusBarModel()) StatusBarUtil.setLightStatusBar(this)
    }
}
