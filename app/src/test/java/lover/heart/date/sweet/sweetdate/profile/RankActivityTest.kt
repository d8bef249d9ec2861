/*
 * Robolectric tests of the ranks over all users: RankActivity, with a received page and a sent
 * page, and AloneRankActivity. names waits until a GirlReceiveRankFragment of the wanted rank type
 * has loaded its model. It then returns the three podium names followed by the names of the
 * laid-out list rows. The pager test checks the tab titles: the selected title is scaled to 1 and
 * the other to 0.75. A fake drag and a title tap move the pager, and the scales follow.
 */
package lover.heart.date.sweet.sweetdate.profile

import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import backend.BackendServer
import com.example.config.view.titles.ScaleTransitionPagerTitleView
import lover.heart.date.sweet.sweetdate.R
import lover.heart.date.sweet.sweetdate.profile.ui.rank.GirlReceiveRankFragment
import lover.heart.date.sweet.sweetdate.screenshot
import lover.heart.date.sweet.sweetdate.startBackend
import lover.heart.date.sweet.sweetdate.waitUntil
import net.lucode.hackware.magicindicator.MagicIndicator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The ranks over all users: RankActivity (received and sent) and the full-screen AloneRankActivity. */
@RunWith(RobolectricTestRunner::class)
class RankActivityTest {
    private val server: BackendServer = startBackend()

    @After
    fun stop() = server.stop()

    /** The podium and list names of the loaded page of [type]. */
    private fun names(activity: FragmentActivity, type: String): List<String> {
        lateinit var page: GirlReceiveRankFragment
        // Unlike ChargeRankActivityTest's open, the page need not be resumed; any page of the type
        // whose model has loaded will match.
        waitUntil {
            activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
                .filterIsInstance<GirlReceiveRankFragment>().firstOrNull { it.rankType == type && it.rankModel != null }
                ?.also { page = it } != null
        }
        val view = page.requireView()
        val rows = view.findViewById<RecyclerView>(R.id.rank_list)
        // The three podium names come first, then one name for each laid-out list row.
        return listOf(R.id.one_name, R.id.two_name, R.id.three_name).map { view.findViewById<TextView>(it).text.toString() } +
            (0 until rows.childCount).map { rows.getChildAt(it).findViewById<TextView>(R.id.nick_name).text.toString() }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun showsTheReceivedAndSentRanksUnderTitlesThatFollowThePager() {
        val activity = Robolectric.buildActivity(RankActivity::class.java).setup().get()
        val pager = activity.findViewById<ViewPager2>(R.id.rank_pager)
        val navigator = activity.findViewById<MagicIndicator>(R.id.rank_tab).navigator!!
        // The title views sit at child 1 of the navigator's first child.
        val titles = ((navigator.getChildAt(0) as ViewGroup).getChildAt(1) as ViewGroup).let { row ->
            (0 until row.childCount).map { row.getChildAt(it) as ScaleTransitionPagerTitleView }
        }
        assertEquals(listOf("Charming Girl", "Handsome Richer"), titles.map { it.text.toString() })
        assertEquals(listOf("Alice", "Bella", "Chloe", "Diana", "Eva"), names(activity, "received"))
        // The selected title is at scale 1 and the other at 0.75.
        assertEquals(listOf(1f, 0.75f), titles.map { it.scaleX })

        // A swipe to the left brings the sent page, and its title grows.
        pager.beginFakeDrag()
        // A negative offset of 0.8 of the pager width drags the content to the left, toward the
        // next page.
        pager.fakeDragBy(-pager.width * 0.8f)
        pager.endFakeDrag()
        // The check waits for the scroll to settle, so that the scales have reached their end
        // values.
        waitUntil { pager.currentItem == 1 && pager.scrollState == ViewPager2.SCROLL_STATE_IDLE }
        assertEquals(listOf(0.75f, 1f), titles.map { it.scaleX })
        // The sent page ranks by what was sent, so its order differs from the received page.
        assertEquals(listOf("Tom", "Leo", "Max", "Jack", "Me"), names(activity, "sent"))
        screenshot(activity, "rank_sent")

        // A title tap moves the pager.
        titles[0].performClick()
        // A title tap scrolls the pager back to the first page.
        waitUntil { pager.currentItem == 0 && pager.scrollState == ViewPager2.SCROLL_STATE_IDLE }
        assertEquals(listOf(1f, 0.75f), titles.map { it.scaleX })
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aloneRankRanksAllGirlsOnTheDailyTab() {
        // AloneRankActivity opens on its first tab, the daily rank.
        val activity = Robolectric.buildActivity(AloneRankActivity::class.java).setup().get()
        assertEquals(listOf("Alice", "Diana", "Bella", "Chloe", "Eva"), names(activity, "dailyRank"))
        assertEquals(0, activity.findViewById<ViewPager2>(R.id.pager).currentItem)
        screenshot(activity, "alone_rank")
    }
}
