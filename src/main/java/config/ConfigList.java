package config;

import java.util.List;

/**
 * Subtype of {@link ConfigValue} representing a list value, as in JSON's
 * {@code [1,2,3]} syntax.
 *
 * <p>
 * {@code ConfigList} implements {@code java.util.List<ConfigValue>} so
 * you can use it like a regular Java list.
 */
public interface ConfigList extends List<ConfigValue>, ConfigValue {
}
