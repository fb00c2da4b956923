/*
 * Four access levels ranked 1 to 4, each also keyed by its lowercase name.
 */
package com.lannodor.nas.data

enum class Role(val rank: Int) {
    READONLY(1), UPLOAD(2), FULL(3), ADMIN(4);

    val key: String get() = name.lowercase()

    companion object {
        // Matching ignores case, so "Admin" gives ADMIN; null or unknown strings yield READONLY.
        fun of(s: String?): Role = entries.firstOrNull { it.key == s?.lowercase() } ?: READONLY
    }
}
