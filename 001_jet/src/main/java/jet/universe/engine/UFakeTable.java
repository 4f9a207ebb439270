/*
 * Holds a table name and its columns in insertion order; toString lists each column as name|flag
 * plus a comma inside Table[...].
 */
package jet.universe.engine;

import java.util.Vector;

class UFakeTable {
	String name;
	Vector columns = new Vector();

	UFakeTable(String name) {
		this.name = name;
	}

	void addColumn(String name, boolean fieldInWhere) {
		columns.addElement(new UFakeColumn(name, fieldInWhere));
	}

	public String toString() {
		String str = "\nTable[" + name;
		int iSize=columns.size();
		for (int i=0; i<iSize;i++) {
			UFakeColumn column = (UFakeColumn) columns.elementAt(i);
			str += (column.toString() + ",");
		}
		return str + "]";
	}
}
