// Stand-in for a Play Billing client internal (obfuscated C.x_2): the ProductDetailsParams builder; see T1/BillingClient.kt.
package C

/** ProductDetailsParams.Builder: [g] product details, [h] offer token. */
class x_2(val kind: Int, val flag: Boolean) {
    var g: Any? = null
    var h: String? = null
}
