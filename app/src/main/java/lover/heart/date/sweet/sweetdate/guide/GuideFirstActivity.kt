/*
 * First onboarding screen, which asks for a preferred age range through three image options. The
 * base class collects the options through addView, and picking one enables the continue button
 * through hasChecked. Tapping continue maps the checked view's id to a label stored under the
 * guide age key. It then opens GuideSecondActivity and logs a REDIRECT event named lets_start.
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

class GuideFirstActivity : GuideAbstractActivity() {
    override fun getContentView(): Int {
        return R.layout.activity_guide_first
    }

    /**
     * Used both for the page-view log in onResume and as page_url in logged events.
     */
    override fun getPageName(): String = "Boot_page_2"

    override fun addView() {
        arrayView!!.add(findViewById<CheckImageView>(R.id.checkImageView1))
        arrayView!!.add(findViewById<CheckImageView>(R.id.checkImageView2))
        arrayView!!.add(findViewById<CheckImageView>(R.id.checkImageView3))
    }

    /**
     * Only ever enables the button; nothing here disables it again.
     */
    override fun hasChecked() {
        var continueTextView = findViewById<Button>(R.id.tv_continue)
        continueTextView?.let {
            it.isEnabled = true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs first so the layout is inflated and the options are collected before the lookups
        // below.
        super.onCreate(savedInstanceState)
        findViewById<CheckImageView>(R.id.checkImageView1).setImage(R.drawable.guide_1_1)
        findViewById<CheckImageView>(R.id.checkImageView2).setImage(R.drawable.guide_1_2)
        findViewById<CheckImageView>(R.id.checkImageView3).setImage(R.drawable.guide_1_3)
        findViewById<CheckImageView>(R.id.checkImageView1).setTvText("18-30")
        findViewById<CheckImageView>(R.id.checkImageView2).setTvText("30+")
        findViewById<CheckImageView>(R.id.checkImageView3).setTvText("No age limit")
        var continueTextView = findViewById<Button>(R.id.tv_continue)
        continueTextView?.let {
            it.setOnClick(click = {

                when(getCheckedView()){
                    // The checked view's id picks the stored label: checkImageView2 stores
                    // "Age：30+", while checkImageView3, or -1 when nothing is checked, falls to
                    // else and stores "Age：No age limit".
                    R.id.checkImageView1 ->{
                        KeyValueStore.getInstance().putString(AppConfig.Keys.getGuideAge(), "Age：18-30")
                    }
                    R.id.checkImageView2 ->{
                        KeyValueStore.getInstance().putString(AppConfig.Keys.getGuideAge(), "Age：30+")
                    }
                    else ->{
                        KeyValueStore.getInstance().putString(AppConfig.Keys.getGuideAge(), "Age：No age limit")
                    }
                }
                startActivity(Intent(this, GuideSecondActivity::class.java))
                var jsonObject = JSONObject()
                try {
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
        // Fires the first option's click handling at startup, after the continue listener and the
        // check callbacks are already in place.
        findViewById<CheckImageView>(R.id.checkImageView1).performClick()
    }
}
