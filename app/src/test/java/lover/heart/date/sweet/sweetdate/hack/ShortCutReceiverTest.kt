/*
 * Sends the launcher's install-shortcut broadcast to ShortCutReceiver and checks that it only logs
 * and starts no activity or service.
 */
package lover.heart.date.sweet.sweetdate.hack

import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class ShortCutReceiverTest {
    @Test
    fun shortcutBroadcastIsOnlyLogged() {
        val context = RuntimeEnvironment.getApplication()
        ShortCutReceiver().onReceive(context, Intent("com.android.launcher.action.INSTALL_SHORTCUT"))
        // List equality demands exactly one entry under that tag, whose message ends after the
        // colon and space.
        assertEquals(listOf("onReceive: "), ShadowLog.getLogsForTag("ortCutReceiver").map { it.msg })
        assertNull(shadowOf(context).nextStartedActivity)
        assertNull(shadowOf(context).nextStartedService)
    }
}
