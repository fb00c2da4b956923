// Stand-in for a Play Billing client internal (obfuscated E_2.u, an immutable-list copy); see T1/BillingClient.kt.
package com.google.android.gms.internal.play_billing

object E_2 {
    fun u(list: List<*>): List<*> = list.toList()
}
