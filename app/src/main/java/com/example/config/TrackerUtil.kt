/*
 * Sends one event per purchase step, carrying the sku's product id, tier, price and step name.
 */
package com.example.config

import com.example.config.log.umeng.log.EventUploader
import com.example.config.log.umeng.log.SensorsLogConst
import com.example.config.model.SkuModel
import org.json.JSONObject

/** Records the steps of a purchase. */
object TrackerUtil {
    /**
     * step is free text chosen by the caller; a null productId, vipType or price leaves that key
     * out, because JSONObject.put with null removes the key.
     */
    fun trackPurchaseStep(sku: SkuModel, step: String) {
        val json = JSONObject()
            .put("product_id", sku.productId)
            .put("vip_type", sku.vipType)
            .put("price", sku.price)
            .put("step", step)
        EventUploader.getInstance().track(SensorsLogConst.Tasks.PURCHASE_STEP, json)
    }
}
