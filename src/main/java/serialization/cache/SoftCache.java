/*
 * Holds one softly referenced value; volatile makes replacements visible across threads.
 */
package serialization.cache;

import java.lang.ref.SoftReference;

public final class SoftCache {

    public volatile SoftReference cachedValue;
}
