package T4

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Delete

/** Material-icons holder under the short name its callers use. */
object f_2 {
    fun v() = Icons.Outlined.Delete
}
