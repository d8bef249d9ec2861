package lover.heart.date.sweet.sweetdate

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import backend.BackendServer
import com.example.config.KeyValueStore
import com.example.config.config.AppConfig
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The backend replacement's seed data. */
const val SEED_PATH = "../stubs/backend/seed.json"

/** Starts the backend replacement on a free loopback port and points the app at it. */
fun startBackend(seedPath: String = SEED_PATH): BackendServer =
    BackendServer.start(0, seedPath).also { AppConfig.apiBaseUrl = it.baseUrl() }

/** What a login leaves behind: the signed-in user's udid. */
fun signIn(udid: String) = KeyValueStore.getInstance().putString("current_user", udid)

/** Runs the main looper until the condition holds; io threads answer in between. */
fun waitUntil(timeoutMs: Long = 5000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idle()
    }
}

/** Saves what the activity's window shows to target/screenshots/<name>.png. */
fun screenshot(activity: Activity, name: String) {
    val view = activity.window.decorView
    val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
    view.draw(Canvas(bitmap))
    val file = File("target/screenshots/$name.png")
    file.parentFile.mkdirs()
    file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
}
