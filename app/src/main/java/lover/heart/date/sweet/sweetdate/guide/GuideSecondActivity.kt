/*
 * Second onboarding screen, which asks what kind of relationship the user wants, with three image
 * options grouped by the base class. Choosing an option enables continue through hasChecked.
 * Continue stores the chosen label under the guide relationship key, opens GuideThirdActivity and
 * logs a REDIRECT event as lets_start with page_url Boot_page_3.
 */
package lover.heart.date.sweet.sweetdate.guide

import android.content.Intent
import android.os.Bundle
import android.widget.Button

import com.example.config.KeyValueStore
import com.example.config.config.AppConfig
import com.example.config.log.umeng.log.EventUploader
import com.example.config.log.umeng.log.LogKeys
import com.example.config.setOnClick

import lover.heart.date.sweet.sweetdate.R
import lover.heart.date.sweet.sweetdate.view.checkview.CheckImageView

import org.json.JSONObject

class GuideSecondActivity : GuideAbstractActivity() {
    override fun getContentView(): Int {
        return R.layout.activity_guide_second
    }

    /**
     * Logged as the page view on resume and as page_url in both SELECTED and REDIRECT events.
     */
    override fun getPageName(): String = "Boot_page_3"
    override fun addView() {
        arrayView!!.add(findViewById<CheckImageView>(R.id.checkImageView1))
        arrayView!!.add(findViewById<CheckImageView>(R.id.checkImageView2))
        arrayView!!.add(findViewById<CheckImageView>(R.id.checkImageView3))
    }

    override fun hasChecked() {
        var continueTextView = findViewById<Button>(R.id.tv_continue)
        continueTextView?.let {
            it.isEnabled = true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must run first: it inflates the layout and fills arrayView before these views are
        // labeled.
        super.onCreate(savedInstanceState)
        findViewById<CheckImageView>(R.id.checkImageView1).setImage(R.drawable.guide_2_1)
        findViewById<CheckImageView>(R.id.checkImageView2).setImage(R.drawable.guide_2_2)
        findViewById<CheckImageView>(R.id.checkImageView3).setImage(R.drawable.guide_2_3)
        findViewById<CheckImageView>(R.id.checkImageView1).setTvText("Hookup")
        findViewById<CheckImageView>(R.id.checkImageView2).setTvText("Short-term relationship")
        findViewById<CheckImageView>(R.id.checkImageView3).setTvText("Long-term ralationship")
        // No option is clicked here at startup, so hasChecked runs only on the user's first check
        // change.
        var continueTextView = findViewById<Button>(R.id.tv_continue)
        continueTextView?.let {
            it.setOnClick(click = {

                when(getCheckedView()){
                    // When nothing is checked, getCheckedView returns -1 and the else branch
                    // stores "Long-term ralationship", the same as checkImageView3.
                    R.id.checkImageView1 ->{
                        KeyValueStore.getInstance().putString(AppConfig.Keys.getGuideRelationship(),"Hookup")
                    }
                    R.id.checkImageView2 ->{
                        KeyValueStore.getInstance().putString(AppConfig.Keys.getGuideRelationship(),"Short-term relationship")
                    }
                    else ->{
                        KeyValueStore.getInstance().putString(AppConfig.Keys.getGuideRelationship(),"Long-term ralationship")
                    }
                }
                startActivity(Intent(this, GuideThirdActivity::class.java))
                var jsonObject = JSONObject()
                try {
                    // These event fields match the first screen's continue log; only page_url
                    // differs, so it is what tells the two screens apart.
                    jsonObject.put(LogKeys.getElementType(), "BUTTON")
                    jsonObject.put(LogKeys.getElementName(), "lets_start")
                    jsonObject.put(LogKeys.getAction(), "REDIRECT")
                    jsonObject.put("page_url", getPageName())
                    EventUploader.getInstance().logEvent(jsonObject)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            })
        }
    }
}
