package com.example.config

import android.content.Context
import android.content.SharedPreferences
import com.example.config.config.AppConfig
import com.example.config.model.RoomStatusData
import com.example.config.repository.RankRepository
import io.reactivex.schedulers.Schedulers
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

/** The app's settings and the state of the purchase popups, kept in SharedPreferences; defaults in values_vip.xml. */
class CommonConfig private constructor() {

    private fun prefs(): SharedPreferences =
        AppContextHolder.getContext().getSharedPreferences("common_config", Context.MODE_PRIVATE)

    private fun res() = AppContextHolder.getContext().resources

    fun setBuyPopShowTime(time: Long) = prefs().edit().putLong(BUY_POP_SHOW_TIME, time).apply()

    fun recordPopSource(source: String) = prefs().edit().putString(POP_SOURCE, source).apply()

    fun setLastBuyMsgType(msgType: String) = prefs().edit().putString(LAST_BUY_MSG_TYPE, msgType).apply()

    fun setLastPayErrorCode(code: String) = prefs().edit().putString(LAST_PAY_ERROR_CODE, code).apply()

    fun getUserAgreementUrl(): String? = webPage(R.string.vip_user_agreement_path)

    fun getPrivacyPolicyUrl(): String? = webPage(R.string.vip_privacy_policy_path)

    private fun webPage(pathRes: Int): String? =
        AppConfig.apiBaseUrl.toHttpUrlOrNull()?.resolve(res().getString(pathRes))?.toString()

    /** Free coins each VIP tier gives, by tier, for the tiers that give any. */
    fun getVipGiftCoinsMap(): Map<String, Int>? =
        SkuManager.getVipSkuList().filter { it.vipType != null && it.extraCoins > 0 }.associate { it.vipType!! to it.extraCoins }

    fun isLogin(): Boolean = AppContextHolder.currentUser() != null

    fun getRetentionShowTime(): Long = prefs().getLong(RETENTION_SHOW_TIME, 0L)

    fun setRetentionShowTime(time: Long) = prefs().edit().putLong(RETENTION_SHOW_TIME, time).apply()

    /** Least time between two retention popups, in ms. */
    fun getRetentionInterval(): Long =
        prefs().getLong(RETENTION_INTERVAL, res().getInteger(R.integer.vip_retention_interval_ms).toLong())

    fun getRoomStatusData(): RoomStatusData? =
        RoomStatusData(prefs().getBoolean(SHOW_CONTINUE_PAY_WINDOW, res().getBoolean(R.bool.vip_show_continue_pay_window)))

    fun getLastCallPopupTime(): Long = prefs().getLong(LAST_CALL_POPUP_TIME, 0L)

    fun setLastCallPopupTime(time: Long) = prefs().edit().putLong(LAST_CALL_POPUP_TIME, time).apply()

    /** Least time between two video-call popups, in ms. */
    fun getCallPopupInterval(): Long =
        prefs().getLong(CALL_POPUP_INTERVAL, res().getInteger(R.integer.vip_call_popup_interval_ms).toLong())

    /** The VIP tier the purchase popup opens on; empty lets the popup choose by privilege. */
    fun getPayChannel(): String = prefs().getString(PAY_CHANNEL, null) ?: res().getString(R.string.vip_pay_channel)

    /**
     * The rank types the backend offers, as last loaded (empty before the first load). Each call
     * loads them again in the background for the next call.
     */
    fun getRankTypes(): List<String> {
        val prefs = prefs()
        RankRepository.apiService().rankTypes()
            .subscribeOn(Schedulers.io())
            .subscribe({ types -> prefs.edit().putString(RANK_TYPES, types.joinToString(",")).apply() },
                { LogUtil.error("CommonConfig", "rank types: ${it.message}") })
        return prefs.getString(RANK_TYPES, "").orEmpty().split(",").filter { it.isNotEmpty() }
    }

    companion object {
        private const val BUY_POP_SHOW_TIME = "buy_pop_show_time"
        private const val POP_SOURCE = "pop_source"
        private const val LAST_BUY_MSG_TYPE = "last_buy_msg_type"
        private const val LAST_PAY_ERROR_CODE = "last_pay_error_code"
        private const val RETENTION_SHOW_TIME = "retention_show_time"
        private const val RETENTION_INTERVAL = "retention_interval"
        private const val SHOW_CONTINUE_PAY_WINDOW = "show_continue_pay_window"
        private const val LAST_CALL_POPUP_TIME = "last_call_popup_time"
        private const val CALL_POPUP_INTERVAL = "call_popup_interval"
        private const val PAY_CHANNEL = "pay_channel"
        private const val RANK_TYPES = "rank_types"

        private val instance = CommonConfig()

        @JvmStatic
        fun getInstance(): CommonConfig = instance
    }
}
