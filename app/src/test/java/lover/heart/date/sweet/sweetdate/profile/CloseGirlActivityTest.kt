/*
 * Robolectric tests of the close-girls screen, signed in as "u_me" against a backend that is
 * started for each test. The tests read row texts, medal backgrounds and the visibility of the
 * remove buttons from the laid-out RecyclerView children. They check that the edit button shows
 * the remove buttons and that a removal is kept on the server. This is checked by opening a second
 * activity.
 */
package lover.heart.date.sweet.sweetdate.profile

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import lover.heart.date.sweet.sweetdate.R
import lover.heart.date.sweet.sweetdate.screenshot
import lover.heart.date.sweet.sweetdate.signIn
import lover.heart.date.sweet.sweetdate.startBackend
import lover.heart.date.sweet.sweetdate.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h800dp")
class CloseGirlActivityTest {
    private lateinit var server: BackendServer

    @Before
    fun start() {
        // A new backend for each test, stopped again in stop.
        server = startBackend()
        signIn("u_me")
    }

    @After
    fun stop() = server.stop()

    private fun open() = Robolectric.buildActivity(CloseGirlActivity::class.java).setup().get()

    /**
     * row is a child index, which equals the list position only while the list is not scrolled.
     */
    private fun RecyclerView.text(row: Int, id: Int) = getChildAt(row).findViewById<TextView>(id).text.toString()

    private fun RecyclerView.names() = (0 until childCount).map { text(it, R.id.nick_name) }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun listsCloseGirlsByIntimacyWithMedalsForTheFirstThree() {
        val activity = open()
        val rows = activity.findViewById<RecyclerView>(R.id.screens_a_list_rows)
        waitUntil { rows.childCount == 4 }
        assertEquals(listOf("Bella", "Alice", "Diana", "Fiona"), rows.names())
        // Intimacy values of a thousand or more are shortened, as in "1.3K", while smaller ones
        // are shown whole.
        assertEquals(listOf("1.3K", "520", "88", "9"), (0..3).map { rows.text(it, R.id.intimacy_num_tv) })
        // The first three positions show a medal background instead of a number; from the fourth
        // on, the number is shown without a background.
        assertEquals(listOf("", "", "", "4"), (0..3).map { rows.text(it, R.id.rank_position) })
        (0..2).forEach { assertNotNull(rows.getChildAt(it).findViewById<View>(R.id.rank_position).background) }
        assertNull(rows.getChildAt(3).findViewById<View>(R.id.rank_position).background)
        // The remove buttons are INVISIBLE, keeping their space, until edit mode is turned on.
        assertEquals(View.INVISIBLE, rows.getChildAt(0).findViewById<View>(R.id.remove_iv).visibility)
        screenshot(activity, "close_girls")
    }

    @Test
    fun editShowsRemoveButtonsAndRemoveTakesTheGirlOffTheBackend() {
        val activity = open()
        val rows = activity.findViewById<RecyclerView>(R.id.screens_a_list_rows)
        val edit = activity.findViewById<TextView>(R.id.screens_a_list_edit)
        waitUntil { rows.childCount == 4 }
        // A tap on edit shows the remove buttons and changes the label to "Done".
        edit.performClick()
        waitUntil { rows.getChildAt(0).findViewById<View>(R.id.remove_iv).visibility == View.VISIBLE }
        assertEquals("Done", edit.text.toString())
        rows.getChildAt(0).findViewById<View>(R.id.remove_iv).performClick()
        waitUntil { rows.childCount == 3 }
        assertEquals(listOf("Alice", "Diana", "Fiona"), rows.names())
        // After Bella is removed the ranks are counted again, so Fiona, now third, gets a medal
        // and no number.
        assertEquals("", rows.text(2, R.id.rank_position))

        // A new activity reads from the backend, so this checks the removal on the server and that
        // edit mode is not kept.
        val again = open()
        val rowsAgain = again.findViewById<RecyclerView>(R.id.screens_a_list_rows)
        waitUntil { rowsAgain.childCount == 3 }
        assertEquals(listOf("Alice", "Diana", "Fiona"), rowsAgain.names())
        assertEquals(View.INVISIBLE, rowsAgain.getChildAt(0).findViewById<View>(R.id.remove_iv).visibility)
    }

    @Test
    fun aUserWithoutCloseGirlsSeesTheEmptyView() {
        // Signed in as u1 over the setup's "u_me"; this user has no close girls.
        signIn("u1")
        val activity = open()
        waitUntil { activity.findViewById<View>(R.id.screens_a_list_empty).visibility == View.VISIBLE }
    }
}
