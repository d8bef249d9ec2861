/*
 * Calls MyFirebaseMessagingService's onMessageReceived and onNewToken directly, as the messaging
 * library would, and reads the posted notifications and the token the backend replacement stored.
 * setUp swaps the Rx io scheduler for trampoline and starts a loopback HttpServer that serves one
 * generated 64x64 PNG as the notification image; tearDown restores Rx and stops every server. push
 * builds a RemoteMessage from data pairs and idles the main looper so posting finishes before the
 * checks. The tests cover the image and fallback layouts, the tap intent's extras, suppression
 * while home is in front or without a uri, and when a token is sent and kept.
 */
package lover.heart.date.sweet.sweetdate.hack

import android.app.Notification
import android.app.NotificationManager
import android.os.Looper
import backend.BackendServer
import com.example.config.PrefsHelper
import com.example.config.config.AppConfig
import com.google.firebase.messaging.RemoteMessage
import com.sun.net.httpserver.HttpServer
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import lover.heart.date.sweet.sweetdate.R
import lover.heart.date.sweet.sweetdate.home.HomePageActivity
import lover.heart.date.sweet.sweetdate.landing.LandingActivity
import lover.heart.date.sweet.sweetdate.signIn
import lover.heart.date.sweet.sweetdate.startBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import javax.imageio.ImageIO

/** Pushes and token refreshes, called as the messaging host calls them. */
@RunWith(RobolectricTestRunner::class)
class MyFirebaseMessagingServiceTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * The loopback address as text, used to build image URLs.
     */
    private val host = InetAddress.getLoopbackAddress().hostAddress
    /**
     * Every backend a test starts, so tearDown can stop them all.
     */
    private val servers = mutableListOf<BackendServer>()
    private lateinit var images: HttpServer
    /**
     * Built when JUnit creates the test instance, which it does for each test, so each test gets a
     * fresh service.
     */
    private val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
    /**
     * A getter, so the shadow is read again on every access.
     */
    private val notifications get() = shadowOf(context.getSystemService(NotificationManager::class.java))
    /**
     * The deep link whose path "/detail" and authorId "g1" come back as tap-intent extras.
     */
    private val uri = "sweetdate://author/detail?authorId=g1"

    @Before
    fun setUp() {
        // The io work runs on the calling thread, so "nothing was sent" is known when a call returns.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        // Real PNG bytes, so the image can be decoded.
        val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()
        // Port 0 picks a free port; a backlog of 0 leaves the system default.
        images = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            // Content length is exact; any other path gets HttpServer's 404.
            createContext("/girl.png") { ex -> ex.sendResponseHeaders(200, png.size.toLong()); ex.responseBody.use { it.write(png) } }
            start()
        }
    }

    @After
    fun tearDown() {
        // Restores the default schedulers so later tests do not inherit trampoline.
        RxJavaPlugins.reset()
        images.stop(0)
        servers.forEach { it.stop() }
    }

    private fun push(vararg data: Pair<String, String>) {
        // The data pairs become the message's data map.
        service.onMessageReceived(RemoteMessage.Builder("sender@fcm.googleapis.com").setData(mapOf(*data)).build())
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun backend() = startBackend().also { servers += it }

    /**
     * The intent saved in the notification's tap PendingIntent.
     */
    private fun tapIntent(n: Notification) = shadowOf(n.contentIntent).savedIntent

    @Test
    fun imagePushPostsTheCustomNotificationWhoseTapOpensLanding() {
        push("uri" to uri, "title" to "Alice", "desc" to "says hi", "image" to "http://$host:${images.address.port}/girl.png")

        // With no notifyId in the data, the id is 2223 and the channel is named after it.
        val n = notifications.getNotification(2223)
        assertEquals(R.layout.custom_notification_small, n.contentView.layoutId)
        // A fetched image selects custom_notification_small and custom_notification.
        assertEquals(R.layout.custom_notification, n.bigContentView.layoutId)
        assertEquals("notify_channel_2223", n.channelId)
        assertEquals("Alice", n.extras.getString(Notification.EXTRA_TITLE))
        val tap = tapIntent(n)
        assertEquals(LandingActivity::class.java.name, tap.component!!.className)
        assertEquals("/detail", tap.getStringExtra("path"))
        assertEquals("g1", tap.getStringExtra("authorId"))
        assertEquals("1", tap.getStringExtra("inactive_launch"))
        assertEquals("1", tap.getStringExtra("notification_flag"))
        assertEquals(uri, tap.getStringExtra("uri_data"))
        assertEquals("notify_channel_2223", tap.getStringExtra("channel_id"))
    }

    @Test
    fun withoutImageOrWithAFailedFetchTheFallbackViewsAreUsed() {
        // With a signed-in user the tap opens HomePageActivity, where the first test, with no
        // user, got LandingActivity.
        signIn("u_me")
        // notifyId 57 sets both the notification id and the channel name.
        push("uri" to uri, "title" to "Alice", "desc" to "says hi", "notifyId" to "57")
        val n = notifications.getNotification(57)
        assertEquals(R.layout.custom_notification_new_one, n.contentView.layoutId)
        assertEquals(R.layout.custom_notification_new, n.bigContentView.layoutId)
        assertEquals("notify_channel_57", n.channelId)
        assertEquals(HomePageActivity::class.java.name, tapIntent(n).component!!.className)

        // The port is bound and released at once, so nothing listens there and the fetch fails.
        val closedPort = ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { it.localPort }
        push("uri" to uri, "title" to "Bella", "image" to "http://$host:$closedPort/girl.png")
        // No notifyId, so id 2223, showing the fallback big view.
        assertEquals(R.layout.custom_notification_new, notifications.getNotification(2223).bigContentView.layoutId)
        // An image address that answers "not found" fails the same way.
        push("uri" to uri, "title" to "Cara", "notifyId" to "58", "image" to "http://$host:${images.address.port}/missing.png")
        assertEquals(R.layout.custom_notification_new, notifications.getNotification(58).bigContentView.layoutId)
    }

    @Test
    fun nothingIsPostedWhileTheMainScreenIsInFrontOrWithoutUri() {
        // A resumed HomePageActivity marks the main screen as active.
        val home = Robolectric.buildActivity(HomePageActivity::class.java).setup()
        push("uri" to uri, "title" to "Alice")
        assertEquals(0, notifications.size())

        home.pause()
        // After pause, a push lacking a uri still posts nothing.
        push("title" to "Alice", "desc" to "no uri")
        assertEquals(0, notifications.size())
    }

    @Test
    fun newTokenIsSentOnceAndKeptOnlyOnCodeZero() {
        // The package name is the app id the backend stores the token under.
        val appId = context.packageName
        val server = backend()
        // The backend answers this token with a code other than zero, so the pref stays "".
        service.onNewToken("refused-token")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("", PrefsHelper.getInstance().getString(AppConfig.PrefKeys.fcmTokenKey()))

        service.onNewToken("tok-1")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("tok-1", server.token(appId))
        assertEquals("tok-1", PrefsHelper.getInstance().getString(AppConfig.PrefKeys.fcmTokenKey()))

        // startBackend points the app at this new server, which holds no token yet.
        val fresh = backend()
        service.onNewToken("tok-1")
        service.onNewToken(" ")
        // Neither the unchanged "tok-1" nor a blank token reaches the new server; with trampoline
        // any send would already have finished.
        assertNull(fresh.token(appId))
    }
}
