/*
 * Plays enter-room SVGA animations one at a time. enqueue records the target view, adds a task
 * unless three are already waiting, and calls dispatchNext, which posts the next task to the main
 * thread only while isBusy is false. A task decodes an asset, writes the prefixed name into a text
 * slot, loads the avatar with Glide and plays the result once. On the finish callback, a decode
 * error, a failed avatar load or a vanished view, taskEnded clears isBusy and dispatches again.
 * reset drops waiting tasks and removes posted ones.
 */
package com.example.config.queue

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.text.Layout
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.StaticLayout
import android.text.TextPaint
import android.text.style.ForegroundColorSpan
import android.util.Log
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.example.config.AppHolder
import com.example.config.BitmapUtil
import com.example.config.DimenUtil
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGADynamicEntity
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import java.lang.ref.WeakReference
import java.util.concurrent.LinkedBlockingQueue

/*
    动画播放队列
 */
object EffectQueue {

    /**
     * Holds only tasks that are still waiting: dispatchNext polls a task out before posting it, so
     * the running task is not counted in its size.
     */
    val queue by lazy { LinkedBlockingQueue<Runnable>() }

    /**
     * Built with the application context when the object is first used, and shared by every task.
     */
    val svgaParser = SVGAParser(AppHolder.getContext())
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * True from the moment a task is posted until its animation finishes, or its decode, avatar
     * or view fails; dispatchNext posts nothing meanwhile.
     */
    var isBusy = false

    val tag = "EffectQueue"
    /**
     * Shared by all tasks: each enqueue replaces it, so a waiting task plays on the view from the
     * latest enqueue, not on the view from its own call.
     */
    var svgaViewRef: WeakReference<SVGAImageView?>? = null
        private set

    /**
     * Removing callbacks drops tasks that were posted but have not started; a task already
     * decoding or loading still reaches taskEnded later, which clears isBusy again and dispatches.
     */
    fun reset() {
        isBusy = false
        queue.clear()
        mainHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Ends the current task, however it ended, and posts the next pending one, if any.
     */
    private fun taskEnded() {
        isBusy = false
        dispatchNext()
    }

    /**
     * The check and set of isBusy happen together under the object's lock, so two concurrent
     * callers cannot both post a task.
     */
    @Synchronized
    fun dispatchNext() {
        if (isBusy) return
        val task = queue.poll() ?: return
        isBusy = true
        // The queue stays busy after posting until one of the task's end paths calls taskEnded.
        mainHandler.post(task)  // 调用 run()
    }

    /**
     * The when expressions over this enum have no else branch, so adding a value requires new
     * branches before the code compiles.
     */
    enum class EffectType {
        ENTER_ROOM
    }

    fun enqueue(
        effectType: EffectType,
        name: String?,
        avatarUrl: String?,
        view: SVGAImageView?,
        enabled: Boolean?,
        prefix: String? = "SuperPaidUser\t"
    ) {
        // A null enabled counts as enabled; only an explicit false skips the request.
        if (enabled == false) return
        // The view is stored even when the request is dropped below, so later plays use it.
        svgaViewRef = WeakReference(view)

        // Example: with three tasks waiting, a fourth call is dropped rather than queued, while
        // the running task is not counted.
        if (queue.size >= 3) return
        queue.offer(EffectTask(effectType, prefix, name, avatarUrl))
        dispatchNext()
    }

    /**
     * Captures the prefix, name and avatar URL at enqueue time; the view is not captured but read
     * from svgaViewRef once the avatar is ready.
     */
    private class EffectTask(
        private val effectType: EffectType,
        private val prefix: String?,
        private val name: String?,
        private val avatarUrl: String?
    ) : Runnable {

        override fun run() {
            svgaParser.decodeFromAssets(
                when (effectType) {
                    EffectType.ENTER_ROOM -> "enter_room_animation.svga"
                },
                object : SVGAParser.ParseCompletion {
                    override fun onComplete(videoItem: SVGAVideoEntity) {
                        when (effectType) {
                            EffectType.ENTER_ROOM -> {
                                val dynamicEntity = SVGADynamicEntity()
                                val textPaint = TextPaint().apply {
                                    flags = Paint.ANTI_ALIAS_FLAG
                                    color = Color.WHITE
                                    typeface = Typeface.DEFAULT_BOLD
                                }

                                // 创建 SpannableStringBuilder
                                val spannable = SpannableStringBuilder("${prefix.orEmpty()}${name.orEmpty()} \nEnter the room")

                                // 设置 name 部分颜色
                                val colorSpan = ForegroundColorSpan(Color.parseColor("#FFB200"))
                                // Colours prefix plus name; with prefix "SuperPaidUser\t" (14
                                // chars) and name "Ann" (3), chars 0..17 are tinted and the "Enter
                                // the room" line stays white. A null prefix or name counts as empty.
                                spannable.setSpan(
                                    colorSpan,
                                    0,
                                    prefix.orEmpty().length + name.orEmpty().length,
                                    Spannable.SPAN_INCLUSIVE_INCLUSIVE
                                )


                                // The text size must be set before the StaticLayout below, which
                                // measures the text with this paint.
                                textPaint.textSize = DimenUtil.toPx(12f)

                                // A spacing multiplier of 2 doubles the line height, which spaces
                                // the name line and the Enter the room line apart.
                                val staticLayout = StaticLayout(
                                    spannable,
                                    0,
                                    spannable.length,
                                    textPaint,
                                    0,
                                    Layout.Alignment.ALIGN_NORMAL,
                                    2f,
                                    0f,
                                    false
                                )

                                // Binds the laid-out text to the slot keyed nick_name in the
                                // decoded animation.
                                dynamicEntity.setDynamicText(
                                    staticLayout,
                                    "nick_name"
                                )

                                // Playback waits for the avatar: the drawable is only built in
                                // AvatarTarget once the bitmap arrives. A null avatarUrl is passed
                                // as the text null.
                                Glide.with(AppHolder.getContext())
                                    .asBitmap()
                                    .load(avatarUrl.toString())
                                    .dontAnimate()
                                    .into(AvatarTarget(dynamicEntity, videoItem))
                            }
                        }
                    }

                    // A decode failure frees the queue so the next waiting task can run.
                    override fun onError() {
                        Log.e(tag, "onError")
                        taskEnded()
                    }
                }
            )
        }

        /**
         * The default sizes ask Glide for the bitmap at its original dimensions.
         */
        private class AvatarTarget(
            private val dynamicEntity: SVGADynamicEntity,
            private val videoItem: SVGAVideoEntity,
            width: Int = Target.SIZE_ORIGINAL,
            height: Int = Target.SIZE_ORIGINAL
        ) : CustomTarget<Bitmap>(width, height) {

            /**
             * Holds no bitmap itself, so there is nothing to drop when the load is cleared.
             */
            override fun onLoadCleared(placeholder: Drawable?) {}

            // A failed avatar frees the queue for the next request.
            override fun onLoadFailed(errorDrawable: Drawable?) = taskEnded()

            override fun onResourceReady(
                resource: Bitmap,
                transition: Transition<in Bitmap>?
            ) {
                // Logs the decoded avatar's size in bytes.
                Log.e(tag, resource.byteCount.toString())
                // The converted bitmap fills the slot keyed avatar, next to the nick_name text.
                dynamicEntity.setDynamicImage(
                    BitmapUtil.toAvatar(resource),
                    "avatar"
                )

                // Combines the decoded animation with the dynamic text and avatar into one
                // drawable.
                val drawable = SVGADrawable(videoItem, dynamicEntity)

                // With the view gone no animation can finish, so the queue is freed here.
                if (svgaViewRef?.get() == null) {
                    taskEnded()
                    return
                }
                svgaViewRef?.get()?.setImageDrawable(drawable)

                // Playing exactly one loop lets onFinished fire and end the task.
                svgaViewRef?.get()?.loops = 1
                svgaViewRef?.get()?.startAnimation()
                // This callback's onFinished is what frees the queue after a played animation.
                svgaViewRef?.get()?.callback = SvgaCallback()
            }

            // 播放结束后释放队列并播放下一个动画
            private class SvgaCallback : SVGACallback {
                override fun onPause() {}

                /**
                 * Frees the queue and starts the next waiting animation, if there is one.
                 */
                override fun onFinished() {
                    taskEnded()
                }

                override fun onRepeat() {}

                override fun onStep(frame: Int, percentage: Double) {}
            }
        }
    }
}
