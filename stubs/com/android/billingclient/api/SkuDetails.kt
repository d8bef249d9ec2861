// Stand-in for Play Billing's SkuDetails (com.android.billingclient.api): a product as JSON.
package com.android.billingclient.api

class SkuDetails(val originalJson: String)
