package lover.heart.date.sweet.sweetdate.hack

import android.app.Notification
import android.app.PendingIntent
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.example.config.AppContextHolder
import com.example.config.LogUtil
import com.example.config.LoginUserManager
import com.example.config.PrefsHelper
import com.example.config.TimeFormatter
import com.example.config.ViewUtils
import com.example.config.badge.BadgeUtils
import com.example.config.config.AppConfig
import com.example.config.model.CommonResponse
import com.example.config.repository.RankRepository
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.videochat.dateu.online.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import lover.heart.date.sweet.sweetdate.App
import lover.heart.date.sweet.sweetdate.home.HomeFragment
import lover.heart.date.sweet.sweetdate.home.HomePageActivity
import lover.heart.date.sweet.sweetdate.landing.LandingActivity
import lover.heart.date.sweet.sweetdate.utils.NotifyLogger
import lover.heart.date.sweet.sweetdate.utils.UriUtils
import okhttp3.OkHttpClient
import okhttp3.Request

class MyFirebaseMessagingService : FirebaseMessagingService() {

    /**
     * uri 跳的id
     */
    private var defaultNotifyId = 2223;

    companion object {
        private val logTag = "MyFirebaseMessagingServ"
    }

    override fun onDeletedMessages() {
        super.onDeletedMessages()
        LogUtil.info(logTag, "onDeletedMessages: ")
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        LogUtil.info(logTag, "onMessageReceived: ${remoteMessage.data}")
        NotifyLogger.info("fcm ${remoteMessage.data}")
        // Nothing is shown while the app's main screen is active; the message is only logged.
        if (remoteMessage.data == null || App.getInstance().isMainActive()) {
            return
        }

        handleUriNotification(remoteMessage.data);

    }

    /**
     * Only payloads with a "uri" key produce a notification. Other data messages are dropped after
     * logging.
     */
    private fun handleUriNotification(data: Map<String, String>) {
        val uriString = data["uri"]
        if (uriString != null) {
            var notifyId = defaultNotifyId;
            var notifyChannelType = 1
            var uri = Uri.parse(data["uri"])
            val sendId = data[AppConfig.notifyIdKey()];
            // A payload id such as "57" makes notifyId 57 and the channel id prefix+"57". A
            // non-numeric id keeps 2223, yet the channel type still becomes 2.
            if (sendId != null && sendId.isNotEmpty()) {
                try {
                    notifyId = Integer.parseInt(sendId)
                } catch (e: java.lang.NumberFormatException) {
                    e.printStackTrace()
                }
                notifyChannelType = 2
            }
            val notifyChannelId = AppConfig.channelIdPrefix() + notifyId
            LogUtil.error(logTag, "notifyChannelId:${notifyChannelId}")
            var notificationManager =
                NotificationManagerCompat.from(applicationContext)
            UriUtils.handle(uri)
            var pendingIntent: PendingIntent;

            val mainActive = App.getInstance().isMainActive()
            // authorId falls back to "-1" when the uri has no such query parameter.
            val authorId = uri.getQueryParameter("authorId") ?: "-1"
            // Both branches open LandingActivity when no user is logged in, otherwise
            // HomePageActivity. They differ only in the inactive-launch extra.
            if (mainActive) {
                var startMainIntent: Intent
                if (AppContextHolder.currentUser() == null) {
                    startMainIntent =
                        Intent(App.getInstance(), LandingActivity::class.java)
                } else {
                    startMainIntent =
                        Intent(App.getInstance(), HomePageActivity::class.java)
                }
                val bundle = Bundle()
                bundle.putString(HomeFragment.pathKey(), uri.path)
                bundle.putString(HomeFragment.authorIdKey(), authorId)
                bundle.putString(HomeFragment.notificationFlagKey(), "1")
                bundle.putString("uri_data", uri?.toString())
                bundle.putString(HomeFragment.channelIdKey(), notifyChannelId);
                startMainIntent.putExtras(bundle)
                // notifyId doubles as the request code, so each notification id keeps its own
                // PendingIntent. With FLAG_UPDATE_CURRENT, a later message with the same id
                // overwrites the extras of the earlier one. Android 12+ requires a mutability
                // flag, hence FLAG_IMMUTABLE.
                pendingIntent = PendingIntent.getActivity(
                    this, notifyId, startMainIntent,
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                )
            } else {
                var startMainIntent: Intent;
                if (AppContextHolder.currentUser() == null) {
                    startMainIntent =
                        Intent(App.getInstance(), LandingActivity::class.java)
                } else {
                    startMainIntent =
                        Intent(App.getInstance(), HomePageActivity::class.java)
                }
                val bundle = Bundle()
                bundle.putString(HomeFragment.pathKey(), uri.path)
                bundle.putString(HomeFragment.authorIdKey(), authorId)
                bundle.putString(HomeFragment.inactiveLaunchKey(), "1")
                bundle.putString(HomeFragment.notificationFlagKey(), "1")
                bundle.putString("uri_data", uri?.toString())
                bundle.putString(HomeFragment.channelIdKey(), notifyChannelId);
                startMainIntent.putExtras(bundle)
                pendingIntent = PendingIntent.getActivity(
                    this, notifyId, startMainIntent,
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                )
            }


            val builder: NotificationCompat.Builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The !! makes a null result from ensureChannel throw here.
                val channelID = NotifyLogger.ensureChannel(this, notifyChannelId)
                val appContext = App.getInstance().applicationContext
                builder = NotificationCompat.Builder(appContext, channelID!!)
            } else {
                builder = NotificationCompat.Builder(this, notifyChannelId)
            }

            // The first pair of layouts is used when the image download succeeds. The "new" pair
            // is the fallback when there is no image or the download fails.
            val notificationLayout =
                RemoteViews(
                    App.getInstance().packageName,
                    R.layout.custom_notification_small
                )
            val customView =
                RemoteViews(
                    App.getInstance().packageName,
                    R.layout.custom_notification
                )
            val notificationLayout1 =
                RemoteViews(
                    App.getInstance().packageName,
                    R.layout.custom_notification_new
                )

            val customView1 =
                RemoteViews(
                    App.getInstance().packageName,
                    R.layout.custom_notification_new_one
                )
            notificationLayout.setOnClickPendingIntent(R.id.layout, pendingIntent)
            customView.setOnClickPendingIntent(R.id.layout, pendingIntent)

            notificationLayout1.setOnClickPendingIntent(R.id.layout, pendingIntent)
            customView1.setOnClickPendingIntent(R.id.layout, pendingIntent)

            notificationLayout.setTextViewText(R.id.title, data["title"])
            customView.setTextViewText(R.id.title, data["title"])

            notificationLayout1.setTextViewText(R.id.title, data["title"])
            customView1.setTextViewText(R.id.title, data["title"])

            notificationLayout.setTextViewText(R.id.desc, data["desc"])
            customView.setTextViewText(R.id.desc, data["desc"])

            notificationLayout1.setTextViewText(R.id.desc, data["desc"])
            customView1.setTextViewText(R.id.desc, data["desc"])

            val icon = ViewUtils.notificationIcon()
            notificationLayout.setImageViewResource(R.id.icon, icon)
            customView.setImageViewResource(R.id.icon, icon)

            notificationLayout1.setImageViewResource(R.id.icon, icon)
            customView1.setImageViewResource(R.id.icon, icon)

            val image = data["image"];

            // The download runs on the io scheduler. Both callbacks run on the main thread, where
            // the notification is built and posted.
            if (image != null) {
                Observable.create<Bitmap> { emitter ->
                    val client = OkHttpClient()
                    val request = Request.Builder()
                        .url(image) // 设置图片链接
                        .build()
                    try {
                        // 发送同步请求并获取响应
                        // use closes the response and its body on every path.
                        client.newCall(request).execute().use { response ->
                            // A non-successful response is an error, so the fallback notification
                            // is posted.
                            if (response.isSuccessful) {
                                val bitmap =
                                    BitmapFactory.decodeStream(response.body!!.byteStream())
                                emitter.onNext(bitmap)
                            } else {
                                emitter.onError(Exception("HTTP " + response.code))
                            }
                        }
                    } catch (e: Exception) {
                        emitter.onError(e)
                    }
                }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe({ bitmap ->
                        customView.setImageViewBitmap(R.id.thumb, bitmap)
                        // The success path uses setContent with the small layout and puts the
                        // downloaded bitmap only into the big view.
                        builder.setContent(notificationLayout)
                            .setCustomBigContentView(customView)
                            .setContentTitle(data["title"])
                            .setAutoCancel(true)
                            .setOngoing(false)
                            .setContentText(data["desc"])
                            .setSmallIcon(icon)
                            .setContentIntent(pendingIntent)


                        val notification: Notification = builder.build()
                        notificationManager.notify(notifyId, notification)
                    }, {
                        // On any download error, the fallback layouts get the default thumbnail.
                        // Their header shows the app name, a space, and the formatted date.
                        notificationLayout1.setImageViewResource(R.id.thumb, R.drawable.noti_icon)
                        customView1.setImageViewResource(R.id.thumb, R.drawable.noti_icon)
                        notificationLayout1.setTextViewText(
                            R.id.app_name,
                            resources.getString(R.string.app_name) + " " + TimeFormatter.formatDate(
                                System.currentTimeMillis()
                            )
                        )
                        builder.setCustomContentView(customView1)
                            .setCustomBigContentView(notificationLayout1)
                            .setContentTitle(data["title"])
                            .setAutoCancel(true)
                            .setOngoing(false)
                            .setContentText(data["desc"])
                            .setSmallIcon(icon)
                            .setContentIntent(pendingIntent)
                        val notification: Notification = builder.build()
                        notificationManager.notify(notifyId, notification)
                        // notifyChannelType is 1 for default-id messages and 2 when the payload
                        // carried an id.
                        BadgeUtils
                            .showBadge(applicationContext, notifyChannelType, notification)
                    })
            } else {
                // Without an image key, the fallback layouts are used directly. The header joins
                // the app name to formatTime with no space.
                notificationLayout1.setImageViewResource(R.id.thumb, R.drawable.noti_icon)
                customView1.setImageViewResource(R.id.thumb, R.drawable.noti_icon)
                notificationLayout1.setTextViewText(
                    R.id.app_name,
                    resources.getString(R.string.app_name) + TimeFormatter.formatTime(
                        System.currentTimeMillis()
                    )
                )
                builder.setCustomContentView(customView1)
                    .setCustomBigContentView(notificationLayout1)
                    .setContentTitle(data["title"])
                    .setAutoCancel(true)
                    .setOngoing(false)
                    .setContentText(data["desc"])
                    .setSmallIcon(icon)
                    .setContentIntent(pendingIntent)
                val notification: Notification = builder.build()
                notificationManager.notify(notifyId, notification)
                BadgeUtils
                    .showBadge(applicationContext, notifyChannelType, notification)
            }

        }

    }

    override fun onMessageSent(messageId: String) {
        super.onMessageSent(messageId)
        LogUtil.info(logTag, "onMessageSent: ${messageId}")
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        // Blank tokens are skipped. A token equal to the stored one is not sent again.
        if (!token.isBlank()) {
            // 获取旧的 FCM Token
            val oldToken = PrefsHelper.getInstance().getString(
                AppConfig.PrefKeys.fcmTokenKey()
            )
            LogUtil.info(logTag, "oldToken:${oldToken} \n newToken：${token}")
            // The stored token is only updated after the server answers code 0. After a failure
            // the stored value still differs, so the next onNewToken with the same token uploads
            // it again.
            if (oldToken != token) {
                var appId = LoginUserManager.appId()
                var apiService = RankRepository.apiService()
                apiService.refreshToken(token, appId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(
                        { commonResponse ->
                            saveTokenResponse(token, commonResponse)
                        },
                        { throwable ->
                            // 处理错误逻辑
                            onTokenError(throwable)
                        }
                    )
            }
        }

        LogUtil.info(logTag, "onNewToken: ${token}")
    }

    override fun onSendError(messageId: String, exception: Exception) {
        super.onSendError(messageId, exception)
        LogUtil.info(logTag, "onSendError: ")
    }


    private fun saveTokenResponse(token: String, response: CommonResponse) {
        LogUtil.info("token", "" + response.msg)
        // 处理成功响应
        if (response.code == 0) {
            PrefsHelper.getInstance().putString(
                AppConfig.PrefKeys.fcmTokenKey(),
                token
            )
        }
    }

    /**
     * Errors are ignored on purpose to the extent shown: the token stays unsaved, which leaves it
     * eligible for upload next time.
     */
    private fun onTokenError(throwable: Throwable) {
    }


}
