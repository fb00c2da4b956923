package com.lannodor.nas.server

import com.lannodor.nas.data.ErrorBody
import com.lannodor.nas.data.LsPrepare

import io.ktor.http.HttpStatusCode
import io.ktor.server.request.receive
import io.ktor.server.response.respond
import io.ktor.server.response.respondText
import io.ktor.server.routing.RoutingContext

import java.io.InputStream

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Nearby transfers, receiver side: discovery visibility, an optional LAN PIN and per-transfer tokens.

internal suspend fun ShelfServer.handlePrepare(context: RoutingContext) {
    val req = context.call.receive<LsPrepare>()
    val ip = ip(context.call)
    val settings = current
    if (!discovery.onRegister(req.info, ip)) {
        context.call.respond(HttpStatusCode.Forbidden, ErrorBody("Not visible"))
        return
    }
    // PIN gate for every sender: the fingerprint in the request is only a claim, so a trusted one
    // cannot stand in for the PIN.
    val needPin = !settings?.nearbyPin.isNullOrEmpty()
    if (settings != null && needPin && q(context.call, "pin") != settings.nearbyPin) {
        context.call.respond(HttpStatusCode.Unauthorized, ErrorBody("PIN required"))
        return
    }
    if (req.files.isEmpty()) {
        context.call.respond(HttpStatusCode.NoContent)
        return
    }
    val response = nearby.offer(req.info, req.files, ip)
    if (response != null) context.call.respond(response)
    else context.call.respond(HttpStatusCode.Forbidden, ErrorBody("Declined"))
}

internal suspend fun ShelfServer.handleUpload(context: RoutingContext) {
    val sessionId = q(context.call, "sessionId")
    val fileId = q(context.call, "fileId")
    val token = q(context.call, "token")
    withContext(Dispatchers.IO) {
        context.call.receive<InputStream>().use { input ->
            nearby.receive(sessionId, fileId, token, input)
        }
    }
    context.call.respondText("")
}

internal suspend fun ShelfServer.handleCancel(context: RoutingContext) {
    nearby.cancel(q(context.call, "sessionId"))
    context.call.respondText("")
}
