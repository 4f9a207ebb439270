package jet.util;

import java.util.Vector;

/**
 * This class implements a hashtable, which supports int keys,
 * and maps the keys to Object values.  A hash table supports
 * basic operations like inserting, deleting, and finding values
 * for keys. Values may not be null.
 */
public class IntKeyHashtable {

    /**
     * The hash table data.
     */
    private transient IntKeyHashNode[] table;
    /**
     * The total number of elements in the table.
     */
    private transient int count;
    /**
     * The table is rehashed when its size reaches this threshold.
     */
    private int threshold;
    /**
     * The load factor for the hashtable
     */
    private float loadFactor;

    /**
     * Constructs a new <code>IntKeyHashtable</code> with the given
     * capacity and the given load factor.
     *
     * @param initialCapacity the initial number of buckets.
     * @param loadFactor a positive number giving
     * the largest fraction that should be occupied before the table is rebuilt.
     */
    public IntKeyHashtable( int initialCapacity, float loadFactor ) {
        if( ( initialCapacity <= 0 ) || ( loadFactor <= 0.0 ) ) {
            throw new IllegalArgumentException();
        }
        this.loadFactor = loadFactor;
        table = new IntKeyHashNode[ initialCapacity ];
        // With the default 103 buckets and a load factor of 0.618, the threshold is 63. A load
        // factor above 1 lets chains grow longer before rehash.
        threshold = (int) ( initialCapacity * loadFactor );
    }

    /**
     * Constructs a new <code>IntKeyHashtable</code> with the given
     * capacity and the default load factor (0.618).
     *
     * @param initialCapacity the initial number of buckets.
     */
    public IntKeyHashtable( int initialCapacity ) {
        this( initialCapacity, 0.618F );
    }

    /**
     * Constructs a new <code>IntKeyHashtable</code> with the default
     * capacity (103) and the default load factor (0.618).
     */
    public IntKeyHashtable() {
        this( 103, 0.618F );
    }

    /**
     * Gets the number of values in this hashtable.
     *
     * @return the number of values in this hashtable.
     */
    public int size() {
        return count;
    }

    /**
     * Tests if this hashtable maps no keys to values.
     *
     * @return <code>true</code> if this hashtable maps no keys to values;
     * <code>false</code> otherwise.
     */
    public boolean isEmpty() {
        return count == 0;
    }

    /**
     * Tests if some key maps into the specified value in this table.
     * This operation is more expensive than the containsKey method.
     *
     * @param value a value to search for.
     * @return <code>true</code> if and only if some key maps to the
     * <code>value</code> argument in this hashtable as
     * determined by the <code>equals</code> method;
     * <code>false</code> otherwise.
     * @exception NullPointerException if the value is <code>null</code>.
     * @see #containsKey(int)
     */
    public synchronized boolean contains( Object value ) {
        if( value == null ) {
            throw new NullPointerException();
        }
        for( int i = 0; i < table.length; i++ ) {
            IntKeyHashNode e = table[ i ];
            while( e != null ) {
                if( e.value.equals( value ) ) {
                    return true;
                }
                e = e.next;
            }
        }
        return false;
    }

    /**
     * Gets all keys in this hashtable that map to the specified value.
     * This assumes a many-to-one relationship of ints to dynamically-typed objects.
     *
     * @param value a value to search for.
     * @return an IntVector of keys corresponding to the value.
     */
    public synchronized IntVector getKeys( Object value ) {
        if( value == null ) {
            throw new NullPointerException();
        }
        IntVector keyvals = new IntVector( 5 );
        for( int i = 0; i < table.length; i++ ) {
            IntKeyHashNode e = table[ i ];
            while( e != null ) {
                if( e.value.equals( value ) ) {
                    keyvals.addElement( e.key );
                }
                e = e.next;
            }
        }
        return keyvals;
    }

    /**
     * Tests if the specified int key maps to a value in this table.
     *
     * @param key possible key.
     * @return <code>true</code> if and only if the specified int
     * is a key in this hashtable; <code>false</code> otherwise.
     * @see #contains(Object)
     */
    public synchronized boolean containsKey( int key ) {
        // Masking off the sign bit keeps the bucket index non-negative for negative keys. This
        // mask-and-modulo expression must match in every lookup and in rehash.
        int index = ( key & 0x7FFFFFFF ) % table.length;
        for( IntKeyHashNode e = table[ index ]; e != null; e = e.next ) {
            if( e.key == key ) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the value to which this int key maps.
     *
     * @param key a key in this hashtable.
     * @return the value to which this key maps, or <code>null</code> if the
     * key does not map to any value in this hashtable.
     * @see #put(int, Object)
     */
    public synchronized Object get( int key ) {
        int index = ( key & 0x7FFFFFFF ) % table.length;
        for( IntKeyHashNode e = table[ index ]; e != null; e = e.next ) {
            if( e.key == key ) {
                return e.value;
            }
        }
        return null;
    }

    /**
     * Increases the capacity of and internally reorganizes
     * this hashtable, in order to accommodate and access
     * its entries more efficiently.
     * This method is called automatically when the
     * number of keys in the hashtable reaches the threshold.
     */
    protected void rehash() {
        int oldCapacity = table.length;
        IntKeyHashNode[] oldTable = table;

        // The new capacity is doubled plus one, which keeps an odd bucket count. For 103 buckets,
        // that gives 207, and the threshold becomes (int)(207 * 0.618) = 127.
        int newCapacity = oldCapacity * 2 + 1;
        IntKeyHashNode[] newTable = new IntKeyHashNode[ newCapacity ];

        threshold = (int) ( newCapacity * loadFactor );
        table = newTable;

        // Nodes are relinked rather than copied, so each chain's order is reversed in its new
        // bucket. Iteration order is not stable across rehash.
        for( int i = 0; i < oldCapacity; ++i ) {
            for( IntKeyHashNode old = oldTable[ i ]; old != null; ) {
                IntKeyHashNode e = old;
                old = old.next;

                int index = ( e.key & 0x7FFFFFFF ) % newCapacity;
                e.next = newTable[ index ];
                newTable[ index ] = e;
            }
        }
    }

    /**
     * Maps the specified <code>key</code> to the specified
     * <code>value</code> in this hashtable. The
     * value can not be <code>null</code>.
     * <p/>
     * The value can be retrieved by calling the <code>get</code> method
     * with a key that is equal to the original key.
     *
     * @param key   the hashtable key.
     * @param value the value.
     * @return the previous value of the specified key in this hashtable,
     * or <code>null</code> if it did not have one.
     * @exception NullPointerException if the value is
     * <code>null</code>.
     * @see #get(int)
     */
    public synchronized Object put( int key, Object value ) {
        // Make sure the value is not null
        if( value == null ) {
            throw new NullPointerException();
        }

        // Makes sure the key is not already in the hashtable.
        int index = ( key & 0x7FFFFFFF ) % table.length;
        // An existing key has its value replaced in place, so the count and threshold do not
        // change.
        for( IntKeyHashNode e = table[ index ]; e != null; e = e.next ) {
            if( e.key == key ) {
                Object old = e.value;
                e.value = value;
                return old;
            }
        }

        // The rehash happens before the new node is added, and put is retried so that the bucket
        // index is recomputed for the larger table.
        if( count >= threshold ) {
            // Rehash the table if the threshold is reached
            rehash();
            return put( key, value );
        }

        // Creates the new node
        IntKeyHashNode e = new IntKeyHashNode();
        e.key = key;
        e.value = value;
        e.next = table[ index ];
        table[ index ] = e;
        count++;
        return null;
    }

    /**
     * Removes the key (and its corresponding value) from this
     * hashtable. This method does nothing if the key is not in the hashtable.
     *
     * @param key the key that needs to be removed.
     * @return the value to which the key had been mapped in this hashtable,
     * or <code>null</code> if the key did not have a mapping.
     */
    public synchronized Object remove( int key ) {
        int index = ( key & 0x7FFFFFFF ) % table.length;
        // prev tracks the predecessor so that a matching node can be unlinked. When the match is
        // the bucket head, the table slot itself is updated.
        for( IntKeyHashNode e = table[ index ], prev = null; e != null; prev = e, e = e.next ) {
            if( e.key == key ) {
                if( prev != null ) {
                    prev.next = e.next;
                }
                else {
                    table[ index ] = e.next;
                }
                count--;
                return e.value;
            }
        }
        return null;
    }

    /**
     * Clears this hashtable so that it contains no keys.
     */
    public synchronized void clear() {
        for( int index = 0; index < table.length; index++ ) {
            table[ index ] = null;
        }
        count = 0;
    }

    /**
     * Creates a copy of this hashtable, cloning the node at the head of each bucket.
     *
     * @return a clone of the hashtable.
     */
    @Override
    public synchronized Object clone() {
        IntKeyHashtable t = new IntKeyHashtable( table.length, this.loadFactor );
        for( int i = 0; i < table.length; ++i ) {
            // Only the head node of each bucket is cloned here. How much of the chain that copy
            // covers depends on IntKeyHashNode.clone.
            t.table[ i ] = table[ i ] != null
                ? (IntKeyHashNode) table[ i ].clone() : null;
        }
        // The threshold is not copied. The new table computes it from the same capacity and load
        // factor, so it matches.
        t.count = count;
        return t;
    }

    /**
     * Returns a IntVector of the keys in this hashtable.
     *
     * @return a IntVector of the keys in this hashtable, or null if it is empty.
     */
    public synchronized IntVector keys() {
        // null is returned rather than an empty vector when there are no entries. Callers must
        // check for it, as IntSet.toArray does.
        IntVector v = null;
        if( count != 0 ) {
            v = new IntVector();
            for( int i = 0; i < table.length; ++i ) {
                IntKeyHashNode next = table[ i ];
                if( next != null ) {
                    do {
                        v.addElement( next.key );
                        next = next.next;
                    }
                    while( next != null );
                }
            }
        }
        return v;
    }

    /**
     * Returns a vector of the objects in this hashtable.
     *
     * @return a vector of the objects in this hashtable, or null if it is empty.
     */
    public synchronized Vector elements() {
        Vector v = null;
        if( count != 0 ) {
            v = new Vector();
            for( int i = 0; i < table.length; ++i ) {
                IntKeyHashNode next = table[ i ];
                if( next != null ) {
                    do {
                        v.addElement( next.value );
                        next = next.next;
                    }
                    while( next != null );
                }
            }
        }
        return v;
    }

    /**
     * Returns a string representation of this table: each mapping as
     * <tt>[key,value],</tt>, all enclosed in brackets, or an empty string
     * if the table is empty. A value that is this table itself is rendered
     * with Object's default representation.
     *
     * @return a string representation of this table.
     */
    @Override
    public synchronized String toString() {
        StringBuffer sb = new StringBuffer( "" );
        if( count != 0 ) {
            sb.append( "[" );
            for( int i = 0; i < table.length; ++i ) {
                IntKeyHashNode next = table[ i ];
                if( next != null ) {
                    do {
                        // A value that is this table itself is printed with Object's toString,
                        // which avoids infinite recursion into this method.
                        sb.append( "[" ).append( next.key ).append( "," ).append( ( next.value == this
                            ? super.toString() : next.value ) ).append( "]," );
                        next = next.next;
                    }
                    while( next != null );
                }
            }
            sb.append( "]" );
        }
        return sb.toString();
    }

}
