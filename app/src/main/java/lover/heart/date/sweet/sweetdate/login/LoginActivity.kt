/*
 * Login screen that offsets its back arrow for the status bar and closes when that arrow is
 * tapped. Unlike the email and phone screens, it leaves the status bar colors unchanged.
 */
package lover.heart.date.sweet.sweetdate.login

import android.os.Bundle
import android.widget.ImageView
import com.example.config.StatusBarUtil
import com.example.config.base.BaseActivity
import com.example.config.clickWithDebounce
import lover.heart.date.sweet.sweetdate.R

class LoginActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.videochat.dateu.online.R.layout.login_activity)
        StatusBarUtil.applyStatusBarPadding(this, findViewById<ImageView>(R.id.login_back))
        initView()
    }

    private fun initView() {
        findViewById<ImageView>(R.id.login_back)?.clickWithDebounce {
            finish()
        }
    }
}
