package config;

import configimpl.ConfigOrigin;

/**
 * Exception that wraps another throwable together with the origin it was
 * raised for.
 */
public final class ConfigWrappedException extends ConfigException {
    /**
     * The message is passed on unchanged; ConfigException prefixes it with the origin's
     * description.
     */
    public ConfigWrappedException(ConfigOrigin origin, String message,
            Throwable cause) {
        super(origin, message, cause);
    }

}
