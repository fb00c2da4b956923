/*
 * Holds class and type-parameter declarations. A MutableClass fixes its fragment, name and storage
 * handle at construction and leaves modality, visibility, type parameters and type constructor as
 * fields that start null. Its default type is a SimpleType wrapping the class itself.
 */
package descriptorimpl

import declarations.ClassDeclaration
import declarations.Declaration
import declarations.Modality
import declarations.Visibility
import fragments.PackageFragment
import names.Name
import storage.StorageHandle
import types.ClassTypeConstructor
import types.SimpleType
import types.Variance

// Declarations the shrunk descriptors copy names and lacks (kotlin-reflect descriptor implementations).
open class DeclarationImpl : Declaration {
    /**
     * Null on every declaration until a caller assigns it.
     */
    @JvmField var parentType: SimpleType? = null
}

class MutableClass(
    @JvmField val fragment: PackageFragment,
    private val name: Name,
    @JvmField val storageHandle: StorageHandle,
) : DeclarationImpl(), ClassDeclaration {
    @JvmField var modality: Modality? = null
    @JvmField var visibility: Visibility? = null
    @JvmField var typeParameters: java.util.ArrayList<Any?>? = null
    /**
     * Unlike the nullable fields above, this list is created empty and is filled in place.
     */
    @JvmField val supertypes = java.util.ArrayList<Any?>()
    @JvmField var typeConstructor: ClassTypeConstructor? = null

    fun getName(): Name = name

    /**
     * Each call returns a new SimpleType, so two calls give objects that are not identical.
     */
    fun selfType(): SimpleType = SimpleType(this)

    override fun defaultType(): SimpleType = selfType()

    companion object {
        // Always throws. The Unit return type is never reached, and the message names only the
        // index.
        @JvmStatic fun reportNull(index: Int): Unit = throw NullPointerException("value $index is null")
    }
}

class TypeParameterImpl private constructor(
    @JvmField val owner: Declaration,
    @JvmField val variance: Variance,
    @JvmField val name: Name,
    @JvmField val index: Int,
) : DeclarationImpl() {
    companion object {
        /**
         * The storage argument is accepted but not kept: the instance holds only owner, variance,
         * name and index.
         */
        @JvmStatic fun create(owner: Declaration, variance: Variance, name: Name, index: Int, storage: StorageHandle) =
            TypeParameterImpl(owner, variance, name, index)
    }
}
