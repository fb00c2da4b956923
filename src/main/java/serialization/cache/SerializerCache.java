/*
 * Wraps one public concurrent map that callers read and write directly.
 */
package serialization.cache;

import java.util.concurrent.ConcurrentHashMap;

public final class SerializerCache {
    public final ConcurrentHashMap cache = new ConcurrentHashMap();
}
