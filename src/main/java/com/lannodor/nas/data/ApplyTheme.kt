package com.lannodor.nas.data

import n1.b_2
import n1.d

/** Stores the appearance override by its enum name. */
fun applyTheme(prefs: b_2, mode: ThemeMode) = prefs.d(Settings.Keys.THEME, mode.name)
