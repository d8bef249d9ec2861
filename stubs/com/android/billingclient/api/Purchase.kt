// Stand-in for Play Billing's Purchase (com.android.billingclient.api): a purchase as the store
// reports it. The stand-in BillingClient never reports one.
package com.android.billingclient.api

class Purchase(val sku: String, val purchaseState: Int) {
    object PurchaseState {
        const val PURCHASED = 1
    }
}
