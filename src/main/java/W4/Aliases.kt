package W4

// kotlin.text helpers (StringsKt), forwarded to the real functions under the short names their callers use.

object p_2 {
    fun a1(s: String, delimiter: Char, missing: String) = s.substringAfterLast(delimiter, missing)
    fun K0(s: String, prefix: String) = s.removePrefix(prefix)
    fun B0(s: CharSequence) = s.isBlank()
    fun d1(s: String, delimiter: Char, missing: String) = s.substringBefore(delimiter, missing)
    fun g1(s: String, delimiter: Char, missing: String) = s.substringBeforeLast(delimiter, missing)
    fun Y0(s: String, delimiter: Char, missing: String) = s.substringAfter(delimiter, missing)
}

object w_2 {
    // The callers hand over a String? var; the stdlib function throws on null just as well.
    fun f0(s: String?, prefix: String, ignoreCase: Boolean) = s!!.startsWith(prefix, ignoreCase)
}
