// Stand-in for Play Billing's BillingResult (com.android.billingclient.api).
package com.android.billingclient.api

class BillingResult(val responseCode: Int, val debugMessage: String)
