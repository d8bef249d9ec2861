/*
 * Shows who is watching a live room in a vertical list and lets a tap on a row open that viewer's
 * profile sheet. The room id travels in the fragment arguments from newInstance to loadData.
 * onViewCreated builds the adapter first, attaches it to the list and wires row taps, then calls
 * loadData. loadData then fills the adapter and toggles the empty label.
 */
package com.brasabex.video.live.audience

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.config.base.fragment.BaseJavisFragment
import com.example.config.model.liveroom.EnterLive
import com.example.config.model.liveroom.UserInfo
import com.example.config.repository.RankRepository
import com.example.other.R
import com.example.other.audience.AudienceListAdapter
import com.example.other.dialog.LiveRoomProfileBottomSheetDialog
import com.hwangjr.rxbus.RxBus

/**
 * The viewers of a live room; a row opens the viewer's card and closes the audience sheet.
 */
class AudienceListFragment : BaseJavisFragment() {

    companion object {
        const val ARG_ROOM_ID = "ARG_ROOM_ID"

        @JvmStatic
        fun newInstance(item: EnterLive, source: String, roomId: String, roomType: String) =
            AudienceListFragment().apply {
                // Only roomId is written to the arguments; loadData reads it back under
                // ARG_ROOM_ID.
                arguments = Bundle().apply { putString(ARG_ROOM_ID, roomId) }
            }
    }

    /**
     * Null until onViewCreated builds it, so calls made before that are skipped by the safe calls.
     */
    var mAdapter: AudienceListAdapter? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.screens_a_audience_list_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Starts with no rows; loadData fills it with setList.
        mAdapter = AudienceListAdapter(R.layout.screens_a_audience_item, null)
        view.findViewById<RecyclerView>(R.id.screens_a_audience_list).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            adapter = mAdapter
        }
        mAdapter?.setOnItemChildClickListener { adapter, _, position ->
            val user = adapter.data[position] as UserInfo
            activity?.supportFragmentManager?.let {
                // The close event is posted before the profile dialog is shown, so the audience
                // sheet is asked to close first.
                RxBus.get().post("ClOSE_AUDIENCE_DISALOG", "")
                LiveRoomProfileBottomSheetDialog.newInstance(user).show(it, "LiveRoomProfileBottomSheetDialog")
            }
        }
        loadData()
    }

    fun loadData() {
        RankRepository.apiService()
            .roomAudience(arguments?.getString(ARG_ROOM_ID).orEmpty())
            .subscribeOnPage {
                mAdapter?.setList(it)
                // view is null once the fragment's view is gone, and then only the adapter is
                // updated.
                view?.findViewById<TextView>(R.id.screens_a_audience_empty)?.visibility =
                    if (it.isEmpty()) View.VISIBLE else View.GONE
            }
    }
}
