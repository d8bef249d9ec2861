/*
 * Robolectric tests of ChargeRankActivity, a girl's rank pages with one tab per rank type, run
 * against a local backend. open puts the Girl into the intent under GirlRankTabFragment's extra
 * key and builds the activity. It then searches the child fragment managers of the activity's
 * fragments for a resumed GirlReceiveRankFragment whose rankModel has loaded. The page helpers
 * read podium names, list rows and visibility from that fragment's view. Started activities and
 * shown popups are read back through the application's shadow. Tests that swap RxJava handlers or
 * start a second backend restore them in finally blocks.
 */
package lover.heart.date.sweet.sweetdate.profile

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager2.widget.ViewPager2
import backend.BackendServer
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.config.CommonConfig
import com.example.config.config.AppConfig
import com.example.config.model.Girl
import com.example.other.author.AuthorDetailActivity
import com.example.other.play.PlayVideoNewActivity
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import lover.heart.date.sweet.sweetdate.R
import lover.heart.date.sweet.sweetdate.SEED_PATH
import lover.heart.date.sweet.sweetdate.profile.ui.rank.GirlRankTabFragment
import lover.heart.date.sweet.sweetdate.profile.ui.rank.GirlReceiveRankFragment
import lover.heart.date.sweet.sweetdate.profile.ui.rank.RankListAdapter
import lover.heart.date.sweet.sweetdate.screenshot
import lover.heart.date.sweet.sweetdate.startBackend
import lover.heart.date.sweet.sweetdate.waitUntil
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView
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
import java.io.File
import com.example.config.R as ConfigR

/** A girl's rank pages (ChargeRankActivity) on the backend replacement's rank entries. */
@RunWith(RobolectricTestRunner::class)
class ChargeRankActivityTest {
    private lateinit var server: BackendServer
    /**
     * A getter, so every use reads the current test's application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        // Each test gets its own backend, stopped again in stop.
        server = startBackend()
    }

    @After
    fun stop() = server.stop()

    /**
     * Only the udid and rank type are set; the rank type decides which tab the screen opens on.
     */
    private fun girl(udid: String, rankType: String) = Girl(false).apply { this.udid = udid; rankUserType = rankType }

    /** What a previous start leaves: the server's rank types, loaded once. */
    private fun loadRankTypes() = waitUntil { CommonConfig.getInstance().getRankTypes().isNotEmpty() }

    /**
     * Returns the activity together with the page that is both resumed and loaded, so helpers
     * never read a page that has no data yet.
     */
    private fun open(girl: Girl): Pair<ChargeRankActivity, GirlReceiveRankFragment> {
        val intent = Intent(app, ChargeRankActivity::class.java).putExtra(GirlRankTabFragment.girlExtraKey(), girl)
        val activity = Robolectric.buildActivity(ChargeRankActivity::class.java, intent).setup().get()
        lateinit var page: GirlReceiveRankFragment
        // The lambda stores the match in page as a side effect; page is set once waitUntil
        // returns.
        waitUntil {
            activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
                .filterIsInstance<GirlReceiveRankFragment>().firstOrNull { it.isResumed && it.rankModel != null }
                ?.also { page = it } != null
        }
        return activity to page
    }

    private fun GirlReceiveRankFragment.text(id: Int) = requireView().findViewById<TextView>(id).text.toString()
    /**
     * The safe call makes a missing view count as not visible.
     */
    private fun GirlReceiveRankFragment.visible(id: Int) = requireView().findViewById<View>(id)?.visibility == View.VISIBLE
    private fun GirlReceiveRankFragment.rows() = requireView().findViewById<RecyclerView>(R.id.rank_list)
    /**
     * Each call takes the next started intent off the shadow's queue and returns null when nothing
     * was started.
     */
    private fun next() = shadowOf(app).nextStartedActivity

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun opensOnTheTabOfTheGirlsRankTypeWithoutRulesButton() {
        // The rank types are loaded before opening, so the tab titles exist when the screen is
        // built.
        loadRankTypes()
        val (activity, page) = open(girl("g1", "allRank"))
        // The title views sit at child 1 of the navigator's first child.
        val titles = (activity.findViewById<MagicIndicator>(R.id.rank_tab).navigator!!.getChildAt(0) as ViewGroup).getChildAt(1) as ViewGroup
        assertEquals(listOf("Daily", "Weekly", "All time"), (0 until titles.childCount).map { (titles.getChildAt(it) as ClipPagerTitleView).text })
        // "allRank" is the third of the three tabs, so the pager opens at index 2.
        assertEquals(2, activity.findViewById<ViewPager2>(R.id.pager).currentItem)
        assertEquals("allRank", page.rankType)
        assertEquals(listOf("Leo", "20000", "Jack", "Tom"), listOf(R.id.one_name, R.id.one_heart_num, R.id.two_name, R.id.three_name).map { page.text(it) })
        // The first list row, at rank four, is the signed-in user's own entry.
        assertEquals("Me", page.rows().getChildAt(0).findViewById<TextView>(R.id.nick_name).text)
        assertTrue(!page.visible(R.id.rules))
        screenshot(activity, "charge_rank")
    }

    @Test
    fun podiumHoldsTheFirstThreeAndTheListStartsAtRankFour() {
        val (_, page) = open(girl("g1", "dailyRank"))
        // The podium takes the first three entries of the daily rank.
        assertEquals(listOf("Jack", "Leo", "Tom"), listOf(page.text(R.id.one_name), page.text(R.id.two_name), page.text(R.id.three_name)))
        val rows = page.rows()
        // Joins each laid-out row's rank number, nick name and like count with spaces, for example
        // "4 Max 150".
        fun shown() = (0 until rows.childCount).map { i ->
            val row = rows.getChildAt(i)
            listOf(R.id.rank_position, R.id.nick_name, R.id.like_num).joinToString(" ") { row.findViewById<TextView>(it).text }
        }
        // List positions start at 4 because the first three entries are on the podium.
        assertEquals(listOf("4 Max 150", "5 Sam 90", "6 Ray 60"), shown())
        assertTrue(!page.visible(R.id.empty_layout))
        // A row that showed a girl's status shows none once a man's entry is bound to it.
        val adapter = rows.adapter as RankListAdapter
        val holder = rows.findViewHolderForAdapterPosition(0) as BaseViewHolder
        val max = adapter.data[0]
        adapter.data[0] = max.copy(gender = "female", girlOnlineStatus = "Living")
        // Binding a female entry with a live status first, then the man's entry again, checks that
        // a bind resets the status view instead of keeping it from the earlier bind.
        adapter.onBindViewHolder(holder, 0)
        // The original entry is put back so that the later order checks compare real data.
        adapter.data[0] = max
        adapter.onBindViewHolder(holder, 0)
        assertEquals(View.GONE, holder.getView<View>(R.id.status_layout).visibility)
        // Ray moves up to rank 4 on the backend; a pull shows the new order, numbered from 4 again.
        val seed = File.createTempFile("seed", ".json").apply { deleteOnExit() }
        // The seed is copied with u6's charmValue raised from 60 to 160; if that exact text were
        // absent, replace would change nothing and the order check below would fail.
        seed.writeText(File(SEED_PATH).readText().replace("\"u6\", \"charmValue\": 60", "\"u6\", \"charmValue\": 160"))
        val reordered = startBackend(seed.path)
        try {
            val refresh = page.requireView().findViewById<SwipeRefreshLayout>(R.id.rank_refresh)
            // Reads SwipeRefreshLayout's private mListener by reflection and calls onRefresh
            // directly, which is the same path a pull-down takes, without a touch gesture; this
            // depends on the library's field name.
            val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            (listener.get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
            // Calling the listener does not start the spinner by itself, so isRefreshing being
            // true shows that the page set it.
            assertTrue(refresh.isRefreshing)
            waitUntil { !refresh.isRefreshing }
            // The wait also covers animations, so the children are read in their final order.
            waitUntil { rows.adapter!!.itemCount == 3 && rows.childCount == 3 && !rows.isAnimating }
            // With 160, Ray now outranks Max's 150 and takes position 4.
            assertEquals(listOf("4 Ray 160", "5 Max 150", "6 Sam 90"), shown())
        } finally {
            // Stopped in finally so that a failed assertion does not leave the second backend
            // running.
            reordered.stop()
        }
    }

    @Test
    fun aPageLoadsAgainAfterLosingItsViewWhileLoadingAndARecreatedScreenKeepsOnePage() {
        val (activity, page) = open(girl("g1", "dailyRank"))
        // The answer is fetched at once and waits on the main thread while the view goes.
        val failures = mutableListOf<Throwable>()
        // Collects RxJava errors that would otherwise be thrown, so a delivery to a page without a
        // view shows up as a failure here.
        RxJavaPlugins.setErrorHandler { failures += it }
        // The trampoline runs IO work at once on the calling thread, so the answer is already
        // waiting on the main looper when the view is detached.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        try {
            page.loadData()
            page.parentFragmentManager.beginTransaction().detach(page).commitNow()
            // Idling now delivers the answer after the view is gone.
            shadowOf(Looper.getMainLooper()).idle()
        } finally {
            // RxJavaPlugins handlers are global to the JVM, so they are reset even if a step
            // throws.
            RxJavaPlugins.reset()
        }
        assertEquals(emptyList<Throwable>(), failures)
        // Reattaching must load the page again, giving the three list rows.
        page.parentFragmentManager.beginTransaction().attach(page).commitNow()
        waitUntil { page.rows().adapter!!.itemCount == 3 }
        // A recreated screen keeps its one rank fragment.
        val recreated = Robolectric.buildActivity(ChargeRankActivity::class.java, activity.intent).setup().recreate().get()
        assertEquals(1, recreated.supportFragmentManager.fragments.filterIsInstance<GirlRankTabFragment>().size)
    }

    @Test
    fun emptyRankShowsTheEmptyViewAndTheRulesOfItsType() {
        // The weekly rank of g3 has no entries, so the podium is hidden as well.
        val (activity, page) = open(girl("g3", "weeklyRank"))
        assertTrue(page.visible(R.id.empty_layout))
        assertTrue(!page.visible(R.id.top_one))
        // A tap on the empty view offers a call with the girl.
        page.requireView().findViewById<View>(R.id.empty_layout).performClick()
        // latestPopupWindow is the last popup shown anywhere in the application; the call popup is
        // recognised by its call button.
        val call = shadowOf(app).latestPopupWindow
        assertTrue(call.isShowing && call.contentView.findViewById<View>(ConfigR.id.vip_call_popup_call) != null)
        assertEquals(0, page.rows().adapter!!.itemCount)
        assertTrue(page.visible(R.id.rules))
        page.requireView().findViewById<View>(R.id.rules).performClick()
        val popup = shadowOf(app).latestPopupWindow
        assertTrue(popup.isShowing)
        // The rules text is compared exactly, including the trailing newline.
        assertEquals("The weekly rank counts the charm sent since Monday.\nIt restarts every Monday at 00:00 UTC.\n",
            popup.contentView.findViewById<TextView>(R.id.content).text.toString())
    }

    @Test
    fun rowsOpenTheProfileOfChatGirlsAndRealUsersOnly() {
        val (_, girls) = open(Girl(false).apply { udid = ""; rankUserType = "weeklyRank" })
        assertEquals("Eva", girls.text(R.id.three_name))
        girls.requireView().findViewById<View>(R.id.top_three).performClick()
        // A tap on the third place starts no activity.
        assertNull(next())
        girls.requireView().findViewById<View>(R.id.top_one).performClick()
        val girl = next()
        assertEquals(AuthorDetailActivity::class.java.name, girl.component!!.className)
        // A chat girl's profile is opened with her udid, nickname and user type as extras.
        assertEquals(listOf("g1", "Alice", "chatGirl"), listOf("udid", "nickname", "user_type").map { girl.getStringExtra(it) })
        val profile = Robolectric.buildActivity(AuthorDetailActivity::class.java, girl).setup().get()
        assertEquals("Alice", profile.findViewById<TextView>(com.example.other.R.id.screens_a_author_name).text)

        val (_, users) = open(girl("g1", "dailyRank"))
        // A real user's row passes device_id and the "real" type, and no udid.
        users.rows().getChildAt(0).performClick()
        val user = next()
        assertEquals(AuthorDetailActivity::class.java.name, user.component!!.className)
        assertEquals(listOf("1004", "real", null), listOf("device_id", "user_type", "udid").map { user.getStringExtra(it) })
    }

    @Test
    fun videoCallGoesThroughTheCallPopupOnceInItsInterval() {
        // The Girl comes from AppConfig.homeRankParam(); its page shows Alice first.
        val (activity, page) = open(AppConfig.homeRankParam())
        assertEquals("Alice", page.text(R.id.one_name))
        page.requireView().findViewById<View>(R.id.one_video_call).performClick()
        val popup = shadowOf(app).latestPopupWindow
        assertTrue(popup.isShowing)
        popup.contentView.findViewById<View>(ConfigR.id.vip_call_popup_call).performClick()
        val call = next()
        assertEquals(PlayVideoNewActivity::class.java.name, call.component!!.className)
        assertEquals(listOf("rank_page", "female", "chatGirl", "g1", "g1", "rank_page"),
            listOf("from_page", "gender", "type", "author_id", "udid", "source").map { call.getStringExtra(it) })
        // The call is started with position -1 and auto_call set.
        assertEquals(-1, call.getIntExtra("position", 0))
        assertTrue(call.getBooleanExtra("auto_call", false))
        val video = Robolectric.buildActivity(PlayVideoNewActivity::class.java, call).setup().get()
        assertEquals("Alice", video.findViewById<TextView>(com.example.other.R.id.screens_a_play_name).text)

        // Within the popup interval a call goes straight to the video page.
        page.requireView().findViewById<View>(R.id.two_video_call).performClick()
        // Within the interval no new popup is shown: the latest popup is still the first one, now
        // closed, and the call starts directly.
        assertTrue(!popup.isShowing && shadowOf(app).latestPopupWindow === popup)
        assertEquals("g4", next().getStringExtra("udid"))

        // Once the interval has passed the popup comes again; its VIP choice opens the VIP popup.
        CommonConfig.getInstance().setLastCallPopupTime(0)
        page.requireView().findViewById<View>(R.id.three_video_call).performClick()
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(ConfigR.id.vip_call_popup_vip).performClick()
        assertTrue(page.buyEasyVipPopup!!.getPopupWindow().isShowing)
        // The VIP choice opens the VIP popup and starts no activity.
        assertNull(next())
    }
}
