// Stand-in for a Play Billing client internal (obfuscated O3.z_2): purchase query and acknowledge params; see T1/BillingClient.kt.
package O3

/** Params and their builder: [g] the product type ("subs"/"inapp") or the purchase token. */
class z_2(val kind: Int) {
    var g: String? = null
    constructor(builder: z_2) : this(builder.kind) { g = builder.g }
}
