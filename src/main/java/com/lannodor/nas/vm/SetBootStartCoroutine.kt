package com.lannodor.nas.vm

suspend fun ShelfViewModel.setBootStart() {
        // This only ever enables boot start; nothing here can disable it.
        shelf.settings.setBootStart(true)
    }
