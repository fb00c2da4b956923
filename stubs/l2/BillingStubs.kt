// Stand-in for a Play Billing client internal (obfuscated l2.g_2): the subscription update params; see T1/BillingClient.kt.
package l2

class g_2(val kind: Int, val flag: Boolean)
