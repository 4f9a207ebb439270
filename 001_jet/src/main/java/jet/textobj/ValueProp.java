/*
 * A Prop whose values are ints and that is created with type code 4. It either carries an
 * adjustment factor, or holds a ValuePropTbl whose item mapping names are loaded into listItems in
 * table order. getOrgValue turns a mapping name back into its table value through that shared
 * order.
 */
package jet.textobj;

import java.util.Vector;

import jet.util.HashVector;

/** A <code>Prop</code> for <code>int</code> values.
 */
public class ValueProp extends Prop {

	ValuePropTbl valueTable = null;
	/**
	 * Stays 1 when a constructor takes a value table instead of a factor.
	 */
	int adjFactor = 1;

	public ValueProp(String name, String mappingName, int shortOrder, int shortLimit, int a) {
		super(name, mappingName, 4, shortOrder, shortLimit);
		adjFactor = a;
	}
	
	public ValueProp(String name, String mappingName, int shortOrder, int shortLimit, int defv, int a) {
		super(name, mappingName, 4, shortOrder, shortLimit, new Integer(defv));
		adjFactor = a;
	}
	
	public ValueProp(String name, String mappingName, int shortOrder, int shortLimit, ValuePropTbl vt) {
		super(name, mappingName, 4, shortOrder, shortLimit);
		valueTable = vt;
		loadItems();
	}

	public ValueProp(String name, String mappingName, int shortOrder, int shortLimit, ValuePropTbl vt, int defVal) {
		super(name, mappingName, 4, shortOrder, shortLimit, new Integer(defVal));
		valueTable = vt;
		loadItems();
	}

	/** get the corresponding <code>ValuePropTbl</code>.
	 */
	public final ValuePropTbl getValuePropTbl() {
		return valueTable;
	}
	
	/**
	 * Builds listItems in the same order as valueTable.getValues(). getOrgValue depends on this,
	 * because it uses a listItems index directly as a table index.
	 */
	void loadItems() {
		listItems = new Vector();

		//retrieve mapping names
		HashVector vector = valueTable.getValues();
		for (int i = 0; i < vector.size(); i++) {
			ValuePropTblItem item = 
				(ValuePropTblItem)(vector.objAt(i));
			
			listItems.addElement( item.getMappingName());
		}
	}

	@Override
	public int getOrgValue(String mappingValue) {
		int indexStringValue = indexOfListItems(mappingValue);
		// An unknown mapping name yields -1 rather than an exception.
		if (indexStringValue == -1)
			return -1;
		else
			return ((ValuePropTblItem)valueTable.getValues().objAt(indexStringValue)).getValue();
	}
	
	public int getAdjFactor() {
		return adjFactor;
	}
}
