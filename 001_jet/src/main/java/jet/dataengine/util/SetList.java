/*
 * Implements Set by delegating every operation to a LinkedList, so elements keep the order they
 * were added in, and contains and remove scan the list element by element. MapList uses it to hand
 * out an ordered copy of its keys.
 */
package jet.dataengine.util;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class SetList implements Set {
    /**
     * Backing list; its order is the iteration order of this set.
     */
    List items = new LinkedList();

    @Override
    public int size() {
        return this.items.size();
    }

    @Override
    public void clear() {
        this.items.clear();
    }

    @Override
    public boolean isEmpty() {
        return this.items.isEmpty();
    }

    @Override
    public Object[] toArray() {
        return this.items.toArray();
    }

    @Override
    public boolean add(Object item) {
        return this.items.add(item);
    }

    @Override
    public boolean contains(Object item) {
        return this.items.contains(item);
    }

    @Override
    public boolean remove(Object item) {
        return this.items.remove(item);
    }

    @Override
    public boolean addAll(Collection collection) {
        return this.items.addAll(collection);
    }

    @Override
    public boolean containsAll(Collection collection) {
        return this.items.containsAll(collection);
    }

    @Override
    public boolean removeAll(Collection collection) {
        return this.items.removeAll(collection);
    }

    @Override
    public boolean retainAll(Collection collection) {
        return this.items.retainAll(collection);
    }

    @Override
    public Iterator iterator() {
        return this.items.iterator();
    }

    @Override
    public Object[] toArray(Object[] array) {
        // A null array is treated as a request for a new Object array instead of being passed to
        // the list.
        if (array == null) {
            return this.items.toArray();
        }
        return this.items.toArray(array);
    }
}
