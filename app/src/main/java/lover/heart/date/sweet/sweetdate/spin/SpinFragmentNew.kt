/*
 * Inflates the spin screen and wires its button, so that each tap redraws the screen's
 * TigerLineView with a random set of pay lines; create() only constructs the fragment and sets no
 * arguments.
 */
package lover.heart.date.sweet.sweetdate.spin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.example.config.tiger.TigerLineView
import com.videochat.dateu.online.R
import kotlin.random.Random

class SpinFragmentNew : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.screens_b_fragment_spin, container, false)
    }

    /** A spin clears the pay lines and draws its winning ones: one or more of the ten, at random. */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val lines = view.findViewById<TigerLineView>(R.id.screens_b_spin_lines)
        view.findViewById<View>(R.id.screens_b_spin_button).setOnClickListener {
            lines.clear()
            lines.setNewLines((1..10).shuffled().take(Random.nextInt(1, 11)))
        }
    }

    companion object {
        @JvmStatic
        fun create(): SpinFragmentNew = SpinFragmentNew()
    }
}
