/*
 * Builds a choice view in code: a vertical, centred LinearLayout with an ImageView above a
 * TextView. A private checked flag drives the selected state, the background and the text colour
 * together, and setCheckedState is the only method that changes them. A tap always checks the view
 * and never toggles it off, then notifies the callback. Only uncheck() clears the flag, so a page
 * keeps a single choice by having its callback uncheck the other views.
 */
package lover.heart.date.sweet.sweetdate.view.checkview

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A guide choice: an image over a label. A tap checks it and tells the callback; the page unchecks
 * the others.
 */
class CheckImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    private val imageView = ImageView(context)
    private val textView = TextView(context)
    private var checked = false
    private var callback: OnCheckChangedCallback? = null

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        isClickable = true
        textView.gravity = Gravity.CENTER
        addView(imageView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(textView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        // The state is set before the callback runs, so the callback already sees isChecked() as
        // true.
        setOnClickListener {
            setCheckedState(true)
            callback?.onCheckChanged(this)
        }
        // Applies the unchecked colours from the start, so the look matches the false flag.
        setCheckedState(false)
    }

    fun setOnCheckChangedCallback(callback: OnCheckChangedCallback) {
        this.callback = callback
    }

    fun isChecked(): Boolean = checked

    fun uncheck() = setCheckedState(false)

    fun setImage(resId: Int) = imageView.setImageResource(resId)

    fun setTvText(text: String) {
        textView.text = text
    }

    fun getTvtextStr(): String = textView.text.toString()

    /**
     * Pink background and dark pink text when checked; a transparent background and dark grey text
     * otherwise.
     */
    private fun setCheckedState(value: Boolean) {
        checked = value
        isSelected = value
        setBackgroundColor(if (value) Color.parseColor("#FFD6E4") else Color.TRANSPARENT)
        textView.setTextColor(if (value) Color.parseColor("#C2185B") else Color.DKGRAY)
    }
}
