/*
 * Hosts one back-pack fragment, built from two string extras of the launching intent that become
 * empty strings when absent.
 */
package lover.heart.date.sweet.sweetdate.backpack

import android.os.Bundle
import com.example.config.ActivityHelper
import com.example.config.base.BaseActivity
import com.videochat.dateu.online.R

class AllBackPackActivity:BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_all_back_pack)
        val activityType = intent.getStringExtra("ACTIVITYTYPE") ?: ""
        val fragmentType = intent.getStringExtra("FRAGMENTTYPE") ?: ""
        // commitNow attaches the fragment synchronously, before ActivityHelper.initActivity runs.
        supportFragmentManager.beginTransaction().
                replace(R.id.back_pack_fl, AllBackPackFragment.newInstance(activityType,fragmentType)).commitNow()
        ActivityHelper.initActivity(this)
    }
}
