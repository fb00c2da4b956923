package com.lannodor.nas.data

import n1.b_2
import n1.d

/** Whether hidden items are shown. */
fun applyShowHidden(prefs: b_2, on: Boolean) = prefs.d(Settings.Keys.HIDDEN, on)
