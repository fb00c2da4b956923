/*
 * Exposes the shared ConfigHolder singleton as an interface constant.
 */
package descriptors;

public interface ConfigConstants {
    public ConfigHolder defaultHolder = ConfigHolder.INSTANCE;
}
