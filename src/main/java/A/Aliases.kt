package A

// A helper that concatenates three strings, under the short name its callers use.
object a0_2 {
    fun k(a: String, b: String, c: String) = a + b + c
}
