/*
 * Stores resumable uploads as two files per session in dir: a JSON metadata record and a part file
 * preallocated to the full size. begin either resumes a matching session or creates one with a
 * random hex id and 8 MiB chunks. chunk writes one chunk at its offset and records its index.
 * finishTo checks that every chunk arrived, verifies SHA-256 when one was given, then moves the
 * part file into place. Sessions older than 48 hours are discarded at construction and on each
 * begin.
 */
package com.lannodor.nas.data

import java.io.File
import java.io.InputStream
import java.io.RandomAccessFile
import java.security.MessageDigest
import java.security.SecureRandom
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/**
 * Resumable, integrity-checked large uploads.
 */
class UploadSessions(private val files: FileRepository, private val dir: File) {
    private val json = Json { ignoreUnknownKeys = true; isLenient = true }
    private val rnd = SecureRandom()
    /**
     * One monitor per session id, created lazily by lock() and dropped by finishTo and discard;
     * the map itself is guarded by synchronizing on it.
     */
    private val locks = HashMap<String, Any>()

    @Serializable
    data class BeginBody(
        val name: String,
        val size: Long,
        val path: String = "",
        val sha256: String? = null
    )

    @Serializable
    data class Meta(
        val id: String,
        val name: String,
        val dest: String,
        val size: Long,
        val chunk: Long,
        val sha256: String? = null,
        val have: MutableSet<Int> = HashSet(),
        val created: Long = System.currentTimeMillis()
    )

    @Serializable
    data class UploadInfo(
        val id: String,
        val chunk: Long,
        val chunks: Int,
        val have: List<Int>,
        val done: Boolean
    )

    @Serializable
    data class FinishBody(val id: String)

    @Serializable
    data class UploadDone(
        val name: String,
        val path: String,
        val dir: Boolean,
        val size: Long,
        val mtime: Long,
        val mime: String?,
        val verified: Boolean,
        val sha256: String? = null,
        val pending: Boolean = false,
        val pendingId: String? = null
    )

    init {
        dir.mkdirs(); expire()
    }

    private fun lock(id: String) = synchronized(locks) { locks.getOrPut(id) { Any() } }
    private fun meta(id: String) = sessionFile(id, "json")
    private fun part(id: String) = sessionFile(id, "part")

    private fun sessionFile(id: String, ext: String): File {
        val f = File(dir, "$id.$ext")
        // Rejects ids that escape dir, since the canonical parent must equal dir; an id such as
        // "../x" resolves one level up and throws.
        require(f.canonicalFile.parentFile == dir.canonicalFile) { "Unknown upload" }
        return f
    }

    private fun save(m: Meta) = meta(m.id).writeText(json.encodeToString(Meta.serializer(), m))

    /**
     * Missing or unparsable metadata yields null, so callers treat a corrupt session the same as
     * an unknown one.
     */
    private fun load(id: String): Meta? = runCatching {
        meta(id).takeIf(File::exists)?.readText()?.let { json.decodeFromString(Meta.serializer(), it) }
    }.getOrNull()

    /**
     * Ceiling division: a 20 MiB upload with 8 MiB chunks needs 3 chunks. An empty upload still
     * counts one chunk, so chunk 0 must be sent before it can finish.
     */
    private fun chunksOf(m: Meta) = if (m.size == 0L) 1 else ((m.size + m.chunk - 1) / m.chunk).toInt()

    /**
     * done is true once the count of received indexes reaches the chunk count; chunk()
     * range-checks indexes, so only valid ones are counted.
     */
    private fun info(m: Meta) = UploadInfo(m.id, m.chunk, chunksOf(m), m.have.toList(), m.have.size >= chunksOf(m))

    private fun hex(b: ByteArray) = b.joinToString("") { "%02x".format(it) }

    private fun all(): List<Meta> =
        dir.listFiles(UploadFileFilter()).orEmpty().mapNotNull { load(it.nameWithoutExtension) }

    private fun expire(maxAgeMs: Long = 48L * 3600_000) {
        val now = System.currentTimeMillis()
        all().filter { now - it.created > maxAgeMs }.forEach { discard(it.id) }
    }

    fun begin(b: BeginBody): UploadInfo {
        require(b.size >= 0) { "Bad size" }
        val name = FileRepository.safeName(b.name)
        files.resolve(b.path) // validate destination directory
        expire()
        // Resume: same name + size + dest and a matching partial file wins.
        all().firstOrNull {
            // A session is reused only when the part file exists and any given checksum matches
            // the stored one.
            it.name == name && it.size == b.size && it.dest == b.path &&
                (b.sha256 == null || it.sha256 == b.sha256) && part(it.id).exists()
        }?.let { return info(it) }
        // 8 random bytes give a 16-character lowercase hex id.
        val id = ByteArray(8).also(rnd::nextBytes).let(::hex)
        // The chunk size is 8 MiB.
        val m = Meta(id, name, b.path, b.size, 8L shl 20, b.sha256)
        save(m)
        return info(m)
    }

    fun chunk(id: String, index: Int, body: InputStream): UploadInfo {
        val m0 = load(id) ?: throw IllegalArgumentException("Unknown upload")
        require(index in 0 until chunksOf(m0)) { "Chunk out of range" }
        // Only the last chunk is shorter; for a 20 MiB upload, index 2 expects 20 − 16 = 4 MiB.
        var remaining = minOf(m0.chunk, m0.size - index * m0.chunk)
        val buf = ByteArray(256 * 1024)
        synchronized(lock(id)) {
            RandomAccessFile(part(id), "rw").use { raf ->
                if (raf.length() < m0.size) raf.setLength(m0.size)
                raf.seek(index * m0.chunk)
                while (remaining > 0) {
                    val n = body.read(buf, 0, minOf(buf.size.toLong(), remaining).toInt())
                    if (n < 0) break
                    raf.write(buf, 0, n); remaining -= n
                }
                // A short body throws before the index is recorded. Any bytes already written stay
                // but are overwritten when the chunk is retried.
                if (remaining > 0) throw IllegalArgumentException("Chunk $index was short by $remaining bytes")
            }
            // Re-read under the lock so concurrently written chunks are not lost.
            val m = load(id) ?: m0
            // Adding an index twice has no effect, so re-sent chunks do not inflate the count.
            m.have.add(index); save(m)
            return info(m)
        }
    }

    fun status(id: String): UploadInfo = info(load(id) ?: throw IllegalArgumentException("Unknown upload"))

    fun finish(id: String): UploadDone = finishTo(id, null).second

    /**
     * Assembles a completed upload into [targetDir] (or, when null, its recorded
     * destination), verifying the checksum first when one was given.
     */
    fun finishTo(id: String, targetDir: File?): Pair<File, UploadDone> {
        val m = load(id) ?: throw IllegalArgumentException("Unknown upload")
        val have = chunksOf(m)
        // All indexes are in range, so a full set means every chunk has arrived.
        require(m.have.size >= have) { "Missing ${have - m.have.size} chunk(s)" }
        val part = part(id)
        var verified = false
        var digest: String? = null
        if (m.sha256 != null) {
            val md = MessageDigest.getInstance("SHA-256")
            part.inputStream().use { s -> val b = ByteArray(1 shl 20); while (true) { val n = s.read(b); if (n < 0) break; md.update(b, 0, n) } }
            digest = hex(md.digest())
            // The stored hash is lowercased because hex() always emits lowercase digits.
            verified = digest == m.sha256.lowercase()
            if (!verified) {
                // Discard the whole session so the next begin() starts clean
                // rather than resuming against a known-bad partial file.
                discard(id)
                throw IllegalArgumentException("Checksum mismatch — upload again")
            }
        }

        val parent = if (targetDir != null) {
            targetDir.mkdirs()
            targetDir
        } else {
            files.resolve(m.dest).also { it.mkdirs() } // re-validated
        }
        val dest = files.uniqueName(File(parent, m.name))
        // renameTo can fail, for example across filesystems; the fallback copies without
        // overwriting and then removes the part file.
        if (!part.renameTo(dest)) { // cross-volume fallback
            part.copyTo(dest, overwrite = false)
            part.delete()
        }
        // Feed the media library.
        MediaScan.scan(dest)
        // Removing the metadata after the move stops the session from being listed or resumed.
        meta(id).delete()
        synchronized(locks) { locks.remove(id) }
        val e = files.entry(dest)
        // pending and pendingId keep their defaults here.
        return dest to UploadDone(e.name, e.path, e.dir, e.size, e.mtime, e.mime, verified, digest)
    }

    /**
     * File.delete returns false for missing files, so this also works on half-removed sessions.
     */
    fun discard(id: String) {
        part(id).delete(); meta(id).delete()
        synchronized(locks) { locks.remove(id) }
    }

    companion object {
        /** A session's metadata file; its part file sits beside it. */
        @JvmStatic fun isMetaFile(f: File) = f.name.endsWith(".json")
    }
}
