/*
 * Shows in-app alerts over whichever activity AppActivityManager reports as current: a full-screen
 * incoming video call dialog, a sliding message or like banner, and a popup that routes a push
 * URI. dispatchNewMessages is the entry point and runs on a background thread. It records the
 * newest girl, merges new likes and messages into the shared girlList and msgList, then picks at
 * most one alert: a video call first, else a like, else a message banner. It also posts unread
 * counts over RxBus. Call dialogs and banners appear only once the avatar load reports ready or
 * failed, and that is what starts the AnimatorSet that slides the view and later removes it. All
 * state lives in this singleton: the one call dialog, the last alert time used to keep banners at
 * least 10 seconds apart, and touch tracking shared by every banner.
 */
package com.example.other

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.example.cache.AvatarCache
import com.example.config.AnimUtils
import com.example.config.AppActivityManager
import com.example.config.AppLog
import com.example.config.BillingRepository
import com.example.config.CommonConfig
import com.example.config.GlideApp
import com.example.config.ImageLoad
import com.example.config.LocaleUtils
import com.example.config.ScreenDimmer
import com.example.config.SpUtils
import com.example.config.ThreadUtils
import com.example.config.UserInfo
import com.example.config.ViewUtils
import com.example.config.base.CallRingPlayer
import com.example.config.coin.AddActivity
import com.example.config.coin.PayActivity
import com.example.config.coin.PayWebActivity
import com.example.config.config.LiveRoomSource
import com.example.config.config.LiveRoomType
import com.example.config.config.PrefKeys
import com.example.config.config.PushPaths
import com.example.config.log.umeng.log.EventLogger
import com.example.config.log.umeng.log.SensorsLogConst
import com.example.config.model.Girl
import com.example.config.model.MsgList
import com.example.config.model.liveroom.LiveRecommendItem
import com.example.config.model.liveroom.OpenLiveRoomBean
import com.example.config.model.liveroom.RoomInfo
import com.example.config.setUnDoubleClickListener
import com.example.config.view.BuyVipAndCoinPopup
import com.example.other.chat.detail.ChatDetailActivity
import com.example.other.liveroom.LiveRoomActivity
import com.example.other.play.PlayVideoNewActivity
import com.hwangjr.rxbus.RxBus
import com.qmuiteam.qmui.util.j
import com.qmuiteam.qmui.widget.popup.QMUIFullScreenPopup
import com.umeng.analytics.MobclickAgent

import me.jessyan.autosize.utils.AutoSizeUtils

import org.json.JSONObject

object AnimationNotificationUtil {
    @JvmField
    var currentDialog: Dialog? = null
    /**
     * Every liked-by girl seen so far in this process. dispatchNewMessages uses it to drop repeats
     * from each new like list, so only unseen girls can trigger a like banner.
     */
    val girlList = ArrayList<Girl>()
    /**
     * Every message seen so far, guarded by synchronized on itself when appended. It is used both
     * to drop repeats and, on the first enqueueMessages call, as the pool the banner message is
     * picked from.
     */
    val msgList = ArrayList<MsgList.ItemList>()

    /**
     * True until the first enqueueMessages call, which then picks its banner from everything
     * accumulated in msgList rather than only the new batch.
     */
    private var firstLoad = true

    /**
     * Builds the incoming call view for videoCallGirl but shows nothing yet. The dialog, ring and
     * animation start only in the avatar callbacks further down. period is the time in
     * milliseconds the view stays before its closing slide; dispatchNewMessages passes
     * videoCallSeconds() * 1000.
     */
    @JvmStatic
    fun showVideoCallNotification(videoCallGirl: Girl, period: Long) {
        // Set before any early return, so even a call that is never shown blocks message banners
        // for the next 10 seconds through the check in showMessageBanner.
        lastNotifyTime = System.currentTimeMillis()
        val currentActivity = AppActivityManager.currentActivity()
        if (currentActivity == null)
            return

        // authorId and udid are each filled from the other when empty, so the busy check,
        // analytics and the PlayVideoNewActivity extras below all get a value whichever id the
        // server sent.
        if (videoCallGirl.authorId == null || TextUtils.isEmpty(videoCallGirl.authorId))
            videoCallGirl.authorId = videoCallGirl.udid
        if (videoCallGirl.udid == null || TextUtils.isEmpty(videoCallGirl.udid))
            videoCallGirl.udid = videoCallGirl.authorId

        // "default" suppresses the call outright. Another non-empty value suppresses it when it
        // equals this girl's udid, or when popups are not allowed. An empty value skips all three
        // checks.
        val lId = CommonConfig.getInstance().busyAuthorId()

        if ("default" == lId)
            return

        if (lId.isNotEmpty() && videoCallGirl.udid == lId)
            return

        if (lId.isNotEmpty() && !CommonConfig.getInstance().isPopupAllowed())
            return

        // No call popup is put over either payment screen.
        if (currentActivity is PayWebActivity || currentActivity is PayActivity)
            return

        // Inflated with a null parent, because the view later becomes the whole content of a
        // Dialog rather than a child of the activity.
        val callComingView = LayoutInflater.from(AppActivityManager.appContext()).inflate(R.layout.call_coming_v2, null, false)
        val imageView = callComingView.findViewById<ImageView>(R.id.icon)
        val bkIv = callComingView.findViewById<ImageView>(R.id.bk_iv)
        val textView = callComingView.findViewById<TextView>(R.id.name)
        textView.text = videoCallGirl.nickname
        val girlAge = callComingView.findViewById<TextView>(R.id.girl_age)
        girlAge.text = videoCallGirl.age.toString()
        val girlArea = callComingView.findViewById<TextView>(R.id.girl_area)
        girlArea.text = LocaleUtils.areaName(videoCallGirl.locale, videoCallGirl.authorId)
        val textDesc = callComingView.findViewById<TextView>(R.id.desc)
        textDesc.text = videoCallGirl.description

        val videoCall = callComingView.findViewById<ImageView>(R.id.video_call)
        val isFreeIv = callComingView.findViewById<ImageView>(R.id.isFree)

        // INVISIBLE rather than GONE keeps the badge's space, so the layout does not shift between
        // free and paid calls.
        isFreeIv.visibility = if (videoCallGirl.showFree) View.VISIBLE else View.INVISIBLE

        val price = callComingView.findViewById<TextView>(R.id.price)
        price?.let {
            // With a callPrice of 60 the label reads "60coins/min", with no space before the unit.
            it.text = "${CommonConfig.getInstance().callPrice()}" + "coins/min"
        }

        val cancel = callComingView.findViewById<View>(R.id.cancel)

        val likeTv = callComingView.findViewById<TextView>(R.id.like_tv)
        likeTv?.let {
            it.text = "" + videoCallGirl.likeCount
        }
        // A free call asks for confirmation first and the ring keeps playing. A paid call hangs up
        // at once and dismisses the dialog 700 ms later, leaving time for whatever hangUp plays or
        // shows.
        cancel.setOnClickListener {
            if (videoCallGirl.showFree) {
                showCancelCallDialog(callComingView, videoCallGirl)
            } else {
                CallRingPlayer.getInstance().hangUp()
                ThreadUtils.postDelayed(Runnable {
                    hideVideoCallDialog()
                }, 700)
                //Umeng
                val data = JSONObject()
                try {
                    data.put("click_name", "hang_up")
                    data.put("click_element", "BUTTON")
                    data.put("click_action", "CLOSE")
                    data.put("task_name", "author_call_pop")
                    // This block only runs when showFree is false, so if_charge is 1 here.
                    data.put("if_charge", if (videoCallGirl.showFree) 0 else 1)
                    data.put("author_id_str", videoCallGirl.authorId)
                    if (videoCallGirl.type != null && !TextUtils.isEmpty(
                            videoCallGirl.type
                        )
                    ) data.put("library", videoCallGirl.type) else data.put(
                        "library",
                        "mock"
                    )
                    EventLogger.getInstance().logClick(data)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        val close = callComingView.findViewById<View>(R.id.close)
        // Unlike the cancel button, this hangs up the ring before branching, so the free-call
        // confirmation appears after the ring has been hung up.
        close.setOnClickListener {
            CallRingPlayer.getInstance().hangUp()

            if (videoCallGirl.showFree) {
                showCancelCallDialog(callComingView, videoCallGirl)
            } else {
                ThreadUtils.postDelayed(Runnable {
                    hideVideoCallDialog()
                }, 700L)

                //Umeng
                val data = JSONObject()
                try {
                    data.put("click_name", "hang_up")
                    data.put("click_element", "BUTTON")
                    data.put("click_action", "CLOSE")
                    data.put("if_charge", if (videoCallGirl.showFree) 0 else 1)
                    data.put("task_name", "author_call_pop")
                    data.put("author_id_str", videoCallGirl.authorId)
                    EventLogger.getInstance().logClick(data)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        // Answering logs the click, stops the ring, dismisses the call dialog and opens
        // PlayVideoNewActivity with the girl. The library extra falls back to "mock" when type is
        // empty, matching the analytics field.
        videoCall.setOnClickListener {
            //Umeng
            val data = JSONObject()
            try {
                data.put("click_name", "answer")
                data.put("click_element", "BUTTON")
                data.put("if_charge", if (videoCallGirl.showFree) 0 else 1)
                data.put("click_action", "REDIRECT")
                data.put("task_name", "author_call_pop")
                data.put("author_id_str", videoCallGirl.authorId)
                if (videoCallGirl.type != null && !TextUtils.isEmpty(
                        videoCallGirl.type
                    )
                ) data.put("library", videoCallGirl.type) else data.put(
                    "library",
                    "mock"
                )
                EventLogger.getInstance().logClick(data)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            val intent = Intent(currentActivity, PlayVideoNewActivity::class.java)
            intent.putExtra(PlayVideoNewActivity.keyGirl(), videoCallGirl)
            intent.putExtra(PlayVideoNewActivity.keyCallType(), -1)
            intent.putExtra(PlayVideoNewActivity.keyFrom(), "videoCallGirl")
            if (videoCallGirl.type != null && !TextUtils.isEmpty(videoCallGirl.type))
                intent.putExtra(PlayVideoNewActivity.keyLibrary(), videoCallGirl.type)
            else intent.putExtra(PlayVideoNewActivity.keyLibrary(), "mock")
            intent.putExtra(PlayVideoNewActivity.keyGender(), "female")
            intent.putExtra(PlayVideoNewActivity.keyAuthorId(), videoCallGirl.authorId)
            intent.putExtra(PlayVideoNewActivity.keySource(), "pop_up")
            intent.putExtra(PlayVideoNewActivity.keyUdid(), videoCallGirl.udid)
            intent.putExtra("tanchuang", true)
            // Stopped and dismissed before starting the activity, so the ring does not carry over
            // into the call screen.
            CallRingPlayer.getInstance().stop()
            hideVideoCallDialog()

            currentActivity.startActivity(intent)
        }

        // Drives the whole life of the call view. When it ends without being cancelled, the
        // listener below stops the ring and dismisses the dialog.
        val set = AnimatorSet()

        // Moves the view from its resting place up by 80 dp over 500 ms. The next animator makes
        // the reverse move, from 80 dp up down to rest.
        val notificationViewShowAnimator = ObjectAnimator.ofFloat(
            callComingView,
            "translationY",
            0f,
            -AutoSizeUtils.dp2px(AppActivityManager.appContext(), 80f).toFloat()
        )
            .setDuration(500)
        val notificationViewHideAnimator = ObjectAnimator.ofFloat(
            callComingView,
            "translationY",
            -AutoSizeUtils.dp2px(AppActivityManager.appContext(), 80f).toFloat(),
            0f
        )
            .setDuration(500)

        //button animator
        val buttonAnimator = AnimUtils.scaleAnimator(videoCall, 1.0f)!!
        // A repeatCount of 100 means the scale pulse plays 101 times in total.
        buttonAnimator.repeatCount = 100

        // The Builder makes the first animator wait until the button pulse, the descending
        // animator and a period-long delay have all ended. Those three start together, so the
        // final upward slide comes after the longest of them.
        set.play(notificationViewShowAnimator).after(buttonAnimator)
            .after(notificationViewHideAnimator).after(period)
        set.addListener(object : AnimatorListenerAdapter() {
            // AnimatorSet.cancel calls onAnimationCancel before onAnimationEnd. The flag lets the
            // end handler skip a second stop and dismiss when the dialog's own dismissal cancelled
            // the set.
            var isCancelled = false

            override fun onAnimationCancel(animation: Animator?) {
                super.onAnimationCancel(animation)
                isCancelled = true
            }

            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                if (!isCancelled)
                    ThreadUtils.runOnUi(Runnable {
                        CallRingPlayer.getInstance().stop()
                        hideVideoCallDialog()
                    })
            }
        })

        // avatarList!![0] throws when the list is null or empty. The catch then swallows it, and
        // neither avatar load runs, so no dialog, ring or analytics happen for that call.
        try {
            // The first load fills the background with a center-cropped avatar. Its callback does
            // nothing, so only the round avatar load below decides when the dialog appears.
            AvatarCache.getInstance().loadAvatar(
                videoCallGirl.avatarList!![0].url,
                videoCallGirl.authorId,
                videoCallGirl.avatarList,
                bkIv,
                RequestOptions()
                    .transform(CenterCrop())
                    .placeholder(R.drawable.show_blur)
                    .diskCacheStrategy(DiskCacheStrategy.ALL),
                DrawableTransitionOptions().crossFade(),
                object : ImageLoad.Callback {
                    override fun onImageReady() {}
                    override fun onImageFailed() {}
                })

            AvatarCache.getInstance().loadAvatar(
                videoCallGirl.avatarList!![0].url,
                videoCallGirl.authorId,
                videoCallGirl.avatarList,
                imageView, RequestOptions()
                    .transform(CircleCrop())
                    .placeholder(R.drawable.girl_blur_round)
                    .diskCacheStrategy(DiskCacheStrategy.ALL),
                DrawableTransitionOptions().crossFade(),
                object : ImageLoad.Callback {
                    // Popup permission and app activity are checked again at load time, since the
                    // load can finish after the app went to the background or the setting changed.
                    override fun onImageReady() {
                        if (CommonConfig.getInstance().isPopupAllowed() && AppActivityManager.isAppActive()) {
                            CallRingPlayer.getInstance().start()
                            // The dialog must exist before set.start, because the dialog's dismiss
                            // listener is what cancels the set when the user acts first.
                            showNotificationDialog(callComingView, set)
                            set.start()

                            val flurryData = JSONObject()
                            try {
                                flurryData.put(
                                    "if_charge",
                                    if (videoCallGirl.showFree) 0 else 1
                                )
                                flurryData.put("task_name", "author_call_pop")
                                flurryData.put("author_id_str", videoCallGirl.authorId)
                                if (videoCallGirl.type != null && !TextUtils.isEmpty(
                                        videoCallGirl.type
                                    )
                                ) flurryData.put("library", videoCallGirl.type) else flurryData.put(
                                    "library",
                                    "mock"
                                )
                                EventLogger
                                    .getInstance()
                                    .logTask(SensorsLogConst.Tasks.AUTHOR_CALL_POP, flurryData)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }

                    // A failed avatar still shows the call. The round placeholder is loaded into
                    // the icon 100 ms later, while the dialog, ring and animation start at once,
                    // as they do on success.
                    override fun onImageFailed() {
                        if (CommonConfig.getInstance().isPopupAllowed() && AppActivityManager.isAppActive()) {
                            ThreadUtils.postDelayed(Runnable {
                                GlideApp.with(AppActivityManager.appContext()).load(R.drawable.girl_blur_round)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .skipMemoryCache(false).transform(CircleCrop())
                                    .placeholder(R.drawable.girl_blur_round)
                                    .into(imageView)
                            }, 100)
                            CallRingPlayer.getInstance().start()
                            showNotificationDialog(callComingView, set)
                            set.start()

                            val flurryData = JSONObject()
                            try {
                                flurryData.put(
                                    "if_charge",
                                    if (videoCallGirl.showFree) 0 else 1
                                )
                                flurryData.put("task_name", "author_call_pop")
                                flurryData.put("author_id_str", videoCallGirl.authorId)
                                if (videoCallGirl.type != null && !TextUtils.isEmpty(
                                        videoCallGirl.type
                                    )
                                ) flurryData.put("library", videoCallGirl.type) else flurryData.put(
                                    "library",
                                    "mock"
                                )
                                EventLogger
                                    .getInstance()
                                    .logTask(SensorsLogConst.Tasks.AUTHOR_CALL_POP, flurryData)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
            )

        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * A confirmation dialog for hanging up a free call, shown on the current activity. Nothing is
     * shown when there is none. Its two buttons reuse the answer and hang-up flows through
     * AnswerClickListener and HangUpClickListener.
     */
    private fun showCancelCallDialog(callComingView: View, authorBean: Girl) {
        val currentActivity = AppActivityManager.currentActivity()
        if (currentActivity != null) {
            //确认是否取消通话
            val dialog = Dialog(currentActivity, R.style.custom_dialog)
            val view = LayoutInflater.from(currentActivity).inflate(
                R.layout.popu_cancel_videocall,
                null
            )
            view.findViewById<TextView>(R.id.tip)
                .setText(Html.fromHtml("This is a <b style=\"font-size:200%;color:yellow\">free</b> call from girl. Are you sure to hungup the call?"))
            val videoCall = view.findViewById<TextView>(R.id.ok)
            val cancelCall = view.findViewById<TextView>(R.id.exit)
            videoCall.setOnClickListener(
                AnswerClickListener(authorBean, dialog)
            )

            cancelCall.setOnClickListener(
                HangUpClickListener(authorBean, dialog)
            )
            // Not cancelable, so back and outside taps cannot leave the call popup and the ring
            // running without a choice.
            dialog.setCancelable(false)

            dialog.setContentView(view)

            dialog.show()
        }
    }


    /**
     * Puts the call view into a new full-screen Dialog on the current activity. It returns without
     * showing when that activity is missing, finishing or destroyed, and set.start still runs in
     * the caller.
     */
    private fun showNotificationDialog(notificationView: View, set: AnimatorSet) {
        val currentActivity = AppActivityManager.currentActivity()
        if (currentActivity == null) return

        if (currentActivity.isFinishing || currentActivity.isDestroyed) return

        try {
            // Dismissing the previous call dialog first keeps at most one on screen. Its dismiss
            // listener cancels the previous AnimatorSet.
            currentDialog?.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // currentActivity() is read again here. If it returned null, currentDialog stays null and
        // every step below is skipped through the safe calls.
        currentDialog = AppActivityManager.currentActivity()?.let {
            Dialog(it)
        }
        currentDialog?.setContentView(notificationView)
        currentDialog?.window?.setBackgroundDrawable(null)
        // Width comes from the configured screen width and height fills the window. The null
        // background drawable removes the dialog's default frame around the call view.
        currentDialog?.window?.attributes?.width = CommonConfig.getInstance().screenWidth()
        currentDialog?.window?.attributes?.height = WindowManager.LayoutParams.MATCH_PARENT
        currentDialog?.setCancelable(false)

        // Dismissal from any path, whether a button, a timeout or replacement by a newer call,
        // cancels this call's animation set.
        currentDialog?.setOnDismissListener(DialogDismissListener(set))

        currentDialog?.show()
    }

    /**
     * Cancels the set tied to one dialog and clears currentDialog only when that dialog is still
     * the current one. Dialog dismiss callbacks arrive later through a handler, so an old dialog's
     * callback must not clear a newer dialog's reference.
     */
    private class DialogDismissListener(private val set: AnimatorSet) :
        DialogInterface.OnDismissListener {
        override fun onDismiss(dialog: DialogInterface) {
            set.cancel()
            if (dialog.hashCode() == (currentDialog?.hashCode() ?: 0)) {
                currentDialog = null
            }
        }
    }

    /**
     * Time in milliseconds of the last call or banner alert. It is shared by
     * showVideoCallNotification and showMessageBanner.
     */
    private var lastNotifyTime: Long = 0

    /**
     * Builds and slides in a message or like banner over the current activity. It needs at least
     * 10 s since the last alert and passes the same busy-author and payment-screen checks as the
     * call popup. The avatar load callback adds the view and starts the animation, and the
     * animation's end removes the view.
     */
    @SuppressLint("InflateParams")
    private fun showMessageBanner(

        name: String,
        liveAvatarBean: ArrayList<Girl.AvatarBean>?,
        authorId: String,
        message: String,
        avatarUrl: String?,
        type: String,
        chatId: String,
        str: String,
        showTime: Long,

        flag: Int,
        chatType: String?,
        gender: String?,
        age: Int,
        chatComeFrom: String?,
        location: String?
    ) {

        val current = System.currentTimeMillis()
        // Example: a call shown at t = 1000 ms and a banner at t = 8000 ms gives 7000 < 10000, so
        // the banner is dropped. lastNotifyTime only advances when a banner gets past this check.
        if (current - lastNotifyTime < 10000) return
        lastNotifyTime = current

        val currentActivity = AppActivityManager.currentActivity()
        if (currentActivity == null) return

        val lId = CommonConfig.getInstance().busyAuthorId()

        if ("default" == lId)
            return

        if (lId.isNotEmpty() && authorId == lId)
            return

        if (lId.isNotEmpty() && !CommonConfig.getInstance().isPopupAllowed())
            return

        if (currentActivity is PayWebActivity || currentActivity is PayActivity)
            return

        // The decor view is passed as parent only so the root's layout params are resolved.
        // attachToRoot is false, and the view is attached later by addNotificationView.
        val notificationView = LayoutInflater.from(AppActivityManager.appContext())
            .inflate(R.layout.notification_layout, currentActivity.window.decorView as ViewGroup, false)

        // 刘海屏
        notificationView.setPadding(0, j.a(AppActivityManager.appContext()), 0, 0)

        val textView = notificationView.findViewById<AppCompatTextView>(R.id.name)
        textView.text = name

        val textView2 = notificationView.findViewById<AppCompatTextView>(R.id.msg)
        textView2.text = message

        val imageView = notificationView.findViewById<ImageView>(R.id.icon)

        // The banner's str argument goes into the listener's chatId slot, and flag goes into its
        // chat id integer. The same applies to the touch listener below.
        val clickListener = NotificationClickListener(
            currentActivity,
            notificationView,
            authorId,
            name,
            type,
            str,
            avatarUrl,
            flag,
            gender,
            age,
            chatComeFrom,
            location,
            chatType
        )
        notificationView.setOnClickListener(clickListener)
        // The touch listener sees events before the click listener. When it returns false, the
        // normal click is still delivered to NotificationClickListener.
        notificationView.setOnTouchListener(
            NotificationTouchListener(
                notificationView,
                currentActivity,
                authorId,
                name,
                type,
                str,
                avatarUrl,
                flag,
                chatType
            )
        )

        val notificationViewShowAnimator = ObjectAnimator.ofFloat(
            notificationView,
            "translationY",
            0f,
            -AutoSizeUtils.dp2px(AppActivityManager.appContext(), 80f).toFloat()
        )
            .setDuration(500)
        val notificationViewHideAnimator = ObjectAnimator.ofFloat(
            notificationView,
            "translationY",
            -AutoSizeUtils.dp2px(AppActivityManager.appContext(), 80f).toFloat(),
            0f
        )
            .setDuration(500)

        val set = AnimatorSet()

        // The descending slide and a showTime delay start together, and the upward slide begins
        // after both have ended. With showTime 5000 ms, the banner moves in over 0–500 ms, holds
        // until 5000 ms, moves out by 5500 ms and is then removed.
        set.play(notificationViewShowAnimator).after(notificationViewHideAnimator).after(showTime)

        set.addListener(PopupAnimEndListener(notificationView))

        set.play(notificationViewShowAnimator).after(notificationViewHideAnimator).after(showTime)

        set.addListener(PopupAnimEndCloseListener(notificationView))
        // The set is started only from ImageLoadCallback, so a banner never appears before its
        // avatar load has finished one way or the other.
        AvatarCache.getInstance().loadAvatar(
            avatarUrl,
            authorId,
            liveAvatarBean,
            imageView, RequestOptions()
                .transform(CircleCrop())
                .placeholder(R.drawable.girl_blur_round)
                .diskCacheStrategy(
                    DiskCacheStrategy.ALL
                ),
            DrawableTransitionOptions().crossFade(),
            ImageLoadCallback(imageView, notificationView, set)
        )
    }

    /**
     * Adds a batch to msgList and may show one banner for the newest message. On the first call
     * the candidate pool is all of msgList, later only the new batch. It always posts
     * NEW_MESSAGE_AUTHOR_ID for that message, except when the message belongs to the open chat or
     * has a null type.
     */
    private fun enqueueMessages(newMsgList: ArrayList<MsgList.ItemList>) {
        // The copy is taken before locking, so the caller's list is not held while msgList grows.
        var sendingMsgList = ArrayList(newMsgList);
        synchronized(msgList) {
            msgList.addAll(sendingMsgList)
        }
        if (firstLoad) {
            sendingMsgList = ArrayList(msgList);
            firstLoad = false
        }
        if (sendingMsgList.size > 0) {
            var luckMsg: MsgList.ItemList? = null
            // Keeps the message with the greatest sendTime. The comparison is strict, so with send
            // times 5, 9, 9 the first 9 wins.
            for (msg in sendingMsgList) {
                if (luckMsg == null) {
                    luckMsg = msg
                } else {
                    if (luckMsg.sendTime < msg.sendTime) {
                        luckMsg = msg
                    }
                }
            }
            luckMsg!!

            // chatId!! requires every message to carry a chat id. When it matches the chat already
            // open, the open screen is told to reload and no banner or author event follows.
            val chatId = luckMsg.chatId!!.toString()
            if (chatId == "" + CommonConfig.getInstance().currentChatId()) {
                AppLog.d("chat iddddddddd")
                RxBus.get().post("LOAD_LATEST_MSG", "")
                return
            }

            val authorId = luckMsg.user?.udid?.toString()
            val name = if (TextUtils.isEmpty(luckMsg.user!!.nickname)) "" else luckMsg.user!!.nickname

            // A null type ends the call with no banner and no event. Text uses the translation
            // when present, otherwise the raw content, which must then be non-null. Other known
            // types get a fixed sentence.
            val message = when {
                luckMsg.type == null -> return
                luckMsg.type == "text" -> {
                    if (luckMsg.translateStr.isNullOrEmpty())
                        luckMsg.content!!
                    else
                        luckMsg.translateStr!!
                }
                luckMsg.type == "image" -> {
                    "You receive a photo"
                }
                luckMsg.type == "video" -> {
                    "You receive a video"
                }
                else -> {
                    "You receive a message"
                }
            }

            // An empty string is passed when the user has no avatars. The banner then relies on
            // AvatarCache and the placeholder.
            val avatarUrl = if (luckMsg.user?.avatarList?.isNotEmpty() == true) {
                luckMsg.user!!.avatarList!![0].url
            } else {
                ""
            }

            val str = "" + luckMsg.user!!.id
            val userId: String

            userId = if (!TextUtils.isEmpty(str)) {
                str
            } else {
                luckMsg.user!!.udid
            }

            // No banner for a conversation whose last message came from the current user. The
            // author event below is still posted.
            if (luckMsg.lastMsgFromUid != UserInfo.currentUid()) {
                ThreadUtils.runOnUi(
                    MessageProcessRunnable(
                        name!!,
                        luckMsg,
                        userId,
                        message,
                        avatarUrl,
                        "msg",
                        "She liked you, come and chat with her",
                        str,
                        chatId
                    )
                )
            }
            // authorId can be null, which the template renders as "null", for example "null_42".
            RxBus.get().post("NEW_MESSAGE_AUTHOR_ID", "${authorId}_${chatId}")
        }
    }

    /**
     * Carries one message's banner data onto the UI thread. Positional arguments from
     * enqueueMessages land so that str holds the user id, chatId holds the fixed like sentence,
     * userId holds the user id string, and chatIdStr holds the numeric chat id.
     */
    private class MessageProcessRunnable(
        private val name: String, private val luckMsg: MsgList.ItemList
        , val str: String, val message: String, val avatarUrl: String?, val type: String
        , val chatId: String
        , val userId: String, val chatIdStr: String
    ) :
        Runnable {
        /**
         * Runs on the UI thread. A null avatarList gives an empty list.
         */
        override fun run() {
            // The list is copied so the banner keeps its own avatar list.
            val list = ArrayList(luckMsg.user!!.avatarList.orEmpty())
            // chatIdStr must be a decimal Int for toInt. It becomes the banner's flag, which the
            // click listener passes to ChatDetailActivity as the chat id. A missing gender falls
            // back to "female".
            showMessageBanner(
                name,
                list, str, message
                , avatarUrl, type, chatId, userId, CommonConfig.getInstance().notificationSeconds() * 1000L
                , chatIdStr.toInt(), luckMsg.user!!.type
                , luckMsg.user!!.gender ?: "female", luckMsg.user!!.age, luckMsg.user!!.description
                , luckMsg.user!!.locale
            )
        }
    }


    /**
     * Single-message entry point. It goes through the same dedupe-free enqueue as a batch of one,
     * so it can show a banner unless throttled or filtered.
     */
    @JvmStatic
    fun addNewMessage(newMsg: MsgList.ItemList) {
        val newMsgList = ArrayList<MsgList.ItemList>()
        newMsgList.add(newMsg)
        enqueueMessages(newMsgList)
    }


    /**
     * Size of girlList. It is read without taking the lock that guards its appends.
     */
    fun getGirlCount() = girlList.size

    /**
     * Shows a like banner for one girl. The avatar URL comes through AvatarCache when the girl has
     * avatars, otherwise it is "". authorId falls back to "" when null.
     */
    fun showLikeNotification(luckGirl: Girl) {
        val authorId = luckGirl.authorId ?: ""
        var avatarUrl: String? = ""
        val name = if (TextUtils.isEmpty(luckGirl.nickname)) "" else luckGirl.nickname
        if (luckGirl.avatarList != null && luckGirl.avatarList!!.size > 0) {
            avatarUrl = AvatarCache.getInstance().avatarUrl(authorId, luckGirl.avatarList!![0].url)
        }
        // Banners touch views, so the work is posted to the UI thread. dispatchNewMessages calls
        // this from a background thread.
        ThreadUtils.runOnUi(
            LikeNotificationRunnable(
                name!!,
                luckGirl,
                authorId,
                "She liked you, come and chat with her",
                avatarUrl,
                "like",
                ""
            )
        )
    }

    /**
     * UI-thread carrier for a like banner. The constructor's str holds the author id and message
     * holds the fixed sentence, as passed by showLikeNotification.
     */
    private class LikeNotificationRunnable(
        private val name: String
        , private val girl: Girl, private val str: String, private val message: String
        , private val avatarUrl: String?, private val type: String, private val chatId: String
    ) :
        Runnable {
        override fun run() {
            // The sentence is passed again as the banner's chatId, and the empty chatId as its
            // str. The flag is 0. The click and touch listeners therefore see type "like" and post
            // SHOW_MSG_LIST instead of opening a chat.
            showMessageBanner(
                name,
                girl.avatarList, str, message
                , avatarUrl, type, message, chatId, CommonConfig.getInstance().notificationSeconds() * 1000L, 0, girl.type
                , girl.gender, girl.age, girl.description, girl.locale
            )
        }
    }

    /**
     * Handles a tap on a banner. Type "msg" with a non-empty chatId opens ChatDetailActivity,
     * removes the banner and logs a banner click. Type "like" asks the message list to show, then
     * removes the banner. Any other type does nothing.
     */
    private class NotificationClickListener(
        private val currentActivity: Activity,
        private val notificationView: View,
        private val authorId: String,
        private val name: String,
        private val type: String,
        private val chatId: String,
        private val avatarUrl: String?,
        private val flag: Int,
        private val gender: String?,
        private val age: Int,
        private val chatComeFrom: String?,
        private val location: String?,
        private val chatType: String?
    ) :
        View.OnClickListener {
        override fun onClick(v: View?) {
            // chatId here holds the banner's str, which for messages is the sender's user id. It
            // is stored under keyAuthorId, while flag, the numeric chat id, goes under keyChatId.
            if (type == "msg") {
                if (chatId != null && !TextUtils.isEmpty(chatId)) {
                    val intent = Intent(currentActivity, ChatDetailActivity::class.java)
                    val bundle = Bundle()
                    bundle.putString(ChatDetailActivity.keyAuthorId(), chatId)
                    bundle.putString(ChatDetailActivity.keyName(), name)
                    bundle.putString(ChatDetailActivity.keyAvatar(), avatarUrl)
                    bundle.putInt(ChatDetailActivity.keyChatId(), flag)
                    bundle.putString(ChatDetailActivity.keyGender(), gender)
                    bundle.putInt(ChatDetailActivity.keyAge(), age)
                    bundle.putString(ChatDetailActivity.keyDescription(), chatComeFrom)
                    bundle.putString(ChatDetailActivity.keyLocale(), location)
                    if (chatType != null && !TextUtils.isEmpty(chatType)) bundle.putString(
                        ChatDetailActivity.keyLibrary(),
                        chatType
                    )
                    intent.putExtras(bundle)
                    currentActivity.startActivity(intent)

                    // The banner is removed right after starting the chat, before its slide-out
                    // animation has ended.
                    AppActivityManager.removeNotificationView(notificationView)

                    //通知栏消息点击统计
                    val data = JSONObject()
                    try {
                        data.put("click_name", "message_banner")
                        data.put("click_element", "BANNER")
                        data.put("click_action", "REDIRECT")
                        data.put(
                            "page_url",
                            "" + AppActivityManager.pageName(currentActivity.javaClass.simpleName)
                        )
                        data.put("author_id_str", authorId)
                        if (chatType != null && !TextUtils.isEmpty(chatType)) data.put(
                            "library",
                            chatType
                        ) else data.put(
                            "library",
                            "mock"
                        )
                        EventLogger.getInstance().logClick(data)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } else if (type == "like") {

                // 强制显示lkme列表
                RxBus.get().post("SHOW_MSG_LIST", "msg_lkme")

                // This branch neither starts an activity nor logs a click event.
                AppActivityManager.removeNotificationView(notificationView)
            }
        }

    }

    /**
     * Turns swipe gestures on a banner into actions using the object-level touch fields. Every
     * banner shares them, which holds as long as one gesture is in progress at a time. A clear
     * vertical drag dismisses the banner. A slower drag with some movement acts like a tap.
     */
    private class NotificationTouchListener(
        private val notificationView: View,
        private val currentActivity: Activity,
        private val authorId: String,
        private val name: String,
        private val type: String,
        private val chatId: String,
        private val avatarUrl: String?,
        private val flag: Int,
        private val chatType: String?
    ) :
        View.OnTouchListener {
        override fun onTouch(v: View?, event: MotionEvent): Boolean {
            when (event.action) {
                // Each gesture starts from zero travel. The timestamp measures how long the finger
                // stays down.
                MotionEvent.ACTION_DOWN -> {
                    touchX = event.x
                    touchY = event.y
                    deltaX = 0f
                    deltaY = 0f
                    touchDownTime = System.currentTimeMillis()
                }
                MotionEvent.ACTION_MOVE -> {
                    // Total absolute travel along each axis is summed over every move event, so
                    // back-and-forth motion counts twice: 10 px up then 10 px down gives deltaY
                    // 20.
                    deltaX += Math.abs(event.x - touchX)
                    deltaY += Math.abs(event.y - touchY)
                    touchX = event.x
                    touchY = event.y
                }
                MotionEvent.ACTION_UP -> {
                    val costTime = System.currentTimeMillis() - touchDownTime
                    // More than 25 px of total vertical travel removes the banner and consumes the
                    // event, whatever the duration.
                    if (deltaY > 25) {
                        AppActivityManager.removeNotificationView(notificationView)
                        return true
                    }
                    // Example: held 300 ms with deltaX 30 and deltaY 10 triggers the action below.
                    // Held 150 ms with 5 px of travel falls through to false, so the normal click
                    // listener handles it.
                    if (costTime > 200) {
                        if (deltaX > 20 || deltaY > 20) {

                            // Same navigation as the click listener, but without the gender, age,
                            // description and locale extras.
                            if (type == "msg") {
                                if (chatId != null && !TextUtils.isEmpty(chatId)) {
                                    val intent =
                                        Intent(currentActivity, ChatDetailActivity::class.java)
                                    val bundle = Bundle()
                                    bundle.putString(ChatDetailActivity.keyAuthorId(), chatId)
                                    bundle.putString(ChatDetailActivity.keyName(), name)
                                    bundle.putString(ChatDetailActivity.keyAvatar(), avatarUrl)
                                    bundle.putInt(ChatDetailActivity.keyChatId(), flag)
                                    if (chatType != null && !TextUtils.isEmpty(chatType)) bundle.putString(
                                        ChatDetailActivity.keyLibrary(),
                                        chatType
                                    )
                                    intent.putExtras(bundle)
                                    currentActivity.startActivity(intent)

                                    AppActivityManager.removeNotificationView(notificationView)
                                }
                                //通知栏消息点击统计
                                val data = JSONObject()
                                // This analytics event is logged for type "msg" even when chatId
                                // is empty and no chat was opened.
                                try {
                                    data.put("click_name", "message_banner")
                                    data.put("click_element", "BANNER")
                                    data.put("click_action", "REDIRECT")
                                    data.put(
                                        "page_url",
                                        "" + AppActivityManager.pageName(currentActivity.javaClass.simpleName)
                                    )
                                    data.put("author_id_str", authorId)
                                    if (chatType != null && !TextUtils.isEmpty(chatType)) data.put(
                                        "library",
                                        chatType
                                    ) else data.put(
                                        "library",
                                        "mock"
                                    )
                                    EventLogger.getInstance().logClick(data)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            } else if (type == "like") {

                                // 强制显示lkme列表
                                RxBus.get().post("SHOW_MSG_LIST", "msg_lkme")

                                AppActivityManager.removeNotificationView(notificationView)
                            }

                            // Consuming the up event stops the click listener from running the
                            // same action a second time.
                            return true
                        }
                    }
                }
            }
            // Down and move events are never consumed, so the view still gets the pressed state
            // and click detection.
            return false
        }
    }

    /**
     * Starts the banner once its avatar load finishes. On success or failure the view is attached
     * through AppActivityManager and the slide set begins.
     */
    private class ImageLoadCallback(
        private val imageView: ImageView,
        private val notificationView: View,
        private val set: AnimatorSet
    ) : ImageLoad.Callback {
        override fun onImageReady() {
            AppActivityManager.addNotificationView(notificationView)
            set.start()
        }

        override fun onImageFailed() {
            // The round placeholder is loaded 100 ms later, so it lands after the failed request
            // has settled. The banner itself is attached and animated at once.
            ThreadUtils.postDelayed(Runnable {
                GlideApp.with(AppActivityManager.appContext())
                    .load(R.drawable.girl_blur_round)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .skipMemoryCache(false)
                    .transform(CircleCrop())
                    .placeholder(R.drawable.girl_blur_round)
                    .into(imageView)
            }, 100)

            AppActivityManager.addNotificationView(notificationView)
            set.start()
        }
    }

    /**
     * Removes the banner on the UI thread when the slide set ends, whether it ran out or was
     * cancelled.
     */
    private class PopupAnimEndListener(private val notificationView: View) :
        AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
            ThreadUtils.runOnUi(Runnable {
                AppActivityManager.removeNotificationView(notificationView)
            })
        }
    }

    /**
     * A second end listener on the same set with the same removal. Both run when the set ends.
     */
    private class PopupAnimEndCloseListener(private val notificationView: View) :
        AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
            ThreadUtils.runOnUi(Runnable {
                AppActivityManager.removeNotificationView(notificationView)
            })
        }
    }

    /**
     * Answer button of the free-call confirmation. It logs the answer and, when an activity is
     * current, opens PlayVideoNewActivity with the same extras as the call view's own answer
     * button.
     */
    private class AnswerClickListener(private val authorBean: Girl, private val dialog: Dialog) :
        View.OnClickListener {
        override fun onClick(view: View) {
            //Umeng
            val data = JSONObject()
            try {
                data.put("click_name", "answer")
                data.put("click_element", "BUTTON")
                data.put("if_charge", if (authorBean.showFree) 0 else 1)
                data.put("click_action", "REDIRECT")
                data.put("task_name", "author_call_pop")
                data.put("author_id_str", authorBean.authorId)
                if (authorBean.type != null && !TextUtils.isEmpty(authorBean.type)) data.put(
                    "library",
                    authorBean.type
                ) else data.put(
                    "library",
                    "mock"
                )
                EventLogger.getInstance().logClick(data)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            val currentActivity = AppActivityManager.currentActivity()
            if (currentActivity != null) {
                val intent = Intent(currentActivity, PlayVideoNewActivity::class.java)
                intent.putExtra(PlayVideoNewActivity.keyGirl(), authorBean)
                intent.putExtra(PlayVideoNewActivity.keyCallType(), -1)
                intent.putExtra(PlayVideoNewActivity.keyFrom(), "videoCallGirl")
                if (authorBean.type != null && !TextUtils.isEmpty(authorBean.type)) intent.putExtra(
                    PlayVideoNewActivity.keyLibrary(),
                    authorBean.type
                ) else intent.putExtra(
                    PlayVideoNewActivity.keyLibrary(),
                    "mock"
                )
                intent.putExtra(PlayVideoNewActivity.keyGender(), "female")
                intent.putExtra(PlayVideoNewActivity.keyAuthorId(), authorBean.authorId)
                intent.putExtra(PlayVideoNewActivity.keySource(), "pop_up")
                intent.putExtra(PlayVideoNewActivity.keyUdid(), authorBean.udid)
                intent.putExtra("tanchuang", true)
                currentActivity.startActivity(intent)

                // Here the ring stops and the call dialog closes after the activity start, the
                // reverse of the order used in showVideoCallNotification.
                CallRingPlayer.getInstance().stop()
                hideVideoCallDialog()
            }
            // The confirmation dialog is dismissed even when no activity was current and no call
            // was answered.
            dialog.dismiss()
        }
    }

    /**
     * Hang-up button of the free-call confirmation. It hangs up the ring, closes the call dialog
     * 700 ms later, logs without a library field and closes the confirmation.
     */
    private class HangUpClickListener(private val authorBean: Girl, private val dialog: Dialog) :
        View.OnClickListener {
        override fun onClick(view: View) {
            CallRingPlayer.getInstance().hangUp()
            ThreadUtils.postDelayed(Runnable {
                hideVideoCallDialog()
            }, 700)

            //Umeng
            val data = JSONObject()
            try {
                data.put("click_name", "hang_up")
                data.put("click_element", "BUTTON")
                data.put("click_action", "CLOSE")
                data.put("if_charge", if (authorBean.showFree) 0 else 1)
                data.put("task_name", "author_call_pop")
                data.put("author_id_str", authorBean.authorId)
                EventLogger.getInstance().logClick(data)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            dialog.dismiss()
        }
    }


    /**
     * Shows a text popup whose confirm button acts on a push URI. While an author-type live room
     * is open, party and live room pushes are dropped without a popup. An empty uri always gets a
     * popup whose confirm button only closes it.
     */
    fun showPopupNotification(notification: String, uri: String) {
        val currentActivity = AppActivityManager.currentActivity() ?: return

        if (uri.isNotEmpty()) {
            val schemeUri = Uri.parse(uri)
            val pushType = schemeUri.path
            // The filter compares only the URI path. Scheme, host and query are not considered.
            if (isLiveRoomOfAuthor() && (pushType == PushPaths.party() || pushType == PushPaths.liveRoom()
                    )
                )
                return
        }

        // Inflated with a null parent from the current activity, so the popup content uses that
        // activity's theme.
        val popupView =
            LayoutInflater.from(currentActivity).inflate(R.layout.popup_notification_layout, null)
        val popup = com.qmuiteam.qmui.widget.popup.c.a(AppActivityManager.appContext())
        popup.o(popupView)
        popup.r(3)

        val content = popupView.findViewById<TextView>(R.id.content)

        // The handlers keep the activity that was current when the popup was built. Tapping later
        // opens screens from that activity.
        popupView.findViewById<View>(R.id.ok).setUnDoubleClickListener(UriClickHandler(uri, currentActivity, popup))
        popupView.findViewById<View>(R.id.exit).setUnDoubleClickListener(PopupCloseHandler(popup))

        content.text = notification

        // The popup is only attached to a live activity's decor view, and any failure while doing
        // so is printed and ignored.
        if (!currentActivity.isFinishing && !currentActivity.isDestroyed) {
            try {
                popup.v(currentActivity.window.decorView)
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }

    }

    /**
     * Routes the confirm tap by URI path: chat, add, buy, party or live room. Any other path, or
     * an empty uri, just closes the popup.
     */
    private class UriClickHandler(
        private val uri: String,
        private val currentActivity: Activity,
        private val popup: QMUIFullScreenPopup
    ) : (View) -> Unit {
        override fun invoke(view: View) {
            if (uri.isNotEmpty()) {
                val schemeUri = Uri.parse(uri)
                val pushType = schemeUri.path
                if (pushType == PushPaths.chat()) {
                    // A missing authorId query becomes "-1" and only logs an error. Any other
                    // value, even a non-numeric one, opens the chat.
                    val authorId = schemeUri.getQueryParameter("authorId") ?: "-1"
                    if (authorId != "-1") {
                        val intent = Intent(currentActivity, ChatDetailActivity::class.java)
                        val bundle = Bundle()
                        bundle.putString(ChatDetailActivity.keyAuthorId(), authorId)
                        intent.putExtras(bundle)
                        currentActivity.startActivity(intent)
                    } else {
                        AppLog.e("Wrong girl id")
                    }
                } else if (pushType == PushPaths.add()) {
                    currentActivity.startActivity(Intent(currentActivity, AddActivity::class.java))
                } else if (pushType == PushPaths.buy()) {
                    // A missing tab defaults to coin. Example: tab=coin gives type 1, tab=vip or
                    // any other value gives type 0.
                    val tab = schemeUri.getQueryParameter("tab") ?: "coin"
                    showBuyVipAndCoins(currentActivity, if (tab == "coin") 1 else 0)
                } else if (pushType == PushPaths.party()) {
                    RxBus.get().post("OPEN_PARTY_ACTIVITY", "")
                } else if (pushType == PushPaths.liveRoom()) {
                    val roomIdStr = schemeUri.getQueryParameter("roomId")
                    // A missing or non-numeric roomId becomes 0, for example roomId=abc gives 0.
                    // The room is still requested with that id.
                    val roomId = try {
                        roomIdStr?.toInt() ?: 0
                    } catch (e: Exception) {
                        0
                    }
                    val item = LiveRecommendItem()
                    // Only the room id and the author room type are filled. The receiver of
                    // OPEN_LIVE_ROOM_ACTIVITY loads the rest.
                    item.roomInfo = RoomInfo("", "", "", roomId, LiveRoomType.author())
                    RxBus.get().post(
                        "OPEN_LIVE_ROOM_ACTIVITY", OpenLiveRoomBean(item, LiveRoomSource.fromPush())
                    )
                }

            }
            popup.c()
        }
    }

    /**
     * Cancel button of the push popup. It only closes the popup.
     */
    private class PopupCloseHandler(
        private val popup: QMUIFullScreenPopup
    ) : (View) -> Unit {
        override fun invoke(view: View) {
            popup.c()
        }
    }

    /**
     * Dismisses the call dialog when the current activity is alive. The dismiss listener then
     * cancels the animation and clears currentDialog. With no live activity, the dialog stays as
     * it is.
     */
    private fun hideVideoCallDialog() {
        val currentActivity = AppActivityManager.currentActivity()
        if (currentActivity == null) return

        if (currentActivity.isFinishing || currentActivity.isDestroyed) return

        try {
            currentDialog?.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Opens the VIP and coin purchase popup from the bottom of the activity, with type 1 for coins
     * as passed by UriClickHandler. Only a FragmentActivity gets a popup; other activities return
     * silently.
     */
    fun showBuyVipAndCoins(activity: Activity?, type: Int) {
        if (activity == null) return

        if (activity.isFinishing || activity.isDestroyed) return

        var buyVipAndCoinPopup: BuyVipAndCoinPopup? = null
        // The screen is dimmed before showing, and the popup's dismiss listener restores it.
        if (activity is FragmentActivity) {
            buyVipAndCoinPopup =
                ViewUtils.createBuyVipAndCoinPopup(activity, "", type, 0, "",
                    object : ViewUtils.ClickCallBack {
                        override fun enoughClick(whereIsFrom: Int) {
                        }
                    }, object : ViewUtils.PopDismissListener {
                        override fun onDismiss() {
                            ScreenDimmer.restore(activity)
                        }
                    }, object :
                        BillingRepository.BuyCallBack {
                        // Only rid 0 posts CHARGE_VIP. Other successful purchases post nothing
                        // from here.
                        override fun buySuccess(rid: Int) {
                            if (rid == 0) {
                                RxBus.get().post("CHARGE_VIP", "")
                            }
                        }

                        override fun buyFailed(reason: String) {
                        }

                    },
                    "",
                    "",
                    "",
                    "",
                    "0",
                    "",
                    "",
                    "",
                    -1
                )
        }
        try {
            // The activity state is checked again because building the popup can take time. Any
            // failure while showing is swallowed.
            if (activity.isFinishing || activity.isDestroyed)
                return

            if (buyVipAndCoinPopup != null) {
                ScreenDimmer.dim(activity)
                buyVipAndCoinPopup.showAt(activity.window.decorView, Gravity.BOTTOM, 0, 0)
            }
        } catch (t: Throwable) {
        }
    }

    /**
     * Finishes the first LiveRoomActivity in the list order AppActivityManager returns, at most
     * one.
     */
    fun closeLiveRoom() {
        val allActivitys = AppActivityManager.allActivities()
        for (it in allActivitys) {
            if (it is LiveRoomActivity) {
                it.finish()
                break
            }
        }
    }

    /**
     * True only when the first LiveRoomActivity found has the author room type. It is false when
     * none is open.
     */
    fun isLiveRoomOfAuthor(): Boolean {
        var temp = false
        val allActivitys = AppActivityManager.allActivities()
        for (it in allActivitys) {
            if (it is LiveRoomActivity) {
                temp = it.roomType() == LiveRoomType.author()
                break
            }
        }
        return temp
    }

    /**
     * Touch tracking for NotificationTouchListener: last position, total travel on each axis, and
     * the down time in milliseconds.
     */
    private var touchX = 0F
    private var touchY = 0F
    private var deltaX = 0F
    private var deltaY = 0F
    private var touchDownTime = 0L


    /**
     * Entry point for a fetched batch, run on a background thread. It stores the newest girl,
     * merges likes and messages, shows at most one alert, and publishes unread counts. likeMeList
     * and newMsgList are changed in place by removeAll.
     */
    @JvmStatic
    fun dispatchNewMessages(newMsgList:ArrayList<MsgList.ItemList>,likeMeList: ArrayList<Girl>, videoCallGirl:Girl?, unreadMsgCount:Int) {
        // Read before likeMeList is trimmed below, so the unread like count includes girls already
        // seen. For example, 3 likes with 2 already known still counts 3.
        val unreadLikeCount = likeMeList.size
        ThreadUtils.runInBackground(Runnable {
            // The last-girl preference comes from the first message's sender when there are
            // messages, otherwise from the first like. With neither, nothing is stored or posted.
            if (newMsgList != null && newMsgList.size > 0) {
                if (newMsgList[0].user != null) {
                    val tempBean = newMsgList[0].user
                    val girl = Girl(tempBean!!.id, tempBean!!.nickname)
                    if (tempBean!!.udid != null && !TextUtils.isEmpty(
                            tempBean!!.udid
                        )
                    ) girl.udid = tempBean!!.udid
                    if (tempBean!!.avatarList != null && tempBean!!.avatarList!!.size > 0) girl.avatarList =
                        ArrayList(tempBean!!.avatarList)
                    // An empty or "0" authorId is replaced with udid, so the stored last-girl id
                    // is always one of the two.
                    if (girl.authorId == null || TextUtils.isEmpty(girl.authorId) || "0" == girl.authorId) girl.authorId =
                        girl.udid
                    SpUtils.getInstance().putString(
                        PrefKeys.Keys.lastGirlIdKey(),
                        girl.authorId
                    )
                    SpUtils.getInstance().putList(
                        PrefKeys.Keys.lastGirlAvatarsKey(),
                        girl.avatarList
                    )
                    RxBus.get().post("NEW_GIRL_INFO", girl)
                }
            } else if (likeMeList != null && likeMeList.size > 0) {
                val tempBean = likeMeList[0]
                if (tempBean.authorId == null || TextUtils.isEmpty(tempBean.authorId) || "0" == tempBean.authorId) tempBean.authorId =
                    tempBean.udid
                SpUtils.getInstance().putString(
                    PrefKeys.Keys.lastGirlIdKey(),
                    tempBean.authorId
                )
                SpUtils.getInstance().putList(
                    PrefKeys.Keys.lastGirlAvatarsKey(),
                    tempBean.avatarList
                )
                RxBus.get().post("NEW_GIRL_INFO", tempBean)
            }

            try {
                // Drops girls already in girlList, as judged by their equals. Only girls left
                // after this can raise a like banner.
                likeMeList.removeAll(girlList)
            } catch (e: Throwable) {
            }
            val newGirls = ArrayList(likeMeList)
            //push new girl to girlList
            try {
                synchronized(girlList) {
                    girlList.addAll(newGirls)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                MobclickAgent.reportError(AppActivityManager.appContext(), e)
            }

            // A video call takes priority when calls are not switched off and this girl is not
            // blocked. Messages in this batch are then neither merged into msgList nor bannered.
            if (videoCallGirl != null && !CommonConfig.getInstance().isVideoCallOff()
                && !CommonConfig.getInstance().isCallBlocked(videoCallGirl)
            ) {
                AppLog.d("received videocall")
                ThreadUtils.runOnUi(Runnable {
                    showVideoCallNotification(videoCallGirl, CommonConfig.getInstance().videoCallSeconds() * 1000L)
                })
            } else if (newGirls.size > 0) {
                // A like banner wins over messages. The new messages are still merged into
                // msgList, so a later enqueueMessages dedupe skips them and they get no banner.
                val luckGirl = newGirls[0]
                showLikeNotification(luckGirl)
                try {
                    // A failing removeAll is ignored, and the list is used as it stands.
                    newMsgList.removeAll(msgList)
                } catch (e: Throwable) {
                }
                val pendingMsgList = ArrayList(newMsgList)
                synchronized(msgList) {
                    msgList.addAll(pendingMsgList)
                }
            } else {
                // Messages already in msgList are dropped before enqueueMessages. On the first run
                // it still picks from all of msgList.
                try {
                    newMsgList.removeAll(msgList)
                } catch (e: Throwable) {
                }
                enqueueMessages(newMsgList)
            }

            // 更新未读消息
            if (CommonConfig.getInstance().hideLikeUnread()) {
                // With likes hidden, the badge counts messages only and the like badge gets an
                // empty string. Example: 3 likes and 4 messages post "4" and "", while the stored
                // like count is still "3".
                RxBus.get().post("UPDATE_UNREAD", "" + (unreadMsgCount))
                RxBus.get().post("UPDATE_LKME_UNREAD", "")
                SpUtils.getInstance().putString(
                    PrefKeys.Keys.unreadMsgCountKey(),
                    "" + (unreadMsgCount)
                )
                SpUtils.getInstance().putString(
                    PrefKeys.Keys.unreadLikeCountKey(),
                    "" + (unreadLikeCount)
                )
            } else {
                // Otherwise the badge counts likes plus messages. With 3 likes and 4 messages it
                // posts "7" and "3", and stores "7" as the message count.
                RxBus.get().post("UPDATE_UNREAD", "" + (unreadLikeCount + unreadMsgCount))
                RxBus.get().post("UPDATE_LKME_UNREAD", "" + (unreadLikeCount))


                SpUtils.getInstance().putString(
                    PrefKeys.Keys.unreadMsgCountKey(),
                    "" + (unreadLikeCount + unreadMsgCount)
                )
                SpUtils.getInstance().putString(
                    PrefKeys.Keys.unreadLikeCountKey(),
                    "" + (unreadLikeCount)
                )

            }


        })
    }



}
