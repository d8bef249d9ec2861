// Stand-in for GSYVideoPlayer's GSYVideoType: the global show type the players lay their video out by.
package com.shuyu.gsyvideoplayer.utils

object GSYVideoType {
    /** The video keeps its aspect ratio, centred in the player. */
    const val SCREEN_TYPE_DEFAULT = 0

    private var showType = SCREEN_TYPE_DEFAULT

    fun setShowType(type: Int) { showType = type }

    fun getShowType() = showType
}
