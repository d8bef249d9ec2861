/*
 * Last guide page: it shows two image options labelled YES and NO, and a continue button that
 * saves the answer, opens the home page and logs the click. addView hands the options to the base
 * class, and hasChecked turns continue on once one is picked. On tap, the handler reads
 * getCheckedView and writes one of two strings under the try-new-things guide key. It then starts
 * HomePageActivity with NEW_TASK and CLEAR_TASK so the guide screens leave the back stack, uploads
 * the click event, and calls GuideFlow.onFinished even if the upload step threw.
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

import lover.heart.date.sweet.sweetdate.home.HomePageActivity
import lover.heart.date.sweet.sweetdate.R
import lover.heart.date.sweet.sweetdate.view.checkview.CheckImageView

import org.json.JSONObject

class GuideFourthActivity : GuideAbstractActivity() {
    override fun getContentView(): Int {
        return R.layout.activity_guide_fourth
    }

    /**
     * Sent as page_url in both the page-view event and the click events.
     */
    override fun getPageName(): String = "Boot_page_5"
    /**
     * Only two options take part here; the order they are added in does not change which answer is
     * stored, because the click handler matches by view id.
     */
    override fun addView() {
        arrayView!!.add(findViewById<CheckImageView>(R.id.checkImageView1))
        arrayView!!.add(findViewById<CheckImageView>(R.id.checkImageView2))
    }

    /**
     * Only enables continue; nothing on this page disables it again.
     */
    override fun hasChecked() {
        var continueTextView = findViewById<Button>(R.id.tv_continue)
        continueTextView?.let {
            it.isEnabled = true
        }
    }

    /**
     * No option is clicked here, so continue keeps its layout state until the user taps an option.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These lookups need the layout that super.onCreate sets; before it, findViewById would
        // return null and the call on it would throw.
        findViewById<CheckImageView>(R.id.checkImageView1).setImage(R.drawable.guide_4_1)
        findViewById<CheckImageView>(R.id.checkImageView2).setImage(R.drawable.guide_4_2)
        findViewById<CheckImageView>(R.id.checkImageView1).setTvText("YES")
        findViewById<CheckImageView>(R.id.checkImageView2).setTvText("NO")
        var continueTextView = findViewById<Button>(R.id.tv_continue)
        continueTextView?.let {
            it.setOnClick(click = {

                when(getCheckedView()){
                    // Only checkImageView1 maps to the positive answer; any other result of
                    // getCheckedView, including one with nothing selected, falls to else and saves
                    // the negative string.
                    R.id.checkImageView1 ->{
                        KeyValueStore.getInstance().putString(AppConfig.Keys.getGuideTryNewThings(),"Want to try new things")
                    }
                    else ->{
                        KeyValueStore.getInstance().putString(AppConfig.Keys.getGuideTryNewThings(),"Don't want to try new things")
                    }
                }
                var intent = Intent(this, HomePageActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                startActivity(intent)
                var jsonObject = JSONObject()
                try {
                    // The element name and action are the same as on the earlier guide pages, and
                    // page_url carries Boot_page_5 to tell this page apart.
                    jsonObject.put(LogKeys.getElementType(), "BUTTON")
                    jsonObject.put(LogKeys.getElementName(), "lets_start")
                    jsonObject.put(LogKeys.getAction(), "REDIRECT")
                    jsonObject.put("page_url", getPageName())
                    EventUploader.getInstance().logEvent(jsonObject)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                GuideFlow.onFinished()
            })
        }
    }
}
