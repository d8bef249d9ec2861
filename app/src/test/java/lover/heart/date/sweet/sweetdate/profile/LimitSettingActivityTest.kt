/*
 * Robolectric tests of the limit switch screen, whose icon tap flips a boolean under
 * ConfigKeys.limitStatusKey() in SpHelper. Each flip also posts RECOMMEND_REFRESH_ITEM on RxBus. A
 * Refreshes subscriber is registered before each test and unregistered after it, and counts those
 * posts. The icon shown is checked through the drawable resource id recorded by the shadow.
 */
package lover.heart.date.sweet.sweetdate.profile

import android.widget.ImageView
import com.example.config.SpHelper
import com.example.config.config.ConfigKeys
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import lover.heart.date.sweet.sweetdate.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class LimitSettingActivityTest {
    /** Counts the RECOMMEND_REFRESH_ITEM posts, as the recommend list would receive them. */
    class Refreshes {
        var count = 0

        /**
         * RxBus delivers here only the posts under this tag whose payload type matches the String
         * parameter.
         */
        @Subscribe(tags = [Tag("RECOMMEND_REFRESH_ITEM")])
        fun onRefresh(payload: String) {
            count++
        }
    }

    private val refreshes = Refreshes()

    @Before
    fun register() = RxBus.get().register(refreshes)

    /**
     * Unregistering keeps a test's subscriber from counting posts from later tests.
     */
    @After
    fun unregister() = RxBus.get().unregister(refreshes)

    private fun icon(activity: LimitSettingActivity) =
        shadowOf(activity.findViewById<ImageView>(R.id.limit_status_iv).drawable).createdFromResId

    private fun tap(activity: LimitSettingActivity) {
        activity.findViewById<ImageView>(R.id.limit_status_iv).performClick()
        // Idling the main looper lets the save, the post and the icon change finish before the
        // checks.
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun startsOffAndATapTurnsItOnSavesItAndAsksForARefresh() {
        val activity = Robolectric.buildActivity(LimitSettingActivity::class.java).setup().get()
        // With nothing saved the switch is off and shows icon_limit_open.
        assertEquals(R.drawable.icon_limit_open, icon(activity))
        tap(activity)
        assertEquals(R.drawable.icon_limit_close, icon(activity))
        // The default passed is false, so reading true shows that the tap wrote the value.
        assertEquals(true, SpHelper.instance().getBoolean(ConfigKeys.limitStatusKey(), false))
        assertEquals(1, refreshes.count)
    }

    @Test
    fun theSavedStateShowsAfterARestartAndATapTurnsItOff() {
        // The first activity turns the switch on; the saved value is still there when the second
        // activity starts.
        Robolectric.buildActivity(LimitSettingActivity::class.java).setup().get().let { tap(it) }
        val restarted = Robolectric.buildActivity(LimitSettingActivity::class.java).setup().get()
        assertEquals(R.drawable.icon_limit_close, icon(restarted))
        tap(restarted)
        assertEquals(R.drawable.icon_limit_open, icon(restarted))
        // The default here is true, so false shows that the tap wrote it.
        assertEquals(false, SpHelper.instance().getBoolean(ConfigKeys.limitStatusKey(), true))
        // One post for each of the two taps.
        assertEquals(2, refreshes.count)
    }
}
