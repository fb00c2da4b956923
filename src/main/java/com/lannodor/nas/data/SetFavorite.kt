package com.lannodor.nas.data

import androidx.datastore.preferences.core.MutablePreferences

/** Favourites are kept as one string, separated by '\u0001'. */
internal fun MutablePreferences.setFavorite(on: Boolean, path: String) {
    // Blank entries are dropped, so an empty store yields an empty list.
    val list = (get(Settings.Keys.FAVS) ?: "").split('\u0001').filterNot { it.isBlank() }.toMutableList()
    // Adding a path already present keeps a single copy.
    if (on) { if (path !in list) list += path } else list -= path
    set(Settings.Keys.FAVS, list.joinToString("\u0001"))
}
