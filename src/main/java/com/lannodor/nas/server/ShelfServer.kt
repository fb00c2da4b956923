/*
 * Runs a Ktor CIO server on all interfaces that serves the bundled web page and assets, share
 * links, a WebDAV view and JSON routes under /api. Most routes hand off to route functions that
 * receive this object and read its collaborators. start builds the engine and installs module.
 * module sets up JSON, byte ranges, HEAD support and an exception-to-status mapping, then one
 * interceptor that checks Pro, records the caller's device and enforces roles before any route
 * runs. The gate leaves its decision in call attributes (role, session) that callerId and the
 * routes read later, and stop tears down the engine and scope so start can run again.
 */
package com.lannodor.nas.server

import android.content.Context
import android.os.Build
import com.lannodor.nas.data.AccessMode
import com.lannodor.nas.data.AppSettings
import com.lannodor.nas.data.AuthStore
import com.lannodor.nas.data.Backup
import com.lannodor.nas.data.ChatRoom
import com.lannodor.nas.data.DeviceRegistry
import com.lannodor.nas.data.DownloadManager
import com.lannodor.nas.data.Drops
import com.lannodor.nas.data.ErrorBody
import com.lannodor.nas.data.FileRepository
import com.lannodor.nas.data.Links
import com.lannodor.nas.data.LsInfo
import com.lannodor.nas.data.NearbyDiscovery
import com.lannodor.nas.data.NearbyTransfers
import com.lannodor.nas.data.Received
import com.lannodor.nas.data.Role
import com.lannodor.nas.data.SessionRecord
import com.lannodor.nas.data.Settings
import com.lannodor.nas.data.ShelfLog
import com.lannodor.nas.data.Signals
import com.lannodor.nas.data.UploadSessions
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.serialization.kotlinx.json.json
import io.ktor.server.application.Application
import io.ktor.server.application.ApplicationCall
import io.ktor.server.application.ApplicationCallPipeline
import io.ktor.server.application.call
import io.ktor.server.application.install
import io.ktor.server.cio.CIO
import io.ktor.server.engine.EmbeddedServer
import io.ktor.server.engine.embeddedServer
import io.ktor.server.plugins.origin
import io.ktor.server.plugins.autohead.AutoHeadResponse
import io.ktor.server.plugins.contentnegotiation.ContentNegotiation
import io.ktor.server.plugins.partialcontent.PartialContent
import io.ktor.server.plugins.statuspages.StatusPages
import io.ktor.server.request.header
import io.ktor.server.request.httpMethod
import io.ktor.server.request.path
import io.ktor.server.request.receive
import io.ktor.server.request.receiveChannel
import io.ktor.server.response.header
import io.ktor.server.response.respond
import io.ktor.server.response.respondBytes
import io.ktor.server.response.respondFile
import io.ktor.server.response.respondOutputStream
import io.ktor.server.response.respondRedirect
import io.ktor.server.response.respondText
import io.ktor.server.routing.delete
import io.ktor.server.routing.get
import io.ktor.server.routing.post
import io.ktor.server.routing.put
import io.ktor.server.routing.route
import io.ktor.server.routing.routing
import io.ktor.util.AttributeKey
import java.io.File
import java.net.BindException
import java.net.URLEncoder
import java.security.SecureRandom
import java.util.Base64
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json

/**
 * The embedded web server: the web UI, a JSON API under /api, a WebDAV view
 * and the LocalSend v2 routes.
 */
class ShelfServer(
    internal val ctx: Context,
    private val settings: Settings,
    internal val files: FileRepository,
    internal val downloads: DownloadManager,
    internal val devices: DeviceRegistry,
    internal val auth: AuthStore,
    internal val chat: ChatRoom,
    internal val discovery: NearbyDiscovery,
    internal val nearby: NearbyTransfers,
    internal val hotspot: HotspotController,
    internal val mdns: MdnsResponder,
    internal val drops: Drops,
    internal val uploads: UploadSessions,
    internal val received: Received,
    internal val links: Links,
    internal val signals: Signals,
    internal val ftp: FtpServer,
    internal val tls: TlsProxy,
    internal val certs: SelfSignedCert,
    internal val backup: Backup,
    // Whether Shelf Pro is unlocked; gates the Pro-only API routes and WebDAV.
    internal val pro: () -> Boolean,
) {
    /**
     * Non-null from a start that did not throw until the next stop; start returns early while it
     * is set.
     */
    private var engine: EmbeddedServer<*, *>? = null
    /**
     * Owns the engine's coroutines; it is cancelled in stop and when start throws.
     */
    private var serverScope: CoroutineScope? = null
    /**
     * Holds the port of the last start call and is also reported by me() and urls(), so it keeps
     * its old value after stop.
     */
    @Volatile var port: Int = 8080
        private set

    /** Why the last start failed, in words a person can act on. Null while healthy. */
    @Volatile var lastError: String? = null
        /**
         * Only start (which clears it) and noteStartFailure write it.
         */
        private set

    /**
     * Live settings; every per-request check reads this field.
     * Null means there is nothing to enforce.
     */
    @Volatile var current: AppSettings? = null

    /**
     * True from a start that returned normally until the next stop.
     */
    val running: Boolean get() = engine != null
    /**
     * Falls back to the phone model when no settings are loaded or the configured name is blank.
     */
    val deviceName: String get() = current?.deviceName?.takeIf { it.isNotBlank() } ?: Build.MODEL

    /**
     * Taken when the object is created, so uptime counts from construction, not from the most
     * recent start.
     */
    private val startedAt = System.currentTimeMillis()
    val uptime: Long get() = System.currentTimeMillis() - startedAt

    /**
     * Read from the app's assets once, on first use; a missing asset becomes null and its route
     * answers 404 instead of failing.
     */
    internal val extensionZip: ByteArray? by lazy {
        runCatching { ctx.assets.open("web/shelf-connect.zip").readBytes() }.getOrNull()
    }
    /**
     * Unlike the optional assets, this read is not wrapped in runCatching, so a missing index.html
     * throws on first use and the catch-all status handler answers 500.
     */
    internal val page: ByteArray by lazy { ctx.assets.open("web/index.html").readBytes() }
    internal val manifest: ByteArray? by lazy {
        runCatching { ctx.assets.open("web/manifest.webmanifest").readBytes() }.getOrNull()
    }
    internal val sw: ByteArray? by lazy {
        runCatching { ctx.assets.open("web/sw.js").readBytes() }.getOrNull()
    }

    // 1 MiB of random bytes served by the speed test.
    internal val speedChunk = ByteArray(1048576).also { SecureRandom().nextBytes(it) }

    // The least role each /api path needs for the given method.
    private fun required(method: HttpMethod, path: String): Role = when {
        // The order of branches decides the result: admin paths first, then all of /api/links and
        // /api/upload by prefix regardless of method, and only then reads fall to READONLY. For
        // example DELETE /api/chat needs ADMIN, GET /api/chat READONLY, POST /api/chat UPLOAD, and
        // POST /api/rename reaches the else branch and needs FULL. Because these are prefix tests,
        // GET /api/users and GET /api/sessions also need ADMIN.
        path.startsWith("/api/users") || path.startsWith("/api/sessions") ||
            path == "/api/hotspot" ||
            path == "/api/diag" || path == "/api/logs" || path == "/api/backup" ||
            (method == HttpMethod.Delete && path == "/api/chat") ->
            Role.ADMIN
        // Even listing links with GET needs FULL, because this branch comes before the read rule.
        path.startsWith("/api/links") -> Role.FULL
        // Covers every method under the upload prefix, including GET /api/upload/status.
        path.startsWith("/api/upload") -> Role.UPLOAD
        method == HttpMethod.Get || method == HttpMethod.Head -> Role.READONLY
        // Uploaders may also make these writes that only add content; every other non-read request
        // needs FULL.
        path == "/api/mkdir" || path == "/api/chat" || path == "/api/clip" ||
            path == "/api/speedtest" || path == "/api/signal" -> Role.UPLOAD
        else -> Role.FULL
    }

    /**
     * Set by the gate only after a role check passes; paths the gate exempts never carry it, so
     * readers should use getOrNull.
     */
    internal val RoleKey = AttributeKey<Role>("shelf.role")
    /**
     * Present only when the caller sent a valid session and passed the gate; open-mode and PIN
     * callers have none.
     */
    internal val SessionKey = AttributeKey<SessionRecord>("shelf.session")
    /**
     * Written by davRole and read by recordDavUpload to attribute a WebDAV write to a user.
     */
    internal val DavUserKey = AttributeKey<String>("shelf.dav.user")

    /** The caller's role under the current access mode; null when it has none. */
    internal fun roleOf(call: ApplicationCall, session: SessionRecord?): Role? {
        // With no settings loaded, every caller is treated as admin.
        val live = current ?: return Role.ADMIN
        return when (live.access) {
            AccessMode.OPEN -> Role.ADMIN
            // In PIN mode a session wins. Otherwise a PIN from the X-Shelf-Pin header or the pin
            // query parameter must equal the configured PIN exactly, and only when a PIN is set. A
            // match grants FULL, never ADMIN, so a PIN caller cannot reach the admin routes.
            AccessMode.PIN -> session?.let { Role.of(it.role) }
                ?: (call.request.header("X-Shelf-Pin")
                    ?: call.request.queryParameters["pin"])
                    ?.takeIf { live.pin.isNotEmpty() && it == live.pin }?.let { Role.FULL }
            // Accounts mode has no PIN fallback: without a session the result is null and the gate
            // answers 401.
            AccessMode.ACCOUNTS -> session?.let { Role.of(it.role) }
        }
    }

    /** The role for a WebDAV call: a session, else HTTP Basic credentials. */
    internal fun davRole(call: ApplicationCall): Role? {
        // Follows the same open rules as roleOf: with no settings or open access, admin is
        // returned before any credentials are read.
        val live = current ?: return Role.ADMIN
        if (live.access == AccessMode.OPEN) return Role.ADMIN
        // The gate sets no session on /dav paths, so the signed-in user is noted here for the
        // received record.
        sessionOf(call)?.let { call.attributes.put(DavUserKey, it.user); return Role.of(it.role) }
        // Without a session the call must carry HTTP Basic credentials; a missing or non-Basic
        // header yields null.
        val header = call.request.header("Authorization") ?: return null
        if (!header.startsWith("Basic ", ignoreCase = true)) return null
        // A malformed Base64 value throws inside runCatching and is treated as no credentials.
        val credentials = runCatching {
            // substring(6) drops the "Basic " prefix matched above.
            val decoded = String(Base64.getDecoder().decode(header.substring(6).trim()), Charsets.UTF_8)
            // limit = 2 keeps any later colons in the secret, so "ann:a:b" gives user "ann" and
            // secret "a:b"; with no colon the secret is empty.
            val parts = decoded.split(':', limit = 2)
            parts[0] to parts.getOrElse(1) { "" }
        }.getOrNull() ?: return null
        val (user, secret) = credentials
        return when (live.access) {
            // In PIN mode the user name is ignored and the secret must equal the PIN; a match
            // grants FULL.
            AccessMode.PIN -> if (live.pin.isNotEmpty() && secret == live.pin) Role.FULL else null
            // In accounts mode the password is checked against the store with the caller's
            // address, and the matched account's name is kept for the received record.
            AccessMode.ACCOUNTS -> auth.check(user, secret, call.ip())?.let { call.attributes.put(DavUserKey, it.name); Role.of(it.role) }
            else -> null
        }
    }

    /**
     * The token comes from the shelf_session cookie first, then the X-Shelf-Token header, then the
     * token query parameter; only the first one present is tried.
     */
    internal fun sessionOf(call: ApplicationCall): SessionRecord? =
        auth.session(call.request.cookies["shelf_session"]
            ?: call.request.header("X-Shelf-Token")
            ?: call.request.queryParameters["token"])

    /** Whether an upload from this caller has to be approved on the phone first. */
    internal fun askFirst(call: ApplicationCall): Boolean {
        // With no settings loaded, nothing needs approval.
        val live = current ?: return false
        // Listed senders are matched against the proxy-aware address from ip(), so an entry must
        // hold that exact address string.
        return live.askUploads && !live.trustedSenders.contains(call.ip())
    }

    /** A stable key for the caller: its session, else its address. */
    internal fun callerId(call: ApplicationCall): String =
        call.attributes.getOrNull(SessionKey)?.id?.let { "s:$it" } ?: "ip:${call.ip()}"

    /** Resolves each path through the sandbox, throwing when one is outside it. */
    internal fun gate(vararg paths: String?) {
        // Paths are checked in order, so the first one outside the sandbox throws and the later
        // ones are not checked.
        for (p in paths) {
            // Null entries are skipped, which lets callers pass optional parameters directly.
            if (p != null) files.resolve(p, true)
        }
    }

    /** The caller's address; behind the local HTTPS proxy, the address it forwarded. */
    internal fun ApplicationCall.ip(): String {
        // This is the direct peer's socket address; for calls through the local TLS proxy it is
        // loopback.
        val remote = request.origin.remoteAddress
        // The forwarded address is used only when the call comes from loopback and carries the
        // proxy's secret, so a forwarding header sent from any other address is ignored.
        if ((remote == "127.0.0.1" || remote == "::1" || remote == "localhost") &&
            request.header("X-Shelf-Proxy") == tls.secret
        ) {
            // A missing or blank forwarded header falls back to the loopback address itself.
            request.header("X-Forwarded-For")?.takeUnless { it.isBlank() }?.let { return it }
        }
        return remote
    }

    /**
     * A missing parameter reads as an empty string, never null.
     */
    internal fun ApplicationCall.q(name: String): String =
        request.queryParameters[name] ?: ""

    // The route files call these as plain functions; the JVM names keep them apart from the
    // extensions of the same shape.
    @JvmName("ipOf") internal fun ip(call: ApplicationCall): String = call.ip()
    @JvmName("queryOf") internal fun q(call: ApplicationCall, name: String): String = call.q(name)
    @JvmName("secureOf") internal fun secure(call: ApplicationCall): Boolean = call.secure()

    /**
     * URLEncoder turns spaces into "+", which filename* decoding does not read as a space, so they
     * become %20; a literal "+" is already %2B and stays as it is. For example "my file+1.txt"
     * becomes "my%20file%2B1.txt".
     */
    internal fun enc(s: String): String =
        URLEncoder.encode(s, "UTF-8").replace("+", "%20")

    /**
     * Either the via=extension query parameter or the X-Shelf-Client header marks the extension;
     * anything else counts as a browser.
     */
    internal fun sourceOf(call: ApplicationCall): String =
        if (call.q("via") == "extension" ||
            call.request.header("X-Shelf-Client") == "extension") "extension" else "browser"

    /**
     * Only the token parameter is read; the optional name segment of /s/{token}/{name} is ignored.
     */
    internal suspend fun serveLink(call: ApplicationCall) {
        val token = call.parameters["token"].orEmpty()
        val link = links.get(token)
        // An unknown or removed token gets a plain-text 404 rather than the JSON error body.
        if (link == null) {
            call.respondText("This link has expired or was removed.",
                status = HttpStatusCode.NotFound); return
        }
        val f = files.resolve(link.path)
        // A link can outlive its target; a missing file answers 404 before any hit is counted.
        if (!f.exists()) {
            call.respondText("The file is gone.", status = HttpStatusCode.NotFound); return
        }
        // A hit is counted only once the target exists, so failed fetches are not counted.
        links.hit(token)
        if (f.isDirectory) {
            // A link to a folder downloads the whole folder, zipped.
            zip(call, listOf(link.path), f.name); return
        }
        // filename* with UTF-8 percent-encoding keeps non-ASCII names intact.
        call.response.header("Content-Disposition",
            "attachment; filename*=UTF-8''${enc(f.name)}")
        call.respondFile(f)
    }

    /**
     * The archive is written straight into the response, so no Content-Length is sent and the
     * total size need not be known in advance.
     */
    internal suspend fun zip(call: ApplicationCall, paths: List<String>, name: String) {
        call.response.header("Content-Disposition",
            "attachment; filename*=UTF-8''" + enc("$name.zip"))
        call.respondOutputStream(ContentType.Application.Zip) {
            // zipTo does blocking writes into the response stream, so it runs on the IO
            // dispatcher.
            withContext(Dispatchers.IO) { files.zipTo(paths, this@respondOutputStream) }
        }
    }

    /**
     * A call counts as HTTPS only when the local TLS proxy marked it with its secret and reported
     * https; X-Forwarded-Proto alone is not enough.
     */
    internal fun ApplicationCall.secure(): Boolean =
        request.header("X-Shelf-Proxy") == tls.secret &&
            request.header("X-Forwarded-Proto") == "https"

    /**
     * Looks up the device registry by the proxy-aware address; an unknown device or a blank name
     * reads as "Browser".
     */
    internal fun senderOf(call: ApplicationCall): String =
        devices.devices.value[call.ip()]?.name?.takeIf { it.isNotBlank() } ?: "Browser"

    /** A PNG of [text] as a QR code, rendered on the phone. */
    fun qrPng(text: String, px: Int = 352): ByteArray {
        // Requests a px by px matrix with a one-module margin.
        val matrix = com.google.zxing.qrcode.QRCodeWriter().encode(
            text, com.google.zxing.BarcodeFormat.QR_CODE, px, px,
            mapOf(com.google.zxing.EncodeHintType.MARGIN to 1))
        // RGB_565 is enough because only two opaque colours are drawn, and it uses half the memory
        // of ARGB_8888.
        val bmp = android.graphics.Bitmap.createBitmap(
            matrix.width, matrix.height, android.graphics.Bitmap.Config.RGB_565)
        for (y in 0 until matrix.height) for (x in 0 until matrix.width) {
            // Dark modules get a near-black colour and the rest white; at the default size that is
            // 352 × 352 = 123904 setPixel calls.
            bmp.setPixel(x, y, if (matrix[x, y]) 0xFF121410.toInt() else 0xFFFFFFFF.toInt())
        }
        return java.io.ByteArrayOutputStream().also {
            // PNG is lossless, so Android ignores the quality value of 100.
            bmp.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray()
    }

    /**
     * Offers only the first LAN address, and only while the FTP server runs.
     */
    fun ftpUrl(): String? =
        if (ftp.running) NetworkUtils.lanAddresses(ctx).firstOrNull()?.let { "ftp://$it:${ftp.port}/" }
        else null

    /**
     * Gives one URL per LAN address while the TLS proxy runs, else an empty list.
     */
    fun httpsUrls(): List<String> =
        if (tls.running) NetworkUtils.lanAddresses(ctx).map { "https://$it:${tls.port}" }
        else emptyList()

    /** This device as LocalSend describes it. */
    fun me(): LsInfo = LsInfo(
        alias = deviceName,
        deviceModel = "Shelf · ${Build.MODEL}",
        deviceType = "mobile",
        fingerprint = settings.fingerprint,
        port = port,
        protocol = "http",
        download = false,
    )

    /**
     * Uses the first BindException anywhere in the cause chain, else the innermost cause. For
     * example, an IOException wrapping a BindException reports the port message. A lone exception
     * whose message contains "in use" gets the same message, but without the bind flag.
     */
    internal fun noteStartFailure(port: Int, e: Throwable) {
        val cause = generateSequence(e) { it.cause }.firstOrNull { it is BindException }
            ?: generateSequence(e) { it.cause }.last()
        val bind = cause is BindException
        val message = if (bind || (cause.message ?: "").contains("in use", ignoreCase = true))
            "Port $port is already in use — pick another in Settings → Sharing"
        else "Could not start: " + (cause.message ?: cause.javaClass.simpleName)
        // An existing message is kept unless the new failure is a bind failure, so a later generic
        // error does not replace the first reported cause; start clears the field before each
        // attempt.
        if (lastError == null || bind) lastError = message
        ShelfLog.e("server", "start failed on :$port", cause)
    }

    /** Binds [port] on all interfaces; rethrows when the engine cannot start. */
    fun start(port: Int) {
        // A second start is ignored, even with a different port, until stop runs.
        if (engine != null) return
        this.port = port
        lastError = null
        // Failures raised later inside the server's coroutines, after start has returned, reach
        // this handler and are recorded in lastError without being thrown to the caller.
        val handler = CoroutineExceptionHandler { _, e -> noteStartFailure(port, e) }
        // SupervisorJob keeps one failing child from cancelling the others.
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default + handler)
        // Held outside the try, so a server whose start throws is still stopped below.
        var server: EmbeddedServer<*, *>? = null
        try {
            server = scope.embeddedServer(CIO, port = port, host = "0.0.0.0",
                parentCoroutineContext = handler) { module() }
            // wait = false returns at once instead of blocking the calling thread until shutdown.
            server.start(wait = false)
            // engine and scope are stored only after start returns, so running stays false when
            // start throws.
            engine = server
            this.serverScope = scope
            ShelfLog.i("server", "HTTP on :$port")
        } catch (e: Exception) {
            noteStartFailure(port, e)
            // The partly built server is stopped with no grace period and its errors are
            // swallowed, then the scope is cancelled before the exception goes on to the caller.
            runCatching { server?.stop(0, 0) }
            engine = null
            scope.cancel()
            throw e
        }
    }

    /**
     * The plugins and the interceptor installed here apply to every route below, including WebDAV.
     */
    private fun Application.module() {
        install(ContentNegotiation) {
            // Unknown JSON fields are ignored on input, defaults are written on output and null
            // fields are left out.
            json(Json { ignoreUnknownKeys = true; encodeDefaults = true; explicitNulls = false })
        }
        // Lets clients request byte ranges of file responses.
        install(PartialContent)
        // HEAD requests are answered by the GET routes without a body.
        install(AutoHeadResponse)

        // Ktor picks the handler for the most specific matching type, so Denied gets 403 and
        // IllegalArgumentException gets 400 ahead of the catch-all 500; only the catch-all logs.
        install(StatusPages) {
            exception<FileRepository.Denied> { call, cause ->
                call.respond(HttpStatusCode.Forbidden, ErrorBody(cause.message ?: "Forbidden"))
            }
            exception<IllegalArgumentException> { call, cause ->
                call.respond(HttpStatusCode.BadRequest, ErrorBody(cause.message ?: "Bad request"))
            }
            exception<Throwable> { call, cause ->
                ShelfLog.e("http", call.request.path(), cause)
                call.respond(HttpStatusCode.InternalServerError, ErrorBody(cause.message ?: "Server error"))
            }
        }

        // ── The gate, one place ───────────────────────────────────────
        //  Everything under /api other than PUBLIC and LocalSend requires a role.
        intercept(ApplicationCallPipeline.Plugins) {
            // Steps run in a fixed order: the nosniff header, the Pro check, device bookkeeping,
            // the exemptions, then the role check. Each rejection calls finish(), so no route runs
            // after the response.
            val path = call.request.path()
            call.response.header("X-Content-Type-Options", "nosniff")
            // The Pro check comes before the exemptions, so it also blocks /dav, which has no role
            // check here. For users, reads stay free of Pro; for links, only creating one with
            // POST is blocked. && binds tighter than || here.
            if (!pro() && (
                    path.startsWith("/dav") || path in PRO_PATHS ||
                    path.startsWith("/api/users") && call.request.httpMethod != HttpMethod.Get ||
                    path == "/api/links" && call.request.httpMethod == HttpMethod.Post)
            ) {
                call.respond(HttpStatusCode.PaymentRequired,
                    ErrorBody("Shelf Pro is needed for this on the phone"))
                finish(); return@intercept
            }
            // LocalSend calls are not recorded as web devices; every other path, pages included,
            // refreshes the caller's entry.
            if (!path.startsWith("/api/localsend/")) {
                devices.touch(call.ip(), call.request.header("User-Agent") ?: "")
            }
            // Pages, share links, WebDAV (which gets davRole), LocalSend and the PUBLIC set pass
            // without a role; PUBLIC matches exact paths only.
            if (!path.startsWith("/api/") || path.startsWith("/api/localsend/") || path in PUBLIC) {
                return@intercept
            }

            val session = sessionOf(call)
            val role = roleOf(call, session)
            // No role at all gives 401; a role that is too low gives 403 below.
            if (role == null) {
                call.respond(HttpStatusCode.Unauthorized, ErrorBody("Sign in required"))
                finish(); return@intercept
            }
            val need = required(call.request.httpMethod, path)
            // Roles compare by rank, so any role at or above the need passes; for example a FULL
            // caller meets an UPLOAD requirement.
            if (role.rank >= need.rank) {
                // Stored for callerId and the route functions; the session is stored only when
                // there is one.
                call.attributes.put(RoleKey, role)
                session?.let { call.attributes.put(SessionKey, it) }
                return@intercept
            }
            call.respond(HttpStatusCode.Forbidden, ErrorBody("Needs ${need.key} access"))
            finish()
        }

        // Routes under /api run only after the interceptor has let the call through.
        routing {
            get("/") { call.respondBytes(page, ContentType.Text.Html) }
            get("/index.html") { call.respondBytes(page, ContentType.Text.Html) }
            get("/manifest.webmanifest") {
                // Answers 404 when the optional asset was missing.
                val m = manifest ?: return@get call.respond(HttpStatusCode.NotFound)
                call.respondBytes(m, ContentType("application", "manifest+json"))
            }
            get("/sw.js") {
                val s = sw ?: return@get call.respond(HttpStatusCode.NotFound)
                // no-store keeps browsers from caching the service worker script.
                call.response.header(HttpHeaders.CacheControl, "no-store")
                call.respondBytes(s, ContentType.parse("application/javascript"))
            }
            // Any POST to /share is answered with a redirect to the page; its body is not read.
            post("/share") { call.respondRedirect("/") }
            get("/shelf.crt") {
                DownloadCertHandler(this@ShelfServer).handle(this)
            }
            get("/extension/shelf-connect.zip") {
                val zip = extensionZip
                    ?: return@get call.respond(HttpStatusCode.NotFound)
                call.respondBytes(zip, ContentType.Application.Zip)
            }
            get("/extension") {
                call.respondText(EXTENSION_PAGE, ContentType.Text.Html)
            }
            get("/shelf.pem") {
                respondCertificate(this, this@ShelfServer)
            }

            // Share links: no PIN and no session, only the token.
            get("/s/{token}") { serveLink(call) }
            get("/s/{token}/{name}") { serveLink(call) }

            // A WebDAV view of the sandboxed locations; files written through it are recorded as received.
            WebDav(files, { call -> davRole(call) }) { call, f ->
                recordDavUpload(this@ShelfServer, call, f)
            }.install(this)

            // Each route here passes the gate first; the role it needs comes from required, not
            // from the route itself.
            route("/api") {
                // ── Sign in / out ───────────────────────────────────
                get("/info") {
                    ServerInfoRoute(this@ShelfServer)(this)
                }
                post("/login") {
                    handleLogin(this)
                }

                get("/diag") {
                    // Needs ADMIN, like /api/logs and /api/backup.
                    handleDiagnostics(this@ShelfServer)
                }
                get("/logs") { logDownloadRoute(call) }

                // ── Backup ──────────────────────────────────────────
                get("/backup") {
                    // Both GET and POST /api/backup need ADMIN, and Pro as well.
                    backupExportRoute(this@ShelfServer)
                }
                post("/backup") {
                    receiveBackup(this)
                }

                post("/logout") { logoutRoute(this) }
                get("/me") { handleMe(this) }

                // ── Accounts ────────────────────────────────────────
                get("/users") { ListUsersHandler(this@ShelfServer).handle(this) }
                // Adding, editing and removing users needs Pro as well as ADMIN; only listing is
                // free of Pro.
                post("/users") { addUserRoute(this@ShelfServer, this) }
                post("/users/{name}") {
                    editUserRoute(this@ShelfServer, this)
                }
                delete("/users/{name}") {
                    removeUserRoute(this@ShelfServer, this)
                }

                // ── Sessions ────────────────────────────────────────
                get("/sessions") { sessionsRoute(this@ShelfServer, this) }
                delete("/sessions/{id}") { revokeSessionRoute(this@ShelfServer, this) }

                // ── Files ───────────────────────────────────────────
                get("/locations") { locationsRoute(this@ShelfServer, this) }
                get("/files") {
                    filesRoute(this@ShelfServer, this)
                }
                get("/search") { handleSearch(this) }
                get("/largest") { handleItems(this) }
                // batch-rename and largest need Pro.
                post("/batch-rename") { handleBatchRename(this) }
                get("/stat") { handleStat(this) }
                post("/mkdir") { MkdirHandler(this@ShelfServer).handle(this) }
                post("/rename") { RenameHandler(this@ShelfServer).handle(this) }
                post("/move") { MoveHandler(this@ShelfServer).handle(this) }
                post("/copy") { CopyHandler(this@ShelfServer).handle(this) }
                post("/archive") { ArchiveHandler(this@ShelfServer).handle(this) }
                post("/extract") { handleExtract(this@ShelfServer) }
                delete("/files") { handleDelete(this@ShelfServer) }
                get("/raw") { handleFile(this@ShelfServer) }
                get("/download") {
                    handleDownload(this@ShelfServer)
                }
                get("/zip") {
                    zipPathsRoute(this)
                }
                get("/thumb") {
                    thumbnailRoute(this)
                }

                // ── Uploads ─────────────────────────────────────────
                route("/upload") {
                    // Every route in this block needs only UPLOAD, whatever its method.
                    post("/begin") { beginUploadRoute(this) }
                    put("/chunk") {
                        uploadChunkRoute(this)
                    }
                    post("/finish") { finishUpload(this) }
                    get("/status") { uploadStatus(this) }
                    delete { discardUpload(this) }
                }
                // Multipart upload falls under the same upload prefix rule.
                post("/upload") {
                    uploadMultipart(call)
                }

                // ── Downloads ───────────────────────────────────────
                get("/downloads") { listDownloads(call) }
                post("/downloads") { addDownload(call) }
                post("/downloads/{id}/pause") { pauseDownload(call) }
                post("/downloads/{id}/resume") { resumeDownload(call) }
                post("/downloads/{id}/remove") { removeDownload(call) }

                // ── Chat ────────────────────────────────────────────
                get("/chat") { chatMessagesRoute(call) }
                post("/chat") {
                    postChatRoute(call)
                }
                delete("/chat") { clearChatRoute(call) }

                // ── Clipboard ───────────────────────────────────────
                get("/clip") { getClipRoute(call) }
                post("/clip") { setClipRoute(call) }

                // ── Devices ─────────────────────────────────────────
                get("/devices") {
                    devicesRoute(call)
                }

                // ── Nearby ──────────────────────────────────────────
                get("/nearby") { peersRoute(this@ShelfServer) }
                post("/nearby/send") {
                    sendPathsRoute(this@ShelfServer)
                }
                post("/nearby/message") {
                    sendTextRoute(this@ShelfServer)
                }
                get("/nearby/transfers") { transfersRoute(this@ShelfServer) }
                post("/nearby/add") { addPeerRoute(this@ShelfServer) }
                post("/nearby/transfers/{id}/again") {
                    sendAgainRoute(this@ShelfServer, this)
                }
                post("/nearby/transfers/{id}/pin") { resendWithPinRoute(this@ShelfServer, this) }

                // ── Drops ───────────────────────────────────────────
                get("/drops") { dropsListRoute(this@ShelfServer, this) }
                post("/drops") { createDropRoute(this@ShelfServer, this) }
                delete("/drops/{id}") { removeDropRoute(this@ShelfServer, this) }

                // ── Received ────────────────────────────────────────
                get("/received") { receivedListRoute(this@ShelfServer, this) }
                post("/received/pending/{id}/accept") {
                    // These received routes fall to the else branch of required and need FULL;
                    // each answers {"ok":"1"}.
                    acceptReceivedInScope(this@ShelfServer, call.parameters["id"].orEmpty()); call.respond(mapOf("ok" to "1"))
                }
                post("/received/pending/{id}/decline") {
                    received.decline(call.parameters["id"].orEmpty()); call.respond(mapOf("ok" to "1"))
                }
                // Without an id every entry is cleared; with an id only that one is removed.
                delete("/received") { received.clear(); call.respond(mapOf("ok" to "1")) }
                delete("/received/{id}") { received.remove(call.parameters["id"].orEmpty()); call.respond(mapOf("ok" to "1")) }

                // ── Links ───────────────────────────────────────────
                get("/links") { listLinks(this) }
                // Only creating a link needs Pro; listing and removing do not, though all three
                // need FULL.
                post("/links") {
                    createLink(this)
                }
                delete("/links/{token}") {
                    removeLink(this)
                }

                // ── Signals ─────────────────────────────────────────
                get("/signal") { takeSignals(this) }
                post("/signal") { postSignal(this) }

                // ── Hotspot ─────────────────────────────────────────
                get("/network") { respondNetworkInfo(this, this@ShelfServer) }
                // POST /api/hotspot needs ADMIN, while GET /api/network needs only READONLY.
                post("/hotspot") { handleHotspot(this, this@ShelfServer) }

                // ── Speed test ──────────────────────────────────────
                // 1 MiB of random bytes — see [speedChunk].
                get("/speedtest") { handleSpeedTestDownload(this, this@ShelfServer) }
                // Posting to the speed test needs UPLOAD; fetching the chunk is a read.
                post("/speedtest") {
                    handleSpeedTest(this)
                }

                // ── QR ──────────────────────────────────────────────
                get("/qr") {
                    qrRoute(this)
                }

                // ── LocalSend v2 ────────────────────────────────────
                route("/localsend/v2") {
                    get("/info") { meRoute(this) }
                    // The gate skips both role checks and device bookkeeping for these LocalSend
                    // routes.
                    post("/register") { registerRoute(this) }
                    post("/prepare-upload") {
                        handlePrepare(this)
                    }
                    post("/upload") {
                        handleUpload(this)
                    }
                    post("/cancel") { handleCancel(this) }
                }
            }
        }
    }

    /**
     * Allows a 500 ms grace period and at most 1500 ms in all; when the server is not running,
     * only the log line is written.
     */
    fun stop() {
        engine?.stop(500, 1500)
        // Clearing engine lets a later start run again.
        engine = null
        serverScope?.cancel()
        serverScope = null
        ShelfLog.i("server", "HTTP stopped")
    }

    /** URLs for the LAN addresses this device is reachable at. */
    fun urls(): List<String> =
        NetworkUtils.lanAddresses(ctx).map { "http://$it:$port" }

    companion object {
        val VERSION = "1.8"

        /**
         * A file written through WebDAV, recorded as received from its sender. The lambda class
         * app.lambdas.Function2Adapter calls it too.
         */
        @JvmStatic fun recordDavUpload(server: ShelfServer, call: ApplicationCall, f: File) = with(server) {
            // The sender comes from the caller's address; the user name comes from DavUserKey only
            // when davRole stored one, else null.
            received.add("dav", senderOf(call), listOf(files.entry(f)),
                call.attributes.getOrNull(DavUserKey))
        }

        /** The features this build offers. */
        val FEATURES = listOf(
            "chat", "nearby", "accounts", "hotspot", "mdns", "speedtest", "segments",
            "bluetooth", "drops", "locations", "ops", "chunks", "links", "dav",
            "signal", "ftp", "pwa", "history", "largest", "batch-rename", "https",
            "diag", "backup", "notify", "pro", "extension", "quickshare", "received",
        )

        /** Paths that need Shelf Pro. */
        private val PRO_PATHS = setOf(
            "/api/backup", "/api/batch-rename", "/api/largest")

        /** Reachable with no session. */
        private val PUBLIC = setOf("/api/info", "/api/login", "/api/logout", "/api/me")

        /** The page explaining how to install the browser extension. */
        internal val EXTENSION_PAGE = """
            <!doctype html><html lang="en"><head><meta charset="utf-8"><meta name="viewport" content="width=device-width,initial-scale=1"><title>Shelf Connect for Chrome</title>
            <style>body{margin:0;background:#F6F1E8;color:#1B1814;font:16px/1.55 system-ui,sans-serif}main{max-width:620px;margin:0 auto;padding:40px 20px}h1{font-size:30px;letter-spacing:-.02em;margin:0 0 6px}p{color:#5F574D}ol{padding-left:20px}li{margin:8px 0}a.btn{display:inline-block;background:#1F5A47;color:#F6F1E8;text-decoration:none;padding:12px 20px;border-radius:999px;font-weight:600;margin:14px 0}code{background:#EFE8DC;padding:1px 6px;border-radius:5px}@media(prefers-color-scheme:dark){body{background:#151210;color:#EEE6DA}p{color:#B5AA9B}code{background:#1C1815}}</style></head>
            <body><main><h1>Shelf Connect for Chrome</h1><p>Send links, files and text from your browser to this phone with one click, and receive what the phone sends you. Works in Chrome, Edge and Brave.</p>
            <a class="btn" href="/extension/shelf-connect.zip">Download the extension (zip)</a>
            <ol><li>Unzip the download into a folder you keep (for example <code>Documents/shelf-connect</code>).</li><li>Open <code>chrome://extensions</code> and turn on <b>Developer mode</b> (top right).</li><li>Click <b>Load unpacked</b> and pick that folder.</li><li>Pin Shelf Connect to the toolbar, click it and press <b>Find my Shelf</b> — or type this phone's address.</li></ol>
            <p>Everything stays on your network: the extension only talks to the address you connect it to.</p></main></body></html>""".trimIndent()
    }
}
