/*
 * Completes an upload named by the id in the request body. When askFirst holds for the call, the
 * file is finished into a fresh stage directory and recorded as pending; otherwise it is finished
 * normally and added to the received list. Either way the finished entry is sent back.
 */
package com.lannodor.nas.server

import com.lannodor.nas.data.FileEntry
import com.lannodor.nas.data.SessionRecord
import com.lannodor.nas.data.UploadSessions
import io.ktor.server.request.receive
import io.ktor.server.response.respond
import io.ktor.server.routing.RoutingContext

/** Finish an upload and either stage it or add it to the received list. */
internal suspend fun ShelfServer.finishUpload(call: RoutingContext) {
    val id = call.call.receive<UploadSessions.FinishBody>().id
    if (askFirst(call.call)) {
        val (staged, entry) = uploads.finishTo(id, received.newStageDir())
        val pending = received.stage(
            sourceOf(call.call), senderOf(call.call), call.call.attributes.getOrNull(SessionKey)?.user,
            ip(call.call), listOf(staged),
        )
        // pendingId stays null when staging returns no pending record.
        call.call.respond(entry.copy(pending = true, pendingId = pending?.id))
    } else {
        val entry = uploads.finish(id)
        // Only the file fields of entry are copied into a FileEntry, and the session user comes
        // last here, unlike stage's argument order.
        received.add(
            sourceOf(call.call), senderOf(call.call),
            listOf(FileEntry(entry.name, entry.path, entry.dir, entry.size, entry.mtime, entry.mime)),
            call.call.attributes.getOrNull(SessionKey)?.user,
        )
        call.call.respond(entry)
    }
}
