package com.lannodor.nas.vm

import android.net.Uri
import com.lannodor.nas.data.NearbyTransfers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Sends content URIs to nearby peers, passing each one's name, length, MIME type and stream opener. */
suspend fun ShelfViewModel.sendUris(uris: List<Uri>, peerIds: List<String>) {
        val sources = ArrayList<NearbyTransfers.Source>()
        uris.forEach { uri ->
            val size = sizeOf(uri)
            // A negative size drops the URI, so it is neither sent nor counted in the toast.
            if (size < 0L) return@forEach
            // The opener runs only when the stream is read, and `!!` throws then if the resolver
            // returns null.
            sources.add(
                NearbyTransfers.Source(
                    displayName(uri) ?: "file",
                    size,
                    shelf.contentResolver.getType(uri) ?: "application/octet-stream",
                    { shelf.contentResolver.openInputStream(uri)!! },
                ),
            )
        }
        // The toast count is the surviving sources, not the URIs passed in.
        runCatching { shelf.nearby.send(peerIds, sources) }
            .onSuccess { withContext(Dispatchers.Main) { sendUrisToast(sources) } }
            .onFailure { e -> withContext(Dispatchers.Main) { sendUrisError(e) } }
    }
