package com.lannodor.nas.data

/** Auto-accept policy. */
enum class AutoAccept { ASK, TRUSTED, ALWAYS }
