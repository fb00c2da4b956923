package com.lannodor.nas.vm

suspend fun ShelfViewModel.setAutoWifi() {
        // This only ever turns auto wifi on, and the flag is saved before wifi starts.
        shelf.settings.setAutoWifi(true); shelf.wifi.start()
    }
