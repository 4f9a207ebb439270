package jet.dataengine8.util;

import jet.util.IntVector;

import java.util.Vector;

/**
A Int2KeyHashtable is a hashtable that maps two integers pairs to element objects.

*/

public class Int2KeyHashtable{

    /**
     * A chained hash table keyed by an int pair. count holds the number of entries. Once count
     * reaches threshold, the next new key triggers a rehash.
     */
    private transient int count;
    private int threshold;
    private float loadFactor;
    private transient Int2KeyHashtableNode[] table;


    /**
    * Constructs a new, empty hashtable with a specified capacity and specified load factor.
    * @param initialCapacity the initial capacity
    * @param loadFactor the sizing <code>factor</code>
    * @exception IllegalArgumentException If the specified initial capacity is smaller or equal to zero
	* @exception IllegalArgumentException If the specified load factor is smaller or equal to zero.
    */
    public Int2KeyHashtable(int initialCapacity, float loadFactor) 
	{
		if( ( initialCapacity <= 0 ) || (loadFactor <= 0.0) ) 
		{
			throw new IllegalArgumentException();
		}
		this.loadFactor = loadFactor;
		table = new Int2KeyHashtableNode[initialCapacity];
		// The threshold is truncated, so the defaults give 103 × 0.618 = 63.654, which becomes 63.
		threshold = (int)(initialCapacity * loadFactor);
		
	}


    /**
    * Constructs a new, empty hashtable with a specified capacity and the default load factor,0.618.
    * @param initialCapacity the initial capacity
    * @exception IllegalArgumentException If the specified initial capacity is smaller or equal to zero.
    */
	public Int2KeyHashtable(int initialCapacity) 
	{
		this(initialCapacity, (float) 0.618);
    }


     /**
    * Constructs a new, empty hashtable with a default initial capacity (103) and the default load factor,0.618..
    */
    public Int2KeyHashtable()
	{
		this(103, (float) 0.618);
    }


    /**
	* Returns the number of keys in the Int2KeyHashtable.
	* @return  The number of keys in this Int2KeyHashtable.
    */
    public int size() 
	{
		return count;
    }


    /**
    * Tests if this Int2KeyHashtable maps no keys to values.
    * @return  <code>true</code> if this hashtable maps no keys to values;
    *          <code>false</code> otherwise.
    */
    public boolean isEmpty()
	{
		return  count == 0;
    }


    /**
    * Tests if some key maps into the specified value in this
    * Int2KeyHashtable. This operation is more expensive than the
    * <code>containsKey</code> method.
    *
    * @param      value   a value to search for.
    * @return     <code>true</code> if and only if some key maps to the
    *             <code>value</code> argument in this hashtable as
    *             determined by the equals method;
    * @exception  NullPointerException if the value is <code>null</code>.
    */
    public synchronized boolean contains(Object value)
    {
		if( value == null ) 
		{
			throw new NullPointerException();
		}
		for (int i = 0 ; i < table.length ; i++)
		{
			Int2KeyHashtableNode e=table[i];
			while(e != null)
			{
				// Stored values are never null, because put rejects null.
				if(e.value.equals(value))return true;
				e=e.next;
			}
		}
		return false;
    }


    /**
    * Returns a vector of the key pairs mapped to the specified value in this
    * Int2KeyHashtable. This operation is more expensive than the
    * <code>containsKey</code> method.
    * @param  value  a value to search for.
    * @return     a vector of int vectors, each holding a key and its subkey.
    * @exception  NullPointerException if the value is <code>null</code>.
    */
    public synchronized Vector getKeys(Object value)
    {
		if( value == null ) 
		{
			throw new NullPointerException();
		}
		// Each match adds a two-element IntVector holding the key and then the subkey. When
		// nothing matches, the result is an empty Vector rather than null.
		Vector vt=new Vector(5);
		for (int i = 0 ; i < table.length ; i++)
		{
			Int2KeyHashtableNode e=table[i];
			while(e != null)
			{
				if(e.value.equals(value))
				{
					IntVector iv=new IntVector(2);
					iv.addElement(e.key);
					iv.addElement(e.subKey);
					vt.add(iv);
				}
				e=e.next;
			}
		}
		return vt;
    }

    /**
    * Tests if the specified integer pair is a key in this hashtable.
    *
    * @param      key1   the key.
    * @param      key2   the subkey.
    * @return     <code>true</code> if and only if the specified pair
    *             is a key in this hashtable; <code>false</code> otherwise.
    */
    public synchronized boolean containsKey(int key1,int key2)
    {
		int index = indexFor(key1, key2);
		for (Int2KeyHashtableNode e = table[index] ; e != null ; e = e.next)
		{
			if((e.key==key1)&&(e.subKey==key2))return true;
		}
		return false;
    }


    /**
    * Returns the value to which the specified key pair is mapped.
    * @param      key1   the key.
    * @param      key2   the subkey.
    * @return     the value to which the key is mapped in this hashtable;
    *          <code>null</code> if the key is not mapped to any value in
    *          this hashtable.
    */
    public synchronized Object get(int key1,int key2)
    {
		int index = indexFor(key1, key2);
		for (Int2KeyHashtableNode e = table[index] ; e != null ; e = e.next)
		{
			if(e.key==key1&&e.subKey==key2)return e.value;
		}
		return null;
    }


    /**
    * Rehashes the contents of the hashtable into a hashtable with a
    * larger capacity. This method is called automatically when the
    * number of keys in the hashtable exceeds this hashtable's capacity
    * and load factor.
    */
    protected void rehash()
    {
        int oldCapacity = table.length;
		Int2KeyHashtableNode[] oldTable = table;
		
		// The capacity grows to twice plus one. For example, 103 grows to 207 and the threshold
		// becomes 127.
		int newCapacity = oldCapacity * 2 + 1;
		Int2KeyHashtableNode[] newTable = new Int2KeyHashtableNode[newCapacity];
		
		threshold = (int)(newCapacity * loadFactor);
		table = newTable;
		// Existing nodes are relinked rather than copied, which reverses their order within each
		// bucket.
		for (int i = 0 ; i < oldCapacity ; i++)
		{
			Int2KeyHashtableNode old = oldTable[i];
			while (old!=null)
			{
				Int2KeyHashtableNode e = old;
				old=old.next;
				// This must use the same formula as indexFor, or later lookups would search the
				// wrong bucket.
				int index = ((e.key&e.subKey& 0x7FFFFFFF) % newCapacity);
				e.next=newTable[index];
				newTable[index]=e;
			}
		}
    }


    /**
    * Maps the specified <code>key1</code> and <code>subkey</code> to the specified
    * <code>value</code> in this hashtable. The
    * value can not be <code>null</code>. <p>
    *
    * @param      key1     the hashtable key.
    * @param      subkey   the subkey.
    * @param      value   the value.
    * @return     the previous value of the specified key in this hashtable,
    *             or <code>null</code> if it did not have one.
    * @exception  NullPointerException  if the value is
    *               <code>null</code>.
    */
    public synchronized Object put(int key1,int subkey,Object value)
    {
		if( value == null ) 
		{
			throw new NullPointerException();
		}
		int index=indexFor(key1, subkey);
		Int2KeyHashtableNode e=table[index];
		while(e!=null)
		{
			if(e.key==key1&&e.subKey==subkey)
			{
				Object old=e.value;
				e.value=value;
		   		return old;
			}
	   		e=e.next;
		}
		// Only inserting a new pair can trigger a rehash; replacing a value never does. The retry
		// recomputes the bucket for the new table length.
		if(count>=threshold) 
		{
			rehash();
			return put(key1,subkey,value);
		}
		e=new Int2KeyHashtableNode();
		e.key=key1;
		e.subKey=subkey;
		e.value=value;
		e.next=table[index];
		table[index]=e;
		count++;
		return null;
    }


    /**
    * Removes the key (and its value) from this
    * hashtable. This method does nothing if the key is not in the hashtable.
    *
    * @param   key1   the key.
    * @param   key2   the subkey.
    * @return  the value to which the key had been mapped in this hashtable,
    *          or <code>null</code> if the key did not have a mapping.
    */
    public synchronized Object remove(int key1,int key2) 
	{
		int index=indexFor(key1, key2);
		Int2KeyHashtableNode e = table[index];
		Int2KeyHashtableNode p = null ;
		while (e != null) 
		{
			if ((e.key == key1)&&(e.subKey==key2)) 
			{
			    if (p != null) 
				{
					p.next = e.next;
			    } 
				else 
				{
					// The matched node was the head of its bucket.
					table[index] = e.next;
			    }
			    count--;
			    return e.value;
			}	
			p=e;
			e=e.next;
		}	
		return null;
    }


	private synchronized int indexFor(int key1,int key2)
	{
		// The bucket index is the AND of both keys with the sign bit cleared, modulo the table
		// length, so it is never negative. Pairs with equal AND values share a bucket: (1,2) and
		// (4,8) both give 0, as does any pair containing 0.
		return  ((key1&key2&0x7FFFFFFF)% table.length);
	}

    /**
		* Clears this Int2KeyHashtable so that it contains no keys.
    */
    public synchronized void clear() 
	{
		for(int i=0;i<table.length;i++) table[i]=null;
		count=0;
    }


    /**
    * Creates a copy of this hashtable. The entries are copied, the
    * values themselves are not cloned.
    * @return  a clone of the hashtable.
    */
    public synchronized Object clone()
    {
		// Uses the same capacity and load factor, so the threshold matches. Node chains are
		// copied, but values are shared.
		Int2KeyHashtable t = new Int2KeyHashtable(table.length, loadFactor);
		for(int i=0;i<table.length;i++)
		{
				t.table[i]=(table[i]!=null)?(Int2KeyHashtableNode)table[i].clone():null;
		}
		t.count=count;
		return t;
    }


    /**
	* Returns a int vector object of the keys in this Int2KeyHashtable, if there is no key in the Int2KeyHashtable, it return a null.
    */
    public synchronized IntVector keys1()
    {
		// Returns null, not an empty vector, when the table is empty. keys1, keys2 and elements
		// walk the buckets and chains in the same order, so their positions line up.
		IntVector iv=null;
		if(count!=0)
		{
			iv=new IntVector();
			for(int i=0;i<table.length;i++)
			{
				Int2KeyHashtableNode e=table[i];
				if(e!=null)
				{
					do
					{
						iv.addElement(e.key);
						e=e.next;
						
					}while(e!=null);
				}
			}
		}
		return iv;
    }

    public synchronized IntVector keys2()
    {
		IntVector iv=null;
		if(count!=0)
		{
			iv=new IntVector();
			for(int i=0;i<table.length;i++)
			{
				Int2KeyHashtableNode e=table[i];
				if(e!=null)
				{
					do
					{
						iv.addElement(e.subKey);
						e=e.next;
						
					}while(e!=null);
				}
			}
		}
		return iv;
    }

    /**
    * Returns a vector of the values in this
    * Int2KeyHashtable, if there is no key in the Int2KeyHashtable, it return a null.
    * @return  a vector of the values in this table
    */
    public synchronized Vector elements() 
	{
		Vector v=null;
		if(count!=0)
		{
			v=new Vector();
			for(int i=0;i<table.length;i++)
			{
				Int2KeyHashtableNode e=table[i];
				if(e!=null)
				{
					do
					{
						v.addElement(e.value);
						e=e.next;
					}while(e!=null);
				}
			}
		}
		return v;
    }

	public synchronized IntVector getSamekeys(int k,int whichkey)
	{
		IntVector iv=new IntVector();
		if(count==0)return iv;
		Object o=null;
		Object k2=null;
		// whichkey 1 matches k against the keys and returns the paired subkeys. whichkey 2 does
		// the reverse. Any other value returns an empty vector.
		switch(whichkey)
		{
		case 1:
			// The pairing depends on keys1 and keys2 taking the same order under one lock. Holding
			// this method's monitor keeps the table unchanged between the two calls.
			IntVector kv=keys2();
			IntVector k1s=keys1();
			for(int i=0;i<k1s.size();i++)
			{
				if(k1s.elementAt(i)==k)
				{
					iv.addElement(kv.elementAt(i));
				}
			}
			break;
		case 2:
			IntVector k1=keys1();
			IntVector kv2=keys2();
			for(int i=0;i<kv2.size();i++)
			{
				if(kv2.elementAt(i)==k)
				{
					iv.addElement(k1.elementAt(i));
				}
			}
			break;
		}
		return iv;
	}

    /**
    * Returns a rather long string representation of this table.
    * @return  a rather long string representation of this table.
    */
    public synchronized String toString()
    {
  		StringBuffer sb=new StringBuffer("");
		if(count!=0)
		{
			sb.append("[");
			for(int i=0;i<table.length;i++)
			{
				Int2KeyHashtableNode e=table[i];
				if(e!=null)
				{
					do
					{
						// When the table stores itself as a value, Object's toString is printed
						// instead, which avoids endless recursion.
						sb.append("[").append(e.key).append("&").append(e.subKey).append(",").append((e.value==this)?super.toString():e.value).append("]").append(",");
						e=e.next;
					}while(e!=null);
				}
			}	
			sb.append("]");
		}
		return sb.toString();
    }

}
