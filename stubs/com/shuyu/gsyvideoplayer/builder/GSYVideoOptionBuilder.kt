// Stand-in for GSYVideoPlayer's GSYVideoOptionBuilder. The url, looping and touch controls reach
// the stand-in player; the other options belong to player features the stand-in does not have
// (cache, rotation, full screen, wifi tip, thumbnails, audio-focus handling) and are taken and ignored.
package com.shuyu.gsyvideoplayer.builder

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

class GSYVideoOptionBuilder {
    private var url: String? = null
    private var looping = false
    private var touchWidget = true

    fun setUrl(url: String?) = apply { this.url = url }
    fun setLooping(looping: Boolean) = apply { this.looping = looping }
    fun setIsTouchWiget(isTouchWiget: Boolean) = apply { touchWidget = isTouchWiget }
    fun setCacheWithPlay(cacheWithPlay: Boolean) = this
    fun setRotateViewAuto(rotateViewAuto: Boolean) = this
    fun setLockLand(lockLand: Boolean) = this
    fun setPlayTag(playTag: String) = this
    fun setShowFullAnimation(showFullAnimation: Boolean) = this
    fun setNeedShowWifiTip(needShowWifiTip: Boolean) = this
    fun setNeedLockFull(needLockFull: Boolean) = this
    fun setThumbPlay(thumbPlay: Boolean) = this
    fun setReleaseWhenLossAudio(releaseWhenLossAudio: Boolean) = this

    fun build(player: StandardGSYVideoPlayer) = player.setUp(url, looping, touchWidget)
}
