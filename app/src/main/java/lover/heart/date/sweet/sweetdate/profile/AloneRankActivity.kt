/*
 * Shows the ranking tab screen on its own, full screen: on first creation it builds a
 * HomeRankTabFragment from AppConfig.homeRankParam() and swaps it into the container.
 */
package lover.heart.date.sweet.sweetdate.profile

import android.os.Bundle
import com.example.config.base.BaseActivity
import com.example.config.config.AppConfig
import com.videochat.dateu.online.R
import lover.heart.date.sweet.sweetdate.profile.ui.rank.HomeRankTabFragment

/**
 * 单独全屏显示排行榜
 * */
class AloneRankActivity : BaseActivity() {

    var homeRankTabFragment: HomeRankTabFragment?= null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.alone_rank_activity)
        // Only a fresh start adds the fragment; after recreation the field stays null and the
        // restored fragment is kept.
        if (savedInstanceState == null) {
            homeRankTabFragment= HomeRankTabFragment.newInstance(AppConfig.homeRankParam())
            homeRankTabFragment?.run {
                supportFragmentManager.beginTransaction()
                    .replace(R.id.container, this)
                    .commitNow()
            }

        }
    }
}
