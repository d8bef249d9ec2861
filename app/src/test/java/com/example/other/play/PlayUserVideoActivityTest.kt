/*
 * Drives PlayUserVideoActivity under Robolectric with different DATA_ARG extras and checks four
 * things: which of the player, cover image and close button are visible, what source the player
 * was given, its play state, and how the storage-permission request behaves. Each test builds the
 * screen through start, or through its own intent where onCreate finishes early. The shadow of the
 * player's inner VideoView is the shared probe for both the loaded URI and the state. Native
 * graphics mode lets the image screenshot render real pixels.
 */
package com.example.other.play

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.widget.VideoView
import com.example.config.config.MediaType
import com.example.config.model.Video
import com.example.other.R
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import lover.heart.date.sweet.sweetdate.screenshot
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVideoView
import java.io.Serializable

/** PlayUserVideoActivity with a DATA_ARG Video: the cover, the player, wrong data and the storage permission. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PlayUserVideoActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Kept across the test so lifecycle steps after setup, such as pause, stop and destroy, can be
     * driven; only valid once start has run.
     */
    private lateinit var controller: ActivityController<PlayUserVideoActivity>

    /**
     * Unless granted is false, the permission is granted before the activity is built, so its
     * first check already sees it; a null data leaves the extra out entirely; setup runs create,
     * start and resume.
     */
    private fun start(data: Serializable?, granted: Boolean = true): PlayUserVideoActivity {
        if (granted) shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        val intent = Intent(app, PlayUserVideoActivity::class.java)
        if (data != null) intent.putExtra(PlayUserVideoActivity.DATA_ARG, data)
        controller = Robolectric.buildActivity(PlayUserVideoActivity::class.java, intent).setup()
        return controller.get()
    }

    /**
     * Assumes the StandardGSYVideoPlayer's first child is a VideoView; the cast throws otherwise.
     */
    private fun PlayUserVideoActivity.videoView() =
        shadowOf(findViewById<StandardGSYVideoPlayer>(R.id.player).getChildAt(0) as VideoView)

    /**
     * Only VISIBLE counts, so INVISIBLE and GONE both read as false.
     */
    private fun PlayUserVideoActivity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun aVideoPlaysThroughThePlayer() {
        val activity = start(Video(MediaType.video, "cover.png", "http://localhost/v.mp4"))
        // The list order is player, img, close_iv: a video shows only the player.
        assertEquals(listOf(true, false, false), listOf(activity.shown(R.id.player), activity.shown(R.id.img), activity.shown(R.id.close_iv)))
        assertEquals("http://localhost/v.mp4", activity.videoView().videoURIString)
        assertEquals(ShadowVideoView.START, activity.videoView().currentVideoState)
        // Closing the screen releases the player.
        val videoView = activity.videoView()
        controller.pause().stop().destroy()
        assertEquals(ShadowVideoView.STOP, videoView.currentVideoState)
    }

    @Test
    fun anImageOrTextImageShowsItsCover() {
        // Both the literal "image" and MediaType.textImage must take the cover path.
        for (type in listOf("image", MediaType.textImage)) {
            val activity = start(Video(type, "cover.png", null))
            assertEquals(listOf(false, true, true), listOf(activity.shown(R.id.player), activity.shown(R.id.img), activity.shown(R.id.close_iv)))
            // A null URI means the player was never handed a source.
            assertNull(activity.videoView().videoURIString)
            // Only the "image" pass is saved, as play_user_image.png.
            if (type == "image") screenshot(activity, "play_user_image")
        }
    }

    @Test
    fun noOrWrongDataShowsTheMessageAndCloses() {
        // A null leaves the extra absent, while a String is Serializable but not a Video, so both
        // reach the wrong-data branch.
        for (data in listOf(null, "not a video")) {
            val intent = Intent(app, PlayUserVideoActivity::class.java)
            if (data != null) intent.putExtra(PlayUserVideoActivity.DATA_ARG, data)
            // Android runs no further lifecycle step once onCreate has called finish().
            val activity = Robolectric.buildActivity(PlayUserVideoActivity::class.java, intent).create().get()
            // isFinishing is true only because onCreate called finish().
            assertTrue(activity.isFinishing)
            assertEquals("wrong data", ShadowToast.getTextOfLatestToast())
        }
    }

    @Test
    fun withoutTheStoragePermissionItAsksAndLoadsNothingOnARefusal() {
        // The cover is null and no grant is made, so the activity has to ask.
        val activity = start(Video(MediaType.video, null, "http://localhost/v.mp4"), granted = false)
        // Holds the request code and permissions the activity passed to its permission request.
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.READ_EXTERNAL_STORAGE), request.requestedPermissions.toList())
        // The refusal is simulated by answering with the same request code the activity used.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        // Runs anything the callback posted to the main looper before the toast is read.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals("We need READ_EXTERNAL_STORAGE permission", ShadowToast.getTextOfLatestToast())
        // After a refusal the player still has no source.
        assertNull(activity.videoView().videoURIString)
    }
}
