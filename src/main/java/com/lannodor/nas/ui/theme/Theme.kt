package com.lannodor.nas.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import com.lannodor.nas.data.ThemeMode

/** Material 3 light or dark: fixed by [mode], or following the system for [ThemeMode.SYSTEM]. */
@Composable
fun ShelfTheme(mode: ThemeMode, content: @Composable () -> Unit) {
    val dark = when (mode) {
        ThemeMode.LIGHT -> false
        ThemeMode.DARK -> true
        ThemeMode.SYSTEM -> isSystemInDarkTheme()
    }
    MaterialTheme(colorScheme = if (dark) darkColorScheme() else lightColorScheme(), content = content)
}

// ShelfTheme's restart under the name its compiled lambda class calls; [changed] is the flag word
// it restarts with and picks nothing.
@Composable
fun invokeShelfTheme(mode: ThemeMode, content: @Composable () -> Unit, changed: Int): Any {
    ShelfTheme(mode, content)
    return Unit
}
