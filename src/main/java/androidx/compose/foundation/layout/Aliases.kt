package androidx.compose.foundation.layout

import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** The size modifiers of foundation-layout (SizeKt) under their obfuscated names. */
object c_2 {
    val a: Modifier = Modifier.fillMaxWidth()
    fun l(m: Modifier, size: Dp): Modifier = m.size(size)
    fun l(m: Modifier, size: Float): Modifier = m.size(size.dp)
    fun p(width: Float): Modifier = Modifier.width(width.dp)
}
