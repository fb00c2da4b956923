package com.lannodor.nas.vm

import android.net.Uri
import com.lannodor.nas.data.FileRepository
import com.lannodor.nas.server.ShelfService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext
import java.io.File
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal suspend fun quickShare(model: ShelfViewModel, uris: List<Uri>) {
    val names = uris.map { model.displayName(it) ?: "file" }
    // Negative sizes are clamped to 0 so they cannot reduce the total, e.g. 500 + (-1) gives 500.
    val size = uris.fold(0L) { acc, uri -> acc + model.sizeOf(uri).coerceAtLeast(0) }
    // State is published before copying so the UI has names and size while the link is prepared.
    model._quick.value = QuickShare(uris.size, size, names)
    // Any exception here becomes the error message below, including the !! on a null stream.
    val link = runCatching { prepareLink(model, uris, names) }
    val url = link.getOrNull()
    if (url != null) {
        model._quick.update { it?.copy(link = url) }
        withContext(Dispatchers.Main) { model.refresh() }
    }
    else model._quick.update { it?.copy(error = link.exceptionOrNull()?.message ?: "Could not prepare the link") }
}

private suspend fun prepareLink(model: ShelfViewModel, uris: List<Uri>, names: List<String>): String {
    // Locale.US keeps the folder stamp in ASCII digits whatever the device locale.
    val stamp = SimpleDateFormat("yyyy-MM-dd HH.mm", Locale.US).format(Date())
    val shared = model.shelf.files.resolve("Shared").apply { mkdirs() }
    // One file is shared directly. Several are copied into a time-stamped folder so one link
    // covers them all.
    val target: File = if (uris.size == 1) {
        val file = model.shelf.files.uniqueName(File(shared, FileRepository.safeName(names[0])))
        // 262_144 is a 256 KiB copy buffer.
        model.shelf.contentResolver.openInputStream(uris[0])!!.use { input -> file.outputStream().use { output -> input.copyTo(output, 262_144) } }
        file
    } else {
        val folder = model.shelf.files.uniqueName(File(shared, stamp)).apply { mkdirs() }
        uris.forEachIndexed { index, uri ->
            val file = model.shelf.files.uniqueName(File(folder, FileRepository.safeName(names[index])))
            model.shelf.contentResolver.openInputStream(uri)!!.use { input -> file.outputStream().use { output -> input.copyTo(output, 262_144) } }
        }
        folder
    }
    if (!model.shelf.server.running) {
        ShelfService.start(model.shelf)
        // Waits at most 40 × 250 ms = 10 s, then continues even if the server is still not
        // running.
        for (waitIndex in 0 until 40) {
            if (model.shelf.server.running) break
            delay(250)
        }
    }
    val record = model.shelf.links.create(model.shelf.files.relative(target), target.name, 24.0, null)
    val base = model.shelf.server.urls().firstOrNull() ?: error("No WiFi address yet — connect to WiFi or create the private network")
    // URLEncoder produces form encoding, turning spaces into '+'. Replacing them gives path
    // encoding, so "a b.pdf" becomes "a%20b.pdf".
    return "$base/s/${record.token}/${URLEncoder.encode(target.name, "UTF-8").replace("+", "%20")}"
}
