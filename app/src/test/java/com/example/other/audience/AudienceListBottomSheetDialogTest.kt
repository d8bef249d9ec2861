/*
 * Robolectric tests of AudienceListBottomSheetDialog against the local backend. show() hosts the
 * sheet for a fixed room (room_g1, streamer g1 "Alice") in a bare AppCompatActivity, with the room
 * type and tab type given. titles() reads the tab labels from the MagicIndicator's navigator.
 * rows() waits until a list with the given id, found in the sheet's child fragments or their
 * children, holds the expected number of rows. names() then reads each row's name_tv in child
 * order.
 */
package com.example.other.audience

import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import backend.BackendServer
import com.example.config.config.RoomDefaults
import com.example.config.config.RoomTabType
import com.example.config.model.liveroom.EnterLive
import com.example.config.model.liveroom.RoomInfo
import com.example.config.model.liveroom.UserInfo
import com.example.other.R
import com.example.other.dialog.LiveRoomProfileBottomSheetDialog
import lover.heart.date.sweet.sweetdate.startBackend
import lover.heart.date.sweet.sweetdate.waitUntil
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** The audience sheet of a live room: its viewers and, outside audience rooms, the streamer's fans rank. */
@RunWith(RobolectricTestRunner::class)
class AudienceListBottomSheetDialogTest {
    /**
     * JUnit creates a new instance for each test, so each test gets its own server, and stop()
     * ends it after the test.
     */
    private val server: BackendServer = startBackend()

    @After
    fun stop() = server.stop()

    private fun show(roomType: String, tabType: String): Pair<AppCompatActivity, AudienceListBottomSheetDialog> {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val live = EnterLive(RoomInfo("room_g1", "s1", "rtmp://s1"), UserInfo().apply { udid = "g1"; nickname = "Alice" })
        val sheet = AudienceListBottomSheetDialog.newInstance(live, roomType, tabType)
        sheet.show(activity.supportFragmentManager, "audience")
        // Runs the show transaction so the sheet's view exists before it is queried.
        ShadowLooper.idleMainLooper()
        return activity to sheet
    }

    private fun titles(sheet: AudienceListBottomSheetDialog): List<String> {
        // The title row is child 1 of the navigator's first child; each of its children is one tab
        // title.
        val row = (sheet.requireView().findViewById<MagicIndicator>(R.id.audience_indicator).navigator!!.getChildAt(0) as ViewGroup).getChildAt(1) as ViewGroup
        return (0 until row.childCount).map { (row.getChildAt(it) as SimplePagerTitleView).text.toString() }
    }

    private fun rows(sheet: AudienceListBottomSheetDialog, list: Int, count: Int): RecyclerView {
        lateinit var rows: RecyclerView
        // The lists fill asynchronously, so this waits for the exact row count instead of just the
        // list being present.
        waitUntil {
            sheet.childFragmentManager.fragments.flatMap { listOf(it) + it.childFragmentManager.fragments }
                .mapNotNull { it.view?.findViewById<RecyclerView>(list) }.firstOrNull { it.childCount == count }?.also { rows = it } != null
        }
        return rows
    }

    private fun names(rows: RecyclerView) = (0 until rows.childCount).map { rows.getChildAt(it).findViewById<TextView>(R.id.name_tv).text.toString() }

    @Test
    fun showsTheRoomsViewersAndTheStreamersFans() {
        val (activity, sheet) = show(RoomDefaults.singleRoom, RoomTabType.audience)
        assertEquals(listOf("Viewers", "Fans rank"), titles(sheet))
        assertEquals(listOf("Tom", "Leo", "Me"), names(rows(sheet, R.id.screens_a_audience_list, 3)))
        val pager = sheet.requireView().findViewById<ViewPager2>(R.id.audience_pager)
        // Page 1 is the fans rank, the second title.
        pager.currentItem = 1
        val fans = rows(sheet, R.id.rank_list, 4)
        assertEquals(listOf("Leo", "Jack", "Tom", "Me"), names(fans))
        // Tapping the second fan (Jack) closes the audience sheet and opens the profile card for
        // that user.
        fans.getChildAt(1).performClick()
        waitUntil { activity.supportFragmentManager.findFragmentByTag("audience") == null }
        val card = activity.supportFragmentManager.findFragmentByTag("LiveRoomProfileBottomSheetDialog") as LiveRoomProfileBottomSheetDialog
        assertEquals("Jack", card.requireView().findViewById<TextView>(R.id.screens_a_live_profile_name).text)
    }

    @Test
    fun audienceRoomsListOnlyTheViewersAndTheRankTabOpensOnTheFans() {
        val (_, audience) = show(RoomDefaults.audience, RoomTabType.audience)
        assertEquals(listOf("All Users"), titles(audience))
        // Dismissed first so that the sheet shown next is the only one tagged "audience".
        audience.dismiss()

        val (_, rank) = show(RoomDefaults.singleRoom, RoomTabType.rank)
        // A rank tab type opens the pager on index 1, the fans page, instead of the viewers.
        assertEquals(1, rank.requireView().findViewById<ViewPager2>(R.id.audience_pager).currentItem)
    }
}
