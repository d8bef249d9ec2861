/*
 * Reuses the back-pack container layout to host one FreeOrDiscountFragment, which is given a type,
 * an id and a previous-page value taken from the launching intent.
 */
package lover.heart.date.sweet.sweetdate.backpack.calls

import android.os.Bundle
import com.example.config.ActivityHelper
import com.example.config.base.BaseActivity
import com.videochat.dateu.online.R

class FreeOrDiscountActivity : BaseActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_all_back_pack)
        val paramsType = intent.getStringExtra("PARAMS_TYPE")?:""
        // A missing PARAMS_ID arrives as -1, and the missing string extras arrive as empty
        // strings.
        val paramsId = intent.getIntExtra("PARAMS_ID",-1)
        val previousPage = intent.getStringExtra("PREVIOUS_PAGE")?:""
        supportFragmentManager.beginTransaction().
                replace(R.id.back_pack_fl, FreeOrDiscountFragment.newInstance(paramsType,paramsId,previousPage)).commitNow()
        ActivityHelper.initActivity(this)

    }

}
