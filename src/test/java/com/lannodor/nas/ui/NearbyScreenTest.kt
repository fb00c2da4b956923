/*
 * Drives NearbyScreen and DownloadsScreen against a real ShelfViewModel while a JDK HttpServer on
 * loopback plays the far side. Each test registers handlers, starts the server, shows one screen
 * and acts on it by label. The view model's network work runs off the main thread, so results are
 * polled with waitFor.
 */
package com.lannodor.nas.ui

import com.lannodor.nas.ui.screens.DownloadsScreen
import com.lannodor.nas.ui.screens.NearbyScreen
import com.lannodor.nas.vm.ShelfViewModel
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.net.InetSocketAddress

// Tall enough for the lazy grids to compose every card.
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class NearbyScreenTest {
    /**
     * Port 0 lets the system pick a free port, read back through http.address.port; a backlog of 0
     * takes the system default.
     */
    private val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val vm = ShelfViewModel(RuntimeEnvironment.getApplication())

    /**
     * The view model and activities are ended before the server; stop(0) does not wait for
     * exchanges still running.
     */
    @After fun stop() { closeAll(vm); http.stop(0) }

    @Test
    fun findsAPeerByAddressAndSendsItAMessage() {
        // A second LocalSend instance on loopback: it describes itself and keeps what is offered.
        val port = http.address.port
        // Filled on the server's handler thread and read on the test thread, so both sides lock on
        // it.
        val offered = StringBuilder()
        http.createContext("/api/localsend/v2/info") { ex ->
            val body = """{"alias":"Other phone","deviceModel":"Pixel","deviceType":"mobile","fingerprint":"fp-other","port":$port}""".toByteArray()
            ex.sendResponseHeaders(200, body.size.toLong()); ex.responseBody.use { it.write(body) }
        }
        http.createContext("/api/localsend/v2/prepare-upload") { ex ->
            synchronized(offered) { offered.append(ex.requestBody.readBytes().decodeToString()) }
            // A length of -1 sends no body, so the exchange is closed by hand.
            ex.sendResponseHeaders(204, -1); ex.close()
        }
        http.start()

        val a = show { NearbyScreen(vm) {} }
        assertTrue(texts(a).any { "Looking for devices" in it })
        type(a, "Add by address", "127.0.0.1:$port")
        click(a, "Add")
        waitFor { texts(a).any { "Other phone" in it } }

        click(a, "Other phone")
        click(a, "Message")
        // Only the text field has SetText, so this finds it and not the Message button just
        // clicked.
        type(a, "Message", "hello from the test")
        click(a, "Send")
        waitFor { synchronized(offered) { "hello from the test" in offered } }
    }

    @Test
    fun downloadsALinkServedOnLoopback() {
        val bytes = ByteArray(64 * 1024) { it.toByte() }
        http.createContext("/file.bin") { ex ->
            ex.sendResponseHeaders(200, if (ex.requestMethod == "HEAD") -1 else bytes.size.toLong())
            if (ex.requestMethod != "HEAD") ex.responseBody.use { it.write(bytes) } else ex.close()
        }
        http.start()

        val a = show { DownloadsScreen(vm) {} }
        assertTrue(texts(a).any { "No downloads yet" in it })
        type(a, "https://", "http://127.0.0.1:${http.address.port}/file.bin")
        click(a, "Add")
        waitFor { texts(a).any { it.startsWith("Done") } }
        assertTrue(texts(a).any { it == "file.bin" })
        assertEquals(2, vm.jobs.value.single().wanted) // the setting's default 4, capped while unpaid
    }
}
