/*
 * Shows a recharge ranking screen: a status bar spacer sized to the real status bar height, a back
 * button that closes the activity, a background bitmap loaded through ImageLoader, and a
 * GirlRankTabFragment built from the Girl passed in the intent. onCreate sets the layout before
 * calling initStatusBar and initView, since both look up views in it.
 */
package lover.heart.date.sweet.sweetdate.profile

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.example.config.ImageLoader
import com.example.config.ScreenUtil
import com.example.config.onSingleClick
import com.example.config.base.BaseActivity
import com.example.config.model.Girl
import lover.heart.date.sweet.sweetdate.R
import lover.heart.date.sweet.sweetdate.profile.ui.rank.GirlRankTabFragment

/**
 * 用户 充值 榜单
 * */
class ChargeRankActivity : BaseActivity() {

    /**
     * Holds the Girl read from the intent in initView; it is null until then, or when the extra is
     * absent.
     */
    var girl: Girl? = null

    /**
     * Reuses the status_bar view's own layout params and sets them back, so the view lays itself
     * out again at full width and status bar height.
     */
    fun initStatusBar() {
        val params = findViewById<View>(R.id.status_bar).layoutParams
        params.apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ScreenUtil.statusBarHeight()
        }
        findViewById<View>(R.id.status_bar).layoutParams = params
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_charge_rank)
        initStatusBar()
        initView()
    }
    fun initView() {
        findViewById<ImageView>(R.id.back)
            ?.run {
                onSingleClick {
                    finish()
                }
            }
        ImageLoader.with(this)
            .asBitmap()
            .load(R.drawable.icon_rank_bg)
            .into(object : SimpleTarget<Bitmap>() {
                // Runs once the bitmap is ready; the background view is looked up only at that
                // point, and if it is missing the image is simply not set.
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    findViewById<ImageView>(R.id.background)
                        ?.let {
                            it.setImageBitmap(resource)
                        }
                }
            })
        // girl is null when the extra is missing and is passed on as is. commit is asynchronous,
        // so the fragment is not attached yet when initView returns. A recreated activity keeps
        // the fragment restored into the container.
        girl = intent.getSerializableExtra(GirlRankTabFragment.girlExtraKey()) as Girl?
        if (supportFragmentManager.findFragmentById(R.id.content) == null) supportFragmentManager.beginTransaction()
            .add(
                R.id.content,
                GirlRankTabFragment.newInstance(
                    girl
                )
            )
            .commit()
    }
}
