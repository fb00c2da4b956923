/*
 * Keeps share links in a StateFlow that is loaded once from the JSON file when the object is
 * built. Each change replaces the list in the flow and then rewrites the whole file. A missing or
 * unreadable file gives an empty list, and write errors are dropped by runCatching.
 */
package com.lannodor.nas.data

import java.io.File
import java.security.SecureRandom
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

/**
 * Liens de partage : jetons aléatoires persistés en JSON dans [file].
 */
class Links(private val file: File) {

    private val json = Json { ignoreUnknownKeys = true; encodeDefaults = true }
    private val rnd = SecureRandom()
    /**
     * load() runs here and uses json and file, so json must be declared above this line.
     */
    private val _links = MutableStateFlow(load())
    val links: StateFlow<List<ShareLink>> = _links

    private fun load(): List<ShareLink> = runCatching {
        if (file.exists()) json.decodeFromString(ListSerializer(ShareLink.serializer()), file.readText()) else emptyList()
    }.getOrDefault(emptyList())

    private fun persist() = runCatching {
        file.parentFile?.mkdirs()
        file.writeText(json.encodeToString(ListSerializer(ShareLink.serializer()), _links.value))
    }

    /** Liens encore valides, plus récents d'abord. */
    fun active(): List<ShareLink> {
        val now = System.currentTimeMillis()
        return _links.value
            .filter {
                // A link is left out once the current time reaches expires, or once downloads
                // reaches maxDownloads.
                !((it.expires != null && it.expires <= now) ||
                    (it.maxDownloads != null && it.downloads >= it.maxDownloads))
            }
            .sortedByDescending { it.created }
    }

    fun create(path: String, name: String, hours: Double?, maxDownloads: Int?): ShareLink {
        val b = ByteArray(9).also(rnd::nextBytes)
        val token = b.joinToString("") { "%02x".format(it) }  // 18 caractères hexadécimaux
        val now = System.currentTimeMillis()
        // For example, hours = 1.5 adds 5,400,000 ms. Zero, negative or null hours give a link
        // that never expires.
        val expires = hours?.takeIf { it > 0 }?.let { System.currentTimeMillis() + (it * 3_600_000).toLong() }
        val link = ShareLink(token, path, name, now, expires, maxDownloads?.takeIf { it > 0 })
        // takeLast drops the earliest links in list order.
        _links.update { (it + link).takeLast(200) }  // au plus 200 liens conservés
        persist()
        return link
    }

    fun get(token: String): ShareLink? {
        val l = _links.value.firstOrNull { it.token == token } ?: return null
        if (l.expires != null && System.currentTimeMillis() > l.expires) return null
        if (l.maxDownloads != null && l.downloads >= l.maxDownloads) return null
        return l
    }

    fun hit(token: String) {
        // Validity is not checked here. An unknown token leaves the list unchanged, but the file
        // is still rewritten.
        _links.update { list -> list.map { if (it.token == token) it.copy(downloads = it.downloads + 1) else it } }
        persist()
    }

    fun remove(token: String) {
        _links.update { it.filterNot { l -> l.token == token } }
        persist()
    }

    /** Remplace tous les liens (au plus 200 conservés). */
    fun replace(list: List<ShareLink>) {
        // Unlike create, this keeps the first 200 entries.
        _links.value = list.take(200)
        persist()
    }
}
