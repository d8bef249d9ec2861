/*
 * Gives the audience tab pager adapter a rank-tab name within this package.
 */
package lover.heart.date.sweet.sweetdate.profile.ui.rank

import com.brasabex.video.live.audience.AudienceListTabFragmentPagerAdapter

typealias RankTabFragmentPagerAdapter = AudienceListTabFragmentPagerAdapter
