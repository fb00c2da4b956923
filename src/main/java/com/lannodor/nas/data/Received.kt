package com.lannodor.nas.data

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import java.io.File
import java.util.UUID

private const val OPEN_WINDOW_MS = 30_000L
private const val MAX_GROUP_FILES = 500
private const val MAX_ITEMS = 200
private const val MAX_PENDING = 50

class Received(private val files: FileRepository, private val stateFile: File?) {

    @Serializable
    data class State(
        val items: List<ReceivedItem> = emptyList(),
        val seen: Long = 0,
        val pending: List<PendingUpload> = emptyList(),
    )

    /**
     * Unknown keys are ignored so a state file with extra fields still loads; omitted fields fall
     * back to State defaults.
     */
    private val json = Json {
        ignoreUnknownKeys = true
        encodeDefaults = true
        explicitNulls = false
    }

    private val _items = MutableStateFlow<List<ReceivedItem>>(emptyList())
    val items: StateFlow<List<ReceivedItem>> = _items
    private val _pending = MutableStateFlow<List<PendingUpload>>(emptyList())
    val pending: StateFlow<List<PendingUpload>> = _pending
    private val _seen = MutableStateFlow(0L)
    val seen: StateFlow<Long> = _seen

    private val lock = Any()

    init {
        load()
        // Sweeping runs after load so the referenced set reflects the persisted pending list; the
        // other order would delete every staging dir.
        sweepStaging()
    }

    private fun load() {
        val f = stateFile ?: return
        // A missing, unreadable or undecodable state file leaves the empty defaults in place.
        val s = runCatching {
            if (f.exists()) json.decodeFromString(State.serializer(), f.readText()) else null
        }.getOrNull() ?: return
        // Items are capped on load as on add; pending is taken as stored.
        _items.value = s.items.takeLast(MAX_ITEMS)
        _seen.value = s.seen
        _pending.value = s.pending
    }

    private fun persist() {
        val f = stateFile ?: return
        // Write failures are swallowed, so in-memory state can run ahead of the file.
        runCatching {
            f.parentFile?.mkdirs()
            f.writeText(json.encodeToString(State.serializer(), State(_items.value, _seen.value, _pending.value)))
        }
    }

    fun pendingById(id: String): PendingUpload? = _pending.value.firstOrNull { it.id == id }

    /** Drops the row, or only [done] from it: files merged in meanwhile stay pending. */
    private fun removePending(id: String, done: List<PendingFile>) {
        synchronized(lock) {
            val dropped = _pending.value.firstOrNull { it.id == id }
            val rest = dropped?.files.orEmpty() - done.toSet()
            _pending.update { l -> if (rest.isEmpty()) l.filterNot { it.id == id } else l.map { if (it.id == id) it.copy(files = rest, total = rest.sumOf { f -> f.size }) else it } }
            persist()
            // Drop the staging dirs the removed upload left empty.
            dropped?.files.orEmpty()
                .map { File(it.staged).parentFile }
                .distinct()
                .forEach { dir ->
                    if (dir != null && dir.isDirectory && dir.listFiles().isNullOrEmpty()) dir.delete()
                }
        }
    }

    private fun stagingRoot(): File = File(files.resolve("Inbox"), ".pending").apply { mkdirs() }

    private fun sweepStaging() {
        runCatching {
            val referenced = _pending.value.flatMap { p ->
                p.files.map { File(it.staged).parentFile }
            }.toSet()
            // Any directory under the staging root that no pending file lives in is deleted,
            // including dirs left by rows trimmed off the pending list.
            stagingRoot().listFiles()?.forEach { dir -> if (dir !in referenced) dir.deleteRecursively() }
            // Drop pending rows whose staged files are all gone.
            val pruned = _pending.value.filter { p -> p.files.any { File(it.staged).isFile } }
            if (pruned.size != _pending.value.size) {
                _pending.value = pruned
                persist()
            }
        }
    }

    /** Promote a pending upload into Inbox (names authored then, so collisions resolve then)
     *  and record the now-real files as one received row. */
    fun accept(id: String): ReceivedItem? {
        val p = pendingById(id) ?: return null
        val dir = files.resolve("Inbox").apply { mkdirs() }
        val moved = p.files.mapNotNull { pf ->
            val src = File(pf.staged)
            if (!src.isFile) return@mapNotNull null
            val dest = files.uniqueName(File(dir, FileRepository.safeName(pf.name)))
            // Fall back to copy + delete where the rename is refused.
            if (!src.renameTo(dest)) {
                src.copyTo(dest)
                src.delete()
            }
            MediaScan.scan(dest)
            dest
        }
        // The pending row is removed even when no file could be moved, in which case null is
        // returned. Files merged into it while these were moved stay pending.
        removePending(id, p.files)
        if (moved.isEmpty()) return null
        // This goes through add, so the accepted files may merge into the newest row instead of
        // making a new one.
        return add(p.source, p.from, moved.map(files::entry), p.user)
    }

    /** Record received paths as one list row, or null if none are files. Appends into the
     *  newest row when it's the same source + sender, younger than the window, and under
     *  the file cap. */
    fun add(
        source: String,
        from: String,
        entries: List<FileEntry>,
        user: String? = null,
    ): ReceivedItem? {
        val added = entries.filterNot { it.dir }
        if (added.isEmpty()) return null
        val now = System.currentTimeMillis()
        return synchronized(lock) {
            var item: ReceivedItem? = null
            _items.update { cur ->
                val head = cur.lastOrNull()
                if (head != null && head.source == source && head.from == from &&
                    now - head.ts < OPEN_WINDOW_MS && head.files.size + added.size <= MAX_GROUP_FILES
                ) {
                    val merged = head.copy(
                        ts = now,
                        files = head.files + added,
                        total = head.total + added.sumOf { it.size },
                    )
                    // update may rerun its lambda, so item is overwritten on each attempt and
                    // holds the value actually stored.
                    item = merged
                    cur.dropLast(1) + merged
                } else {
                    val created = ReceivedItem(
                        id = UUID.randomUUID().toString().take(8),
                        ts = now,
                        source = source,
                        from = from,
                        user = user,
                        files = added,
                        total = added.sumOf { it.size },
                    )
                    item = created
                    (cur + created).takeLast(MAX_ITEMS)
                }
            }
            persist()
            item
        }
    }

    /** Drop one received row. */
    fun remove(id: String) {
        synchronized(lock) {
            _items.update { l -> l.filterNot { it.id == id } }
            persist()
        }
    }

    fun clear() { synchronized(lock) { _items.value = emptyList(); persist() } }

    /** Drop every pending upload and its staged bytes (the staging root itself is rebuilt
     *  by newStageDir/stagingRoot). */
    fun clearPending() {
        // Each decline deletes files and empty dirs, then the whole root goes to catch anything
        // left over.
        _pending.value.map { it.id }.forEach(::decline)
        runCatching { stagingRoot().deleteRecursively() }
    }

    fun markSeen() {
        val now = System.currentTimeMillis()
        // The equality check runs outside the lock, and persist only runs when the marker changes.
        if (now != _seen.value) synchronized(lock) {
            _seen.value = now; persist()
        }
    }

    /** Every received row created strictly after `after` (millis). */
    fun since(after: Long): List<ReceivedItem> = _items.value.filter { it.ts > after }

    /** Unseen count: rows newer than the seen marker. */
    fun unseen(): Int = _items.value.count { it.ts > _seen.value }

    /** A fresh directory under the staging root for one upload's bytes. */
    fun newStageDir(): File =
        stagingRoot().let { root -> File(root, UUID.randomUUID().toString().take(8)).apply { mkdirs() } }

    /** Pending counterpart of [add]: no local folder is chosen yet. Consecutive shares from the
     *  same device + source within the window accrue into a single decision rather than a
     *  stack of cards. */
    fun stage(source: String, from: String, user: String?, device: String, staged: List<File>): PendingUpload? {
        val added = staged.filter { it.isFile }.map { f ->
            PendingFile(
                f.name,
                f.length(),
                f.absolutePath,
                FileRepository.mimeOf(f.name),
            )
        }
        if (added.isEmpty()) return null
        val now = System.currentTimeMillis()
        return synchronized(lock) {
            var updated: PendingUpload? = null
            _pending.update { cur ->
                val head = cur.lastOrNull {
                    it.device == device && it.source == source && now - it.ts < OPEN_WINDOW_MS
                }
                if (head != null) {
                    val merged = head.copy(
                        ts = now,
                        files = head.files + added,
                        total = head.total + added.sumOf { it.size },
                    )
                    updated = merged
                    // The merged row keeps its position in the list.
                    cur.map { if (it.id == head.id) merged else it }
                } else {
                    val created = PendingUpload(
                        UUID.randomUUID().toString().take(8), now, source, from, user, device,
                        added, added.sumOf { it.size },
                    )
                    updated = created
                    (cur + created).takeLast(MAX_PENDING)
                }
            }
            persist()
            updated
        }
    }

    /** Reject the whole upload: its staged bytes never touch Inbox. */
    fun decline(id: String) {
        val p = pendingById(id) ?: return
        p.files.forEach { runCatching { File(it.staged).delete() } }
        removePending(id, p.files)
    }

    companion object {
        private val SOURCES = listOf("browser", "extension", "nearby", "dav", "share", "ftp")
    }
}
