/*
 * Walks a doubly linked chain of LinkNode from a start node through an end node, inclusive, in one
 * direction. pending holds the node the next call to next() returns, and last marks where the walk
 * stops. onRemoved runs before a node is unlinked and moves either marker off that node, so the
 * walk can continue while nodes are removed.
 */
package collections.linked;

import java.util.Iterator;

public final class DirectionalIterator extends NodeListener implements Iterator {
    public final int direction;
    public LinkNode pending;
    public LinkNode last;

    public DirectionalIterator(LinkNode start, LinkNode end, int i) {
        this.direction = i;
        this.last = end;
        this.pending = start;
    }

    @Override
    public final void onRemoved(LinkNode node) {
        // If the removed node is both the next to visit and the end, nothing is left to visit.
        if (this.last == node && node == this.pending) {
            this.pending = null;
            this.last = null;
        }
        if (this.last == node) {
            // The end marker moves one step back toward the start, against the walk direction.
            this.last = this.direction == 0 ? node.previous : node.next;
        }
        if (this.pending == node) {
            LinkNode end = this.last;
            this.pending = (this.pending != end && end != null) ? step(this.pending) : null;
        }
    }

    // Direction 0 walks forward through next links, any other value walks backward.
    public final LinkNode step(LinkNode node) {
        int i = this.direction;
        return i == 0 ? node.next : node.previous;
    }

    @Override
    public final boolean hasNext() {
        return this.pending != null;
    }

    @Override
    public final Object next() {
        LinkNode linkNode = this.pending;
        LinkNode end = this.last;
        // The walk stops after returning the end node, or at once when last is null; for start A
        // and end C over A, B, C it yields A, B, C and then pending becomes null.
        this.pending = (linkNode != end && end != null) ? step(linkNode) : null;
        return linkNode;
    }
}
