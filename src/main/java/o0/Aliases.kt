package o0

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Link

/** Material-icons holder under the short name its callers use. */
object c_2 {
    fun y() = Icons.Outlined.Link
}
