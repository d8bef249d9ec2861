/*
 * Shows one ranking list in a swipe-to-refresh layout, built from the girlUdid and rankType
 * fragment arguments. loadData fetches the list through RankRepository, then either fills a new
 * LiveUserRankAdapter or shows the empty-state views. Tapping a row copies its RankItem into a
 * UserInfo, posts a bus event, and opens a LiveRoomProfileBottomSheetDialog. Each subscription is
 * added to the base fragment's compositeDisposable.
 */
package com.example.other.rank

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.example.config.base.fragment.BaseJavisFragment
import com.example.config.h5.RankRepository
import com.example.config.model.RankItem
import com.example.config.model.liveroom.UserInfo
import com.example.other.R
import com.example.other.dialog.LiveRoomProfileBottomSheetDialog
import com.hwangjr.rxbus.RxBus
import kotlinx.android.synthetic.main.fragment_live_user_rank.*

class LiveUserRankFragment : BaseJavisFragment() {

    // Both start empty and are filled from the arguments in initView, before the first loadData.
    var girlUdid: String = ""
    var rankType = ""
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_live_user_rank, container, false)
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
    }

    private fun initView() {
        // Missing arguments become empty strings, which are still sent with the request.
        girlUdid = arguments?.getString(ARG_GIRL_UDID, "") ?: ""
        rankType = arguments?.getString(ARG_RANK_TYPE, "") ?: ""
        rank_refresh?.setColorSchemeResources(R.color.gnt_red)
        rank_refresh?.setOnRefreshListener {
            loadData()
        }

        loadData()
    }

    fun loadData() {
        // The spinner is turned on for both the first load and pull-to-refresh, and turned off in
        // the success and error callbacks.
        rank_refresh?.isRefreshing = true
        RankRepository
            .getRankList(girlUdid, rankType)
            .subscribe({

                rank_refresh?.isRefreshing =false
                // A null response or an empty itemList takes the empty-state branch, which does
                // not clear the adapter, so a list from an earlier load stays on screen.
                if (!it?.itemList.isNullOrEmpty()) {
                    no_data_image?.visibility = View.GONE
                    no_data_tv?.visibility = View.GONE
                    rank_list?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                    // Each successful load builds a new layout manager and a new adapter rather
                    // than updating the existing ones.
                    val adapter = LiveUserRankAdapter(R.layout.item_rank_list_layout, it!!.itemList!!.toMutableList())
                    rank_list?.adapter = adapter

                    adapter.setOnItemChildClickListener { adapter, _, position ->
                        val rankItem = adapter.data[position] as RankItem
                        val userInfo = UserInfo()
                        userInfo.apply {
                            deviceId = rankItem.deviceId
                            user = true
                            nickname = rankItem.nickname
                            country = rankItem.country
                            userLevel = rankItem.userLevel
                            age = rankItem.age
                            avatar = rankItem.avatar
                        }


                        activity?.supportFragmentManager?.let { it ->
                            if (it != null) {
                                RxBus.get().post("ClOSE_AUDIENCE_DISALOG", "")
                                val dialog = LiveRoomProfileBottomSheetDialog.newInstance(userInfo)
                                dialog.show(it, "LiveRoomProfileBottomSheetDialog")
                            }
                        }
                    }
                } else {
                    no_data_image?.visibility = View.VISIBLE
                    no_data_tv?.visibility = View.VISIBLE
                }

            }, {
                it.printStackTrace()
                rank_refresh?.isRefreshing =false
            },
                //onComplete
                {
                }, {
                    // The fourth callback receives the Disposable at subscription time, so the
                    // base fragment can dispose this request along with its other subscriptions.
                    compositeDisposable?.add(it)
                })

    }

    companion object {

        const val ARG_RANK_TYPE = "ARG_RANK_TYPE"
        const val ARG_GIRL_UDID = "ARG_GIRL_UDID"
        /**
         * Stores both values under the keys that initView reads, so a fragment made here starts
         * with its arguments in place.
         */
        @JvmStatic
        fun newInstance(girlUdid: String, type: String): LiveUserRankFragment {
            val fragment = LiveUserRankFragment()
            val bundle = Bundle()
            bundle.putString(LiveUserRankFragment.ARG_GIRL_UDID, girlUdid)
            bundle.putString(LiveUserRankFragment.ARG_RANK_TYPE, type)
            fragment.arguments = bundle
            return fragment
        }


    }

}
