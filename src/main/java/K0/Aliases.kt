package K0

import androidx.compose.ui.text.font.FontWeight

/** FontWeight constants under their short names. */
object k_2 {
    val j = FontWeight.SemiBold
}
