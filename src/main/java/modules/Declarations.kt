package modules

import declarations.ClassDeclaration
import names.QualifiedName

// Declarations the shrunk descriptors copy names and lacks (kotlin-reflect module descriptor).
interface Module {
    fun findClass(name: QualifiedName): ClassDeclaration
}

object ModuleRegistry {
    lateinit var module: Module
}
