package V4

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.Sort
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material.icons.outlined.QrCode

/** Material-icons holder under the short name its callers use. */
object a_2 {
    fun H() = Icons.Outlined.Info
    fun O() = Icons.Outlined.QrCode
    fun R() = Icons.AutoMirrored.Outlined.Sort
}
