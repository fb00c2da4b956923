/*
 * Gives one shared holder instance and a lazy value built by holderInitializer in publication
 * mode.
 */
package descriptors;

import lazy.LazyMode;

import support.Lazies;

public final class ConfigHolder {

    public static final ConfigHolder INSTANCE = new ConfigHolder();

    public static final Object lazyValue = Lazies.createLazy(
            LazyMode.PUBLICATION, Initializers.holderInitializer);
}
