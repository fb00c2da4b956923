// Stand-in for a Play Billing client internal (obfuscated H1.c_2): the BillingFlowParams builder; see T1/BillingClient.kt.
package H1

/** BillingFlowParams: [a] offer-personalised flag, [b] subscription update, [c] products, [d] extras. */
class c_2 {
    var a: Boolean = false
    var b: Any? = null
    var c: Any? = null
    var d: ArrayList<Any?>? = null
}
