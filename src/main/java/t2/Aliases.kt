package t2

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.MoreVert

/** Obfuscated material-icons holder. */
object a_2 {
    fun p() = Icons.Outlined.MoreVert
}
