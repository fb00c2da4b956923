package J

// material3 types and values under the short names their callers use.

typealias Y_2 = androidx.compose.material3.ColorScheme
typealias n3_2 = androidx.compose.material3.SnackbarHostState
typealias N3_2 = androidx.compose.material3.Typography

// The material3 typography local is internal; its value is what MaterialTheme.typography reads.
object O3_2 {
    object a {
        val current: N3_2 @androidx.compose.runtime.Composable @androidx.compose.runtime.ReadOnlyComposable get() = androidx.compose.material3.MaterialTheme.typography
    }
}

// Typography fields in declaration order: g = titleLarge, l = bodySmall.
val N3_2.g: androidx.compose.ui.text.TextStyle get() = titleLarge
val N3_2.l: androidx.compose.ui.text.TextStyle get() = bodySmall

// ColorScheme fields in declaration order: a = primary, c = primaryContainer.
val Y_2.a: androidx.compose.ui.graphics.Color get() = primary
val Y_2.c: androidx.compose.ui.graphics.Color get() = primaryContainer
