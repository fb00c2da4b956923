/*
 * Marks node collections as type elements, adding no members.
 */
package collections;

public interface NodeCollection extends TypeElement {
}
