/*
 * Hosts ProfileFragment in the profile layout, adding it only on a fresh start, and logs every
 * activity result it receives.
 */
package lover.heart.date.sweet.sweetdate.profile

import android.content.Intent
import android.os.Bundle
import com.example.config.LogUtil
import com.example.config.base.BaseActivity
import com.videochat.dateu.online.R
import lover.heart.date.sweet.sweetdate.profile.ui.profile.ProfileFragment

class ProfileActivity : BaseActivity() {
    /**
     * super runs first so the base handling still happens; the log then joins resultCode and data
     * with no separator, so -1 with null data gives "result -1null".
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogUtil.log(
            "wocao",
            "result $resultCode$data"
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.profile_activity)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(
                    R.id.container,
                    ProfileFragment.newInstance()
                )
                .commitNow()
        }
    }
}
