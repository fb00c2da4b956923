/*
 * Keeps ChildSerializerFactory entries in an ArrayList that also serves as an ArgumentList. Each
 * lookup and removal method checks the element's type first, so any other object counts as absent.
 */
package collections;

import java.util.ArrayList;

public final class ParameterList extends ArrayList<ChildSerializerFactory> implements ArgumentList {

    /**
     * Null fails the instanceof test, so this returns false even if the list holds a null entry.
     */
    @Override
    public final boolean contains(Object element) {
        return element instanceof ChildSerializerFactory ? super.contains((ChildSerializerFactory)(Object)element) : false;
    }

    @Override
    public final int indexOf(Object element) {
        return element instanceof ChildSerializerFactory ? super.indexOf((ChildSerializerFactory)(Object)element) : -1;
    }

    @Override
    public final int lastIndexOf(Object element) {
        return element instanceof ChildSerializerFactory ? super.lastIndexOf((ChildSerializerFactory)(Object)element) : -1;
    }

    @Override
    public final boolean remove(Object element) {
        return element instanceof ChildSerializerFactory ? super.remove((ChildSerializerFactory)(Object)element) : false;
    }

    /**
     * The capacity only presizes the backing array; the list still starts empty.
     */
    public ParameterList(int capacity) {
        super(capacity);
    }
}
