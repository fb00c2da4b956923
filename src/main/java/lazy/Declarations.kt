package lazy

// kotlin.Lazy and LazyThreadSafetyMode under the names the shrunk descriptors copy uses.
interface LazyValue : Lazy<Any?>

enum class LazyMode { SYNCHRONIZED, PUBLICATION, NONE }
