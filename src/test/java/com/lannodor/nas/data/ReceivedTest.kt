/*
 * Drives Received over a share and a received.json state file. Uploads are staged as pending
 * decisions, and a second share from the same device joins the same decision. Each decision is
 * then either accepted into Inbox or declined, which deletes its staged files. A second Received
 * on the same state file shows that the pending decision is saved to disk. The local stage helper
 * writes each name as a file, whose content is its own name, into a fresh stage directory.
 */
package com.lannodor.nas.data

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ReceivedTest {
    @get:Rule val tmp = TemporaryFolder()

    @Test
    fun pendingUploadsAreAcceptedIntoInboxOrDeclined() {
        val root = tmp.newFolder("shelf")
        val files = FileRepository(root, emptyList())
        val state = File(tmp.root, "received.json")
        val received = Received(files, state)
        fun stage(vararg names: String) = received.newStageDir().let { dir ->
            received.stage("browser", "Firefox", null, "10.0.0.2", names.map { File(dir, it).apply { writeText(it) } })!!
        }

        val first = stage("a.txt")
        // A second share from the same device within the window joins the same decision.
        assertEquals(first.id, stage("b.txt").id)
        // After a reload there is one pending decision, and it holds both files.
        assertEquals(2, Received(files, state).pending.value.single().files.size)
        val item = received.accept(first.id)!!
        // Accepting places the files under Inbox with their names kept. The decision is then gone,
        // so accepting it again returns null.
        assertEquals(listOf("Inbox/a.txt", "Inbox/b.txt"), item.files.map { it.path })
        assertEquals("b.txt", File(root, "Inbox/b.txt").readText())
        assertTrue(received.pending.value.isEmpty())
        assertNull(received.accept(first.id))

        val other = stage("c.txt")
        // The staged file's path is kept so the test can check that decline deletes it.
        val staged = File(other.files.single().staged)
        received.decline(other.id)
        assertFalse(staged.exists())
        assertFalse(File(root, "Inbox/c.txt").exists())

        // Items from the same sender merge; the newest row is at the end.
        received.add("nearby", "Pixel", listOf(files.entry(File(root, "Inbox/a.txt"))))
        assertEquals("nearby", received.items.value.last().source)
        assertEquals(2, received.items.value.size)
    }
}
