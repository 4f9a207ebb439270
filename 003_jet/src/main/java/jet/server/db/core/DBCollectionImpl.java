/*
 * Keeps named database objects in a list in insertion order and, alongside it, in a map keyed by
 * the upper-cased name, so lookup works both by position and by name in any letter case. Every
 * method that changes the collection updates the list and the map together, so both always hold
 * the same objects. Iteration hands out a proxy over the list iterator whose remove call does
 * nothing, so callers cannot change the list without also changing the map.
 */
package jet.server.db.core;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import jet.server.api.db.DBCollection;
import jet.server.api.db.DBObject;

public class DBCollectionImpl implements DBCollection {

    private ArrayList objects = new ArrayList();
    private HashMap index = new HashMap();

    public DBCollectionImpl(DBObject[] dbObjects) {
        for (DBObject dbObject : dbObjects) {
            append(dbObject);
        }
    }

    public DBCollectionImpl() {
    }

    public final int size() {
        return objects.size();
    }

    public final boolean isEmpty() {
        return size() == 0;
    }

    public final boolean contains(String name) {
        return index.containsKey(normalize(name));
    }

    public final boolean contains(DBObject dbObject) {
        // Searches the map values, so a match uses the objects' equals and not their names.
        return index.containsValue(dbObject);
    }

    public final Iterator iterator() {
        return guard(objects.iterator());
    }

    /**
     * Appending a name already present, in any letter case, first drops the old object, so the new
     * one goes to the end and names stay unique; append of Emp followed by append of EMP leaves
     * only the second object.
     */
    public final void append(DBObject dbObject) {

        objects.remove(index.remove(normalize(dbObject.getName())));

        objects.add(dbObject);
        index.put(normalize(dbObject.getName()), dbObject);
    }

    public final DBObject remove(int pos) {

        // ArrayList.remove throws IndexOutOfBoundsException for a bad position instead of
        // returning null.
        DBObject dbObject = (DBObject) objects.remove(pos);
        if (dbObject != null) {
            index.remove(normalize(dbObject.getName()));
        }
        return dbObject;
    }

    public final DBObject remove(String name) {

        DBObject dbObject = (DBObject) index.remove(normalize(name));

        if (dbObject != null) {
            // The map returns the stored object itself, and the list entry is then removed by
            // equals.
            objects.remove(dbObject);
        }

        return dbObject;
    }

    public final DBObject get(int pos) {
        return (DBObject) objects.get(pos);
    }

    public final DBObject get(String name) {
        return (DBObject) index.get(normalize(name));
    }

    public final DBObject[] toArray(DBObject[] dbObjects) {
        return (DBObject[]) objects.toArray(dbObjects);
    }

    public final void clear() {
        objects.clear();
        index.clear();
    }

    /**
     * toUpperCase uses the default locale, and a null name throws NullPointerException.
     */
    private String normalize(String name) {
        return name.toUpperCase();
    }

    //-----------------------------------------------------------------------

    private static Class[] proxyInterfaces;

    static {
        proxyInterfaces = new Class[]{Iterator.class};
    }

    // wraps the iterator so that remove() has no effect
    private Iterator guard(Iterator itr) {
        // Each call wraps a fresh list iterator in its own handler, so separate iterations do not
        // share state.
        return (Iterator) Proxy.newProxyInstance(Iterator.class.getClassLoader(), proxyInterfaces, new IteratorInvocationHandler(itr));
    }

    private final class IteratorInvocationHandler implements InvocationHandler {

        private Iterator target;

        public IteratorInvocationHandler(Iterator target) {
            this.target = target;
        }

        public Object invoke(Object obj, Method method, Object[] args) throws Throwable {
            // Only remove is intercepted and returns null; hasNext and next go to the real list
            // iterator, which still fails fast if the collection changes while it is being
            // iterated.
            if ("remove".equals(method.getName())) {
                return null;
            } else {
                return method.invoke(target, args);
            }
        }
    }
}
