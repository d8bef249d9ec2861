// Stand-in for QMUI's popup factory (com.qmuiteam.qmui.widget.popup.QMUIPopups, obfuscated as c).
package com.qmuiteam.qmui.widget.popup

import android.content.Context

object c {
    fun c(context: Context?, width: Int, height: Int) = b(context!!, width, height)
}
