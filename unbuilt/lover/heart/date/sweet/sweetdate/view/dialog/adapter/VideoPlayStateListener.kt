/*
 * Drives a row's visibility from video playback events. Completion or an error hides both the
 * video and the image. Once the video is prepared, only the image is hidden, and the matching
 * PlayerManager entry is marked active again.
 */
package lover.heart.date.sweet.sweetdate.view.dialog.adapter

import android.view.View
import android.widget.ImageView
import com.example.config.player.PlayerManager
import com.example.config.view.RoundVideoView
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack

class VideoPlayStateListener(
    private val view: RoundVideoView,
    private val cover: ImageView
) : GSYSampleCallBack() {
    override fun onAutoComplete(url: String?, vararg objects: Any?) {
        super.onAutoComplete(url, *objects)
        view.visibility = View.GONE
        cover.visibility = View.GONE
    }

    override fun onPlayError(url: String?, vararg objects: Any?) {
        super.onPlayError(url, *objects)
        view.visibility = View.GONE
        cover.visibility = View.GONE
    }

    override fun onPrepared(url: String?, vararg objects: Any?) {
        super.onPrepared(url, *objects)
        cover.visibility = View.GONE
        PlayerManager.players().get(view.key)?.apply {
            setActive(true)
        }
    }
}
