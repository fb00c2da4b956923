/*
 * Enumerates the three theme choices: follow the system, light or dark.
 */
package com.lannodor.nas.data

enum class ThemeMode {
    SYSTEM,
    LIGHT,
    DARK,
}
