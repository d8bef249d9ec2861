/*
 * Third guide page: it shows four body-type options as images with labels, picked one at a time,
 * and a continue button that opens GuideFourthActivity and logs the click. addView hands the
 * options to the base class, and hasChecked enables continue after a pick. onCreate fills in the
 * images and labels, then preselects the first option. Unlike the other pages, the click handler
 * never reads getCheckedView, so the chosen body type is not saved anywhere.
 */
package lover.heart.date.sweet.sweetdate.guide

import android.content.Intent
import android.os.Bundle
import android.widget.Button

import com.example.config.log.umeng.log.EventUploader
import com.example.config.log.umeng.log.LogKeys
import com.example.config.setOnClick

import lover.heart.date.sweet.sweetdate.R
import lover.heart.date.sweet.sweetdate.view.checkview.CheckImageView

import org.json.JSONObject

class GuideThirdActivity : GuideAbstractActivity() {
    override fun getContentView(): Int {
        return R.layout.activity_guide_third
    }

    /**
     * Sent as page_url in both the page-view event and the click events.
     */
    override fun getPageName(): String = "Boot_page_4"
    override fun addView() {
        arrayView!!.add(findViewById<CheckImageView>(R.id.checkImageView1))
        arrayView!!.add(findViewById<CheckImageView>(R.id.checkImageView2))
        arrayView!!.add(findViewById<CheckImageView>(R.id.checkImageView3))
        // This page has four options, so arrayView holds four views and single selection spans all
        // of them.
        arrayView!!.add(findViewById<CheckImageView>(R.id.checkImageView4))
    }

    override fun hasChecked() {
        var continueTextView = findViewById<Button>(R.id.tv_continue)
        continueTextView?.let {
            it.isEnabled = true
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These lookups depend on the layout set in super.onCreate; if called earlier,
        // findViewById would return null and the call on it would throw.
        findViewById<CheckImageView>(R.id.checkImageView1).setImage(R.drawable.guide_3_1)
        findViewById<CheckImageView>(R.id.checkImageView2).setImage(R.drawable.guide_3_2)
        findViewById<CheckImageView>(R.id.checkImageView3).setImage(R.drawable.guide_3_3)
        findViewById<CheckImageView>(R.id.checkImageView4).setImage(R.drawable.guide_3_4)
        findViewById<CheckImageView>(R.id.checkImageView1).setTvText("Slim")
        findViewById<CheckImageView>(R.id.checkImageView2).setTvText("Average")
        findViewById<CheckImageView>(R.id.checkImageView3).setTvText("Fit")
        findViewById<CheckImageView>(R.id.checkImageView4).setTvText("Plumpish")
        // If the layout has no tv_continue, the safe call skips the wiring, so continue does
        // nothing.
        var continueTextView = findViewById<Button>(R.id.tv_continue)
        continueTextView?.let {
            it.setOnClick(click = {

                startActivity(Intent(this, GuideFourthActivity::class.java))
                var jsonObject = JSONObject()
                try {
                    // The event is built after startActivity has been called; page_url comes from
                    // getPageName, which here is Boot_page_4.
                    jsonObject.put(LogKeys.getElementType(), "BUTTON")
                    jsonObject.put(LogKeys.getElementName(), "lets_start")
                    jsonObject.put(LogKeys.getAction(), "REDIRECT")
                    jsonObject.put("page_url", getPageName())
                    EventUploader.getInstance().logEvent(jsonObject)
                } catch (e: Exception) {
                    // A failure while building or uploading the event is only printed, and the
                    // next page has already been started.
                    e.printStackTrace()
                }

            })
        }
        // Simulates a tap on the first option. It must stay after super.onCreate, which registers
        // the check callbacks.
        findViewById<CheckImageView>(R.id.checkImageView1).performClick()
    }
}
