package t2

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.MoreVert

/** Material-icons holder under the short name its callers use. */
object a_2 {
    fun p() = Icons.Outlined.MoreVert
}
