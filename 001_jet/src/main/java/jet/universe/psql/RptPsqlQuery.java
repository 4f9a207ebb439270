/*
 * Builds and resolves the SQL of a report query whose tables, select columns, joins and conditions
 * live in the vectors inherited from PsqlQuery. A universe and a data source name bind it to a
 * database, and the connection and support info are fetched from that database on demand and
 * cached. resolveAll clears the name-finder hashtables, ties formula columns to catalog formulas
 * and updates the joins. prepareWhereClauseString then runs the where clause through FileQuery,
 * which fills those tables and puts SQL text in place of the parameter and formula names.
 * getFromJetObject rebuilds the query from its stored object form, and getCopy duplicates it for
 * separate editing.
 */
package jet.universe.psql;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbValue;
import jet.formula.ParamDesc;
import jet.formula.fArray;
import jet.universe.JetUConnection;
import jet.universe.JetUDatabase;
import jet.universe.JetUFormula;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUJdbcSupportInfo;
import jet.universe.JetUParameter;
import jet.universe.JetUTableView;
import jet.universe.businesslogic.filter.UFilterExpression;
import jet.universe.businesslogic.filter.convert.Jet2IExpression;
import jet.universe.JetUSupportInfo;
import jet.universe.JetUUniverse;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IUnCheckedExpression;

import toolkit.db.DbTools;
import toolkit.db.PsqlColumn;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlQuery;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;
import toolkit.db.PsqlUnion;
import toolkit.db.QueryIntf;
import toolkit.db.api.SQLMapInfo;
import jet.controls.JetObject;

/**
 * The report's query: a PsqlQuery bound to a universe database, resolving the formulas and
 * parameters its SQL names (through RptPsqlNameFinder) into the statement sent to the database.
 */
public class RptPsqlQuery extends PsqlQuery implements QueryIntf, Cloneable {
	/**
	 * Transient, like the connection fields, so after deserialization it stays null until
	 * setUniverse or resolveAll binds it again.
	 */
	private transient JetUUniverse universe = null;
	/**
	 * Not transient, so it is saved with the query; getDatabase passes it to the universe to pick
	 * this query's database.
	 */
	private String dataSourceName = null;
	/**
	 * Cached connection: getUConnection fills it on first use, and it is cleared when the universe
	 * is set to null or when clearMem runs.
	 */
	private transient JetUConnection uconn = null;
	/**
	 * When set, getSupportInfo returns it in place of the connection's own support info.
	 */
	private transient JetUSupportInfo userSupportInfo = null;
	private String pathName = null;

	/**
	 * The name-finder tables map parameters to values, parameters to objects, formulas to SQL text
	 * and mapping names to formulas; their getters recreate a table whenever it is null.
	 */
	private transient Hashtable parameterValuePairs = new Hashtable();
	private transient Hashtable parameterObjectPairs = new Hashtable();
	private transient Hashtable formulaValuePairs = new Hashtable();
	private transient Hashtable mappingNameFormulaPairs = new Hashtable();

	/**
	 * Set to true only by resolveAll; setUniverse and setReparse clear it, and setModified clears
	 * it through setReparse.
	 */
	private transient boolean resolved = false;
	/**
	 * Set when the query changes, and cleared once prepareWhereClauseString has rebuilt
	 * whereClause.
	 */
	private transient boolean reprepared = false;
	/**
	 * The last prepared where clause; getWhereClauseString prepares a new one only while this is
	 * null.
	 */
	private transient String whereClause = null;
	/**
	 * When not null, it overrides the universe's report user name.
	 */
	private transient String rptUserName = null;
	private transient boolean modified = false;
	private transient Hashtable objDrvParams = new Hashtable();
	private transient Hashtable simpleTableWhere = new Hashtable();
	/**
	 * Saved with the query; getTableLinksVector hands out this same vector, so callers change it
	 * in place.
	 */
	private Vector vTableLinks = new Vector();

	public RptPsqlQuery() {
		super();
	}

	///////////////////////////////////////////////////////////////////// binding
	public void setUniverse(JetUUniverse universe) {
		this.universe = universe;
		// Dropping the universe also drops the cached connection; binding a new universe keeps the
		// old connection until something clears it.
		if (universe == null)
			uconn = null;
		// Any change of binding forces the query to be resolved again.
		setResolved(false);
	}

	public void setUniverse(JetUUniverse universe, String dataSourceName) {
		// The name is stored before binding because getDatabase later uses it to look up the
		// database.
		this.dataSourceName = dataSourceName;
		setUniverse(universe);
	}

	public JetUUniverse getUniverse() {
		return universe;
	}

	public String getDataSourceName() {
		return dataSourceName;
	}

	public JetUDatabase getDatabase() {
		if (universe == null)
			return null;
		return universe.getDatabase(dataSourceName);
	}

	public JetUConnection getUConnection() {
		// Asks the database for its connection only once and keeps it; while no database is bound
		// the result is null, and the next call asks again.
		if (uconn == null) {
			JetUDatabase db = getDatabase();
			if (db != null)
				uconn = db.getConnection();
		}
		return uconn;
	}

	public void setUConnection(JetUConnection uconn) {
		this.uconn = uconn;
	}

	public JetUSupportInfo getSupportInfo() {
		// An explicit support info takes priority; otherwise the connection's own is used, or null
		// when there is no connection.
		if (userSupportInfo != null)
			return userSupportInfo;
		JetUConnection conn = getUConnection();
		return conn == null ? null : conn.getSupportInfo();
	}

	public void setUserSupportInfo(JetUSupportInfo info) {
		this.userSupportInfo = info;
	}

	public String getRptUserName() {
		// An explicit name takes priority; otherwise the universe's name is used, or null when no
		// universe is bound.
		if (rptUserName != null)
			return rptUserName;
		return universe == null ? null : universe.getRptUserName();
	}

	public void setRptUserName(String rptUserName) {
		this.rptUserName = rptUserName;
	}

	public void setModified() {
		// The replace methods call this only when a name matched, while the remove methods call it
		// every time.
		modified = true;
		setReparse();
	}

	/** Parameters handed to an object driver, keyed by name (filled while resolving). */
	public Hashtable getObjDrvParams() {
		// Created again when null, so callers always get a table they can fill.
		if (objDrvParams == null)
			objDrvParams = new Hashtable();
		return objDrvParams;
	}

	/** Simple column-operator-value filters of single tables, keyed by table name. */
	public Hashtable getSimpleTableWhere() {
		if (simpleTableWhere == null)
			simpleTableWhere = new Hashtable();
		return simpleTableWhere;
	}

	public Vector getTableLinksVector() {
		return vTableLinks;
	}

	public int getQlfOpt() {
		// Returns 0 when no connection is bound; getRawQueryString passes this value to each table
		// reference.
		JetUConnection conn = getUConnection();
		return conn == null ? 0 : conn.getQualifiedNamePattern();
	}

	public Vector getPsqlTables() {
		return getPsqlTablesVector();
	}

	public Vector getSearchConditionGroupsAsQuaternion() {
		return convertExpression2Vector(getSearchConditionGroups());
	}

	public String getWhereCnd() {
		// The unresolved where clause with no colon markers, including the extended where and the
		// inner join conditions.
		return getRawWhereClauseString(false, true);
	}

	/** The conditions of the inner joins, joined by AND. */
	public String getInnerJoinCnd() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < vPsqlJoin.size(); i++) {
			PsqlJoin join = (PsqlJoin) vPsqlJoin.elementAt(i);
			// Outer joins, and joins whose condition is not an unchecked expression, add nothing
			// to this text.
			if (join.isOuterJoin() || !(join.getJoinCondition() instanceof IUnCheckedExpression))
				continue;
			// The text depends on the universe, the data source and the mapping name, so it
			// changes when the binding changes.
			String cnd = ExpressionToolKit.getJoinCondition((IUnCheckedExpression) join.getJoinCondition(), universe,
					dataSourceName, getMappingName());
			// Empty conditions are dropped so no stray AND appears; for example, the conditions
			// a=b, empty and c=d give 'a=b AND c=d'.
			if (cnd == null || cnd.trim().length() == 0)
				continue;
			if (sb.length() > 0)
				sb.append(" AND ");
			sb.append(cnd);
		}
		return sb.toString();
	}

	public String getSelectList(boolean withAlias) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < vSelCols.size(); i++) {
			PsqlSelColumn c = (PsqlSelColumn) vSelCols.elementAt(i);
			// a formula column has no SQL text: the engine computes it
			if (c.getSqlColumnName(false).length() == 0)
				continue;
			if (sb.length() > 0)
				sb.append(", ");
			sb.append(c.getSqlColumnName(false));
			// Only columns that have a mapping name get an alias; for example, SQL name X with
			// mapping name Amount gives 'X AS Amount'.
			if (withAlias && c.getMappingName() != null)
				sb.append(" AS ").append(c.getMappingName());
		}
		return sb.toString();
	}

	public String getSQL() {
		return getResolvedStatement();
	}

	public String getUnionQueryString(boolean colon, String where) {
		// Without its where part, the statement keeps only the inner join conditions, so it
		// already has a WHERE exactly when there is no user statement and those conditions exist.
		String stmt = getRawQueryString(false);
		String udq = getUserDefinedQueryStmt();
		boolean hasWhere = (udq == null || udq.trim().length() == 0) && getInnerJoinCnd().trim().length() > 0;
		// The extra where is joined with AND when a WHERE is already there; for example, join a=b
		// and where x>1 give '... WHERE a=b AND (x>1)'. Otherwise the extra where starts its own
		// WHERE.
		if (where != null && where.trim().length() > 0)
			stmt = hasWhere ? stmt + " AND (" + where + ")" : stmt + " WHERE " + where;
		return FileQuery.getResolvedStatement(stmt, getParameterValuePairs(), universe,
				dataSourceName, getUConnection(), getSupportInfo(), getSQLMapInfo());
	}

	/** Replaces in the expression the names it maps to with their SQL text. */
	public String resolveMappingNames(String expression) {
		// A null expression stays null and is never resolved.
		if (expression == null)
			return null;
		return FileQuery.getResolvedStatement(expression, getParameterValuePairs(), universe,
				dataSourceName, getUConnection(), getSupportInfo(), getSQLMapInfo());
	}

	public SQLMapInfo createSQLMapInfo() {
		// Built only once, and only when a universe is bound and at least one table exists; the
		// first table alone decides the map info.
		if (getSQLMapInfo() == null && universe != null && vTables.size() > 0) {
			JetUDatabase db = getDatabase();
			if (db != null) {
				Object t = db.getResourceByName(((PsqlTable) vTables.elementAt(0)).getName());
				// Only a catalog table or view can supply map info; any other resource leaves it
				// null.
				if (t instanceof jet.universe.JetUTableView)
					setSQLMapInfo(universe.createSQLMapInfoOnTable((jet.universe.JetUTableView) t));
			}
		}
		return getSQLMapInfo();
	}

	public String getFormulaSelectionString() {
		return getFormulaString();
	}

	public boolean replaceTabName(String oldName, String newName) {
		boolean changed = false;
		for (int i = 0; i < vTables.size(); i++) {
			PsqlTable t = (PsqlTable) vTables.elementAt(i);
			// The match ignores case and covers every table, so all tables of that name are
			// renamed; a null oldName renames nothing.
			if (oldName != null && oldName.equalsIgnoreCase(t.getName())) {
				t.setName(newName);
				changed = true;
			}
		}
		if (changed)
			setModified();
		return changed;
	}

	public boolean replaceFldName(String oldName, String newName) {
		boolean changed = false;
		for (int i = 0; i < vSelCols.size(); i++) {
			PsqlSelColumn c = (PsqlSelColumn) vSelCols.elementAt(i);
			// The match ignores case against each column's mapping name, so every matching column
			// is renamed; a null oldName renames nothing.
			if (oldName != null && oldName.equalsIgnoreCase(c.getMappingName())) {
				c.setMappingName(newName);
				changed = true;
			}
		}
		if (changed)
			setModified();
		return changed;
	}

	public boolean canRemove(PsqlSelColumn col) {
		// The last select column can never be removed, and a column that is not selected cannot be
		// removed either.
		return vSelCols.contains(col) && vSelCols.size() > 1;
	}

	public void removeQueryField(PsqlSelColumn col) {
		// The column also leaves group-by and order-by, so neither one points at a column that is
		// no longer selected.
		vSelCols.removeElement(col);
		vGroupbySelCols.removeElement(col);
		vOrderbySelCols.removeElement(col);
		setModified();
	}

	public void removePsqlTable(PsqlTable table) {
		vTables.removeElement(table);
		setModified();
	}

	/**
	 * @return the resolve errors of the query, or null when it resolved cleanly
	 */
	public String check() {
		return getResolveErrors();
	}

	public void clearMem() {
		// Empties the name-finder tables and unbinds the universe and the connection, so a later
		// resolveAll must supply a universe.
		getParameterValuePairs().clear();
		getParameterObjectPairs().clear();
		getFormulaValuePairs().clear();
		getMappingNameFormulaPairs().clear();
		universe = null;
		uconn = null;
	}

	public JetObject createJetObject() {
		return new JetRptPsqlQuery(this);
	}

	public void getFromJetObject(JetRptPsqlQuery j) {
		if (j == null)
			return;
		// Scalar settings come first; the children follow in the order they were stored.
		setMappingName(j.mappingName.get());
		setExtendedWhere(j.extWhere.get());
		setReplacedWhere(j.replWhere.get());
		setDistinct(j.bDistinct.get());
		setIgnorePredicateIfParamIsNull(j.bIgnorePredicateIfParamIsNull.get());
		bStateOfUnqualifiedName = j.bStateOfUnqualifiedName.get();
		bStateOfJoinOnForeignKeys = j.bStateOfJoinOnForeignKeys.get();
		bStateOfJoinOnPrimaryKey = j.bStateOfJoinOnPrimaryKey.get();
		bStateOfJoinOnLikeName = j.bStateOfJoinOnLikeName.get();
		bStateOfShowTableNames = j.bStateOfShowTableNames.get();
		bShowMappingName = j.bShowMappingName.get();
		bStateOfProhibitCartesianProducts = j.bStateOfProhibitCartesianProducts.get();
		setUsername(j.username.get());
		setPassword(j.password.get());
		setShare(j.share.get());
		setUserDefinedQueryStmt(j.getUserDefinedQueryStmt());
		ver = j.ver.get();
		// the children, in the order JetPsqlQuery.initFromPsqlQuery stores them
		Vector children = j.getChildren();
		for (int i = 0; i < children.size(); i++) {
			Object child = children.elementAt(i);
			if (child instanceof JetPsqlTable) {
				// Each table is bound to its catalog table as soon as it is read, so that later
				// column children can take their types from it.
				vTables.addElement(bindTable(((JetPsqlTable) child).makePsqlTable(i)));
			} else if (child instanceof JetStmtSelCol) {
				vSelCols.addElement(((JetStmtSelCol) child).makeCompCol());
			} else if (child instanceof JetPsqlSelColumn) {
				// typeColumn looks up the column's table in vTables, so only tables read before
				// this column can give it a type.
				vSelCols.addElement(typeColumn(((JetPsqlSelColumn) child).makePsqlSelColumn(vTables.size())));
			} else if (child instanceof JetPsqlJoin) {
				// The child's index in the stored list is passed on to makePsqlJoin.
				vPsqlJoin.addElement(((JetPsqlJoin) child).makePsqlJoin(i));
			} else if (child instanceof JetPsqlAndCondition) {
				// each line is held as logic, left, operator and right
				JetPsqlAndCondition cond = (JetPsqlAndCondition) child;
				// vAndExpression grows by four entries for each condition line; for example, two
				// lines give eight entries.
				vAndExpression.addElement(cond.logic.get());
				vAndExpression.addElement(cond.left.get());
				vAndExpression.addElement(cond.operator.get());
				vAndExpression.addElement(cond.right.get());
			} else if (child instanceof UFilterExpression) {
				try {
					// A filter that fails to convert does not stop the reading: its message is
					// added to errors as one line, and the other children are still read.
					setSearchConditionGroups(new Jet2IExpression().convert((UFilterExpression) child, null, null, null));
					// the condition lines the catalog API adds to: a main group holding the stored ones
					vSCGrps = new Vector();
					vSCGrps.addElement(getSearchConditionGroupsAsQuaternion());
				} catch (ConditionException e) {
					errors = errors + e.getMessage() + "\n";
				}
			} else if (child instanceof JetPsqlUnion) {
				JetPsqlUnion union = (JetPsqlUnion) child;
				// Only the union's query name and its ALL flag are kept.
				vUnion.addElement(new PsqlUnion(union.unionQueryName.get(), union.bUnionAll.get()));
			}
		}
	}

	/** The stored table given the connection and columns of the catalog table it names. */
	private PsqlTable bindTable(PsqlTable table) {
		JetUDatabase db = getDatabase();
		// With no database, or no catalog table of that connection and mapping name, the stored
		// table is returned unchanged.
		JetUTableView view = db == null ? null : db.GetTableOrViewByResourceName(table.getConnection(), table.getMappingName());
		if (view != null) {
			PsqlTable catalogTable = RptPsqlTools.UTableToPsqlTable(view, true);
			// The catalog's data object and columns replace the ones read from the stored object.
			table.setDataObj(catalogTable.getDataObj());
			table.setColumns(catalogTable.getColumns());
		}
		return table;
	}

	/** The stored select column given the type of its catalog table's column (the file keeps names only). */
	private PsqlSelColumn typeColumn(PsqlSelColumn col) {
		// A computed column has no table, so its type stays as it was read.
		PsqlTable table = col.isCompCol() ? null
				: PsqlTable.getTableByName(vTables, col.getQualifier(), col.getOwner(), col.getTableName(), false);
		PsqlColumn column = table == null ? null : table.getColumnByName(col.getName());
		// Every type attribute is copied from the catalog column; a column its table does not hold
		// keeps the values it was stored with.
		if (column != null) {
			col.type = column.type;
			col.type_name = column.type_name;
			col.precision = column.precision;
			col.length = column.length;
			col.scale = column.scale;
			col.radix = column.radix;
			col.nullable = column.nullable;
			col.array = column.array;
		}
		return col;
	}

	/** True when the connection is not a JDBC one, so names are resolved by the engine itself. */
	public boolean isMirevoObjProtocal() {
		JetUConnection conn = getUConnection();
		// False when there is no connection.
		return conn != null && !(conn instanceof JetUJDBCConnection);
	}

	public String getPathName() {
		return pathName;
	}

	public void setPathName(String pathName) {
		this.pathName = pathName;
	}

	///////////////////////////////////////////////////////////////////// name finder pairs
	public Hashtable getParameterValuePairs() {
		if (parameterValuePairs == null)
			parameterValuePairs = new Hashtable();
		return parameterValuePairs;
	}

	public Hashtable getParameterObjectPairs() {
		if (parameterObjectPairs == null)
			parameterObjectPairs = new Hashtable();
		return parameterObjectPairs;
	}

	public Hashtable getFormulaValuePairs() {
		if (formulaValuePairs == null)
			formulaValuePairs = new Hashtable();
		return formulaValuePairs;
	}

	public Hashtable getMappingNameFormulaPairs() {
		if (mappingNameFormulaPairs == null)
			mappingNameFormulaPairs = new Hashtable();
		return mappingNameFormulaPairs;
	}

	/** A formula is local when it cannot be turned into SQL for the connection. */
	public boolean getLocalId(JetUFormula fml) {
		// For example, a formula that parsed, on a JDBC connection, is not local; the same formula
		// on any other kind of connection is local.
		return isMirevoObjProtocal() || fml == null || !fml.isParsedOK();
	}

	/** The SQL text of the formulas met so far, in the order they were registered. */
	public String getFormulaString() {
		StringBuffer sb = new StringBuffer();
		Enumeration e = getFormulaValuePairs().keys();
		while (e.hasMoreElements()) {
			Object v = getFormulaValuePairs().get(e.nextElement());
			// Formulas whose text is null or empty add nothing, so no empty item lands between the
			// commas.
			if (v != null && v.toString().length() > 0) {
				if (sb.length() > 0)
					sb.append(", ");
				sb.append(v);
			}
		}
		return sb.toString();
	}

	///////////////////////////////////////////////////////////////////// resolving
	public boolean isResolved() {
		return resolved;
	}

	public void setResolved(boolean resolved) {
		this.resolved = resolved;
	}

	public void setReparse() {
		reprepared = true;
		setResolved(false);
	}

	public boolean getRepreparedStatus() {
		return reprepared;
	}

	public void resolveAll(JetUUniverse universe) {
		// A null argument keeps the universe already bound.
		if (universe != null)
			this.universe = universe;
		// Starts from empty tables so that pairs from an earlier binding cannot carry over into
		// this resolve.
		getParameterValuePairs().clear();
		getParameterObjectPairs().clear();
		getFormulaValuePairs().clear();
		getMappingNameFormulaPairs().clear();
		updateSelColumns();
		// a formula column read from the file before the catalog's formulas were known gets its formula now
		for (int i = 0; i < vSelCols.size() && getDatabase() != null; i++)
			if (vSelCols.elementAt(i) instanceof RptPsqlFormulaColumn
					&& ((RptPsqlFormulaColumn) vSelCols.elementAt(i)).getUFormulaEntity() == null) {
				RptPsqlFormulaColumn col = (RptPsqlFormulaColumn) vSelCols.elementAt(i);
				// getDatabase is checked on every pass of the loop, so no formula is bound while
				// there is no database; a name the catalog lacks leaves the column unbound.
				JetUFormula formula = getDatabase().getFormulaByResourceName(col.getMappingName());
				if (formula != null)
					col.setUFormulaEntity(formula);
			}
		updatePsqlJoins();
		// Marks the query as resolved even when some formula columns stayed unbound.
		setResolved(true);
	}

	/** Fills the values of the parameters this query refers to from the report's parameter descs. */
	public void resolveFormulaWhere(Hashtable paramsBuff) {
		// Does nothing when there is no buffer.
		if (paramsBuff == null)
			return;
		Enumeration e = getParameterValuePairs().keys();
		while (e.hasMoreElements()) {
			Object key = e.nextElement();
			// Only parameter keys are looked at, and the buffer is searched by upper-case resource
			// name; for example, parameter pStart is looked up as PSTART.
			if (key instanceof JetUParameter) {
				JetUParameter p = (JetUParameter) key;
				Object desc = paramsBuff.get(p.getResourceNameInUpperCase());
				// A value that is not a ParamDesc, or is missing, leaves the pair as it was.
				if (desc instanceof ParamDesc)
					getParameterValuePairs().put(p, desc);
			}
		}
	}

	public String prepareWhereClauseString(boolean colon) {
		return prepareWhereClauseString(null, colon);
	}

	/**
	 * Collects the parameters and formulas the where clause names (keeping the values already
	 * paired with them) and puts their SQL text in place of the names.
	 */
	public String prepareWhereClauseString(Hashtable paramsBuff, boolean colon) {
		// Runs before parsing so that parameters already known carry their values into it.
		resolveFormulaWhere(paramsBuff);
		String where = getRawWhereClauseString(colon, true);
		Hashtable literals = new Hashtable();
		Vector positions = new Vector();
		JetUConnection conn = getUConnection();
		// The parameter objects are rebuilt from the current where clause each time it is
		// prepared.
		parameterObjectPairs.clear();
		// Parsing runs only for a non-blank clause with a connection; otherwise the raw clause is
		// cached as it is.
		if (where.trim().length() > 0 && conn != null
				&& FileQuery.parseStatement(where, parameterValuePairs, parameterObjectPairs, formulaValuePairs, literals,
						positions, universe, dataSourceName, conn, getSupportInfo(), getSQLMapInfo())) {
			// Runs again because parsing may have added parameters that now need values from the
			// buffer.
			resolveFormulaWhere(paramsBuff);
			where = FileQuery.getResolvedStatement(where, parameterValuePairs, parameterObjectPairs, formulaValuePairs,
					literals, positions, universe, dataSourceName, conn, getSupportInfo(), getSQLMapInfo());
		}
		// Cached for getWhereClauseString, and the reprepare flag is cleared.
		whereClause = where;
		reprepared = false;
		return whereClause;
	}

	public String getWhereClauseString(boolean colon) {
		// Prepares only on first use; after that the cache is returned whatever colon is passed.
		if (whereClause == null)
			return prepareWhereClauseString(colon);
		return whereClause;
	}

	/**
	 * The where clause: the inner join conditions, then the replaced where, or the search
	 * conditions and the extended where.
	 */
	public String getRawWhereClauseString(boolean colon, boolean withExtWhere) {
		String where = getReplacedWhere();
		// A replaced where takes the place of both the search conditions and the extended where.
		if (where == null || where.trim().length() == 0) {
			where = getStringOfSearchConditionGroups();
			String ext = getExtendedWhere();
			// For example, condition a=1 and extended where b=2 give '(a=1) AND (b=2)'; with no
			// conditions the result is just 'b=2'.
			if (withExtWhere && ext != null && ext.trim().length() > 0)
				where = (where == null || where.trim().length() == 0) ? ext
						: "(" + where + ") AND (" + ext + ")";
		}
		where = where == null ? "" : where;
		String joins = getInnerJoinCnd();
		// Join conditions always come first, even before a replaced where; for example,
		// t1.id=t2.id and a=1 give 't1.id=t2.id AND (a=1)'.
		if (joins.length() > 0)
			where = where.trim().length() == 0 ? joins : joins + " AND (" + where + ")";
		return where;
	}

	/** The query's statement with every parameter and formula replaced by its SQL text. */
	public String getResolvedStatement() {
		String stmt = getRawQueryString(true);
		JetUConnection conn = getUConnection();
		return FileQuery.getResolvedStatement(stmt, getParameterValuePairs(), universe,
				dataSourceName, conn, getSupportInfo(), getSQLMapInfo());
	}

	public String getRawQueryString(boolean withWhere) {
		String udq = getUserDefinedQueryStmt();
		// A user statement replaces the whole built statement, its where clause included.
		if (udq != null && udq.trim().length() > 0)
			return udq;
		StringBuffer sb = new StringBuffer("SELECT ");
		if (isDistinct())
			sb.append("DISTINCT ");
		// Formula columns add nothing here because getSelectList skips them.
		sb.append(getSelectList(false));
		sb.append(" FROM ");
		// Tables are listed with commas, so only the where conditions join them; for example,
		// 'SELECT A FROM T1, T2 WHERE T1.k=T2.k'.
		for (int i = 0; i < vTables.size(); i++) {
			if (i > 0)
				sb.append(", ");
			sb.append(((PsqlTable) vTables.elementAt(i)).getTableRef(getQlfOpt(), getSQLMapInfo()));
		}
		// Without withWhere, only the inner join conditions are kept, so the join stays in place
		// while the filters are left out.
		String where = withWhere ? getRawWhereClauseString(false, true) : getInnerJoinCnd();
		if (where.trim().length() > 0)
			sb.append(" WHERE ").append(where);
		return sb.toString();
	}

	///////////////////////////////////////////////////////////////////// editing
	public void addPsqlTable(PsqlTable table) {
		// Uses Vector.contains, so a table equal to one already listed is not added a second time.
		if (!vTables.contains(table))
			vTables.addElement(table);
	}

	/** A select column bound to the added table's field of that resource name, else to the formula of that name. */
	public PsqlSelColumn addUFieldByName(String name) {
		PsqlSelColumn col = null;
		// The first table with a column of that mapping name wins, and the tables after it are not
		// searched.
		for (int i = 0; col == null && i < vTables.size(); i++) {
			PsqlTable table = (PsqlTable) vTables.elementAt(i);
			PsqlColumn column = table.getColumnByMappingName(name);
			if (column != null) {
				col = new PsqlSelColumn(table, column);
				// the join conditions name the column by the table column's mapping name
				col.setSuperMappingName(column.getMappingName());
			}
		}
		// The catalog formula is looked up only when no table column matched, and only while a
		// database is bound.
		JetUFormula formula = col == null && getDatabase() != null ? getDatabase().getFormulaByResourceName(name) : null;
		if (col == null)
			col = formula != null ? new RptPsqlFormulaColumn(formula) : new PsqlSelColumn();
		// The requested name becomes the mapping name in every case.
		col.setMappingName(name);
		vSelCols.addElement(col);
		return col;
	}

	/**
	 * A copy whose tables, select columns and joins are copied element by element (the columns
	 * point at the copied tables); the binding to the universe is carried over.
	 */
	public RptPsqlQuery getCopy() {
		RptPsqlQuery copy;
		try {
			// clone copies the fields shallowly, so each vector and table below is replaced to
			// stop the copy from sharing them with this query.
			copy = (RptPsqlQuery) clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
		copy.vTables = new Vector();
		for (int i = 0; i < vTables.size(); i++)
			copy.vTables.addElement(((PsqlTable) vTables.elementAt(i)).getCopy());
		copy.vSelCols = new Vector();
		for (int i = 0; i < vSelCols.size(); i++)
			copy.vSelCols.addElement(((PsqlSelColumn) vSelCols.elementAt(i)).getCopy(copy.vTables));
		copy.vGroupbySelCols = new Vector();
		for (int i = 0; i < vGroupbySelCols.size(); i++)
			copy.vGroupbySelCols.addElement(copySelColumn(copy, (PsqlSelColumn) vGroupbySelCols.elementAt(i)));
		copy.vOrderbySelCols = new Vector();
		for (int i = 0; i < vOrderbySelCols.size(); i++)
			copy.vOrderbySelCols.addElement(copySelColumn(copy, (PsqlSelColumn) vOrderbySelCols.elementAt(i)));
		copy.vPsqlJoin = new Vector();
		for (int i = 0; i < vPsqlJoin.size(); i++)
			copy.vPsqlJoin.addElement(((PsqlJoin) vPsqlJoin.elementAt(i)).getCopy());
		// These vectors are cloned only at the vector level, so the copy shares their elements
		// with this query.
		copy.vAndExpression = (Vector) vAndExpression.clone();
		copy.vHavingExpression = (Vector) vHavingExpression.clone();
		copy.vUnion = (Vector) vUnion.clone();
		copy.vTableLinks = (Vector) vTableLinks.clone();
		// Fresh tables hold the same entries, so when the copy clears its tables to resolve again,
		// this query's tables are left untouched.
		copy.parameterValuePairs = new Hashtable(parameterValuePairs);
		copy.parameterObjectPairs = new Hashtable(parameterObjectPairs);
		copy.formulaValuePairs = new Hashtable(formulaValuePairs);
		copy.mappingNameFormulaPairs = new Hashtable(mappingNameFormulaPairs);
		copy.objDrvParams = new Hashtable(objDrvParams);
		copy.simpleTableWhere = new Hashtable(simpleTableWhere);
		return copy;
	}

	/** The copy's select column standing for col, or a fresh copy where col is not selected. */
	private PsqlSelColumn copySelColumn(RptPsqlQuery copy, PsqlSelColumn col) {
		int index = vSelCols.indexOf(col);
		return index >= 0 ? (PsqlSelColumn) copy.vSelCols.elementAt(index) : col.getCopy(copy.vTables);
	}

	///////////////////////////////////////////////////////////////////// statics
	/** SQL text of a string value. */
	public static String convertStringString(String s) {
		// Quotes the text for SQL through DbTools.
		return DbTools.makeSqlString(s);
	}

	/** SQL text of a date/time value given as text. */
	public static String convertDateString(String s, JetUUniverse universe, JetUConnection conn,
			JetUSupportInfo info) {
		return DbTools.makeSqlString(s);
	}

	/** SQL text of a report parameter's value, or a marker when bound with a colon. */
	public static String getValueOfRptParameter(String type, Object value, JetUUniverse universe,
			JetUConnection conn, boolean colon, JetUSupportInfo info) {
		// A null value becomes the SQL literal NULL.
		if (value == null)
			return "NULL";
		// Each element goes through a recursive call with the same type; for example, items with
		// text 1 and 2 and the type Number give '1,2'.
		if (value instanceof fArray) {
			// the values of a multiple-value parameter, each in its SQL form, as an IN list
			DbValue[] items = ((fArray) value).value;
			StringBuffer list = new StringBuffer();
			// A null item array gives an empty list.
			for (int i = 0; items != null && i < items.length; i++)
				list.append(i == 0 ? "" : ",").append(getValueOfRptParameter(type, items[i], universe, conn, colon, info));
			return list.toString();
		}
		String s = value.toString();
		// A null type is treated like String, so the text is quoted.
		if (type == null || "String".equalsIgnoreCase(type))
			return convertStringString(s);
		if ("Date".equalsIgnoreCase(type) || "Time".equalsIgnoreCase(type)
				|| "Timestamp".equalsIgnoreCase(type) || "DateTime".equalsIgnoreCase(type))
			return convertDateString(s, universe, conn, info);
		// Any other type, such as a number, goes in as its plain text.
		return s;
	}

	public static String getSqlStringOfFormula(JetUFormula fml, Hashtable paramValues,
			JetUUniverse universe, JetUJDBCConnection conn, JetUJdbcSupportInfo info) {
		// Passes false for colon.
		return getSqlStringOfFormula(fml, paramValues, universe, conn, false, info);
	}

	public static String getSqlStringOfFormula(JetUFormula fml, Hashtable paramValues,
			JetUUniverse universe, JetUConnection conn, boolean colon, JetUSupportInfo info) {
		// Passes a null literal.
		return getSqlStringOfFormula(fml, paramValues, universe, conn, colon, info, (String) null);
	}

	/** The formula's expression with the parameters it names resolved, in parentheses. */
	public static String getSqlStringOfFormula(JetUFormula fml, Hashtable paramValues,
			JetUUniverse universe, JetUConnection conn, boolean colon, JetUSupportInfo info, String lit) {
		String expr = fml.getExpression();
		// A formula with no database passes a null data source name, so the query's own data
		// source is not used for it.
		String db = fml.getDatabase() == null ? null : fml.getDatabase().getResourceName();
		// The parentheses keep the expression together inside a larger condition; for example, a+b
		// placed in x*... becomes x*(a+b).
		return "(" + FileQuery.getResolvedStatement(expr, paramValues, universe, db, conn, info, null) + ")";
	}
}
