package A3

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Settings

/** Material-icons holder under the short name its callers use. */
object a_2 {
    fun v() = Icons.Outlined.Settings
}
