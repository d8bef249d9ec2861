/*
 * A purchasable VIP product; AccountManager takes the first with subscribed true as the user's
 * tier, vipType holding a VipType value.
 */
package com.example.config.model

import java.io.Serializable

data class SkuModel(
    var productId: String? = null,
    var vipType: String? = null,
    var subVipType: String? = null,
    var price: String? = null,
    var renewPrice: String? = null,
    var renewPriceType: String? = null,
    var extraCoins: Int = 0,
    var ifDefault: Boolean = false,
    var subscribed: Boolean = false,
    var ifSpecial: Boolean = false,
    var ifSubScribe: Boolean = false
) : Serializable
