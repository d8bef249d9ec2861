package com.example.config

import android.content.Context
import com.example.config.model.SkuModel
import com.google.gson.Gson

/** The VIP tiers on sale, in tab order (bronze, silver, gold), read from the app's data set res/raw/vip_sku_list. */
object SkuManager {
    private class VipSkuData(
        val skus: ArrayList<SkuModel> = ArrayList(),
        val privileges: Map<String, ArrayList<String>> = emptyMap()
    )

    private var loaded: VipSkuData? = null
    private var loadedFor: Context? = null

    /** Read once per application instance; the subscribed marks live as long as it. */
    private val data: VipSkuData
        @Synchronized get() {
            val context = AppContextHolder.getContext()
            if (loaded == null || loadedFor !== context) {
                loaded = context.resources.openRawResource(R.raw.vip_sku_list).bufferedReader().use {
                    Gson().fromJson(it, VipSkuData::class.java)
                }
                loadedFor = context
            }
            return loaded!!
        }

    fun getVipSkuList(): ArrayList<SkuModel> = data.skus

    fun getPrice(sku: SkuModel): String = sku.price.orEmpty()

    fun getRenewPrice(sku: SkuModel): String = sku.renewPrice.orEmpty()

    /** The privileges of a tier, e.g. "vip", "video_call". */
    fun getPrivileges(vipType: String): ArrayList<String> = data.privileges[vipType] ?: ArrayList()

    /** Marks the sku the store reported purchased as subscribed. */
    fun setSubscribed(productId: String?) {
        data.skus.filter { it.productId == productId }.forEach { it.subscribed = true }
    }
}
