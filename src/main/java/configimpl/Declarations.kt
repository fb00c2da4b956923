package configimpl

// Declarations the shrunk config copy names and lacks (com.typesafe.config).
interface ConfigOrigin {
    fun description(): String
}

abstract class ConfigCauseException(message: String) : Exception(message)

enum class ConfigSyntax { JSON, CONF, PROPERTIES }
