/*
 * Launches the app the way a launcher does and follows it to the first guide screen, with the
 * backend replacement running and the app pointed at it.
 */
package lover.heart.date.sweet.sweetdate

import org.robolectric.RuntimeEnvironment
import lover.heart.date.sweet.sweetdate.guide.GuideFirstActivity
import lover.heart.date.sweet.sweetdate.landing.LandingActivity
import lover.heart.date.sweet.sweetdate.view.checkview.CheckImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the app as Android does: the launcher intent of the package, then the screen it opens.
 * Saves what the screen shows to target/screenshots/launcher.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartAppTest {
    @Test
    fun launcherOpensTheGuide() {
        val backend = startBackend()
        val context = RuntimeEnvironment.getApplication()
        // Built from the manifest's launcher entry; the !! fails the test if the package declares
        // none.
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        val landing = Robolectric.buildActivity(LandingActivity::class.java, launch).setup().get()
        // Pops the intent LandingActivity started; on a fresh install with the guide unfinished it
        // targets the guide.
        val next = shadowOf(landing).nextStartedActivity
        assertEquals(GuideFirstActivity::class.java.name, next.component!!.className)
        val guide = Robolectric.buildActivity(GuideFirstActivity::class.java, next).setup().get()
        // The first guide choice starts out checked.
        assertTrue(guide.findViewById<CheckImageView>(R.id.checkImageView1).isChecked())
        screenshot(guide, "launcher")
        backend.stop()
    }
}
