/*
 * Maps int keys to boolean values through two parallel vectors kept index-aligned; every put and
 * remove touches both at the same index. Keys may repeat: lookups and removeByKey use the first
 * match, removeByValue removes all, and a missing key reads as false.
 */
package jet.dataengine8.util;

import com.mirevo.dataservice.util.BooleanVector;
import jet.util.IntVector;

public class BooleanMap {
	IntVector keys = new IntVector();
	BooleanVector values = new BooleanVector();
	
	public void putRelation(int key,boolean value){
		keys.addElement(key);
		values.addElement(value);
	}
	
	public boolean getRelation(int key){
		int i = keys.indexOf(key);
		if (i==-1){
			return false;
		}else{
			return values.elementAt(i);
		}
	}
	
	public boolean contains(boolean value){
		return values.contains(value);
	}
	
	public boolean containsKey(int key){
		return keys.contains(key);
	}
	
	/**
	 * Returns the internal vector itself, so edits through it change the map.
	 */
	public BooleanVector valueVector(){
		return values;
	}
	
	public IntVector keyVector(){
		return keys;
	}
	
	public void removeByKey(int key){
		int i = keys.indexOf(key);
		if (i>-1){
			keys.removeElementAt(i);
			values.removeElementAt(i);
		}
	}
	
	public void removeByValue(boolean value){
		int i = values.indexOf(value);
		while (i>-1){
			keys.removeElementAt(i);
			values.removeElementAt(i);
			i = values.indexOf(value);
		}
	}
}
