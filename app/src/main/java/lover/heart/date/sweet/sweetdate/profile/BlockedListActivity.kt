/*
 * Hosts BlockedListFragment in the shared chat_detail_activity layout, passes it the launching
 * intent's extras unchanged, and answers true to isDarkStatusBarModel.
 */
package lover.heart.date.sweet.sweetdate.profile

import android.os.Bundle
import com.example.config.LogUtil
import com.example.config.base.BasePayActivity
import com.videochat.dateu.online.R
import lover.heart.date.sweet.sweetdate.profile.ui.profile.BlockedListFragment

class BlockedListActivity : BasePayActivity() {
    companion object

    var blockedListFragment: BlockedListFragment? = null
    val TAG = BlockedListActivity::class.java.simpleName
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtil.e(TAG, "onCreate")
        setContentView(R.layout.chat_detail_activity)
        // On recreation the fragment manager restores the fragment itself, so the field is only
        // set on a fresh start; commitNow attaches it before onCreate returns.
        if (savedInstanceState == null) {
            blockedListFragment = BlockedListFragment.newInstance(intent.extras)
            blockedListFragment?.run {
                supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.container, this)
                    .commitNow()
            }
        }
    }

    override fun isDarkStatusBarModel(): Boolean {
        return true
    }
}
