package com.lannodor.nas.ui

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.lannodor.nas.data.ThemeMode
import com.lannodor.nas.testing.Screens
import com.lannodor.nas.testing.Screens.text
import com.lannodor.nas.ui.screens.DownloadsScreen
import com.lannodor.nas.ui.screens.NearbyScreen
import com.lannodor.nas.ui.theme.ShelfTheme
import com.lannodor.nas.vm.ShelfViewModel
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.InetSocketAddress

/** Shows [content] in a plain activity under the app theme. */
internal fun show(content: @Composable () -> Unit): ComponentActivity =
    Robolectric.buildActivity(ComponentActivity::class.java).setup().get().apply {
        setContent { ShelfTheme(ThemeMode.LIGHT) { content() } }
        Screens.idle()
    }

/** Types [value] into the text field whose placeholder contains [label]. */
internal fun type(activity: ComponentActivity, label: String, value: String) {
    val node = Screens.nodes(activity).first { label in it.text() && it.config.getOrNull(SemanticsActions.SetText) != null }
    node.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(value))
    Screens.idle()
}

/** Idles the main looper until [check] holds, or fails after about [ms]. */
internal fun waitFor(ms: Long = 10_000, check: () -> Boolean) {
    val end = System.currentTimeMillis() + ms
    while (!check()) {
        assertTrue("timed out", System.currentTimeMillis() < end)
        Screens.idle(200)
        Thread.sleep(50)
    }
}

@RunWith(RobolectricTestRunner::class)
class NearbyScreenTest {
    private val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val vm = ShelfViewModel(RuntimeEnvironment.getApplication())

    @After fun stop() = http.stop(0)

    @Test
    fun findsAPeerByAddressAndSendsItAMessage() {
        // A second LocalSend instance on loopback: it describes itself and keeps what is offered.
        val port = http.address.port
        val offered = StringBuilder()
        http.createContext("/api/localsend/v2/info") { ex ->
            val body = """{"alias":"Other phone","deviceModel":"Pixel","deviceType":"mobile","fingerprint":"fp-other","port":$port}""".toByteArray()
            ex.sendResponseHeaders(200, body.size.toLong()); ex.responseBody.use { it.write(body) }
        }
        http.createContext("/api/localsend/v2/prepare-upload") { ex ->
            synchronized(offered) { offered.append(ex.requestBody.readBytes().decodeToString()) }
            ex.sendResponseHeaders(204, -1); ex.close()
        }
        http.start()

        val a = show { NearbyScreen(vm) {} }
        assertTrue(Screens.texts(a).any { "Looking for devices" in it })
        type(a, "Add by address", "127.0.0.1:$port")
        Screens.click(a, "Add")
        waitFor { Screens.texts(a).any { "Other phone" in it } }

        Screens.click(a, "Other phone")
        Screens.click(a, "Message")
        type(a, "Message", "hello from the test")
        Screens.click(a, "Send")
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
        assertTrue(Screens.texts(a).any { "No downloads yet" in it })
        type(a, "https://", "http://127.0.0.1:${http.address.port}/file.bin")
        Screens.click(a, "Add")
        waitFor { Screens.texts(a).any { it.startsWith("Done") } }
        assertTrue(Screens.texts(a).any { it == "file.bin" })
    }
}
