package lover.heart.date.sweet.sweetdate

import android.app.Application
import com.example.config.AppContextHolder

class App : Application() {
    private var mainActive = false

    override fun onCreate() {
        super.onCreate()
        instance = this
        AppContextHolder.init(this)
    }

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
