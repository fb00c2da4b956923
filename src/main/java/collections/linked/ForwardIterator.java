/*
 * Walks a LinkedMap forward from its head, reading the head only on the first call so the walk
 * starts from the map as it is then. started means no node has been returned yet, and current is
 * the last node returned.
 */
package collections.linked;

import java.util.Iterator;

public final class ForwardIterator extends NodeListener implements Iterator {
    public LinkNode current;
    public boolean started;
    public final LinkedMap map;

    public ForwardIterator(LinkedMap linkedMap) {
        this.map = linkedMap;
        this.started = true;
    }

    @Override
    public final void onRemoved(LinkNode node) {
        if (node == this.current) {
            LinkNode previous = this.current.previous;
            // Stepping back to the predecessor means next() follows that predecessor's relinked
            // next, which is the removed node's successor.
            this.current = previous;
            // If the head was removed, there is no predecessor, so the walk restarts from the
            // map's new head.
            this.started = previous == null;
        }
    }

    @Override
    public final boolean hasNext() {
        if (this.started) {
            LinkNode infoHead = this.map.head;
            if (infoHead != null) {
                return true;
            }
        } else {
            LinkNode link = this.current;
            LinkNode next = link != null ? link.next : null;
            if (next != null) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final Object next() {
        if (this.started) {
            this.started = false;
            this.current = this.map.head;
        } else {
            LinkNode link = this.current;
            this.current = link != null ? link.next : null;
        }
        return this.current;
    }
}
