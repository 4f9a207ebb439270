/*
 * Static helpers that connect universe entities with the toolkit's SQL model. They provide
 * operator strings for building expressions and collect the database columns a formula uses,
 * following referenced formulas recursively, along with the tables of those columns. They also
 * convert a universe table into a PsqlTable with its columns, render parameter defaults as SQL
 * text and find a formula column in a vector by name. getRefTablesOfFormula relies on
 * getColumnsOfFormula for its column list.
 */
package jet.universe.psql;

import java.util.Vector;

import jet.universe.JetUField;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUTableView;
import jet.universe.JetUUniverse;

import toolkit.db.DbTools;
import toolkit.db.PsqlColumn;
import toolkit.db.PsqlTable;

public class RptPsqlTools {
	////////////////////////////////////////////////////////////////////////////////////////////
	public static final String ADD = " + ";
	public static final String MIN = " - ";
	public static final String MUL = " * ";
	public static final String DIV = " / ";
	public static final String CMPL = " < ";
	public static final String CMPG = " > ";
	public static final String CMPE = " = ";
	public static final String CMPLE = " <= ";
	public static final String CMPGE = " >= ";
	public static final String CMPNE = " <> ";
	public static final String AND = " AND ";
	public static final String OR = " OR ";
	public static final String NOT = " NOT ";
	public static final String CONCAT = " || ";
	////////////////////////////////////////////////////////////////////////////////////////////
	public static Vector getRefTablesOfFormula(JetUUniverse uni, JetUFormula fml) {
		String dbName = fml.getDatabase().getResourceName() ;
		Vector tables = new Vector();
		if (uni == null || fml == null) {
			return tables;
		}

		Vector cols = new Vector();
		RptPsqlTools.getColumnsOfFormula(uni, fml, cols);
		int n = cols.size();

		for (int i = 0; i < n; i++) {
			String colName = (String) cols.elementAt(i);
			if (colName == null) {
				continue;
			}

			// Column names are resolved in the formula's own database; only universe fields that
			// have a table add an entry, and two columns of one table add that table twice.
			JetUResourceEntity obj = uni.getDatabase(dbName).getResourceByName(colName);

			JetUTableView tab;
			if (obj != null && (obj instanceof JetUField)) {
				JetUField col = (JetUField) obj;
				tab = col.getTable();
				if (tab != null) {
					tables.addElement(tab);
				}
			}
		}
		return tables;
	}
	////////////////////////////////////////////////////////////////////////////////////////////
	public static void getColumnsOfFormula(JetUUniverse uni,
										   JetUFormula fml,
										   Vector cols) {
		// Appends to the caller's vector: direct column references are added only if not already
		// present, and each referenced formula is resolved in the same database and recursed into
		// with the same vector, so duplicate checks span the whole formula tree.
		String dbName = fml.getDatabase().getResourceName() ;

		Vector refDbFld = fml.getRefDbFld();
		int n = refDbFld.size();
		for(int i = 0; i < n; i++)
		{
			String colId = (String)refDbFld.elementAt(i);
			if(colId != null && !DbTools.hasTheStringInVector(colId, cols))
			{
				cols.addElement(colId);
			}
		}

		Vector refFmlFld = fml.getRefFormuFld();
		int m = refFmlFld.size();
		for(int i = 0; i < m; i++)
		{
			String fmlId = (String)refFmlFld.elementAt(i);
			if(fmlId != null)
			{
				JetUResourceEntity obj = uni.getDatabase(dbName).getResourceByName(fmlId);
				if(obj != null && (obj instanceof JetUFormula))
				{
					fml = (JetUFormula)obj;
					RptPsqlTools.getColumnsOfFormula(uni, fml, cols);
				}
			}
		}
	}
	////////////////////////////////////////////////////////////////////////////////////////////
	public static PsqlTable UTableToPsqlTable(JetUTableView uTable,
			boolean showMappingName) {
		if(uTable == null) {
			return null;
		}
		String qualifier = uTable.getQualifier();
		String owner = uTable.getOwner();
		String tbName = uTable.getTableName();
		// The table kind is always "TABLE", whether the universe entry is a table or a view.
		PsqlTable psqlTable = new PsqlTable(qualifier, owner, tbName, "TABLE");

		// The universe connection serves both as the data object and, through its resource name,
		// as the connection name.
		psqlTable.setDataObj(uTable.getConnection());
		psqlTable.setConnection(uTable.getConnection().getResourceName());

		psqlTable.setMappingName(uTable.getResourceName());
		psqlTable.setShowMappingName(showMappingName);

		Vector uFlds = uTable.getFields();
		// A null field list yields a table with no columns.
		if(uFlds == null) {
			return psqlTable;
		}
		int c = uFlds.size();
		for(int i = 0; i < c; i++) {
			JetUField uFld = (JetUField) uFlds.elementAt(i);
			// Each universe field becomes a PsqlColumn named by its database field name, with its
			// resource name as the mapping name.
			PsqlColumn psqlCol = new PsqlColumn(uFld.getFldName(),
					uFld.getSqlType(), null, uFld.getPrecision(), uFld
							.getPrecision(), uFld.getScale(), 10, uFld
							.getNullable(), null, uFld.getArray());
			psqlCol.setMappingName(uFld.getResourceName());
			psqlCol.setShowMappingName(showMappingName);
			psqlTable.addPsqlColumn(psqlCol);
		}
		return psqlTable;
	}
	////////////////////////////////////////////////////////////////////////////////////////////
	public static String getDefaultValueOfUParameter(JetUParameter p) {
		if(p == null)
		{
			return null;
		}
		else
		{
			// Type names are compared ignoring case; for example a string parameter with default
			// abc becomes makeSqlString("abc"), while a numeric default is returned as is.
			if(p.getType().equalsIgnoreCase("string") ||
			   p.getType().equalsIgnoreCase("date") ||
			   p.getType().equalsIgnoreCase("time") ||
			   p.getType().equalsIgnoreCase("datetime"))
			{
				// String.valueOf turns a null default into the text "null" before it is quoted.
				return DbTools.makeSqlString(String.valueOf(p.getDefaultValue()));
			}else
			{
				return p.getDefaultValue();
			}
		}
	}
	////////////////////////////////////////////////////////////////////////////////////////////
	public static RptPsqlFormulaColumn getPsqlFmlCol(Vector cols, JetUFormula fml) {
		// Linear scan that skips anything that is not a formula column and returns the first one
		// whose name equals the formula's resource name, or null if none matches.
		int n = cols.size();
		for (int i = 0; i < n; i++) {
			Object obj = cols.elementAt(i);
			if (obj instanceof RptPsqlFormulaColumn && ((RptPsqlFormulaColumn) obj).getName().equals(fml.getResourceName())) {
				return (RptPsqlFormulaColumn) obj;
			}
		}
		return null;
	}

	////////////////////////////////////////////////////////////////////////////////////////////
} //end of class RptPsqlTools.
