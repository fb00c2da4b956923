package com.lannodor.nas.vm

import com.lannodor.nas.data.NearbyTransfers

/**
 * One source reads "1 file"; zero or several take the plural.
 */
internal fun ShelfViewModel.sendUrisToast(sources: List<NearbyTransfers.Source>) =
        toast("Sending ${sources.size} file${if (sources.size == 1) "" else "s"}")
