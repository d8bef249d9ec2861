/*
 * Hosts one FreeOrDiscountFragment in its content area. newInstance puts the activity and fragment
 * types into the arguments, and onViewCreated reads them back, blank when missing, and passes them
 * on with a card id of -1.
 */
package lover.heart.date.sweet.sweetdate.backpack

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.videochat.dateu.online.R
import lover.heart.date.sweet.sweetdate.backpack.calls.FreeOrDiscountFragment

/**
 * The backpack of one type (fragmentType), opened from activityType: every girl its cards can
 * call, listed by FreeOrDiscountFragment without a single card (id -1).
 */
class AllBackPackFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.screens_b_fragment_all_back_pack, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Skipped after a restore, because the child fragment manager already brings the list
        // back.
        if (savedInstanceState == null) {
            val activityType = arguments?.getString(ACTIVITY_TYPE) ?: ""
            val fragmentType = arguments?.getString(FRAGMENT_TYPE) ?: ""
            // commitNow adds the child synchronously, so it exists as soon as onViewCreated
            // returns.
            childFragmentManager.beginTransaction()
                .replace(
                    R.id.screens_b_back_pack_content,
                    FreeOrDiscountFragment.newInstance(fragmentType, -1, activityType)
                )
                .commitNow()
        }
    }

    companion object {
        /**
         * These are the same key strings ProfileFragment uses as extras when it opens
         * AllBackPackActivity.
         */
        private const val ACTIVITY_TYPE = "ACTIVITYTYPE"
        private const val FRAGMENT_TYPE = "FRAGMENTTYPE"

        @JvmStatic
        fun newInstance(activityType: String, fragmentType: String): AllBackPackFragment {
            val fragment = AllBackPackFragment()
            val bundle = Bundle()
            bundle.putString(ACTIVITY_TYPE, activityType)
            bundle.putString(FRAGMENT_TYPE, fragmentType)
            fragment.arguments = bundle
            return fragment
        }
    }
}
