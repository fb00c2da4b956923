package A3

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Settings

/** Obfuscated material-icons holder. */
object a_2 {
    fun v() = Icons.Outlined.Settings
}
