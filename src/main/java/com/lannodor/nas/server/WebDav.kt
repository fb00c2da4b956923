/*
 * Serves the shared files to WebDAV clients and plain browsers under one URL prefix. Every request
 * enters serve, which checks the caller's role, turns the request path into a relative path and a
 * File, then branches on the HTTP method. Reads and listings are built by hand as XML or HTML
 * through href, props, multistatus and listing. Writes touch the disk directly, except DELETE,
 * which goes through FileRepository. The two shared date formatters are the only state kept
 * between requests.
 */
package com.lannodor.nas.server

import com.lannodor.nas.data.FileRepository
import com.lannodor.nas.data.Role
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.server.application.ApplicationCall
import io.ktor.server.request.header
import io.ktor.server.request.httpMethod
import io.ktor.server.request.path
import io.ktor.server.request.receive
import io.ktor.server.response.header
import io.ktor.server.response.respondFile
import io.ktor.server.response.respondText
import io.ktor.server.routing.Route
import io.ktor.server.routing.route
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.io.InputStream
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * A minimal WebDAV server over the shared files.
 *
 * Handles OPTIONS, PROPFIND (Depth 0 or one level), GET, HEAD, PUT, DELETE,
 * MKCOL, MOVE, COPY and PROPPATCH, and accepts LOCK/UNLOCK without real locking.
 * Callers without a role are asked for Basic credentials; anything but read
 * methods needs [Role.FULL].
 */
class WebDav(
    private val files: FileRepository,
    private val roleOf: suspend (ApplicationCall) -> Role?,
    private val onStored: (ApplicationCall, File) -> Unit,
) {
    /**
     * Gives getlastmodified its HTTP date form; both formatters print in GMT, whatever the
     * server's zone.
     */
    private val http = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US).apply { timeZone = TimeZone.getTimeZone("GMT") }
    private val iso = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("GMT") }

    /**
     * Sent on OPTIONS, PROPFIND, LOCK and PROPPATCH replies; "1, 2" tells clients that class 2
     * (locking) is offered as well as class 1.
     */
    private fun davHeaders(call: ApplicationCall) {
        call.response.header("DAV", "1, 2")
        call.response.header("MS-Author-Via", "DAV")
        call.response.header("Allow", "OPTIONS, GET, HEAD, PUT, DELETE, PROPFIND, PROPPATCH, MKCOL, MOVE, COPY, LOCK, UNLOCK")
    }

    /**
     * URLDecoder would turn '+' into a space, so it is first re-escaped to keep a literal plus. A
     * malformed escape makes decoding throw, and the raw string is then used as it is.
     */
    private fun decode(s: String): String = runCatching { URLDecoder.decode(s.replace("+", "%2B"), "UTF-8") }.getOrDefault(s)
    /**
     * URLEncoder writes spaces as '+', which in a path is a literal plus, so they become %20; "a
     * b" gives "a%20b".
     */
    private fun enc(s: String): String = java.net.URLEncoder.encode(s, "UTF-8").replace("+", "%20")
    /**
     * The ampersand is replaced first so that the entities added after it are not escaped a second
     * time.
     */
    private fun esc(s: String): String = s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")

    /**
     * Both routes go to serve, which reads the raw request path rather than the path parameter, so
     * the prefix itself and everything under it are handled the same way.
     */
    fun install(root: Route, prefix: String = "/dav") {
        root.route("$prefix/{path...}") { handle { serve(call, prefix) } }
        root.route(prefix) { handle { serve(call, prefix) } }
    }

    /**
     * Order matters: authentication, then the write check, then path resolution, so an
     * unauthorised caller never reaches the file system.
     */
    private suspend fun serve(call: ApplicationCall, prefix: String) {
        val method = call.request.httpMethod.value.uppercase()
        val role = roleOf(call)
        if (role == null) {
            call.response.header("WWW-Authenticate", "Basic realm=\"Shelf\", charset=\"UTF-8\"")
            call.respondText("Sign in", status = HttpStatusCode.Unauthorized)
            return
        }
        // LOCK and UNLOCK count as reads, so read-only callers can still use clients that lock
        // before opening a file.
        val needWrite = method !in listOf("OPTIONS", "GET", "HEAD", "PROPFIND", "LOCK", "UNLOCK")
        if (needWrite && role.rank < Role.FULL.rank) {
            call.respondText("Read only", status = HttpStatusCode.Forbidden); return
        }
        // The prefix is stripped before decoding; "/dav/Photos/a%20b.jpg" gives "/Photos/a b.jpg"
        // and then rel "Photos/a b.jpg", while "/dav" alone gives rel "".
        val relPath = decode(call.request.path().removePrefix(prefix))
        val rel = relPath.trim('/')
        val target = files.resolve(rel, true)

        when (method) {
            "OPTIONS" -> { davHeaders(call); call.respondText("", status = HttpStatusCode.OK) }

            "PROPFIND" -> propfind(call, prefix, rel, target)

            "GET", "HEAD" -> {
                // A GET or HEAD on a folder gets the HTML listing instead of a 404.
                if (!target.isFile) {
                    if (target.isDirectory) {
                        call.respondText(listing(prefix, rel, target), ContentType.Text.Html); return
                    }
                    call.respondText("Not found", status = HttpStatusCode.NotFound); return
                }
                call.respondFile(target)
            }

            "PUT" -> {
                if (target.isDirectory) { call.respondText("Is a folder", status = HttpStatusCode.MethodNotAllowed); return }
                // Read before writing, since the write creates the file; it picks 201 for a new
                // file and 204 for a replaced one.
                val created = !target.exists()
                // Missing parent folders are created here, while MKCOL asks for an existing
                // parent.
                target.parentFile?.mkdirs()
                withContext(Dispatchers.IO) {
                    // The body is streamed to disk in 256 KiB chunks on the IO dispatcher, because
                    // both streams block.
                    call.receive<InputStream>().use { inp -> target.outputStream().use { out -> inp.copyTo(out, 256 * 1024) } }
                }
                // Names starting with a dot are not reported, and an exception from onStored is
                // swallowed so the upload still answers with success.
                if (!target.name.startsWith(".")) runCatching { onStored(call, target) }
                call.respondText("", status = if (created) HttpStatusCode.Created else HttpStatusCode.NoContent)
            }

            "DELETE" -> {
                if (!target.exists()) { call.respondText("Not found", status = HttpStatusCode.NotFound); return }
                files.delete(listOf(rel))
                call.respondText("", status = HttpStatusCode.NoContent)
            }

            "MKCOL" -> {
                if (target.exists()) { call.respondText("Exists", status = HttpStatusCode.MethodNotAllowed); return }
                // The parent must already be a folder; otherwise the answer is 409.
                if (target.parentFile?.isDirectory != true) { call.respondText("No parent", status = HttpStatusCode.Conflict); return }
                val ok = target.mkdir()
                call.respondText("", status = if (ok) HttpStatusCode.Created else HttpStatusCode.Forbidden)
            }

            "MOVE", "COPY" -> {
                val dest = call.request.header("Destination")
                if (dest == null) { call.respondText("Destination?", status = HttpStatusCode.BadRequest); return }
                val destPath = decode(("/" + dest.substringAfter("://", dest).substringAfter('/', "")).substringAfter(prefix, ""))
                val destRel = destPath.trim('/')
                // A missing header means overwrite; only "T" or "t" allow it.
                val overwrite = (call.request.header("Overwrite") ?: "T").equals("T", true)
                val dst = files.resolve(destRel, true)
                if (!target.exists()) { call.respondText("Not found", status = HttpStatusCode.NotFound); return }
                // Onto itself, the overwrite below would delete the source before copying it.
                if (dst.canonicalPath == target.canonicalPath) { call.respondText("Same path", status = HttpStatusCode.Forbidden); return }
                if (dst.exists() && !overwrite) { call.respondText("Exists", status = HttpStatusCode.PreconditionFailed); return }
                // Decided before the old destination is removed, so the status reflects whether
                // something was replaced.
                val createdDst = !dst.exists()
                if (!createdDst) dst.deleteRecursively()
                dst.parentFile?.mkdirs()
                withContext(Dispatchers.IO) {
                    // If the rename fails, the move falls back to a recursive copy followed by
                    // deleting the source.
                    if (method == "MOVE") { if (!target.renameTo(dst)) { target.copyRecursively(dst, true); target.deleteRecursively() } }
                    else target.copyRecursively(dst, true)
                }
                call.respondText("", status = if (createdDst) HttpStatusCode.Created else HttpStatusCode.NoContent)
            }

            "LOCK" -> {
                // Accepted as a no-op; nothing is actually locked.
                val token = "opaquelocktoken:shelf-${System.nanoTime()}"
                davHeaders(call)
                call.response.header("Lock-Token", "<$token>")
                // Reports an exclusive write lock of infinite depth lasting 3600 seconds, using
                // the token that was also sent in the header.
                val body = """<?xml version="1.0" encoding="utf-8"?><D:prop xmlns:D="DAV:"><D:lockdiscovery><D:activelock><D:locktype><D:write/></D:locktype><D:lockscope><D:exclusive/></D:lockscope><D:depth>infinity</D:depth><D:timeout>Second-3600</D:timeout><D:locktoken><D:href>$token</D:href></D:locktoken></D:activelock></D:lockdiscovery></D:prop>"""
                call.respondText(body, ContentType.parse("application/xml; charset=utf-8"))
            }

            "UNLOCK" -> call.respondText("", status = HttpStatusCode.NoContent)

            "PROPPATCH" -> {
                // Accept and ignore property writes.
                davHeaders(call)
                // A single response for the target, with an empty prop and status 200.
                val items = listOf(Pair(href(prefix, rel, target.isDirectory),
                    "<D:propstat><D:prop/><D:status>HTTP/1.1 200 OK</D:status></D:propstat>"))
                call.respondText(multistatus(items), ContentType.parse("application/xml; charset=utf-8"), HttpStatusCode.MultiStatus)
            }

            else -> call.respondText("Unsupported", status = HttpStatusCode.MethodNotAllowed)
        }
    }

    private suspend fun propfind(call: ApplicationCall, prefix: String, rel: String, f: File) {
        if (!f.exists()) { call.respondText("Not found", status = HttpStatusCode.NotFound); return }
        // With no Depth header one level is listed, and any value except "0", including
        // "infinity", lists only the direct children.
        val depth = call.request.header("Depth") ?: "1"
        val items = mutableListOf<Pair<String, String>>()
        items += Pair(href(prefix, rel, f.isDirectory), props(f))
        if (depth != "0" && f.isDirectory) {
            // Dot-named entries are left out, and a folder that cannot be read gives no children
            // rather than failing.
            val kids = withContext(Dispatchers.IO) {
                (f.listFiles() ?: emptyArray()).filter { !it.name.startsWith(".") }
            }
            kids.forEach { child ->
                val childRel = if (rel.isEmpty()) child.name else "$rel/${child.name}"
                items += Pair(href(prefix, childRel, child.isDirectory), props(child))
            }
        }
        davHeaders(call)
        call.respondText(multistatus(items), ContentType.parse("application/xml; charset=utf-8"), HttpStatusCode.MultiStatus)
    }

    private fun href(prefix: String, rel: String, dir: Boolean): String {
        // Each segment is encoded on its own so the slashes survive; prefix "/dav", rel "My Docs/a
        // b", dir true gives "/dav/My%20Docs/a%20b/". The root gives "/dav/".
        val p = rel.split('/').filter { it.isNotEmpty() }.joinToString("/") { enc(it) }
        val suffix = if (dir && rel.isNotEmpty()) "/" else ""
        return "$prefix/$p$suffix"
    }

    private fun props(f: File): String {
        val isDir = f.isDirectory
        val name = esc(f.name)
        // One instance serves concurrent requests, and SimpleDateFormat is not thread-safe.
        val modified = synchronized(http) { http.format(Date(f.lastModified())) }
        val created = synchronized(iso) { iso.format(Date(f.lastModified())) }
        // Length and content type appear only for files; a folder is marked only by its collection
        // resourcetype.
        val size = if (isDir) "" else "<D:getcontentlength>${f.length()}</D:getcontentlength><D:getcontenttype>${FileRepository.mimeOf(f.name)}</D:getcontenttype>"
        return """<D:propstat><D:prop>
<D:displayname>$name</D:displayname>
<D:getlastmodified>$modified</D:getlastmodified>
<D:creationdate>$created</D:creationdate>
<D:resourcetype>${if (isDir) "<D:collection/>" else ""}</D:resourcetype>
$size
<D:supportedlock><D:lockentry><D:lockscope><D:exclusive/></D:lockscope><D:locktype><D:write/></D:locktype></D:lockentry></D:supportedlock>
</D:prop><D:status>HTTP/1.1 200 OK</D:status></D:propstat>"""
    }

    private fun multistatus(items: List<Pair<String, String>>): String {
        val sb = StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><D:multistatus xmlns:D=\"DAV:\">")
        // Hrefs are appended without esc, since their encoded segments hold only letters, digits,
        // percent signs and a few safe marks; each body is a complete propstat from props or
        // PROPPATCH.
        items.forEach { (h, body) -> sb.append("<D:response><D:href>").append(h).append("</D:href>").append(body).append("</D:response>") }
        sb.append("</D:multistatus>")
        return sb.toString()
    }

    /** A small HTML listing for browsers that navigate the drive over HTTP. */
    private fun listing(prefix: String, rel: String, dir: File): String {
        val sb = StringBuilder()
        sb.append("<!doctype html><meta charset=utf-8><title>").append(esc(dir.name)).append("</title>")
        sb.append("<body style='font:15px system-ui;padding:24px'><h2>").append(esc(if (rel.isEmpty()) "Shelf" else rel)).append("</h2><ul>")
        // The parent link drops the last segment: "a/b" links to "a", and "a" links to the root
        // "/dav/".
        if (rel.isNotEmpty()) sb.append("<li><a href='").append(href(prefix, rel.substringBeforeLast('/', ""), true)).append("'>..</a></li>")
        // Folders are sorted before files, because false sorts before true, and then by
        // lower-cased name; hidden dot entries are left out as in PROPFIND.
        dir.listFiles()?.filter { !it.name.startsWith(".") }?.sortedWith(compareBy({ !it.isDirectory }, { it.name.lowercase() }))?.forEach { f ->
            val childRel = if (rel.isEmpty()) f.name else "$rel/${f.name}"
            sb.append("<li><a href='").append(href(prefix, childRel, f.isDirectory)).append("'>").append(esc(f.name)).append(if (f.isDirectory) "/" else "").append("</a></li>")
        }
        // The prefix is written unescaped into the footer.
        sb.append("</ul><p style='color:#888'>Mount <code>").append("$prefix/").append("</code> as a WebDAV drive for the real thing.</p>")
        return sb.toString()
    }
}
