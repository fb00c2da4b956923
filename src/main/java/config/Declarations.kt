package config

import configimpl.ConfigOrigin

// Declarations the shrunk config copy names and lacks (com.typesafe.config).
interface ConfigNode

abstract class ConfigRuntimeException : ConfigException {
    constructor(origin: ConfigOrigin, message: String, cause: Throwable?) : super(origin, message, cause)
    constructor(cause: Exception, message: String) : super(cause, message)
}
