/*
 * Tests DownloadManager against a local HttpServer that serves a fixed 300,000-byte random array
 * and supports HEAD and byte ranges. waitFor polls the manager's jobs flow until some job matches.
 * The first test downloads with four connections into a named folder and compares the bytes. It
 * also checks that a 404 ends in the error state and that a destination outside the share is
 * refused. The second test slows the server, pauses in mid-transfer, and reads the paused state
 * through a second manager on the same state file. It then resumes the job to completion. The slow
 * flag is volatile because server threads read it while the test thread sets it.
 */
package com.lannodor.nas.data

import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.Executors
import kotlin.random.Random

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DownloadManagerTest {
    @get:Rule val tmp = TemporaryFolder()
    /**
     * The fixed seed 7 gives the same payload on every run.
     */
    private val data = Random(7).nextBytes(300_000)
    @Volatile private var slow = false
    /**
     * Port 0 lets the system pick a free port. The cached thread pool lets several ranged requests
     * be served at the same time.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        executor = Executors.newCachedThreadPool()
        // Serves HEAD and byte ranges like a real file server; unknown paths answer 404.
        createContext("/f.bin") { ex ->
            val range = ex.requestHeaders.getFirst("Range")?.removePrefix("bytes=")?.split("-")
            // "bytes=100-" splits into ["100", ""], so from is 100 and to falls back to the last
            // index, 299999. With no Range header the whole array is sent with status 200.
            val from = range?.get(0)?.toLong() ?: 0L
            val to = range?.get(1)?.takeIf { it.isNotEmpty() }?.toLong() ?: (data.size - 1L)
            ex.responseHeaders["Accept-Ranges"] = "bytes"
            if (ex.requestMethod == "HEAD") {
                ex.responseHeaders["Content-Length"] = "${data.size}"
                // A length of -1 sends headers with no body, which is what a HEAD reply needs.
                ex.sendResponseHeaders(200, -1)
                return@createContext ex.close()
            }
            if (range != null) ex.responseHeaders["Content-Range"] = "bytes $from-$to/${data.size}"
            // The length is inclusive: "bytes=0-4" gives 4 - 0 + 1 = 5.
            ex.sendResponseHeaders(if (range != null) 206 else 200, to - from + 1)
            // runCatching swallows the write error raised when the client drops the connection, as
            // it does on pause.
            runCatching {
                ex.responseBody.use { out ->
                    var p = from
                    while (p <= to) {
                        // Writes in pieces of at most 8192 bytes and flushes each one so progress
                        // shows up at the client. With slow set, each piece waits 30 ms, so a full
                        // pass of 37 pieces takes about 1.1 s.
                        val n = minOf(8192L, to - p + 1).toInt()
                        out.write(data, p.toInt(), n); out.flush(); p += n
                        if (slow) Thread.sleep(30)
                    }
                }
            }
        }
        start()
    }
    private val base = "http://127.0.0.1:${server.address.port}"

    @After fun stop() = server.stop(0)

    /**
     * Checks every 20 ms for up to 15 s and returns the first job that matches. On timeout, the
     * error message lists every job.
     */
    private fun waitFor(m: DownloadManager, what: (DownloadJob) -> Boolean): DownloadJob {
        val end = System.currentTimeMillis() + 15_000
        while (System.currentTimeMillis() < end) {
            m.jobs.value.firstOrNull(what)?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("timed out: ${m.jobs.value}")
    }

    private fun manager(): Pair<DownloadManager, File> {
        val root = tmp.newFolder("shelf")
        // The state file sits in the temporary folder next to the share root, not inside it.
        return DownloadManager(FileRepository(root, emptyList()), File(tmp.root, "downloads.json")) to root
    }

    @Test
    fun downloadsInParallelSegmentsIntoTheNamedFolder() {
        val (m, root) = manager()
        // Asks for four connections. The server answers each ranged request with 206, and the
        // finished job reports 4.
        m.add("$base/f.bin", dest = "Downloads", connections = 4)
        val job = waitFor(m) { it.state == "done" }
        assertEquals(4, job.connections)
        assertEquals(data.size.toLong(), job.done)
        assertArrayEquals(data, File(root, "Downloads/f.bin").readBytes())
        // Only the finished file is left in the folder, with no segment or partial files next to
        // it.
        assertEquals(listOf("f.bin"), File(root, "Downloads").list()!!.toList())

        // A failing URL ends in the error state; nothing leaves the share.
        m.add("$base/missing", name = "x.bin")
        // Waits for any state other than active or queued, then expects the error text to mention
        // 404.
        assertTrue(waitFor(m) { it.name == "x.bin" && it.state != "active" && it.state != "queued" }.error!!.contains("404"))
        // A ".." destination must make add itself fail, whatever exception it throws.
        assertTrue(runCatching { m.add("$base/f.bin", dest = "../out") }.isFailure)
    }

    @Test
    fun pauseKeepsProgressAndResumeFinishes() {
        val (m, root) = manager()
        slow = true
        // slow is set before starting, so progress can be caught before the transfer ends.
        val id = m.add("$base/f.bin", connections = 2).id
        // Pauses once more than 20,000 bytes have arrived, which is well before the 300,000-byte
        // end.
        waitFor(m) { it.done > 20_000 }
        m.pause(id)
        val paused = waitFor(m) { it.state == "paused" }
        assertTrue(paused.done < data.size)
        // The progress is in the state file, so a restart could continue it.
        assertEquals("paused", DownloadManager(FileRepository(root, emptyList()), File(tmp.root, "downloads.json")).jobs.value.single().state)
        // slow is cleared before resuming, so the rest finishes well within waitFor's 15 s.
        slow = false
        m.resume(id)
        waitFor(m) { it.state == "done" }
        // No dest was given, so the file lands at the share root.
        assertArrayEquals(data, File(root, "f.bin").readBytes())
    }
}
