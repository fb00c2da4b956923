package W4

// Obfuscated kotlin.text helpers (StringsKt), forwarded to the real functions under the names used.

object p_2 {
    fun a1(s: String, delimiter: Char, missing: String) = s.substringAfterLast(delimiter, missing)
    fun K0(s: String, prefix: String) = s.removePrefix(prefix)
    fun B0(s: CharSequence) = s.isBlank()
}
