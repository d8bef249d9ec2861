/*
 * Fixed dialog of 350 by 300 dp with a single wired button. Confirm asks AppContextHolder to
 * restart the app. setOnKeyEnable returns false to the base class.
 */
package lover.heart.date.sweet.sweetdate.login

import android.os.Bundle
import android.widget.TextView
import com.example.config.AppContextHolder
import com.example.config.DensityUtil
import com.example.config.clickWithDebounce
import com.example.config.dialog.BaseDialogFragment
import lover.heart.date.sweet.sweetdate.R

class ReStartDialog : BaseDialogFragment() {
    override fun getLayoutResId(): Int = com.videochat.dateu.online.R.layout.dialog_restart_layout

    override fun getIntentData(bundle: Bundle?) {

    }

    override fun getDialogWidth(): Int {
        return DensityUtil.dp2px(350f)
    }

    override fun getDialogHeight(): Int {
        return DensityUtil.dp2px(300f)
    }

    override fun setOnKeyEnable(): Boolean {
        return false
    }

    override fun initView() {
        view!!.findViewById<TextView>(R.id.btn_confirm)?.clickWithDebounce {
            // Nothing here dismisses the dialog; leaving it depends on the restart itself.
            AppContextHolder.restartApp()
        }
    }
}
