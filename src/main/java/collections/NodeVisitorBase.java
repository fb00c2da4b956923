/*
 * Marks node visitor bases as node markers, adding no members.
 */
package collections;

public interface NodeVisitorBase extends NodeMarker {
}
