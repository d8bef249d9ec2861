/*
 * Checks the back buttons of the three login pages, and two dialogs, LoginSkipDialog and
 * ReStartDialog, each shown in a plain FragmentActivity host. show commits the dialog and idles
 * the main looper so its view exists before requireView is called. The skip-dialog test subscribes
 * to the NAVIGATE_TO_LOGIN_INFO tag on RxBus to see what submit posts.
 */
package lover.heart.date.sweet.sweetdate.login

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import lover.heart.date.sweet.sweetdate.R
import lover.heart.date.sweet.sweetdate.landing.LandingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    @Test
    fun eachLoginPageOpensBelowTheStatusBarAndBackClosesIt() {
        listOf(
            LoginActivity::class.java to R.id.login_back,
            EmailLoginActivity::class.java to R.id.email_login_back,
            PhoneLoginActivity::class.java to R.id.phone_login_back
        ).forEach { (page, back) ->
            val activity = Robolectric.buildActivity(page).setup().get()
            val button = activity.findViewById<View>(back)
            // A top padding above zero shows the button was moved below the status bar.
            assertTrue(button.paddingTop > 0)
            button.performClick()
            // The page name as the message identifies which page failed.
            assertTrue(page.simpleName, activity.isFinishing)
        }
    }

    private fun host() = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    private fun <T : androidx.fragment.app.DialogFragment> FragmentActivity.show(dialog: T): T {
        // The show transaction is committed later, so the looper must be idled before the view
        // exists.
        dialog.show(supportFragmentManager, "dialog")
        shadowOf(Looper.getMainLooper()).idle()
        return dialog
    }

    @Test
    fun skipDialogCancelFinishesTheHostAndSubmitPostsLoginInfo() {
        val cancelHost = host()
        cancelHost.show(LoginSkipDialog.newInstance()).requireView().findViewById<View>(R.id.tv_cancel).performClick()
        // Cancel finishes the host activity, not just the dialog.
        assertTrue(cancelHost.isFinishing)

        val posted = mutableListOf<String>()
        val listener = object {
            // RxBus finds this annotated method by reflection; main-thread delivery needs the
            // looper idled below.
            @Subscribe(thread = EventThread.MAIN_THREAD, tags = [Tag("NAVIGATE_TO_LOGIN_INFO")])
            fun onLoginInfo(value: String) { posted.add(value) }
        }
        RxBus.get().register(listener)
        val submitHost = host()
        val dialog = submitHost.show(LoginSkipDialog.newInstance())
        dialog.requireView().findViewById<View>(R.id.tv_submit).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        RxBus.get().unregister(listener)
        // Submit posts exactly one empty string.
        assertEquals(listOf(""), posted)
        assertFalse(dialog.isAdded)
        // Submit dismisses the dialog but leaves the host running.
        assertFalse(submitHost.isFinishing)
    }

    @Test
    fun restartDialogConfirmStartsTheAppAnew() {
        val host = host()
        host.show(ReStartDialog()).requireView().findViewById<View>(R.id.btn_confirm).performClick()
        // The restart is started on the application context, so it is read from the application's
        // shadow.
        val restart = shadowOf(host.application).nextStartedActivity
        assertEquals(LandingActivity::class.java.name, restart.component!!.className)
        assertTrue(restart.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
    }
}
