package f0

import androidx.compose.ui.graphics.Color

/** Color constants under their short names: icons over the dark preview are white. */
object u_2 {
    val c = Color.White
    val g = Color.Unspecified
}
