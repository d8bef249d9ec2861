/*
 * Runs SquareNotificationActivity against a BackendServer started before and stopped after each
 * test. Each test signs a user in, opens the activity and waits for the first rows or the empty
 * view. It then checks the order of the rows, which parts of each row show, what taps on the
 * avatar and on rows start, and the empty case for a user with no notifications.
 */
package lover.heart.date.sweet.sweetdate.square

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import com.example.config.model.CommentModelData
import com.example.other.author.AuthorDetailActivity
import com.example.other.author.AuthorFragment
import com.videochat.dateu.online.R
import lover.heart.date.sweet.sweetdate.screenshot
import lover.heart.date.sweet.sweetdate.signIn
import lover.heart.date.sweet.sweetdate.square.details.SquareDetailsActivity
import lover.heart.date.sweet.sweetdate.square.details.SquareDetailsFragment
import lover.heart.date.sweet.sweetdate.startBackend
import lover.heart.date.sweet.sweetdate.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** SquareNotificationActivity: the signed-in user's notifications from the backend, styled by type. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SquareNotificationTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() { server = startBackend() }

    @After
    fun tearDown() = server.stop()

    /**
     * The user is signed in before the activity is built, so its first load is for that udid.
     */
    private fun start(udid: String): SquareNotificationActivity {
        signIn(udid)
        val intent = Intent(RuntimeEnvironment.getApplication(), SquareNotificationActivity::class.java)
        val activity = Robolectric.buildActivity(SquareNotificationActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.screens_b_notification_list)
        // The list fills after setup, so this waits for a laid-out row or a visible empty view;
        // accepting either lets start serve both the user with notifications and the one without.
        waitUntil { list.childCount > 0 || activity.findViewById<View>(R.id.screens_b_notification_empty).visibility == View.VISIBLE }
        return activity
    }

    /**
     * getChildAt returns laid-out child views by screen position, not adapter items, so a row
     * exists here only if it fits on the screen.
     */
    private fun row(activity: SquareNotificationActivity, i: Int) =
        activity.findViewById<RecyclerView>(R.id.screens_b_notification_list).getChildAt(i)

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun listsTheNotificationsNewestFirst() {
        val activity = start("u_me")
        // The server returns u_me's notifications sorted by createTime, newest first, which puts
        // the follow from Bella at row 0.
        assertEquals(5, activity.findViewById<RecyclerView>(R.id.screens_b_notification_list).adapter!!.itemCount)
        assertEquals("Bella followed you", row(activity, 0).text(R.id.tv_name))
        screenshot(activity, "square_notifications")
    }

    /** Which of the views are shown. */
    private fun View.shown(vararg ids: Int) = ids.map { findViewById<View>(it).visibility == View.VISIBLE }

    /**
     * A 1000dp tall screen lets all five rows be laid out, so row(activity, 4) has a view.
     */
    @Test
    @Config(qualifiers = "h1000dp")
    fun eachTypeIsStyledAsTheAdapterDraws() {
        val activity = start("u_me")
        // Flags come back in this order; for example, listOf(true, false, true, true) for row 1
        // means cl_src, tv_src_like and ll_src_comment show while tv_reply is hidden.
        val parts = intArrayOf(R.id.cl_src, R.id.tv_reply, R.id.tv_src_like, R.id.ll_src_comment)
        // follow: the whole message in the name line, no source or reply parts.
        assertEquals(listOf(false, false, false), row(activity, 0).shown(R.id.cl_src, R.id.cl_reply_content, R.id.tv_reply))
        val reply = row(activity, 1)
        assertEquals("Replied to your comment", reply.text(R.id.tv_reply_content))
        // The source comment reads as a name, " : " and its text.
        assertEquals("Me : Thanks, come along next time", reply.text(R.id.tv_src_comment))
        assertEquals(listOf(true, false, true, true), reply.shown(*parts))
        val replyComment = row(activity, 2)
        assertEquals("Replied to Alice : So beautiful!", replyComment.text(R.id.tv_reply_content))
        assertEquals(listOf(true, true, false, true), replyComment.shown(*parts))
        val comment = row(activity, 3)
        assertEquals("So beautiful!", comment.text(R.id.tv_reply_content))
        assertEquals(listOf(true, true, false, false), comment.shown(*parts))
        val like = row(activity, 4)
        assertEquals("Liked your moment", like.text(R.id.tv_reply_content))
        assertEquals("Sunset at the beach", like.text(R.id.tv_src_content))
        assertEquals(listOf(true, false, true, false), like.shown(*parts))
    }

    @Test
    fun avatarOpensTheProfileAndARowWithAMomentOpensIt() {
        val activity = start("u_me")
        row(activity, 0).findViewById<View>(R.id.iv_head).performClick()
        // nextStartedActivity removes the intent it returns from Robolectric's queue, so the later
        // assertNull sees only what the follow-row tap starts.
        val profile = shadowOf(activity).nextStartedActivity
        assertEquals(AuthorDetailActivity::class.java.name, profile.component!!.className)
        assertEquals("g2", profile.getStringExtra(AuthorFragment.getKeyUdid()))

        // The follow row has no moment: a tap opens nothing.
        row(activity, 0).performClick()
        assertNull(shadowOf(activity).nextStartedActivity)

        // Row 3 carries moment m1 and comment c1, so a tap opens SquareDetailsActivity with the
        // moment id, udid and country, the comment and u_me under the fragment's name key.
        row(activity, 3).performClick()
        val details = shadowOf(activity).nextStartedActivity
        assertEquals(SquareDetailsActivity::class.java.name, details.component!!.className)
        assertEquals("m1", details.getStringExtra("SQUARE_ID"))
        assertEquals("u_me", details.getStringExtra("AUTHOR_UDID"))
        assertEquals("US", details.getStringExtra("AUTHOR_COUNTRY"))
        assertEquals("c1", (details.getSerializableExtra("COMMENT_MODEL_DATA") as CommentModelData).id)
        assertEquals("u_me", details.getStringExtra(SquareDetailsFragment.getKeyName()))
        // The same intent builds the details page, which must show the passed comment as "Alice :
        // So beautiful!".
        val page = Robolectric.buildActivity(SquareDetailsActivity::class.java, details).setup().get()
        assertEquals("Alice : So beautiful!", page.findViewById<TextView>(R.id.screens_b_comment).text.toString())
    }

    @Test
    fun aUserWithoutNotificationsSeesTheEmptyView() {
        // u2 has no notifications, so start returns once the empty view is visible.
        val activity = start("u2")
        assertEquals(0, activity.findViewById<RecyclerView>(R.id.screens_b_notification_list).adapter!!.itemCount)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.screens_b_notification_empty).visibility)
    }
}
