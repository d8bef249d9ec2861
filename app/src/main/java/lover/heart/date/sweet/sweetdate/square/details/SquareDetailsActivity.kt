/*
 * Hosts a single SquareDetailsFragment and hands it the launching intent's extras, unchanged, as
 * its arguments.
 */
package lover.heart.date.sweet.sweetdate.square.details

import android.os.Bundle
import com.example.config.base.BaseActivity
import com.videochat.dateu.online.R

/**
 * Shows the moment whose extras SquareNotificationAdapter.toMoments puts.
 */
class SquareDetailsActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.screens_b_activity_square_details)
        // A recreated activity gets its fragment back from the fragment manager, so a new one is
        // added only on a fresh start.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.screens_b_square_details_container, SquareDetailsFragment.create(intent.extras))
                .commitNow()
        }
    }
}
