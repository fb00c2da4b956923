// Stand-in for the Play Billing Kotlin extension (obfuscated x5.I, queryPurchasesAsync); see T1/BillingClient.kt.
package x5

import O3.z_2
import T1.b_2
import T1.g_2
import com.android.billingclient.api.Purchase

/** PurchasesResult: [a] the result, [b] the purchases. */
class PurchasesResult(val a: g_2, val b: List<Purchase>)

suspend fun b_2.I(params: z_2): PurchasesResult = PurchasesResult(g_2(0, ""), queryPurchases(params))
