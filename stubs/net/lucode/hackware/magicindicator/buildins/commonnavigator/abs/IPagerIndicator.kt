// Stand-in for MagicIndicator's IPagerIndicator: a view drawn behind the titles that follows the pager.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs

import android.view.View

interface IPagerIndicator {
    /** The title views in order; their bounds are where the indicator moves between. */
    fun onPositionDataProvide(titles: List<View>)

    fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int)
}
