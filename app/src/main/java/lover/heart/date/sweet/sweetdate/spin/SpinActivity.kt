/*
 * Hosts a SpinFragmentNew in the container of the activity_spin layout, adding it only on a fresh
 * start.
 */
package lover.heart.date.sweet.sweetdate.spin

import android.os.Bundle
import com.example.config.base.BaseActivity
import com.videochat.dateu.online.R

class SpinActivity : BaseActivity() {
    var spinFragment: SpinFragmentNew? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_spin)
        // After recreation the fragment manager restores the fragment itself, so spinFragment
        // stays null then.
        if (savedInstanceState == null) {
            spinFragment = SpinFragmentNew.create()
            spinFragment?.let {
                supportFragmentManager.beginTransaction()
                    .replace(R.id.container, it)
                    .commitNow()
            }
        }
    }
}
