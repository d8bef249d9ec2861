/*
 * Shows the guarded-goddess list full screen by placing a CloseRankPageFragment, built from the
 * launching intent's extras, into the container of chat_detail_activity, and answers true to
 * isDarkStatusBarModel.
 */
package lover.heart.date.sweet.sweetdate.profile

import android.os.Bundle
import com.example.config.LogUtil
import com.example.config.base.BasePayActivity
import com.videochat.dateu.online.R
import lover.heart.date.sweet.sweetdate.profile.ui.rank.CloseRankPageFragment

/**
 * 单独全屏我的守护女神列表
 * */
class CloseGirlActivity : BasePayActivity() {
    companion object

    var closeRankPageFragment: CloseRankPageFragment? = null
    val TAG = CloseGirlActivity::class.java.simpleName
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtil.e(TAG, "onCreate")
        setContentView(R.layout.chat_detail_activity)
        // Only a fresh start adds the fragment; after recreation the restored one stays and the
        // field is left null.
        if (savedInstanceState == null) {
            closeRankPageFragment = CloseRankPageFragment.newInstance(intent.extras)
            closeRankPageFragment?.run {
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
