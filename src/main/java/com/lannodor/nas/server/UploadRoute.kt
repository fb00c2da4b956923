package com.lannodor.nas.server

import com.lannodor.nas.data.PendingUpload
import com.lannodor.nas.data.SavedBody
import io.ktor.http.content.MultiPartData
import io.ktor.http.content.PartData
import io.ktor.http.content.forEachPart
import io.ktor.server.request.receive
import io.ktor.server.request.formFieldLimit
import io.ktor.server.response.respond
import io.ktor.server.routing.RoutingCall
import java.io.File

internal suspend fun ShelfServer.uploadMultipart(call: RoutingCall) {
    // When the upload has to be approved first, the files are received into a
    // staging dir and the whole batch is staged instead of added.
    val stage = if (askFirst(call)) received.newStageDir() else null
    val dir = stage
        ?: files.resolve(q(call, "path"), true).also { it.mkdirs() }
    val saved = ArrayList<String>() // virtual paths of the files saved in place
    val written = ArrayList<File>() // files received into the staging dir
    // Lift Ktor's form-field cap so a large upload sent as ONE multipart
    // request fits (16 GiB).
    call.formFieldLimit = 17179869184L
    call.receive<MultiPartData>().forEachPart { part -> saveUploadPart(part, dir, stage, written, saved) }
    when {
        // In a staged upload nothing is added; pendingId is null when stage returns no upload.
        stage != null -> {
            val upload: PendingUpload? = received.stage(
                sourceOf(call), senderOf(call), call.attributes.getOrNull(SessionKey)?.user, call.ip(), written
            )
            call.respond(SavedBody(written.size, pending = true, pendingId = upload?.id))
        }
        // Files are registered only if at least one part was committed; otherwise the response
        // reports a count of zero.
        saved.isNotEmpty() -> {
            val entries = saved.map { files.entry(files.resolve(it, true)) }
            received.add(sourceOf(call), senderOf(call), entries, call.attributes.getOrNull(SessionKey)?.user)
            call.respond(SavedBody(saved.size, saved, saved.firstOrNull()))
        }
        else -> call.respond(SavedBody(saved.size, saved, saved.firstOrNull()))
    }
}
