/*
 * Checks the app as Robolectric builds it from the manifest. Settings load, and the service serves
 * HTTP on loopback under a wake lock and a foreground notification. Notification actions delivered
 * to NearbyActionReceiver accept pending uploads and offers, received items post notifications,
 * and the WiFi name falls back to WifiManager. Boot start is refused without Pro. Because the
 * app's collectors run on other threads, each test polls with until before it asserts, and until
 * advances the main looper between checks.
 */
package com.lannodor.nas

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.WifiManager
import android.os.Looper
import com.lannodor.nas.data.LsFile
import com.lannodor.nas.data.LsInfo
import com.lannodor.nas.server.BootReceiver
import com.lannodor.nas.server.NearbyActionReceiver
import com.lannodor.nas.server.ShelfService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowPowerManager
import org.robolectric.shadows.ShadowWifiInfo
import java.io.File
import java.net.HttpURLConnection
import java.net.ServerSocket
import java.net.URL

/** The app as the manifest creates it: ShelfApp, its service, receivers and notifications. */
@RunWith(RobolectricTestRunner::class)
class ShelfAppTest {
    /**
     * Looked up on each access. The first test checks that it is the same object ShelfApp.instance
     * holds.
     */
    private val app get() = RuntimeEnvironment.getApplication() as ShelfApp
    private val nm get() = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /** Runs the main looper until [ok] holds; the app's collectors run on other threads. */
    private fun until(ms: Long = 10_000, ok: () -> Boolean) {
        val end = System.currentTimeMillis() + ms
        while (!ok()) {
            // Once the deadline passes, check throws IllegalStateException("timed out") and fails
            // the test instead of looping forever.
            check(System.currentTimeMillis() < end) { "timed out" }
            // Advancing the main looper by 100 ms runs main-thread work due in that span. The
            // sleep that follows gives the other threads time to make progress.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    private fun notification(channel: String, title: String): Notification? =
        shadowOf(nm).allNotifications.firstOrNull {
            // The channel must match exactly, but the title only needs to contain the text, so
            // "Laptop" finds "Laptop wants to send 1 file". A missing title becomes the string
            // "null", which matches nothing here.
            it.channelId == channel && it.extras.getCharSequence(Notification.EXTRA_TITLE).toString().contains(title)
        }

    /**
     * Finds the action by title; first throws NoSuchElementException if no action has that title.
     * It returns the Intent saved in that action's PendingIntent, so the test can deliver the tap
     * straight to a receiver or service.
     */
    private fun tap(n: Notification, action: String) =
        shadowOf(n.actions.first { it.title == action }.actionIntent).savedIntent

    @Test
    fun appStartsFromManifestAndLoadsSettings() {
        assertSame(app, ShelfApp.instance)
        until { app.current != null }
        // The app's current settings must equal what the settings store returns when read fresh.
        assertEquals(runBlocking { app.settings.current() }, app.current)
        assertEquals(File(app.current!!.rootPath), app.files.root)
        // Exactly three notification channels exist once the app has started.
        assertEquals(3, nm.notificationChannels.size)
    }

    @Test
    fun serviceServesOnLoopbackAndStopActionStopsIt() {
        // Binding port 0 and then closing the socket yields a port that was free a moment ago,
        // which the server can take.
        val port = ServerSocket(0).use { it.localPort }
        runBlocking { app.settings.setPort(port) }
        // The service reads the port from the settings when it starts, so the test waits for the
        // new value before starting it.
        until { app.current?.port == port }
        val service = Robolectric.buildService(ShelfService::class.java).create().startCommand(0, 1)
        // Saved right after the first start so the test can later check that the second start
        // released it.
        val wake = ShadowPowerManager.getLatestWakeLock()
        until { app.server.running }
        val conn = URL("http://127.0.0.1:$port/api/info").openConnection() as HttpURLConnection
        assertEquals(200, conn.responseCode)
        // Waits until the notification with id 41 has been posted.
        until { shadowOf(nm).getNotification(41) != null }
        val n = shadowOf(service.get()).lastForegroundNotification
        assertEquals("Shelf is sharing on your WiFi", n.extras.getString(Notification.EXTRA_TITLE))

        // A second start replaces the wake lock and lets the first one go.
        service.startCommand(0, 2)
        assertFalse(wake.isHeld)
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld)

        // Sends the notification's "Stop" intent as a third start command. The service must stop
        // itself, but the server is only reported stopped after destroy.
        service.withIntent(tap(n, "Stop")).startCommand(0, 3)
        assertTrue(shadowOf(service.get()).isStoppedBySelf)
        service.destroy()
        assertFalse(app.server.running)
    }

    @Test
    fun acceptOnPendingUploadNotificationMovesItToInbox() {
        until { app.current != null }
        val staged = File(app.received.newStageDir(), "a.txt").apply { writeText("hi") }
        // The !! fails the test at once if stage returns null. "Laptop" is the sender name the
        // notification title shows.
        val p = app.received.stage("upload", "Laptop", null, "dev1", listOf(staged))!!
        until { notification("shelf.nearby", "Laptop wants to send 1 file") != null }
        // Delivers the Accept intent directly to a new receiver instead of going through the
        // PendingIntent.
        NearbyActionReceiver().onReceive(app, tap(notification("shelf.nearby", "Laptop")!!, "Accept"))
        until { app.received.items.value.isNotEmpty() }
        assertEquals(listOf("a.txt"), app.received.items.value.single().files.map { it.name })
        // The accepted file's path resolves through app.files to a file holding "hi", so its
        // content arrived intact.
        assertEquals("hi", app.files.resolve(app.received.items.value.single().files[0].path).readText())
        // The pending upload's notification is withdrawn, the received one posted.
        until { notification("shelf.nearby", "Laptop") == null && notification("shelf.transfers", "Received 1 file") != null }
        // After acceptance, no pending entry with this id remains.
        assertNull(app.received.pendingById(p.id))
    }

    @Test
    fun incomingOfferNotifiesAndAcceptDecidesIt() = runBlocking {
        until { app.current != null }
        // offer runs on an IO coroutine so this thread stays free to poll for the notification and
        // tap Accept while the offer is still in flight.
        val offer = CoroutineScope(Dispatchers.IO).async {
            app.nearby.offer(LsInfo("Pixel", fingerprint = "fp1"), mapOf("f1" to LsFile("f1", "b.bin", 4, "application/octet-stream")), "127.0.0.1")
        }
        until { notification("shelf.nearby", "Pixel wants to send 1 file") != null }
        val n = notification("shelf.nearby", "Pixel")!!
        NearbyActionReceiver().onReceive(app, tap(n, "Accept"))
        val result = offer.await()
        // The accepted result must carry exactly the offered key, "f1".
        assertEquals(setOf("f1"), result!!.files.keys)
        // Checked without polling, so the offer's notification must already be gone by the time
        // await returns.
        assertNull(notification("shelf.nearby", "Pixel"))
    }

    @Test
    fun newestReceivedItemNotifiesExceptFromNearby() {
        until { app.current != null }
        val f = File(app.files.root, "x.txt").apply { writeText("x") }
        // Each add creates an item for the given sender. All three adds reuse the same file.
        app.received.add("upload", "Phone A", listOf(app.files.entry(f)))
        until { notification("shelf.transfers", "from Phone A") != null }
        // Received appends at the end: the second sender is the newest item and notifies too.
        app.received.add("upload", "Phone B", listOf(app.files.entry(f)))
        until { notification("shelf.transfers", "from Phone B") != null }
        app.received.add("nearby", "Phone C", listOf(app.files.entry(f)))
        // A negative check has nothing to poll for, so the test waits a fixed 300 ms and then
        // expects no notification for the "nearby" item.
        Thread.sleep(300)
        assertNull(notification("shelf.transfers", "from Phone C"))
    }

    @Test
    fun wifiNameComesFromWifiManagerWhenTheNetworkWithholdsIt() {
        // Fine location is granted before the name is read.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Recent platforms hand the network's WifiInfo out with the name replaced by "<unknown ssid>".
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        // A WifiInfo with no SSID set plays the network's withheld name.
        shadowOf(caps).setTransportInfo(ShadowWifiInfo.newInstance())
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
        shadowOf(app.getSystemService(Context.WIFI_SERVICE) as WifiManager).setConnectionInfo(ShadowWifiInfo.newInstance().also { shadowOf(it).setSSID("Home") })
        // The name comes back wrapped in double quotes.
        assertEquals("\"Home\"", app.wifi.currentSsid())
    }

    @Test
    fun bootStartNeedsPro() {
        // runBlocking waits for the write to finish, and until then waits for the app's current
        // settings to show it before the receiver runs.
        runBlocking { app.settings.setBootStart(true) }
        until { app.current?.bootStart == true }
        BootReceiver().onReceive(app, Intent(Intent.ACTION_BOOT_COMPLETED))
        // Billing answers unpaid, so nothing starts and no "ready to share" notification shows.
        assertNull(shadowOf(nm).getNotification(41))
        // No service start was recorded either.
        assertNull(shadowOf(app).nextStartedService)
    }
}
