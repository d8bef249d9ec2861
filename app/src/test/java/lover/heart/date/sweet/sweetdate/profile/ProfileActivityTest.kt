/*
 * Robolectric tests of the profile screen for a user signed in as "u_me" with nickname "Me" and
 * age "27". The tests check the header texts and the rows of the RecyclerView. Each row, and the
 * header, must open its own screen. The opened screens are read back through the activity's
 * shadow.
 */
package lover.heart.date.sweet.sweetdate.profile

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.config.LoginUserManager
import lover.heart.date.sweet.sweetdate.R
import lover.heart.date.sweet.sweetdate.backpack.AllBackPackActivity
import lover.heart.date.sweet.sweetdate.login.LoginActivity
import lover.heart.date.sweet.sweetdate.screenshot
import lover.heart.date.sweet.sweetdate.signIn
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class ProfileActivityTest {
    @Before
    fun user() {
        signIn("u_me")
        LoginUserManager.saveProfile("Me", "27")
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun showsTheSignedInUserAndTheRows() {
        val activity = Robolectric.buildActivity(ProfileActivity::class.java).setup().get()
        assertEquals("Me", activity.findViewById<TextView>(R.id.screens_a_profile_name).text.toString())
        // The info line joins the age and the user id with " · ".
        assertEquals("27 · u_me", activity.findViewById<TextView>(R.id.screens_a_profile_info).text.toString())
        val rows = activity.findViewById<RecyclerView>(R.id.screens_a_profile_rows)
        // Idling the main looper lets the rows be laid out before they are read.
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("Backpack", "Limit", "Log in"), (0 until rows.childCount).map {
            rows.getChildAt(it).findViewById<TextView>(R.id.screens_a_profile_item_title).text.toString()
        })
        screenshot(activity, "profile")
    }

    @Test
    fun eachRowAndTheHeaderOpenTheirScreen() {
        val activity = Robolectric.buildActivity(ProfileActivity::class.java).setup().get()
        val rows = activity.findViewById<RecyclerView>(R.id.screens_a_profile_rows)
        ShadowLooper.idleMainLooper()
        // Each click is followed at once by popping the started intent, so the list keeps the row
        // order.
        val opened = (0 until rows.childCount).map {
            rows.getChildAt(it).performClick()
            shadowOf(activity).nextStartedActivity
        }
        assertEquals(listOf(AllBackPackActivity::class.java.name, LimitSettingActivity::class.java.name,
            LoginActivity::class.java.name), opened.map { it.component!!.className })
        // The backpack row opens AllBackPackActivity with FRAGMENTTYPE set to "free".
        assertEquals("free", opened[0].getStringExtra("FRAGMENTTYPE"))
        activity.findViewById<android.view.View>(R.id.screens_a_profile_header).performClick()
        // The header opens the profile editor.
        assertEquals(EditProfileActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
