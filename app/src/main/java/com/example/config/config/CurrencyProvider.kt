package com.example.config.config

/**
 * The privilege the current purchase is for; passed to the VIP popup as its privilege type.
 */
object CurrencyProvider {
    const val vipPrivilege = "vip"

    fun getCurrency(): String = vipPrivilege
}
