/*
 * VIP tier names and subscription period names, stored in SkuModel's vipType and subVipType.
 */
package com.example.config.config

object VipType {
    const val bronze = "bronze"
    const val silver = "silver"
    const val gold = "gold"
    const val subTypeWeek = "week"
    const val subTypeMonth = "month"
    const val subTypeQuarter = "quarter"
}
