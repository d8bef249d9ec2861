/*
 * Lets the user switch one stored limit flag on and off. onCreate reads the flag from SpHelper
 * under ConfigKeys.limitStatusKey(), defaulting to false, and shows it on the limit_status_iv
 * icon. Each tap inverts the flag, redraws the icon, writes the flag back and posts a
 * RECOMMEND_REFRESH_ITEM event on RxBus so listeners can refresh.
 */
package lover.heart.date.sweet.sweetdate.profile

import android.os.Bundle
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.example.config.DensityUtil
import com.example.config.LogUtil
import com.example.config.onSingleClick
import com.example.config.base.BasePayActivity
import com.example.config.config.ConfigKeys
import com.example.config.SpHelper
import com.example.config.StatusBarHelper
import com.hwangjr.rxbus.RxBus
import lover.heart.date.sweet.sweetdate.R

/**
 * 限制主播是否可见
 * */
class LimitSettingActivity : BasePayActivity() {
    val TAG = LimitSettingActivity::class.java.simpleName
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtil.e(TAG, "onCreate")
        setContentView(R.layout.profile_limit_setting_activity)
        findViewById<ImageView>(R.id.back)
            ?.run {
                onSingleClick {
                    onBackPressed()
                }
            }
        findViewById<ConstraintLayout>(R.id.bar)
            ?.run {
                // The top padding equals the status bar height, so the bar's content sits below
                // the status bar, with 10dp of padding at the bottom.
                setPadding(0, StatusBarHelper.statusBarHeight(this@LimitSettingActivity), 0, DensityUtil.dp2px(10f))
            }
        StatusBarHelper.setupStatusBar(this)
        limitStatus = SpHelper.instance().getBoolean(
            ConfigKeys.limitStatusKey(),
            false
        )
        updateLimitStatus()
        findViewById<ImageView>(R.id.limit_status_iv)
            ?.run {
                onSingleClick {
                    // Both branches run the same steps with the inverted value, true becoming
                    // false and false becoming true, and the icon is updated before the new value
                    // is written.
                    if (limitStatus) {
                        limitStatus = false
                        updateLimitStatus()
                        SpHelper.instance()
                            .putBoolean(
                                ConfigKeys.limitStatusKey(),
                                limitStatus
                            )
                    } else {
                        limitStatus = true
                        updateLimitStatus()
                        SpHelper.instance()
                            .putBoolean(
                                ConfigKeys.limitStatusKey(),
                                limitStatus
                            )
                    }
                    // This event is posted after every tap, whichever way the flag changed.
                    RxBus.get()
                        .post(
                            "RECOMMEND_REFRESH_ITEM",
                            ""
                        )
                }
            }
    }

    /**
     * A true flag shows icon_limit_close and a false flag shows icon_limit_open; if the view is
     * missing, nothing is drawn.
     */
    private fun updateLimitStatus() {
        if (limitStatus) {
            findViewById<ImageView>(R.id.limit_status_iv)
                ?.run {
                    setImageResource(R.drawable.icon_limit_close)
                }
        } else {
            findViewById<ImageView>(R.id.limit_status_iv)
                ?.run {
                    setImageResource(R.drawable.icon_limit_open)
                }
        }
    }

    /**
     * In-memory copy of the stored flag; the initial false is replaced in onCreate before the
     * first redraw.
     */
    var limitStatus = false

    override fun isDarkStatusBarModel(): Boolean {
        return true
    }
}
