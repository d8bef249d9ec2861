package com.example.config

import android.widget.Toast

/** Shows a short message to the user. */
object AlarmNotifier {
    fun show(msg: String) {
        ThreadUtils.runOnMainThread {
            Toast.makeText(AppContextHolder.getContext(), msg, Toast.LENGTH_SHORT).show()
        }
    }
}
