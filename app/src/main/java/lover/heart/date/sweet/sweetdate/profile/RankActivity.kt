/*
 * Shows a ranking screen with two pages, received and sent, in a ViewPager2 under a MagicIndicator
 * title strip. onCreate inflates the layout, sizes the status bar placeholder, then runs initView.
 * initView wires the back button, builds the pager and tabs, and starts loading the background
 * bitmap. Tapping a title moves the pager through setCurrentItem, and swiping moves the indicator
 * through RankPageChangeListener, so the two stay in step. tabList and the fixed view ids are the
 * only state the pieces share.
 */
package lover.heart.date.sweet.sweetdate.profile

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.example.config.ImageLoader
import com.example.config.ScreenUtil
import com.example.config.onSingleClick
import com.example.config.base.BaseActivity
import com.example.config.view.titles.ScaleTransitionPagerTitleView
import lover.heart.date.sweet.sweetdate.R
import lover.heart.date.sweet.sweetdate.profile.ui.rank.RankTabFragment
import lover.heart.date.sweet.sweetdate.profile.ui.rank.RankTabFragmentPagerAdapter
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

/**
 * 排行榜界面展示，
 *
 * 1 收到的，
 * 2 打赏的，
 * */
class RankActivity : BaseActivity() {
    /**
     * Titles are indexed by tab position. Their order must match the received and sent fragments
     * given to the adapter in initTab.
     */
    val tabList = listOf<String>("Charming Girl", "Handsome Richer")
    /**
     * Gives the status_bar placeholder full width and the height reported by ScreenUtil, so the
     * rank content starts below the system bar. It reads and writes the view's existing layout
     * params, so it only works after setContentView has inflated the layout.
     */
    fun initStatusBar() {
        val params: ViewGroup.LayoutParams = findViewById<View>(R.id.status_bar).layoutParams
        params.apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ScreenUtil.statusBarHeight()
        }
        findViewById<View>(R.id.status_bar).setLayoutParams(params)
    }

    /**
     * The order matters: setContentView must come first, because both init calls look views up by
     * id in the inflated layout.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rank)
        initStatusBar()
        initView()
    }

    /**
     * Forwards ViewPager2 scroll and selection to the MagicIndicator so the line and titles follow
     * swipes. onPageScrollStateChanged is not forwarded.
     */
    inner class RankPageChangeListener : ViewPager2.OnPageChangeCallback {
        /**
         * The constructor always sets this, so the safe calls below always forward.
         */
        private var tab: MagicIndicator? = null

        constructor(tab: MagicIndicator) {
            this.tab = tab
        }

        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
            tab?.onPageScrolled(
                position,
                positionOffset,
                positionOffsetPixels
            )
        }

        override fun onPageSelected(position: Int) {
            tab?.onPageSelected(position)
        }
    }

    /**
     * rank_pager and rank_tab are used here without null checks. This must run after
     * setContentView, with a layout that contains both views.
     */
    fun initTab() {
        val rankPager = findViewById<ViewPager2>(R.id.rank_pager)
        // Page 0 is received and page 1 is sent. This order pairs with tabList.
        val adapter =
            RankTabFragmentPagerAdapter(
                listOf(
                    RankTabFragment.newInstance("received"),
                    RankTabFragment.newInstance("sent")
                ),
                supportFragmentManager, lifecycle
            )
        // The adapter gets the activity's fragment manager and lifecycle, so its two fragments
        // belong to this activity.
        rankPager.setAdapter(adapter)
        val magicIndicator =
            findViewById<MagicIndicator>(R.id.rank_tab)
        val commonNavigator = CommonNavigator(this)
        commonNavigator.setAdapter(object : CommonNavigatorAdapter() {
            // The title count comes from tabList.size. It must equal the two adapter pages, or a
            // title would point at no page.
            override fun getCount(): Int {
                return tabList.size
            }

            // Builds a fixed-width white line with rounded ends. Its start and end move with
            // different interpolators while scrolling.
            override fun getIndicator(context: Context): IPagerIndicator {
                val linePagerIndicator = LinePagerIndicator(context)
                // In this mode the line keeps the fixed 20dp width set below and does not stretch
                // to the title width.
                linePagerIndicator.setMode(LinePagerIndicator.MODE_EXACTLY)
                // The same 5dp value sets both the line's offset and its thickness, with 3dp
                // corner rounding.
                linePagerIndicator.setYOffset(UIUtil.dip2px(context, 5.0).toFloat())
                linePagerIndicator.setLineHeight(UIUtil.dip2px(context, 5.0).toFloat())
                linePagerIndicator.setLineWidth(UIUtil.dip2px(context, 20.0).toFloat())
                linePagerIndicator.setRoundRadius(UIUtil.dip2px(context, 3.0).toFloat())
                linePagerIndicator.setStartInterpolator(AccelerateInterpolator())
                linePagerIndicator.setEndInterpolator(DecelerateInterpolator(2.0f))
                linePagerIndicator.setColors(Color.WHITE)
                return linePagerIndicator
            }

            // i indexes tabList. Tapping a title smooth-scrolls the pager to page i.
            override fun getTitleView(context: Context, i: Int): IPagerTitleView {
                val scaleTransitionPagerTitleView =
                    ScaleTransitionPagerTitleView(context)
                scaleTransitionPagerTitleView.setText(tabList[i])
                // Normal and selected colors are both white, so a selected tab shows no color
                // change.
                scaleTransitionPagerTitleView.setNormalColor(Color.WHITE)
                scaleTransitionPagerTitleView.setSelectedColor(Color.WHITE)
                scaleTransitionPagerTitleView.setTextSize(20f)
                // The pager is looked up again at click time. If it is absent, the tap does
                // nothing.
                scaleTransitionPagerTitleView.onSingleClick {
                    findViewById<ViewPager2>(R.id.rank_pager)
                        ?.run {
                            setCurrentItem(i, true)
                        }
                }
                return scaleTransitionPagerTitleView
            }
        })
        // Binds the navigator, with its adapter already set, to the indicator view. Titles and the
        // line come from the adapter above.
        magicIndicator.setNavigator(commonNavigator)
        findViewById<ViewPager2>(R.id.rank_pager)
            ?.run {
                // Without this callback, swipes would change pages while the indicator stayed on
                // the old title. The click handler only syncs in the other direction, from title
                // to pager.
                registerOnPageChangeCallback(RankPageChangeListener(magicIndicator))
            }
    }

    fun initView() {
        findViewById<ImageView>(R.id.back)
            ?.run {
                onSingleClick {
                    finish()
                }
            }
        // Tabs are set up before the background starts loading. The bitmap is applied later, when
        // the target receives it.
        initTab()
        // The background is a local drawable requested as a Bitmap. The target holds no view
        // reference, so the view is found only when the bitmap arrives.
        ImageLoader.with(this)
            .asBitmap()
            .load(R.drawable.icon_rank_bg)
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    // If the layout has no background view, the loaded bitmap is dropped and
                    // nothing else happens.
                    findViewById<ImageView>(R.id.background)
                        ?.let {
                            it.setImageBitmap(resource)
                        }
                }

            })
    }
}
