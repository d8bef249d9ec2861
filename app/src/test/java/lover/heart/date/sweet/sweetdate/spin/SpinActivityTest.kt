/*
 * Opens SpinActivity with native graphics and checks that SpinFragmentNew fills the container with
 * the title "Spin". It spins once and checks the pay lines read from TigerLineView, then saves a
 * screenshot. Last, it recreates the activity to check that the page is not added twice.
 */
package lover.heart.date.sweet.sweetdate.spin

import android.view.View
import android.widget.TextView
import com.example.config.tiger.TigerLineView
import com.videochat.dateu.online.R
import lover.heart.date.sweet.sweetdate.screenshot
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SpinActivityTest {
    @Test
    fun spinPageOpensInTheContainerOnceAcrossRecreation() {
        val controller = Robolectric.buildActivity(SpinActivity::class.java).setup()
        val activity = controller.get()
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.container) is SpinFragmentNew)
        assertEquals("Spin", activity.findViewById<TextView>(R.id.screens_b_spin_title).text.toString())
        // A spin draws one or more of the ten pay lines, each once.
        val lines = activity.findViewById<TigerLineView>(R.id.screens_b_spin_lines)
        activity.findViewById<View>(R.id.screens_b_spin_button).performClick()
        // lines is a private field read by reflection; its element type is not known here, hence
        // List<*>.
        val drawn = TigerLineView::class.java.getDeclaredField("lines").apply { isAccessible = true }.get(lines) as List<*>
        assertTrue(drawn.size in 1..10 && drawn.distinct() == drawn && drawn.all { it in 1..10 })
        screenshot(activity, "spin")
        // Recreated, the restored page is the only one.
        val again = controller.recreate().get()
        // Counted over all fragments rather than found by id, so a second copy added on top of the
        // restored one fails here.
        assertEquals(1, again.supportFragmentManager.fragments.count { it is SpinFragmentNew })
    }
}
