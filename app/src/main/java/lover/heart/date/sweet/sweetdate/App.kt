/*
 * Keeps the application instance reachable through getInstance and holds a flag for whether the
 * home screen is in front. It also carries RxBus subscriptions that open the login or profile
 * screen when their tagged events arrive.
 */
package lover.heart.date.sweet.sweetdate

import android.app.Application
import android.content.Intent
import com.example.config.AppContextHolder
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import lover.heart.date.sweet.sweetdate.login.LoginActivity
import lover.heart.date.sweet.sweetdate.profile.ProfileActivity

class App : Application() {
    private var mainActive = false

    override fun onCreate() {
        super.onCreate()
        // Set first so that getInstance works for anything the following calls reach. Calling
        // getInstance before onCreate throws, because the field is lateinit.
        instance = this
        AppContextHolder.init(this)
        RxBus.get().register(this)
    }

    override fun onTerminate() {
        RxBus.get().unregister(this)
        super.onTerminate()
    }

    /** The pay-failure popup's cancel while nobody is signed in. */
    @Subscribe(tags = [Tag("SHOW_LOGIN_ACTIVITY")], thread = EventThread.MAIN_THREAD)
    fun showLogin(msg: String) = open(LoginActivity::class.java)

    /** The purchase-success dialog's cancel. */
    @Subscribe(tags = [Tag("TO_PERSONAL_INFO")], thread = EventThread.MAIN_THREAD)
    fun toPersonalInfo(msg: String) = open(ProfileActivity::class.java)

    /**
     * An application context has no task of its own, so FLAG_ACTIVITY_NEW_TASK is needed for
     * startActivity to work from here.
     */
    private fun open(screen: Class<*>) =
        startActivity(Intent(this, screen).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))

    /**
     * True while the home screen is in front.
     */
    fun isMainActive(): Boolean = mainActive

    fun setMainActive(active: Boolean) {
        mainActive = active
    }

    companion object {
        private lateinit var instance: App

        @JvmStatic
        fun getInstance(): App = instance
    }
}
