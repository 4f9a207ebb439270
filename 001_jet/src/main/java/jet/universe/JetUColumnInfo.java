/*
 * Holds one column-name property, mapped to index 0 for property lookup, and shows that name from
 * toString.
 */
package jet.universe;

import java.util.HashMap;

import jet.controls.JetObject;
import jet.controls.JetString;
import jet.util.HashVector;

public class JetUColumnInfo extends JetObject {

	JetString columnName = new JetString(this, "ColumnName");
	
	public JetUColumnInfo() {
	}

	public String toString() {
		return columnName.get();
	}
	public String getInstancePrefix() {
		return "UColumnInfo";
	}

	private final static HashMap propertyIndexMap = new HashMap(1);
	static {
		int idx = 0;
		propertyIndexMap.put("ColumnName", new Integer(idx++));
	}
	public HashMap getIndecialMap() {
		return propertyIndexMap;
	}
	public HashVector getPropertyGroups() {
		HashVector hv = super.getPropertyGroups();
		// An empty group table is reported as null instead.
		if (hv.size() == 0)
			hv = null;
		return hv;
	}
}
