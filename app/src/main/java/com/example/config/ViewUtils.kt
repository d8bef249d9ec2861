/*
 * Gives the notification icon and builds the VIP purchase popup by passing all arguments to
 * BuyEasyVipPopup.create.
 */
package com.example.config

import android.widget.PopupWindow
import androidx.fragment.app.FragmentActivity
import com.example.config.view.BuyEasyVipPopup

object ViewUtils {
    /** Small icon of the app's push notifications. */
    fun notificationIcon(): Int = R.drawable.noti_icon

    /**
     * All arguments are passed in the same order. The only change is that a null authorId becomes
     * an empty string.
     */
    fun createBuyEasyVipPopup(
        msgType: String,
        activity: FragmentActivity,
        pageUrl: String,
        dismissListener: PopupWindow.OnDismissListener,
        buyCallback: BillingRepository.BuyCallBack,
        buyReason: String,
        authorId: String?,
        preselectIndex: Int,
        functionType: String,
        callType: String,
        authorCountry: String,
        privilegeType: String,
        skuType: String?,
        title: String
    ): BuyEasyVipPopup = BuyEasyVipPopup.create(msgType, activity, pageUrl, dismissListener, buyCallback, buyReason,
        authorId ?: "", preselectIndex, functionType, callType, authorCountry, privilegeType, skuType, title)
}
