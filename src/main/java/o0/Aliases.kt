package o0

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Link

/** Obfuscated material-icons holder. */
object c_2 {
    fun y() = Icons.Outlined.Link
}
