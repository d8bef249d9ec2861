package lover.heart.date.sweet.sweetdate.profile.ui.rank

/**
 * The home rank page is the same page as a girl's rank tabs.
 */
typealias HomeRankTabFragment = GirlRankTabFragment
