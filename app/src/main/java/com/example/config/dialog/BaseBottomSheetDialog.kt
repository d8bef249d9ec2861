/*
 * Base for bottom sheets whose subclasses supply argument parsing, layout and view setup, called
 * in lifecycle order: getIntentData with the arguments in onCreate, the layout in onCreateView,
 * then initView once the view exists. RxBus registration is opt-in and is matched by
 * unregistration in onDestroy, both decided by setEnableBus.
 */
package com.example.config.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.hwangjr.rxbus.RxBus

abstract class BaseBottomSheetDialog : BottomSheetDialogFragment() {
    abstract fun getIntentData(savedInstanceState: Bundle?)
    abstract fun getResLayoutId(): Int
    abstract fun initView()

    /** true registers the sheet's @Subscribe methods on RxBus while it exists. */
    open fun setEnableBus(): Boolean = false

    /**
     * Valid only after the dialog is created; the cast throws while the dialog is still null.
     */
    fun getMBehavior(): BottomSheetBehavior<FrameLayout> = (dialog as BottomSheetDialog).behavior

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (setEnableBus()) RxBus.get().register(this)
        getIntentData(arguments)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getResLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun onDestroy() {
        if (setEnableBus()) RxBus.get().unregister(this)
        super.onDestroy()
    }
}
