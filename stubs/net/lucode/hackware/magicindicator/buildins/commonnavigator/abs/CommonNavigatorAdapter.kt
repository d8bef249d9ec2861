// Stand-in for MagicIndicator's CommonNavigatorAdapter: the titles and the indicator a CommonNavigator shows.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs

import android.content.Context

abstract class CommonNavigatorAdapter {
    abstract fun getCount(): Int

    abstract fun getIndicator(context: Context): IPagerIndicator?

    abstract fun getTitleView(context: Context, index: Int): IPagerTitleView
}
