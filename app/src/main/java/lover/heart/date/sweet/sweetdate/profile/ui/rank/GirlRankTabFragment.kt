/*
 * Builds a tabbed ranking screen for one girl, with one GirlReceiveRankFragment page per rank type
 * in a ViewPager2 and a MagicIndicator tab strip above it. The Girl is stored serialized in the
 * arguments bundle by newFragment and read back in initView, which then calls initMagicIndicator
 * to build the rank types, titles and pages. Pager and tab strip stay in step both ways: a tapped
 * title sets the pager item, and pager callbacks move the indicator. Last, the tab matching the
 * girl's rankUserType is opened.
 */
package lover.heart.date.sweet.sweetdate.profile.ui.rank

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.example.config.CommonConfig
import com.example.config.base.fragment.BaseJavisFragment
import com.example.config.debounceClick
import com.example.config.model.Girl
import com.videochat.dateu.online.R
import me.jessyan.autosize.utils.AutoSizeUtils
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView

class GirlRankTabFragment : BaseJavisFragment() {


    companion object { // 伴生对象-singleton
        private const val GIRL  = "girl"
        private const val GIRL_UDID = "girl_udid"

        fun girlExtraKey() = GIRL

        @JvmStatic
        fun newInstance(girl: Girl?) = newFragment(girl)

        fun newFragment(girl: Girl?): GirlRankTabFragment {
            val f = GirlRankTabFragment()
            val bundle = Bundle().apply {
                putSerializable(girlExtraKey(), girl)
            }
            f.arguments = bundle
            return f
        }
    }

    /**
     * Read from the arguments in initView; if none was passed it stays null, and null is handed to
     * every page.
     */
    var girl: Girl? = null

    /**
     * Rank type keys in tab order; after initMagicIndicator, the same indices line up with titles
     * and fragments.
     */
    val rankList: MutableList<String> = mutableListOf("dailyRank", "weeklyRank")
    var titles: MutableList<String> = mutableListOf("Daily Rank", "Weekly Rank")
    var fragments: MutableList<Fragment> = ArrayList()

    private fun initMagicIndicator() {
        val config = CommonConfig.getInstance().getRankTypes()
        // An empty config keeps the current list, so without config the tabs are dailyRank and
        // weeklyRank.
        if (config.isNotEmpty()) {
            rankList.clear()
            rankList.addAll(config)
        }

        // Both lists are rebuilt from scratch so they match rankList in length, which the
        // navigator count and the pager adapter rely on.
        this@GirlRankTabFragment.titles.clear()
        this@GirlRankTabFragment.fragments.clear()
        for (rankType in rankList) {
            // Known keys map to localized titles; any other key, e.g. "monthlyRank", is shown as
            // its raw text.
            when (rankType) {
                "dailyRank" -> {
                    titles.add(resources.getString(R.string.girlRankTabFragment_title1))
                }
                "weeklyRank" -> {
                    titles.add(resources.getString(R.string.girlRankTabFragment_title2))
                }
                "allRank" -> {
                    titles.add(resources.getString(R.string.girlRankTabFragment_title3))
                }
                else -> titles.add(rankType)
            }
            fragments.add(
                GirlReceiveRankFragment.newInstance(
                    girl,
                    rankType
                )
            )
        }

        // Keeps up to three pages on each side of the current one alive, so with two or three tabs
        // no page is recreated while swiping.
        requireView().findViewById<ViewPager2>(R.id.pager).offscreenPageLimit = 3
        requireView().findViewById<ViewPager2>(R.id.pager).adapter = RankTabPageAdapter(
            fragments,
            childFragmentManager, lifecycle
        )

        requireView().findViewById<MagicIndicator>(R.id.rank_tab)
            .setBackgroundResource(R.drawable.round_indicator_bg)
        val commonNavigator = CommonNavigator(context)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return titles.size
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                return LinePagerIndicator(context).apply {
                    // The bar is 45dp tall and its corner radius is half that height, so it is
                    // fully rounded; e.g. 90 px high gives a 45 px radius.
                    val indicatorHeight = AutoSizeUtils.dp2px(this@GirlRankTabFragment.context, 45f)
                    lineHeight = indicatorHeight.toFloat()
                    roundRadius = (indicatorHeight / 2).toFloat()
                    setColors(Color.parseColor("#FF7F35E8"))
                }
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val title = ClipPagerTitleView(context).apply {
                    setPadding(
                        AutoSizeUtils.dp2px(this@GirlRankTabFragment.context, 20f),
                        0,
                        AutoSizeUtils.dp2px(this@GirlRankTabFragment.context, 20f),
                        0
                    )
                    text = titles[index]
                    setTextColor(Color.WHITE)
                    setClipColor(Color.WHITE)
                }
                // A tap only moves the pager; the indicator then follows through the page change
                // callback registered below.
                title.debounceClick {
                    requireView().findViewById<ViewPager2>(R.id.pager)?.currentItem = index
                }

                return title
            }

        }

        requireView().findViewById<MagicIndicator>(R.id.rank_tab).navigator = commonNavigator


        // Every pager event is forwarded to the tab strip, so the indicator slides with swipes and
        // not only with taps.
        requireView().findViewById<ViewPager2>(R.id.pager)
            ?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    requireView().findViewById<MagicIndicator>(R.id.rank_tab)?.onPageSelected(position)
                }

                override fun onPageScrollStateChanged(state: Int) {
                    requireView().findViewById<MagicIndicator>(R.id.rank_tab)?.onPageScrollStateChanged(state)
                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                    requireView().findViewById<MagicIndicator>(R.id.rank_tab)
                        ?.onPageScrolled(position, positionOffset, positionOffsetPixels)
                }

            })
        // With no rank type the first tab opens; otherwise the index of the matching key is
        // chosen, e.g. "weeklyRank" with the default list selects position 1. A type that matches
        // no key leaves the current item unchanged.
        if (girl?.rankUserType.isNullOrEmpty()) {
            requireView().findViewById<ViewPager2>(R.id.pager)?.currentItem = 0
        } else {
            for ((position, rankType) in rankList.withIndex()) {
                if (girl?.rankUserType == rankType) {
                    requireView().findViewById<ViewPager2>(R.id.pager)?.currentItem = position
                }
            }
        }
    }


    /**
     * Has to run once the view exists, because initMagicIndicator calls requireView;
     * onActivityCreated calls it after onCreateView has returned the layout.
     */
    fun initView() {
        // fetch data from the arguments
        girl = arguments?.getSerializable(GIRL) as Girl?
        initMagicIndicator()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_rank_tab_single, container, false)
    }
}
