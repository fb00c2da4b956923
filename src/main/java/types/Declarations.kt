package types

import descriptorimpl.MutableClass
import storage.StorageHandle

// Declarations the shrunk descriptors and collections copies name and lack (kotlin-reflect types).
interface TypeInfo

enum class Variance { INVARIANT, IN_VARIANCE, OUT_VARIANCE }

class SimpleType(@JvmField val declaration: Any)

class ClassTypeConstructor(
    @JvmField val owner: MutableClass,
    @JvmField val parameters: List<Any?>,
    @JvmField val supertypes: List<Any?>,
    @JvmField val storage: StorageHandle,
)
