/*
 * Shows the landing ad layout and closes itself when a countdown ends. onCreate binds the close
 * views and then starts the timer. The timer's onFinish calls jump unless stopTime is already set.
 * onDestroy cancels the timer so it cannot fire after the screen is gone.
 */
package lover.heart.date.sweet.sweetdate.landing

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.CountDownTimer
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.example.config.base.BaseActivity
import com.videochat.dateu.online.R

class LandingAdActivity : BaseActivity() {

    companion object {
        private const val TAG = "LandingAdActivity"
        private val AD_PAGE = "startPage"
    }

    private var adView: RelativeLayout? = null
    private var adChoicesContainer: LinearLayout? = null
    private var bgView: RelativeLayout? = null
    private var close_layout: RelativeLayout? = null
    private var close: TextView? = null
    private var currentTime: Long = 0
    private var hasFinish = false
    private var timer: CountDownTimer? = null
    /**
     * Set only by jump; onFinish checks it, so a jump that has already run keeps the timer from
     * calling finish a second time.
     */
    private var stopTime = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_landing_ad)
        initView()
        initData()
    }

    private fun initView() {
        close = findViewById(R.id.close)
        close_layout = findViewById(R.id.close_layout)
    }

    private fun initData() {
        initTimer()
    }

    fun showGoogleAd(ignore: String) {
    }

    private fun initTimer() {
        currentTime = System.currentTimeMillis()
        // Leaves the landing page after about five seconds unless stopped
        timer = object : CountDownTimer(5001, 1000) {
            @SuppressLint("SetTextI18n")
            override fun onTick(millisUntilFinished: Long) {
            }

            override fun onFinish() {
                if (!stopTime) jump()
            }
        }
        timer!!.start()
    }

    override fun onDestroy() {
        // Cancelled before super.onDestroy so no pending onFinish runs on a destroyed activity.
        timer?.cancel()
        super.onDestroy()
    }

    /**
     * Sets both flags before finish, so a later timer finish sees stopTime and does nothing.
     */
    fun jump() {
        hasFinish = true
        stopTime = true
        finish()
    }

}
