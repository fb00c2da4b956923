// Stand-in for a Play Billing client internal (obfuscated o2.f_2): PendingPurchasesParams; see T1/BillingClient.kt.
package o2

class f_2(val kind: Int)
