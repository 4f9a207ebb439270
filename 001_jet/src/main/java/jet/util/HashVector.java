/*
 * Works as an ordered map: the inherited Vector holds the keys in order and the Hashtable holds
 * each key's value. put appends new keys, putAt moves keys, and keys() follows the list order.
 */
package jet.util;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class HashVector extends Vector {
	/**
	 * Key to value; Hashtable rejects null, so a null key throws from put before the list is
	 * changed.
	 */
	Hashtable map;
	
	public HashVector() {
    	map = new Hashtable();
    }
    
    public HashVector(int initSize) {
    	super(initSize);
    	map = new Hashtable(initSize);
    }
    
    public void put(Object key, Object value) {
    	if(!map.containsKey(key))
    		addElement(key);
        map.put(key,value);
    }
    
    // if index is out of range, the key is appended; else the key is inserted at index
    public void putAt(Object key, Object value, int index) {
    	int indexOf = indexOf(key);
    	if(indexOf == -1) {	// not contain key
    		if(index >= 0 && index < size())
        		insertElementAt(key, index);
    		else
    			addElement(key);
    	} else if(indexOf != index) {
        	removeElement(key);
        	if(index >= 0 && index < size())
        		insertElementAt(key, index);
        	else
        		addElement(key);
    	}
        map.put(key,value);
    }
    
    public Object get(Object key) {
        return map.get(key);
    }
    
    public Enumeration keys() {
        return elements();
    }
    
    /**
     * Returns the value of the key at that position; a bad index throws from elementAt.
     */
    public Object objAt(int index) {
		return get(elementAt(index));
	}
    
    @Override
    public void clear() {
        map.clear();
        removeAllElements();
    }
    
    public boolean containsKey(Object key) {
		// Searches the key list with equals, in linear time, instead of the map.
		return contains(key);
	}
 
    @Override
    public boolean remove(Object key) {
    	if(containsKey(key)) {
	    	removeElement(key);
	        map.remove(key);
	        return true;
    	} else return false;
    }
    
    public Enumeration Elements() {
    	// Returns values in the Hashtable's own order, not in the list order that keys() uses.
    	return map.elements();
    }
    
    @Override
    public synchronized Object clone() {
        // super.clone() copies the key list
        Object clone = super.clone();
        // give the clone its own copy of the map
        ((HashVector)clone).map = (Hashtable)map.clone();
        return clone;
	}
}
