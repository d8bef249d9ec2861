/*
 * Hosts a single fans-rank list inside a container layout. newInstance stores the girl udid in the
 * arguments, and onViewCreated reads it back and places a LiveUserRankFragment for that udid with
 * the fixed rank type; a missing udid becomes an empty string rather than null.
 */
package com.example.other.rank

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.example.other.R

/**
 * The fans rank of a streamer: hosts the LiveUserRankFragment of all-time charm.
 */
class LiveUserRankTabFragment : Fragment() {

    companion object {
        const val ARG_GIRL_UDID = "ARG_GIRL_UDID"
        private const val FANS_RANK_TYPE = "allRank"

        @JvmStatic
        fun newInstance(girlUdid: String) = LiveUserRankTabFragment().apply {
            arguments = Bundle().apply { putString(ARG_GIRL_UDID, girlUdid) }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.screens_a_container, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs only on a fresh creation. After a restore the child fragment manager brings the
        // list back itself, and replacing it again would reset its state.
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction()
                .replace(
                    R.id.screens_a_container,
                    LiveUserRankFragment.newInstance(arguments?.getString(ARG_GIRL_UDID).orEmpty(), FANS_RANK_TYPE)
                )
                .commit()
        }
    }
}
