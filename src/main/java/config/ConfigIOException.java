package config;

/**
 * Some kind of I/O error occurred while trying to read a
 * configuration.
 */
public final class ConfigIOException extends ConfigRuntimeException {

    /**
     * Takes the cause first and the message second, which is the reverse of the constructors that
     * take an origin.
     */
    public ConfigIOException(Exception cause, String message) {
        super(cause, message);
    }
}
