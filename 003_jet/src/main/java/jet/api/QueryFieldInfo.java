/*
 * Collects what a new query selects in three separate collections; the getters return the live
 * objects themselves.
 */
package jet.api;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The fields a new query selects (CatalogAPI.insert with QueryFieldInfo): fields named table by
 * table, whole tables (all their fields), and formulas of the catalog, all by resource name.
 */
public class QueryFieldInfo {
	private Hashtable tableFields = new Hashtable();
	private Vector tables = new Vector();
	private Vector formulas = new Vector();

	/** Selects one field of the table. */
	public void addField(String tableName, String fieldName) {
		// Creates the Vector for a table on its first field. Hashtable throws NullPointerException
		// for a null table name.
		Vector fields = (Vector) tableFields.get(tableName);
		if (fields == null) {
			fields = new Vector();
			tableFields.put(tableName, fields);
		}
		// Duplicates are kept, so adding the same field twice lists it twice.
		fields.addElement(fieldName);
	}

	/** Selects every field of the table. */
	public void addTable(String tableName) {
		// Independent of addField, so a table may appear both here and in getTableFields.
		tables.addElement(tableName);
	}

	public void addFormula(String formulaName) {
		formulas.addElement(formulaName);
	}

	/** Table name to the Vector of its field names. */
	public Hashtable getTableFields() {
		return tableFields;
	}

	public Vector getTables() {
		return tables;
	}

	public Vector getFormulas() {
		return formulas;
	}
}
