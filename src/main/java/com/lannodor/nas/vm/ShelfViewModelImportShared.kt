package com.lannodor.nas.vm

import android.content.Intent
import android.net.Uri
import com.lannodor.nas.data.FileRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

/**
 * Receive something shared from another app (the OS share sheet). Files are saved into the Shelf
 * and appear in "received"; links/text are handed to the downloads manager / clipboard respectively.
 */
internal suspend fun importShared(model: ShelfViewModel, intent: Intent) {
    val uris = when (intent.action) {
        Intent.ACTION_SEND -> listOfNotNull(intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))
        Intent.ACTION_SEND_MULTIPLE -> intent.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM) ?: emptyList()
        else -> emptyList()
    }
    val text = intent.getStringExtra(Intent.EXTRA_TEXT)
    when {
        // Taken when streams exist or when there is no text at all, so text sent alongside files
        // is ignored and an empty share reports zero imported files.
        uris.isNotEmpty() || text == null -> {
            val shelf = model.shelf
            val inbox = shelf.files.resolve("Inbox").apply { mkdirs() }
            var imported = 0
            val saved = mutableListOf<File>()
            uris.forEach { uri ->
                runCatching {
                    // A missing display name falls back to a name based on the current time in
                    // milliseconds.
                    val name = model.displayName(uri) ?: "shared-${System.currentTimeMillis()}"
                    val target = shelf.files.uniqueName(File(inbox, FileRepository.safeName(name)))
                    shelf.contentResolver.openInputStream(uri)?.use { input -> target.outputStream().use { output -> input.copyTo(output) } }
                    saved += target; imported++
                }
            }
            // All saved files go into one "received" entry, and only when at least one was saved.
            if (saved.isNotEmpty()) shelf.received.add("share", "Share sheet", saved.map { shelf.files.entry(it) })
            withContext(Dispatchers.Main) { model.showImportedFiles(imported) }
        }
        // This prefix also matches "https".
        text != null && text.startsWith("http") -> {
            runCatching { model.shelf.downloads.add(text) }
            withContext(Dispatchers.Main) { model.showHttpImport() }
        }
        text != null -> {
            model.shelf.devices.setClip(text)
            withContext(Dispatchers.Main) { model.showClipImport() }
        }
    }
}
