/*
 * Opens HomePageActivity with the author-id and notification-flag extras a push tap carries. It
 * checks whether the screen forwards to that author's profile and how App tracks the main screen
 * being in front.
 */
package lover.heart.date.sweet.sweetdate.home

import android.content.Intent
import com.example.other.author.AuthorDetailActivity
import com.example.other.author.AuthorFragment
import lover.heart.date.sweet.sweetdate.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    /**
     * The keys come from HomeFragment, so the test and the screen use the same names; the flag is
     * "1".
     */
    private fun pushIntent(authorId: String) = Intent(RuntimeEnvironment.getApplication(), HomePageActivity::class.java)
        .putExtra(HomeFragment.authorIdKey(), authorId)
        .putExtra(HomeFragment.notificationFlagKey(), "1")

    @Test
    fun aPushWithAnAuthorOpensThatProfileAndHomeIsActiveWhileInFront() {
        val controller = Robolectric.buildActivity(HomePageActivity::class.java, pushIntent("g1")).setup()
        val next = shadowOf(controller.get()).nextStartedActivity
        assertEquals(AuthorDetailActivity::class.java.name, next.component!!.className)
        assertEquals("g1", next.getStringExtra(AuthorFragment.getKeyUdid()))
        assertTrue(App.getInstance().isMainActive())
        // Pausing clears the flag that suppresses pushes while home is in front.
        controller.pause()
        assertFalse(App.getInstance().isMainActive())
    }

    @Test
    fun aPushWithoutAnAuthorOpensNothing() {
        // "-1" stands for no author, so nothing is started.
        val home = Robolectric.buildActivity(HomePageActivity::class.java, pushIntent("-1")).setup().get()
        assertNull(shadowOf(home).nextStartedActivity)
    }
}
