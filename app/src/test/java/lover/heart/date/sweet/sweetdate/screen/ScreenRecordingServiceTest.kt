/*
 * Robolectric tests of ScreenRecordingService. The first starts it with a screen-capture grant's
 * result data and a 1080x1920 screen. Through the shadow of its private recorder, it checks that
 * the service records an mp4 under the app's external files folder, at the path it also saves in
 * PreferenceStore, and that a second display appears. Destroying the service must release the
 * recorder, end the grant and remove that display. The second test checks that a start with no
 * intent returns START_NOT_STICKY and stops the service.
 */
package lover.heart.date.sweet.sweetdate.screen

import android.app.Activity
import android.app.Service
import android.compat.Compatibility
import android.content.Intent
import android.hardware.display.DisplayManager
import android.media.MediaRecorder
import com.example.config.PreferenceStore
import com.example.config.config.SpConstants
import device.ScreenCaptureGrant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaRecorder
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class ScreenRecordingServiceTest {
    /** Android asks for a projection callback first only from apps targeting 34 (change 269849258); Robolectric asks always. */
    @Before
    fun decideTheCallbackChangeByTargetSdk() {
        val target = RuntimeEnvironment.getApplication().applicationInfo.targetSdkVersion
        Compatibility.setBehaviorChangeDelegate(object : Compatibility.BehaviorChangeDelegate {
            // Only change 269849258 depends on the target SDK, and every other change stays
            // enabled: with a target of 33 that change reads as disabled, with 34 or above as
            // enabled.
            override fun isChangeEnabled(changeId: Long) = changeId != 269849258L || target >= 34
        })
    }

    /**
     * The delegate is static process state, so it is cleared after each test rather than carried
     * into the next.
     */
    @After
    fun tearDown() = Compatibility.clearBehaviorChangeDelegate()

    @Test
    fun recordsTheScreenToAFileAndStopsWhenDestroyed() {
        val context = RuntimeEnvironment.getApplication()
        val grant = ScreenCaptureGrant()
        val intent = Intent(context, ScreenRecordingService::class.java)
            .putExtra("resultCode", Activity.RESULT_OK).putExtra("data", grant.resultData())
            .putExtra("mWidthPixels", 1080).putExtra("mHeightPixels", 1920).putExtra("mDensityDpi", 420)
        // create() runs onCreate and startCommand(0, 1) runs onStartCommand with flags 0 and start
        // id 1, both synchronously, so the assertions below see the service already started.
        val controller = Robolectric.buildService(ScreenRecordingService::class.java, intent).create().startCommand(0, 1)
        val service = controller.get()

        assertTrue(grant.active)
        // The recorder is taken from the private field mediaRecorder by reflection, so renaming
        // that field breaks this test.
        val recorder = ReflectionHelpers.getField<MediaRecorder>(service, "mediaRecorder")
        val shadow = shadowOf(recorder)
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadow.state)
        val path = PreferenceStore.getInstance().getString(SpConstants.Keys.screenVideoPathKey())
        assertEquals(path, shadow.outputPath)
        assertTrue(path.startsWith(context.getExternalFilesDir(null).toString() + "/Screen_") && path.endsWith(".mp4"))
        assertEquals(1080, shadow.videoWidth)
        assertEquals(1920, shadow.videoHeight)
        val displays = context.getSystemService(DisplayManager::class.java)
        // The default display plus the one the service adds while recording; after destroy only
        // the default one is left.
        assertEquals(2, displays.displays.size)

        controller.destroy()
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadow.state)
        assertFalse(grant.active)
        assertEquals(1, displays.displays.size)
    }

    @Test
    fun aStickyRestartWithoutIntentStopsTheService() {
        val controller = Robolectric.buildService(ScreenRecordingService::class.java).create()
        // Called directly with a null intent after create() alone, as when a sticky service is
        // restarted.
        assertEquals(Service.START_NOT_STICKY, (controller.get() as Service).onStartCommand(null, 0, 1))
        assertTrue(shadowOf(controller.get()).isStoppedBySelf)
        controller.destroy()
    }
}
