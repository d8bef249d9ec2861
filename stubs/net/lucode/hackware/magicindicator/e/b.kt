// Stand-in for MagicIndicator's obfuscated helper net.lucode.hackware.magicindicator.e.b, which
// RankActivity uses as b.a(context, dip): dip to pixels, as a float for LinePagerIndicator's setters.
package net.lucode.hackware.magicindicator.e

import android.content.Context

object b {
    fun a(context: Context, dip: Double): Float = (dip * context.resources.displayMetrics.density).toFloat()
}
