/*
 * Ordered list of TableInfo entries with a linear search by name.
 */
package jet.api;

import java.util.Vector;

/**
 * The tables of a query, each a TableInfo holding its columns, in first-seen order; a table name
 * stands once (CatalogAPI looks it up with indexOf before adding).
 */
public class QueryTableInfo {
	private Vector tables;

	public QueryTableInfo(int capacity) {
		// capacity only sets the Vector's initial size; the list still grows past it.
		tables = new Vector(capacity);
	}

	public void add(TableInfo table) {
		// Does not check for an existing name, so callers must call indexOf first to keep names
		// unique.
		tables.addElement(table);
	}

	/** The index of the table of that name, or -1. */
	public int indexOf(String tableName) {
		for (int i = 0; i < tables.size(); i++) {
			String name = ((TableInfo) tables.elementAt(i)).getName();
			// Matches null to null, so indexOf(null) finds a table with a null name.
			if (name == null ? tableName == null : name.equals(tableName))
				return i;
		}
		return -1;
	}

	public TableInfo getTableInfo(int index) {
		return (TableInfo) tables.elementAt(index);
	}
}
