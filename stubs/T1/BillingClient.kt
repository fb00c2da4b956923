// Stand-in for the Play Billing client (obfuscated T1.*), which is not rebuilt: it connects, offers and sells nothing, so the app stays unpaid.
package T1

import H1.c_2 as FlowParams
import O3.z_2
import android.app.Activity
import android.content.Context
import com.android.billingclient.api.Purchase
import kotlinx.coroutines.CompletableDeferred

/** BillingResult: [a] response code (0 = OK), [b] debug message. */
class g_2(val a: Int, val b: String)

/** PurchasesUpdatedListener. */
interface n_2 {
    fun onPurchasesUpdated(result: g_2, purchases: MutableList<Purchase>?)
}

/** BillingClientStateListener. */
interface e_2 {
    fun onBillingServiceDisconnected()
    fun onBillingSetupFinished(result: g_2)
}

/** BillingClient.Builder: [c] purchases listener, [b] pending-purchases params. */
class a_2(val context: Context) {
    var c: Any? = null
    var b: Any? = null

    /** Whether the alternative-billing client is wanted; never here. */
    fun a(): Boolean = false
}

/**
 * BillingClient: [b] isReady, [e] startConnection, [d] product query, [c] launchBillingFlow,
 * [a] acknowledge; purchases are read through x5.I. Answers as a Play account without purchases.
 */
abstract class b_2 {
    private var ready = false

    open fun b(): Boolean = ready

    open fun e(listener: e_2) {
        ready = true
        listener.onBillingSetupFinished(g_2(0, ""))
    }

    open fun d(params: o_2, listener: d_2) = listener.complete(l_2(g_2(0, ""), emptyList()))

    open fun c(activity: Activity, params: FlowParams): g_2 = g_2(3, "Billing is not available in this build")

    open fun a(params: z_2, listener: d_2) = listener.complete(g_2(0, ""))

    /** The purchases of one product type ("subs" or "inapp"). */
    open fun queryPurchases(params: z_2): List<Purchase> = emptyList()
}

/** BillingClientImpl. */
open class c_2(val pending: o2.f_2, val context: Context, val listener: n_2? = null) : b_2()

/** The alternative-billing BillingClientImpl. */
open class B_2(val pending: o2.f_2, val context: Context, val listener: n_2? = null) : b_2()

/** Response listener that completes [a] with the answer (product details or a BillingResult). */
class d_2 {
    var a: CompletableDeferred<Any?>? = null
    fun complete(result: Any?) { a?.complete(result) }
}

/** QueryProductDetailsParams and its builder. */
class o_2() {
    var a: List<Any>? = null
    constructor(builder: o_2) : this() { a = builder.a }
    fun a(products: List<Any>) { a = products }
}

/** QueryProductDetailsParams.Product builder: [a] product id, [b] product type. */
class p_2 {
    var a: String? = null
    var b: String? = null
    fun b(): Any = Pair(a, b)
}

/** ProductDetailsResult. */
class l_2(val a: g_2, val b: List<k_2>)

/** ProductDetails: [c] product id, [h] subscription offers, [a] one-time offer, [d] product type. */
class k_2(val c: String, val h: List<Offer>?, private val oneTime: OneTime?, private val type: String) {
    fun a(): OneTime? = oneTime
    fun d(): String = type

    /** [a] base plan id, [b] offer token, [c] pricing phases. */
    class Offer(val a: String, val b: String, val c: Phases)
    class Phases(val e: List<Phase>)
    /** [a] formatted price, [b] price in micros, [c] ISO billing period. */
    class Phase(val a: String, val b: Long, val c: String)
    /** [a] formatted price, [b] offer token. */
    class OneTime(val a: String, val b: String?)
}

/** BillingFlowParams.ProductDetailsParams. */
class f_2(builder: C.x_2) {
    val a: k_2 = builder.g as k_2
    val offerToken: String? = builder.h
}

/** Checks each ProductDetailsParams of a flow. */
class D_2 : java.util.function.Consumer<Any?> {
    override fun accept(t: Any?) { requireNotNull(t) { "ProductDetailsParams cannot be null." } }
}
