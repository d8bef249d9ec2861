/*
 * Runs AllBackPackActivity and FreeOrDiscountActivity against a backend replacement started anew
 * for each test and reads the rendered rows of the free-or-discount list. setUp starts the server
 * and points the app at it, and tearDown stops it, so every test sees only the seed data. start
 * builds an intent from string or int extras. rows waits until the list either has children or
 * shows its empty view. The tests then check names, price labels, badge visibility and the call
 * intent a row tap starts.
 */
package lover.heart.date.sweet.sweetdate.backpack

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import com.example.config.model.Girl
import com.example.other.play.PlayVideoNewActivity
import com.videochat.dateu.online.R
import lover.heart.date.sweet.sweetdate.backpack.calls.FreeOrDiscountActivity
import lover.heart.date.sweet.sweetdate.backpack.calls.FreeOrDiscountAdapter
import lover.heart.date.sweet.sweetdate.screenshot
import lover.heart.date.sweet.sweetdate.startBackend
import lover.heart.date.sweet.sweetdate.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** The backpack (AllBackPackActivity) and a call card's girls (FreeOrDiscountActivity) on the backend's data. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BackPackTest {
    /**
     * One server per test, assigned in setUp.
     */
    private lateinit var server: BackendServer

    @Before
    fun setUp() { server = startBackend() }

    @After
    fun tearDown() = server.stop()

    /**
     * Reified so A::class.java is known; only Int and String extras are handled, and any other
     * type throws at the String cast.
     */
    private inline fun <reified A : Activity> start(vararg extras: Pair<String, Any>): A {
        val intent = Intent(RuntimeEnvironment.getApplication(), A::class.java)
        // The Int branch picks the int overload of putExtra, so the activity can read the value as
        // an int.
        extras.forEach { (k, v) -> if (v is Int) intent.putExtra(k, v) else intent.putExtra(k, v as String) }
        return Robolectric.buildActivity(A::class.java, intent).setup().get()
    }

    private fun rows(activity: Activity): List<View> {
        val list = activity.findViewById<RecyclerView>(R.id.screens_b_free_or_discount_list)
        // The list loads off the main thread, so waitUntil idles the main looper until either
        // outcome appears and throws "timed out" after 5 seconds.
        waitUntil { activity.findViewById<View>(R.id.screens_b_free_or_discount_empty).visibility == View.VISIBLE || list.childCount > 0 }
        // Reads only the attached row views, i.e. rows that were laid out, not the whole data set.
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun backpackShowsTheFreeCardsGirls() {
        // The extras select the free tab; the seed data holds Alice and Bella for it.
        val activity = start<AllBackPackActivity>("ACTIVITYTYPE" to "profile", "FRAGMENTTYPE" to "free")
        val rows = rows(activity)
        assertEquals(listOf("Alice", "Bella"), rows.map { it.text(R.id.girl_name) })
        assertEquals("Free", rows[0].text(R.id.price))
        // The free list writes the rate as a whole number, "60 coins/min", unlike the discount
        // list's "60.0".
        assertEquals("60 coins/min", rows[0].text(R.id.oriPrice))
        screenshot(activity, "backpack_free")
    }

    @Test
    fun discountRowsShowBothRatesOnlyForARealDiscountAndATapCallsTheGirl() {
        val activity = start<FreeOrDiscountActivity>("PARAMS_TYPE" to "discount", "PARAMS_ID" to 7, "PREVIOUS_PAGE" to "backpack")
        val rows = rows(activity)
        assertEquals(listOf("Chloe", "Diana", "Eva"), rows.map { it.text(R.id.girl_name) })
        // Chloe's discounted 30.0 rate goes in price and the original 60.0 in oriPrice.
        assertEquals("30.0 coins/min", rows[0].text(R.id.price))
        assertEquals("60.0 coins/min", rows[0].text(R.id.oriPrice))
        assertEquals(View.VISIBLE, rows[0].findViewById<View>(R.id.oriPrice).visibility)
        assertEquals("100.0 coins/min", rows[2].text(R.id.price))
        // Eva has no lower rate, so oriPrice is INVISIBLE, which keeps its space, rather than
        // GONE.
        assertEquals(View.INVISIBLE, rows[2].findViewById<View>(R.id.oriPrice).visibility)
        // Only Online and Living girls show the status badge.
        assertEquals(View.GONE, rows[0].findViewById<View>(R.id.rem_play_ll).visibility)
        assertEquals("Online", rows[1].text(R.id.rem_play_txt))
        screenshot(activity, "free_or_discount_discount")

        // Row 1 is Diana, whose seeded udid is g4.
        rows[1].performClick()
        val call = shadowOf(activity).nextStartedActivity
        assertEquals(PlayVideoNewActivity::class.java.name, call.component!!.className)
        // The girl travels as a Serializable Girl extra.
        assertEquals("g4", (call.getSerializableExtra(PlayVideoNewActivity.getKeyGirl()) as Girl).udid)
        assertTrue(call.getBooleanExtra(PlayVideoNewActivity.getKeyAutoCall(), false))
        assertEquals("backpack", call.getStringExtra(PlayVideoNewActivity.getKeyFromPage()))
        assertEquals("chatGirl", call.getStringExtra(PlayVideoNewActivity.getKeyType()))

        // A tap right after new data, before the next layout, has no known row and is dropped.
        (activity.findViewById<RecyclerView>(R.id.screens_b_free_or_discount_list).adapter as FreeOrDiscountAdapter).upData(arrayListOf())
        // The old view object is still attached but no longer maps to a row, so its click starts
        // nothing.
        rows[0].performClick()
        // The earlier call intent was already popped above, so null here means no new start.
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun withoutACardTypeTheListIsEmpty() {
        // No extras at all: rows returns as soon as the empty view becomes visible.
        val activity = start<FreeOrDiscountActivity>()
        assertTrue(rows(activity).isEmpty())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.screens_b_free_or_discount_empty).visibility)
    }
}
