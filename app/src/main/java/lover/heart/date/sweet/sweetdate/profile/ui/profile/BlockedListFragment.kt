/*
 * Lists the blocked girls that blockedList returns for the current udid and lets a row's child
 * button unblock one. Loading replaces the adapter's list. An unblock removes the girl locally
 * only after the backend answers code 0. Both paths end in showEmpty, which toggles the empty
 * notice.
 */
package lover.heart.date.sweet.sweetdate.profile.ui.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.config.base.fragment.BaseJavisFragment
import com.example.config.config.AppConfig
import com.example.config.model.Girl
import com.example.config.onSingleClick
import com.example.config.repository.RankRepository
import lover.heart.date.sweet.sweetdate.R

/**
 * The girls the signed-in user blocked; the remove button unblocks one on the backend.
 */
class BlockedListFragment : BaseJavisFragment() {

    companion object {
        @JvmStatic
        fun newInstance(args: Bundle?) = BlockedListFragment().apply { arguments = args }
    }

    var mAdapter: BlockedGirlListAdapter? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.screens_a_list_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.screens_a_list_title).setText(R.string.screens_a_blocked_title)
        view.findViewById<ImageView>(R.id.screens_a_list_back).onSingleClick { activity?.finish() }
        // Created with no data; the rows arrive from loadData.
        mAdapter = BlockedGirlListAdapter(R.layout.screens_a_blocked_item, null)
        view.findViewById<RecyclerView>(R.id.screens_a_list_rows).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = mAdapter
        }
        // The girl is looked up by position at click time, so the lookup follows the adapter's
        // current data.
        mAdapter?.setOnItemChildClickListener { adapter, _, position ->
            unblock(adapter.data[position] as Girl)
        }
        loadData()
    }

    fun loadData() {
        RankRepository.apiService().blockedList(AppConfig.getUdid())
            .subscribeOnPage {
                mAdapter?.setList(it)
                showEmpty()
            }
    }

    /** The row goes once the backend answers code 0. */
    fun unblock(girl: Girl) {
        // A null udid is sent as an empty string.
        RankRepository.apiService().unblock(AppConfig.getUdid(), girl.udid.orEmpty())
            .subscribeOnPage {
                // Any other code leaves the row in place and shows nothing to the user.
                if (it.code == 0) {
                    mAdapter?.remove(girl)
                    showEmpty()
                }
            }
    }

    private fun showEmpty() {
        // A null adapter or an empty list both count as empty, so the notice shows in either case.
        view?.findViewById<TextView>(R.id.screens_a_list_empty)?.visibility =
            if (mAdapter?.data.isNullOrEmpty()) View.VISIBLE else View.GONE
    }
}
