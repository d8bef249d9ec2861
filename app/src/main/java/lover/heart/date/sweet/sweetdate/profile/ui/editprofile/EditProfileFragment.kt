/*
 * Fills the nickname and age fields from LoginUserManager when the view is created. When the back
 * button is tapped, backupPress writes the trimmed text back through saveProfile and finishes the
 * host activity.
 */
package lover.heart.date.sweet.sweetdate.profile.ui.editprofile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.example.config.LoginUserManager
import com.example.config.onSingleClick
import lover.heart.date.sweet.sweetdate.R

/**
 * Edits the signed-in user's nickname and age; leaving saves them.
 */
class EditProfileFragment : Fragment() {

    companion object {
        @JvmStatic
        fun newInstance() = EditProfileFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.screens_a_edit_profile_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<EditText>(R.id.screens_a_edit_nickname).setText(LoginUserManager.nickname())
        view.findViewById<EditText>(R.id.screens_a_edit_age).setText(LoginUserManager.age())
        view.findViewById<ImageView>(R.id.screens_a_edit_back).onSingleClick {
            backupPress()
        }
    }

    /** Saves what was typed and closes the screen. */
    fun backupPress() {
        // Both values are trimmed, so an all-space field is passed as an empty string. requireView
        // throws if the view is gone, so this may only be called while the view exists.
        LoginUserManager.saveProfile(
            requireView().findViewById<EditText>(R.id.screens_a_edit_nickname).text.toString().trim(),
            requireView().findViewById<EditText>(R.id.screens_a_edit_age).text.toString().trim()
        )
        activity?.finish()
    }
}
