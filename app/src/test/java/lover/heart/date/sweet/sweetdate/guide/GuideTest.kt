/*
 * Walks the four guide screens from the launcher to home and checks the value each choice stores
 * in KeyValueStore, then checks that a later launch skips the guide for the ad screen. open
 * asserts that an intent targets the expected class before building that screen, so each hop is
 * verified on the way. The second test checks that choices act as a single selection and that the
 * page view and the choice reach the EventUploader log.
 */
package lover.heart.date.sweet.sweetdate.guide

import android.app.Activity
import android.content.Intent
import android.widget.Button
import com.example.config.KeyValueStore
import com.example.config.config.AppConfig
import lover.heart.date.sweet.sweetdate.R
import lover.heart.date.sweet.sweetdate.home.HomePageActivity
import lover.heart.date.sweet.sweetdate.landing.LandingActivity
import lover.heart.date.sweet.sweetdate.landing.LandingAdActivity
import lover.heart.date.sweet.sweetdate.view.checkview.CheckImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class GuideTest {
    /**
     * The class check comes first so a wrong hop fails as a name mismatch instead of building the
     * wrong screen.
     */
    private fun <T : Activity> open(intent: Intent, type: Class<T>): T {
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    private fun Activity.choice(id: Int) = findViewById<CheckImageView>(id)
    private fun Activity.continueButton() = findViewById<Button>(R.id.tv_continue)
    /**
     * Each call pops the intent, so a second call returns null.
     */
    private fun Activity.next() = shadowOf(this).nextStartedActivity
    private fun saved(key: String) = KeyValueStore.getInstance().getString(key)

    @Test
    fun guideRunsFromTheLauncherToHomeAndIsNotShownAgain() {
        // A first launch with no intent goes from LandingActivity to the guide.
        val first = open(Robolectric.buildActivity(LandingActivity::class.java).setup().get().next(), GuideFirstActivity::class.java)
        assertTrue(first.choice(R.id.checkImageView1).isChecked())
        // The first screen's preselected choice enables continue at once; the second screen starts
        // with none, so its button stays disabled until a tap.
        assertTrue(first.continueButton().isEnabled)
        first.continueButton().performClick()
        // The stored value is the chosen label's text, with the full-width colon as written.
        assertEquals("Age：18-30", saved(AppConfig.Keys.getGuideAge()))

        val second = open(first.next(), GuideSecondActivity::class.java)
        assertFalse(second.continueButton().isEnabled)
        second.choice(R.id.checkImageView2).performClick()
        assertTrue(second.continueButton().isEnabled)
        second.continueButton().performClick()
        assertEquals("Short-term relationship", saved(AppConfig.Keys.getGuideRelationship()))

        val third = open(second.next(), GuideThirdActivity::class.java)
        // Continue is tapped without a choice and still leads to the fourth screen.
        third.continueButton().performClick()

        val fourth = open(third.next(), GuideFourthActivity::class.java)
        fourth.choice(R.id.checkImageView2).performClick()
        fourth.continueButton().performClick()
        assertEquals("Don't want to try new things", saved(AppConfig.Keys.getGuideTryNewThings()))
        val home = fourth.next()
        assertEquals(HomePageActivity::class.java.name, home.component!!.className)
        val newTask = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        // Masking with both flags checks that both are set, whatever other flags the intent
        // carries.
        assertEquals(newTask, home.flags and newTask)

        // KeyValueStore still holds the finished guide, so this launch goes to LandingAdActivity.
        val again = Robolectric.buildActivity(LandingActivity::class.java).setup().get()
        assertEquals(LandingAdActivity::class.java.name, again.next().component!!.className)
    }

    @Test
    fun onlyTheTappedChoiceStaysCheckedAndEachStepIsLogged() {
        // Built directly, outside the flow, with no intent.
        val third = Robolectric.buildActivity(GuideThirdActivity::class.java).setup().get()
        third.choice(R.id.checkImageView3).performClick()
        val checked = listOf(R.id.checkImageView1, R.id.checkImageView2, R.id.checkImageView3, R.id.checkImageView4)
            .filter { third.choice(it).isChecked() }
        // Only the tapped checkImageView3 stays checked; the others are cleared.
        assertEquals(listOf(R.id.checkImageView3), checked)

        val logs = ShadowLog.getLogsForTag("EventUploader").map { it.msg }
        assertTrue(logs.contains("page_view Boot_page_4"))
        // The choice entry must carry the quoted "SELECTED" key, the label Fit and the page name
        // Boot_page_4.
        assertTrue(logs.any { it.contains("\"SELECTED\"") && it.contains("Fit") && it.contains("Boot_page_4") })
    }

}
