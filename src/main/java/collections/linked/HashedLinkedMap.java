/*
 * Replaces the chain scan in findNode with a HashMap lookup by key and drops the key from that map
 * on removal.
 */
package collections.linked;

import java.util.HashMap;

public final class HashedLinkedMap extends LinkedMap {
    public final HashMap nodesByKey = new HashMap<>();

    @Override
    public final LinkNode findNode(Object obj) {
        return (LinkNode) this.nodesByKey.get(obj);
    }

    @Override
    public final Object remove(Object obj) {
        // super.remove calls findNode first, so the key leaves nodesByKey only afterwards.
        Object objRemove = super.remove(obj);
        this.nodesByKey.remove(obj);
        return objRemove;
    }
}
