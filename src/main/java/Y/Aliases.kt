package Y

import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

// Compose UI values under the short names their callers use: Alignment constants, the empty Modifier.

/** Alignment constants under the names their callers use: the Row and Column defaults. */
object b_2 {
    val o: Alignment.Vertical = Alignment.Top
    val r: Alignment.Horizontal = Alignment.Start
}

/** Modifier.Companion, the empty modifier. */
object n_2 {
    val a: Modifier = Modifier
}
