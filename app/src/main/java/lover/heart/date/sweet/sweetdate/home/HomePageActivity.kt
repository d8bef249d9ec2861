/*
 * Places HomeFragment with the launch extras on first creation. It keeps App's main-active flag in
 * step with whether the screen is resumed: set in onResume and cleared in onPause.
 */
package lover.heart.date.sweet.sweetdate.home

import android.os.Bundle
import com.example.config.base.BaseActivity
import lover.heart.date.sweet.sweetdate.App
import lover.heart.date.sweet.sweetdate.R

/**
 * The home screen; it hands the extras it was started with (from a push) to HomeFragment.
 */
class HomePageActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home_page)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.home_container, HomeFragment.newInstance(intent.extras))
                .commit()
        }
    }

    override fun onResume() {
        super.onResume()
        App.getInstance().setMainActive(true)
    }

    override fun onPause() {
        // Cleared before super.onPause, so the flag is already false as the screen leaves the
        // front.
        App.getInstance().setMainActive(false)
        super.onPause()
    }
}
