package U1

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material.icons.outlined.Bluetooth

/** Material-icons holder under the short name its callers use. */
object a_2 {
    fun s() = Icons.AutoMirrored.Outlined.ArrowBack
    fun t() = Icons.Outlined.Bluetooth
}
