/*
 * Writes one multipart file part to a unique path under dest, then either collects it for staging
 * or records its relative path and starts a media scan.
 */
package com.lannodor.nas.server

import com.lannodor.nas.data.FileRepository
import com.lannodor.nas.data.MediaScan
import io.ktor.http.content.PartData
import io.ktor.http.content.streamProvider
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Save one multipart file part under dest; non-file parts are only disposed. */
internal suspend fun ShelfServer.saveUploadPart(
    part: PartData,
    dest: File,
    stage: File?,
    stagedFiles: ArrayList<File>,
    saved: ArrayList<String>,
) {
    if (part !is PartData.FileItem) {
        part.dispose()
        return
    }
    val rawName = part.originalFileName ?: "upload"
    // Backslashes become slashes before splitting, so a\b/c.txt gives segments a, b and c.txt,
    // each passed through safeName and rejoined.
    val rel = rawName.replace("\\", "/").split('/').joinToString("/") { FileRepository.safeName(it) }
    val target = files.uniqueName(File(dest, rel))
    target.parentFile?.mkdirs()
    withContext(Dispatchers.IO) {
        part.streamProvider().use { input ->
            target.outputStream().use { output -> input.copyTo(output, bufferSize = 256 * 1024) }
        }
    }
    // stage only decides how the written file is tracked; it is saved under dest either way.
    if (stage != null) {
        stagedFiles.add(target)
    } else {
        saved += files.relative(target)
        MediaScan.scan(target)
    }
    part.dispose()
}
