/*
 * Three visibility levels, each with a lowercase string key.
 */
package com.lannodor.nas.data

enum class Visibility {
    EVERYONE,
    TRUSTED,
    HIDDEN;

    /**
     * Built from the constant name, so TRUSTED gives trusted.
     */
    val key: String get() = name.lowercase()
}
