/*
 * Sells and tracks a Pro entitlement through the Play billing client, which is built with this
 * object as its purchase listener. start shows the cached entitlement and then connects, retrying
 * after disconnects. Once connected, refresh turns the subscription and lifetime catalogue into
 * offers, keeps the product details that buy needs, and re-reads purchases. Purchases reported by
 * Play pass through apply, which sets the active flag and plan and writes them to the Settings
 * cache that the next start is seeded from. Every result lands in one MutableStateFlow of
 * ProState, and each update copies the previous value, so fields that are not touched are kept.
 */
package com.lannodor.nas.billing

import T1.B_2
import T1.D_2
import T1.a_2
import T1.b_2
import T1.c_2
import T1.d_2
import T1.e_2
import T1.g_2
import T1.k_2
import T1.l_2
import T1.n_2
import T1.o_2
import T1.p_2

import android.app.Activity
import android.content.Context
import android.text.TextUtils

import com.android.billingclient.api.Purchase
import com.google.android.gms.internal.play_billing.E_2
import com.lannodor.nas.data.Settings
import com.lannodor.nas.data.ShelfLog

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import O3.z_2

import o2.f_2

import x5.I

class ProManager(
    private val ctx: Context,
    private val scope: CoroutineScope,
    private val settings: Settings,
) : n_2 {

    /**
     * The listener is always set to this instance and the pending object is always an f_2, so the
     * branch with a listener is the one taken. builder.a() chooses which of the two client classes
     * is created.
     */
    private val client: b_2 = run {
        val builder = a_2(ctx)
        builder.c = this
        builder.b = f_2(11)
        if (builder.c == null) {
            throw IllegalArgumentException("Please provide a valid listener for purchases updates.")
        }
        if (builder.b == null) {
            throw IllegalArgumentException("Pending purchases for one-time products must be supported.")
        }
        val pending = builder.b as f_2
        val listener = builder.c as ProManager?
        if (listener != null) {
            if (builder.a()) B_2(pending, ctx, listener) else c_2(pending, ctx, listener)
        } else {
            if (builder.a()) B_2(pending, ctx) else c_2(pending, ctx)
        }
    }

    private val _state = MutableStateFlow(ProState())
    val state: StateFlow<ProState> = _state

    /**
     * Combined with playActive, in apply and setDebugUnlock, to form the active flag shown in
     * state.
     */
    @Volatile private var debugUnlocked = false
    // Entitlement last reported by Play, seeded from the cache on start.
    @Volatile private var playActive = false

    /**
     * Product id → details. This map is replaced as a whole on each successful refresh, and a
     * later duplicate id overwrites an earlier one. buy reads it, so buying before the first
     * refresh only shows a message.
     */
    private var details: Map<String, k_2> = emptyMap()

    /**
     * Reads the current state, so until Play answers it reflects whatever start seeded from the
     * cache.
     */
    val active: Boolean get() = _state.value.active

    // ---- connection ---------------------------------------------------------

    fun start(cachedActive: Boolean, cachedPlan: String?) {
        // Show the cached entitlement until Play answers.
        if (cachedActive) {
            playActive = true
            _state.update { it.copy(active = true, plan = cachedPlan) }
        }
        connect()
    }

    /**
     * If client.b() is already true, this only refreshes. After a disconnect it retries up to five
     * times with growing delays: attempt 0 waits 2 s and attempt 4 waits 10 s, so the waits add up
     * to 30 s at most. After that it stops.
     */
    private fun connect(attempt: Int = 0) {
        if (client.b()) {
            scope.launch { refresh() }
            return
        }
        client.e(object : e_2 {
            override fun onBillingServiceDisconnected() {
                _state.update { it.copy(available = false) }
                if (attempt < 5) scope.launch {
                    delay(2_000L * (attempt + 1))
                    connect(attempt + 1)
                }
            }
            override fun onBillingSetupFinished(result: g_2) {
                val code = result.a
                // Only code 0 counts as success; it clears any earlier message. Any other code is
                // logged and turned into sheet text by unavailableText, and available stays false.
                if (code == 0) {
                    _state.update { it.copy(available = true, message = null) }
                    scope.launch { refresh() }
                } else {
                    ShelfLog.w("billing", "setup: $code ${result.b}")
                    _state.update { it.copy(available = false, message = unavailableText(result.a)) }
                }
            }
        })
    }

    /** Play result code → the sheet's one-line explanation. */
    private fun unavailableText(code: Int): String = when (code) {
        3 -> "Google Play Billing is not available on this device"
        2,
        12 -> "Google Play is not reachable right now"
        else -> "Google Play answered with an error ($code)"
    }

    // ---- products -----------------------------------------------------------

    /** Pulls the catalogue and turns it into displayable offers, then re-reads the purchases. */
    suspend fun refresh() {
        // Returns without touching state when client.b() is false, so the previous offers stay
        // visible.
        if (!client.b()) return
        try {
            val subs = queryProducts("shelf_pro", "subs")
            val lifetime = queryProducts("shelf_pro_lifetime", "inapp")
            val all = subs.b + lifetime.b
            details = all.associateBy { it.c }

            val offers = ArrayList<ProOffer>()
            for (d in all) {
                val subs2 = d.h
                if (subs2 != null) {
                    for (offer in subs2) {
                        // The last phase with a nonzero b gives the price and the first phase with
                        // b == 0 gives the trial. An offer with no priced phase is skipped. For
                        // example, phases [P1W free, P1M paid] give the P1M price, plan monthly
                        // and "7-day free trial".
                        val pricing = offer.c.e.lastOrNull { it.b > 0L } ?: continue
                        val trial = offer.c.e.firstOrNull { it.b == 0L }
                        // The plan is yearly when the offer id contains "year" in any case or the
                        // priced period is P1Y. Anything else is monthly, so a P3M offer shows as
                        // Monthly with "/ 3 months".
                        offers += ProOffer(
                            productId = d.c,
                            plan = if (offer.a.contains("year", ignoreCase = true) ||
                                pricing.c == "P1Y") "yearly" else "monthly",
                            title = if (offer.a.contains("year", ignoreCase = true) ||
                                pricing.c == "P1Y") "Yearly" else "Monthly",
                            price = pricing.a,
                            period = "/ ${periodText(pricing.c)}",
                            trial = trial?.let { "${periodText(it.c, days = true)} free trial" },
                            offerToken = offer.b,
                        )
                    }
                }
                // A product whose d.a() is non-null also adds a lifetime offer without a token, so
                // one product can yield both kinds.
                d.a()?.let { one ->
                    offers += ProOffer(
                        productId = d.c,
                        plan = "lifetime",
                        title = "Lifetime",
                        price = one.a,
                        period = "once",
                        trial = null,
                        offerToken = null,
                    )
                }
            }

            // Per plan, prefer an offer with a free trial.
            val chosen = offers.groupBy { it.plan }
                .map { (_, list) -> list.firstOrNull { it.trial != null } ?: list.first() }
                .sortedBy { listOf("monthly", "yearly", "lifetime").indexOf(it.plan) }

            // Offers are grouped per plan and sorted monthly, yearly, lifetime before this update.
            // The message is set only when both queries returned nothing; otherwise it is cleared.
            _state.update {
                it.copy(
                    offers = chosen,
                    message = if (all.isEmpty()) "Shelf Pro is not on sale in this Play region yet" else null,
                )
            }
        } catch (e: Throwable) {
            // A failure here keeps the old offers and details. Purchases are still checked below
            // in a separate try, so one failure does not block the other.
            ShelfLog.w("billing", "products", e)
        }
        try { checkPurchases() } catch (e: Throwable) { ShelfLog.w("billing", "purchases", e) }
    }

    /**
     * Suspends until the callback completes done. If the result is not an l_2, the cast throws,
     * and refresh's catch receives it.
     */
    private suspend fun queryProducts(id: String, type: String): l_2 {
        val builder = o_2()
        val product = p_2()
        product.a = id
        product.b = type
        builder.a(listOf(product.b()))
        if (builder.a == null) {
            throw IllegalArgumentException("Product list must be set to a non empty list.")
        }
        val params = o_2(builder)
        // The callback completes the deferred with the query result.
        val done = CompletableDeferred<Any?>()
        client.d(params, d_2().also { it.a = done })
        return done.await() as l_2
    }

    /** Pro duration → reader: "P1M" → "month", "P2W" → "2 weeks". */
    private fun periodText(iso: String, days: Boolean = false): String = when (iso) {
        "P1M" -> if (days) "30-day" else "month"
        "P3M" -> if (days) "3-month" else "3 months"
        "P6M" -> if (days) "6-month" else "6 months"
        "P1Y" -> if (days) "1-year" else "year"
        "P1W" -> if (days) "7-day" else "week"
        "P2W" -> if (days) "14-day" else "2 weeks"
        else -> iso.removePrefix("P").lowercase()
    }

    // ---- purchase -----------------------------------------------------------

    fun buy(activity: Activity, offer: ProOffer) {
        // Returns before busy is set, so no spinner is left running.
        val d = details[offer.productId] ?: run {
            _state.update { it.copy(message = "Open the store again — product details are missing") }
            return
        }
        val builder = C.x_2(26, false)
        builder.g = d
        // The one-time product's b is set first. A token from the offer replaces it, and a blank
        // token throws to the caller.
        d.a()?.b?.let { builder.h = it }
        offer.offerToken?.let {
            if (TextUtils.isEmpty(it)) {
                throw IllegalArgumentException("offerToken can not be empty")
            }
            builder.h = it
        }
        // A product with h set, used above as the subscription case, must end up with a token, or
        // an exception reaches the caller before any state change.
        if ((builder.g as k_2).h != null && builder.h == null) {
            throw NullPointerException("offerToken is required for constructing ProductDetailsParams for subscriptions.")
        }
        val pdp = T1.f_2(builder)

        // busy is cleared either by onPurchasesUpdated or just below when the launch result is
        // nonzero.
        _state.update { it.copy(busy = true, message = null) }
        // Flow parameters for the single selected product.
        val products = ArrayList(listOf(pdp))
        val empty = products.isEmpty()
        if (empty) {
            throw IllegalArgumentException("Details of the products must be provided.")
        }
        products.forEach(D_2())
        val flowParams = H1.c_2()
        flowParams.a = !empty && !products[0].a.d().isEmpty()
        val hasOldPurchase = !(TextUtils.isEmpty(null) && TextUtils.isEmpty(null))
        if (hasOldPurchase && !TextUtils.isEmpty(null)) {
            throw IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.")
        }
        flowParams.b = l2.g_2(11, false)
        flowParams.d = ArrayList()
        flowParams.c = E_2.u(products)
        // When the result is 0, busy stays true until onPurchasesUpdated arrives. The failure text
        // uses result.b, or the numeric code when b is blank.
        val result = client.c(activity, flowParams)
        if (result.a != 0) {
            _state.update {
                it.copy(busy = false, message = "Could not open Google Play (${result.b.ifBlank { result.a.toString() }})")
            }
        }
    }

    /**
     * The callback's work is moved into scope. For code 0, the welcome text depends on active
     * after apply has run. Code 1 only clears busy, with no message.
     */
    override fun onPurchasesUpdated(result: g_2, purchases: MutableList<Purchase>?) {
        scope.launch {
            when (result.a) {
                0 -> {
                    apply(purchases.orEmpty())
                    _state.update {
                        it.copy(
                            busy = false,
                            message = if (it.active) "Welcome to Shelf Pro" else null,
                        )
                    }
                }
                1 -> _state.update { it.copy(busy = false) }
                // Item already owned: re-read the purchases.
                7 -> {
                    checkPurchases()
                    _state.update { it.copy(busy = false) }
                }
                else -> _state.update {
                    it.copy(busy = false, message = "Purchase failed: ${result.b.ifBlank { result.a.toString() }}")
                }
            }
        }
    }

    /**
     * When not connected, this waits a fixed 1.5 s and refreshes anyway. refresh then returns
     * early if the client is still not ready, and the outcome falls back to the current active
     * flag. An earlier message is kept ahead of the no-purchase text.
     */
    fun restore() {
        _state.update { it.copy(busy = true, message = null) }
        scope.launch {
            if (!client.b()) {
                connect()
                delay(1500L)
            }
            refresh()
            _state.update {
                it.copy(
                    busy = false,
                    message = if (it.active) "Pro restored"
                    else it.message ?: "No Pro purchase found for this Google account",
                )
            }
        }
    }

    // ---- entitlement --------------------------------------------------------

    /** Reads subscription and one-time purchases and applies them. */
    private suspend fun checkPurchases() {
        // Runs the subs and inapp queries one after the other and concatenates the results. An
        // exception propagates to the caller.
        val subsQuery = z_2(2)
        subsQuery.g = "subs"
        val subs = client.I(z_2(subsQuery))
        val inappQuery = z_2(2)
        inappQuery.g = "inapp"
        val lifetime = client.I(z_2(inappQuery))
        apply(subs.b + lifetime.b)
    }

    private suspend fun apply(purchases: List<Purchase>) {
        // Pending purchases don't count; unacknowledged ones are acknowledged on the way.
        var hasPro = false
        var plan: String? = null
        for (p in purchases) {
            // A missing purchaseState defaults to 1, so the purchase is not treated as pending.
            if (p.c.optInt("purchaseState", 1) == 4) continue // 4 == PENDING
            // A missing acknowledged field counts as acknowledged. runCatching discards any
            // acknowledge failure, and the purchase still grants Pro.
            if (!p.c.optBoolean("acknowledged", true)) {
                runCatching {
                    val pobObj = p.c
                    val token = pobObj.optString("token", pobObj.optString("purchaseToken"))
                        ?: throw IllegalArgumentException("Purchase token must be set")
                    val ack = z_2(1)
                    ack.g = token
                    val done = CompletableDeferred<Any?>()
                    client.a(ack, d_2().also { it.a = done })
                    done.await() as g_2
                }
            }
            hasPro = true
            val ids = mutableListOf<String>()
            // Ids come from the productIds array when present, otherwise from a single productId.
            if (p.c.has("productIds")) p.c.optJSONArray("productIds")?.let {
                for (i in 0 until it.length()) ids += it.optString(i)
            } else if (p.c.has("productId")) {
                ids += p.c.optString("productId")
            }
            // Once a lifetime purchase is seen, it stays the plan. The list [subscription,
            // lifetime] gives lifetime, and so does [lifetime, subscription], because plan ?:
            // keeps the earlier value.
            plan = when {
                "shelf_pro_lifetime" in ids -> "lifetime"
                else -> plan ?: "subscription"
            }
        }
        val wasPlay = playActive
        playActive = hasPro
        // With no Play purchase, plan is null, so the old plan survives only while debugUnlocked
        // is true.
        _state.update {
            val effective = hasPro || debugUnlocked
            it.copy(active = effective, plan = plan ?: if (effective) it.plan else null)
        }
        // This cache is what start receives as cachedActive and cachedPlan next time.
        withContext(Dispatchers.IO) { settings.setProCache(hasPro, plan) }
        // Logs only when the result differs from playActive. Because start seeds playActive from
        // the cache, a cached entitlement confirmed by Play logs nothing.
        if (hasPro != wasPlay) ShelfLog.i("billing", if (hasPro) "Pro active ($plan)" else "Pro ended")
    }

    // ---- debug --------------------------------------------------------------

    /** The debug unlock is switched off in this build: the flag is always cleared. */
    @Suppress("UNUSED_PARAMETER")
    fun setDebugUnlock(on: Boolean) {
        debugUnlocked = false
        // active falls back to playActive alone. A "debug" plan becomes null, and any other plan
        // is kept.
        _state.update {
            it.copy(
                active = playActive || debugUnlocked,
                plan = if (debugUnlocked && !playActive) "debug" else it.plan.takeUnless { p -> p == "debug" },
            )
        }
    }
}
