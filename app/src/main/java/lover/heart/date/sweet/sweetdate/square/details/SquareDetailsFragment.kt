/*
 * Fills five text views from the fragment's arguments: the square id, the author udid and the
 * author country as strings, the comment as a serialized CommentModelData, and the viewer udid
 * stored under KEY_NAME. Every lookup goes through the nullable arguments bundle, so a missing
 * bundle or a missing key leaves that view blank.
 */
package lover.heart.date.sweet.sweetdate.square.details

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.example.config.model.CommentModelData
import com.videochat.dateu.online.R

/**
 * Shows the moment id, its author and the comment it was opened at.
 */
class SquareDetailsFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.screens_b_fragment_square_details, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = arguments
        view.findViewById<TextView>(R.id.screens_b_square_id).text = args?.getString(KEY_SQUARE_ID)
        view.findViewById<TextView>(R.id.screens_b_author_udid).text = args?.getString(KEY_AUTHOR_UDID)
        view.findViewById<TextView>(R.id.screens_b_author_country).text = args?.getString(KEY_AUTHOR_COUNTRY)
        // Without a comment the line stays empty.
        val comment = args?.getSerializable(KEY_COMMENT_MODEL_DATA) as CommentModelData?
        view.findViewById<TextView>(R.id.screens_b_comment).text =
            comment?.let { "${it.fromUser?.nickname ?: ""} : ${it.content ?: ""}" }
        view.findViewById<TextView>(R.id.screens_b_viewer_udid).text = args?.getString(KEY_NAME)
    }

    companion object {
        private const val KEY_SQUARE_ID = "SQUARE_ID"
        private const val KEY_AUTHOR_UDID = "AUTHOR_UDID"
        private const val KEY_AUTHOR_COUNTRY = "AUTHOR_COUNTRY"
        private const val KEY_COMMENT_MODEL_DATA = "COMMENT_MODEL_DATA"
        /**
         * Its value is "VIEWER_UDID" even though the constant is named KEY_NAME. Through
         * getKeyName it is the only key readable from outside; the other four are private.
         */
        private const val KEY_NAME = "VIEWER_UDID"

        /** The key of the current user's udid. */
        @JvmStatic
        fun getKeyName() = KEY_NAME

        @JvmStatic
        fun create(bundle: Bundle?): SquareDetailsFragment {
            val fragment = SquareDetailsFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
