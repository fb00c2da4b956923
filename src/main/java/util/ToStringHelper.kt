package util

// String helpers the shrunk config copy names (the compiler's string-concatenation helpers).
object ToStringHelper {
    @JvmStatic fun concat(first: String, second: String): String = first + second

    @JvmStatic fun newBuilder(vararg parts: String): StringBuilder = StringBuilder().apply { parts.forEach { append(it) } }
}
