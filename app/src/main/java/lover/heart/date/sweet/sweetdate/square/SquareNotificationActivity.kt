/*
 * Hosts a SquareNotificationFragment, built from the launching intent's extras, in the container
 * of the chat_detail_activity layout.
 */
package lover.heart.date.sweet.sweetdate.square

import android.os.Bundle
import com.example.config.base.BasePayActivity
import com.videochat.dateu.online.R

class SquareNotificationActivity : BasePayActivity() {
    var squareNotificationFragment: SquareNotificationFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.chat_detail_activity)
        // Only a fresh start adds the fragment; after recreation the fragment manager restores it
        // and squareNotificationFragment stays null.
        if (savedInstanceState == null) {
            squareNotificationFragment =
                SquareNotificationFragment.create(intent.extras)
            squareNotificationFragment?.let {
                supportFragmentManager.beginTransaction()
                    .replace(R.id.container, it)
                    .commitNow()
            }
        }
    }
}
