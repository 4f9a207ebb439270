package jet.universe;

import java.util.List;
import java.util.Vector;

import jet.controls.JetObject;

import toolkit.db.PsqlSelColumn;
import toolkit.db.StmtSelCol;

/**
 * This is interface kit to manipulate universe metadata.
 * 
 * <p>
 * Change qualifier name for tables, views, procedures and queries
 */

public class UniverseToolkit {

	/**
	 * These values are single bits (1, 2, 4, 8), so they can be ORed together. For example, 2|4 =
	 * 6 selects procedures and tables.
	 */
	public static int QUALIFIERTYPE_SQLS = 1;
	public static int QUALIFIERTYPE_PROCEDURES = 2;
	public static int QUALIFIERTYPE_TABLES = 4;
	public static int QUALIFIERTYPE_VIEWS = 8;

	/**
	 * Change qualifier name of resources. PROCEDURES, TABLES, VIEWES and SQLS
	 * can be changed. Use QUALIFIERTYPE_PROCEDURES to change PROCEDURES. Use
	 * QUALIFIERTYPE_TABLES to change TABLES. Use QUALIFIERTYPE_VIEWS to change
	 * VIEWS. or Use QUALIFIERTYPE_SQLS to change SQLS. Use the logic 'OR' to
	 * change multiple type in one time. e.g. if you want to change PROCEDURE,
	 * TABLES, SQLS, the parameter 'changeType' should be
	 * QUALIFIERTYPE_PROCEDURES|QUALIFIERTYPE_TABLES|QUALIFIERTYPE_SQLS.
	 * 
	 * @param universe
	 *            the JetUUniverse instance.
	 * @param databaseName
	 *            the name of the database to which the resources belong.
	 * @param newQualifier
	 *            new qualifier name
	 * @param changeType
	 *            the type of resources.
	 */
	public static void changeQualifierName(JetUUniverse universe,
			String databaseName, String newQualifier, int changeType) {

		// An unknown database, or a database with no connection, makes this a silent no-op.
		JetUDatabase db = universe.getDatabase(databaseName);
		if (db == null)
			return;
		JetUConnection con = db.getConnection();
		if (con == null)
			return;
		List conChildren = con.getChildren();
		for (int i = 0; i < conChildren.size(); i++) {
			JetObject obj = (JetObject) conChildren.get(i);
			// The subclass-specific tests come before the JetUTableView test. Whether a table or
			// view also reaches that branch depends on the class hierarchy.
			if (obj instanceof JetUProcedure
					&& isChangePROCEDURES(changeType))
				((JetUProcedure) obj).setQualifier(newQualifier);
			else if (obj instanceof JetUTable
					&& isChangeTABLES(changeType))
				((JetUTable) obj).setQualifier(newQualifier);
			else if (obj instanceof JetUView
					&& isChangeVIEWS(changeType))
				((JetUView) obj).setQualifier(newQualifier);
			else if (obj instanceof JetUTableView) {
				// A JetUTableView is changed by tables or views according to its table type: 1 is
				// changed by the tables bit and 2 by the views bit.
				JetUTableView table = (JetUTableView) obj;
				// table type 1 is a table, 2 is a view
				if (isChangeTABLES(changeType) && table.getTableType() == 1)
					table.setQualifier(newQualifier);
				if (isChangeVIEWS(changeType) && table.getTableType() == 2)
					table.setQualifier(newQualifier);
			} else if (obj instanceof JetUFileQuery && isChangeSQLS(changeType))
				((JetUFileQuery) obj).setQualifier(newQualifier);
		}

		// update qualifier of columns in all queries
		if (isChangeTABLES(changeType) || isChangeVIEWS(changeType) || isChangeSQLS(changeType)) {
			// Column qualifiers in queries are overwritten for every column of every query in the
			// database, whichever table the column comes from.
			List queries = universe.getQueriables(databaseName);
			for (int i = 0; i < queries.size(); i++) {
				JetUQueriable query = (JetUQueriable) queries.get(i);
				if (query instanceof JetUQuery) {
					List list = ((JetUQuery) query).getPsqlQuery().getSelColsVector();
					for(int j = 0; j < list.size(); j++) {
						Object selCol = list.get(j);
						if (selCol instanceof PsqlSelColumn)
							((PsqlSelColumn) selCol).qualifier = newQualifier;
					}
				}
				if (query instanceof JetUFileQuery) {
					List list = ((JetUFileQuery) query).getFileQuery()
							.getColumns();
					for(int j = 0; j < list.size(); j++) {
						Object selCol = list.get(j);
						if (selCol instanceof StmtSelCol)
							((StmtSelCol) selCol).qualifier = newQualifier;
					}
				}
			}
		}
	}

	/**
	 * Change owner name of resources. PROCEDURES, TABLES, VIEWES and SQLS can
	 * be changed. Use QUALIFIERTYPE_PROCEDURES to change PROCEDURES. Use
	 * QUALIFIERTYPE_TABLES to change TABLES. Use QUALIFIERTYPE_VIEWS to change
	 * VIEWS. or Use QUALIFIERTYPE_SQLS to change SQLS. Use the logic 'OR' to
	 * change multiple type in one time. e.g. if you want to change PROCEDURE,
	 * TABLES, SQLS, the parameter 'changeType' should be
	 * QUALIFIERTYPE_PROCEDURES|QUALIFIERTYPE_TABLES|QUALIFIERTYPE_SQLS.
	 * 
	 * @param universe
	 *            the JetUUniverse instance.
	 * @param databaseName
	 *            the name of the database to which the resources belong.
	 * @param newOwner
	 *            new owner name
	 * @param changeType
	 *            the type of resources.
	 */
	public static void changeSchemaName(JetUUniverse universe,
			String databaseName, String newOwner, int changeType) {

		// This method mirrors changeQualifierName but sets the owner instead. JetUFileQuery
		// resources get no owner change here.
		JetUDatabase db = universe.getDatabase(databaseName);
		if (db == null)
			return;
		JetUConnection con = db.getConnection();
		if (con == null)
			return;
		List conChildren = con.getChildren();
		for (int i = 0; i < conChildren.size(); i++) {
			JetObject obj = (JetObject) conChildren.get(i);
			if (obj instanceof JetUProcedure
					&& isChangePROCEDURES(changeType))
				((JetUProcedure) obj).setOwner(newOwner);
			else if (obj instanceof JetUTable
					&& isChangeTABLES(changeType))
				((JetUTable) obj).setOwner(newOwner);
			else if (obj instanceof JetUView
					&& isChangeVIEWS(changeType))
				((JetUView) obj).setOwner(newOwner);
			else if (obj instanceof JetUTableView) {
				JetUTableView table = (JetUTableView) obj;
				// table type 1 is a table, 2 is a view
				if (isChangeTABLES(changeType) && table.getTableType() == 1)
					table.setOwner(newOwner);
				if (isChangeVIEWS(changeType) && table.getTableType() == 2)
					table.setOwner(newOwner);
			}
		}

		// update owner of columns in all queries
		if (isChangeTABLES(changeType) || isChangeVIEWS(changeType) || isChangeSQLS(changeType)) {
			// Owners of columns in queries are rewritten whenever the tables, views or SQLs bit is
			// set.
			List queries = universe.getQueriables(databaseName);
			for (int i = 0; i < queries.size(); i++) {
				JetUQueriable query = (JetUQueriable) queries.get(i);
				if (query instanceof JetUQuery) {
					List list = ((JetUQuery) query).getPsqlQuery().getSelColsVector();
					for(int j = 0; j < list.size(); j++) {
						Object selCol = list.get(j);
						if (selCol instanceof PsqlSelColumn)
							((PsqlSelColumn) selCol).owner = newOwner;
					}
				}
				if (query instanceof JetUFileQuery) {
					List list = ((JetUFileQuery) query).getFileQuery()
							.getColumns();
					for(int j = 0; j < list.size(); j++) {
						Object selCol = list.get(j);
						if (selCol instanceof StmtSelCol)
							((StmtSelCol) selCol).owner = newOwner;
					}
				}
			}
		}
	}

	private static boolean isChangeVIEWS(int changeType) {

		// This is a mask test. For example, with changeType 12 (4|8) the result is true.
		return (changeType & QUALIFIERTYPE_VIEWS) == QUALIFIERTYPE_VIEWS;
	}

	private static boolean isChangeTABLES(int changeType) {

		return (changeType & QUALIFIERTYPE_TABLES) == QUALIFIERTYPE_TABLES;
	}

	private static boolean isChangePROCEDURES(int changeType) {

		return (changeType & QUALIFIERTYPE_PROCEDURES) == QUALIFIERTYPE_PROCEDURES;
	}

	private static boolean isChangeSQLS(int changeType) {

		return (changeType & QUALIFIERTYPE_SQLS) == QUALIFIERTYPE_SQLS;
	}
	
	/**
	 * 
	 * @param universe : JetUUniverse instance.
	 * @param dBName : name of the database to check.
	 * @return : a Vector of valid JetUFormula instances for Business Component.
	 */
	public static Vector validFormulaForBC(JetUUniverse universe, String dBName) {
		// A formula is kept only when every name it references resolves to a JetUField in the
		// database. A formula with no references is always kept. An unknown dBName makes database
		// null, and the next call then throws.
		Vector result = new Vector();
		JetUDatabase database = universe.getDatabase(dBName);
		Vector globalFormulas = database.getFormulas();
		for (int i = 0; i < globalFormulas.size(); i++) {
			boolean valid = true;
			JetUFormula f = (JetUFormula)globalFormulas.get(i);
			Vector refDbFld = f.getRefDbFld();
			for (int j = 0; j < refDbFld.size(); j++) {
				if ( !(database.getResourceByName(refDbFld.get(j).toString()) instanceof JetUField)) {
					valid = false;
					break;
				}
			}
			if (valid)
				result.add(f);
		}
		return result;
	}
}
