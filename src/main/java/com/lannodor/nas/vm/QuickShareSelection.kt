package com.lannodor.nas.vm

import com.lannodor.nas.server.ShelfService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext
import java.io.File
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Quick share: package whatever was selected into one public download link
 * (a single file shares that file on its own; several become a `Shared/<time>`
 * folder), then surface the link.
 */
suspend fun ShelfViewModel.quickShareSelection(paths: List<String>) {
    if (paths.isEmpty()) return
    val files = paths.map { shelf.files.resolve(it) }
    // Publish the summary before any copying so the sheet has something to show; folders add 0
    // bytes to the total.
    _quick.value = QuickShare(files.size, files.sumOf { if (it.isFile) it.length() else 0L }, files.map { it.name })
    runCatching {
        val target = if (files.size == 1) {
            files[0]
        } else {
            val stamp = SimpleDateFormat("yyyy-MM-dd HH.mm", Locale.US).format(Date())
            // The stamp has minute resolution, so uniqueName keeps a second share in the same
            // minute from landing in an earlier folder.
            val dir = shelf.files.uniqueName(File(shelf.files.resolve("Shared").apply { mkdirs() }, stamp))
            dir.mkdirs()
            files.forEach { source ->
                if (source.isFile) source.copyTo(shelf.files.uniqueName(File(dir, source.name)), overwrite = false)
                else source.copyRecursively(File(dir, source.name), overwrite = false)
            }
            dir
        }
        if (!shelf.server.running) {
            ShelfService.start(shelf)
            // Give the server up to 40 × 250 ms to come up.
            repeat(40) {
                // return@repeat only ends this pass; once running, the remaining passes skip the
                // delay.
                if (shelf.server.running) return@repeat
                kotlinx.coroutines.delay(250)
            }
        }
        val link = shelf.links.create(shelf.files.relative(target), target.name, 24.0, null)
        // Throwing here lands in onFailure, so this message becomes the sheet's error.
        val base = shelf.server.urls().firstOrNull() ?: error("No WiFi address yet \u2014 connect to WiFi or create the private network")
        // URLEncoder turns spaces into '+', which a URL path does not read as a space.
        val encodedName = URLEncoder.encode(target.name, "UTF-8").replace("+", "%20")
        "$base/s/${link.token}/$encodedName"
    }
        .onSuccess { url ->
            _quick.update { it?.copy(link = url) }
            withContext(Dispatchers.Main) { showQuickShareLink() }
        }
        .onFailure { error -> _quick.update { it?.copy(error = error.message ?: "Could not prepare the link") } }
}
