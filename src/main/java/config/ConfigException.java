package config;

import configimpl.ConfigOrigin;

import java.io.Serializable;

/**
 * Base class of the unchecked configuration exceptions.
 */
public abstract class ConfigException extends RuntimeException implements Serializable {

    /**
     * This is transient, so it is null after deserialization. It is also null when the constructor
     * without an origin is used.
     */
    public transient final ConfigOrigin origin;

    /**
     * Creates a {@code ConfigException} whose message is prefixed with the
     * description of the origin.
     *
     * @param origin    origin of the problem
     * @param message   error message
     * @param cause     exception cause
     */
    public ConfigException(ConfigOrigin origin,
                              String message,
                              Throwable cause) {
        // The origin must not be null, because its description is read here. For example,
        // description "app.conf" and message "bad" give "app.conf: bad".
        super(origin.description() + ": " + message, cause);
        this.origin = origin;
    }

    /**
     * Creates a {@code ConfigException} without an origin.
     *
     * @param cause     exception cause
     * @param message   error message
     */
    public ConfigException(final Exception cause, final String message) {
        super(message, cause);
        this.origin = null;
    }

}
