package com.lannodor.nas.data

import n1.b_2
import n1.d

/** Whether web locations are enabled. */
fun applyWebLocations(prefs: b_2, on: Boolean) = prefs.d(Settings.Keys.WEB_LOC, on)
