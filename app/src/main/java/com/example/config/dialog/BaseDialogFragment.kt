/*
 * Base for dialogs that take layout, size and back-key handling from subclasses. onCreate drops
 * the title and hands the arguments to getIntentData; onViewCreated calls initView; onStart, run
 * each time the dialog starts, sets the key listener, a transparent window background and the
 * subclass width and height.
 */
package com.example.config.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment

abstract class BaseDialogFragment : DialogFragment() {
    abstract fun getLayoutResId(): Int
    abstract fun getIntentData(bundle: Bundle?)
    abstract fun getDialogWidth(): Int
    abstract fun getDialogHeight(): Int
    /** false keeps the dialog open on the back key. */
    abstract fun setOnKeyEnable(): Boolean
    abstract fun initView()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, 0)
        getIntentData(arguments)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutResId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun onStart() {
        super.onStart()
        // Returning true consumes the key, so the back key is swallowed when setOnKeyEnable is
        // false; other keys pass through.
        dialog?.setOnKeyListener { _, keyCode, _ -> keyCode == KeyEvent.KEYCODE_BACK && !setOnKeyEnable() }
        dialog?.window?.run {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(getDialogWidth(), getDialogHeight())
        }
    }
}
