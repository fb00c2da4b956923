package support

import lazy.LazyMode
import lazy.LazyValue

// kotlin.LazyKt under the name the shrunk descriptors copy uses.
object Lazies {
    @JvmStatic fun createLazy(init: () -> Any?): LazyValue = object : LazyValue, Lazy<Any?> by lazy(init) {}

    @JvmStatic fun createLazy(mode: LazyMode, init: () -> Any?): LazyValue =
        object : LazyValue, Lazy<Any?> by lazy(LazyThreadSafetyMode.valueOf(mode.name), init) {}
}
