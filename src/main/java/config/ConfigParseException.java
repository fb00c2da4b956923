package config;

import configimpl.ConfigOrigin;

/**
 * This exception indicates that a problem was encountered parsing config.
 */
public final class ConfigParseException extends ConfigRuntimeException {
    /**
     * All three arguments are passed straight through, in the same order, to the superclass
     * constructor.
     */
    public ConfigParseException(ConfigOrigin origin, String message, Throwable cause) {
        super(origin, message, cause);
    }

}
