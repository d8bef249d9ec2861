package com.example.config.h5

import com.example.config.model.RankListModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object RankRepository {
    /** Loads on an io thread and delivers on the main thread. */
    fun getRankList(udid: String, rankType: String): Observable<RankListModel> =
        com.example.config.repository.RankRepository.apiService()
            .rankList(udid, rankType)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
}
