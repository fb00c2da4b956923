package Y

import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

// Obfuscated Compose UI names (maps/types.tsv): Alignment constants, Modifier.

/** Alignment constants as the decompiled code names them: the Row and Column defaults. */
object b_2 {
    val o: Alignment.Vertical = Alignment.Top
    val r: Alignment.Horizontal = Alignment.Start
}

/** Modifier.Companion, the empty modifier. */
object n_2 {
    val a: Modifier = Modifier
}
