/*
 * Builds one ShelfServer from real data, nearby, TLS and protocol parts, all stored under a given
 * folder, and starts it on a free loopback port. The rig exposes the base URL and the parts that
 * tests reach into. The server's current settings are set before start so that uploads go straight
 * in without asking. access later swaps the mode and PIN on those live settings. The top-level
 * call sends one request through a shared OkHttp client that does not follow redirects, and text
 * reads and closes a response body.
 */
package com.lannodor.nas.server

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.lannodor.nas.data.AccessMode
import com.lannodor.nas.data.AppSettings
import com.lannodor.nas.data.AuthStore
import com.lannodor.nas.data.AutoAccept
import com.lannodor.nas.data.Backup
import com.lannodor.nas.data.ChatRoom
import com.lannodor.nas.data.DeviceRegistry
import com.lannodor.nas.data.DownloadManager
import com.lannodor.nas.data.Drops
import com.lannodor.nas.data.FileRepository
import com.lannodor.nas.data.Links
import com.lannodor.nas.data.LsInfo
import com.lannodor.nas.data.NearbyDiscovery
import com.lannodor.nas.data.NearbyTransfers
import com.lannodor.nas.data.Received
import com.lannodor.nas.data.Settings
import com.lannodor.nas.data.Signals
import com.lannodor.nas.data.UploadSessions
import com.lannodor.nas.data.Visibility
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import java.io.File
import java.net.ServerSocket

/** Test wiring: one ShelfServer over its real parts in [dir], on a free loopback port. */
class ServerRig(val dir: File, val settings: Settings, name: String = "a") {
    /**
     * pro is read through a lambda handed to the server, so a test can flip it at any time.
     */
    var pro = false
    val files = FileRepository(File(dir, "shelf").apply { mkdirs() }, emptyList())
    val auth = AuthStore(File(dir, "auth"))
    val links = Links(File(dir, "links.json"))
    val received = Received(files, File(dir, "received.json"))
    val chat = ChatRoom(File(dir, "chat.json"))
    // Each rig introduces itself under its own fingerprint, so two rigs see each other as peers.
    private val meInfo: () -> LsInfo = { server.me().copy(fingerprint = "fp-$name") }
    val discovery = NearbyDiscovery(ApplicationProvider.getApplicationContext<Application>(), meInfo, { emptySet() }, { Visibility.EVERYONE })
    /**
     * { server.current } likewise reads the server's live settings at call time, not at
     * construction.
     */
    val nearby = NearbyTransfers(files, chat, { server.current }, meInfo, discovery, {}, null)
    val certs = SelfSignedCert(File(dir, "tls"))
    val tls = TlsProxy(certs)
    /**
     * The FtpServer lambda returns null for every password, so no FTP sign-in succeeds on this
     * rig.
     */
    val server: ShelfServer = ShelfServer(
        ApplicationProvider.getApplicationContext(), settings, files,
        DownloadManager(files, File(dir, "downloads.json")), DeviceRegistry(), auth, chat,
        discovery, nearby, HotspotController(ApplicationProvider.getApplicationContext()), MdnsResponder { "shelf-test" },
        Drops(files), UploadSessions(files, File(dir, "uploads")), received, links, Signals(),
        FtpServer(files) { _, _ -> null }, tls, certs, Backup(settings, auth, links, "1.8"), { pro },
    )
    val base: String

    init {
        // The stored settings are taken once, then auto-accept is set to ALWAYS and askUploads to
        // false, all before start.
        server.current = runBlocking { settings.flow.first() }.copy(autoAccept = AutoAccept.ALWAYS, askUploads = false)
        server.start(freePort())
        base = "http://127.0.0.1:${server.port}"
    }

    fun access(mode: AccessMode, pin: String = "") {
        // Relies on current having been set in init.
        server.current = server.current!!.copy(access = mode, pin = pin)
    }

    fun stop() { server.stop(); tls.stop() }

    companion object {
        /**
         * Redirects are not followed, so tests see the server's redirect status as it is.
         */
        val http = OkHttpClient.Builder().followRedirects(false).build()
        fun freePort(): Int = ServerSocket(0).use { it.localPort }
    }
}

/** One request: [body] is JSON unless it is already a request body. */
fun call(url: String, method: String = "GET", body: Any? = null, vararg headers: Pair<String, String>): Response {
    val rb = when (body) {
        // GET and HEAD send no body. Other methods get an empty body, since OkHttp refuses methods
        // such as POST without one.
        null -> if (method == "GET" || method == "HEAD") null else ByteArray(0).toRequestBody()
        is String -> body.toRequestBody("application/json".toMediaType())
        else -> body as okhttp3.RequestBody
    }
    val req = Request.Builder().url(url).method(method, rb)
    headers.forEach { (k, v) -> req.header(k, v) }
    return ServerRig.http.newCall(req.build()).execute()
}

/**
 * use closes the response once the body has been read.
 */
fun Response.text(): String = use { it.body!!.string() }
