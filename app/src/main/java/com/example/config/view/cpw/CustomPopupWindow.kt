package com.example.config.view.cpw

import android.content.Context
import android.widget.PopupWindow

/**
 * A PopupWindow whose closing by back or an outside touch asks [OnBackPressListener] first; a
 * listener that returns true keeps the window open. [dismissDirectly] closes it without asking.
 */
class CustomPopupWindow(context: Context) : PopupWindow(context) {

    interface OnBackPressListener {
        fun onBackPressed(): Boolean
    }

    private var onBackPressListener: OnBackPressListener? = null

    fun setOnBackPressListener(listener: OnBackPressListener?) {
        onBackPressListener = listener
    }

    override fun dismiss() {
        if (isShowing && onBackPressListener?.onBackPressed() == true) return
        super.dismiss()
    }

    fun dismissDirectly() {
        super.dismiss()
    }
}
