// Stand-in for GSYVideoPlayer's GSYSampleCallBack: the player's callbacks, all doing nothing unless overridden.
package com.shuyu.gsyvideoplayer.listener

open class GSYSampleCallBack {
    open fun onPlayError(url: String?, vararg objects: Any?) {}
}
