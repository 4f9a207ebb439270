package jet.util;

/**
 * Implementation of a set of integers. A set is defined as a collection containing
 * no duplicate elements.
 */
public class IntSet implements Cloneable {

    private IntKeyHashtable table = null;
    /**
     * One shared marker object serves as the value for every key, because the hashtable forbids
     * null values and only key presence matters.
     */
    private Object marker = new Object();

    /**
     * Constructs a new, empty set.
     */
    public IntSet() {
        table = new IntKeyHashtable();
    }

    /**
     * Constructs a new, empty set with the specified <tt>capacity</tt> and
     * the default load factor.
     *
     * @param   capacity   the capacity at which to initialize the IntSet.
     */
    public IntSet( int capacity ) {
        table = new IntKeyHashtable( capacity );
    }

    /**
     * Adds the specified int to this set if it is not already present.
     *
     * @param value the element to add.
     */
    public void add( int value ) {
        table.put( value, marker );
    }

    /**
     * Removes an int value from this IntSet.
     *
     * @param value the value to remove.
     */
    public void remove( int value ) {
        table.remove( value );
    }

    /**
     * Checks to see if this set contains a particular int value.
     *
     * @param value the value to check for.
     * @return true iff the value is found in this set.
     */
    public boolean contains( int value ) {
        return table.containsKey( value );
    }

    /**
     * Returns the number of elements in this set.
     *
     * @return the number of elements in this set.
     */
    public int size() {
        return table.size();
    }

    /**
     * Clears all values from this set.
     */
    public void clear() {
        table.clear();
    }

    /**
     * Checks if this collection contains no elements.
     *
     * @return true iff the set contains no values.
     */
    public boolean isEmpty() {
        return table.isEmpty();
    }

    /**
     * Returns an array view of the set. Modifications to the array view
     * aren't reflected in the set.
     *
     * @return an array of integers, representing this IntSet.
     */
    public int[] toArray() {
        IntVector v = table.keys();
        if( v == null ) {
            return new int[ 0 ];
        }
        int[] ret = new int[ v.size() ];
        v.copyInto( ret );
        return ret;
    }

    /**
     * Checks if the set contains all values of an array.  The array <code>arr</code>
     * need not be in order.  If any element in <code>arr</code> is not part of this
     * set, then this method will return false.
     *
     * @param arr an array of integers.
     * @return if all integers in the array <code>arr</code> are in this set
     */
    public boolean containsAll( int[] arr ) {
        for( int i = 0; i < arr.length; ++i ) {
            if( !table.containsKey( arr[ i ] ) ) {
                return false;
            }
        }
        return true;
    }

    /**
     * Adds a values of an int[] to this set.  The collection of integer in the set
     * is the union of the elements in the array and the original elements in the
     * set.
     *
     * @param arr an array of integers.
     */
    public void addAll( int[] arr ) {
        for( int i = 0; i < arr.length; ++i ) {
            table.put( arr[ i ], marker );
        }
    }

    /**
     * Only retains element in the array <code>arr</code>.  The set only has elements
     * that are in the original set and in the array <code>arr</code>.
     *
     * @param arr an array of integers.
     */
    public void retainAll( int[] arr ) {
        // The capacity is at least 1 because IntKeyHashtable rejects a capacity of 0, so an empty
        // array yields an empty set instead of throwing.
        IntKeyHashtable new_table =
            new IntKeyHashtable( Math.max( arr.length, 1 ) );
        // Elements are kept only if they appear in both the array and the current set. Duplicates
        // in arr collapse into a single key.
        for( int i = 0; i < arr.length; ++i ) {
            if( table.containsKey( arr[ i ] ) ) {
                new_table.put( arr[ i ], marker );
            }
        }
        table = new_table;
        new_table = null;
    }

    /**
     * Returns a copy of this <tt>IntSet</tt> with a cloned table.
     *
     * @return a copy of this set.
     */
    @Override
    public Object clone() {
        try {
            IntSet t = (IntSet) super.clone();
            // The table is cloned so that adding to or removing from the copy does not alter this
            // set's buckets.
            t.table = (IntKeyHashtable) table.clone();
            return t;
        }
        catch( CloneNotSupportedException e ) {
            throw new InternalError();
        }
    }

    /**
     * Returns a string representation of this set: its elements,
     * separated by <tt>" , "</tt>, enclosed in brackets (<tt>"[]"</tt>).
     *
     * @return a string representation of this set.
     */
    @Override
    public String toString() {
        // The element order follows the hashtable's bucket order, not insertion or numeric order.
        int[] vals = toArray();
        int max = vals.length;
        String ret = "";
        if( max == 0 ) {
            ret = "";
        }
        else {
            ret = String.valueOf( vals[ 0 ] );
        }
        for( int i = 1; i < max; i++ ) {
            ret = ret + " , " + String.valueOf( vals[ i ] );
        }
        return "[" + ret + "]";
    }
}
