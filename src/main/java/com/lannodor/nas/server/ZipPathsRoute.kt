/*
 * Decodes the paths query parameter as a JSON string array, passes every path through gate, then
 * zips them.
 */
package com.lannodor.nas.server

import io.ktor.server.routing.RoutingContext

import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json

internal suspend fun ShelfServer.zipPathsRoute(context: RoutingContext) {
    // Malformed JSON makes decodeFromString throw before any path is gated.
    val paths: List<String> = Json.decodeFromString(
        ListSerializer(String.serializer()),
        q(context.call, "paths"),
    )
    gate(*paths.toTypedArray())
    val fileName = "shelf-" + (System.currentTimeMillis() / 1000)
    zip(context.call, paths, fileName)
}
