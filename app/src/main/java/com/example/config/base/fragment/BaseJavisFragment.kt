package com.example.config.base.fragment

import androidx.fragment.app.Fragment
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

open class BaseJavisFragment : Fragment() {
    /** Subscriptions of this fragment, disposed with it. */
    var compositeDisposable: CompositeDisposable? = CompositeDisposable()

    /** Dims the host window while a popup is shown over it; VideoCallPopCallback brightens it again. */
    fun darkWindow() {
        val window = activity?.window ?: return
        window.attributes = window.attributes.apply { alpha = 0.5f }
    }

    /** Runs the call on an io thread and hands its answer to onNext on the main thread while the page lives. */
    fun <T> Observable<T>.subscribeOnPage(onNext: (T) -> Unit) {
        compositeDisposable?.add(subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(onNext, Throwable::printStackTrace))
    }

    override fun onDestroy() {
        compositeDisposable?.dispose()
        super.onDestroy()
    }
}
