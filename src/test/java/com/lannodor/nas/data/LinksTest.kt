package com.lannodor.nas.data

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

class LinksTest {
    @get:Rule val tmp = TemporaryFolder()

    @Test
    fun expiryAndDownloadLimit() {
        val file = tmp.newFile("links.json")
        val links = Links(file)
        val capped = links.create("a.txt", "a.txt", hours = 1.0, maxDownloads = 2)
        val open = links.create("b.txt", "b.txt", hours = 0.0, maxDownloads = 0)
        assertNull(open.expires)
        assertNull(open.maxDownloads)
        links.hit(capped.token)
        assertNotNull(links.get(capped.token))
        links.hit(capped.token)
        assertNull(links.get(capped.token))
        links.replace(links.links.value + ShareLink("old", "c.txt", "c.txt", 0, expires = System.currentTimeMillis() - 1))
        assertNull(links.get("old"))
        // Only the open link is still active, also after a reload from the file.
        assertEquals(listOf(open.token), Links(file).active().map { it.token })
        // At most 200 are kept: the newest, so the 201st link still opens.
        val newest = (1..200).map { links.create("n.txt", "n.txt", hours = null, maxDownloads = null) }.last()
        assertNotNull(links.get(newest.token))
        assertEquals(200, links.links.value.size)
    }
}
