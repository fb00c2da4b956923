/*
 * Extends TypeRegistry over a given StorageManager and keeps one class-wide lazy value built by
 * subtypeInitializer.
 */
package descriptors;

import lazy.LazyValue;

import storage.StorageManager;

import support.Lazies;

public final class ConfigSubtype extends TypeRegistry {
    public static final LazyValue lazyType = Lazies.createLazy(
            Initializers.subtypeInitializer
    );

    public ConfigSubtype(StorageManager superType) {
        super(superType);
    }


}
