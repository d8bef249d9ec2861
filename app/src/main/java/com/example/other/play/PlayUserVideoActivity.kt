/*
 * Shows one Video passed in through the launching intent, either as a picture loaded with Glide or
 * as a stream played in the GSY player view. onCreate reads and checks the extra. onResume makes
 * sure READ_EXTERNAL_STORAGE is granted, then loadMedia picks the views by the item's type.
 * onPause pauses the player and onDestroy releases it. loadMedia dereferences data with !!, which
 * is reached only because onCreate finishes the screen when the extra is unusable.
 */
package com.example.other.play

import android.Manifest
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.example.config.AlarmNotifier
import com.example.config.AppContextHolder
import com.example.config.AvatarModel
import com.example.config.LogUtil
import com.example.config.ThreadUtils
import com.example.config.click
import com.example.config.config.MediaType
import com.example.config.model.Video
import com.example.other.R
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.utils.GSYVideoType
import com.tbruyelle.rxpermissions2.RxPermissions
import kotlinx.android.synthetic.main.play_activity_user_image.*

class PlayUserVideoActivity : AppCompatActivity() {

    // Null means the extra was absent or was not a Video, and onCreate then ends the screen.
    var data: Video? = null


    companion object {
        /**
         * Intent extra key whose value must be a Serializable Video; any other type is treated the
         * same as a missing value.
         */
        const val DATA_ARG = "DATA_ARG"
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.play_activity_user_image)
        this.supportActionBar?.hide()
        // The safe cast turns a value of the wrong type into null, so it takes the same early exit
        // as a missing extra.
        this.data = intent.getSerializableExtra(DATA_ARG) as? Video
        if (this.data == null) {
            AlarmNotifier.show("wrong data")
            // Finishing inside onCreate sends the activity straight toward onDestroy, so onResume
            // and loadMedia do not run with a null data.
            finish()
            return
        }
        close_iv?.click {
            finish()
        }

    }

    override fun onResume() {
        super.onResume()
        // This check runs on every resume, so loadMedia runs again each time the screen returns to
        // the front and repeats the image load or the player setup.
        if (!RxPermissions(this).isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            RxPermissions(this).request(Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe {
                    if (it) {
                        loadMedia()
                    } else {
                        AlarmNotifier.show("We need READ_EXTERNAL_STORAGE permission")
                    }
                }
        } else {
            loadMedia()
        }

    }

    override fun onPause() {
        // The player is paused before super so playback does not continue while the screen is
        // hidden; the next onResume sets up and starts playback again through loadMedia.
        player?.onVideoPause()
        super.onPause()
    }

    override fun onDestroy() {
        // The player and its decoder are released with the screen.
        player?.release()
        super.onDestroy()
    }

    private fun loadMedia() {

        // The type string decides which view is visible; text and any unmatched type change
        // nothing, so the layout's default visibility stays.
        when (data!!.type) {
            // nothing to display for this type
            MediaType.text -> {

            }

            "image" -> {
                // The image and textImage branches run identical steps: show the close button,
                // hide the player, and load cover into img.
                close_iv?.visibility=View.VISIBLE

                val url = data!!.cover
                LogUtil.log("test", "" + url)
                player.visibility = View.GONE
                img.visibility = View.VISIBLE

                // Glide is given the application context, so this request is not tied to this
                // activity's lifecycle.
                Glide.with(AppContextHolder.getContext())
                    .load(AvatarModel(url))
                    .into(this.img)
            }

            MediaType.textImage -> {
                close_iv?.visibility=View.VISIBLE

                val url = data!!.cover
                LogUtil.log("test", "" + url)
                player.visibility = View.GONE
                img.visibility = View.VISIBLE

                Glide.with(AppContextHolder.getContext())
                    .load(AvatarModel(url))
                    .into(this.img)

            }
            MediaType.video -> {
                // The close button is hidden while a video is shown.
                close_iv?.visibility=View.GONE
                // setShowType is static, so this sets the default scaling mode for GSY players
                // before this one is configured.
                GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_DEFAULT)
                player.visibility = View.VISIBLE
                img.visibility = View.GONE
                val builder = GSYVideoOptionBuilder()
                val playUrl = data!!.playUrl
                // Setup and start run on the UI thread: the player is bound to playUrl with
                // caching on, no looping, touch gestures off, and release when audio focus is
                // lost.
                ThreadUtils.runOnUiThread {
                    builder
                        .setIsTouchWiget(false)
                        .setUrl(playUrl)
                        .setCacheWithPlay(true)
                        .setRotateViewAuto(false)
                        .setLockLand(false)
                        .setPlayTag("test")
                        .setShowFullAnimation(false)
                        .setNeedShowWifiTip(false)
                        .setNeedLockFull(false)
                        .setLooping(false)
                        .setThumbPlay(true)
                        .setReleaseWhenLossAudio(true)
                        .build(player)

                    // The callback only forwards errors to the base implementation, so a failed
                    // stream shows no message from this screen.
                    player.setVideoAllCallBack(object : GSYSampleCallBack() {
                        override fun onPlayError(url: String?, vararg objects: Any?) {
                            super.onPlayError(url, *objects)
                        }
                    })
                    player.startPlayLogic()
                }
            }
            else -> {

            }
        }

    }
}
