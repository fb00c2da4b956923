package com.lannodor.nas.server

import com.lannodor.nas.data.PendingUpload
import com.lannodor.nas.data.SavedBody
import io.ktor.http.content.MultiPartData
import io.ktor.http.content.PartData
import io.ktor.http.content.forEachPart
import io.ktor.server.request.receive
import io.ktor.server.request.setFormFieldLimit
import io.ktor.server.response.respond
import io.ktor.server.routing.RoutingCall
import java.io.File

internal suspend fun ShelfServer.uploadMultipart(call: RoutingCall) {
    // When the upload has to be approved first, the files are received into a
    // staging dir and the whole batch is staged instead of added.
    val stage = if (askFirst(call)) received.newStageDir() else null
    val dir = stage
        ?: files.resolve(q(call, "path"), forCreate = true).also { it.mkdirs() }
    val saved = mutableListOf<String>()
    val written = mutableListOf<String>() // paths relative to dir
    // Lift Ktor's form-field cap so a large upload sent as ONE multipart
    // request fits (16 GiB).
    call.setFormFieldLimit(17179869184L)
    call.receive<MultiPartData>().forEachPart { part ->
        if (part is PartData.FileItem) {
            val rawName = part.originalFileName ?: "upload.bin"
            // Keep only the leaf name — never let a part name climb out of the target dir.
            val normalisedName =
                rawName.takeIf { !UriEncoding.looksDoubleEncoded(it) }
                    ?: UriEncoding.normalizeFields(rawName)
            // Dropping everything up to the last '/' or '\' keeps dest inside dir, e.g.
            // "a/b\c.txt" becomes "c.txt".
            val leafName = rawName.substringAfterLast('/').substringAfterLast('\\')
            // If the raw name ends in a separator, the normalised name's leaf is used instead,
            // then "upload.bin".
            val safeName = leafName.ifBlank { normalisedName.substringAfterLast('/').substringAfterLast('\\') }
                .ifBlank { "upload.bin" }
            val dest = File(dir, safeName)
            if (dest.commitUploadPartTo(part)) {
                saved += safeName
                written += safeName
            } else {
                // Commit failed: clean up only this part's leftover file.
                UriEncoding.cleanUploadFailure(dest)
            }
        }
        // Every part is disposed, including non-file form fields that are otherwise skipped.
        part.dispose()
    }
    when {
        // In a staged upload nothing is added; stagedId is null when stage returns no upload.
        stage != null -> {
            val upload: PendingUpload? = received.stage(
                sourceOf(call), call.senderOf(), call.attributes.getOrNull(SessionKey)?.user, call.ip(), written
            )
            call.respond(SavedBody(written.size, staged = true, stagedId = upload?.id))
        }
        // Files are registered only if at least one part was committed; otherwise the response
        // reports a count of zero.
        saved.isNotEmpty() -> {
            val leafs = saved.map { files.entry(files.resolve(it, forCreate = true)) }
            received.add(sourceOf(call), call.senderOf(), leafs, call.attributes.getOrNull(SessionKey)?.user)
            call.respond(SavedBody(saved.size, saved, saved.firstOrNull()))
        }
        else -> call.respond(SavedBody(saved.size, saved, saved.firstOrNull()))
    }
}
