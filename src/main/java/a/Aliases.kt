package a

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.OpenInNew
import androidx.compose.material.icons.outlined.Check
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material.icons.outlined.Edit
import androidx.compose.material.icons.outlined.Refresh

// Material-icons holders under the short names their callers use: each getter returns the icon its callers describe.

object a_2 {
    fun C() = Icons.Outlined.Check
}

object b_2 {
    fun A() = Icons.Outlined.Refresh
    fun u() = Icons.Outlined.Close
    fun v() = Icons.Outlined.Edit
    fun y() = Icons.AutoMirrored.Outlined.OpenInNew
}
