/*
 * Base for single-choice onboarding screens: a subclass supplies its layout, page name and option
 * views, and this class makes them a group where only the tapped option stays checked. onCreate
 * inflates the layout, lets addView fill arrayView, then registers itself as the check callback on
 * each collected view. Each check change calls hasChecked, unchecks the other options and logs a
 * SELECTED event. onResume logs a page view and then notifies GuideFlow.
 */
package lover.heart.date.sweet.sweetdate.guide

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.example.config.ActivityHelper
import com.example.config.log.umeng.log.EventUploader
import com.example.config.log.umeng.log.LogKeys

import lover.heart.date.sweet.sweetdate.view.checkview.CheckImageView
import lover.heart.date.sweet.sweetdate.view.checkview.OnCheckChangedCallback

import org.json.JSONObject

abstract class GuideAbstractActivity : AppCompatActivity(), OnCheckChangedCallback {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityHelper.init(this)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        // The layout must be set before addView, because subclasses look up their option views by
        // id.
        setContentView(getContentView())
        addView()
        // This must follow addView: with an empty list, no view would get the callback.
        setOnCheckChangedCallback()
    }
    abstract fun getContentView(): Int
    abstract fun getPageName(): String
    abstract fun addView()
    abstract fun hasChecked()
    override fun onResume() {
        logPageShow(getPageName())
        super.onResume()
        GuideFlow.onPageResumed(this)
    }
    private fun logPageShow(pageName: String) {
        EventUploader.getInstance().logPageView(pageName)
    }
    /**
     * Every element must be a CheckImageView, since the methods below cast each one.
     */
    var arrayView: ArrayList<View>? = ArrayList()

    fun setOnCheckChangedCallback(){

        arrayView!!.forEach {
            (it as CheckImageView).setOnCheckChangedCallback(this)
        }
    }

    /**
     * Returns the id of the first checked view in insertion order, or -1 when none is checked or
     * the list is empty.
     */
    fun getCheckedView(): Int {
        arrayView!!.forEach {
            if ((it as CheckImageView).isChecked()){
               return it.id
            }
        }
        return -1
    }

    // Keeps only the tapped option checked and logs the selection.
    override fun onCheckChanged(checkedView: View?) {
        hasChecked()
        // A null or unknown checkedView unchecks all options and logs nothing.
        arrayView!!.forEach {
            if (it != checkedView){
                (it as CheckImageView).uncheck()
            }
            else{
                var jsonObject = JSONObject()
                try {
                    jsonObject.put(LogKeys.getElementType(), "BUTTON")
                    if (it is CheckImageView){
                        jsonObject.put(LogKeys.getElementName(), it.getTvtextStr())
                    }
                    jsonObject.put(LogKeys.getAction(), "SELECTED")
                    jsonObject.put("page_url", getPageName())
                    EventUploader.getInstance().logEvent(jsonObject)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

}
