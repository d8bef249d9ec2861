/*
 * Shows the home layout and, on first creation, opens AuthorDetailActivity when its arguments
 * carry an author id. The arguments are the extras HomePageActivity received, passed through
 * unchanged by newInstance.
 */
package lover.heart.date.sweet.sweetdate.home

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.example.other.author.AuthorDetailActivity
import com.example.other.author.AuthorFragment
import lover.heart.date.sweet.sweetdate.R

/**
 * The home page. A push's extras arrive here: one with an author id opens that author's profile.
 */
class HomeFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_home, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val authorId = arguments?.getString(authorIdKey())
        // A missing id or the value "-1" opens nothing. A restored fragment skips this step, so
        // recreating the screen does not open the profile again.
        if (savedInstanceState == null && authorId != null && authorId != "-1") {
            val intent = Intent(requireContext(), AuthorDetailActivity::class.java)
            intent.putExtra(AuthorFragment.getKeyUdid(), authorId)
            startActivity(intent)
        }
    }

    companion object {
        /**
         * These are keys of the extras bundle; only authorIdKey is read in this class.
         */
        fun pathKey() = "path"
        fun authorIdKey() = "authorId"
        fun notificationFlagKey() = "notification_flag"
        fun channelIdKey() = "channel_id"
        fun inactiveLaunchKey() = "inactive_launch"

        fun newInstance(extras: Bundle?) = HomeFragment().apply { arguments = extras }
    }
}
