package U

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambda

// The runtime's composableLambda(composer, key, tracked = true, block) under its short name.
object g_2 {
    fun b(key: Int, block: Any, composer: Composer) = composableLambda(composer, key, true, block)
}
