/*
 * Email login screen that pads its back arrow below the status bar and switches to a light status
 * bar. Tapping the back arrow finishes the activity.
 */
package lover.heart.date.sweet.sweetdate.login

import android.os.Bundle
import android.widget.ImageView
import com.example.config.StatusBarUtil
import com.example.config.base.BaseActivity
import com.example.config.clickWithDebounce
import lover.heart.date.sweet.sweetdate.R

class EmailLoginActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.videochat.dateu.online.R.layout.activity_login_email)
        StatusBarUtil.applyStatusBarPadding(this, findViewById<ImageView>(R.id.email_login_back))
        StatusBarUtil.setLightStatusBar(this)
        initView()
    }

    private fun initView() {
        // The safe call skips wiring when the layout has no view with this id; tapping the arrow
        // returns to whatever started this screen.
        findViewById<ImageView>(R.id.email_login_back)?.clickWithDebounce {
            finish()
        }
    }
}
