package com.lannodor.nas.data

import androidx.datastore.preferences.core.MutablePreferences
import java.util.Locale

/** Set the mDNS name; lowercased and stripped to [a-z0-9-], falling back to "shelf" when blank. */
internal fun MutablePreferences.setMdnsName(n: String) {
    // Lowercase first so capitals survive the filter: "My NAS!" becomes "mynas".
    val display = n.lowercase(Locale.ROOT).replace(Regex("[^a-z0-9-]"), "")
    this[Settings.Keys.MDNS_NAME] = display.ifBlank { "shelf" }
}
