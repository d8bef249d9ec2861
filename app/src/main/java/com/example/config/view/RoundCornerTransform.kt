/*
 * A Glide transformation that circle-crops the bitmap, then strokes a ring inside its edge.
 * equals, hashCode and the disk cache key all use the class, pixel width and colour, so Glide
 * shares cached results only between identical borders.
 */
package com.example.config.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

/** Crops the image round and draws a border of borderWidth dp in borderColor around it. */
open class RoundCornerTransform(context: Context?, borderWidth: Int, private val borderColor: Int) : BitmapTransformation() {
    /**
     * dp to px: width 2 at density 3 gives 6 px; without a context the system density is used.
     */
    private val borderPx = borderWidth * (context?.resources ?: android.content.res.Resources.getSystem()).displayMetrics.density

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val circle = TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight)
        val canvas = Canvas(circle)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            color = borderColor
            strokeWidth = borderPx
        }
        val size = minOf(circle.width, circle.height)
        // The stroke is centred on the path, so radius (size - borderPx) / 2 keeps the ring
        // inside: 100 px size and 6 px border give radius 47, ring from 44 to 50.
        canvas.drawCircle(circle.width / 2f, circle.height / 2f, (size - borderPx) / 2f, paint)
        return circle
    }

    override fun equals(other: Any?) =
        other is RoundCornerTransform && other.javaClass == javaClass && other.borderPx == borderPx && other.borderColor == borderColor

    override fun hashCode() = (javaClass.name.hashCode() * 31 + borderPx.hashCode()) * 31 + borderColor

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("${javaClass.name}$borderPx$borderColor".toByteArray())
    }
}
