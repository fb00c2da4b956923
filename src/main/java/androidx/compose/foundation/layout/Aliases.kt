package androidx.compose.foundation.layout

import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** The size modifiers of foundation-layout (SizeKt) under their short names. */
object c_2 {
    val a: Modifier = Modifier.fillMaxWidth()
    fun l(m: Modifier, size: Dp): Modifier = m.size(size)
    fun l(m: Modifier, size: Float): Modifier = m.size(size.dp)
    fun p(width: Float): Modifier = Modifier.width(width.dp)
}

/** The padding modifiers of foundation-layout (PaddingKt) under their short names. */
object a_2 {
    /** padding(horizontal, vertical) with its defaults: bit 1 of [mask] keeps horizontal at 0, bit 2 vertical. */
    fun l(m: Modifier, horizontal: Float, vertical: Float, mask: Int): Modifier =
        m.padding(
            horizontal = if (mask and 1 != 0) 0.dp else horizontal.dp,
            vertical = if (mask and 2 != 0) 0.dp else vertical.dp,
        )
}
