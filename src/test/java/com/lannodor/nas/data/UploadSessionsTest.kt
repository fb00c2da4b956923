/*
 * Runs UploadSessions on a share and an uploads work folder, with a payload one full chunk plus
 * 1000 bytes long. The session begins with the data's SHA-256, and the chunks arrive out of order.
 * A short chunk is refused, and beginning the same upload again resumes the session. finish then
 * checks the hash and places the file under the requested folder. A second session with a wrong
 * hash fails at finish and is discarded. A destination outside the share is denied at begin.
 */
package com.lannodor.nas.data

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File
import java.security.MessageDigest
import kotlin.random.Random

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class UploadSessionsTest {
    @get:Rule val tmp = TemporaryFolder()

    @Test
    fun chunkedUploadIsVerifiedAndPlaced() {
        val root = tmp.newFolder("shelf")
        val uploads = UploadSessions(FileRepository(root, emptyList()), tmp.newFolder("uploads"))
        // 8 shl 20 is 8,388,608. Adding 1000 gives 8,389,608 bytes: one full chunk and a 1000-byte
        // tail, so two chunks.
        val data = Random(3).nextBytes((8 shl 20) + 1000)
        // The digest is lowercase hex. It is sent upper-cased below, and begin is expected to
        // accept it.
        val sha = MessageDigest.getInstance("SHA-256").digest(data).joinToString("") { "%02x".format(it) }
        val chunk = 8 shl 20
        fun begin(sum: String) = uploads.begin(UploadSessions.BeginBody("big.bin", data.size.toLong(), "Up", sum))

        val s = begin(sha.uppercase())
        assertEquals(2, s.chunks)
        // Chunks may arrive in any order; a short one is refused and stays missing.
        assertThrows(IllegalArgumentException::class.java) { uploads.chunk(s.id, 1, data.copyOfRange(chunk, chunk + 10).inputStream()) }
        uploads.chunk(s.id, 1, data.copyOfRange(chunk, data.size).inputStream())
        // finish fails while chunk 0 is still missing.
        assertThrows(IllegalArgumentException::class.java) { uploads.finish(s.id) }
        // The same upload begun again resumes the session.
        assertEquals(listOf(1), begin(sha.uppercase()).have)
        // The chunk call reports done once every chunk has arrived.
        assertTrue(uploads.chunk(s.id, 0, data.copyOfRange(0, chunk).inputStream()).done)
        val done = uploads.finish(s.id)
        assertTrue(done.verified)
        assertEquals("Up/big.bin", done.path)
        assertArrayEquals(data, File(root, "Up/big.bin").readBytes())

        // 64 zero digits have the right length for a SHA-256 but never match the data.
        val bad = begin("00".repeat(32))
        uploads.chunk(bad.id, 0, data.copyOfRange(0, chunk).inputStream())
        uploads.chunk(bad.id, 1, data.copyOfRange(chunk, data.size).inputStream())
        assertThrows(IllegalArgumentException::class.java) { uploads.finish(bad.id) }
        // After the failed check, the session id is unknown to status.
        assertThrows(IllegalArgumentException::class.java) { uploads.status(bad.id) } // discarded
        // The hash argument is left out here, and the ".." destination is refused before any data
        // is sent.
        assertThrows(FileRepository.Denied::class.java) { uploads.begin(UploadSessions.BeginBody("x", 1, "../out")) }
    }
}
