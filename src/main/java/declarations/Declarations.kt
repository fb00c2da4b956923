package declarations

import types.SimpleType

// Declarations the shrunk descriptors copy names and lacks (kotlin-reflect descriptors).
interface Declaration

interface ClassDeclaration : Declaration {
    fun defaultType(): SimpleType
}

enum class ClassKind { CLASS, INTERFACE, ENUM_CLASS, OBJECT }

enum class Modality { FINAL, OPEN, ABSTRACT }

interface Visibility

object Visibilities {
    @JvmField val DEFAULT: Visibility = object : Visibility {}
}
