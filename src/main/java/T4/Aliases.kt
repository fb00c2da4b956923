package T4

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Delete

/** Obfuscated material-icons holder. */
object f_2 {
    fun v() = Icons.Outlined.Delete
}
