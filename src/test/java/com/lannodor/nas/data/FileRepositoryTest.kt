/*
 * Checks FileRepository over a temporary share root plus one extra location, "phone", that holds
 * photo.jpg. The first test runs mkdir, listing with and without hidden files, rename, copy with a
 * numbered duplicate name, move, delete, resolve and search. Every path in it is relative to the
 * root. The second test hands resolve and the changing calls several kinds of bad path and expects
 * Denied for each. These are paths that climb out of the root, paths that name an unknown "@"
 * location, and paths that target the root itself. It also shows that "@phone" opens for a client
 * request only once externalLocations is set.
 */
package com.lannodor.nas.data

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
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
class FileRepositoryTest {
    @get:Rule val tmp = TemporaryFolder()

    private fun repo(): Pair<FileRepository, File> {
        val root = tmp.newFolder("shelf")
        val phone = tmp.newFolder("phone")
        File(phone, "photo.jpg").writeText("jpg")
        // The location key "phone" is the name that "@phone/..." paths refer to.
        return FileRepository(root, listOf(Location("phone", "Phone storage", phone, "phone"))) to root
    }

    @Test
    fun operationsStayInsideTheShare() = runBlocking {
        val (files, root) = repo()
        files.mkdir("", "Docs")
        File(root, "Docs/b.txt").writeText("hello")
        File(root, "Docs/.hidden").writeText("x")
        // By default the listing skips dot files, so only b.txt appears. Its path is relative to
        // the root, and its mime type comes from the extension.
        val listing = files.list("Docs")
        assertEquals("Docs", listing.path)
        assertEquals(listOf("b.txt"), listing.items.map { it.name })
        assertEquals("Docs/b.txt", listing.items[0].path)
        assertEquals("text/plain", listing.items[0].mime)
        // With hidden = true, .hidden is listed too, giving two items.
        assertEquals(2, files.list("Docs", hidden = true).items.size)

        files.rename("Docs/b.txt", "c.txt")
        files.copy(listOf("Docs/c.txt"), "Copy")
        files.copy(listOf("Docs/c.txt"), "Copy")
        // Copying into a folder that already holds c.txt creates "c (2).txt" instead of
        // overwriting. The expected order puts it first.
        assertEquals(listOf("c (2).txt", "c.txt"), files.list("Copy").items.map { it.name })
        files.move(listOf("Copy/c.txt"), "")
        files.delete(listOf("Copy"))
        // After moving c.txt to the root and deleting Copy, the root holds only Docs and c.txt.
        assertEquals(listOf("Docs", "c.txt"), files.list("").items.map { it.name })
        assertEquals("hello", files.resolve("c.txt").readText())
        // The upper-case query still finds c.txt. The filter drops the match at the root and keeps
        // only the one under Docs.
        assertEquals(listOf("Docs/c.txt"), files.search("C.TXT").map { it.path }.filter { it.startsWith("Docs") })
    }

    @Test
    fun sandboxRefusesEscapes() = runBlocking {
        val (files, root) = repo()
        // shelf2 is a sibling whose name begins with "shelf". That makes "a/../../shelf2" a check
        // that the escape test compares whole path parts, not a plain string prefix.
        File(root.parentFile, "shelf2").mkdirs()
        assertThrows(FileRepository.Denied::class.java) { files.resolve("../phone/photo.jpg") }
        assertThrows(FileRepository.Denied::class.java) { files.resolve("a/../../shelf2") }
        // From the phone folder, ".." leads to the share root's sibling, so this path is refused
        // too.
        assertThrows(FileRepository.Denied::class.java) { files.resolve("@phone/../shelf") }
        assertThrows(FileRepository.Denied::class.java) { files.resolve("@nowhere/x") }
        // Absolute paths are taken as relative to the root, never as a path on the device.
        assertEquals(File(root, "etc/passwd").path, files.resolve("/etc/passwd").path)
        // mkdir with "..", and delete or rename of the root itself, are all refused, and the root
        // is still a directory afterwards.
        assertThrows(FileRepository.Denied::class.java) { runBlocking { files.mkdir("", "..") } }
        assertThrows(FileRepository.Denied::class.java) { runBlocking { files.delete(listOf("")) } }
        assertThrows(FileRepository.Denied::class.java) { runBlocking { files.rename("", "moved") } }
        assertTrue(root.isDirectory)
        // "@" locations need whole-phone browsing when asked for by a client
        assertThrows(FileRepository.Denied::class.java) { files.resolve("@phone", external = true) }
        files.externalLocations = true
        assertTrue(files.resolve("@phone/photo.jpg", external = true).isFile)
        // relative maps a resolved file back into its "@phone/..." form.
        assertEquals("@phone/photo.jpg", files.relative(files.resolve("@phone/photo.jpg")))
        assertFalse(files.list("@phone").items.isEmpty())
    }
}
