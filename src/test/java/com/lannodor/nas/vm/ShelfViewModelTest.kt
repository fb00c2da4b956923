/*
 * Robolectric tests that drive ShelfViewModel against the running ShelfApp and check its exposed
 * state, the files on disk and the app's server. Each test first builds a model through model(),
 * which waits until the stored settings are applied and the first listing has arrived. Actions
 * then post work to IO threads, and await polls for the result while pumping the main looper. The
 * sharing test does by hand what ShelfService would do once started, because Robolectric only
 * records the service intent.
 */
package com.lannodor.nas.vm

import android.os.Looper
import com.lannodor.nas.ShelfApp
import com.lannodor.nas.billing.ProFeature
import com.lannodor.nas.data.MdnsInfo
import com.lannodor.nas.server.ShelfService
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.time.Duration
import java.util.concurrent.CountDownLatch

/** The view model over the real ShelfApp from the manifest. */
@RunWith(RobolectricTestRunner::class)
class ShelfViewModelTest {
    /**
     * A getter rather than a stored value, so each use reads the application Robolectric holds at
     * that moment.
     */
    private val app get() = RuntimeEnvironment.getApplication() as ShelfApp

    /** Runs the main looper until [get] gives a value (work also hops to the IO threads). */
    private fun <T : Any> await(get: () -> T?): T {
        // The deadline is ten seconds; once it passes, check throws IllegalStateException("timed
        // out") and the test fails.
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            // Running the queued main-looper tasks lets results posted back from the IO threads
            // reach the view model's state before get is tried.
            shadowOf(Looper.getMainLooper()).idle()
            get()?.let { return it }
            check(System.currentTimeMillis() < end) { "timed out" }
            // The short sleep gives the background threads time to run between polls.
            Thread.sleep(10)
        }
    }

    private fun model(): ShelfViewModel {
        val vm = ShelfViewModel(app)
        // The app has applied the stored settings (shared root and all) once the server holds
        // them; the first listing is awaited so no older one lands after a later step's.
        await { vm.settings.value?.let { app.server.current }?.takeIf { !vm.files.value.loading } }
        return vm
    }

    /**
     * Names of the current listing, in the order the model lists them.
     */
    private fun ShelfViewModel.names() = files.value.items.map { it.name }

    @Test
    fun browsesAndEditsFiles() {
        val vm = model()
        val root = app.files.root
        vm.mkdir("Docs")
        await { vm.names().takeIf { "Docs" in it } }
        assertEquals("Folder created", vm.toast.value)
        File(root, "Docs/a.txt").writeText("a")
        vm.open("Docs")
        await { vm.names().takeIf { it == listOf("a.txt") } }
        vm.rename("Docs/a.txt", "b.txt")
        await { vm.names().takeIf { it == listOf("b.txt") } }

        vm.toggleSelect("Docs/b.txt")
        // clip(false) empties the selection, and the "Copied 1 item" toast after paste shows that
        // false marks a copy.
        vm.clip(false)
        assertTrue(vm.files.value.selected.isEmpty())
        vm.up()
        // Waiting on both the path and the listing keeps the paste from running against the Docs
        // folder's listing.
        await { vm.files.value.takeIf { it.path == "" && "Docs" in vm.names() } }
        vm.paste()
        await { vm.names().takeIf { "b.txt" in it } }
        assertEquals("Copied 1 item", vm.toast.value)
        // A finished paste clears the clipboard.
        assertNull(vm.files.value.clip)
        assertTrue(File(root, "Docs/b.txt").isFile)

        vm.toggleSelect("b.txt")
        vm.delete()
        await { vm.names().takeIf { "b.txt" !in it } }
        assertFalse(File(root, "b.txt").exists())
        // A failing operation still clears the selection and reports the error.
        vm.toggleSelect("Docs")
        vm.deletePaths(listOf("../outside"))
        // Any toast other than a success message counts as the reported error.
        await { vm.toast.value?.takeIf { it.startsWith("Deleted").not() } }
        assertTrue(vm.files.value.selected.isEmpty())
    }

    @Test
    fun startsAndStopsSharing() {
        val vm = model()
        // Port 0 lets the OS pick a free port, and use closes the socket at once so the server can
        // bind it later.
        val port = ServerSocket(0).use { it.localPort }
        vm.setPort(port)
        assertEquals("Restart sharing to use port $port", await { vm.toast.value?.takeIf { it.startsWith("Restart") } })
        await { app.server.current?.takeIf { it.port == port } }

        vm.startServer()
        // Robolectric records the start intent instead of running the service, so only the
        // intent's target is checked.
        val start = shadowOf(app).nextStartedService
        assertEquals(ShelfService::class.java.name, start.component?.className)
        // What the service does once started: bind the server on the stored port.
        app.server.start(port)
        app.applyNetworkSettings(app.server.current!!)
        // Advancing the looper clock by two seconds runs any delayed posts that report the server
        // state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        await { vm.serverOn.value.takeIf { it } }
        assertEquals(app.server.urls(), vm.urls.value)
        vm.refreshNetwork()
        assertEquals(MdnsInfo(true, "shelf.local"), await { vm.network.value?.mdns })

        vm.stopServer()
        // Stopping also goes through an intent to ShelfService rather than stopping the server
        // directly.
        assertEquals(ShelfService::class.java.name, shadowOf(app).nextStartedService.component?.className)
        app.server.stop()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        await { vm.serverOn.value.takeIf { !it } }
        assertEquals(emptyList<String>(), vm.urls.value)
    }

    @Test
    fun downloadKeepsTheModelBusyUntilDone() {
        val release = CountDownLatch(1)
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/note.txt") { ex ->
                ex.responseHeaders["Content-Length"] = "5"
                // HEAD gets headers only, since -1 means no body, so the size probe returns at
                // once. GET blocks on the latch, which keeps the download running.
                if (ex.requestMethod == "HEAD") return@createContext ex.sendResponseHeaders(200, -1).also { ex.close() }
                release.await()
                ex.sendResponseHeaders(200, 5)
                ex.responseBody.use { it.write("hello".toByteArray()) }
            }
            start()
        }
        try {
            val vm = model()
            vm.addDownload("http://127.0.0.1:${server.address.port}/note.txt", null)
            await { vm.busy.value.takeIf { it } }
            assertEquals("Download started", vm.toast.value)
            release.countDown()
            val job = await { vm.jobs.value.firstOrNull { it.name == "note.txt" && it.state == "done" } }
            // job.dest is resolved through app.files.resolve before the file is read.
            assertEquals("hello", File(app.files.resolve(job.dest), job.name).readText())
            await { vm.busy.value.takeIf { !it } }
            vm.addDownload("not a link", null)
            await { vm.toast.value?.takeIf { it != "Download started" } }
        } finally {
            // A delay of 0 stops the server without waiting for open exchanges.
            server.stop(0)
        }
    }

    @Test
    fun chatCountsUnreadUntilRead() {
        val vm = model()
        vm.sendChat("hello")
        assertEquals(1, await { vm.chatUnread.value.takeIf { it > 0 } })
        assertEquals("hello", vm.chat.value.last().text)
        vm.sendChat("   ")
        // No await is needed here, because the blank-message toast is set synchronously.
        assertEquals("Empty message", vm.toast.value)
        vm.markChatRead()
        await { vm.chatUnread.value.takeIf { it == 0 } }
    }

    @Test
    fun proFeaturesOpenThePaywallWhileUnpaid() {
        val vm = model()
        assertFalse(vm.isPro())
        vm.setFtp(true)
        // While unpaid, setFtp(true) only opens the paywall for FTP and leaves the settings
        // unchanged.
        assertEquals(ProFeature.FTP, vm.paywall.value)
        assertTrue(vm.showPro.value)
        vm.closePro()
        assertNull(vm.paywall.value)
        // A gated createLink returns null and sets the paywall to LINKS.
        assertNull(vm.createLink("Docs", 24.0, null))
        assertEquals(ProFeature.LINKS, vm.paywall.value)
        vm.setConnections(4)
        assertEquals(ProFeature.CONNECTIONS, vm.paywall.value)
        shadowOf(Looper.getMainLooper()).idle()
        // After the looper is idled, ftp is still false, which confirms the refused request never
        // reached the settings.
        assertFalse(await { vm.settings.value }.ftp)
        // Free values pass straight through to the stored settings.
        vm.setConnections(1)
        await { vm.settings.value?.takeIf { it.connections == 1 } }
        // Once paid for, the gated body runs (reached here directly, as the Pro check would).
        ShelfViewModel.setFtpAction(vm)
        assertEquals("FTP server on — starts with sharing", await { vm.toast.value?.takeIf { it.startsWith("FTP") } })
        await { vm.settings.value?.takeIf { it.ftp } }
        // Turning it off needs no Pro.
        vm.setFtp(false)
        assertEquals("FTP server off", await { vm.toast.value?.takeIf { it.endsWith("off") } })
        await { vm.settings.value?.takeIf { !it.ftp } }
    }
}
