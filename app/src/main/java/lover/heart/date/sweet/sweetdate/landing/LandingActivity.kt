package lover.heart.date.sweet.sweetdate.landing

import android.content.Intent
import android.os.Bundle
import com.example.config.base.BaseActivity
import lover.heart.date.sweet.sweetdate.guide.GuideFirstActivity
import lover.heart.date.sweet.sweetdate.guide.GuideFlow
import lover.heart.date.sweet.sweetdate.home.HomePageActivity

/**
 * The launcher: the guide until it is finished, then home, with the extras a push put, behind the
 * start-page ad.
 */
class LandingActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (GuideFlow.isFinished()) {
            // Home is started under the ad page, so it shows when the ad page leaves.
            startActivities(arrayOf(
                Intent(this, HomePageActivity::class.java).putExtras(intent.extras ?: Bundle()),
                Intent(this, LandingAdActivity::class.java)
            ))
        } else {
            startActivity(Intent(this, GuideFirstActivity::class.java))
        }
        finish()
    }
}
