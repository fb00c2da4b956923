package I3

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.outlined.Folder

/** Material-icons holder under the short name its callers use. */
object s1_2 {
    fun J() = Icons.Outlined.Delete
    fun O() = Icons.Outlined.Folder
}
