package com.lannodor.nas.data

/**
 * How the phone lets people onto the server.
 */
enum class AccessMode { OPEN, PIN, ACCOUNTS;
    /** The lowercase form of the constant's name. */
    val key: String get() = name.lowercase()
}
