/*
 * Checks ProManager against the settings cache. With no client injected, it must report unpaid and
 * clear a cached entitlement. With a client reporting purchases, only a purchase the test treats
 * as completed turns Pro on, and that purchase gets acknowledged. A test client is set into
 * ProManager's private client field by reflection, and settle polls the state flow before the test
 * reads the settings.
 */
package com.lannodor.nas.billing

import O3.z_2
import T1.c_2
import T1.d_2
import com.android.billingclient.api.Purchase
import com.lannodor.nas.data.Settings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ProManagerTest {
    private val ctx get() = RuntimeEnvironment.getApplication()
    private lateinit var settings: Settings
    /**
     * Collects, in order, the tokens passed to the acknowledge call. JUnit builds a new instance
     * for each test, so the list starts empty every time.
     */
    private val acknowledged = mutableListOf<String>()

    @Before
    fun fresh() = runBlocking {
        // Each test starts from a cleared store, so cached Pro values from one test cannot leak
        // into the next.
        settings = Settings(ctx)
        settings.clearAll()
        Unit
    }

    /** A Play account holding [purchases] — set up here in the test only, never in the app. */
    private fun paidClient(vararg purchases: String) = object : c_2(o2.f_2(11), ctx) {
        // Only the "inapp" product type reports purchases; any other type gets none. Each string
        // is the JSON a Purchase is built from.
        override fun queryPurchases(params: z_2) = if (params.g == "inapp") purchases.map { Purchase(it) } else emptyList()
        // Records the token, then passes the call on to the client's own acknowledgement.
        override fun a(params: z_2, listener: d_2) { acknowledged += params.g!!; super.a(params, listener) }
    }

    /**
     * Sets ProManager's private client field by reflection only when a client is given. Otherwise
     * the manager keeps the client it built itself.
     */
    private fun manager(client: c_2? = null) = ProManager(ctx, CoroutineScope(SupervisorJob() + Dispatchers.IO), settings).also { pm ->
        if (client != null) ProManager::class.java.getDeclaredField("client").apply { isAccessible = true }.set(pm, client)
    }

    private fun settle(pm: ProManager, done: (ProState) -> Boolean): ProState {
        val end = System.currentTimeMillis() + 10_000
        // Gives up after 10 s without throwing and returns the state as it stands, so the test's
        // own assertions report the failure.
        while (!done(pm.state.value) && System.currentTimeMillis() < end) Thread.sleep(20)
        Thread.sleep(200) // let the cache write land
        return pm.state.value
    }

    @Test
    fun unpaidAtStartClearsTheCachedEntitlement() = runBlocking {
        settings.setProCache(true, "yearly")
        val pm = manager()
        // The cached yearly entitlement must be dropped: the state becomes available but not
        // active, offers stay empty, and the settings cache is cleared.
        pm.start(cachedActive = true, cachedPlan = "yearly")
        val s = settle(pm) { it.available && !it.active }
        assertFalse(s.active)
        assertTrue(s.offers.isEmpty())
        assertFalse(settings.current().proCached)
        assertEquals(null, settings.current().proPlan)
    }

    @Test
    fun reportedPurchaseTurnsProOnAndIsAcknowledged() = runBlocking {
        // The lifetime product id must map to plan "lifetime", and token t1 must be acknowledged
        // exactly once.
        val pm = manager(paidClient("""{"productId":"shelf_pro_lifetime","purchaseToken":"t1","purchaseState":1,"acknowledged":false}"""))
        pm.start(cachedActive = false, cachedPlan = null)
        val s = settle(pm) { it.active }
        assertTrue(s.active)
        assertEquals("lifetime", s.plan)
        assertEquals(listOf("t1"), acknowledged)
        assertTrue(settings.current().proCached)
    }

    @Test
    fun pendingPurchaseDoesNotCount() = runBlocking {
        // The same product with purchaseState 4 must leave the state available but inactive, with
        // nothing acknowledged.
        val pm = manager(paidClient("""{"productId":"shelf_pro_lifetime","purchaseToken":"t2","purchaseState":4,"acknowledged":false}"""))
        pm.start(cachedActive = false, cachedPlan = null)
        val s = settle(pm) { it.available }
        assertFalse(s.active)
        assertTrue(acknowledged.isEmpty())
    }
}
