/*
 * Keeps entries in a doubly linked chain from head to tail, with a size count, and finds keys by
 * scanning for an equal key. Each iterator it hands out is registered as a listener in a
 * WeakHashMap, so unreferenced iterators drop out. remove notifies every listener before unlinking
 * the node, so live iterations skip it. equals, hashCode and toString all walk the entries through
 * iterator().
 */
package collections.linked;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class LinkedMap implements Iterable {
    public LinkNode head;
    public LinkNode tail;
    public final WeakHashMap listeners = new WeakHashMap<>();
    public int size = 0;

    public LinkNode findNode(Object key) {
        LinkNode current = this.head;
        // Calls equals on the stored key, so a missing key walks the whole chain and yields null.
        while (current != null && !current.key.equals(key)) {
            current = current.next;
        }
        return current;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof LinkedMap)) {
            return false;
        }
        LinkedMap m = (LinkedMap) obj;
        if (this.size != m.size) {
            return false;
        }
        Iterator a = iterator();
        Iterator b = m.iterator();
        while (a.hasNext() && b.hasNext()) {
            Map.Entry keyA = (Map.Entry) a.next();
            Object itemB = b.next();
            // Entries are compared pairwise in chain order, so the same entries in a different
            // order make the maps unequal.
            if ((keyA == null && itemB != null) || (keyA != null && !keyA.equals(itemB))) {
                return false;
            }
        }
        return !a.hasNext() && !b.hasNext();
    }

    @Override
    public final int hashCode() {
        Iterator iterator = iterator();
        int hc = 0;
        while (iterator.hasNext()) {
            Map.Entry i = (Map.Entry) iterator.next();
            // Summing entry hashes gives a result that does not depend on entry order.
            hc += i.hashCode();
        }
        return hc;
    }

    @Override
    public final Iterator iterator() {
        var i = new DirectionalIterator(head, tail, 0);
        // Only the weak key matters here, and the stored value is never read.
        listeners.put(i, false);
        return i;
    }

    public Object remove(Object key) {
        LinkNode node = findNode(key);
        if (node == null) {
            return null;
        }
        size--;

        // Live iterators move off the node before it is unlinked.
        if (!listeners.isEmpty()) {
            // Listeners run while the node still holds its links, so they can step to its
            // neighbours.
            for (NodeListener keyListener : (Set<NodeListener>) this.listeners.keySet()) {
                keyListener.onRemoved(node);
            }
        }
        // The node is spliced out, and head or tail moves when it sat at an end.
        LinkNode prev = node.previous;
        if (prev != null) {
            prev.next = node.next;
        } else {
            head = node.next;
        }
        LinkNode next = node.next;
        if (next != null) {
            next.previous = prev;
        } else {
            tail = prev;
        }
        // Clearing the node's own links keeps it from reaching back into the chain.
        node.next = null;
        node.previous = null;
        return node.value;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("[");
        for (Iterator i = iterator(); i.hasNext(); ) {
            Map.Entry entry = (Map.Entry) i.next();
            sb.append(entry.toString());
            if (i.hasNext()) {
                sb.append(", ");
            }
        }
        sb.append("]");
        return sb.toString();
    }
}
