package names

// Declarations the shrunk descriptors copy names and lacks (kotlin-reflect's Name and FqName).
class Name private constructor(private val text: String) {
    fun asString(): String = text

    companion object {
        @JvmStatic fun of(text: String): Name = Name(text)
    }
}

class QualifiedName(private val text: String) {
    fun child(name: Name): QualifiedName = QualifiedName(if (text.isEmpty()) name.asString() else "$text.${name.asString()}")

    fun shortName(): Name = Name.of(text.substringAfterLast('.'))
}
