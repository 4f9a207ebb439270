/*
 * A table name plus an ordered list of column names.
 */
package jet.api;

import java.util.Vector;

/**
 * A table of a query as CatalogAPI lists it: the table's display name and the names of its
 * columns, in the order they were added.
 */
public class TableInfo {
	private String name;
	private Vector columns;

	public TableInfo(String name, int capacity) {
		this.name = name;
		// capacity only presizes the Vector; more columns may be added, and duplicates are kept.
		this.columns = new Vector(capacity);
	}

	public String getName() {
		return name;
	}

	public void add(String column) {
		columns.addElement(column);
	}
}
