package com.example.config.config

import com.example.config.SkuManager

object AccountManager {
    /** The signed-in user's VIP tier (a [VipType] value): the subscribed sku's, empty while none is bought. */
    fun getVipType(): String = SkuManager.getVipSkuList().firstOrNull { it.subscribed }?.vipType.orEmpty()
}
