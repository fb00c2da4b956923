package com.lannodor.nas.server

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler

/** Reports an uncaught failure while starting the server on [port] back to the server. */
class ShelfServerStartExceptionHandler(
    key: CoroutineExceptionHandler.Key, private val server: ShelfServer, private val port: Int,
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    /**
     * This runs only for start exceptions that no coroutine caught. The port tells the server
     * which start attempt failed.
     */
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        server.noteStartFailure(port, exception)
    }
}
