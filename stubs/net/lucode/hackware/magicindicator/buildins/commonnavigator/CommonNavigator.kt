// Stand-in for MagicIndicator's CommonNavigator: a scrollable row of the adapter's title views with
// its indicator drawn behind them, both following the pager events MagicIndicator passes on.
package net.lucode.hackware.magicindicator.buildins.commonnavigator

import android.content.Context
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import androidx.viewpager2.widget.ViewPager2
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

class CommonNavigator(context: Context?) : HorizontalScrollView(context) {
    var rightPadding = 0
    var adapter: CommonNavigatorAdapter? = null
        @JvmName("adapter") set

    private val titles = ArrayList<IPagerTitleView>()
    private var indicator: IPagerIndicator? = null
    private var selected = 0
    private var lastScroll = 0f

    fun setAdapter(adapter: CommonNavigatorAdapter) {
        // Setting an adapter here only stores it, so the row stays as built until the navigator is
        // set on MagicIndicator again, whereas the library's setAdapter also rebuilds a navigator
        // that has already built its row.
        this.adapter = adapter
    }

    /** Builds the row from the adapter; MagicIndicator calls it when this navigator is set on it. */
    internal fun build() {
        val adapter = adapter ?: return
        removeAllViews()
        titles.clear()
        isHorizontalScrollBarEnabled = false
        val row = LinearLayout(context)
        row.setPadding(0, 0, rightPadding, 0)
        for (i in 0 until adapter.getCount()) {
            val title = adapter.getTitleView(context, i)
            titles.add(title)
            row.addView(title as View, LinearLayout.LayoutParams(WRAP_CONTENT, MATCH_PARENT))
        }
        val root = FrameLayout(context)
        indicator = adapter.getIndicator(context)?.also {
            it.onPositionDataProvide(titles.map { t -> t as View })
            root.addView(it as View, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
        }
        root.addView(row, FrameLayout.LayoutParams(WRAP_CONTENT, MATCH_PARENT))
        addView(root, LayoutParams(WRAP_CONTENT, MATCH_PARENT))
        if (titles.isNotEmpty()) settle(selected.coerceAtMost(titles.size - 1))
    }

    fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        indicator?.onPageScrolled(position, positionOffset, positionOffsetPixels)
        if (position !in titles.indices) return
        val scroll = position + positionOffset
        val leftToRight = scroll >= lastScroll
        lastScroll = scroll
        val next = position + 1
        for ((i, title) in titles.withIndex()) {
            when (i) {
                position -> title.onLeave(i, titles.size, positionOffset, leftToRight)
                next -> title.onEnter(i, titles.size, positionOffset, leftToRight)
                else -> title.onLeave(i, titles.size, 1f, leftToRight)
            }
        }
        // Keeps the title under the indicator in the middle of the visible part of the row.
        val from = titles[position] as View
        val to = (titles.getOrNull(next) ?: from) as View
        val center = from.left + from.width / 2f + (to.left + to.width / 2f - from.left - from.width / 2f) * positionOffset
        scrollTo((center - width / 2f).toInt(), 0)
    }

    fun onPageSelected(position: Int) {
        selected = position
        for ((i, title) in titles.withIndex()) {
            if (i == position) title.onSelected(i, titles.size) else title.onDeselected(i, titles.size)
        }
    }

    /** When the pager comes to rest every title shows its final state. */
    fun onPageScrollStateChanged(state: Int) {
        if (state == ViewPager2.SCROLL_STATE_IDLE && selected in titles.indices) settle(selected)
    }

    private fun settle(position: Int) {
        indicator?.onPageScrolled(position, 0f, 0)
        onPageSelected(position)
        for ((i, title) in titles.withIndex()) {
            if (i == position) title.onEnter(i, titles.size, 1f, true) else title.onLeave(i, titles.size, 1f, true)
        }
    }
}
