// Stands in for the device's screen-capture grant: the IMediaProjection binder that the system's
// consent screen (MediaProjectionManager.createScreenCaptureIntent) returns in its result data and
// that MediaProjectionManager.getMediaProjection turns into a MediaProjection. Robolectric has no
// media projection service to hand one out.
package device

import android.content.Intent
import android.media.projection.IMediaProjection
import android.media.projection.IMediaProjectionCallback
import android.os.Binder
import android.os.Bundle

class ScreenCaptureGrant : Binder(), IMediaProjection {
    /** True from the projection's start until its stop. */
    var active = false
        private set

    init {
        attachInterface(this, IMediaProjection::class.java.name)
    }

    /** The consent screen's result data, carrying this grant. */
    fun resultData(): Intent =
        Intent().putExtras(Bundle().apply { putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", this@ScreenCaptureGrant) })

    override fun asBinder() = this
    override fun start(callback: IMediaProjectionCallback?) { active = true }
    override fun stop() { active = false }
    override fun canProjectAudio() = false
    override fun canProjectVideo() = true
    override fun canProjectSecureVideo() = false
    override fun applyVirtualDisplayFlags(flags: Int) = flags
    override fun registerCallback(callback: IMediaProjectionCallback?) {}
    override fun unregisterCallback(callback: IMediaProjectionCallback?) {}
    override fun getLaunchCookie(): android.app.ActivityOptions.LaunchCookie? = null
    override fun getTaskId() = -1
    override fun setLaunchCookie(cookie: android.app.ActivityOptions.LaunchCookie?) {}
    override fun setTaskId(taskId: Int) {}
    override fun isValid() = active
    override fun notifyVirtualDisplayCreated(displayId: Int) {}
}
