package F3

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Add
import androidx.compose.material.icons.outlined.ExpandMore
import androidx.compose.material.icons.outlined.Share

/** Material-icons holder under the short name its callers use. */
object G {
    fun H() = Icons.Outlined.Add
    fun I() = Icons.Outlined.ExpandMore
    fun O() = Icons.Outlined.Share
}
