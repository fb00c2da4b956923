package com.lannodor.nas.vm

/**
 * One peer reads "1 device"; zero or several take the plural.
 */
internal fun ShelfViewModel.sendPathsToast(peerIds: List<String>) =
        toast("Sending to ${peerIds.size} device${if (peerIds.size == 1) "" else "s"}")
