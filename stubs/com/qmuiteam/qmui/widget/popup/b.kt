// Stand-in for QMUI's popup (com.qmuiteam.qmui.widget.popup.QMUIPopup, obfuscated as b), over a
// PopupWindow, with the calls GirlReceiveRankFragment makes.
package com.qmuiteam.qmui.widget.popup

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow

class b(private val context: Context, width: Int, height: Int) {
    private val window = PopupWindow(context).apply {
        this.width = width
        this.height = height
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
    private var direction = DIRECTION_BOTTOM
    private var dimAmount = 0f

    companion object {
        const val DIRECTION_BOTTOM = 1
        const val DIRECTION_CENTER_IN_SCREEN = 2
    }

    /** Preferred direction: [DIRECTION_CENTER_IN_SCREEN], or else below the anchor. */
    fun O(direction: Int) { this.direction = direction }

    /** The content view. */
    fun V(view: View) { window.contentView = view }

    /** Whether a touch outside the popup closes it. */
    fun d(dismissIfOutsideTouch: Boolean) {
        window.isOutsideTouchable = dismissIfOutsideTouch
        window.isFocusable = dismissIfOutsideTouch
    }

    /** How much the screen behind the popup is darkened, 0 to 1. */
    fun b(dimAmount: Float) { this.dimAmount = dimAmount }

    /** Whether the popup casts a shadow. */
    fun F(shadow: Boolean) { window.elevation = if (shadow) 8 * context.resources.displayMetrics.density else 0f }

    /** The show animation; every grow style of the library grows from the centre here. */
    fun E(animStyle: Int) { window.animationStyle = android.R.style.Animation_Dialog }

    fun h(listener: PopupWindow.OnDismissListener) = window.setOnDismissListener(listener)

    /** Shows the popup for [anchor]. */
    fun W(anchor: View) {
        if (direction == DIRECTION_CENTER_IN_SCREEN) window.showAtLocation(anchor.rootView, Gravity.CENTER, 0, 0)
        else window.showAsDropDown(anchor)
        if (dimAmount > 0f) {
            val root = window.contentView.rootView
            val params = root.layoutParams as WindowManager.LayoutParams
            params.flags = params.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
            params.dimAmount = dimAmount
            (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).updateViewLayout(root, params)
        }
    }

    /** Closes the popup. */
    fun c() = window.dismiss()
}
