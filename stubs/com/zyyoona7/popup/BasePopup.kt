// Stand-in for EasyPopup's base popup (com.zyyoona7.popup.BasePopup) over a PopupWindow kept in the
// field mPopupWindow, which BuyEasyVipPopup.create replaces by reflection before apply().
package com.zyyoona7.popup

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

abstract class BasePopup<T : BasePopup<T>> : PopupWindow.OnDismissListener {
    private var mPopupWindow: PopupWindow? = null
    private lateinit var context: Context
    private lateinit var contentView: View
    private var layoutId = 0
    private var width = ViewGroup.LayoutParams.WRAP_CONTENT
    private var height = ViewGroup.LayoutParams.WRAP_CONTENT
    private var focusAndOutsideEnable = true
    private var dimEnable = false
    private var dimValue = 0.7f
    private var dimColor = 0
    private var dimView: ViewGroup? = null
    private var dim: ColorDrawable? = null

    /** Sets the attributes (setContentView, setFocusAndOutsideEnable, setBackgroundDimEnable, setDimValue, setDimColor) before the window is built. */
    protected abstract fun initAttributes()

    /** Binds the views of the built content. */
    protected abstract fun initViews(contentView: View?, popup: T?)

    /** The context the content is inflated with. */
    fun setContext(context: Context) { this.context = context }

    /** The content layout and the window size. */
    fun setContentView(layoutId: Int, width: Int, height: Int) {
        this.layoutId = layoutId
        this.width = width
        this.height = height
    }

    /** Whether an outside touch closes the window. */
    fun setFocusAndOutsideEnable(focusAndOutsideEnable: Boolean) { this.focusAndOutsideEnable = focusAndOutsideEnable }

    /** Whether the screen behind is dimmed while the window shows. */
    fun setBackgroundDimEnable(dimEnable: Boolean) { this.dimEnable = dimEnable }

    fun setDimValue(dimValue: Float) { this.dimValue = dimValue }

    fun setDimColor(dimColor: Int) { this.dimColor = dimColor }

    /** Builds the window: attributes, content, then the subclass's views. */
    @Suppress("UNCHECKED_CAST")
    fun apply(): T {
        initAttributes()
        contentView = LayoutInflater.from(context).inflate(layoutId, null)
        val window = mPopupWindow ?: PopupWindow(context).also { mPopupWindow = it }
        window.contentView = contentView
        window.width = width
        window.height = height
        window.setBackgroundDrawable(ColorDrawable(0))
        // As in EasyPopup, the window takes focus either way, so back reaches it and closes it.
        window.isFocusable = true
        window.isOutsideTouchable = focusAndOutsideEnable
        window.setOnDismissListener(this)
        initViews(contentView, this as T)
        return this
    }

    /** The content view. */
    fun getContentView(): View = contentView

    /** The window. */
    fun getPopupWindow(): PopupWindow = mPopupWindow!!

    fun <V : View?> findViewById(id: Int): V {
        @Suppress("UNCHECKED_CAST")
        return contentView.findViewById<View>(id) as V
    }

    /** Shows the window below [anchor], moved by the offsets. */
    open fun showAsDropDown(anchor: View, xOffset: Int, yOffset: Int) = dropDown(anchor, xOffset, yOffset)

    /**
     * Shows the window against [anchor]: yGravity 0 centre, 1 above, 2 below, 3 top edges aligned,
     * 4 bottom edges aligned; xGravity 0 centre, 1 left of, 2 right of, 3 left edges aligned,
     * 4 right edges aligned; then moved by x and y.
     */
    open fun showAtAnchorView(anchor: View, yGravity: Int, xGravity: Int, x: Int, y: Int) {
        val window = getPopupWindow()
        contentView.measure(spec(window.width, anchor.rootView.width), spec(window.height, anchor.rootView.height))
        val w = contentView.measuredWidth
        val h = contentView.measuredHeight
        val dx = when (xGravity) {
            1 -> -w
            2 -> anchor.width
            3 -> 0
            4 -> anchor.width - w
            else -> (anchor.width - w) / 2
        }
        val dy = when (yGravity) {
            1 -> -anchor.height - h
            2 -> 0
            3 -> -anchor.height
            4 -> -h
            else -> -(anchor.height + h) / 2
        }
        dropDown(anchor, dx + x, dy + y)
    }

    /** Shows the window in [parent]'s window at [gravity], moved by x and y. */
    open fun showAtLocation(parent: View?, gravity: Int, x: Int, y: Int) {
        showDim(parent!!)
        getPopupWindow().showAtLocation(parent, gravity, x, y)
    }

    fun showPopup(anchor: View, yGravity: Int, xGravity: Int) = showAtAnchorView(anchor, yGravity, xGravity, 0, 0)

    override fun onDismiss() {
        dim?.let { dimView?.overlay?.remove(it) }
        dim = null
    }

    private fun spec(size: Int, parent: Int) = when (size) {
        ViewGroup.LayoutParams.MATCH_PARENT -> View.MeasureSpec.makeMeasureSpec(parent, View.MeasureSpec.EXACTLY)
        ViewGroup.LayoutParams.WRAP_CONTENT -> View.MeasureSpec.makeMeasureSpec(parent, View.MeasureSpec.AT_MOST)
        else -> View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)
    }

    private fun dropDown(anchor: View, x: Int, y: Int) {
        showDim(anchor)
        getPopupWindow().showAsDropDown(anchor, x, y)
    }

    private fun showDim(anchor: View) {
        if (!dimEnable || dim != null) return
        val root = anchor.rootView as? ViewGroup ?: return
        dim = ColorDrawable(dimColor).apply {
            setBounds(0, 0, root.width, root.height)
            alpha = (dimValue * 255).toInt()
            root.overlay.add(this)
        }
        dimView = root
    }
}
