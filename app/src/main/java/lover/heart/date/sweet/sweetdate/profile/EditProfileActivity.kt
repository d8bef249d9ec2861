/*
 * Hosts EditProfileFragment full screen and routes the back key to it.
 */
package lover.heart.date.sweet.sweetdate.profile

import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import com.example.config.base.BaseActivity
import com.videochat.dateu.online.R
import lover.heart.date.sweet.sweetdate.profile.ui.editprofile.EditProfileFragment

class EditProfileActivity : BaseActivity() {
    var fragment: EditProfileFragment? = null
    /**
     * While a fragment is held, back goes to its backupPress and the default handling is skipped;
     * after recreation from saved state the field is never set, so back falls through to super.
     */
    override fun onBackPressed() {
        if (fragment == null) {
            super.onBackPressed()
        } else {
            fragment?.backupPress()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On Android P and later the window may draw into the short-edge display cutout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val attributes = window.attributes
            attributes.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = attributes
        }
        setContentView(R.layout.edit_profile_activity)
        if (savedInstanceState == null) {
            fragment = EditProfileFragment.newInstance()
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, fragment!!)
                .commitNow()
        }
    }
}
