/*
 * Boolean property whose list items are "false" at index 0 and "true" at index 1, so the item
 * index doubles as its stored value.
 */
package jet.textobj;

import java.util.Vector;

public class ToggleProp extends Prop {

	public ToggleProp(String name, String descrResID, int dataflags, int defaultFlags) {
		super(name, descrResID, 1, dataflags, defaultFlags);
		initListItems();
	}

	public ToggleProp(String name, String descrResID, int dataflags, int defaultFlags, Dest objClass, boolean defaultValue) {
		super(name, descrResID, 1, dataflags, defaultFlags, new Boolean(defaultValue));
		initListItems();
	}

	void initListItems() {
		listItems = new Vector();
		listItems.addElement("false");
		listItems.addElement("true");
	}

	/**
	 * Maps the text to its list index, "false" to 0 and "true" to 1.
	 */
	public int getOrgValue(String p_value) {
		return indexOfListItems(p_value);
	}
}
