/*
 * Fixed-size dialog, 320 by 400 dp, offering two choices. Cancel finishes the host activity.
 * Submit posts a NAVIGATE_TO_LOGIN_INFO event on RxBus with an empty payload and then dismisses
 * the dialog.
 */
package lover.heart.date.sweet.sweetdate.login

import android.os.Bundle
import androidx.appcompat.widget.AppCompatTextView
import com.example.config.DensityUtil
import com.example.config.clickWithDebounce
import com.example.config.dialog.BaseDialogFragment
import com.hwangjr.rxbus.RxBus
import lover.heart.date.sweet.sweetdate.R

class LoginSkipDialog : BaseDialogFragment() {
    override fun getLayoutResId(): Int = com.videochat.dateu.online.R.layout.dialog_login_skip_layout

    override fun getIntentData(bundle: Bundle?) {
    }

    override fun getDialogWidth(): Int {
        return DensityUtil.dp2px(320f)
    }

    override fun getDialogHeight(): Int {
        return DensityUtil.dp2px(400f)
    }

    override fun setOnKeyEnable(): Boolean {
        return false
    }

    override fun initView() {

        view!!.findViewById<AppCompatTextView>(R.id.tv_cancel)?.clickWithDebounce {
            // Finishes the host activity, not just the dialog, so cancelling leaves the whole
            // screen behind the dialog.
            activity?.finish()
        }

        view!!.findViewById<AppCompatTextView>(R.id.tv_submit)?.clickWithDebounce {
            // The first argument is the RxBus tag; handlers registered for this tag receive the
            // empty string as the event.
            RxBus.get().post("NAVIGATE_TO_LOGIN_INFO","")
            dismiss()
        }

    }
    companion object {
        @JvmStatic
        fun newInstance() = LoginSkipDialog()
    }
}
