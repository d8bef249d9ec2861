/*
 * Wraps one GirlReceiveRankFragment in a container. newInstance stores the rank type, and
 * onViewCreated passes AppConfig.homeRankParam() together with that type, which becomes empty when
 * missing.
 */
package lover.heart.date.sweet.sweetdate.profile.ui.rank

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.example.config.config.AppConfig
import lover.heart.date.sweet.sweetdate.R

/**
 * One tab of RankActivity: the rank page of its type ("received" or "sent") over all girls.
 */
class RankTabFragment : Fragment() {

    companion object {
        /**
         * This key is private to the class; only newInstance writes it.
         */
        private const val RANK_TYPE = "rank_type"

        @JvmStatic
        fun newInstance(rankType: String) = RankTabFragment().apply {
            arguments = Bundle().apply { putString(RANK_TYPE, rankType) }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.screens_a_container, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Skipped after a restore, when the child manager already holds the restored rank page;
        // replacing it would discard that state.
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction()
                .replace(
                    R.id.screens_a_container,
                    GirlReceiveRankFragment.newInstance(AppConfig.homeRankParam(), arguments?.getString(RANK_TYPE).orEmpty())
                )
                .commit()
        }
    }
}
