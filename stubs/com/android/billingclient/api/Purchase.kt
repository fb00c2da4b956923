// Stand-in for the Play Billing client's Purchase; see T1/BillingClient.kt.
package com.android.billingclient.api

import org.json.JSONObject

/** A purchase as Play reports it; [c] is its parsed JSON (purchaseState, acknowledged, productIds, purchaseToken). */
class Purchase(json: String) {
    val c = JSONObject(json)
}
