/*
 * Phone login screen that pads its back arrow for the status bar, paints the status bar white with
 * a zero second argument, and then switches to light status bar mode. Tapping the back arrow
 * finishes the activity.
 */
package lover.heart.date.sweet.sweetdate.login

import android.graphics.Color
import android.os.Bundle
import android.widget.ImageView
import com.example.config.StatusBarUtil
import com.example.config.base.BaseActivity
import com.example.config.clickWithDebounce
import lover.heart.date.sweet.sweetdate.R

class PhoneLoginActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.videochat.dateu.online.R.layout.activity_login_phone)
        StatusBarUtil.applyStatusBarPadding(this, findViewById<ImageView>(R.id.phone_login_back))
        StatusBarUtil.setStatusBarColor(this, Color.WHITE, 0)
        StatusBarUtil.setLightStatusBar(this)
        initView()
    }

    private fun initView() {
        // The back arrow only finishes this activity; no result is set for the caller.
        findViewById<ImageView>(R.id.phone_login_back)?.clickWithDebounce {
            finish()
        }
    }
}
