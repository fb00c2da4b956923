/*
 * Terminates TLS on a listening port and relays each decrypted connection to a plaintext backend
 * on the loopback address. start opens the server socket and runs an accept loop on a daemon
 * thread pool, and each accepted client is handled on its own pool thread. That thread completes
 * the handshake, opens the backend socket, and starts another pool task that copies backend
 * responses straight back to the client. The client-to-backend direction is parsed one request at
 * a time, so forwarding headers can be replaced and bodies framed by Content-Length or chunking.
 * stop closes the server socket, which ends the accept loop.
 */
package com.lannodor.nas.server

import com.lannodor.nas.data.ShelfLog
import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.net.InetAddress
import java.net.Socket
import java.security.SecureRandom
import java.util.concurrent.Executors
import javax.net.ssl.SSLServerSocket
import javax.net.ssl.SSLSocket

/**
 * Minimal HTTPS terminator: accepts TLS, forwards plaintext to the backend on loopback.
 */
class TlsProxy(private val certs: SelfSignedCert) {

    @Volatile private var server: SSLServerSocket? = null
    private val pool = Executors.newCachedThreadPool { Thread(it, "shelf-tls").apply { isDaemon = true } }

    @Volatile var port: Int = 8443
        private set

    @Volatile var backendPort: Int = 8080
        private set

    @Volatile private var lastError: String? = null

    @Volatile var connections: Int = 0
        private set

    /**
     * 16 random bytes as 32 lowercase hex characters, sent on every forwarded request as
     * X-Shelf-Proxy; any client-sent header of that name is dropped, so only this proxy supplies
     * it.
     */
    val secret: String = ByteArray(16)
        .also { SecureRandom().nextBytes(it) }
        .joinToString("") { "%02x".format(it) }

    val running: Boolean get() = server != null

    @Synchronized
    fun start(port: Int, backendPort: Int) {
        // A second start while running returns early, so the new port arguments are ignored.
        if (server != null) return
        this.port = port
        this.backendPort = backendPort
        lastError = null

        val ssl = certs.sslContext()
        val sock = ssl.serverSocketFactory.createServerSocket(port, 64) as SSLServerSocket
        sock.enabledProtocols = sock.supportedProtocols.filter { it == "TLSv1.3" || it == "TLSv1.2" }.toTypedArray()
        sock.wantClientAuth = false
        sock.needClientAuth = false
        server = sock

        pool.execute {
            // Runs only while this socket is still current; stop nulls server and closes it, so
            // accept throws and the check below skips logging for that expected close.
            while (server === sock) {
                val client = try {
                    sock.accept() as SSLSocket
                } catch (e: Exception) {
                    if (server === sock) ShelfLog.w("tls", "accept: ${e.message}")
                    break
                }
                pool.execute { handle(client) }
            }
        }
        ShelfLog.i("tls", "HTTPS on :${port} → :$backendPort")
    }

    @Synchronized
    fun stop() {
        runCatching { server?.close() }
        server = null
    }

    private fun handle(client: SSLSocket) {
        val hostAddress = client.inetAddress.hostAddress ?: "?"
        var upstream: Socket? = null
        try {
            // The 15-second timeout bounds only the handshake; it is reset to 0 so idle keep-alive
            // connections are not cut.
            client.soTimeout = 15_000
            client.startHandshake()
            client.soTimeout = 0
            val backend = Socket(InetAddress.getLoopbackAddress(), backendPort)
            backend.tcpNoDelay = true
            upstream = backend
            // Counts only connections that reached the backend, which is why the decrement in
            // finally is guarded by upstream != null.
            synchronized(this) { connections++ }

            // When either side of the response copy ends, both sockets close, which also unblocks
            // the request loop below.
            pool.execute {
                try {
                    backend.getInputStream().copyTo(client.getOutputStream(), 65536)
                } catch (_: Exception) {
                } finally {
                    closeQuietly(client)
                    closeQuietly(backend)
                }
            }

            val input = client.getInputStream()
            val output = backend.getOutputStream()
            forwardRequests(input, output, hostAddress)
        } catch (e: Exception) {
            // lastError is set only for failures before the backend connected, such as handshake
            // or backend connect errors.
            if (upstream == null) lastError = e.message
            ShelfLog.w("tls", "$hostAddress: ${e.javaClass.simpleName} ${e.message ?: ""}")
        } finally {
            if (upstream != null) synchronized(this) { connections-- }
            closeQuietly(client)
            upstream?.let { closeQuietly(it) }
        }
    }

    /** Relays requests, replacing client-sent forwarding headers with our own. */
    private fun forwardRequests(input: InputStream, output: OutputStream, ip: String) {
        val bin = BufferedInputStream(input, 65536)
        val buf = ByteArray(65536)
        while (true) {
            // Each loop pass relays one request; null means the client closed cleanly between
            // requests.
            val head = readHead(bin) ?: return
            val lines = head.split(Regex("\r\n|\r|\n"))
            val request = lines.first()
            val rest = lines.drop(1)
            var chunked = false
            var contentLen = 0L
            val out = StringBuilder(request)
            out.append("\r\n")
            for (line in rest) {
                if (line.isEmpty()) continue
                val name = line.substringBefore(':').trim().lowercase()
                val value = line.substringAfter(':').trim()
                when (name) {
                    "content-length" -> contentLen = value.toLongOrNull() ?: 0L
                    "transfer-encoding" -> chunked = value.contains("chunked", ignoreCase = true)
                }
                // Client-sent x-forwarded-* and x-shelf-proxy lines are dropped; the when above
                // has already read the framing headers.
                if (name.startsWith("x-forwarded-") || name == "x-shelf-proxy") continue
                out.append(line).append("\r\n")
            }
            out.append("X-Forwarded-For: $ip\r\n")
            out.append("X-Forwarded-Proto: https\r\n")
            out.append("X-Shelf-Proxy: $secret\r\n\r\n")

            output.write(out.toString().toByteArray(Charsets.ISO_8859_1))

            // Chunked wins over Content-Length; with neither, or a length of 0 or unparsable, no
            // body is read.
            if (chunked) copyChunked(bin, output, buf)
            else if (contentLen > 0) copyN(bin, output, contentLen, buf)
            output.flush()
        }
    }

    private fun readHead(bin: BufferedInputStream): String? {
        val buf = ByteArrayOutputStream(1024)
        var crlfCount = 0
        while (true) {
            val b = bin.read()
            // End of stream mid-head returns the partial bytes, which the caller forwards as a
            // request.
            if (b < 0) return if (buf.size() == 0) null else buf.toString("ISO-8859-1")
            buf.write(b)
            // Keeps the last four bytes in one Int; it equals 0x0D0A0D0A exactly when they are CR
            // LF CR LF, so only a CRLF blank line ends the head.
            crlfCount = (crlfCount shl 8) or b
            if (crlfCount == 0x0D0A0D0A) break
            // Heads over 128 KiB throw, which handle catches and logs before closing both sockets.
            if (buf.size() > 128 * 1024) error("Header too large")
        }
        return buf.toString("ISO-8859-1")
    }

    /** Read a CRLF-terminated line (strip \r\n or bare \n). */
    private fun readLine(bin: InputStream): String? {
        val sb = StringBuilder()
        while (true) {
            val b = bin.read()
            if (b < 0) return if (sb.isEmpty()) null else sb.toString()
            // For bytes "ab\r\n" the loop stops at LF holding "ab\r", and trimEnd returns "ab".
            if (b == '\n'.code) break
            sb.append(b.toChar())
            if (sb.length > 8192) error("Line too long")
        }
        return sb.toString().trimEnd('\r')
    }

    private fun copyN(bin: InputStream, out: OutputStream, n: Long, buf: ByteArray) {
        var left = n
        while (left > 0) {
            // Reads at most the remaining count, so bytes of the next request stay in bin.
            val r = bin.read(buf, 0, minOf(buf.size.toLong(), left).toInt())
            if (r < 0) error("Body truncated")
            out.write(buf, 0, r)
            left -= r.toLong()
        }
    }

    private fun copyChunked(bin: BufferedInputStream, out: OutputStream, buf: ByteArray) {
        while (true) {
            val sizeLine = readLine(bin) ?: error("Chunk truncated")
            // Echo chunk-size line exactly (CRLF) to the parser on backend
            out.write(sizeLine.toByteArray(Charsets.ISO_8859_1))
            out.write("\r\n".toByteArray(Charsets.ISO_8859_1))
            val sizeStr = sizeLine.substringBefore(';').trim()
            // Only the hex text before any ';' extension counts: "1a;x" gives 26, and 28 bytes
            // including the chunk's CRLF are copied below.
            val chunkSize = sizeStr.toLongOrNull(16) ?: error("Bad chunk size")
            if (chunkSize == 0L) {
                while (true) {
                    // After the zero-size chunk, trailer lines are echoed until the empty line
                    // that ends the message.
                    val trailer = readLine(bin) ?: break
                    out.write(trailer.toByteArray(Charsets.ISO_8859_1))
                    out.write("\r\n".toByteArray(Charsets.ISO_8859_1))
                    if (trailer.isEmpty()) break
                }
                break
            }
            copyN(bin, out, chunkSize + 2, buf) // data + CRLF
        }
    }

    private fun closeQuietly(c: java.io.Closeable) = runCatching { c.close() }
}
