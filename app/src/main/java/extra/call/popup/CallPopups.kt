/*
 * Builds the centered popup offered before a video call. It inflates the layout, fills the avatar
 * and title from the girl, wires the two buttons and records the current time in CommonConfig. The
 * popup goes back to the caller without being shown, so showing it is the caller's job.
 */
package extra.call.popup

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.example.config.AvatarModel
import com.example.config.CommonConfig
import com.example.config.R
import com.example.config.model.Girl
import com.qmuiteam.qmui.widget.popup.QMUIPopup
import com.qmuiteam.qmui.widget.popup.QMUIPopups

/** The popups offered before a video call. */
object CallPopups {

    /**
     * Offers a video call with [girl]: the VIP choice runs [onVip], the call choice [onCall], each
     * after closing the popup. Creating it stamps the last call-popup time.
     */
    fun createVideoCallPopup(context: Context, girl: Girl, onVip: () -> Unit, onCall: () -> Unit): QMUIPopup? {
        val view = LayoutInflater.from(context).inflate(R.layout.vip_call_popup, null)
        Glide.with(context).load(AvatarModel(girl.avatar)).circleCrop().into(view.findViewById<ImageView>(R.id.vip_call_popup_avatar))
        // A null nickname is formatted as an empty string rather than the text null.
        view.findViewById<TextView>(R.id.vip_call_popup_name).text =
            context.getString(R.string.vip_call_popup_title, girl.nickname.orEmpty())
        val popup = QMUIPopups.popup(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        popup.preferredDirection(QMUIPopup.DIRECTION_CENTER_IN_SCREEN)
        popup.view(view)
        popup.dismissIfOutsideTouch(true)
        popup.dimAmount(0.6f)
        view.findViewById<View>(R.id.vip_call_popup_vip).setOnClickListener {
            // Both buttons dismiss before running their callback, so a callback that opens another
            // screen or popup does not leave this one on top of it.
            popup.dismiss()
            onVip()
        }
        view.findViewById<View>(R.id.vip_call_popup_call).setOnClickListener {
            popup.dismiss()
            onCall()
        }
        // The time is stamped when the popup is built, whether or not it is ever shown.
        CommonConfig.getInstance().setLastCallPopupTime(System.currentTimeMillis())
        return popup
    }
}
