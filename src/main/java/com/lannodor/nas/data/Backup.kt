/*
 * Builds a pretty-printed JSON BackupFile from the current settings, user records and active share
 * links, stamped with version, time and device name. Restoring decodes such a file, checks its app
 * tag and format, then replaces each non-empty section in its store.
 */
package com.lannodor.nas.data

import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * Exports / restores the app's local configuration as a single JSON file.
 */
class Backup(private val settings: Settings, private val auth: AuthStore, private val links: Links, private val version: String) {
    /**
     * ignoreUnknownKeys lets files with extra fields still decode; encodeDefaults writes app and
     * format into exported files.
     */
    private val json = Json { prettyPrint = true; ignoreUnknownKeys = true; encodeDefaults = true }

    suspend fun export(): String = json.encodeToString(
        BackupFile(
            version = version,
            created = System.currentTimeMillis(),
            device = settings.current().deviceName,
            settings = settings.exportAll(),
            users = auth.users.value,
            links = links.active(),
        )
    )

    /** Restores the file across every store; returns the areas restored. */
    suspend fun `import`(text: String): List<String> {
        // Any decode failure, such as a missing required field, becomes an
        // IllegalArgumentException.
        val file = runCatching { json.decodeFromString<BackupFile>(text) }
            .getOrElse { throw IllegalArgumentException("Not a Shelf backup file") }
        require(file.app == "shelf" && file.format == 1) { "Unsupported backup format" }
        val restored = mutableListOf<String>()
        // Empty sections are skipped and leave their store untouched, so a file with 3 users and
        // nothing else returns ["users (3)"].
        if (file.settings.isNotEmpty()) { settings.importAll(file.settings); restored += "settings (${file.settings.size})" }
        if (file.users.isNotEmpty()) { auth.replaceUsers(file.users); restored += "users (${file.users.size})" }
        if (file.links.isNotEmpty()) { links.replace(file.links); restored += "share links (${file.links.size})" }
        ShelfLog.i("backup", "Restored ${restored.joinToString()} from ${file.device} (${file.version})")
        return restored
    }
}
