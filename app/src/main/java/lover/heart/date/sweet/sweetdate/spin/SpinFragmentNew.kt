package lover.heart.date.sweet.sweetdate.spin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.videochat.dateu.online.R

class SpinFragmentNew : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.screens_b_fragment_spin, container, false)
    }

    companion object {
        @JvmStatic
        fun create(): SpinFragmentNew = SpinFragmentNew()
    }
}
