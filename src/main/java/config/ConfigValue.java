package config;

/**
 * Contains a value from a config file.
 */
public interface ConfigValue extends ConfigNode {

    /**
     * The type of the value.
     *
     * @return value's type
     */
    int valueType();

    /**
     * Returns the config value as a plain Java value.
     *
     * @return unwrapped java value
     */
    Object unwrapped();
}
