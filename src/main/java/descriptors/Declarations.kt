/*
 * Names the built-in packages as children of "kotlin". A TypeRegistry looks up built-in classes by
 * short name in the module assigned to it, and that module must be set before any lookup.
 */
package descriptors

import declarations.ClassDeclaration
import modules.Module
import names.Name
import names.QualifiedName
import storage.StorageManager
import types.SimpleType

// Declarations the shrunk descriptors copy names and lacks (kotlin-reflect built-ins).
object BuiltInNames {
    @JvmField val corePackage = QualifiedName("kotlin")
    @JvmField val secondaryPackage = corePackage.child(Name.of("collections"))
    @JvmField val tertiaryPackage = corePackage.child(Name.of("ranges"))
    @JvmField val quaternaryPackage = corePackage.child(Name.of("annotation"))
    @JvmField val fragmentPackage = corePackage.child(Name.of("coroutines"))
    /**
     * Two child calls from corePackage build "kotlin.coroutines.Continuation".
     */
    @JvmField val classNames = ClassNames(fragmentPackage.child(Name.of("Continuation")))

    class ClassNames(@JvmField val base: QualifiedName)
}

enum class PairedType(@JvmField val firstName: Name, @JvmField val secondName: Name)

class TypeMapping(@JvmField val byType: Map<*, *>, @JvmField val keys: Map<*, *>, @JvmField val values: Map<*, *>)

object Initializers {
    /**
     * Reading this before it is assigned throws, as with any lateinit property.
     */
    lateinit var subtypeInitializer: () -> Any?
    lateinit var holderInitializer: () -> Any?
}

abstract class TypeRegistry(@JvmField val storageManager: StorageManager) {
    /**
     * Reading it through module() or lookupClass() before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var builtInsModule: Module

    fun module(): Module = builtInsModule

    /**
     * Example: lookupClass("Unit") asks the module for "kotlin.Unit". The name goes directly under
     * "kotlin", never under one of the subpackages.
     */
    fun lookupClass(name: String): ClassDeclaration = module().findClass(BuiltInNames.corePackage.child(Name.of(name)))

    companion object {
        @JvmStatic fun reportNull(index: Int): Unit = throw NullPointerException("value $index is null")
    }
}
