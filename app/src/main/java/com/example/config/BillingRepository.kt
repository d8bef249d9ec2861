/*
 * Runs one Play Billing purchase at a time and reports its outcome to a PurchaseListener. A
 * PurchaseUpdatedListener is tracked as an event at each stage, tagged with the fields the setters
 * fill. The expected order is construct, startConnection, setBuyClicked(true), then buy. The
 * store's result comes back through updatedListener, which matches it against pendingSku. Failures
 * to launch go through the same listener, so success and failure are both handled there.
 */
package com.example.config

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.example.config.log.umeng.log.EventUploader
import com.example.config.log.umeng.log.SensorsLogConst
import com.example.config.model.SkuModel
import com.hwangjr.rxbus.RxBus
import org.json.JSONObject

/** Buys a sku through Play Billing and tells the listener whether the store reports it purchased. */
class BillingRepository(private var purchaseListener: PurchaseListener?, private val pageUrl: String) {

    interface BuyCallBack {
        fun buySuccess(i: Int)
        fun buyFailed(reason: String)
    }

    interface PurchaseListener {
        fun onPurchaseSuccess(purchase: Purchase, sku: SkuModel, code: Int)
        fun onPurchaseFailed(reason: String, code: Int)
    }

    /**
     * Set only by the setup callback, so a buy issued before setup finishes is reported as
     * unavailable.
     */
    private var connected = false
    /**
     * Must be true when the store's result arrives, otherwise the result is dropped without
     * reaching the listener.
     */
    private var buyClicked = false
    /**
     * The sku whose result is awaited; set by buy and cleared by the result or by release.
     */
    private var pendingSku: SkuModel? = null
    /**
     * msgType and the fields below only feed track, which copies them into every event.
     */
    private var msgType = ""
    private var preselectIndex = "-1"
    private var sourceChannel = ""
    private var functionType = ""
    private var callType = ""
    private var authorId = ""
    private var authorCountry = ""

    private val updatedListener = object : PurchasesUpdatedListener {
        override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
            // A result with no awaited sku is ignored.
            val sku = pendingSku ?: return
            // Only a result of a buy the user started reaches the listener.
            if (!buyClicked) return
            // Both are cleared before reporting, so a second callback for the same buy returns
            // early and is not reported twice.
            buyClicked = false
            pendingSku = null
            // Only a purchase of the awaited product in PURCHASED state counts, so a pending
            // purchase is reported as a failure.
            val purchase = purchases?.firstOrNull { it.sku == sku.productId && it.purchaseState == Purchase.PurchaseState.PURCHASED }
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchase != null) {
                // The subscribed mark is set before the listener runs, and the list update is
                // posted only after it.
                if (sku.ifSubScribe) SkuManager.setSubscribed(sku.productId)
                track(sku, "success", billingResult.responseCode)
                purchaseListener?.onPurchaseSuccess(purchase, sku, billingResult.responseCode)
                if (sku.ifSubScribe) RxBus.get().post("UPDATE_SUBSCRIBED_LIST", sku.productId ?: "")
            } else {
                track(sku, "failed", billingResult.responseCode)
                purchaseListener?.onPurchaseFailed(billingResult.debugMessage, billingResult.responseCode)
            }
        }
    }

    /**
     * Built when the repository is constructed, so the app context must already be set in
     * AppContextHolder.
     */
    private val billingClient: BillingClient = BillingClient.newBuilder(AppContextHolder.getContext())
        .setListener(updatedListener)
        .enablePendingPurchases()
        .build()

    /**
     * Asynchronous: connected changes only when the callback runs.
     */
    fun startConnection() {
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                connected = billingResult.responseCode == BillingClient.BillingResponseCode.OK
            }

            override fun onBillingServiceDisconnected() {
                connected = false
            }
        })
    }

    /**
     * Needs a connection and a resumed activity. Without either, the buy is reported as failed
     * with SERVICE_DISCONNECTED and pendingSku is left unset.
     */
    fun buy(sku: SkuModel, msgType: String) {
        this.msgType = msgType
        val activity = AppContextHolder.currentActivity()
        if (!connected || activity == null) {
            track(sku, "unavailable", BillingClient.BillingResponseCode.SERVICE_DISCONNECTED)
            purchaseListener?.onPurchaseFailed("Billing service is not connected", BillingClient.BillingResponseCode.SERVICE_DISCONNECTED)
            return
        }
        pendingSku = sku
        track(sku, "launch", BillingClient.BillingResponseCode.OK)
        val type = if (sku.ifSubScribe) BillingClient.SkuType.SUBS else BillingClient.SkuType.INAPP
        // The SkuDetails is built locally from the sku's own fields rather than queried from the
        // store.
        val details = SkuDetails(JSONObject().put("productId", sku.productId).put("type", type).put("price", sku.price).toString())
        val result = billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(details).build())
        // A launch that fails is fed into updatedListener with no purchases. It reaches
        // onPurchaseFailed only if buyClicked is true.
        if (result.responseCode != BillingClient.BillingResponseCode.OK) {
            updatedListener.onPurchasesUpdated(result, null)
        }
    }

    fun setPurchaseListener(listener: PurchaseListener?) {
        purchaseListener = listener
    }

    /**
     * After release, buy reports unavailable until startConnection succeeds again.
     */
    fun release() {
        pendingSku = null
        connected = false
        billingClient.endConnection()
    }

    fun setBuyClicked(clicked: Boolean) {
        buyClicked = clicked
    }

    fun setPreselectIndex(index: String) {
        preselectIndex = index
    }

    fun setSourceChannel(channel: String) {
        sourceChannel = channel
    }

    fun setFunctionType(type: String) {
        functionType = type
    }

    fun setCallType(type: String) {
        callType = type
    }

    fun setAuthorId(id: String) {
        authorId = id
    }

    fun setAuthorCountry(country: String) {
        authorCountry = country
    }

    /**
     * result is one of launch, unavailable, success or failed; code is the billing response code.
     */
    private fun track(sku: SkuModel, result: String, code: Int) {
        val json = JSONObject()
            .put("page_url", pageUrl)
            .put("msg", msgType)
            .put("product_id", sku.productId)
            .put("vip_type", sku.vipType)
            .put("preselect_index", preselectIndex)
            .put("source_channel", sourceChannel)
            .put("function_type", functionType)
            .put("call_type", callType)
            .put("author_id_str", authorId)
            .put("author_country", authorCountry)
            .put("result", result)
            .put("code", code)
        EventUploader.getInstance().track(SensorsLogConst.Tasks.PAY_RESULT, json)
    }
}
