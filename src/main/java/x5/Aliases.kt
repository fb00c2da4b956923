package x5

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ContentCopy
import androidx.compose.material.icons.outlined.Folder
import androidx.compose.material.icons.outlined.FolderOpen

// Material-icons holders under the short names their callers use.

object d_2 {
    fun x() = Icons.Outlined.ContentCopy
    fun y() = Icons.Outlined.Folder
}

object l_2 {
    fun z() = Icons.Outlined.FolderOpen
}
