package com.lannodor.nas.vm

suspend fun ShelfViewModel.setConnections(n: Int) {
        // n is passed unchecked, so zero or negative values reach settings as given.
        shelf.settings.setConnections(n)
    }
