/*
 * Shows the current user's square notifications in a vertical RecyclerView. onViewCreated first
 * attaches an empty SquareNotificationAdapter and a row tap handler, then calls loadData. loadData
 * asks RankRepository for the notifications of AppConfig's udid and replaces the adapter's whole
 * list when they arrive. The empty-state view is shown only when that list is empty. A tapped row
 * goes to the adapter's toMoments, the same route SourceClickListener takes.
 */
package lover.heart.date.sweet.sweetdate.square

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.config.base.fragment.BaseJavisFragment
import com.example.config.config.AppConfig
import com.example.config.model.square.NotificationItem
import com.example.config.repository.RankRepository
import com.videochat.dateu.online.R

/**
 * The user's square notifications, newest first, as the backend sends them.
 */
class SquareNotificationFragment : BaseJavisFragment() {
    /**
     * Null until onViewCreated runs; loadData's callback reaches it through ?., so a response that
     * arrives while it is null is dropped.
     */
    var adapter: SquareNotificationAdapter? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.screens_b_fragment_square_notification, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list = view.findViewById<RecyclerView>(R.id.screens_b_notification_list)
        list.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // Starts empty; setList in loadData replaces the contents with each response.
        adapter = SquareNotificationAdapter(R.layout.screens_b_item_square_notification, mutableListOf())
        // A row with a moment opens it, at the notification's comment.
        adapter?.setOnItemClickListener { adapter, _, position ->
            val item = adapter.data[position] as NotificationItem
            if (item.moment != null) {
                (adapter as SquareNotificationAdapter).toMoments(item.moment, item.comment)
            }
        }
        list.adapter = adapter
        // Called after list.adapter is set, so the first response goes into the adapter the list
        // already shows.
        loadData()
    }

    fun loadData() {
        RankRepository.apiService()
            .squareNotifications(AppConfig.getUdid())
            .subscribeOnPage {
                adapter?.setList(it)
                // view?. handles a response that arrives after the fragment's view is gone: the
                // visibility update is then skipped.
                view?.findViewById<View>(R.id.screens_b_notification_empty)?.visibility =
                    if (it.isEmpty()) View.VISIBLE else View.GONE
            }
    }

    companion object {
        @JvmStatic
        fun create(bundle: Bundle?): SquareNotificationFragment {
            val fragment = SquareNotificationFragment()
            // A null bundle leaves the fragment with no arguments; nothing in this class reads
            // them.
            fragment.arguments = bundle
            return fragment
        }
    }
}
