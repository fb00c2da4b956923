/*
 * Starts a fresh ServerRig for each test and drives the HTTP API through call. The tests cover
 * access modes and roles, and file routes with thumbnails, ranged downloads and zipped folders.
 * They also cover one-shot, chunked and ask-first uploads, share links and WebDAV gated by Pro,
 * and chat and clipboard. Finally they cover a nearby transfer between two rigs and HTTPS through
 * the TLS proxy. token posts a login body, expects 200 and pulls the session token out of the JSON
 * with a regex. Other ids are pulled out of replies the same way.
 */
package com.lannodor.nas.server

import androidx.test.core.app.ApplicationProvider
import com.lannodor.nas.data.AccessMode
import com.lannodor.nas.data.NearbyHttp
import com.lannodor.nas.data.Role
import com.lannodor.nas.data.Settings
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.ByteArrayInputStream
import java.io.File
import java.net.URL
import java.security.KeyStore
import java.security.cert.CertificateFactory
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import java.util.zip.ZipInputStream

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ShelfServerTest {
    @get:Rule val tmp = TemporaryFolder()
    private lateinit var rig: ServerRig
    private val api get() = rig.base + "/api"
    /**
     * Resolving the empty path gives the share root folder.
     */
    private val root get() = rig.files.resolve("")

    /**
     * Each rig gets its own temporary folder, while Settings is built on the Robolectric
     * application context.
     */
    @Before fun start() { rig = ServerRig(tmp.newFolder(), Settings(ApplicationProvider.getApplicationContext())) }
    @After fun stop() = rig.stop()

    private fun token(login: String): String {
        val r = call("$api/login", "POST", login)
        assertEquals(200, r.code)
        return Regex("\"token\":\"([^\"]+)\"").find(r.text())!!.groupValues[1]
    }

    @Test
    fun accessModesGiveEachPathItsRole() {
        assertTrue(call(rig.base + "/").text().contains("<title>Shelf</title>"))
        assertEquals(200, call("$api/files?path=").code)
        // The largest-files route answers 402 while the rig's pro flag is false.
        assertEquals(402, call("$api/largest").code)                 // Pro path without Pro

        rig.access(AccessMode.PIN, "1234")
        // In PIN mode, a request without a token gets 401, and so does a login with the wrong PIN.
        assertEquals(401, call("$api/files?path=").code)
        assertEquals(401, call("$api/login", "POST", """{"pin":"0000"}""").code)
        val pin = token("""{"pin":"1234"}""")
        // The session token travels in the X-Shelf-Token header.
        assertEquals(200, call("$api/files?path=", headers = arrayOf("X-Shelf-Token" to pin)).code)
        // A PIN session may list files but is refused the users route.
        assertEquals(403, call("$api/users", headers = arrayOf("X-Shelf-Token" to pin)).code)

        rig.auth.addUser("ann", "secret1", Role.UPLOAD)
        rig.access(AccessMode.ACCOUNTS)
        val ann = token("""{"user":"ann","password":"secret1"}""")
        // The UPLOAD role may create a folder but not rename one.
        assertEquals(200, call("$api/mkdir", "POST", """{"path":"","name":"A"}""", "X-Shelf-Token" to ann).code)
        assertEquals(403, call("$api/rename", "POST", """{"path":"A","name":"B"}""", "X-Shelf-Token" to ann).code)
        // The hotspot's join QR holds its password, hidden below full access as in /api/network.
        assertEquals(403, call("$api/qr?kind=wifi", headers = arrayOf("X-Shelf-Token" to ann)).code)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the start's mode: thumbnails decode through the native BitmapFactory
    fun fileRoutes() {
        // This test makes no access change, so requests go without a token.
        assertEquals(200, call("$api/mkdir", "POST", """{"path":"","name":"Docs"}""").code)
        File(root, "Docs/a.txt").writeText("hello world")
        assertEquals(200, call("$api/rename", "POST", """{"path":"Docs/a.txt","name":"b.txt"}""").code)
        assertEquals(200, call("$api/copy", "POST", """{"paths":["Docs/b.txt"],"dest":""}""").code)
        assertEquals(200, call("$api/move", "POST", """{"paths":["b.txt"],"dest":"Docs"}""").code)
        // b.txt is copied to the root and moved back into Docs, which still holds b.txt, so the
        // moved file becomes "b (2).txt".
        assertTrue(call("$api/files?path=Docs").text().contains("\"b (2).txt\""))
        assertTrue(call("$api/search?q=b.txt").text().contains("Docs/b.txt"))
        // A path that climbs above the share is answered with 403.
        assertEquals(403, call("$api/files?path=../..").code)           // outside the share
        File(root, "Docs/p.png").outputStream().use {
            // Writes a 40x30 PNG so the thumbnail route has a real image to decode.
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it)
        }
        val thumb = call("$api/thumb?path=Docs/p.png")
        assertEquals(200, thumb.code)
        // The thumbnail of a PNG is returned as JPEG. A text file gets 404 with "No thumbnail" in
        // the body.
        assertEquals("image/jpeg", thumb.header("Content-Type"))
        assertTrue(call("$api/thumb?path=Docs/b.txt").let { it.code == 404 && it.text().contains("No thumbnail") })
        // The image is removed so that the zip below holds only the two text files.
        File(root, "Docs/p.png").delete()

        // The range 0-4 is inclusive, so the 206 reply holds the five bytes "hello".
        val part = call("$api/download?path=Docs/b.txt", headers = arrayOf("Range" to "bytes=0-4"))
        assertEquals(206, part.code)
        assertEquals("hello", part.text())
        val zip = ZipInputStream(call("$api/download?path=Docs").body!!.byteStream())
        // Entries are compared by the name after the last '/', so whatever folder prefix the zip
        // uses does not matter.
        assertEquals(setOf("b.txt", "b (2).txt"), generateSequence { zip.nextEntry?.name?.substringAfterLast('/') }.toSet())

        // DELETE takes its paths in a JSON body.
        assertEquals(200, call("$api/files", "DELETE", """{"paths":["Docs"]}""").code)
        assertTrue(!File(root, "Docs").exists())
    }

    @Test
    fun uploadsOneShotChunkedAndAskFirst() {
        val form = { name: String ->
            MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", name, "data".toRequestBody("text/plain".toMediaType())).build()
        }
        // With askUploads off, a multipart upload lands in Up at once and also shows up in the
        // received list.
        assertEquals(200, call("$api/upload?path=Up", "POST", form("x.txt")).code)
        assertEquals("data", File(root, "Up/x.txt").readText())
        assertTrue(call("$api/received").text().contains("x.txt"))

        // A declared size of 5 fits in chunk 0. Its raw bytes are sent with PUT, and finish places
        // the file.
        val begin = call("$api/upload/begin", "POST", """{"name":"c.bin","size":5,"path":"Up"}""").text()
        val id = Regex("\"id\":\"([^\"]+)\"").find(begin)!!.groupValues[1]
        assertEquals(200, call("$api/upload/chunk?id=$id&index=0", "PUT", "12345".toRequestBody()).code)
        assertEquals(200, call("$api/upload/finish", "POST", """{"id":"$id"}""").code)
        assertEquals("12345", File(root, "Up/c.bin").readText())

        // With askUploads on, the upload is staged instead. The reply carries pending true and an
        // id, and nothing appears in Up.
        rig.server.current = rig.server.current!!.copy(askUploads = true)
        val staged = call("$api/upload?path=Up", "POST", form("y.txt")).text()
        assertTrue(staged.contains("\"pending\":true"))
        val pendingId = Regex("\"pendingId\":\"([^\"]+)\"").find(staged)!!.groupValues[1]
        assertTrue(!File(root, "Up/y.txt").exists())
        assertEquals(200, call("$api/received/pending/$pendingId/accept", "POST").code)
        // Accepting places the file under Inbox, not Up. walk searches every folder under Inbox
        // for it.
        assertTrue(rig.files.resolve("Inbox").walk().any { it.name == "y.txt" })
    }

    @Test
    fun shareLinksExpire() {
        File(root, "a.txt").writeText("shared")
        // Creating a link answers 402 until pro is set.
        assertEquals(402, call("$api/links", "POST", """{"path":"a.txt"}""").code)
        rig.pro = true
        val link = call("$api/links", "POST", """{"path":"a.txt"}""").text()
        val token = Regex("\"token\":\"([^\"]+)\"").find(link)!!.groupValues[1]
        // The public /s/<token> route serves the file's content.
        assertEquals("shared", call("${rig.base}/s/$token").text())
        // 0.000001 hours is 3.6 ms, so after the 20 ms sleep the link has expired and its route
        // answers 404.
        val short = call("$api/links", "POST", """{"path":"a.txt","hours":0.000001}""").text()
        Thread.sleep(20)
        assertEquals(404, call("${rig.base}/s/" + Regex("\"token\":\"([^\"]+)\"").find(short)!!.groupValues[1]).code)
    }

    @Test
    fun chatAndClipboard() {
        // Posts a chat message and a clipboard text, then expects each to be in the matching GET
        // reply.
        assertEquals(200, call("$api/chat", "POST", """{"text":"hi there","from":"Bob"}""").code)
        assertTrue(call("$api/chat").text().contains("hi there"))
        assertEquals(200, call("$api/clip", "POST", """{"text":"copied"}""").code)
        assertTrue(call("$api/clip").text().contains("copied"))
    }

    @Test
    fun webDavNeedsProThenListsStoresAndServes() {
        // WebDAV answers 402 until pro is set.
        assertEquals(402, call(rig.base + "/dav/").code)
        rig.pro = true
        // PUT may answer 200, 201 or 204.
        assertTrue(call(rig.base + "/dav/n.txt", "PUT", "dav".toRequestBody()).code in 200..204)
        // PROPFIND with Depth 1 lists the root's children in a 207 multi-status reply.
        val list = call(rig.base + "/dav/", "PROPFIND", null, "Depth" to "1")
        assertEquals(207, list.code)
        assertTrue(list.text().contains("n.txt"))
        assertEquals("dav", call(rig.base + "/dav/n.txt").text())
        // Moving or copying a file onto itself is refused and keeps the file.
        assertEquals(403, call(rig.base + "/dav/n.txt", "MOVE", null, "Destination" to rig.base + "/dav/n.txt").code)
        assertEquals("dav", call(rig.base + "/dav/n.txt").text())
    }

    @Test
    fun localSendBetweenTwoInstances() {
        // The second rig has the name "b", so it introduces itself as "fp-b" and is a separate
        // peer from this rig's "fp-a". It uses the same Settings.
        val b = ServerRig(tmp.newFolder(), rig.settings, "b")
        try {
            File(rig.files.resolve(""), "a.txt").writeText("over the air")
            // Adding a peer by address returns it with an id, which send then uses.
            val peer = call("${rig.base}/api/nearby/add", "POST", """{"address":"127.0.0.1:${b.server.port}"}""").text()
            val id = Regex("\"id\":\"([^\"]+)\"").find(peer)!!.groupValues[1]
            assertEquals(200, call("${rig.base}/api/nearby/send", "POST", """{"peers":["$id"],"paths":["a.txt"]}""").code)
            val got = File(b.files.resolve("Inbox"), "a.txt")
            // Waits up to 5 s for all 12 bytes of "over the air" to land in b's Inbox.
            for (i in 0 until 50) if (!got.exists() || got.length() < 12) Thread.sleep(100)
            assertEquals("over the air", got.readText())
            // A fingerprint that the receiver trusts is only claimed by the request, so the PIN is still asked.
            b.server.current = b.server.current!!.copy(nearbyPin = "1234", trusted = setOf("fp-x"))
            val offer = """{"info":{"alias":"X","fingerprint":"fp-x"},"files":{"f":{"id":"f","fileName":"x.txt","size":1,"fileType":"text/plain"}}}"""
            assertEquals(401, call("${b.base}/api/localsend/v2/prepare-upload", "POST", offer).code)
            // The same offer passes once the PIN comes as a query parameter.
            assertEquals(200, call("${b.base}/api/localsend/v2/prepare-upload?pin=1234", "POST", offer).code)
        } finally { b.stop() }
    }

    @Test
    fun httpsThroughTheProxyTrustingTheGeneratedCertificate() {
        // Creates a certificate for the given name and the loopback IP.
        rig.certs.ensure("Shelf test", listOf("127.0.0.1"))
        // The proxy listens on a free port and forwards to the plain HTTP server's port.
        rig.tls.start(ServerRig.freePort(), rig.server.port)
        val cert = CertificateFactory.getInstance("X.509").generateCertificate(ByteArrayInputStream(rig.certs.der!!))
        // The trust store holds only the generated certificate, so the handshake succeeds only if
        // the proxy presents it.
        val ks = KeyStore.getInstance(KeyStore.getDefaultType()).apply { load(null); setCertificateEntry("shelf", cert) }
        val ssl = SSLContext.getInstance("TLS").apply {
            init(null, TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).apply { init(ks) }.trustManagers, null)
        }
        val conn = URL("https://127.0.0.1:${rig.tls.port}/api/info").openConnection() as HttpsURLConnection
        conn.sslSocketFactory = ssl.socketFactory
        assertEquals(200, conn.responseCode)
        // Reached through the proxy, the info route reports secure as true.
        assertTrue(conn.inputStream.reader().readText().contains("\"secure\":true"))

        // Nearby HTTPS accepts only the certificate that the peer's fingerprint names.
        val info = Request.Builder().url("https://127.0.0.1:${rig.tls.port}/api/localsend/v2/info").build()
        // A client pinned to the certificate's fingerprint, with colons removed, connects. One
        // pinned to "fp-a" fails to connect.
        assertEquals(200, NearbyHttp.client("https", rig.certs.fingerprint!!.replace(":", "")).newCall(info).execute().use { it.code })
        assertTrue(runCatching { NearbyHttp.client("https", "fp-a").newCall(info).execute().close() }.isFailure)
    }
}
