package com.lannodor.nas.vm

/**
 * Falls back to a fixed text when the error has no message.
 */
internal fun ShelfViewModel.sendPathsError(e: Throwable) {
        toast(e.message ?: "Could not send")
    }
