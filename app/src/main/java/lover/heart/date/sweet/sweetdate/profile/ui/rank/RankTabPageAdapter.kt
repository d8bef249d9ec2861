package lover.heart.date.sweet.sweetdate.profile.ui.rank

import com.brasabex.video.live.audience.AudienceListTabFragmentPagerAdapter

/**
 * Pages a fixed list of fragments, as the audience tabs do.
 */
typealias RankTabPageAdapter = AudienceListTabFragmentPagerAdapter
