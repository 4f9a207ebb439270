package jet.dataengine8.util;

import jet.util.IntVector;

import java.util.Vector;

/**
 * The <i>IntKeyHashTable</i> class
 * <p>
 * This class implements a hashtable, which maps int keys to non-null values.
 * <p>
 * An instance of IntKeyHashtable has two parameters that affect its performance:
 * <i>initial capacity</i> and <i>load factor</i>. The
 * <i>capacity</i> is the number of <i>slots</i> in the hashtable, and the
 * <i>initial capacity</i> is simply the capacity at the time the hashtable is created. Note that the hash table is
 * <i>open</i>: in the case of a &quot;hash collision&quot;,
 * a single slot stores multiple entries, which must be searched sequentially. The <i>load
 * factor</i> is a measure of how full the hashable is allowed to get before its capacity is automatically increased.
 * When the number of entries in the hashtable reaches the product of the load factor and the current capacity, the capacity
 * is increased by calling the
 * <code>rehash</code> method.
 * <p>
 * Generally, the default load factor(.618) offers a
 * good tradeoff between time and space costs. Higher values decrease the space overhead but increase the time cost to
 * look up an entry.
 * <p>
 * The initial capacity controls a tradeoff between wasted space and the need for rehash operations, which are time-consuming. No
 * rehash operations will
 * <i>ever</i> occur if the initial capacity is greater than the maximum
 * number of entries the hashtable will contain divided by its load factor.
 * however, setting the initial capacity too high can waste space.
 * <p>
 * If many entries are to be made into a
 * <code>IntKeyHashtable</code>, creating it with a sufficiently large capacity
 * may allow the entries to be inserted more efficiently than letting it perform automatic rehashing as needed to grow the table.
 * <p>
 * 
 */
public class IntKeyHashtable
{
	/**
	 * The total number of the entries in the hash table.
	 */
	private transient int count;

	/**
	 * The table capacity above which the table will be rehashed; that is, <code>threshold = ( int )( capacity * loadFactor )</code>.
	 */
	private int threshold;

	/**
	 * The load factor for the hashtable.
	 * 
	 */
	private float loadFactor;

	/**
	 * The hash table's nodes, and every node is a chain list.
	 */
	private transient IntKeyHashNode table[];// it 's HastTable node

	/**
	 * Constructs a new, empty hashtable with a default capacity and load factor.
	 * <p>
	 * 
	 */
	public IntKeyHashtable()
	{
		// With 103 buckets and load factor 0.618 the threshold is (int)(103 * 0.618) = 63 entries
		// before the first rehash.
		this( 103, ( float ) 0.618 );// uses a prime number as the initial capacity
	}

	/**
	 * Constructs a new, empty hashtable with the specified initial capacity and the default load factor, which is
	 * <code>0.618</code>.
	 * <p>
	 * 
	 * @param initialCapacity
	 *                the initial number of buckets
	 * @exception IllegalArgumentException
	 *                    if the initial capacity is not positive
	 * 
	 */
	public IntKeyHashtable( int initialCapacity )
	{
		this( initialCapacity, ( float ) 0.618 );
	}

	/**
	 * Constructs a new, empty hashtable with the specified initial capacity and the specified load factor.
	 * <p>
	 * 
	 * @param initialCapacity
	 *                the initial number of buckets
	 * @param loadFactor
	 *                the load factor of the hashtable
	 * @exception IllegalArgumentException
	 *                    if the initial capacity is not positive, or if the load factor is nonpositive
	 * 
	 */
	public IntKeyHashtable( int initialCapacity, float loadFactor )
	{
		// A zero capacity would make the modulo in every lookup divide by zero, so it is rejected
		// here.
		if ( ( initialCapacity <= 0 ) || ( loadFactor <= 0.0 ) )
		{
			throw new IllegalArgumentException();
		}

		this.loadFactor = loadFactor;
		table = new IntKeyHashNode[initialCapacity];
		// For example, capacity 10 with factor 0.618 gives threshold 6.
		threshold = ( int ) ( ( float ) initialCapacity * loadFactor );
	}

	/**
	 * Returns the number of keys in this hashtable.
	 * <p>
	 * 
	 * @return the number of keys in this hashtable.
	 * 
	 */
	public int size()
	{
		return count;
	}

	/**
	 * Tests if this hashtable maps no keys to values.
	 * <p>
	 * 
	 * @return <code>true</code> if this hashtable maps no keys to values; <code>false</code> otherwise.
	 * 
	 */
	public boolean isEmpty()
	{
		return count == 0;
	}

	/**
	 * Tests if some key maps into the specified value in this hashtable. This operation is more expensive than the
	 * <code>containsKey</code> method.
	 * <p>
	 * 
	 * @param value
	 *                a value to search for
	 * @return <code>true</code> if some key maps to the <code>value</code> argument in this hashtable; <code>false</code> otherwise.
	 * @exception NullPointerException
	 *                    if the value is
	 *                    <code>null</code>
	 * @see #containsKey(int)
	 * 
	 */
	public synchronized boolean contains( Object value )
	{
		if ( value == null )
		{
			throw new NullPointerException();
		}

		IntKeyHashNode node = null;
		for ( int i = 0; i < table.length; i++ )// visit every node
		{
			for ( node = table[i]; node != null; node = node.next )// visit every element in the node chain list;
			{
				// Stored values are never null because put rejects null, so equals can be called
				// without a check.
				if ( node.value.equals( value ) )
				{
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * get the keys list by value
	 * <p>
	 * 
	 * @param value
	 * @return IntVector
	 * @exception NullPointerException
	 *                    if the value is
	 *                    <code>null</code>
	 */
	public synchronized IntVector getKeys( Object value )
	{
		if ( value == null )
		{
			throw new NullPointerException();
		}

		// Every key mapped to an equal value is collected, in bucket order, so one value may yield
		// several keys.
		IntVector vector = new IntVector( 5 );
		IntKeyHashNode node = null;
		for ( int i = 0; i < table.length; i++ )// visit every node
		{
			for ( node = table[i]; node != null; node = node.next )// visit every element in the node chain list;
			{
				if ( node.value.equals( value ) )
				{
					vector.addElement( node.key );
				}
			}
		}

		return vector;
	}

	/**
	 * Tests if the specified object is a key in this hashtable.
	 * <p>
	 * 
	 * @param key
	 *                possible key
	 * @return <code>true</code> if the specified object is a key in this hashtable; <code>false</code> otherwise.
	 * @see #contains(Object)
	 * 
	 */
	public synchronized boolean containsKey( int key )
	{
		// The mask clears the sign bit so a negative key still gives a bucket index from 0 to
		// length - 1.
		int index = ( key & 0x7FFFFFFF ) % table.length;// convert the key(integer) to the index of hastTable element.
		IntKeyHashNode node = table[index];// get the HastTable element by the index(by the key)
		for ( ; node != null; node = node.next )// visit every element in the node chain list;
		{
			if ( node.key == key )
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * Returns the value to which the specified key is mapped in this identity hashtable.
	 * <p>
	 * 
	 * @param key
	 *                possible key
	 * @return the value to which the key is mapped in this hashtable; <code>null</code> if the key is not mapped to any value in
	 *         this hashtable.
	 * @see #put(int, Object)
	 * 
	 */
	public synchronized Object get( int key )
	{
		/* Makes sure the key is in the hastable at first */
		int index = ( key & 0x7FFFFFFF ) % table.length;
		IntKeyHashNode node = table[index];
		for ( ; node != null; node = node.next )
		{
			if ( node.key == key )
			{
				return node.value;
			}
		}
		return null;
	}

	/**
	 * Increases the capacity of and internally reorganizes this hashtable, in order to accommodate and access its entries more
	 * efficiently.
	 * <p>
	 * This method is called automatically when the number of keys in the hashtable reaches this hashtable's capacity times its load
	 * factor.
	 * <p>
	 * 
	 */
	protected void rehash()
	{
		int oldCapacity = table.length;
		IntKeyHashNode oldTable[] = table;

		// The capacity grows to 2n + 1, so 103 becomes 207; the old node objects are relinked, not
		// copied.
		int newCapacity = oldCapacity * 2 + 1;
		IntKeyHashNode newTable[] = new IntKeyHashNode[newCapacity];

		// The threshold is recomputed from the new capacity, e.g. (int)(207 * 0.618) = 127.
		threshold = ( int ) ( ( float ) newCapacity * loadFactor );
		table = newTable;

		/* Reorganizes the hash table */
		for ( int i = 0; i < oldCapacity; i++ )// visit every node of the old hastable
		{
			for ( IntKeyHashNode old = oldTable[i]; old != null; )// visit every element in the chain list of the node of the old hastable
			{
				IntKeyHashNode e = old;
				old = old.next;

				// Each node is rehashed against the new length because its old bucket index no
				// longer applies.
				int index = ( e.key & 0x7FFFFFFF ) % newCapacity;// computes the index of the old node in the new table
				e.next = newTable[index];// insert the old element into the chain list
				newTable[index] = e;
			}
		}
	}

	/**
	 * Maps the specified <code>key</code> to the specified <code>value</code> in this hashtable. The value cannot be
	 * <code>null</code>.
	 * <p>
	 * The value can be retrieved by calling the <code>get</code> method with a key that is equal to the original key.
	 * <p>
	 * 
	 * @param key
	 *                the hashtable key
	 * @param value
	 *                the value
	 * @return the previous value of the specified key in this hashtable, or <code>null</code>
	 * @exception NullPointerException
	 *                    if the value
	 *                    is <code>null</code>
	 * @see #get(int)
	 * @see #rehash()
	 * 
	 */
	public synchronized Object put( int key, Object value )
	{
		/* Makes sure the value is not null */
		if ( value == null )
		{
			throw new NullPointerException();
		}

		/* if the key is already in the hastable replaces thet origin value */
		int index = ( key & 0x7FFFFFFF ) % table.length;// computes the index of the key
		IntKeyHashNode node;// the node in the index-position
		for ( node = table[index]; node != null; node = node.next )// travels every element in the chain list of the node
		{
			if ( node.key == key )
			{
				Object old = node.value;
				node.value = value;// replaces the origin value
				return old;// returns the origin value
			}
		}

		/* Creates the new element and puts it into the table */
		if ( this.count >= this.threshold )// if the number of elements reaches the threshold, the hastable is extended.
		{
			/* Rehash the table if threshold exceeded */
			rehash();

			// The bucket index was computed for the old length, so the call starts over to compute
			// it against the grown table.
			return put( key, value );// recalls the function puts the new element into the table.
		}

		/* Creates the new element and puts it into the table */
		node = new IntKeyHashNode();
		node.key = key;
		node.value = value;
		// New nodes go at the head of their chain, so iteration order is not insertion order.
		node.next = table[index];
		table[index] = node;
		this.count++;

		return null;// returns null
	}

	/**
	 * Removes the key (and its corresponding value) from this hashable. This method does nothing if the key is not in the hastable.
	 * <p>
	 * 
	 * @param key
	 *                he key that need to be removed
	 * @return the value to which the key had been mapped in this hashtable, or <code>null</code> if the key did not have a
	 *         mapping.
	 * 
	 */
	public synchronized Object remove( int key )
	{
		int index = ( key & 0x7FFFFFFF ) % table.length;// computes the index of the key.
		IntKeyHashNode prev = null;
		// prev trails node so the match can be unlinked from the middle of the chain or from the
		// bucket head.
		for ( IntKeyHashNode node = table[index]; node != null; prev = node, node = node.next )// travels every element in the chain list of the node
		{
			if ( node.key == key )
			{
				if ( prev != null )
				{
					prev.next = node.next;// removes the node from the chain list;
				}
				else
				{
					table[index] = node.next;// removes the node from the chain list;
				}
				count--;
				return node.value;
			}
		}
		return null;
	}

	/**
	 * Clears this hashable so that it contains no keys.
	 * <p>
	 * 
	 */
	public synchronized void clear()
	{
		/* Let the GC do its work */
		for ( int i = 0; i < table.length; i++ )
		{
			// The capacity is kept; only the bucket heads are dropped.
			table[i] = null;
		}

		this.count = 0;
	}

	/**
	 * Creates a clone of this hashtable. The nodes are copied, but the values are not themselves
	 * cloned. This is a relatively expensive operation.
	 * <p>
	 * 
	 * @return a clone of this hashtable
	 * 
	 */
	public synchronized Object clone()
	{
		/* Creates a new hashable using the current capacity and loadFactor */
		IntKeyHashtable copy = new IntKeyHashtable( this.table.length, this.loadFactor );

		for ( int i = 0; i < this.table.length; i++ )
		{
			copy.table[i] = ( this.table[i] != null ) ? ( IntKeyHashNode ) this.table[i].clone() : null;
		}
		copy.count = this.count;

		return copy;
	}

	/**
	 * Returns an IntVector of the keys in this hashtable.
	 * <p>
	 * 
	 * @return the keys in this hashtable, or <code>null</code> if it is empty
	 * @see #elements()
	 * 
	 */
	public synchronized IntVector keys()
	{
		// An empty table gives null rather than an empty IntVector, so callers must check for
		// null.
		IntVector vector = null;
		if ( this.count != 0 )
		{
			vector = new IntVector();
			int i = 0;
			for ( int size = this.table.length; i < size; i++ )
			{
				IntKeyHashNode node = this.table[i];
				if ( node != null )
				{
					while ( true )
					{
						vector.addElement( node.key );

						node = node.next;
						if ( node == null )
						{
							break;
						}
					}
				}
			}
		}

		return vector;
	}

	/**
	 * Returns an Vector of the elements contained in this hashtable.
	 * <p>
	 * 
	 * @return the values in this hashtable, or <code>null</code> if it is empty
	 * @see #keys()
	 * 
	 */
	public synchronized Vector elements()
	{
		// As with keys, an empty table gives null rather than an empty Vector.
		Vector vector = null;
		if ( this.count != 0 )
		{
			vector = new Vector();
			int i = 0;
			for ( int size = this.table.length; i < size; i++ )
			{
				IntKeyHashNode node = this.table[i];
				if ( node != null )
				{
					while ( true )
					{
						vector.addElement( node.value );
						node = node.next;
						if ( node == null )
						{
							break;
						}
					}
				}
			}
		}

		return vector;
	}

	/**
	 * Returns a String representation of this Hashtable object.
	 * <p>
	 * Each entry is written as "[key,value]," and all entries are enclosed in "[" and "]".
	 * An empty hashtable gives the empty string.
	 * <p>
	 * 
	 */
	public synchronized String toString()
	{
		StringBuffer buffer = new StringBuffer( "" );
		if ( this.count != 0 )
		{
			buffer.append( "[" );
			int i = 0;
			for ( int size = this.table.length; i < size; i++ )
			{
				IntKeyHashNode node = this.table[i];
				if ( node != null )
				{
					while ( true )
					{
						// A value that is this table itself is printed with Object.toString to
						// avoid endless recursion.
						buffer.append( "[" ).append( node.key ).append( "," ).append( node.value == this ? super.toString() : node.value ).append( "]," );

						node = node.next;
						if ( node == null )
						{
							break;
						}
					}
				}
			}
			buffer.append( "]" );
		}

		return buffer.toString();
	}
}
