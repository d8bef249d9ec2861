package lover.heart.date.sweet.sweetdate.profile.ui.rank

import android.widget.PopupWindow

/**
 * Restores the window that GirlReceiveRankFragment darkened when the VIP popup closes.
 */
class VideoCallPopCallback(private val fragment: GirlReceiveRankFragment) : PopupWindow.OnDismissListener {
    override fun onDismiss() {
        fragment.activity?.window?.let { window ->
            window.attributes = window.attributes.apply { alpha = 1f }
        }
    }
}
