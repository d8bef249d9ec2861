// Stand-in for MagicIndicator's obfuscated names under buildins.commonnavigator.a as RankActivity
// calls them: a_2 is the navigator adapter (a = count, b = indicator, c = title view), c the
// indicator type and d the title view type.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.a

import android.content.Context
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

typealias c = IPagerIndicator
typealias d = IPagerTitleView

abstract class a_2 : CommonNavigatorAdapter() {
    abstract fun a(): Int

    abstract fun b(context: Context): c

    abstract fun c(context: Context, i: Int): d

    override fun getCount() = a()

    override fun getIndicator(context: Context) = b(context)

    override fun getTitleView(context: Context, index: Int) = c(context, index)
}
