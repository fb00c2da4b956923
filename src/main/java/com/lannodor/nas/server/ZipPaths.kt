package com.lannodor.nas.server

import java.io.OutputStream

/** Writes a zip of the given shared paths to [output]. */
fun zipPaths(server: ShelfServer, paths: List<String>, output: OutputStream) {
    // Every check on the requested paths is left to files.zipTo.
    server.files.zipTo(paths, output)
}
