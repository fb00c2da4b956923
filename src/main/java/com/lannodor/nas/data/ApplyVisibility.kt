package com.lannodor.nas.data

import n1.b_2
import n1.d

/**
 * Discovery visibility. Stores the visibility by name; announcing is on for
 * every visibility except [Visibility.HIDDEN].
 */
fun applyVisibility(prefs: b_2, v: Visibility) {
    prefs.d(Settings.Keys.VIS, v.name)
    // Written with VIS so announcing matches the stored visibility.
    prefs.d(Settings.Keys.ANNOUNCE, v != Visibility.HIDDEN)
}
