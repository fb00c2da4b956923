package config;

/**
 * Subtype of {@link ConfigNode} representing an object (dictionary, map)
 * value, as in JSON's {@code {"a": 42}} syntax.
 */
public interface ConfigObject extends ConfigNode {
}
