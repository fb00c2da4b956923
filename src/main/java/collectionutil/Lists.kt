package collectionutil

// Declaration the shrunk descriptors copy names and lacks.
object Lists {
    @JvmStatic fun listOf(item: Any?): List<Any?> = java.util.Collections.singletonList(item)
}
