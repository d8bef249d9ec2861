// Stand-in for GSYVideoPlayer's StandardGSYVideoPlayer: a view that plays one url through
// android.widget.VideoView (the library's gestures, caching and full-screen modes are not here).
package com.shuyu.gsyvideoplayer.video

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.MediaController
import android.widget.VideoView
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.utils.GSYVideoType

class StandardGSYVideoPlayer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    private val videoView = VideoView(context)
    private var url: String? = null
    private var callBack: GSYSampleCallBack? = null

    init {
        addView(videoView)
        videoView.setOnErrorListener { _, what, extra ->
            callBack?.onPlayError(url, what, extra)
            true
        }
    }

    /** Called by GSYVideoOptionBuilder.build. */
    internal fun setUp(url: String?, looping: Boolean, touchWidget: Boolean) {
        this.url = url
        videoView.setOnPreparedListener { it.isLooping = looping }
        // In the library, isTouchWiget turns the player's own slide gestures on or off; here it
        // only decides whether a platform MediaController is attached to the VideoView.
        videoView.setMediaController(if (touchWidget) MediaController(context) else null)
        videoView.layoutParams = if (GSYVideoType.getShowType() == GSYVideoType.SCREEN_TYPE_DEFAULT) {
            LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER)
        } else {
            LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        }
    }

    fun setVideoAllCallBack(callBack: GSYSampleCallBack) {
        this.callBack = callBack
    }

    fun startPlayLogic() {
        url?.let { videoView.setVideoURI(Uri.parse(it)) }
        videoView.start()
    }

    fun onVideoPause() = videoView.pause()

    fun release() = videoView.stopPlayback()
}
