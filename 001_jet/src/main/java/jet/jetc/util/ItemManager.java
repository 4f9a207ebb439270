/*
 * Keeps a bounded, least-recently-used cache of ObjectItem holders. items maps each key to its
 * item, while order lists the same keys from least to most recently used; every mutator keeps the
 * two in step under the object's lock. Lookups scan order with equals and move a found key to the
 * tail. New entries are registered only while enabled and, when the cache is full, replace the
 * oldest item whose canFree allows it. Disabling the manager, or removing by file, locale and
 * style, clears the affected items' content.
 */
package jet.jetc.util;

import java.io.File;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

public class ItemManager
{
  /**
   * Starts at zero, so no item can be registered until setManagerSize or increaseSizeTo raises it.
   */
  private int maxSize = 0;
  private boolean enabled = false;
  Hashtable items = new Hashtable();
  LinkedList order = new LinkedList();

  /**
   * Always returns an item: a cached one, a newly registered one, or an unregistered item the
   * cache does not track. The last case happens when the manager is disabled, or full with nothing
   * freeable.
   */
  public synchronized ObjectItem getObjectItem(Object key)
  {
    Object realkey = findKey(key);

    if (realkey != null)
    {
      touch(realkey);
      return (ObjectItem)items.get(realkey);
    }
    else
    {
      ObjectItem item = null;

      if (enabled)
        item = createItem(normalize(key));

      if (item == null)
        item = new ObjectItem();

      return item;
    }
  }

  public synchronized ObjectItem removeObjectItem(Object key)
  {
    Object realkey = findKey(key);

    if (realkey != null)
    {
      return evict(realkey);
    }

    return null;
  }

  /**
   * Returns null when disabled, or when the cache is full and no item can be freed. Otherwise the
   * item, found or new, is marked force-hold.
   */
  public synchronized ObjectItem putObjectItem(Object key)
  {
    if (!enabled)
      return null;

    Object realkey = findKey(key);

    if (realkey != null)
    {
      touch(realkey);

      ObjectItem item = (ObjectItem)items.get(realkey);

      item.setForceHold(true);

      return item;
    }

    ObjectItem item = createItem(normalize(key));

    if (item != null) {
      item.setForceHold(true);
    }

    return item;
  }

  private ObjectItem createItem(Object newKey)
  {
    // Example: with maxSize 2 and order A, B, creating C first evicts A if A can be freed,
    // otherwise B. If neither can be freed, no item is made.
    if (!hasRoom())
    {
      if (!evictOne())
        return null;
    }

    ObjectItem newItem = new ObjectItem();

    items.put(newKey, newItem);
    order.addLast(newKey);
    newItem.setInManager(true);

    return newItem;
  }

  private ObjectItem evict(Object key)
  {
    // The evicted item is marked as outside the manager and emptied before it is returned.
    order.remove(key);

    ObjectItem expired = (ObjectItem)items.remove(key);

    expired.setInManager(false);
    expired.clearContent();

    return expired;
  }

  private void clearAll()
  {
    Iterator i = order.iterator();

    while (i.hasNext())
    {
      Object key = i.next();
      ObjectItem item = (ObjectItem)items.get(key);

      item.setInManager(false);
      item.clearContent();
    }

    order.clear();
    items.clear();
  }

  // moves the key to the most recently used end
  private void touch(Object key)
  {
    order.remove(key);
    order.addLast(key);
  }

  /**
   * Linear scan by equals. It returns the stored key instance rather than the argument.
   */
  private Object findKey(Object key)
  {
    Object realkey = normalize(key);
    Iterator itr = order.iterator();

    while (itr.hasNext())
    {
      Object anotherKey = itr.next();

      if (anotherKey.equals(realkey))
        return anotherKey;
    }

    return null;
  }

  private Object normalize(Object key)
  {
    return key;
  }
  
  private Object toKey(Object key) {
	  return key;
  }

  private boolean hasRoom()
  {
    return order.size() + 1 <= maxSize;
  }

  // evicts the least recently used item that can be freed
  private boolean evictOne()
  {
    Object removeKey = null;

    Iterator itr = order.iterator();

    while (itr.hasNext())
    {
      Object key = itr.next();
      ObjectItem item = (ObjectItem)items.get(key);

      if (item.canFree())
      {
        removeKey = key;
        break;
      }
    }

    if (removeKey == null)
      return false;

    evict(removeKey);
    return true;
  }

  /**
   * Accepted only above the current item count, so the limit may shrink but never to or below what
   * is stored. With 5 items, 5 is ignored and 6 applies.
   */
  public synchronized void setManagerSize(int maxSize)
  {
    if (maxSize > order.size())
      this.maxSize = maxSize;
  }

  /**
   * Unlike setManagerSize, this only ever grows the limit.
   */
  public synchronized void increaseSizeTo(int size)
  {
    if (size > maxSize)
    {
      maxSize = size;
    }
  }

  /**
   * Disabling empties the cache, so re-enabling starts with no entries.
   */
  public synchronized void setEnable(boolean enabled)
  {
    this.enabled = enabled;

    if (!this.enabled)
    {
      clearAll();
    }
  }
  
  /**
   * Returns a snapshot of the keys, from least to most recently used.
   */
  public synchronized Vector getCachedKeys(){
    Vector result = new Vector(order.size());
    
    Iterator itr = order.iterator();
    while(itr.hasNext()){
      Object key = itr.next();
      
      result.add(toKey(key));
    }
    
    return result;
  }
  
  /**
   * Null arguments act as wildcards, and three nulls clear everything. For example, a null file
   * and style with a given locale evicts every key with that locale. Keys are cast to CacheKey, so
   * only CacheKey keys may be stored when this is called.
   */
  protected synchronized void removeObjectItem(File file, Locale local, String style){
    if ((file == null) && (local == null) && (style == null)){
      clearAll();
      return;
    }
    
    List toRemove = new Vector();
    
    Iterator itr = order.iterator();
    while(itr.hasNext()){
      Object item = itr.next();
      CacheKey key = (CacheKey)toKey(item);
      
      File file0 = key.getFile();
      Locale local0 = key.getLocale();
      String style0 = key.getStyleName();
      
      if (file == null){
        if (local == null){
          if (style0.equals(style)){
            toRemove.add(key);
          }
        }else if (style == null){
          if (local0.equals(local)){
            toRemove.add(key);  
          }
        }else{
          if (style0.equals(style) && local0.equals(local)){
            toRemove.add(key);
          }
        }
      }else if (local == null){
        if (style == null){
          if (file0.equals(file)){
            toRemove.add(key);
          }
        }else if (style0.equals(style) && file0.equals(file)){
          toRemove.add(key);
        }
      }else if (style == null){
        if (local0.equals(local) && file0.equals(file)){
          toRemove.add(key);
        }
      }else{
        if (style0.equals(style) && local0.equals(local) &&
          file0.equals(file))
        {
          toRemove.add(key);
        }
      }
    }
    
  
    // Matches are collected first and evicted afterwards because evict removes from order, which
    // would invalidate the running iterator.
    for (int i = 0; i < toRemove.size(); i++){
      evict(toRemove.get(i));
    }
  }
}
