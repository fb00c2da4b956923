/*
 * Keeps a map of LAN peers keyed by fingerprint, filled from three sources: multicast UDP
 * datagrams read by start()'s receive loop, HTTP probes of a typed address, and peers that
 * register with us over HTTP. start() takes a Wi-Fi multicast lock, opens the socket and joins the
 * group on each interface NetworkUtils.lanInterfaces returns. It then runs an announce loop that
 * pulses our presence and prunes stale peers, next to a receive loop that decodes each datagram
 * and may register back. stop() cancels that job and releases socket and lock; the visibility and
 * trusted callbacks are read on every use, so changes apply without a restart.
 */
package com.lannodor.nas.data

import android.content.Context
import android.net.wifi.WifiManager
import com.lannodor.nas.server.NetworkUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.net.DatagramPacket
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.MulticastSocket
import java.net.NetworkInterface
import java.net.SocketTimeoutException

/**
 * Discovers peers on the LAN over LocalSend v2's multicast UDP, and by explicit
 * HTTP probes and incoming registrations.
 */
class NearbyDiscovery(
    private val ctx: Context,
    private val me: () -> LsInfo,
    private val trusted: () -> Set<String>,
    private val visibility: () -> Visibility,
) {
    /**
     * explicitNulls = false drops null fields when encoding, so register's announce = null is left
     * out of the body; ignoreUnknownKeys lets payloads with extra fields still decode.
     */
    private val json = Json { ignoreUnknownKeys = true; encodeDefaults = true; explicitNulls = false }
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Keyed by fingerprint, so a rediscovered peer replaces its old entry, refreshing its ip and
     * seen time.
     */
    private val _peers = MutableStateFlow<Map<String, Peer>>(emptyMap())
    private val peers: StateFlow<Map<String, Peer>> = _peers

    /**
     * Volatile because the IO coroutine writes it while start, stop, refresh and running read it
     * from other threads.
     */
    @Volatile private var socket: MulticastSocket? = null
    private var job: Job? = null
    private var lock: WifiManager.MulticastLock? = null

    /**
     * Any visibility other than EVERYONE, HIDDEN included, still allows fingerprints in the
     * trusted set.
     */
    fun allows(fingerprint: String): Boolean = when (visibility()) {
        Visibility.EVERYONE -> true
        else -> fingerprint in trusted()
    }

    /** Merge a discovered / registered peer into the list. */
    private fun add(info: LsInfo, ip: String) {
        // Drops our own announcements echoed back by the multicast group.
        if (info.fingerprint == me().fingerprint) return
        val model = info.deviceModel.orEmpty()
        // A deviceModel starting with "Shelf · " marks this app: "Shelf · Pixel 7" gives model
        // "Pixel 7" and app "shelf". Any protocol but "https", null included, becomes "http".
        val p = Peer(
            id = info.fingerprint,
            alias = info.alias.ifBlank { "Device" },
            ip = ip,
            port = info.port,
            type = info.deviceType ?: "mobile",
            model = model.removePrefix("Shelf · ").trim(),
            protocol = if (info.protocol == "https") "https" else "http",
            seen = System.currentTimeMillis(),
            app = if (model.startsWith("Shelf · ")) "shelf" else "localsend",
            trusted = info.fingerprint in trusted(),
        )
        // update retries its compare-and-set, so concurrent adds from the receive loop and
        // register coroutines do not lose entries.
        _peers.update { it + (p.id to p) }
    }

    /** Add a peer that registered against us over HTTP (no socket needed). */
    fun onRegister(info: LsInfo, ip: String): Boolean {
        // The peer is listed even when not allowed; the return value only tells the caller whether
        // to accept it.
        add(info, ip)
        return allows(info.fingerprint)
    }

    /** A discovered peer still in the list? */
    fun peer(id: String): Peer? = _peers.value[id]

    private fun announce(sock: MulticastSocket, announce: Boolean) {
        // Hidden = invisible to everyone: don't multicast presence at all.
        if (visibility() == Visibility.HIDDEN) return
        val data = json.encodeToString(me().copy(announce = announce)).toByteArray()
        val group = InetAddress.getByName(MULTICAST_ADDR)
        for (nif in NetworkUtils.lanInterfaces()) {
            runCatching {
                // Each send goes out through one interface in turn; a failure on one interface is
                // skipped so the others still get the pulse.
                sock.networkInterface = nif
                sock.send(DatagramPacket(data, data.size, group, MULTICAST_PORT))
            }
        }
    }

    private fun handle(text: String, ip: String) {
        // Datagrams that do not decode as LsInfo are dropped silently.
        val info = runCatching { json.decodeFromString<LsInfo>(text) }.getOrNull() ?: return
        if (info.fingerprint == me().fingerprint) return
        add(info, ip)
        // Register back with an announcing peer we allow, so it sees us too.
        if (info.announce == true && allows(info.fingerprint)) {
            // register does blocking HTTP, so it runs in its own coroutine instead of stalling the
            // receive loop.
            scope.launch { register(info, ip) }
        }
    }

    private fun joinAll(sock: MulticastSocket) {
        for (nif in NetworkUtils.lanInterfaces()) {
            runCatching {
                // Per-interface join failures are ignored so one bad interface does not stop the
                // rest.
                sock.joinGroup(InetSocketAddress(InetAddress.getByName(MULTICAST_ADDR), MULTICAST_PORT), nif)
            }
        }
    }

    private fun prune(maxAgeMs: Long = PEER_TTL_MS) {
        val now = System.currentTimeMillis()
        // Strict less-than: a peer exactly maxAgeMs old is removed. The 180 s TTL outlasts
        // recent()'s 90 s default window.
        _peers.update { cur -> cur.filterValues { now - it.seen < maxAgeMs } }
    }

    private fun register(info: LsInfo, ip: String) {
        runCatching {
            // POST our own info to the peer's register endpoint; its reply describes the peer.
            val body = json.encodeToString(me().copy(announce = null))
                .toRequestBody("application/json".toMediaType())
            // Uses the peer's advertised protocol and port but the datagram's source IP.
            val req = Request.Builder()
                .url("${info.protocol}://$ip:${info.port}/api/localsend/v2/register")
                .post(body).build()
            // A reply that decodes is merged through add, overwriting the entry with what the peer
            // says about itself; any failure is swallowed.
            NearbyHttp.client(info.protocol, info.fingerprint).newCall(req).execute().use { resp ->
                resp.body?.string()?.let { raw ->
                    runCatching { json.decodeFromString<LsInfo>(raw) }.getOrNull()?.let { add(it, ip) }
                }
            }
        }
    }

    /** Probe one address over HTTP and add what's found (no socket needed). */
    suspend fun probe(address: String): Peer? = withContext(Dispatchers.IO) {
        val addr = address.trim()
            .removePrefix("http://").removePrefix("https://")
        val hostPort = addr.substringBefore('/')
        val host = hostPort.substringBefore(':')
        val explicitPort = hostPort.substringAfter(':', "").toIntOrNull()
        val hops = if (explicitPort != null) {
            listOf("http" to explicitPort, "https" to explicitPort)
        } else {
            // Without a port, tries 53317 over http, then https, then 8080 over http, stopping at
            // the first success.
            listOf("http" to 53317, "https" to 53317, "http" to 8080)
        }
        for ((proto, port) in hops) {
            val got = runCatching {
                NearbyHttp.client(proto, null).newCall(
                    Request.Builder().url("$proto://$host:$port/api/localsend/v2/info").build()
                ).execute().use { r ->
                    if (r.isSuccessful) json.decodeFromString<LsInfo>(r.body!!.string()) else null
                }
            }.getOrNull()
            if (got != null) {
                // Stores the protocol and port that actually answered, not the ones the peer
                // advertised.
                add(got.copy(port = port, protocol = proto), host)
                // Null if the answer was our own fingerprint, since add skipped it.
                return@withContext peer(got.fingerprint)
            }
        }
        null
    }

    /**
     * Peers seen within [maxAgeMs], each marked with whether we trust it,
     * sorted by alias.
     */
    fun recent(maxAgeMs: Long = 90_000L): List<Peer> {
        val now = System.currentTimeMillis()
        // Trust is re-read so peers added before a trust change show the current state.
        val trust = trusted()
        return _peers.value.values
            .filter { now - it.seen < maxAgeMs }
            .map { it.copy(trusted = it.id in trust) }
            .sortedBy { it.alias.lowercase() }
    }

    val running: Boolean get() = socket != null

    fun start() {
        // Already running. A previous job may still be opening its socket, so it is cancelled
        // before starting over.
        if (socket != null) return
        job?.cancel()
        // Non-reference-counted multicast lock: held while Nearby is open,
        // released in stop().
        val wm = ctx.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        lock = wm.createMulticastLock("shelf:nearby").apply {
            // Not reference-counted, so the single release in stop() frees it however many
            // acquires ran.
            setReferenceCounted(false); acquire()
        }
        job = scope.launch {
            // If the port cannot be bound the coroutine ends and socket stays null, so running
            // stays false.
            val sock = try {
                MulticastSocket(MULTICAST_PORT).apply {
                    // SO_REUSEADDR so a quick restart can claim the port again.
                    reuseAddress = true
                    // A 1 s receive timeout lets the loop recheck isActive instead of blocking
                    // forever.
                    soTimeout = RECEIVE_SO_TIMEOUT
                    // TTL 1 keeps announcements on the local subnet.
                    timeToLive = 1
                }
            } catch (t: Exception) { return@launch }
            socket = sock
            // A stop() that ran before the socket was stored could not close it, so it is closed here.
            if (!isActive) { runCatching { sock.close() }; if (socket === sock) socket = null; return@launch }
            joinAll(sock)
            // Announce loop: pulse our presence and drop stale peers every few seconds.
            launch {
                // Child of the outer job, so cancelling the job stops both loops.
                while (isActive) {
                    announce(sock, true)
                    prune()
                    delay(ANNOUNCE_INTERVAL)
                }
            }
            // Receive loop.
            val buf = ByteArray(8192)
            while (isActive) {
                // receive truncates datagrams longer than the 8192-byte buffer, so such payloads
                // fail to decode.
                val packet = DatagramPacket(buf, buf.size)
                // Other errors, such as the socket being closed by stop(), end the loop once
                // cancelled; otherwise it retries after 500 ms.
                try { sock.receive(packet) } catch (e: SocketTimeoutException) { continue }
                  catch (e: Exception) { if (!isActive) break else { delay(500); continue } }
                val text = String(packet.data, 0, packet.length, Charsets.UTF_8)
                // Datagrams without a resolvable source address are skipped.
                handle(text, packet.address.hostAddress ?: continue)
            }
        }
    }

    fun stop() {
        // Cancelling before closing means the exception from the closed socket is seen with
        // isActive false and ends the loop.
        job?.cancel()
        job = null
        runCatching { socket?.close() }
        socket = null
        // release can throw if the lock is not held; that is ignored.
        runCatching { lock?.release() }
        lock = null
    }

    /** Fire an immediate presence pulse. */
    fun refresh() { socket?.let { s -> scope.launch { announce(s, true) } } }

    companion object {
        private const val MULTICAST_ADDR = "224.0.0.167"
        private const val MULTICAST_PORT = 53317
        /**
         * Milliseconds between presence pulses and prunes.
         */
        private const val ANNOUNCE_INTERVAL = 5_000L
        /**
         * Milliseconds a receive call may block.
         */
        private const val RECEIVE_SO_TIMEOUT = 1_000
        /**
         * Milliseconds before an unseen peer is pruned.
         */
        private const val PEER_TTL_MS = 180_000L
    }
}
