/*
 * Shows a bottom sheet that lists the viewers of a live room and, outside audience rooms, a
 * fans-rank tab. The companion's create packs the EnterLive and two type strings into arguments,
 * and getIntentData reads the same keys back from the bundle it is given. initView then builds
 * tabList and list in step, one tab title per fragment, before initTab wires a ViewPager2 to a
 * MagicIndicator and picks the opening page. onStart keeps the sheet fully expanded, and a bus
 * event tagged ClOSE_AUDIENCE_DISALOG dismisses it.
 */
package com.example.other.audience

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.example.config.DensityUtil
import com.example.config.clickWithTrigger
import com.example.config.config.RoomDefaults
import com.example.config.config.RoomTabType
import com.example.config.dialog.BaseBottomSheetDialog
import com.example.config.model.liveroom.EnterLive
import com.example.config.view.titles.ScaleTransitionPagerTitleView
import com.example.other.R
import com.example.other.rank.LiveUserRankTabFragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import com.brasabex.video.live.audience.AudienceListFragment
import com.brasabex.video.live.audience.AudienceListTabFragmentPagerAdapter
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class AudienceListBottomSheetDialog() : BaseBottomSheetDialog() {



    companion object {

        @JvmStatic
        fun newInstance(
            item : EnterLive,
            roomType : String,
            tabType : String
        ) = create(
            item,
            roomType,
            tabType
        )

        const val ARG_PARAMS = "ARG_PARAMS"
        const val ARG_ROOM_TYPE = "ARG_ROOM_TYPE"
        const val ARG_TAB_TYPE = "ARG_TAB_TYPE"


        /**
         * The room and tab strings go in as given, with no check that they match a known
         * RoomDefaults or RoomTabType value.
         */
        fun create(
            item : EnterLive,
            roomType : String,
            tabType : String
        ) =
            AudienceListBottomSheetDialog().apply {
                arguments = Bundle().apply {
                    putSerializable(ARG_PARAMS, item)
                    putString(ARG_ROOM_TYPE, roomType)
                    putString(ARG_TAB_TYPE, tabType)
                }
            }
    }


    /**
     * The item stays null until getIntentData finds one, and initView does nothing with a null
     * item.
     */
    var item : EnterLive? = null
    /**
     * This list runs parallel to list: tabList[i] is the title of the page list[i].
     */
    val tabList = mutableListOf<String>()
    var roomType : String = RoomDefaults.singleRoom
    var list = mutableListOf<Fragment>()
    var tabType :String = RoomTabType.audience
    private var sheetCallbackAdded = false
    /**
     * The message text is ignored; any event with this tag dismisses the dialog.
     */
    @Subscribe(tags = [Tag("ClOSE_AUDIENCE_DISALOG")], thread = EventThread.MAIN_THREAD)
    fun close(mg: String) {
        this.dismiss()
    }

    /**
     * A null bundle keeps the defaults: singleRoom, the audience tab and a null item. A bundle
     * without ARG_PARAMS makes the non-null cast throw.
     */
    override fun getIntentData(savedInstanceState: Bundle?) {
        savedInstanceState?.let {
             item = it.getSerializable(ARG_PARAMS) as EnterLive
            roomType = it.getString(ARG_ROOM_TYPE) ?: RoomDefaults.singleRoom
            tabType = it.getString(ARG_TAB_TYPE) ?: RoomTabType.audience
        }

    }

    override fun getResLayoutId(): Int {
        return  R.layout.audience_list_dialog_layout
    }

    /**
     * This must run after the view exists and after list and tabList are filled, because the pager
     * adapter and the navigator both read them.
     */
    fun initTab() {
        requireView().findViewById<ViewPager2>(R.id.audience_pager)?.adapter =
            AudienceListTabFragmentPagerAdapter(list,childFragmentManager, lifecycle)
        val pager = requireView().findViewById<ViewPager2>(R.id.audience_pager)
        // With at most two pages, a limit of 2 keeps both fragments alive while the user switches
        // tabs.
        pager?.setOffscreenPageLimit(2)
        val commonNavigator = CommonNavigator(context)
        commonNavigator.rightPadding = DensityUtil.dp2px(40f)
        val pxPadding = DensityUtil.dp2px(5f)
        requireView().findViewById<MagicIndicator>(R.id.audience_indicator).setPadding(
            pxPadding,
            pxPadding,
            pxPadding,
            pxPadding
        )

        // The title count and titles come from tabList, so it has to stay the same length as list
        // or indexes will not match pages.
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return tabList.size
            }

            override fun getIndicator(context: Context): IPagerIndicator? {
                val indicator = LinePagerIndicator(context)
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.lineHeight = UIUtil.dip2px(context, 3.0).toFloat()
                indicator.lineWidth = UIUtil.dip2px(context, 20.0).toFloat()
                indicator.roundRadius = UIUtil.dip2px(context, 3.0).toFloat()
                indicator.startInterpolator = AccelerateInterpolator()
                indicator.endInterpolator = DecelerateInterpolator(2.0f)
                indicator.setColors(ContextCompat.getColor(activity!!, R.color.ranking_tab_selected_text))
                return indicator
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView = ScaleTransitionPagerTitleView(context)
                simplePagerTitleView.text = tabList[index]
                simplePagerTitleView.normalColor = Color.parseColor("#FF999999")
                simplePagerTitleView.selectedColor = Color.WHITE
                simplePagerTitleView.textSize = 18f
                // A title tap only moves the pager; the indicator then follows through the page
                // callback registered below.
                simplePagerTitleView.clickWithTrigger {
                    requireView().findViewById<ViewPager2>(R.id.audience_pager)?.setCurrentItem(index)
                }
                return simplePagerTitleView
            }
        }
        requireView().findViewById<MagicIndicator>(R.id.audience_indicator)?.setNavigator(commonNavigator)


        // ViewPager2 is not linked to MagicIndicator directly, so each scroll, state and selection
        // event is forwarded by hand to keep the line and the title scaling in step with swipes.
        requireView().findViewById<ViewPager2>(R.id.audience_pager)?.registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                requireView().findViewById<MagicIndicator>(R.id.audience_indicator)?.apply {
                    this.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
                requireView().findViewById<MagicIndicator>(R.id.audience_indicator)?.apply {
                    this.onPageScrollStateChanged(state);
                }
            }

            override fun onPageSelected(position: Int) {
                requireView().findViewById<MagicIndicator>(R.id.audience_indicator)?.apply {
                    this.onPageSelected(position);
                }
            }
        });


        // The rank tab is page 1. In an audience room there is only one page, and ViewPager2
        // clamps the index, so the sheet stays on page 0.
        if(tabType == RoomTabType.rank){
            requireView().findViewById<ViewPager2>(R.id.audience_pager)?.setCurrentItem(1)
        }else{
            requireView().findViewById<ViewPager2>(R.id.audience_pager)?.setCurrentItem(0)
        }

    }

    /**
     * When roomType is RoomDefaults.audience there is one tab, "All Users". Any other room gets
     * two tabs: viewers, and the streamer's rank.
     */
    override fun initView() {
        item?.let {
            // The lists are cleared first, so running initView again does not add duplicate tabs
            // or fragments.
            tabList.clear()
            list.clear()
            if(roomType == RoomDefaults.audience){
                tabList.add("All Users")
               // When roomInfo is null, Kotlin's toString passes the text "null" as the room id.
               list.add( AudienceListFragment.newInstance(it,"",it.roomInfo?.roomId.toString(), roomType))
            }else{
                tabList.add("Viewers")
                tabList.add("Fans rank")
                list.add( AudienceListFragment.newInstance(it,"",it.roomInfo?.roomId.toString(), roomType))
                // When there is no streamer udid, an empty string is passed to the rank fragment.
                list.add( LiveUserRankTabFragment.newInstance(item?.streamerInfo?.udid.orEmpty()))
            }

        }

        initTab()
    }

    override fun onStart() {
        super.onStart()
        // The sheet is expanded on every start, including returns from the background, not only on
        // first show.
        getMBehavior().state  = BottomSheetBehavior.STATE_EXPANDED
        // Added once: onStart runs again each time the app returns while the sheet is open.
        if (!sheetCallbackAdded) getMBehavior().addBottomSheetCallback(object :
            BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, state: Int) {

                // Keep the sheet expanded when the user tries to drag it
                when (state) {
                    // Any other state passes through unchanged; only the start of a drag is
                    // snapped back.
                    BottomSheetBehavior.STATE_DRAGGING -> {
                        getMBehavior().state = BottomSheetBehavior.STATE_EXPANDED
                    }
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {


            }

        })
        sheetCallbackAdded = true

    }

    /**
     * Returning true opts this dialog into the bus handling that the close subscriber needs.
     */
    override fun setEnableBus(): Boolean {
       return true
    }
}
