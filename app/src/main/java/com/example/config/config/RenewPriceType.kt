/*
 * A compile-time string constant of the kind stored in SkuModel.renewPriceType.
 */
package com.example.config.config

object RenewPriceType {
    const val distinctRenewPrice = "distinctRenewPrice"
}
