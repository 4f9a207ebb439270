/*
 * Keeps cache entries in least-recently-used order. The inherited map takes each key to a
 * MemoryListElement node, and a DoubleLinkedList holds the same nodes with the most recently
 * stored or fetched one first. update inserts at the front and, once the map holds more than
 * getMaxObjects entries, drops the last node and its key. get moves a hit to the front, getQuiet
 * only reads, and remove takes a key out of both structures.
 */
package jet.server.cache.core.memory;

import jet.server.cache.core.intf.Cache;
import jet.server.cache.core.intf.CacheAttributes;
import jet.server.cache.core.intf.CacheElement;
import jet.server.cache.util.DoubleLinkedList;
import jet.server.cache.util.MemoryListElement;
import jet.server.log.ServiceLogger;

public class DefaultMemoryCacheImpl extends AbstractMemoryCache implements Cache
{
    private DoubleLinkedList list;

    /**
     * initialize is overridden, so this call runs the super version and then creates the list; the
     * shrinker is scheduled before the list is assigned.
     */
    public DefaultMemoryCacheImpl(CacheAttributes cattr) {
        this.initialize(cattr);
    }

    public void initialize(CacheAttributes cattr) {
        super.initialize(cattr);
        this.list = new DoubleLinkedList();
    }

    public synchronized void removeAll() {
        // The list is emptied with the map, so eviction never meets nodes of removed entries.
        super.removeAll();
        this.list = new DoubleLinkedList();
    }

    public Object[] getKeys() {
        synchronized (this) {
            return this.map.keySet().toArray();
        }

    }

    public CacheElement getQuiet(Object key) {
        CacheElement ce = null;
        MemoryListElement me = (MemoryListElement)this.map.get(key);
        if (me != null) {
            ServiceLogger.print(6670047, new Object[]{this.cacheName, key});
            ce = me.ce;
        } else {
            ServiceLogger.print(6670048, new Object[]{this.cacheName, key});
        }

        return ce;
    }

    /**
     * Replaces the attributes without rescheduling the shrinker; a new getMaxObjects limit first
     * takes effect on the next update.
     */
    public void setCacheAttributes(CacheAttributes attr) {
        this.cacheAttributes = attr;
    }

    public void update(CacheElement ce) {
        // With a limit of zero or less the element is not stored.
        if (this.cacheAttributes.getMaxObjects() > 0) {
            ce.getElementAttributes().setLastAccessTimeNow();
            Object str = null;
            synchronized (this) {
                MemoryListElement listElement = new MemoryListElement(ce);
                this.list.addFirst(listElement);
                // The new node goes to the front first and is then mapped under its key; put
                // returns the node the key held before, if any.
                MemoryListElement me2 = (MemoryListElement)this.map.put(this.list.getFirst().ce.getKey(), this.list.getFirst());
                boolean isOverLap = me2 != null && this.list.getFirst().ce.getKey().equals(me2.ce.getKey());
                // When the key already had a node, that old node is unlinked so each key keeps a
                // single node in the list.
                if (isOverLap) {
                    this.list.remove(me2);
                }
            }
        }

        // Example with a limit of 2: updating A, B and C leaves the list as C, B, A and the map at
        // 3 entries, so A, the last node, is removed from both.
        if (this.map.size() > this.cacheAttributes.getMaxObjects()) {
            ServiceLogger.print(6670049);
            synchronized (this) {
                if (this.list.getLast() != null) {
                    if (this.list.getLast().ce != null) {
                        if (!this.map.containsKey(this.list.getLast().ce.getKey())) {
                            ServiceLogger.logError(3670050, this.list.getLast().ce.getKey(), 3);
                        }

                        MemoryListElement me = (MemoryListElement)this.map.remove(this.list.getLast().ce.getKey());
                        if (me == null) {
                            ServiceLogger.logError(3670051, this.list.getLast().ce.getKey(), 3);
                        }
                    } else {
                        ServiceLogger.logError("Remove the object from cache failed since last.ce is null.", 3);
                    }

                    // In this branch the last node is unlinked even when its key was missing from
                    // the map.
                    this.list.removeLast();
                } else {
                    ServiceLogger.logError("Remove the object from cache failed since last is null.", 3);
                }
            }
        }

    }

    public CacheElement get(Object key) {
        CacheElement obj = null;
        ServiceLogger.print(6670052, new Object[]{this.cacheName, key});
        MemoryListElement me = (MemoryListElement)this.map.get(key);
        if (me != null) {
            ServiceLogger.print(6670053, new Object[]{this.cacheName, key});
            obj = me.ce;
            obj.getElementAttributes().setLastAccessTimeNow();
            // Moving a hit to the front puts it furthest from eviction by update.
            this.list.makeFirst(me);
        } else {
            ServiceLogger.print(6670054, new Object[]{this.cacheName, key});
        }

        return obj;
    }

    /**
     * The removed node is also unlinked from the list; false means the key had no entry.
     */
    public boolean remove(Object key) {
        boolean removed = false;
        ServiceLogger.print(6670055, key);
        MemoryListElement me = (MemoryListElement)this.map.remove(key);
        if (me != null) {
            this.list.remove(me);
            removed = true;
        }

        return removed;
    }

    public CacheAttributes getCacheAttributes() {
        return this.cacheAttributes;
    }

    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("Default memory cache********************\n");
        buf.append("Cache attributes------------------------\n");
        buf.append(this.cacheAttributes.toString());
        buf.append("----------------------------------------\n");
        buf.append("The cache size now: " + this.map.size() + "\n");
        // Keys come from a snapshot taken under the lock, so entries added while the text is being
        // built are not listed.
        Object[] keys = this.getKeys();

        for(int i = 0; i < keys.length; ++i) {
            Object key = keys[i];
            buf.append("The Element Key: " + key + "\n");
        }

        buf.append("****************************************\n");
        return buf.toString();
    }
}
