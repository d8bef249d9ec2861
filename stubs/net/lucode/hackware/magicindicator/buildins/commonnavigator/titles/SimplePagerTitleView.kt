// Stand-in for MagicIndicator's SimplePagerTitleView: a centred text title in its normal colour,
// or in its selected colour while its page is selected.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles

import android.content.Context
import android.view.Gravity
import android.widget.TextView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

open class SimplePagerTitleView(context: Context) : TextView(context), IPagerTitleView {
    var normalColor = 0
        @JvmName("normalColor") set
    var selectedColor = 0
        @JvmName("selectedColor") set

    init {
        gravity = Gravity.CENTER
        // No ellipsis is set here, unlike the library, which also truncates an over-long title at
        // its end.
        setSingleLine()
        val padding = (10 * resources.displayMetrics.density).toInt()
        setPadding(padding, 0, padding, 0)
    }

    fun setNormalColor(color: Int) { normalColor = color }
    fun setSelectedColor(color: Int) { selectedColor = color }

    override fun onSelected(index: Int, totalCount: Int) = setTextColor(selectedColor)

    override fun onDeselected(index: Int, totalCount: Int) = setTextColor(normalColor)

    override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {}

    override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {}
}
