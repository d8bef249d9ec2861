/*
 * Starts LandingActivity after the guide is marked finished and checks that it starts both the ad
 * screen and home, forwarding the push's author id to home. It then checks that the ad screen
 * closes itself on a timer.
 */
package lover.heart.date.sweet.sweetdate.landing

import android.content.Intent
import android.os.Looper
import lover.heart.date.sweet.sweetdate.guide.GuideFlow
import lover.heart.date.sweet.sweetdate.home.HomeFragment
import lover.heart.date.sweet.sweetdate.home.HomePageActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LandingAdTest {
    @Test
    fun aReturningStartShowsTheAdThenHomeWithThePushExtras() {
        // Marks the guide done so landing takes the returning path.
        GuideFlow.onFinished()
        val push = Intent(RuntimeEnvironment.getApplication(), LandingActivity::class.java)
            .putExtra(HomeFragment.authorIdKey(), "g1")
        val landing = Robolectric.buildActivity(LandingActivity::class.java, push).setup().get()
        // The ad is in front; home is under it.
        val adIntent = shadowOf(landing).nextStartedActivity
        assertEquals(LandingAdActivity::class.java.name, adIntent.component!!.className)
        val home = shadowOf(landing).nextStartedActivity
        assertEquals(HomePageActivity::class.java.name, home.component!!.className)
        assertEquals("g1", home.getStringExtra(HomeFragment.authorIdKey()))

        val ad = Robolectric.buildActivity(LandingAdActivity::class.java, adIntent).setup().get()
        // Fake time only: after 4 seconds the ad is still open, and after 6 in total it is
        // finishing, so its timer ends between 4 and 6 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertFalse(ad.isFinishing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertTrue(ad.isFinishing)
    }
}
