// Stand-in for MagicIndicator's LinePagerIndicator: a rounded line under (or behind) the titles that
// moves from one title to the next as the pager scrolls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators

import android.animation.ArgbEvaluator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.view.View
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator

class LinePagerIndicator(context: Context) : View(context), IPagerIndicator {
    companion object {
        /** The line spans the whole title. */
        const val MODE_MATCH_EDGE = 0
        /** The line is lineWidth wide, centred on the title. */
        const val MODE_EXACTLY = 1
    }

    var mode = MODE_MATCH_EDGE
        @JvmName("mode") set
    var lineHeight = 3 * resources.displayMetrics.density
        @JvmName("lineHeight") set
    var lineWidth = 0f
        @JvmName("lineWidth") set
    var roundRadius = 0f
        @JvmName("roundRadius") set
    var startInterpolator: Interpolator = LinearInterpolator()
        @JvmName("startInterpolator") set
    var endInterpolator: Interpolator = LinearInterpolator()
        @JvmName("endInterpolator") set
    private var yOffset = 0f
    private var colors = listOf<Int>()

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()
    private var titles = listOf<View>()
    private var position = 0
    private var offset = 0f

    /**
     * MODE_EXACTLY is 1 here, which is MODE_WRAP_CONTENT in the library, where MODE_EXACTLY is 2;
     * any mode is accepted here, whereas the library's setMode throws IllegalArgumentException for
     * an unknown mode.
     */
    fun setMode(mode: Int) { this.mode = mode }
    fun setLineHeight(lineHeight: Float) { this.lineHeight = lineHeight }
    fun setLineWidth(lineWidth: Float) { this.lineWidth = lineWidth }
    fun setRoundRadius(roundRadius: Float) { this.roundRadius = roundRadius }
    fun setStartInterpolator(interpolator: Interpolator) { startInterpolator = interpolator }
    fun setEndInterpolator(interpolator: Interpolator) { endInterpolator = interpolator }
    fun setYOffset(yOffset: Float) { this.yOffset = yOffset }
    fun setColors(vararg colors: Int) { this.colors = colors.toList() }

    override fun onPositionDataProvide(titles: List<View>) {
        this.titles = titles
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        this.position = position
        offset = positionOffset
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        if (position !in titles.indices) return
        val from = titles[position]
        val to = titles.getOrElse(position + 1) { from }
        val fromLeft = left(from)
        val fromRight = right(from)
        rect.left = fromLeft + (left(to) - fromLeft) * startInterpolator.getInterpolation(offset)
        rect.right = fromRight + (right(to) - fromRight) * endInterpolator.getInterpolation(offset)
        rect.bottom = height - yOffset
        rect.top = rect.bottom - lineHeight
        if (colors.isNotEmpty()) {
            paint.color = ArgbEvaluator().evaluate(
                offset, colors[position % colors.size], colors[(position + 1) % colors.size]
            ) as Int
        }
        canvas.drawRoundRect(rect, roundRadius, roundRadius, paint)
    }

    private fun left(title: View) =
        if (mode == MODE_EXACTLY) title.left + (title.width - lineWidth) / 2 else title.left.toFloat()

    private fun right(title: View) =
        if (mode == MODE_EXACTLY) title.left + (title.width + lineWidth) / 2 else title.right.toFloat()
}
