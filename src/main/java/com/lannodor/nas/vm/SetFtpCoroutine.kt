package com.lannodor.nas.vm

suspend fun ShelfViewModel.setFtp() {
        // When serverOn is false, the toast notes that FTP will start with sharing.
        shelf.settings.setFtp(true); toast("FTP server on${if (!serverOn.value) " — starts with sharing" else ""}")
    }
