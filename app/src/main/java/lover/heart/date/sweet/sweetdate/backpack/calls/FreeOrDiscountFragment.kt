/*
 * Shows the girls that backpackGirls returns for a card type and card id in a vertical list, with
 * an empty notice when none come back. onViewCreated reads the three arguments into fields, builds
 * the adapter with its click listener, attaches it and loads. loadData fills the adapter and
 * toggles the notice. A tap builds an intent that opens PlayVideoNewActivity with auto-call on,
 * passing the previous page as both the from-page and the source.
 */
package lover.heart.date.sweet.sweetdate.backpack.calls

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.config.base.fragment.BaseJavisFragment
import com.example.config.model.Girl
import com.example.config.repository.RankRepository
import com.example.other.play.PlayVideoNewActivity
import com.videochat.dateu.online.R

/**
 * The girls a free or discount call card can be used for. A tap calls the girl with the card.
 */
class FreeOrDiscountFragment : BaseJavisFragment() {
    /**
     * These fields are filled from the arguments in onViewCreated. Until then they hold these
     * defaults, so a loadData call made earlier would query an empty type and id -1.
     */
    var paramsType = ""
    /**
     * -1 is the value AllBackPackFragment passes when no single card is chosen.
     */
    var paramsId = -1
    var previousPage = ""
    var adapter: FreeOrDiscountAdapter? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.screens_b_fragment_free_or_discount, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        paramsType = arguments?.getString(PARAMS_TYPE) ?: ""
        // getInt falls back to -1 when the key is absent, and the elvis covers the case where the
        // arguments themselves are absent.
        paramsId = arguments?.getInt(PARAMS_ID, -1) ?: -1
        previousPage = arguments?.getString(PREVIOUS_PAGE) ?: ""
        adapter = FreeOrDiscountAdapter(paramsType)
        // Set before the list is laid out, so every holder gets it.
        adapter?.setOnFreeOrDiscountItemClickListener { _, girl -> toCall(girl) }
        val list = view.findViewById<RecyclerView>(R.id.screens_b_free_or_discount_list)
        list.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        list.adapter = adapter
        loadData()
    }

    fun loadData() {
        RankRepository.apiService()
            .backpackGirls(paramsType, paramsId)
            .subscribeOnPage {
                // The list is copied into a new ArrayList, so the adapter holds its own list
                // rather than the response's.
                adapter?.setData(ArrayList(it))
                view?.findViewById<View>(R.id.screens_b_free_or_discount_empty)?.visibility =
                    if (it.isEmpty()) View.VISIBLE else View.GONE
            }
    }

    /**
     * Opens the video page calling the girl at once: the card pays for the call.
     */
    private fun toCall(girl: Girl) {
        val intent = Intent(context, PlayVideoNewActivity::class.java)
        intent.putExtra(PlayVideoNewActivity.getKeyGirl(), girl)
        intent.putExtra(PlayVideoNewActivity.getKeyPosition(), -1)
        intent.putExtra(PlayVideoNewActivity.getKeyFromPage(), previousPage)
        intent.putExtra(PlayVideoNewActivity.getKeyAutoCall(), true)
        intent.putExtra(PlayVideoNewActivity.getKeyGender(), "female")
        // Blank values fall back as on the rank page's call.
        intent.putExtra(PlayVideoNewActivity.getKeyType(), if (girl.type.isNullOrBlank()) "mock" else girl.type)
        // Author id and udid each fall back to the other when blank. For example, with authorId
        // null and udid "u1", both extras get "u1". With both blank, the blank values pass through
        // unchanged.
        intent.putExtra(PlayVideoNewActivity.getKeyAuthorId(), if (girl.authorId.isNullOrBlank()) girl.udid else girl.authorId)
        intent.putExtra(PlayVideoNewActivity.getKeyUdid(), if (girl.udid.isNullOrBlank()) girl.authorId else girl.udid)
        intent.putExtra(PlayVideoNewActivity.getKeySource(), previousPage)
        startActivity(intent)
    }

    companion object {
        private const val PARAMS_TYPE = "PARAMS_TYPE"
        private const val PARAMS_ID = "PARAMS_ID"
        private const val PREVIOUS_PAGE = "PREVIOUS_PAGE"

        @JvmStatic
        fun newInstance(paramsType: String, paramsId: Int, previousPage: String): FreeOrDiscountFragment {
            val fragment = FreeOrDiscountFragment()
            val bundle = Bundle()
            bundle.putString(PARAMS_TYPE, paramsType)
            bundle.putInt(PARAMS_ID, paramsId)
            bundle.putString(PREVIOUS_PAGE, previousPage)
            fragment.arguments = bundle
            return fragment
        }
    }
}
