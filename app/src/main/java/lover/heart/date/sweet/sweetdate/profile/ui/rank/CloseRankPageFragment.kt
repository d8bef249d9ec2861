/*
 * Shows the close-girls list for the current udid, with an edit toggle that flips the adapter's
 * modifyStatus and the button label. loadData replaces the list. A child click sends removeClose
 * for that row's girl and, on code 0, drops her from the adapter data and redraws. Both paths end
 * in showEmpty, which shows the notice when the adapter has no data.
 */
package lover.heart.date.sweet.sweetdate.profile.ui.rank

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
 * The signed-in user's close girls, highest intimacy first. Edit shows the remove buttons; remove
 * takes a girl off the backend list.
 */
class CloseRankPageFragment : BaseJavisFragment() {

    companion object {
        @JvmStatic
        fun newInstance(args: Bundle?) = CloseRankPageFragment().apply { arguments = args }
    }

    var mAdapter: CloseRankListAdapter? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.screens_a_list_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.screens_a_list_title).setText(R.string.screens_a_close_title)
        view.findViewById<ImageView>(R.id.screens_a_list_back).onSingleClick { activity?.finish() }
        // Starts with no rows; loadData supplies them.
        mAdapter = CloseRankListAdapter(R.layout.screens_a_close_item, null)
        view.findViewById<RecyclerView>(R.id.screens_a_list_rows).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = mAdapter
        }
        view.findViewById<TextView>(R.id.screens_a_list_edit).apply {
            // The edit button belongs to the list layout this screen shares with
            // BlockedListFragment, so this screen has to make it visible itself.
            visibility = View.VISIBLE
            onSingleClick {
                mAdapter?.let { adapter ->
                    adapter.modifyStatus = !adapter.modifyStatus
                    setText(if (adapter.modifyStatus) R.string.screens_a_list_done else R.string.screens_a_list_edit)
                    adapter.notifyDataSetChanged()
                }
            }
        }
        // The girl is read by position at click time, from the adapter's current data.
        mAdapter?.setOnItemChildClickListener { adapter, _, position ->
            remove(adapter.data[position] as Girl)
        }
        loadData()
    }

    fun loadData() {
        RankRepository.apiService().closeList(AppConfig.getUdid())
            .subscribeOnPage {
                mAdapter?.setList(it)
                showEmpty()
            }
    }

    /** Rows below the removed one move up a place, so all are redrawn with their new rank. */
    fun remove(girl: Girl) {
        RankRepository.apiService().removeClose(AppConfig.getUdid(), girl.udid.orEmpty())
            .subscribeOnPage {
                // Any other code leaves the list unchanged.
                if (it.code == 0) {
                    // Editing the data list directly does not notify the adapter, so the
                    // notifyDataSetChanged call that follows is required.
                    mAdapter?.data?.remove(girl)
                    mAdapter?.notifyDataSetChanged()
                    showEmpty()
                }
            }
    }

    private fun showEmpty() {
        view?.findViewById<TextView>(R.id.screens_a_list_empty)?.visibility =
            if (mAdapter?.data.isNullOrEmpty()) View.VISIBLE else View.GONE
    }
}
