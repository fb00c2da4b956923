package A

// An R8 outline that concatenates three strings, under its obfuscated name.
object a0_2 {
    fun k(a: String, b: String, c: String) = a + b + c
}
