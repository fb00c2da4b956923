/*
 * Downloads URLs into the share with parallel byte-range requests and keeps the job list resumable
 * across restarts. Each public call changes the jobs in the state flow, calls persist() to write
 * the whole list to the state file, then calls pump(), which launches a coroutine for each queued
 * job while slots are free. A running job is planned once with a HEAD request, then fetched by one
 * coroutine per segment into a hidden part file. When every segment finishes, the part file is
 * renamed into place. The running map is read and written only inside synchronized(running), which
 * also keeps two pump() calls from overlapping.
 */
package com.lannodor.nas.data

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.RandomAccessFile
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * URL downloads into the shared folder, each split into up to [DownloadJob.wanted] byte ranges
 * fetched over parallel connections. Jobs and their segment progress live in [stateFile], so a
 * paused or interrupted download continues where it stopped.
 */
class DownloadManager(private val files: FileRepository, private val stateFile: File) {

    /**
     * ignoreUnknownKeys lets a state file with extra fields still load; encodeDefaults writes
     * every field, defaults included.
     */
    private val json = Json { ignoreUnknownKeys = true; encodeDefaults = true }
    /**
     * The SupervisorJob keeps one failed download from cancelling the others; IO suits the
     * blocking network and file calls.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val client = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .build()
    /**
     * Job id to its launched coroutine; its size is what pump() compares with maxConcurrent.
     */
    private val running = HashMap<String, Job>()
    @Volatile private var maxConcurrent = 3
    @Volatile private var defaultConnections = 4

    // load() reads json, so json stays declared above.
    private val _jobs = MutableStateFlow(load())
    val jobs: StateFlow<List<DownloadJob>> = _jobs

    /**
     * Starts any jobs that load() put back in the queue.
     */
    init { pump() }

    /** Jobs that were running when the app stopped are queued again. */
    private fun load(): List<DownloadJob> = runCatching {
        // A missing or unreadable state file gives an empty list through getOrDefault.
        json.decodeFromString(ListSerializer(DownloadJob.serializer()), stateFile.readText())
            .map { if (it.state == "active") resumeJob(it) else it }
    }.getOrDefault(emptyList())

    /**
     * Write errors are swallowed by runCatching.
     */
    private fun persist() = runCatching {
        stateFile.parentFile?.mkdirs()
        stateFile.writeText(json.encodeToString(ListSerializer(DownloadJob.serializer()), _jobs.value))
    }

    /**
     * Only the job with a matching id is replaced; an unknown id leaves the list unchanged.
     */
    private fun update(id: String, f: (DownloadJob) -> DownloadJob) =
        _jobs.update { l -> l.map { if (it.id == id) f(it) else it } }

    /** Queues [url]; the name defaults to the URL's last segment, the folder to the shared root. */
    fun add(url: String, name: String? = null, dest: String? = null, connections: Int? = null): DownloadJob {
        val u = url.trim().toHttpUrl()
        files.resolve(dest.orEmpty()) // a destination outside the share is refused here
        val job = DownloadJob(
            id = UUID.randomUUID().toString().take(8),
            url = u.toString(),
            name = FileRepository.safeName(name?.takeIf { it.isNotBlank() }
                ?: u.pathSegments.lastOrNull { it.isNotEmpty() } ?: u.host),
            dest = dest.orEmpty(),
            wanted = (connections ?: defaultConnections).coerceIn(1, 8),
        )
        // The job must be in the list before pump() looks for queued jobs.
        _jobs.update { it + job }
        persist()
        pump()
        return job
    }

    fun pause(id: String) {
        // The cancelled coroutine's finally block still runs, so it persists and pumps again.
        synchronized(running) { running.remove(id)?.cancel() }
        update(id) { if (it.state == "active" || it.state == "queued") pauseJob(it) else it }
        persist()
        pump()
    }

    fun resume(id: String) {
        // Segments and their done counts are kept, so fetch() continues rather than re-planning.
        update(id) { if (it.state == "paused" || it.state == "error") resumeJob(it) else it }
        persist()
        pump()
    }

    /** Drops the job; an unfinished download's partial file is deleted. */
    fun remove(id: String) {
        synchronized(running) { running.remove(id)?.cancel() }
        val job = _jobs.value.firstOrNull { it.id == id } ?: return
        // A finished job's part file has already been renamed, so nothing is deleted.
        if (job.state != "done") runCatching { partFile(job).delete() }
        _jobs.update { l -> l.filter { it.id != id } }
        persist()
        pump()
    }

    fun clearAll() {
        _jobs.value.forEach { remove(it.id) }
    }

    fun setMaxConcurrent(n: Int) {
        // Lowering the limit stops new starts only; jobs already running keep going.
        maxConcurrent = n.coerceAtLeast(1)
        pump()
    }

    fun setDefaultConnections(n: Int) {
        // Not clamped here; add() clamps the count into 1..8.
        defaultConnections = n
    }

    /** Starts queued jobs, oldest first, while fewer than [maxConcurrent] run. */
    private fun pump(): Unit = synchronized(running) {
        for (job in _jobs.value.filter { it.state == "queued" }.sortedBy { it.created }) {
            if (running.size >= maxConcurrent) break
            // Marked active before launch so the next pass of pump() does not pick it again.
            update(job.id) { it.copy(state = "active", error = null) }
            running[job.id] = scope.launch {
                try {
                    fetch(job.id)
                } catch (e: CancellationException) {
                    // Rethrown so a pause or remove is not recorded as an error.
                    throw e
                } catch (e: Exception) {
                    ShelfLog.w("download", "${job.name} failed", e)
                    update(job.id) { markFailed(e, it) }
                } finally {
                    // Removes the entry only if it still holds this coroutine; a resume after
                    // pause may already have stored a new one under the id.
                    synchronized(running) { if (running[job.id] == coroutineContext[Job]) running.remove(job.id) }
                    persist()
                    // Hands the freed slot to the next queued job.
                    pump()
                }
            }
        }
        persist()
    }

    /**
     * The id in the name keeps two jobs with the same name from sharing one part file.
     */
    private fun partFile(job: DownloadJob) = File(files.resolve(job.dest), ".${job.name}.${job.id}.part")

    private fun current(id: String) = _jobs.value.first { it.id == id }

    private suspend fun fetch(id: String) {
        var job = current(id)
        val part = partFile(job)
        part.parentFile?.mkdirs()
        // Only a job without segments is planned; a resumed job keeps its segments.
        if (job.segments.isEmpty()) job = plan(job)
        update(id) { job }
        coroutineScope {
            // Speed is the bytes gained over the last second; progress is saved at the same pace.
            val ticker = launch {
                // If done goes from 1,000,000 to 1,300,000 in a second, speed becomes 300,000.
                var last = current(id).done
                while (isActive) {
                    delay(1000)
                    val now = current(id).done
                    update(id) { it.copy(speed = now - last) }
                    last = now
                    persist()
                }
            }
            // If one segment throws, coroutineScope cancels its siblings and the ticker, then
            // rethrows to the catch in pump().
            job.segments.indices.map { i -> launch { segment(id, i, part) } }.forEach { it.join() }
            // The ticker loops until cancelled, so coroutineScope would never return without this.
            ticker.cancel()
        }
        val done = current(id)
        val target = files.uniqueName(File(part.parentFile, done.name))
        // renameTo reports failure as false; the exception turns that into an error state in
        // pump().
        if (!part.renameTo(target)) throw Exception("Could not save ${done.name}")
        update(id) { it.copy(state = "done", size = it.done, speed = 0, name = target.name) }
    }

    /** Asks the size and range support, then cuts the file into one segment per connection. */
    private fun plan(job: DownloadJob): DownloadJob {
        val head = client.newCall(Request.Builder().url(job.url).head().build()).execute().use { r ->
            // A server that refuses HEAD still gets one plain connection.
            if (!r.isSuccessful) return@use null to false
            // The pair holds the length, or null, and whether the server allows byte ranges.
            r.header("Content-Length")?.toLongOrNull() to (r.header("Accept-Ranges") == "bytes")
        }
        val size = head.first ?: -1L
        // With size 10 and wanted 4, n is 4 and the ranges are 0-1, 2-4, 5-6 and 7-9. With an
        // unknown size there is one open-ended segment whose end is -1.
        val n = if (size > 0 && head.second) job.wanted.toLong().coerceAtMost(size).toInt() else 1
        val segments = if (size <= 0) listOf(Segment(0, -1))
        else (0 until n).map { i -> Segment(size * i / n, size * (i + 1) / n - 1) }
        return job.copy(size = size, connections = n, segments = segments, done = 0)
    }

    /** Fetches the rest of segment [i] into its place in [part]. */
    private suspend fun segment(id: String, i: Int, part: File) {
        val seg = current(id).segments[i]
        // A complete segment is skipped on resume.
        if (seg.end >= 0 && seg.start + seg.done > seg.end) return
        val req = Request.Builder().url(current(id).url)
        val from = seg.start + seg.done
        // Start 5, done 1, end 6 sends "bytes=6-6". An open-ended segment with done 1000 sends
        // "bytes=1000-". A fresh open-ended one sends no header.
        if (from > 0 || seg.end >= 0) req.header("Range", "bytes=$from-" + if (seg.end >= 0) "${seg.end}" else "")
        client.newCall(req.build()).execute().use { r ->
            if (!r.isSuccessful) throw Exception("HTTP ${r.code}")
            // A server that ignores the range sends the whole file: start the segment over.
            var pos = if (r.code == 206) from else seg.start.also { setDone(id, i, 0) }
            var got = pos - seg.start
            RandomAccessFile(part, "rw").use { raf ->
                raf.seek(pos)
                val buf = ByteArray(64 * 1024)
                val input = r.body!!.byteStream()
                while (true) {
                    // Lets a pause or remove stop the copy loop between chunks.
                    currentCoroutineContext().ensureActive()
                    val n = input.read(buf)
                    if (n < 0) break
                    raf.write(buf, 0, n)
                    pos += n; got += n
                    setDone(id, i, got)
                }
            }
        }
    }

    private fun setDone(id: String, i: Int, segDone: Long) = update(id) { j ->
        val segs = j.segments.mapIndexed { k, s -> if (k == i) s.copy(done = segDone) else s }
        // The job's done is the sum of its segments, so segments at 3 and 5 give 8.
        j.copy(segments = segs, done = segs.sumOf { it.done })
    }

    companion object {
        /**
         * Each state change zeroes speed, since no bytes move in these states.
         */
        @JvmStatic fun pauseJob(job: DownloadJob) = job.copy(state = "paused", speed = 0)
        @JvmStatic fun resumeJob(job: DownloadJob) = job.copy(state = "queued", speed = 0, error = null)
        @JvmStatic fun markFailed(e: Exception, job: DownloadJob) =
            job.copy(state = "error", speed = 0, error = e.message ?: "Download failed")
    }
}
