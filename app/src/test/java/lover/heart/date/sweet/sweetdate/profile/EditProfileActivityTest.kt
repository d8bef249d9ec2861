/*
 * Robolectric tests of the profile editor, which reads and writes the nickname and age held by
 * LoginUserManager. Setup signs in and stores "Me" and "27" before each test. Back, whether it is
 * the key or the back view, saves the fields and finishes the screen. The profile screen shows the
 * edit when it comes to the front again.
 */
package lover.heart.date.sweet.sweetdate.profile

import android.view.KeyEvent
import android.widget.EditText
import android.widget.TextView
import com.example.config.LoginUserManager
import lover.heart.date.sweet.sweetdate.R
import lover.heart.date.sweet.sweetdate.screenshot
import lover.heart.date.sweet.sweetdate.signIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
class EditProfileActivityTest {
    @Before
    fun user() {
        signIn("u_me")
        LoginUserManager.saveProfile("Me", "27")
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun showsTheStoredProfileAndBackSavesAndCloses() {
        val activity = Robolectric.buildActivity(EditProfileActivity::class.java).setup().get()
        val nickname = activity.findViewById<EditText>(R.id.screens_a_edit_nickname)
        val age = activity.findViewById<EditText>(R.id.screens_a_edit_age)
        assertEquals("Me", nickname.text.toString())
        assertEquals("27", age.text.toString())
        screenshot(activity, "edit_profile")
        // The spaces around " Neo " against the saved "Neo" show that the nickname is trimmed on
        // save.
        nickname.setText(" Neo ")
        age.setText("30")
        // Both down and up are sent so that back is handled as a whole key press.
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        assertTrue(activity.isFinishing)
        assertEquals("Neo", LoginUserManager.nickname())
        assertEquals("30", LoginUserManager.age())
    }

    @Test
    fun anEditShowsOnTheProfileOnReturn() {
        val profile = Robolectric.buildActivity(ProfileActivity::class.java).setup()
        // The profile is moved to the background before the editor opens, as it would be under it.
        profile.pause().stop()
        val edit = Robolectric.buildActivity(EditProfileActivity::class.java).setup().get()
        edit.findViewById<EditText>(R.id.screens_a_edit_nickname).setText("Neo")
        // The back view saves in the same way as the back key.
        edit.findViewById<android.view.View>(R.id.screens_a_edit_back).performClick()
        assertTrue(edit.isFinishing)
        // Bringing the profile forward again must show the new name, so it reads the profile on
        // return and not only at creation.
        profile.restart().start().resume()
        assertEquals("Neo", profile.get().findViewById<TextView>(R.id.screens_a_profile_name).text.toString())
    }
}
