/*
 * Models a saved query of a universe database. It wraps an RptPsqlQuery, turns each of the query's
 * non-hidden select columns into a query field kept in queryFields, and keeps a where-formula
 * child in step with the query's formula selection string. A query is set up through
 * InitAfterCreate or InitAfterLoad, and setPsqlQuery swaps in a new query model. Each of these
 * paths settles the mapping names of aliased columns before InitQuery builds the fields, because
 * the fields take those names. The isFieldValidToQuery and isFormulaValidToQuery methods call each
 * other to decide whether a field or formula can be used with this query. Most methods reach the
 * parent database through getDatabase, so the query must be a child of a JetUDatabase before they
 * run.
 */
package jet.universe;

import guitools.GuiUtil;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.controls.JetBoolean;
import jet.controls.JetContainable;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.exception.ParseFormulaFailedException;
import jet.log.JRLogger;
import jet.universe.businesslogic.BLDupleNameException;
import jet.universe.businesslogic.BLIlegalNameException;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.impl.BusinessLogic;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.psql.JetRptPsqlQuery;
import jet.universe.psql.RptPsqlFormulaColumn;
import jet.universe.psql.RptPsqlQuery;
import jet.util.HashVector;

import toolkit.db.PsqlColumn;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;

//==================================================================
public class JetUQuery extends JetUResourceContainer implements JetUQueriable, JetUCloneable {

	/**
	 * Isolation level and read-only setting are stored as enumeration properties; initialize gives
	 * them the defaults 0 and 1, and the int getters and setters below read and write them.
	 */
	public JetEnumeration transactionIsolation = new JetEnumeration(this, "TransactionIsolation", 99);
	public JetEnumeration readOnly = new JetEnumeration(this, "ReadOnly", 84);
	/**
	 * Row and duration limits of the query, returned as stored by getMaxRows and getMaxDuration.
	 */
	public JetNumber maxRows = new JetNumber(this, "maxRows");
	public JetNumber maxDuration = new JetNumber(this, "maxDuration");
	public JetShare share = new JetShare(this, "Share", true);
	public JetBoolean enableSQLStmtCreator = new JetBoolean(this, "EnableSQLStmtCreator", false);

	/**
	 * Has an index in the property map but is left out of the General property group built in the
	 * static block; initialize also sets its edit flag.
	 */
	public JetBoolean enableSQLNameAnalyser = new JetBoolean(this, "EnableSQLNameAnalyser", false);

	/**
	 * Per-query name table holding computed fields and correlated table fields, filled by
	 * addEntitiesToTable; it is transient, so it is not serialized with the query, and clearMem
	 * sets it to null.
	 */
	protected transient UMapTable mapTable = new UMapTable();

	/**
	 * The underlying query model; null until a constructor, InitAfterLoad or setPsqlQuery supplies
	 * one, and most methods below dereference it without a check.
	 */
	protected RptPsqlQuery psqlQuery = null;

	/**
	 * Query fields built from the select columns; they live here rather than among the children,
	 * which add restricts to the saved query object, join paths, business logic and the where
	 * formula.
	 */
	Vector queryFields = new Vector();

	/**
	 * Mirrors the path name of psqlQuery: the constructor and InitQuery copy it from the query,
	 * and InitAfterLoad copies it back into a loaded query.
	 */
	public JetString pathName = new JetString(this, "pathName");

	private static JRLogger logger = JRLogger.getLogger(JetUQuery.class.getName());

	//====================================================================
	public JetUQuery() {
		initialize();
	}

	//====================================================================
	public JetUQuery(String mappingName, String desc) {
		super(mappingName, desc);
		
		initialize();
	}

	
	//====================================================================
	public JetUQuery(String mappingName, RptPsqlQuery psqlQuery) {
		super(mappingName, "");

		// initialize runs before psqlQuery is assigned, since it only sets property defaults; the
		// query's mapping name is then set to this query's name, as setResourceName also does
		// later.
		initialize();

		this.psqlQuery = psqlQuery;
		psqlQuery.setMappingName(mappingName);
		this.pathName.set(psqlQuery.getPathName());
	}

	//====================================================================
	protected void initialize() {
		// Defaults are isolation 0 and read-only 1; every constructor calls this method, so
		// subclasses that override it change the defaults for all of them.
		transactionIsolation.set(new Integer(0));
		readOnly.set(new Integer(1));
		enableSQLNameAnalyser.setEditFlag(3);
	}

	//====================================================================
	@Override
	public void InitAfterCreate() {
		//Attention	: Please keep the following two methods in this sequence
		resolveAliasMappingNames(psqlQuery);

		// Alias mapping names must be settled first because InitQuery builds each query field from
		// its select column's mapping name; reversing the calls would create fields under names
		// that change afterwards.
		InitQuery();

		super.InitAfterCreate();
	}

	//====================================================================
	private void addFieldsToTable(UMapTable mp) {
		// Computed-column fields are always registered, and table fields only when they carry a
		// non-blank correlation name: a field with correlation name "c" is added, while one with
		// "" or "  " is skipped. Formula fields are never added.
		Vector vtFields = getFields();
		JetUFldQueryField fq = null;
		for (int i = 0; i < vtFields.size(); i++) {
			JetObject cc = (JetObject) vtFields.elementAt(i);
			if (cc instanceof JetUCompColQueryField) {
				mp.addElement((JetUResourceEntity) cc);
			} else if (cc instanceof JetUFldQueryField) {
				fq = (JetUFldQueryField) cc;
				if (fq.getCorrName() != null && fq.getCorrName().trim().length() > 0)
					mp.addElement(fq);
			}
		}
	}

	//====================================================================
	private void removeFieldsFromTable(UMapTable mp) {
		// Mirror of addFieldsToTable that removes the same selection of fields; both methods must
		// use the same rule or entries would be left behind.
		Vector vtFields = getFields();
		int count = vtFields.size();
		JetUFldQueryField fq = null;
		for (int i = 0; i < count; i++) {
			JetObject cc = (JetObject) vtFields.elementAt(i);
			if (cc instanceof JetUCompColQueryField) {
				mp.removeElement((JetUResourceEntity) cc);
			} else if (cc instanceof JetUFldQueryField) {
				fq = (JetUFldQueryField) cc;
				if (fq.getCorrName() != null && fq.getCorrName().trim().length() > 0)
					mp.removeElement(fq);
			}
		}
	}

	//====================================================================
	// add the computed and correlated query fields to the map table
	@Override
	void addEntitiesToTable(UMapTable uMapTable) {
		addFieldsToTable(uMapTable);

		// When the given table is this query's own map table (compared by hash code), the same
		// fields are also registered in the parent database's map table, so their names resolve at
		// both levels.
		if (uMapTable.hashCode() == mapTable.hashCode())
			addFieldsToTable(getDatabase().mapTable);
	}

	//====================================================================
	@Override
	void removeEntitiesFromTable(UMapTable uMapTable) {
		removeFieldsFromTable(uMapTable);
		// Under the same hash-code test the fields are also removed from the database table,
		// undoing what addEntitiesToTable added.
		if (uMapTable.hashCode() == mapTable.hashCode())
			removeFieldsFromTable(getDatabase().mapTable);
	}

	//====================================================================
	@Override
	public void InitAfterLoad() {
		// Rebuilds psqlQuery from the first JetRptPsqlQuery child, which is the saved form of the
		// query; its universe comes from the parent database, so the parent must be set before
		// loading. The break means any later JetRptPsqlQuery children are ignored.
		Vector vtChildren = getChildren();
		if (vtChildren == null)
			return;
		int count = vtChildren.size();
		JetRptPsqlQuery tmpQuery = null;
		JetUDatabase DB = null;
		for (int i = 0; i < count; i++) {
			JetObject cc = (JetObject) vtChildren.elementAt(i);
			if (cc instanceof JetRptPsqlQuery) {
				tmpQuery = (JetRptPsqlQuery) cc;
				psqlQuery = new RptPsqlQuery();
				DB = getDatabase();
				psqlQuery.setUniverse(DB.getUniverse(), DB.getResourceName());
				psqlQuery.getFromJetObject(tmpQuery);
				// The path name stored on this object is pushed into the rebuilt query, the
				// reverse of the direction InitQuery uses.
				psqlQuery.setPathName(pathName.get());
				break;
			}
		}
		super.InitAfterLoad();

		// Runs after super.InitAfterLoad and records the aliased columns of the loaded query, so
		// resolveAliasMappingNames has a list to compare against when a new query is set later.
		collectAliasColumns(psqlQuery);
	}

	//====================================================================
	void refreshQueryObject() {
		// Walks a copy of the children while removing saved query objects from the real list, then
		// appends a freshly built saved form of psqlQuery, so the children carry the current
		// query.
		Vector vtChildren = (Vector) getChildren().clone();
		int count = vtChildren.size();
		for (int i = 0; i < count; i++) {
			JetObject co = (JetObject) vtChildren.elementAt(i);
			if (co instanceof JetRptPsqlQuery) {
				remove(i);
			}
		}

		add(psqlQuery.createJetObject());
	}

	//====================================================================
	protected void InitQuery() {
		String formulaString = null;
		boolean needToRefreshDB = false;
		psqlQuery.getParameterValuePairs();
		// The where clause string is prepared before the formula selection string is read from the
		// query.
		psqlQuery.prepareWhereClauseString(false);
		formulaString = psqlQuery.getFormulaSelectionString();
		pathName.set(psqlQuery.getPathName());

		// A non-empty selection string means a where formula must exist with exactly that
		// expression. It is created as "~WhereFormula@" plus the query name when missing, and
		// updated when the text differs. An empty string removes any existing where formula. Only
		// a create, change or delete sets needToRefreshDB.
		if (!formulaString.equals("")) {
			JetUFormula uFormula = getWhereFormula();
			if (uFormula == null || !formulaString.equals(uFormula.getExpression())) {
				if (uFormula == null)
					createWhereFormula("~WhereFormula@" + getResourceName(), formulaString);
				else
					uFormula.setExpression(formulaString);
				needToRefreshDB = true;
			}
		} else if (getWhereFormula() != null) {
			deleteWhereFormula();
			needToRefreshDB = true;
		}

		if (needToRefreshDB) {
			try {
				// The database's formulas are parsed again so the changed where formula is taken
				// into account; a ParseFormulaFailedException is dropped so that building the
				// query fields still happens.
				getDatabase().parseFormulas(false);
			} catch (ParseFormulaFailedException e) {
				// formula errors are ignored here
			}
		}

		// Fields are built last, after the where formula is in place.
		InitQueryFields();
	}

	//====================================================================
	public String getWhereFormulaName() {
		String name = null;
		JetUWhereFormula uwf = getWhereFormula();
		if (uwf != null)
			name = uwf.getResourceName();
		return name;
	}

	//====================================================================
	public JetUWhereFormula createWhereFormula(String name, String formula) {

		// The new formula is added as a child before its InitAfterCreate runs, so it already has
		// this query as parent while initializing.
		JetUWhereFormula uFormula = new JetUWhereFormula(name, "", formula);

		add(uFormula);

		uFormula.InitAfterCreate();

		return uFormula;
	}

	//====================================================================
	public JetUWhereFormula deleteWhereFormula() {
		// Removes and returns only the first where-formula child, or returns null when there is
		// none.
		Vector vtChild = getChildren();
		int count = vtChild.size();
		for (int i = 0; i < count; i++) {
			JetObject co = (JetObject) vtChild.elementAt(i);
			if (co instanceof JetUWhereFormula) {
				remove(i);
				return (JetUWhereFormula) co;
			}
		}
		return null;
	}

	//====================================================================
	public JetUWhereFormula getWhereFormula() {
		// Linear search of the children; the first JetUWhereFormula found is returned, and null
		// otherwise.
		Vector vtChild = getChildren();
		int count = vtChild.size();
		for (int i = 0; i < count; i++) {
			JetObject co = (JetObject) vtChild.elementAt(i);
			if (co instanceof JetUWhereFormula)
				return (JetUWhereFormula) co;
		}
		return null;
	}

	//====================================================================
	protected void InitQueryFields() {
		// Each visible select column becomes one query field through addField. Hidden columns,
		// including those hidden by removeField, are skipped, so a removed field is not recreated
		// on the next InitQuery.
		Vector vtQueryFields = psqlQuery.getSelColsVector();
		PsqlSelColumn psc = null;
		for (int i = 0; i < vtQueryFields.size(); i++) {
			psc = (PsqlSelColumn) vtQueryFields.elementAt(i);
			if (!psc.isHide()) // hidden columns shouldn't appear in the query.
			{
				addField(psc);
			}
		}
	}

	//====================================================================
	@Override
	public void setResourceName(String newName) {
		super.setResourceName(newName);
		// Keeps the query's mapping name equal to this query's name; the step is skipped while
		// psqlQuery is still null, as during construction.
		if (psqlQuery != null)
			psqlQuery.setMappingName(newName);
	}

	//====================================================================
	public void setTransactionIsolation(int level) {
		transactionIsolation.set(new Integer(level));
	}

	//====================================================================
	@Override
	public int getTransactionIsolation() {
		return transactionIsolation.intValue();
	}

	//====================================================================
	public void setReadOnly(int readOnly) {
		this.readOnly.set(new Integer(readOnly));
	}

	//====================================================================
	@Override
	public int getReadOnly() {
		return readOnly.intValue();
	}

	//====================================================================
	public void setMaxRows(int maxRows) {
		this.maxRows.set(maxRows);
	}

	//====================================================================
	@Override
	public int getMaxRows() {
		return maxRows.get();
	}

	//====================================================================
	public void setMaxDuration(int maxDuration) {
		this.maxDuration.set(maxDuration);
	}

	//====================================================================
	@Override
	public int getMaxDuration() {
		return maxDuration.get();
	}

	//====================================================================
	@Override
	public JetUDBTreeNode copy() {
		// Finds the first free name: "Copy of Sales", then "Copy (2) of Sales", "Copy (3) of
		// Sales" and so on, each checked with IsQueryNameExist. index starts at 1 and is raised
		// before use, so the numbered form begins at 2.
		JetUDatabase db = getDatabase();
		String name = getResourceName();

		int index = 1;
		String newName = "Copy of " + name;
		while (db.IsQueryNameExist(newName)) {
			index++;
			newName = "Copy (" + String.valueOf(index) + ") of " + name;
		}

		// The copy gets its own copy of the query model rather than sharing this one's.
		RptPsqlQuery cp_psqlQuery = getPsqlQuery().getCopy();
		JetUQuery uq = new JetUQuery(newName, cp_psqlQuery);
		JetObject.copyProperties(uq, this);

		// The name is set again after copyProperties so that the new name holds even if the copied
		// properties carry this query's name; setResourceName also updates the copied query's
		// mapping name.
		uq.setResourceName(newName);

		// copy the business logic too
		uq.removeBL();
		// Business logic is copied too: the copy's own is removed first, then a copy of this
		// query's business logic is added.
		JBusinessLogic bl = getBL();
		uq.add((JetObject) (bl == null ? null : bl.copy()));

		return uq;
	}

	//====================================================================
	@Override
	public String getSQLString() {
		// The where clause is prepared before the raw string is taken, so the SQL reflects the
		// current query; isSimilar and isEqual compare queries through this string.
		psqlQuery.prepareWhereClauseString(false);
		String sql = psqlQuery.getRawQueryString(true);
		return sql;
	}

	//====================================================================
	public RptPsqlQuery getPsqlQuery() {
		return psqlQuery;
	}

	//====================================================================
	public void setPsqlQuery(RptPsqlQuery newPsc) {
		// Mapping names of the incoming query's aliased columns are resolved against the alias
		// list recorded from the current query, before the incoming query is adopted.
		resolveAliasMappingNames(newPsc);

		psqlQuery = newPsc;
		psqlQuery.setMappingName(getResourceName());
		UMapTable mp = getDatabase().getMapTable();
		// Entities are removed from the map table while the old fields are still present, because
		// removeEntitiesFromTable walks getFields. Only then are the fields dropped and rebuilt by
		// InitQuery, and the new fields are registered at the end, after the change notification.
		removeEntitiesFromTable(mp);
		removeAllFields();

		InitQuery();
		objectModified();

		JetUUniverse.objectChanged(getUniverse(), this, 1002);
		addEntitiesToTable(mp);
	}

	//====================================================================
	@Override
	public Vector getFields() {
		return queryFields;
	}

	//====================================================================
	@Override
	public JetUResourceEntity getFieldByResourceName(String name) {
		// Matches resource names ignoring case; the first matching field wins, and null is
		// returned when none matches.
		JetUQueryField field = null;
		int count = queryFields.size();
		for (int i = 0; i < count; i++) {
			field = (JetUQueryField) queryFields.elementAt(i);
			if (field.getResourceName().equalsIgnoreCase(name))
				return field;
		}

		return null;
	}

	//====================================================================
	protected synchronized JetObject _addField(JetUQueryField queryField, int index) {
		// A field already owned by this query is returned unchanged, so no field is listed twice.
		// A field owned by another parent is removed from it first, so each field has one parent.
		// An index of -1 appends; any other value inserts at that position.
		if (queryField != null) {
			JetContainable parent = queryField.getParent();
			if (parent != null) {
				if (parent == this)
					return queryField; //already in this query. Do nothing.
				parent.remove(queryField);
			}

			if (index == -1)
				queryFields.addElement(queryField);
			else
				queryFields.insertElementAt(queryField, index);

			queryField.setParent(this);

			objectModified();
		}

		return queryField;
	}

	//====================================================================
	protected JetObject _removeField(JetUQueryField queryField) {
		// Marks the query modified and detaches the field; no check is made that the field was
		// present.
		objectModified();

		queryFields.removeElement(queryField);
		queryField.setParent(null);
		return queryField;
	}

	//====================================================================
	@Override
	public JetObject add(JetObject child, int index) {
		// Only the saved query object, join paths, business logic and where formulas may be
		// children, and the check runs only when assertions are enabled. Query fields go through
		// _addField instead.
		assert child instanceof JetRptPsqlQuery || child instanceof JetUJoinPath || child instanceof BusinessLogic
				|| child instanceof JetUWhereFormula : "Invalid child of JetUQuery! " + child.getClass().getName()
				+ " Can not be child of " + getClass().getName();

		super.add(child, index);

		return child;
	}

	//====================================================================
	public void addField(PsqlSelColumn pc) {
		String queryFieldMappingName = pc.getMappingName();
		// A column without a mapping name gets the default name from getDefaultQueryFieldName.
		if (queryFieldMappingName == null)
			queryFieldMappingName = getDefaultQueryFieldName(pc);
		JetUQueryField uf = null;
		// There are three kinds of column: formula columns become formula fields, computed columns
		// become computed-column fields, and all others become table fields bound to their table's
		// connection.
		if (pc instanceof RptPsqlFormulaColumn) {
			uf = new JetUFmlQueryField(queryFieldMappingName, "", pc);

			// copy the column information of the formula to uf.
			JetUFormula oldF = this.getDatabase().getFormulaByResourceName(pc.getName());
			DbColDesc dbColDesc = null;
			// Type, precision, scale and nullability are copied from the database formula named
			// like the column, when that formula exists and has a column description; otherwise
			// the field keeps its defaults.
			if (oldF != null) {
				dbColDesc = oldF.getColDesc();
				if (dbColDesc != null) {
					uf.setSqlType(dbColDesc.getSqlType());
					uf.setPrecision(dbColDesc.getPrecision());
					uf.setScale(dbColDesc.getScale());
					uf.setNullable(dbColDesc.getNullable());
				}
			}
		} else {
			if (pc.isCompCol()) {
				uf = new JetUCompColQueryField(queryFieldMappingName, "", pc);
			} else {
				// The table's data object is cast to JetUConnection, and the table's mapping name,
				// correlation name and shown real name are passed into the field.
				PsqlTable psTable = pc.getPsqlTable();
				String tabMappingName = psTable.getMappingName();
				String tabCorrName = psTable.getNameCorr();
				String tabRealName = psTable.getShowName(true);
				JetUConnection conn = (JetUConnection) psTable.getDataObj();
				uf = new JetUFldQueryField(queryFieldMappingName, "", pc, conn, tabMappingName, tabCorrName, tabRealName);
				// take over the currency setting of the matching field in the database.
				JetUResourceEntity re = getDatabase().getResourceByName(pc.getMappingName());
				// The currency setting is copied only when the database resource with the column's
				// mapping name is a JetUField.
				if (re instanceof JetUField) {
					JetUField f = (JetUField) re;
					uf.currency.set(f.currency.get());
				}
			}
		}

		addField(uf);
	}

	//====================================================================
	public String getDefaultQueryFieldName(PsqlSelColumn pc) {
		return getDefaultQueryFieldName(getDatabase(), pc);
	}

	//====================================================================
	public void addField(JetUQueryField queryField) {
		// The field is attached to this query before its InitAfterCreate runs, so initialization
		// sees its parent.
		_addField(queryField, -1);
		queryField.InitAfterCreate();
	}

	//====================================================================
	public JetUQueryField removeField(JetUQueryField queryField) {
		// Hiding the select column keeps InitQueryFields from creating the field again on the next
		// InitQuery; the column itself stays in the query model.
		queryField.psqlSelColumn.setHide(true);
		_removeField(queryField);
		return queryField;
	}

	//====================================================================
	protected void removeAllFields() {
		// Works on a copy because _removeField removes from the same vector. Unlike removeField,
		// this does not hide the select columns, so setPsqlQuery can rebuild fields from them.
		Vector vector = (Vector) getFields().clone();
		int count = vector.size();
		for (int i = 0; i < count; i++) {
			_removeField((JetUQueryField) vector.elementAt(i));
		}
	}

	//====================================================================
	@Override
	public JetUDatabase getDatabase() {
		// The parent is cast to JetUDatabase, so this returns null before the query is added
		// anywhere and throws ClassCastException under a parent of another type.
		return (JetUDatabase) getParent();
	}

	//====================================================================
	@Override
	public UMapTable getMapTable() {
		return mapTable;
	}

	//====================================================================
	void resolveQuery() {
		// Fields are built only when the query resolved against the universe; otherwise the field
		// list is left as it is.
		psqlQuery.resolveAll(getDatabase().getUniverse());

		if (psqlQuery.isResolved())
			InitQueryFields();
	}

	//====================================================================
	public boolean isResolvedOK() {
		return psqlQuery.isResolved();
	}

	//====================================================================
	public String check() {
		return psqlQuery.check();
	}


	//====================================================================
	public JetUResourceEntity getResourceByName(String name) {
		// The name is upper-cased before the lookup, so callers may pass any case.
		return mapTable.getResourceByName(name.toUpperCase());
	}

	//====================================================================
	public JetUFldQueryField getQueryFieldBy3PartName(String fldName) {
		// Returns the first table field whose three-part name equals fldName ignoring case;
		// formula and computed fields are never matched.
		JetUFldQueryField sameQueryField = null;
		Vector v = getFields();
		for (int i = 0, size = v.size(); i < size; i++) {
			JetUQueryField queryF = (JetUQueryField) v.elementAt(i);
			if (queryF instanceof JetUFldQueryField
					&& fldName.equalsIgnoreCase(((JetUFldQueryField) queryF).get3PartName())) {
				sameQueryField = (JetUFldQueryField) queryF;
				break;
			}
		}
		return sameQueryField;
	}

	//====================================================================
	public JetUFldQueryField getSameFieldInQuery(JetUField f) {
		String newFullFldNode = f.get3PartName();
		return getQueryFieldBy3PartName(newFullFldNode);
	}

	//====================================================================
	public JetUFldQueryField getSameFieldInQuery(JetUFldQueryField fld) {
		return getQueryFieldBy3PartName(fld.get3PartName());
	}

	//====================================================================
	public boolean isThereSameFieldInQuery(JetUField f) {
		return getSameFieldInQuery(f) != null;
	}

	//====================================================================
	public boolean isThereSameFieldInQuery(JetUFldQueryField fld) {
		return getSameFieldInQuery(fld) != null;
	}

	//====================================================================
	public boolean isQueryFieldInQuery(JetUQueryField fld) {
		// Vector.contains compares with equals on the field objects, not by name.
		return getFields().contains(fld);
	}

	//====================================================================
	public boolean isThereSameFieldInQuery(JetUFormula f) {
		JetUQueryField queryF = null;
		Vector v = getFields();
		boolean sameField = false;
		// Matches formula fields by formula name ignoring case and returns true at the first
		// match.
		for (int i = 0, size = v.size(); i < size; i++) {
			queryF = (JetUQueryField) v.elementAt(i);
			if (queryF instanceof JetUFmlQueryField
					&& ((JetUFmlQueryField) queryF).getFomulaName().equalsIgnoreCase(f.getResourceName())) {
				sameField = true;
				break;
			}
		}
		return sameField;
	}

	//====================================================================
	public boolean isThereSameFieldInQuery(JetUFmlQueryField fld) {
		JetUQueryField queryF = null;
		Vector v = getFields();
		boolean sameField = false;
		for (int i = 0, size = v.size(); i < size; i++) {
			queryF = (JetUQueryField) v.elementAt(i);
			if (queryF instanceof JetUFmlQueryField
					&& ((JetUFmlQueryField) queryF).getFomulaName().equalsIgnoreCase(fld.getFomulaName())) {
				sameField = true;
				break;
			}
		}
		return sameField;
	}
	
	//====================================================================
	/*
	 * @see jet.universe.JetUQueriable#isFieldValidToQuery(jet.universe.JetUUniverse, java.lang.String)
	 */
	@Override
	public boolean isFieldValidToQuery(JetUUniverse un, String rqFullFldNode) throws FormulaHasGrammarError, CannotFindFrmlRefFld, CannotFindEntity {
		// The name is resolved in the context of this query's name. An unknown name is reported as
		// CannotFindEntity, which isFormulaValidToQuery turns into CannotFindFrmlRefFld.
		JetUResourceEntity re = un.getResourceByName(getResourceName(), rqFullFldNode); //resolve the field
		if (re == null) {
			throw new CannotFindEntity(rqFullFldNode);
		}

		return isFieldValidToQuery(un, re);
	}
	//====================================================================
	@Override
	public boolean isFieldValidToQuery(JetUUniverse un, String rqFullFldNode, String fmlRsrName) throws FormulaHasGrammarError, CannotFindFrmlRefFld, CannotFindEntity {
		JetUResourceEntity re = un.getResourceByName(fmlRsrName, getResourceName(), rqFullFldNode); //resolve the field
		if (re == null) {
			// When the scoped lookup fails, a resource found by name anywhere is accepted only if
			// it is a parameter; any other kind still ends in CannotFindEntity.
			JetUResourceEntity materialRe = un.getAnyResourceByName(rqFullFldNode);
			if( materialRe != null && materialRe instanceof JetUParameter )
				re = materialRe;
		}
		
		if (re == null) {
			throw new CannotFindEntity(rqFullFldNode);
		}

		return isFieldValidToQuery(un, re, fmlRsrName);
	}

	//====================================================================
	// unlike the overloads taking a field name, this one takes a resolved JetUResourceEntity.
	//====================================================================
	@Override
	public boolean isFieldValidToQuery(JetUUniverse un, JetUResourceEntity re) throws FormulaHasGrammarError, CannotFindFrmlRefFld, CannotFindEntity {
		// Parameters are always valid, and formulas are valid when every reference is. Table and
		// computed query fields are valid only when their owning query has this query's name,
		// ignoring case. Formula query fields need the same, plus a resolvable, valid formula. Any
		// other entity, such as a plain database field, yields false.
		boolean isFieldValidToQuery = false;
		assert re != null : "entity can not be null";
		if (re instanceof JetUParameter) {
			isFieldValidToQuery = true;
		} else if (re instanceof JetUFormula) {
			isFieldValidToQuery = isFormulaValidToQuery((JetUFormula) re, un);
		} else if (re instanceof JetUQueryField) {
			if (re instanceof JetUFldQueryField) {
				isFieldValidToQuery = ((JetUQueryField) re).getQuery().getResourceName().equalsIgnoreCase(getResourceName());
			} else if (re instanceof JetUCompColQueryField) {
				isFieldValidToQuery = ((JetUQueryField) re).getQuery().getResourceName().equalsIgnoreCase(getResourceName());
			} else if (re instanceof JetUFmlQueryField) {
				boolean isInSameQuery = ((JetUFmlQueryField) re).getQuery().getResourceName().equalsIgnoreCase(getResourceName());

				if (isInSameQuery) {
					String fmlName = re.getResourceName();
					// The formula is looked up in the universe by the field's resource name;
					// failure throws CannotFindEntity naming it.
					JetUResourceEntity formulaRE = un.getResourceByName(fmlName);

					if (formulaRE == null) { //Cannot resolve the formula.
						throw new CannotFindEntity(fmlName);
					}
					// This calls back into isFormulaValidToQuery, which calls isFieldValidToQuery
					// for each reference, so the check recurses through nested formulas.
					isFieldValidToQuery = isFormulaValidToQuery((JetUFormula) formulaRE, un);
				}
			}
		}
		return isFieldValidToQuery;
	}
	
	//====================================================================
	// unlike the overloads taking a field name, this one takes a resolved JetUResourceEntity.
	//====================================================================
	@Override
	public boolean isFieldValidToQuery(JetUUniverse un, JetUResourceEntity re, String fmlRsrName) throws FormulaHasGrammarError, CannotFindFrmlRefFld, CannotFindEntity {
		// Makes the same decisions as the overload above, but formula lookups and nested checks
		// carry fmlRsrName, and the formula behind a formula field is found through
		// getMaterialByName.
		boolean isFieldValidToQuery = false;
		assert re != null : "entity can not be null";
		if (re instanceof JetUParameter) {
			isFieldValidToQuery = true;
		} else if (re instanceof JetUFormula) {
			isFieldValidToQuery = isFormulaValidToQuery((JetUFormula) re, un, fmlRsrName);
		} else if (re instanceof JetUQueryField) {
			if (re instanceof JetUFldQueryField) {
				isFieldValidToQuery = ((JetUQueryField) re).getQuery().getResourceName().equalsIgnoreCase(getResourceName());
			} else if (re instanceof JetUCompColQueryField) {
				isFieldValidToQuery = ((JetUQueryField) re).getQuery().getResourceName().equalsIgnoreCase(getResourceName());
			} else if (re instanceof JetUFmlQueryField) {
				boolean isInSameQuery = ((JetUFmlQueryField) re).getQuery().getResourceName().equalsIgnoreCase(getResourceName());

				if (isInSameQuery) {
					String fmlName = re.getResourceName();
					JetUResourceEntity formulaRE = un.getMaterialByName(fmlRsrName, fmlName );

					if (formulaRE == null) { //Cannot resolve the formula.
						throw new CannotFindEntity(fmlName);
					}
					isFieldValidToQuery = isFormulaValidToQuery((JetUFormula) formulaRE, un, fmlRsrName);
				}
			}
		}
		return isFieldValidToQuery;
	}

	//====================================================================
	public boolean isFormulaValidToQuery(JetUFormula re) throws FormulaHasGrammarError, CannotFindFrmlRefFld {
		// Checks against this query's own universe.
		return isFormulaValidToQuery(re, getUniverse());
	}

	//====================================================================
	/*
	 *  is this formula valid to this query. If its reference fields (db or formula type) are not in this query, it is not valid.
	 */
	//====================================================================
	public boolean isFormulaValidToQuery(JetUFormula fml, JetUUniverse un) throws FormulaHasGrammarError, CannotFindFrmlRefFld {
		//FullFldNode
		Vector fullFldNodeVector = fml.getRefDbFld();
		// Three lists are checked in order: referenced database fields (a null list is skipped),
		// referenced formulas, then group-by fields. The first invalid entry returns false. A
		// CannotFindEntity is rethrown as CannotFindFrmlRefFld, naming this formula and the
		// missing reference.
		if (fullFldNodeVector != null) {
			int count = fullFldNodeVector.size();
			String refDbFildFullName = null;
			for (int i = 0; i < count; i++) {
				refDbFildFullName = (String) fullFldNodeVector.elementAt(i);

				try {
					if (!isFieldValidToQuery(un, refDbFildFullName)) {
						return false;
					}
				} catch (CannotFindEntity e) {
					throw new CannotFindFrmlRefFld(fml.getResourceName(), refDbFildFullName);
				}
			}
		}

		//Formula
		Vector fmlFldNodeVector = fml.getRefFormuFld();
		int count = fmlFldNodeVector.size();
		String refFmlName = null;
		for (int i = 0; i < count; i++) {
			refFmlName = (String) fmlFldNodeVector.elementAt(i);

			try {
				if (!isFieldValidToQuery(un, refFmlName)) {
					return false;
				}
			} catch (CannotFindEntity e) {
				throw new CannotFindFrmlRefFld(fml.getResourceName(), refFmlName);
			}
		}

		Vector groupByFields = fml.getGroupByVector();
		int count_by = groupByFields.size();
		String gbFieldName = null;
		for (int i = 0; i < count_by; i++) {
			gbFieldName = (String) groupByFields.elementAt(i);
			// A group-by entry is skipped when the formula is a summary and the entry is numeric,
			// or when the entry is "Report" in any case. For example, "report" is skipped for any
			// formula, but "3" only for a summary.
			try {
				// numeric group-by entries of summaries are not checked
				if (fml instanceof JetUSummary && JetUDatabase.isNumeric(gbFieldName)) {
					continue;
				}

				if (gbFieldName.equalsIgnoreCase("Report"))
					continue;

				if (!isFieldValidToQuery(un, gbFieldName)) {
					return false;
				}
			} catch (CannotFindEntity e) {
				throw new CannotFindFrmlRefFld(fml.getResourceName(), gbFieldName);
			}
		}

		return true;
	}
	
	//====================================================================
	/*
	 *  is this formula valid to this query. If its reference fields (db or formula type) are not in this query, it is not valid.
	 */
	//====================================================================
	public boolean isFormulaValidToQuery(JetUFormula fml, JetUUniverse un, String fmlRsrName) throws FormulaHasGrammarError, CannotFindFrmlRefFld {
		//FullFldNode
		Vector fullFldNodeVector = fml.getRefDbFld();
		// Makes the same three passes as the two-argument version, with every nested check made in
		// the scope of fmlRsrName.
		if (fullFldNodeVector != null) {
			int count = fullFldNodeVector.size();
			String refDbFildFullName = null;
			for (int i = 0; i < count; i++) {
				refDbFildFullName = (String) fullFldNodeVector.elementAt(i);

				try {
					if (!isFieldValidToQuery(un, refDbFildFullName, fmlRsrName)) {
						return false;
					}
				} catch (CannotFindEntity e) {
					throw new CannotFindFrmlRefFld(fml.getResourceName(), refDbFildFullName);
				}
			}
		}

		//Formula
		Vector fmlFldNodeVector = fml.getRefFormuFld();
		int count = fmlFldNodeVector.size();
		String refFmlName = null;
		for (int i = 0; i < count; i++) {
			refFmlName = (String) fmlFldNodeVector.elementAt(i);

			try {
				if (!isFieldValidToQuery(un, refFmlName, fmlRsrName)) {
					return false;
				}
			} catch (CannotFindEntity e) {
				throw new CannotFindFrmlRefFld(fml.getResourceName(), refFmlName);
			}
		}

		Vector groupByFields = fml.getGroupByVector();
		int count_by = groupByFields.size();
		String gbFieldName = null;
		for (int i = 0; i < count_by; i++) {
			gbFieldName = (String) groupByFields.elementAt(i);
			try {
				// numeric group-by entries of summaries are not checked
				if (fml instanceof JetUSummary && JetUDatabase.isNumeric(gbFieldName)) {
					continue;
				}

				if (gbFieldName.equalsIgnoreCase("Report"))
					continue;

				if (!isFieldValidToQuery(un, gbFieldName ,fmlRsrName) ) {
					return false;
				}
			} catch (CannotFindEntity e) {
				throw new CannotFindFrmlRefFld(fml.getResourceName(), gbFieldName);
			}
		}

		return true;
	}

	//====================================================================
	public Vector getFormulas() {
		// Collects only the formula query fields, in field order, into a new vector; getDBFields
		// returns the complement.
		Vector fields = getFields();
		Vector fmlFields = new Vector();
		JetUQueryField qf = null;
		int count = fields.size();

		for (int i = 0; i < count; i++) {
			qf = (JetUQueryField) fields.elementAt(i);
			if (qf instanceof JetUFmlQueryField)
				fmlFields.addElement(qf);
		}
		return fmlFields;
	}

	//====================================================================
	public JetUFmlQueryField getFmlFieldByFmlName(String fmlName) {
		// A null name returns null; otherwise the result is the first formula field whose formula
		// name equals it, ignoring case.
		if (fmlName == null)
			return null;

		JetUFmlQueryField fmlQF = null;
		JetUQueryField queryF = null;
		Vector v = getFields();
		for (int i = 0, size = v.size(); i < size; i++) {
			queryF = (JetUQueryField) v.elementAt(i);
			if (queryF instanceof JetUFmlQueryField
					&& fmlName.equalsIgnoreCase(((JetUFmlQueryField) queryF).getFomulaName())) {
				fmlQF = (JetUFmlQueryField) queryF;
				break;
			}
		}

		return fmlQF;
	}

	//====================================================================
	public static String getDefaultQueryFieldName(JetUDatabase DB, PsqlSelColumn pc) {
		String queryFildMappingName = null;
		// Formula and computed columns keep the column name. A table column takes the resource
		// name of the database field found through the connection name, table mapping name and
		// column name. When the table has a correlation name, that name and an underscore are
		// prefixed: correlation "c" and field "Name" give "c_Name".
		if (pc instanceof RptPsqlFormulaColumn) {
			queryFildMappingName = pc.getName();
		} else {
			if (pc.isCompCol()) {
				queryFildMappingName = pc.getName();
			} else {
				PsqlTable psTable = pc.getPsqlTable();
				JetUField f = DB.GetFieldByRealName(((JetUConnection) psTable.getDataObj()).getResourceName(), psTable.getMappingName(), pc.getName());
				if (psTable.getCorrelationName() != null)
					queryFildMappingName = psTable.getNameCorr() + "_" + f.getResourceName();
				else
					queryFildMappingName = f.getResourceName();
			}

		}
		return queryFildMappingName;
	}

	//====================================================================
	public Vector getDBFields() {
		JetUQueryField jUQueryField = null;
		Vector vt = new Vector();
		// Returns table and computed-column fields, that is, every field that is not a formula
		// field, in order.
		int count = queryFields.size();
		for (int i = 0; i < count; i++) {
			jUQueryField = (JetUQueryField) queryFields.elementAt(i);
			if (!(jUQueryField instanceof JetUFmlQueryField))
				vt.addElement(jUQueryField);
		}
		return vt;
	}

	//====================================================================
	public void clearMem() {
		// Deletes the fields from last to first, ignoring an exception from any single delete so
		// the rest are still deleted, then empties the list.
		int jj = queryFields.size();
		for (; --jj >= 0;) {
			try {
				((JetObject) queryFields.elementAt(jj)).delete();
			} catch (Exception e) {
			}
		}
		queryFields.removeAllElements();
		// The query is detached from its universe before its own memory is cleared. psqlQuery and
		// mapTable end as null, so methods that use them cannot run on this object afterwards.
		if (psqlQuery != null) {
			psqlQuery.setUniverse(null);
			psqlQuery.clearMem();
			psqlQuery = null;
		}
		if (mapTable != null) {
			mapTable.clearMem();
			mapTable = null;
		}
	}

	//====================================================================
	public boolean replaceFldName(String oldName, String newName) {
		Vector fields = getFields();
		boolean modified = false;
		// Every field whose name matches ignoring case is renamed, not only the first. The query
		// model is renamed too, and the result is true if either changed; replaceFieldName below
		// does the same for the fields alone.
		int size = fields == null ? 0 : fields.size();

		for (int i = 0; i < size; i++) {
			JetUQueryField uQF = (JetUQueryField) fields.elementAt(i);
			if (uQF.getResourceName().equalsIgnoreCase(oldName)) {
				uQF.setResourceName(newName);
				modified = true;
			}
		}

		if (psqlQuery.replaceFldName(oldName, newName)) {
			modified = true;
		}

		return modified;
	}

	//====================================================================
	public boolean replaceFieldName(String oldName, String newName) {
		Vector fields = getFields();
		boolean modified = false;
		int size = fields == null ? 0 : fields.size();

		for (int i = 0; i < size; i++) {
			JetUQueryField uQF = (JetUQueryField) fields.elementAt(i);
			if (uQF.getResourceName().equalsIgnoreCase(oldName)) {
				uQF.setResourceName(newName);
				modified = true;
			}
		}

		return modified;
	}

	//====================================================================
	public boolean replaceTabName(String oldTabName, String newTabName) {
		boolean modified = false;
		Vector fields = getFields();
		// Only table fields carry a table name, so formula and computed fields are passed over;
		// the query model's table names are replaced as well.
		int size = fields == null ? 0 : fields.size();

		for (int i = 0; i < size; i++) {
			JetUQueriableField uQF = (JetUQueriableField) fields.elementAt(i);
			if (uQF instanceof JetUFldQueryField) {
				if (((JetUFldQueryField) uQF).getTableName().equalsIgnoreCase(oldTabName)) {
					((JetUFldQueryField) uQF).setTableName(newTabName);
					modified = true;
				}
			}
		}

		if (psqlQuery.replaceTabName(oldTabName, newTabName)) {
			modified = true;
		}
		return modified;
	}

	//====================================================================
	@Override
	public Vector getAutoGroupFields() {
		// Queries report no automatic group fields; callers get null rather than an empty vector.
		return null;
	}

	//====================================================================
	public String[] getUsedFiled() {
		// Lists all query field names in field order, then appends join column names not already
		// present. sTemp holds every name seen, so duplicates are dropped. joinF is sized for two
		// names per join, the most a join can add. Example: fields A and B with joins A-C and C-D
		// give A, B, C, D, because A and the second C are already in sTemp.
		String f[] = new String[queryFields.size()];
		Hashtable sTemp = new Hashtable();
		for (int i = f.length; --i >= 0;) {
			JetUQueryField jUQueryField = (JetUQueryField) queryFields.elementAt(i);
			String s = jUQueryField.getResourceName();
			f[i] = s;
			sTemp.put(s, jUQueryField);
		}
		// Counts the join names actually kept; this count is the length copied from joinF.
		int jiajiayou = 0;
		int count = psqlQuery.vPsqlJoin.size();
		String joinF[] = new String[count + count];
		for (int i = 0; i < count; i++) {
			PsqlJoin psj = (PsqlJoin) psqlQuery.vPsqlJoin.elementAt(i);
			String fName = psj.getColumnFrom().mappingName;
			if (sTemp.get(fName) == null) {
				joinF[jiajiayou++] = fName;
				sTemp.put(fName, fName);
			}
			fName = psj.getColumnTo().mappingName;
			if (sTemp.get(fName) == null) {
				joinF[jiajiayou++] = fName;
				sTemp.put(fName, fName);
			}
		}
		// Without new join names, the field-name array is returned as it is.
		if (jiajiayou > 0) {
			String allF[] = new String[f.length + jiajiayou];
			System.arraycopy(f, 0, allF, 0, f.length);
			System.arraycopy(joinF, 0, allF, f.length, jiajiayou);
			f = allF;
		}
		return f;
	}

	//====================================================================
	public String getUsername() {
		// User name and password are read from and written to the query model.
		return psqlQuery.getUsername();
	}

	//====================================================================
	public String getPassword() {
		return psqlQuery.getPassword();
	}

	//====================================================================
	public void setUsername(String u) {
		psqlQuery.setUsername(u);
	}

	//====================================================================
	public void setPassword(String p) {
		psqlQuery.setPassword(p);
	}

	//====================================================================
	/*
	 * @see jet.universe.JetUResourceContainer#getInstancePrefix()
	 */
	@Override
	public String getInstancePrefix() {
		return "Query";
	}

	//====================================================================
	/*
	 * @see jet.universe.JetUResourceContainer#isSimilar(jet.universe.JetUResourceContainer)
	 */
	@Override
	public boolean isSimilar(JetUResourceContainer obj) {
		// Similarity also requires equal SQL strings, compared through GuiUtil.areEqual, and
		// similar business logic. obj is cast to JetUQuery, so it must be one. Each later test
		// runs only if the earlier ones passed.
		boolean isSimilar = super.isSimilar(obj);
		if (isSimilar) {
			isSimilar = GuiUtil.areEqual(this.getSQLString(), ((JetUQuery) obj).getSQLString());
		}
		if (isSimilar) {
			isSimilar = isBLSimilar((JetUQuery) obj);
		}
		return isSimilar;
	}

	//====================================================================
	/*
	 * @see jet.universe.JetUResourceContainer#isEqual(jet.universe.JetUResourceContainer)
	 */
	@Override
	public boolean isEqual(JetUResourceContainer obj) {
		// Runs the same SQL and business-logic tests as isSimilar, on top of the superclass's
		// isEqual; the business logic uses the same similarity check rather than a stricter one.
		boolean isEqual = super.isEqual(obj);
		if (isEqual) {
			isEqual = GuiUtil.areEqual(this.getSQLString(), ((JetUQuery) obj).getSQLString());
		}

		if (isEqual) {
			isEqual = isBLSimilar((JetUQuery) obj);
		}
		return isEqual;
	}

	//====================================================================
	// compares the business logic of this query with the other one.
	private boolean isBLSimilar(JetUQuery query) {
		JBusinessLogic bl = this.getBL();
		JBusinessLogic bl_ = query.getBL();
		// The same object, including both null, counts as similar. If only this query has none,
		// the result is false. Otherwise the check is delegated to this query's business logic,
		// which then receives the other one, possibly null.
		if (bl == bl_) {
			return true;
		} else if (bl == null) //different != null 
		{
			return bl_ == null;
		} else
			return bl.isSimilar(bl_);
	}

	//====================================================================
	private AliasColumnInfoList aliasColumnInfoList = new AliasColumnInfoList();

	//====================================================================
	/*
	 * Records the alias, table, column name and mapping name of every
	 * select column that has an alias.
	 */
	private void collectAliasColumns(RptPsqlQuery tmpQuery) {
		// Only select columns with a non-empty correlation name are recorded, each with its
		// correlation name, table name, column name and mapping name.
		Vector tmpQueryFields = tmpQuery.vSelCols;
		for (int i = 0; i < tmpQueryFields.size(); i++) {
			PsqlSelColumn pc = (PsqlSelColumn) tmpQueryFields.elementAt(i);

			String corr = pc.corr;
			if (corr == null || corr.length() == 0)
				continue;
			String alias = pc.sTableName;
			aliasColumnInfoList.addItem(pc.corr, alias, pc.getName(), pc.mappingName);
		}
	}

	//====================================================================
	/*
	 * to find a unique name
	 */
	private String getUniqueMappingName(String qFieldMappingName) {
		String fieldMappingName = qFieldMappingName;
		JetUDatabase DB = getDatabase();
		String newName = fieldMappingName;

		StringBuffer pathName = new StringBuffer();
		// Tries the name itself, then appends _1, _2 and so on to the original name until the
		// database accepts it. If "Amount" and "Amount_1" are taken, the result is "Amount_2". The
		// suffix is always built from oldName, so suffixes do not pile up.
		boolean result = DB.IsMappingNameOK(newName, pathName);
		if (!result) { //if not OK
			int i = 1;
			String oldName = newName;
			while (!result) {
				newName = oldName + "_" + i;
				i++;
				result = DB.IsMappingNameOK(newName, pathName);
			}
		} // else do nothing

		return newName;
	}

	//====================================================================
	/*
	 * For every aliased column of the query: if the recorded alias list
	 * knows the column, its recorded mapping name is used when it matches
	 * ignoring case; otherwise the column gets a unique mapping name.
	 * Afterwards the alias list is rebuilt from the current query.
	 */
	private void resolveAliasMappingNames(RptPsqlQuery tmpQuery) {

		// Mapping names are rewritten in the incoming query's select columns, and the alias list
		// is then rebuilt from that same incoming query.
		Vector tmpQueryFields = tmpQuery.vSelCols;
		// Columns without a correlation name are left alone. A known column whose recorded mapping
		// name equals its current one, ignoring case, takes the recorded spelling. A known column
		// with a different name keeps its own, and an unknown column gets a unique name.
		for (int i = 0; i < tmpQueryFields.size(); i++) {
			PsqlSelColumn pc = (PsqlSelColumn) tmpQueryFields.elementAt(i);

			String corr = pc.corr;
			if (corr == null || corr.length() == 0)
				continue;
			String alias = pc.sTableName;

			String currentColumnMappingName = aliasColumnInfoList.getColumnMappingName(corr, alias, pc.name);
			if (currentColumnMappingName != null) {
				if (currentColumnMappingName.equalsIgnoreCase(pc.mappingName)) {
					pc.mappingName = currentColumnMappingName; // use the recorded mapping name.
				}
			} else
				pc.mappingName = getUniqueMappingName(pc.mappingName); // unknown column: use a unique mapping name.
		}

		// The old list is cleared and rebuilt from the incoming query, so the next call compares
		// against these resolved names.
		aliasColumnInfoList.clear();

		collectAliasColumns(tmpQuery);
	}

	//====================================================================
	/**
	 * @return null if there is already a JBusinessLogic.
	 */
	public JBusinessLogic newBL(String name) throws BLIlegalNameException {
		// At most one business logic is created per query; when one is present, null is returned
		// and nothing is added.
		if (getBL() != null)
			return null;

		BusinessLogic bl = new BusinessLogic();
		try {
			// A duplicate-name error is printed and the business logic is still added. An illegal
			// name throws BLIlegalNameException before anything is added.
			bl.setName(name);
		} catch (BLDupleNameException e) {
			e.printStackTrace();
		}
		add(bl);
		return bl;
	}

	//====================================================================
	public void removeBL() {
		// Removes the business logic that getBL returns.
		JBusinessLogic bl = getBL();
		if (bl != null)
			remove((JetObject) bl);
	}

	//====================================================================
	public JBusinessLogic getBL() {
		Vector children = getChildren();
		JBusinessLogic bl = null;
		// Scans all children; when several are business logic, the last one is returned.
		for (Object child : children) {
			if (child instanceof JBusinessLogic) {
				bl = (JBusinessLogic) child;
			}
		}
		return bl;
	}

	//====================================================================
	private static final HashMap propertyIndexMap = new HashMap(10);
	private static final HashVector propertyGroups;
	static {
		// Maps each of the ten property names to an index from 0 to 9; getIndecialMap returns this
		// map.
		propertyIndexMap.put("TransactionIsolation", new Integer(0));
		propertyIndexMap.put("Name", new Integer(1));
		propertyIndexMap.put("maxRows", new Integer(2));
		propertyIndexMap.put("EnableSQLStmtCreator", new Integer(3));
		propertyIndexMap.put("Description", new Integer(4));
		propertyIndexMap.put("ReadOnly", new Integer(5));

		propertyIndexMap.put("EnableSQLNameAnalyser", new Integer(6));
		propertyIndexMap.put("Share", new Integer(7));

		propertyIndexMap.put("pathName", new Integer(8));
		propertyIndexMap.put("maxDuration", new Integer(9));

		propertyGroups = new HashVector(1);
		// One group, "General", lists nine of those properties in display order;
		// EnableSQLNameAnalyser has an index but is not in the group.
		Vector shownProps = new Vector(9);
		shownProps.add("Name");
		shownProps.add("Description");
		shownProps.add("pathName");
		shownProps.add("EnableSQLStmtCreator");
		shownProps.add("TransactionIsolation");
		shownProps.add("ReadOnly");
		shownProps.add("Share");
		shownProps.add("maxRows");
		shownProps.add("maxDuration");
		propertyGroups.put("General", shownProps);
	}

	//====================================================================
	@Override
	public HashMap getIndecialMap() {
		return propertyIndexMap;
	}

	//====================================================================
	@Override
	public HashVector getPropGrpsDesc() {
		return propertyGroups;
	}

}
