package com.lannodor.nas.vm

import com.lannodor.nas.data.AccessMode

/**
 * Only forwards the mode to settings; unlike setAutoWifi, it starts nothing.
 */
suspend fun ShelfViewModel.setAccess(mode: AccessMode) {
        shelf.settings.setAccess(mode)
    }
