package collections.linked

// Declarations the shrunk linked-map copy names and lacks (androidx.arch.core's SafeIterableMap).
class LinkNode(@JvmField val key: Any, @JvmField val value: Any?) {
    @JvmField var next: LinkNode? = null
    @JvmField var previous: LinkNode? = null
}

abstract class NodeListener {
    abstract fun onRemoved(node: LinkNode)
}
