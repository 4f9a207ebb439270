/*
 * Hash table keyed by a pair of ints, storing non-null Object values in chains of
 * Int2KeyHashtableNode per bucket. put, get, containsKey and remove locate a bucket through
 * indexFor and walk its chain matching both keys; once the entry count reaches the threshold, put
 * grows the table through rehash before inserting. keys1, keys2 and elements walk buckets and
 * chains in the same order, so position i in each refers to the same entry, which getSamekeys
 * relies on. All public methods except size and isEmpty are synchronized.
 */
package com.mirevo.dataservice.util;

import java.util.Vector;

import jet.util.IntVector;

public class Int2KeyHashtable {

  private transient int count;
  private int threshold;
  private float loadFactor;
  private transient Int2KeyHashtableNode table[];

  public Int2KeyHashtable (int initialCapacity) {
    this(initialCapacity, 0.618f);
  }

  public Int2KeyHashtable (int initialCapacity, float loadFactor) {
	// A positive capacity keeps the modulo in indexFor from dividing by zero; the default 103 with
	// load factor 0.618 gives a threshold of 63 entries.
	if (initialCapacity <= 0 || loadFactor <= 0.0)
		throw new IllegalArgumentException();

	this.loadFactor = loadFactor;
    table = new Int2KeyHashtableNode[initialCapacity];
    threshold = (int) (initialCapacity * loadFactor);
  }

  public Int2KeyHashtable() {
    this(103, 0.618f);
  }

  public int size() {
    return count;
  }

  public boolean isEmpty() {
    return count == 0;
  }

  public synchronized boolean contains (Object value) {
    if (value == null) {
      throw new NullPointerException();
    }

    for (int i = 0; i < table.length; i++) {
      for (Int2KeyHashtableNode e = table[i]; e != null; e = e.next) {
        // Scans every bucket using the stored value's equals, so cost grows with capacity plus
        // entry count.
        if (e.value.equals(value)) {
          return true;
        }
      }
    }

    return false;
  }

  public synchronized Vector getKeys (Object value) {
    if (value == null) {
      throw new NullPointerException();
    }
    Vector arrKeys = new Vector(5);
    for (int i = 0; i < table.length; i++) {
      for (Int2KeyHashtableNode e = table[i]; e != null; e = e.next) {
        if (e.value.equals(value)) {
          // Each match is returned as a two-element IntVector of primary then secondary key.
          IntVector key = new IntVector(2);
          key.addElement( e.primaryKey );
          key.addElement( e.secondaryKey );
          arrKeys.add( key );
        }
      }
    }
    return arrKeys;
  }

  public synchronized boolean containsKey (int primaryKey, int secondaryKey) {
    int index = this.indexFor( primaryKey, secondaryKey );
    for (Int2KeyHashtableNode e = table[index]; e != null; e = e.next) {
      if ( (e.primaryKey == primaryKey) && (e.secondaryKey == secondaryKey)) {
        return true;
      }
    }
    return false;
  }

  public synchronized Object get (int primaryKey, int secondaryKey) {
    int index = this.indexFor( primaryKey, secondaryKey );
    for (Int2KeyHashtableNode e = table[index]; e != null; e = e.next) {
      if ( (e.primaryKey == primaryKey) && (e.secondaryKey == secondaryKey)) {
        return e.value;
      }
    }
    // Because put rejects null values, a null result means the pair is absent.
    return null;
  }

  protected void rehash() {
    int oldCapacity = table.length;
    Int2KeyHashtableNode oldMap[] = table;

    int newCapacity = oldCapacity * 2 + 1;
    Int2KeyHashtableNode newMap[] = new Int2KeyHashtableNode[newCapacity];

    threshold = (int) (newCapacity * loadFactor);
    table = newMap;

    for (int i = 0; i < oldCapacity; i++) {
      for (Int2KeyHashtableNode old = oldMap[i]; old != null; ) {
        Int2KeyHashtableNode e = old;
        old = old.next;
        // Must use the same formula as indexFor, applied to the new capacity; nodes are relinked
        // rather than copied, and order within a chain may reverse. For example, 103 buckets grow
        // to 207 with threshold 127.
        int index = ( (e.primaryKey & e.secondaryKey) & 0x7FFFFFFF) % newCapacity;
        e.next = newMap[index];
        newMap[index] = e;
      }
    }
  }

  public synchronized Object put (int primaryKey, int secondaryKey, Object value) {
    if (value == null) {
      throw new NullPointerException();
    }

    int index = this.indexFor( primaryKey, secondaryKey );
    for (Int2KeyHashtableNode e = table[index]; e != null; e = e.next) {
      // An existing pair has its value replaced and the old value returned, without changing
      // count.
      if ( (e.primaryKey == primaryKey) && (e.secondaryKey == secondaryKey)) {
        Object old = e.value;
        e.value = value;
        return old;
      }
    }


    // At the threshold the table grows and put retries, so the bucket index is recomputed for the
    // larger table.
    if (count >= threshold) {
      rehash();
      return put(primaryKey, secondaryKey, value);
    }


    Int2KeyHashtableNode e = new Int2KeyHashtableNode();
    e.primaryKey = primaryKey;
    e.secondaryKey = secondaryKey;
    e.value = value;
    // New nodes go at the head of the chain.
    e.next = table[index];
    table[index] = e;
    count++;
    return null;
  }

  public synchronized Object remove (int primaryKey, int secondaryKey) {
    int index = this.indexFor( primaryKey, secondaryKey );
    Int2KeyHashtableNode e = table[index];
    // prev trails e so a match can be unlinked; a match at the head updates the bucket slot
    // instead.
    for (Int2KeyHashtableNode prev = null; e != null; prev = e, e = e.next) {
      if ( (e.primaryKey == primaryKey) && (e.secondaryKey == secondaryKey)) {
        if (prev != null) {
          prev.next = e.next;
        } else {
          table[index] = e.next;
        }
        count--;
        return e.value;
      }
    }
    return null;
  }

  // bucket index computed from both keys
  private synchronized int indexFor(int primaryKey, int secondaryKey) {
    // Masking the sign bit keeps the AND of the keys non-negative before the modulo: keys 6 and 3
    // give 6 & 3 = 2, which is bucket 2 of 103.
    return ( (primaryKey & secondaryKey) & 0x7FFFFFFF) % this.table.length;
  }

  public synchronized void clear() {
    for (int index = 0; index < table.length; index++) {
      table[index] = null;
    }
    count = 0;
  }

  public synchronized Object clone() {
    Int2KeyHashtable t = new Int2KeyHashtable(table.length, loadFactor);
    for (int i = 0; i < table.length; i++) {
      // Chains are copied node by node, but the values are shared with this table.
      t.table[i] = (table[i] != null) ? (Int2KeyHashtableNode) table[i].clone() : null;
    }
    t.count = count;
    return t;
  }

  public synchronized IntVector keys1() {
    IntVector keys = null;
    // Returns null rather than an empty vector when the table has no entries.
    if (this.count != 0) {
      keys = new IntVector();
      for (int index = 0; index < this.table.length; index++) {
        Int2KeyHashtableNode e = this.table[index];
        if (e != null) {
          do {
            keys.addElement(e.primaryKey);
            e = e.next;
          }
          while (e != null);
        }
      }
    }
    return keys;
  }

  public synchronized IntVector keys2() {
    IntVector keys = null;
    if (this.count != 0) {
      keys = new IntVector();
      for (int index = 0; index < this.table.length; index++) {
        Int2KeyHashtableNode e = this.table[index];
        if (e != null) {
          do {
            keys.addElement(e.secondaryKey);
            e = e.next;
          }
          while (e != null);
        }
      }
    }
    return keys;
  }

  public synchronized Vector elements() {
    Vector elements = null;
    if (this.count != 0) {
      elements = new Vector();
      for (int index = 0; index < this.table.length; index++) {
        Int2KeyHashtableNode entry = this.table[index];
        if (entry != null) {
          do {
            elements.addElement(entry.value);
            entry = entry.next;
          }
          while (entry != null);
        }
      }
    }
    return elements;
  }

  // compareIndex 1: match the primary key, collect secondary keys; 2: the reverse
  public synchronized IntVector getSamekeys(int key, int compareIndex) {

	  IntVector samekeys = new IntVector();
	  IntVector keys1 = null;
	  IntVector keys2 = null;
	  // Any compareIndex other than 1 or 2 returns an empty vector; with entries (5,7) and (5,9),
	  // key 5 in case 1 yields 7 and 9 in traversal order.
	  switch(compareIndex){

		  case 1:
			  keys1=keys1();
			  keys2=keys2();
				for(int i=0;keys1!=null && i<keys1.size();i++){
					if(keys1.elementAt(i)==key){
						samekeys.addElement(keys2.elementAt(i));
					}
				}
				break;

		  case 2:
			  keys1=keys1();
			  keys2=keys2();
				for(int i=0;keys1!=null && i<keys2.size();i++){
					if(keys2.elementAt(i)==key){
						samekeys.addElement(keys1.elementAt(i));
					}
				}
				break;


	  }

	  return samekeys;
  }

  public synchronized String toString(){
    StringBuffer sb = new StringBuffer("");
    if (this.count != 0) {
      sb.append("[");
      for (int index = 0; index < this.table.length; index++) {
        Int2KeyHashtableNode e = this.table[index];
        if (e != null) {
          do {
            // A value that is the table itself prints with Object.toString to avoid endless
            // recursion; output looks like [[1&2,v],] with a trailing comma, and an empty table
            // gives an empty string.
            sb.append("[")
            .append(e.primaryKey)
            .append("&")
            .append(e.secondaryKey)
            .append(",")
            .append(e.value==this ? super.toString() : e.value )
            .append("],");
            e = e.next;
          }
          while (e != null);
        }
      }
      sb.append("]");
    }
    return sb.toString();
  }
}
