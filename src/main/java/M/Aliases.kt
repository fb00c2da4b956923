package M

// Compose runtime types under the short names their callers use.

typealias m_2 = androidx.compose.runtime.Composer
typealias e0_2<T> = androidx.compose.runtime.MutableState<T>
typealias a1_2<T> = androidx.compose.runtime.State<T>
typealias c0_2 = androidx.compose.runtime.MutableIntState
typealias q_2 = androidx.compose.runtime.Composer

/** Composer.Empty, what rememberedValue() returns for a slot never written. */
object l_2 {
    @JvmField val a: Any = androidx.compose.runtime.Composer.Empty
}
