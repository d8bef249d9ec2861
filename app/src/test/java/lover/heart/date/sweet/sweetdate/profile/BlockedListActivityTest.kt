/*
 * Robolectric tests of the blocked-list screen, run against a local backend that is started for
 * each test and signed in as "u_me". Each test builds the activity, waits for the rows to be bound
 * and laid out, and reads the nick names from the row views. The removal test taps each row's
 * remove button until the list is empty. It then opens a second activity to check that the backend
 * itself no longer returns the girls.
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
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class BlockedListActivityTest {
    private lateinit var server: BackendServer

    @Before
    fun start() {
        // A backend is started for every test and stopped in stop, so it must be running before
        // open is called.
        server = startBackend()
        signIn("u_me")
    }

    @After
    fun stop() = server.stop()

    /**
     * setup() runs the activity through create, start and resume; the rows arrive asynchronously,
     * so callers still wait for them.
     */
    private fun open() = Robolectric.buildActivity(BlockedListActivity::class.java).setup().get()

    /**
     * Reads only the attached child views, not the adapter's data, so a row that is not laid out
     * would be missed.
     */
    private fun names(rows: RecyclerView) = (0 until rows.childCount).map {
        rows.getChildAt(it).findViewById<TextView>(R.id.nick_name).text.toString()
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun listsTheBlockedGirls() {
        val activity = open()
        val rows = activity.findViewById<RecyclerView>(R.id.screens_a_list_rows)
        waitUntil { rows.childCount == 2 }
        assertEquals(listOf("Chloe", "Eva"), names(rows))
        // The empty view is hidden while there are rows.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.screens_a_list_empty).visibility)
        screenshot(activity, "blocked_list")
    }

    @Test
    fun removeUnblocksOnTheBackendUntilTheListIsEmpty() {
        val activity = open()
        val rows = activity.findViewById<RecyclerView>(R.id.screens_a_list_rows)
        waitUntil { rows.childCount == 2 }
        rows.getChildAt(0).findViewById<View>(R.id.remove_iv).performClick()
        waitUntil { rows.childCount == 1 }
        assertEquals(listOf("Eva"), names(rows))
        rows.getChildAt(0).findViewById<View>(R.id.remove_iv).performClick()
        waitUntil { rows.childCount == 0 }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.screens_a_list_empty).visibility)

        // A fresh activity loads from the backend again, so an empty list here shows that the
        // unblocks reached the server.
        val again = open()
        waitUntil { again.findViewById<View>(R.id.screens_a_list_empty).visibility == View.VISIBLE }
        // Idling the main looper lets pending adapter updates land before itemCount is read.
        ShadowLooper.idleMainLooper()
        assertEquals(0, again.findViewById<RecyclerView>(R.id.screens_a_list_rows).adapter!!.itemCount)
    }
}
