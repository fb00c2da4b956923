package x5

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ContentCopy
import androidx.compose.material.icons.outlined.Folder
import androidx.compose.material.icons.outlined.FolderOpen

// Obfuscated material-icons holders.

object d_2 {
    fun x() = Icons.Outlined.ContentCopy
    fun y() = Icons.Outlined.Folder
}

object l_2 {
    fun z() = Icons.Outlined.FolderOpen
}
