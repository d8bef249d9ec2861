package lover.heart.date.sweet.sweetdate.screen

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.media.MediaRecorder
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.os.Build
import android.os.IBinder
import com.example.config.PreferenceStore
import com.example.config.config.SpConstants
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * screen capture service.
 *
 */
class ScreenRecordingService : Service() {
    private var mediaProjection: MediaProjection? = null
    private var mediaRecorder: MediaRecorder? = null
    private var virtualDisplay: VirtualDisplay? = null
    private var isRecording = false
    private var densityDpi = 0
    private var screenWidth = 0
    private var screenHeight = 0
    private var tag = "ScreenRecordingService"

    override fun onBind(intent: Intent?): IBinder? = null

    @SuppressLint("SimpleDateFormat")
    private fun prepareRecorder() {
        //format of time
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US)
        // Timestamp has one-second precision, so two recordings started within the same second get
        // the same file name. Locale.US keeps the digits ASCII in the path.
        val filename = simpleDateFormat.format(Date(System.currentTimeMillis()))

        getSharedPreferences("user", MODE_PRIVATE).edit()

        // Bit rate is five bits per pixel per second, so the 720 x 1080 defaults give 3,888,000
        // bits per second; frame rate is fixed at 60.
        mediaRecorder = MediaRecorder()
        //video resource
        mediaRecorder!!.setVideoSource(MediaRecorder.VideoSource.SURFACE)
        //format of output
        mediaRecorder!!.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
        //encoding format
        mediaRecorder!!.setVideoEncoder(MediaRecorder.VideoEncoder.H264)
        //video size
        mediaRecorder!!.setVideoSize(screenWidth, screenHeight)
        //Video Bit Rate
        mediaRecorder!!.setVideoEncodingBitRate(5 * screenWidth * screenHeight)
        //frame rate
        mediaRecorder!!.setVideoFrameRate(60)

        //save video to file
        val videoPath = getExternalFilesDir(null).toString() + "/" + "Screen_" + filename + ".mp4"
        // Only the latest path is stored; each new recording overwrites the previous value.
        mediaRecorder!!.setOutputFile(videoPath)
        //save local mp4 file path
        PreferenceStore.getInstance().putString(SpConstants.Keys.screenVideoPathKey(), videoPath)

        try {
            mediaRecorder!!.prepare()
        } catch (e: IOException) {
            e.printStackTrace()
            isRecording = false
        }
    }

    /**
     * start foreground
     *
     */
    private fun startForegroundNotification() {
        //notification channels exist from Android O on
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel("id", "name", NotificationManager.IMPORTANCE_LOW)
            val nm = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            nm.createNotificationChannel(channel)
            val notification = Notification.Builder(this, "id").build()
            startForeground(2, notification)
        }
    }

    /**
     * creates a virtual display that mirrors the screen onto the recorder surface
     *
     */
    private fun createVirtualDisplay() {
        virtualDisplay = mediaProjection!!.createVirtualDisplay(
            tag,
            screenWidth,
            screenHeight,
            densityDpi,
            DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
            mediaRecorder!!.surface,
            null,
            null
        )
    }

    /**
     * Order matters: the recorder must be prepared before its surface is handed to the virtual
     * display, and start comes only once the display feeds it.
     */
    private fun startRecording() {
        isRecording = true
        prepareRecorder()
        // A recorder that failed to prepare cannot record, so the service ends.
        if (!isRecording) return stopSelf()
        createVirtualDisplay()
        mediaRecorder!!.start()
    }

    private fun stopRecording() {
        isRecording = false
        mediaRecorder!!.stop()
        // Reset puts the recorder back in its idle state so it can be configured again.
        mediaRecorder!!.reset()
    }

    /**
     * The recorder is stopped only if it was started; the virtual display is released, then the
     * recorder, before the projection is stopped.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (isRecording) {
            stopRecording()
        }
        virtualDisplay?.release()
        mediaRecorder?.release()
        mediaProjection?.stop()
    }

    /**
     * The intent has to carry the projection consent result as "data". Missing size extras fall
     * back to 720 x 1080 and a density of 1.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The service has to be in the foreground before getMediaProjection is called, or newer
        // Android releases refuse the projection.
        startForegroundNotification()
        // A sticky restart brings no intent, and so no consent to record: the service ends.
        if (intent == null) {
            stopSelf()
            return START_NOT_STICKY
        }
        val resultCode = intent.getIntExtra("resultCode", -1)
        val data: Intent? = intent.getParcelableExtra("data")
        screenWidth = intent.getIntExtra("mWidthPixels", 720)
        screenHeight = intent.getIntExtra("mHeightPixels", 1080)
        densityDpi = intent.getIntExtra("mDensityDpi", 1)
        val manager = getSystemService(MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
        mediaProjection = manager.getMediaProjection(resultCode, data!!)
        startRecording()
        return super.onStartCommand(intent, flags, startId)
    }
}
