/*
 * Reads and writes Settings through its DataStore in a Robolectric application, and clears every
 * value before each test. The first test checks the defaults, then the clamping and cleaning that
 * each setter applies. It also checks list values that contain commas. The second test exports a
 * Backup of settings, one account and one share link, and wipes all three. It checks that an empty
 * JSON object is refused, then imports the export and checks that each part is back.
 */
package com.lannodor.nas.data

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Settings through the real DataStore, and the backup that carries them with accounts and links. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SettingsTest {
    @get:Rule val tmp = TemporaryFolder()
    private lateinit var settings: Settings

    @Before
    fun fresh() = runBlocking {
        settings = Settings(RuntimeEnvironment.getApplication())
        settings.clearAll()
        Unit
    }

    @Test
    fun defaultsAndClampsRoundTrip() = runBlocking {
        val d = settings.current()
        // The expected defaults, in order: HTTP port, FTP port, HTTPS port, connections and max
        // concurrent.
        assertEquals(listOf(8080, 2121, 8443, 4, 3), listOf(d.port, d.ftpPort, d.httpsPort, d.connections, d.maxConcurrent))
        assertEquals("shelf", d.mdnsName)
        assertEquals(settings.defaultRoot.absolutePath, d.rootPath)
        // The generated fingerprint is 32 lowercase hex characters.
        assertTrue(d.fingerprint.matches(Regex("[0-9a-f]{32}")))
        assertFalse(d.proCached)

        settings.setConnections(20)
        settings.setNearbyPin("12-34 5678 90")
        settings.setMdnsName("My NAS!")
        settings.setVisibility(Visibility.HIDDEN)
        // Entries that hold commas and several entries both survive.
        settings.setFavorite("Docs/a, b", true)
        settings.setFavorite("Music", true)
        settings.setTrustedSsid("Home, 5G", true)
        settings.setTrustedSsid("Office", true)
        settings.setTrustedSsid("Office", false)
        settings.setProCache(true, "yearly")
        var s = settings.current()
        // A request for 20 connections is clamped to 8, and 0 is raised to 1 further down.
        assertEquals(8, s.connections)
        // Only the digits of the PIN are kept, and they are cut to eight: "12-34 5678 90" becomes
        // "12345678".
        assertEquals("12345678", s.nearbyPin)
        // The name is lowercased and anything other than letters and digits is dropped. "!!"
        // leaves nothing, so the default "shelf" returns.
        assertEquals("mynas", s.mdnsName)
        assertEquals(Visibility.HIDDEN, s.visibility)
        // The HIDDEN visibility also turns announcing off.
        assertFalse(s.announce)
        assertEquals(listOf("Docs/a, b", "Music"), s.favorites)
        // "Office" was added and then removed, so only the entry with the comma is left.
        assertEquals(setOf("Home, 5G"), s.trustedSsids)
        assertTrue(s.proCached)
        assertEquals("yearly", s.proPlan)

        settings.setConnections(0)
        settings.setMdnsName("!!")
        settings.setProCache(false, null)
        s = settings.current()
        assertEquals(1, s.connections)
        assertEquals("shelf", s.mdnsName)
        assertNull(s.proPlan)
    }

    @Test
    fun backupRestoresSettingsAccountsAndLinks() = runBlocking {
        val auth = AuthStore(tmp.newFolder("auth"))
        val links = Links(tmp.newFile("links.json"))
        settings.setPort(9090)
        auth.addUser("ann", "secret1", Role.ADMIN)
        links.create("Docs", "Docs", null, null)
        val backup = Backup(settings, auth, links, "1.0")
        // The result of export is fed straight back to import, which also accepts raw JSON text.
        val file = backup.export()

        settings.clearAll()
        auth.replaceUsers(emptyList())
        links.replace(emptyList())
        // "{}" carries none of the parts, so import refuses it.
        assertThrows(IllegalArgumentException::class.java) { runBlocking { backup.import("{}") } }
        val restored = backup.import(file)
        // import returns one line per restored part. Only the text before " (" is compared, so any
        // count in parentheses does not matter.
        assertEquals(listOf("settings", "users", "share links"), restored.map { it.substringBefore(" (") })
        assertEquals(9090, settings.current().port)
        // The restored account accepts its original password.
        assertEquals("ann", auth.loginPassword("ann", "secret1", "10.0.0.2", "test")?.user)
        assertEquals("Docs", links.active().single().path)
    }
}
