/*
 * Moves files and text messages between devices over an HTTP prepare-then-upload exchange, in both
 * directions. Receiving runs offer() first, which accepts automatically or queues a PendingOffer
 * for the user and then opens an RxSession with one token per file; receive() is then called once
 * per file to check the token and either post text to chat or stream bytes into "Inbox". Sending
 * goes through the public send methods, which launch sendTo() on an IO scope; it posts
 * prepare-upload and then uploads each file the peer took. Both directions record progress in the
 * shared `_transfers` flow, and a background loop writes finished entries to `stateFile` whenever
 * `dirty` is set.
 */
package com.lannodor.nas.data

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okio.BufferedSink
import java.io.File
import java.io.InputStream
import java.security.SecureRandom

/**
 * Phone-to-phone file transfers speaking the LocalSend v2 protocol: this app
 * both SENDS (to other LocalSend devices) and RECEIVES (other
 * devices sending to us). Receives land under the shared folder's "Inbox".
 */
class NearbyTransfers(
    private val files: FileRepository,
    private val chat: ChatRoom,
    private val settings: () -> AppSettings?,
    private val me: () -> LsInfo,
    private val discovery: NearbyDiscovery,
    private val onIncoming: (PendingOffer) -> Unit,
    /** Where completed transfers are persisted so history survives restarts. */
    private val stateFile: File?,
) {
    /**
     * ignoreUnknownKeys tolerates peer fields this code does not model; explicitNulls = false
     * leaves null fields out of encoded requests.
     */
    private val json = Json { ignoreUnknownKeys = true; encodeDefaults = true; explicitNulls = false }
    /**
     * SupervisorJob keeps one failed send coroutine from cancelling the other sends or the
     * persistence loop.
     */
    private val scope = CoroutineScope(SupervisorJob().plus(Dispatchers.IO))
    private val rnd = SecureRandom()

    /**
     * loadHistory() runs during construction and reads `json`, so `json` must stay declared above
     * this line or it is still null here.
     */
    private val _transfers = MutableStateFlow<List<Transfer>>(loadHistory())
    val transfers: StateFlow<List<Transfer>> = _transfers

    /**
     * Always mirrors the head of `queue`, or null when no offer is waiting.
     */
    private val _pending = MutableStateFlow<PendingOffer?>(null)
    val pending: StateFlow<PendingOffer?> = _pending

    // Pending offers queue up: the dialog follows the head, and each offer
    // is decided by its own sessionId (see decide()).
    private val queue = ArrayList<PendingOffer>()

    /**
     * Created by offer() and looked up by receive(); `tokens` maps each accepted file id to its
     * upload token, and `received` collects the ids that have arrived.
     */
    class RxSession(
        private val id: String,
        val peer: LsInfo,
        private val ip: String,
        val files: Map<String, LsFile>,
        val tokens: Map<String, String>,
        val received: MutableSet<String> = HashSet(),
    )

    /**
     * `text` non-null marks a message send with no sources; `paths` is set only for shared-folder
     * sends, which is what lets sendAgain() repeat them.
     */
    class Outgoing(val peer: Peer, val sources: List<Source>, val text: String?, val paths: List<String>?)

    /** An incoming offer awaiting the user's decision. */
    class PendingOffer(
        val sessionId: String,
        val info: LsInfo,
        private val ip: String,
        val files: List<LsFile>,
        val decision: CompletableDeferred<Set<String>?> = CompletableDeferred(),
    )

    /**
     * Keyed by the session id that offer() returns; it is accessed only inside
     * synchronized(sessions).
     */
    private val sessions = HashMap<String, RxSession>()
    /** Kept so a blocked send can be retried with a PIN without re-picking files. */
    private val outgoing = LinkedHashMap<String, Outgoing>()

    /**
     * `open` is called only when the body is written, so the stream is opened per upload attempt.
     */
    class Source(val name: String, val size: Long, val mime: String, val open: () -> InputStream)

    // History is persisted in the background (off the UI thread); mutations only
    // flip `dirty` so the hot progress path never touches disk.
    @Volatile private var dirty = false

    /**
     * Polls every 2 s. `dirty` is cleared before persist(), so a change made during the write
     * marks it again and is saved on the next pass.
     */
    init {
        scope.launch {
            while (true) {
                delay(2000)
                if (dirty) { dirty = false; persist() }
            }
        }
    }

    /** Accept (a subset of file ids) or reject one pending offer by its session.
     *  Completing the offer's own deferred means two offers can be decided independently. */
    fun decide(sessionId: String, accepted: Set<String>?) {
        // Does nothing if the offer has already left the queue, for example after the 60 s
        // timeout, or if it was already completed. Passing null rejects the offer; an empty set is
        // rejected as well by offer().
        synchronized(queue) { queue.firstOrNull { it.sessionId == sessionId } }?.decision?.complete(accepted)
    }

    /** All-or-nothing decision for an offer. */
    fun decide(sessionId: String, accept: Boolean) {
        // True accepts every file id of the offer; false completes it with null.
        val offer = synchronized(queue) { queue.firstOrNull { it.sessionId == sessionId } } ?: return
        offer.decision.complete(if (accept) offer.files.map { it.id }.toSet() else null)
    }

    /**
     * Returns null when there is no state file. A write failure stays inside the Result and the
     * loop ignores it. Only the newest 200 entries that are not "active" or "waiting" are kept.
     */
    private fun persist(): Result<Unit>? {
        val f = stateFile ?: return null
        return runCatching {
            f.parentFile?.mkdirs()
            val done = _transfers.value.filter { it.state !in listOf("active", "waiting") }.takeLast(200)
            f.writeText(json.encodeToString(ListSerializer(Transfer.serializer()), done))
        }
    }

    /**
     * A missing, unreadable or malformed file yields an empty history.
     */
    private fun loadHistory(): List<Transfer> =
        stateFile?.let { f ->
            runCatching {
                if (f.exists()) json.decodeFromString(ListSerializer(Transfer.serializer()), f.readText()) else null
            }.getOrNull()
        } ?: emptyList()

    /**
     * Does nothing to the list when no entry has this id, but still marks the history dirty.
     */
    private fun update(id: String, f: (Transfer) -> Transfer) {
        _transfers.update { it.map { t -> if (t.id == id) f(t) else t } }
        dirty = true
    }

    fun setOnReceived(h: ((peerAlias: String, file: File) -> Unit)?) { onReceived = h }
    @Volatile private var onReceived: ((String, File) -> Unit)? = null

    // ---------------- Receiving ----------------

    /** Suspends up to 60s for the user's decision on new offers. Registers itself
     *  in the pending queue (so concurrent offers each get their own deferred). */
    private suspend fun ask(info: LsInfo, ip: String, files: List<LsFile>): Set<String>? {
        // This sessionId only identifies the offer for decide(); offer() creates a separate id for
        // the real session.
        val offer = PendingOffer(token(), info, ip, files)
        synchronized(queue) { queue.add(offer) }
        // Only the head offer drives the dialog; later offers wait their turn here while each
        // still has its own timeout.
        _pending.value = synchronized(queue) { queue.firstOrNull() }
        onIncoming(offer)
        try {
            // No decision within 60 s returns null, which counts as a rejection.
            return withTimeoutOrNull(60_000) { offer.decision.await() }
        } finally {
            // The finally block also runs on coroutine cancellation, so a dead offer never stays
            // at the head of the queue.
            synchronized(queue) {
                queue.remove(offer)
                _pending.value = queue.firstOrNull()
            }
        }
    }

    /**
     * Returns null when the offer is refused. An empty `requested` counts as text-only, because
     * all() is true on an empty map, and it returns null because the accepted set is empty.
     */
    suspend fun offer(info: LsInfo, requested: Map<String, LsFile>, ip: String): LsPrepareResult? {
        val s = settings()
        val textOnly = requested.values.all { isText(it) }
        // With no settings, both autoAccept cases fail and the user is asked.
        val trusted = s?.trusted?.contains(info.fingerprint) == true
        val accepted: Set<String>? = when {
            textOnly -> requested.keys // text lands without asking
            s?.autoAccept == AutoAccept.ALWAYS -> requested.keys
            s?.autoAccept == AutoAccept.TRUSTED && trusted -> requested.keys
            else -> ask(info, ip, requested.values.toList())
        }
        if (accepted.isNullOrEmpty()) return null
        val subset = requested.filterKeys { it in accepted }
        val sessionId = token()
        // Each accepted file gets its own random token, which receive() compares exactly.
        val tokens = subset.keys.associateWith { token() }
        synchronized(sessions) { sessions[sessionId] = RxSession(sessionId, info, ip, subset, tokens) }
        // Text-only sessions create no history entry, so the later update() calls for them change
        // nothing.
        if (!textOnly) _transfers.update {
            it + Transfer(sessionId, info.fingerprint, info.alias, "in", subset.size, subset.values.map { f -> f.fileName }, subset.values.sumOf { f -> f.size }, state = "active")
        }
        dirty = true
        return LsPrepareResult(sessionId, tokens)
    }

    /** Streams one uploaded file/message into the shared folder's Inbox (or chat for text). */
    fun receive(sessionId: String, fileId: String, token: String, body: InputStream) {
        // Checks run in order: unknown session, file not in the accepted subset, then wrong token.
        val sess = synchronized(sessions) { sessions[sessionId] } ?: throw IllegalArgumentException("Unknown session")
        val file = sess.files[fileId] ?: throw IllegalArgumentException("Unknown file")
        if (sess.tokens[fileId] != token) throw FileRepository.Denied("Bad token")

        if (isText(file)) {
            // When the offer carried a preview, that text is used and the body is never read.
            val text = (file.preview ?: body.readBytes().decodeToString()).trim()
            if (text.isNotEmpty()) chat.post(sess.peer.alias, "nearby:${sess.peer.fingerprint}", text)
        } else {
            val dir = files.resolve("Inbox").apply { mkdirs() }
            val out = files.uniqueName(File(dir, FileRepository.safeName(file.fileName)))
            out.outputStream().use { o ->
                val buf = ByteArray(256 * 1024)
                // `lastUi` starts at 0, so the first chunk reports at once; after that, progress
                // is flushed at most every 400 ms. For example, 1 MiB read over 900 ms gives about
                // three updates.
                var pending = 0L; var lastUi = 0L
                while (true) {
                    val n = body.read(buf); if (n < 0) break
                    o.write(buf, 0, n); pending += n
                    val now = System.currentTimeMillis()
                    if (now - lastUi > 400) { val d = pending; update(sessionId) { t -> t.copy(done = t.done + d) }; pending = 0; lastUi = now }
                }
                // Bytes read since the last report count too.
                val rest = pending; update(sessionId) { t -> t.copy(done = t.done + rest) }
            }
            // Caps `done` at the declared total in case the sender streamed more bytes than it
            // announced.
            update(sessionId) { it.copy(done = minOf(it.total, it.done)) }
            MediaScan.scan(out)
            // A failing callback is swallowed so the upload still counts as received.
            runCatching { onReceived?.invoke(sess.peer.alias, out) }
        }

        // `received` is a set, so uploading the same file id twice does not count twice toward
        // completion.
        sess.received += fileId
        // When the last accepted file arrives, the session is dropped and the entry is forced to
        // done = total.
        if (sess.received.size == sess.files.size) {
            synchronized(sessions) { sessions.remove(sessionId) }
            update(sessionId) { it.copy(done = it.total, state = "done") }
        }
    }

    /**
     * Removing the session makes later receive() calls for it fail with "Unknown session"; an
     * entry that is already done keeps its state.
     */
    fun cancel(sessionId: String) {
        synchronized(sessions) { sessions.remove(sessionId) }
        update(sessionId) { if (it.state == "done") it else it.copy(state = "cancelled") }
    }

    fun clearFinished() {
        // Keeps only entries that are "active" or "waiting".
        _transfers.update { it.filterNot { t -> t.state != "active" && t.state != "waiting" } }
        dirty = true
    }

    /** Wipe the whole history. */
    fun clearAll() {
        // `dirty` is reset so the loop does not write the now-empty list back after the file is
        // deleted.
        _transfers.value = emptyList()
        dirty = false
        stateFile?.delete()
    }

    // ---------------- Sending ----------------

    fun send(peerIds: List<String>, sources: List<Source>) {
        // Peer ids that discovery does not resolve are skipped silently, and each resolved peer
        // gets its own transfer id.
        if (sources.isEmpty()) throw IllegalArgumentException("Nothing to send")
        peerIds.mapNotNull { discovery.peer(it) }.forEach { peer ->
            scope.launch { sendTo(Outgoing(peer, sources, null, null), token(), null) }
        }
    }

    /** Send files by shared-folder path. */
    fun sendPaths(peerIds: List<String>, rels: List<String>) {
        // Any path that is not a regular file throws here, before any send is launched.
        val srcs = sourcesFor(rels)
        if (srcs.isEmpty()) throw IllegalArgumentException("Nothing to send")
        peerIds.mapNotNull { discovery.peer(it) }.forEach { peer ->
            scope.launch { sendTo(Outgoing(peer, srcs, null, rels), token(), null) }
        }
    }

    /** Resend a previous send using its original paths. */
    fun sendAgain(transferId: String) {
        // Repeats the send to the entry's peer with a new transfer id, rebuilding the sources from
        // the stored paths.
        val transfer = _transfers.value.firstOrNull { it.id == transferId }
            ?: throw IllegalArgumentException("Unknown transfer")
        val paths = transfer.paths
            ?: throw IllegalArgumentException("Only sends from the shared folder can be repeated")
        val peer = discovery.peer(transfer.peer)
            ?: throw IllegalArgumentException("${transfer.peerAlias} is not nearby right now")
        scope.launch { sendTo(Outgoing(peer, sourcesFor(paths), null, paths), token(), null) }
    }

    /** Retry a PIN-blocked send with the PIN the receiver asked for. */
    fun resendWithPin(transferId: String, pin: String) {
        // Reuses the original transfer id, so sendTo() replaces the "pin" entry rather than adding
        // a new one.
        val og = synchronized(outgoing) { outgoing[transferId] } ?: throw IllegalArgumentException("Nothing to resend")
        scope.launch { sendTo(og, transferId, pin) }
    }

    private fun sourcesFor(paths: List<String>): List<Source> =
        paths.map { rel ->
            val f = files.resolve(rel)
            if (!f.isFile) throw IllegalArgumentException("Only files can be sent (zip a folder first)")
            // The stream is opened only when streamBody writes the upload.
            Source(f.name, f.length(), FileRepository.mimeOf(f.name)) { openFileStream(f) }
        }

    /** Share a chat message (plain text) to one or more nearby devices. */
    fun sendText(peerIds: List<String>, text: String) {
        val clean = text.trim()
        if (clean.isEmpty()) throw IllegalArgumentException("Empty message")
        peerIds.mapNotNull { discovery.peer(it) }.forEach { peer ->
            scope.launch { sendTo(Outgoing(peer, emptyList(), clean, null), token(), null) }
        }
    }

    /**
     * Blocks on OkHttp's execute(), so it runs only inside `scope` coroutines. All failures end up
     * in the entry's state; nothing is thrown to the caller.
     */
    private fun sendTo(og: Outgoing, id: String, pin: String?) {
        val peer = og.peer
        val srcs = og.sources
        val text = og.text
        // Holds at most 50 retryable sends. The entry dropped is the oldest one put in.
        synchronized(outgoing) { outgoing[id] = og; if (outgoing.size > 50) outgoing.remove(outgoing.keys.first()) }
        val label = if (text != null) listOf("Message") else srcs.map { it.name }
        // Message sends have no sources, so their byte total is 0.
        val transfer = Transfer(id, peer.id, peer.alias, "out", label.size, label, srcs.sumOf { s -> s.size }, state = "waiting", paths = og.paths)
        // A PIN retry reuses the id, so replace the existing entry instead of adding another
        _transfers.update { list ->
            if (list.any { it.id == id }) list.map { if (it.id == id) transfer else it } else list + transfer
        }
        dirty = true
        val base = "${peer.protocol}://${peer.ip}:${peer.port}/api/localsend/v2"
        val client = NearbyHttp.client(peer.protocol, peer.id)
        try {
            val fileMap = LinkedHashMap<String, LsFile>()
            if (text != null) {
                val bytes = text.toByteArray()
                // The size is the byte length, not the character count. The text also rides along
                // as the preview, which lets the receiver take it without reading the body.
                fileMap["msg"] = LsFile("msg", "message.txt", bytes.size.toLong(), "text/plain", preview = text)
            } else {
                // The keys "f0", "f1" and so on encode the index into `srcs`; the upload loop
                // parses them back with drop(1).
                srcs.forEachIndexed { i, s -> fileMap["f$i"] = LsFile("f$i", s.name, s.size, s.mime) }
            }
            val prepBody = json.encodeToString(LsPrepare.serializer(), LsPrepare(me().copy(announce = null), fileMap))
                .toRequestBody(JSON)
            val prepRequest = Request.Builder()
                .url("$base/prepare-upload${if (pin == null) "" else "?pin=$pin"}")
                .post(prepBody)
                .build()
            // Codes 401 and 403 update the entry and return from sendTo() directly; any other code
            // besides 200 and 204 throws into the catch below.
            val result: LsPrepareResult? = client.newCall(prepRequest).execute().use { resp ->
                when (resp.code) {
                    200 -> json.decodeFromString(LsPrepareResult.serializer(), resp.body!!.string())
                    204 -> null
                    401 -> { update(id) { markNeedsPin(it) }; return }
                    403 -> { update(id) { it.copy(state = "declined") }; return }
                    409 -> throw Exception("${peer.alias} is busy with another transfer")
                    429 -> throw Exception("Too many requests")
                    else -> throw Exception("HTTP ${resp.code}")
                }
            }
            // A 204 means the peer wants no uploads, so the send is marked done at once.
            if (result == null) { update(id) { it.copy(state = "done") }; return }
            update(id) { it.copy(done = 0, state = "active") }
            for ((fid, fmeta) in fileMap) {
                // Files the receiver gave no token for are the ones it declined, and they are
                // skipped.
                val fileToken = result.files[fid] ?: continue
                val body: RequestBody = if (text != null) text.toByteArray().toRequestBody("text/plain".toMediaType())
                else streamBody(srcs[fid.drop(1).toInt()]) { n -> update(id) { addDoneCount(n, it) } }
                val request = Request.Builder()
                    .url("$base/upload?sessionId=${result.sessionId}&fileId=$fid&token=$fileToken")
                    .post(body)
                    .build()
                client.newCall(request).execute().use { resp ->
                    if (!resp.isSuccessful) throw Exception("Upload failed (HTTP ${resp.code})")
                }
            }
            // For example, 3 files offered and 2 tokens returned gives 1 declined, which is stored
            // as "1 file declined".
            val declined = fileMap.size - result.files.size
            update(id) { markDeclinedCount(declined, it) }
        } catch (e: Exception) {
            // The exception message becomes the entry's error, or "failed" when there is none.
            update(id) { markFailed(e, it) }
        }
    }

    /** OkHttp body that streams a file to the peer and reports progress via callback. */
    private fun streamBody(src: Source, progress: (Int) -> Unit) = object : RequestBody() {
        override fun contentLength() = src.size
        override fun contentType() = src.mime.toMediaType()
        // One-shot, so OkHttp will not replay the body on a retry; a new sendTo() call opens a new
        // stream.
        override fun isOneShot() = true
        override fun writeTo(sink: BufferedSink) {
            src.open().use { ins ->
                val buf = ByteArray(256 * 1024)
                // Unlike receive(), the clock starts at the current time, so the first report
                // comes only after 400 ms.
                var pending = 0; var lastUi = System.currentTimeMillis()
                while (true) {
                    val n = ins.read(buf); if (n < 0) break
                    sink.write(buf, 0, n); pending += n
                    val now = System.currentTimeMillis()
                    if (now - lastUi > 400) { progress(pending); pending = 0; lastUi = now }
                }
                // Flushes the remainder so the reported byte count adds up to the bytes actually
                // written.
                if (pending > 0) progress(pending)
            }
        }
    }

    /**
     * 12 random bytes are formatted as 24 lowercase hex characters; the same helper makes both
     * session ids and file tokens.
     */
    private fun token(): String { val b = ByteArray(12); rnd.nextBytes(b); return b.joinToString("") { "%02x".format(it) } }

    /**
     * "text/plain" only counts as text when a preview is present; without one, the item is saved
     * as a file.
     */
    private fun isText(f: LsFile) = f.fileType == "text" || (f.fileType.startsWith("text/plain") && f.preview != null)

    companion object {
        private val JSON = "application/json".toMediaType()

        @JvmStatic fun openFileStream(f: File): InputStream = f.inputStream()
        @JvmStatic fun addDoneCount(n: Int, t: Transfer) = t.copy(done = t.done + n)
        // Puts the entry into state "pin", which is the state resendWithPin() retries from.
        @JvmStatic fun markNeedsPin(t: Transfer) = t.copy(state = "pin", error = "Needs PIN")
        @JvmStatic fun markFailed(e: Exception, t: Transfer) = t.copy(state = "error", error = e.message ?: "failed")
        /** A finished send; the files the receiver did not take are named in [Transfer.error]. */
        @JvmStatic fun markDeclinedCount(declined: Int, t: Transfer) = t.copy(
            done = t.total,
            state = "done",
            error = if (declined > 0) "$declined file${if (declined == 1) "" else "s"} declined" else null,
        )
    }
}
