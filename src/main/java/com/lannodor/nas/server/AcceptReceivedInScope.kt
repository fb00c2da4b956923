/*
 * Passes an id to the server's received store to accept it.
 */
package com.lannodor.nas.server

fun acceptReceivedInScope(s: ShelfServer, id: String) = s.received.accept(id)
