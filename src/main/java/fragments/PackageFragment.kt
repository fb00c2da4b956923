package fragments

import modules.Module
import names.QualifiedName

// Declaration the shrunk descriptors copy names and lacks (kotlin-reflect package fragment).
class PackageFragment(@JvmField val module: Module, @JvmField val name: QualifiedName, @JvmField val kind: Int)
