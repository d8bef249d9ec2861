package com.example.config.base.fragment

import androidx.fragment.app.Fragment
import io.reactivex.disposables.CompositeDisposable

open class BaseJavisFragment : Fragment() {
    /** Subscriptions of this fragment, disposed with it. */
    var compositeDisposable: CompositeDisposable? = CompositeDisposable()

    /** Dims the host window while a popup is shown over it; VideoCallPopCallback brightens it again. */
    fun darkWindow() {
        val window = activity?.window ?: return
        window.attributes = window.attributes.apply { alpha = 0.5f }
    }

    override fun onDestroy() {
        compositeDisposable?.dispose()
        super.onDestroy()
    }
}
