/*
 * Holds the model of a query: tables, selected, group-by and order-by columns, joins, where/having
 * conditions, unions and flags. The per-instance flags are copied from static defaults when the
 * object is built. updateSelColumns and updatePsqlJoins re-link columns and joins to the current
 * vTables by name and index, and collect resolution messages in errors. Static helpers convert
 * search conditions between three forms: a parsed SQL tree, vectors of four-string lines {left,
 * operator, right, connector}, and unchecked expression trees. Rendering to text can drop every
 * predicate that uses a parameter listed as null.
 */
package toolkit.db;

import com.mirevo.dataservice.expression.unchecked.UnCheckedOperatorImpl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import jet.JResource;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.IUnCheckedExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedMultiExpression;
import jet.dataengine.api.expression.variable.IUnCheckedVariableExpression;
import jet.dataengine.util.DSLog;
import jet.util.SQLTraveler;

import toolkit.db.api.SQLMapInfo;
import toolkit.db.query.parser.ASTBooleanFactor;
import toolkit.db.query.parser.ASTBooleanTerm;
import toolkit.db.query.parser.ASTExplicitBoolean;
import toolkit.db.query.parser.ASTPredicate;
import toolkit.db.query.parser.ASTQueryStatement;
import toolkit.db.query.parser.ASTSearchCondition;
import toolkit.db.query.parser.ASTWhereClause;
import toolkit.db.query.parser.Node;
import toolkit.db.query.parser.ParseException;
import toolkit.db.query.parser.QueryParser;

public class PsqlQuery implements Serializable {

	/**
	 * Spellings of the three logical connectives that can appear in the fourth slot of a condition
	 * line.
	 */
	public static final String LOGIC_AND = "AND";
	public static final String LOGIC_OR = "OR";
	public static final String LOGIC_NOT = "NOT";

	/**
	 * Static defaults read only by the constructor, so changing one affects instances created
	 * afterwards, not existing ones.
	 */
	public static boolean bStateOfJoinOnForeignKeys_Def = true;
	public static boolean bStateOfJoinOnPrimaryKey_Def = true;
	public static boolean bStateOfJoinOnLikeName_Def = true;
	public static boolean bStateOfShowTableNames_Def = false;
	public static boolean bShowMappingName_Def = false;
	public static boolean bStateOfProhibitCartesianProducts_Def = true;
	public static boolean bAutoQuote_Def = false;

	public static int maxSize = 50;
	public static int pageSize = 100;
	public static int maxCurPage = 400;

	private static DSLog log = DSLog.getDSLog(PsqlQuery.class.getName());

	protected String mappingName = null;
	/**
	 * Controls what updatePsqlJoins does with a join it cannot resolve: when true the join stays
	 * in vPsqlJoin and is only marked not resolved; when false it is also removed.
	 */
	protected boolean checkId = true;
	/**
	 * Transient, so it is null after deserialization; updatePsqlJoins resets null to "" before
	 * appending, and getResolveErrors treats null and "" alike.
	 */
	protected transient String errors = "";
	public Vector vTables;
	public Vector vSelCols;
	public Vector vGroupbySelCols;
	public Vector vOrderbySelCols;
	public Vector vPsqlJoin;
	public Vector vSCGrps = null;
	/**
	 * The expression form of the WHERE search condition, rendered by
	 * getStringOfSearchConditionGroups and replaced through setSearchConditionGroups.
	 */
	protected IExpression searchConditionExpression;
	public String sAndExpression = null;
	public Vector vAndExpression;
	public String sHavingExpression = null;
	public Vector vHavingExpression;
	public Vector vUnion;

	protected String sExtWhere = null;
	protected String sReplWhere = null;
	protected String altWhereClause = null;

	protected String userDefinedQueryStmt = "";
	protected String username;
	protected String password;
	protected boolean share;

	public boolean bStateOfUnqualifiedName = true;
	public boolean bStateOfJoinOnForeignKeys = true;
	public boolean bStateOfJoinOnPrimaryKey = true;
	public boolean bStateOfJoinOnLikeName = true;
	public boolean bStateOfShowTableNames = false;
	public boolean bShowMappingName = false;
	public boolean bStateOfProhibitCartesianProducts = true;
	public boolean bAutoQuote = false;

	public boolean bDistinct = false;
	protected boolean bIgnorePredicateIfParamIsNull = false;
	public Object objConnectInfo = null;
	/**
	 * Chooses how updatePsqlJoins finds join columns: 0 matches physical column names, any other
	 * value matches mapping names and then rewrites the join's stored names to physical ones.
	 */
	public int ver = 1;
	protected SQLMapInfo sqlMapInfo = null;
	protected boolean convertFromOldSCGroup = true;

	/**
	 * The vectors are created first, then each instance flag takes its static default;
	 * bStateOfUnqualifiedName has no default and keeps its initializer value true.
	 */
	public PsqlQuery() {
		initVectors();

		bStateOfJoinOnForeignKeys = bStateOfJoinOnForeignKeys_Def;
		bStateOfJoinOnPrimaryKey = bStateOfJoinOnPrimaryKey_Def;
		bStateOfJoinOnLikeName = bStateOfJoinOnLikeName_Def;
		bStateOfShowTableNames = bStateOfShowTableNames_Def;
		bShowMappingName = bShowMappingName_Def;
		bStateOfProhibitCartesianProducts = bStateOfProhibitCartesianProducts_Def;
		bAutoQuote = bAutoQuote_Def;
	}

	private void initVectors() {
		vTables = new Vector();
		vSelCols = new Vector();
		vGroupbySelCols = new Vector();
		vOrderbySelCols = new Vector();
		vPsqlJoin = new Vector();
		vAndExpression = new Vector();
		vHavingExpression = new Vector();
		vUnion = new Vector();
	}

	/**
	 * Has an empty body here, so on this class the call leaves the query unchanged and throws
	 * nothing.
	 */
	public void reloadFromQueryTree(ASTQueryStatement ast)
			throws ReloadQueryException {
	}

	protected void removeTables() {
		vTables.removeAllElements();
	}

	public void removeJoins() {
		vPsqlJoin.removeAllElements();
	}

	public void removeAndConditions() {
		vAndExpression.removeAllElements();
		sAndExpression = null;
	}

	public void setMappingName(String mappingName) {
		this.mappingName = mappingName;
	}

	public String getMappingName() {
		return this.mappingName;
	}

	public void setExtendedWhere(String sExtendedWhere) {
		sExtWhere = sExtendedWhere;
	}

	public String getExtendedWhere() {
		return sExtWhere;
	}

	/**
	 * A blank or whitespace-only string is stored as null, so "   " and null both give
	 * getReplacedWhere() == null.
	 */
	public void setReplacedWhere(String sReplacedWhere) {
		this.sReplWhere = sReplacedWhere;
		if ((sReplacedWhere != null) && (sReplacedWhere.trim().length() == 0)) {
			this.sReplWhere = null;
		}
	}

	public String getReplacedWhere() {
		return this.sReplWhere;
	}

	public void setAltWhereClause(String altWhereClause) {
		this.altWhereClause = altWhereClause;
	}

	public String getAltWhereClause() {
		return this.altWhereClause;
	}

	public void setConnectInfo(Object connectinfo) {
		this.objConnectInfo = connectinfo;
	}

	public Object getConnectInfoObj() {
		return this.objConnectInfo;
	}

	public boolean isDistinct() {
		return bDistinct;
	}

	public void setDistinct(boolean bDistinct) {
		this.bDistinct = bDistinct;
	}

	public boolean isIgnorePredicateIfParamIsNull() {
		return bIgnorePredicateIfParamIsNull;
	}

	public void setIgnorePredicateIfParamIsNull(
			boolean bIgnorePredicateIfParamIsNull) {
		this.bIgnorePredicateIfParamIsNull = bIgnorePredicateIfParamIsNull;
	}

	/**
	 * Selected columns are re-linked before joins; both steps look up tables in the current
	 * vTables.
	 */
	protected void update(Vector vDemsForCon) {
		updateSelColumns();
		updatePsqlJoins();
	}

	/**
	 * Walks vTables from the end so removeElementAt never shifts an entry not yet visited. Null
	 * entries and tables with no match in listPsqlTables (by qualifier, owner and name) are
	 * dropped; each surviving table object stays in place and takes its columns from the matching
	 * entry.
	 */
	public void initialPsqlTables(Vector listPsqlTables) {
		for (int i = vTables.size() - 1; i >= 0; i--) {
			PsqlTable table = (PsqlTable) vTables.elementAt(i);
			if (table == null) {
				vTables.removeElementAt(i);
			} else {
				PsqlTable cloneTable = PsqlTable
						.getTableByName(listPsqlTables, table.getQualifier(),
								table.getOwner(), table.getName(), false);

				if (cloneTable == null)
					vTables.removeElementAt(i);
				else {
					// newVectors is called on the kept table before setColumns hands it the
					// matching entry's columns.
					table.newVectors();
					table.setColumns(cloneTable.getColumns());
				}
			}
		}
	}

	/**
	 * Backward loop so removals keep the remaining indices valid. Null entries and computed
	 * columns are skipped and kept; every other column gets its table looked up again and is
	 * removed when none matches.
	 */
	public void updateSelColumns() {
		for (int i = vSelCols.size() - 1; i >= 0; i--) {
			PsqlSelColumn nq = (PsqlSelColumn) vSelCols.elementAt(i);
			if ((nq == null) || (nq.isCompCol()))
				continue;
			nq.table = PsqlTable.getTableByName(vTables, nq.getQualifier(),
					nq.getOwner(), nq.getTableName(), false);
			if (nq.table == null)
				vSelCols.removeElementAt(i);
		}
	}

	/**
	 * Each join carries indices into vTables and names of its columns. Resolution runs in four
	 * stages: from-table, to-table, from-column, to-column. The first failing stage appends a
	 * message numbered by the join's 1-based position, removes the join when checkId is false,
	 * marks it not resolved and moves on. The loop runs backwards so a removal does not shift
	 * joins not yet checked. Messages are added to whatever errors already holds.
	 */
	public void updatePsqlJoins() {
		PsqlTable table = null;
		PsqlColumn colFrom = null;
		PsqlColumn colTo = null;
		int idxTableFrom;
		int idxTableTo;
		int nTables = vTables.size();
		int nJoins = vPsqlJoin.size();
		if (errors == null) {
			errors = "";
		}

		for (int i = nJoins - 1; i >= 0; i--) {
			PsqlJoin psqlJoin = (PsqlJoin) vPsqlJoin.elementAt(i);
			idxTableFrom = psqlJoin.getIndexOfTableFrom();
			if (idxTableFrom >= nTables) {
				// The join is reported by position i + 1, so the third join in vPsqlJoin (i = 2)
				// appears as "3" in the message.
				errors = errors
						+ JResource.getMessage("CAT_PSQL_10", String.valueOf(i + 1))
						+ "\n";
				if (!this.checkId) {
					vPsqlJoin.removeElementAt(i);
				}
				psqlJoin.setNotResolved();
				continue;
			}
			table = (PsqlTable) vTables.elementAt(idxTableFrom);
			if (table == null) {
				errors = errors
						+ JResource.getMessage("CAT_PSQL_11", String.valueOf(i + 1))
						+ "\n";
				if (!this.checkId) {
					vPsqlJoin.removeElementAt(i);
				}
				psqlJoin.setNotResolved();
				continue;
			}
			psqlJoin.setTableFrom(table);

			idxTableTo = idxTableFrom;

			idxTableTo = psqlJoin.getIndexOfTableTo();
			if (idxTableTo >= nTables) {
				errors = errors
						+ JResource.getMessage("CAT_PSQL_12", String.valueOf(i + 1))
						+ "\n";
				if (!this.checkId) {
					vPsqlJoin.removeElementAt(i);
				}
				psqlJoin.setNotResolved();
				continue;
			}
			table = (PsqlTable) vTables.elementAt(idxTableTo);
			if (table == null) {
				errors = errors
						+ JResource.getMessage("CAT_PSQL_13", String.valueOf(i + 1))
						+ "\n";
				if (!this.checkId) {
					vPsqlJoin.removeElementAt(i);
				}
				psqlJoin.setNotResolved();
				continue;
			}
			psqlJoin.setTableTo(table);

			table = (PsqlTable) vTables.elementAt(idxTableFrom);
			// Without a column object the stored name sColFrom is looked up; with one, its name
			// (ver 0) or mapping name is looked up again so the join refers to the column instance
			// of the current table.
			if (psqlJoin.getColumnFrom() == null) {
				if (this.ver == 0) {
					colFrom = table.getColumnByName(psqlJoin.sColFrom);
				} else
					colFrom = table.getColumnByMappingName(psqlJoin.sColFrom);
			} else if (this.ver == 0)
				colFrom = table.getColumnByName(psqlJoin.getColumnFrom()
						.getName());
			else
				colFrom = table.getColumnByMappingName(psqlJoin
						.getColumnFrom().getMappingName());

			if (colFrom == null) {
				errors = errors
						+ JResource.getMessage("CAT_PSQL_14", new Object[] {
								String.valueOf(i + 1), psqlJoin.sColFrom })
						+ "\n";
				if (!this.checkId) {
					vPsqlJoin.removeElementAt(i);
				}
				psqlJoin.setNotResolved();
				continue;
			}
			psqlJoin.setColumnFrom(colFrom);
			// Position of the resolved column within its table's column vector; indexOf gives -1
			// if the column is not in that vector.
			psqlJoin.idxColFrom = table.getColumns().indexOf(colFrom);

			table = (PsqlTable) vTables.elementAt(idxTableTo);

			if (psqlJoin.getColumnTo() == null) {
				if (this.ver == 0) {
					colTo = table.getColumnByName(psqlJoin.sColTo);
				} else
					colTo = table.getColumnByMappingName(psqlJoin.sColTo);
			} else if (this.ver == 0)
				colTo = table.getColumnByName(psqlJoin.getColumnTo().getName());
			else
				colTo = table.getColumnByMappingName(psqlJoin.getColumnTo()
						.getMappingName());

			if (colTo == null) {
				errors = errors
						+ JResource.getMessage("CAT_PSQL_15", new Object[] {
								String.valueOf(i + 1), psqlJoin.sColTo })
						+ "\n";
				if (!this.checkId) {
					vPsqlJoin.removeElementAt(i);
				}
				psqlJoin.setNotResolved();
				continue;
			}

			// With ver != 0 the names were matched as mapping names; they are replaced by the
			// physical names of the found columns.
			if (this.ver != 0) {
				psqlJoin.sColFrom = colFrom.getName();
				psqlJoin.sColTo = colTo.getName();
			}

			psqlJoin.setColumnTo(colTo);
			psqlJoin.idxColTo = table.getColumns().indexOf(colTo);

			// An existing join condition is kept as is; one is created only when the join has
			// none.
			if (psqlJoin.getJoinCondition() != null) {
				continue;
			}
			psqlJoin.setJoinCondition(PsqlJoin.createJoinCondition(psqlJoin));
		}
	}

	public Vector getPsqlTablesVector() {
		return vTables;
	}

	public Vector getSelColsVector() {
		return vSelCols;
	}

	/**
	 * Builds copies of the tables through getCopy and removes from them every column that is
	 * selected, so the result lists per table only the columns not yet in vSelCols.
	 */
	public Vector getTablesForUnselectedCols() {
		Vector vTables0 = new Vector();
		PsqlTable table;
		PsqlTable tTable0;
		PsqlColumn col;

		int nTables = vTables.size();
		for (int i = 0; i < nTables; i++) {
			table = (PsqlTable) vTables.elementAt(i);
			vTables0.addElement(table.getCopy());
		}

		int nSelCols = vSelCols.size();
		for (int i = 0; i < nSelCols; i++) {
			PsqlSelColumn nColumn = (PsqlSelColumn) vSelCols.elementAt(i);
			// Computed or unresolved selected columns have no table and cannot be matched to a
			// copy.
			if (nColumn.table == null) {
				continue;
			}
			// The match also compares the correlation name, so two aliases of one table keep
			// separate unselected lists.
			tTable0 = PsqlTable.getTableByName(vTables0,
					nColumn.table.getQualifier(),
					nColumn.table.getOwner(),
					nColumn.table.getName(),
					nColumn.table.getCorrelationName(), false);
			if (tTable0 == null) {
				continue;
			}
			col = tTable0.getColumnByName(nColumn.getName());
			if (col == null)
				continue;
			tTable0.columns.removeElement(col);
		}

		return vTables0;
	}

	public Vector getGroupbyColsVector() {
		return vGroupbySelCols;
	}

	public Vector getOrderbyColsVector() {
		return vOrderbySelCols;
	}

	public Vector getPsqlJoinsVector() {
		return vPsqlJoin;
	}

	public IExpression getSearchConditionGroups() {
		return this.searchConditionExpression;
	}

	public String getStringOfSearchConditionGroups() {
		return getStringOfWPGroups(this.searchConditionExpression, null, true);
	}

	public String getStringOfSearchConditionGroups(Vector nullParams) {
		return getStringOfWPGroups(this.searchConditionExpression, nullParams,
				true);
	}

	/**
	 * Turns an expression back into condition-line groups by rendering it to SQL text and parsing
	 * it. A null expression or a failed conversion gives an empty vector; text that cannot be
	 * parsed comes back as a one-element vector holding that text.
	 */
	public static Vector convertExpression2Vector(IExpression value) {
		if (value != null) {
			String tmpValue = null;
			ASTQueryStatement query = null;
			try {
				tmpValue = value.getStringValue(true);
				// The parser reads whole statements, so the condition is wrapped as the WHERE
				// clause of a dummy select over table t.
				query = QueryParser.parse("select * from t where " + tmpValue);
			} catch (ParseException e) {
			} catch (ConditionException e) {
			}

			// If getStringValue threw, tmpValue is still null and the returned vector holds a
			// single null.
			if (query == null) {
				Vector expVec = new Vector();
				expVec.add(tmpValue);
				return expVec;
			}

			// The first WHERE clause that converts without error gives the result; a conversion
			// that throws lets the loop go on and then falls through to an empty vector.
			for (int i = 0; i < query.jjtGetNumChildren(); i++) {
				Node child = query.jjtGetChild(i);
				if (child instanceof ASTWhereClause) {
					ASTWhereClause whereClause = (ASTWhereClause) child;
					ASTSearchCondition sc = (ASTSearchCondition) whereClause
							.jjtGetChild(0);
					try {
						return convertASTSearchCondition2Vector(sc);
					} catch (ReloadQueryException e) {
					}
				}
			}
		}
		return new Vector();
	}

	/**
	 * Walks terms (OR-separated) and their factors (AND-separated) in order. Each predicate,
	 * explicit boolean or parenthesized condition without postfix becomes its own group vector
	 * holding one line from _makeAndLine. boolFactor only picks the level passed to _getLogic: 1
	 * at the top call, 2 when a factor is given. A factor of any other kind throws
	 * ReloadQueryException.
	 */
	private static Vector collectAndLines(ASTSearchCondition searchCondition,
			ASTBooleanFactor boolFactor, Vector r) throws ReloadQueryException {
		int nTerms = searchCondition.jjtGetNumChildren();
		for (int i = 0; i < nTerms; i++) {
			ASTBooleanTerm term = (ASTBooleanTerm) searchCondition.jjtGetChild(i);

			int nFactors = term.jjtGetNumChildren();
			for (int j = 0; j < nFactors; j++) {
				ASTBooleanFactor factor = (ASTBooleanFactor) term.jjtGetChild(j);
				Node child = factor.jjtGetChild(0);
				// A parenthesized condition qualifies only without a postfix; with one it reaches
				// the throwing else.
				if ((child instanceof ASTExplicitBoolean)
						|| (child instanceof ASTPredicate)
						|| ((child instanceof ASTSearchCondition) && (factor
								.getPostfix() == null))) {
					Vector v;
					r.add(v = new Vector());
					if (boolFactor != null) {
						v.add(_makeAndLine(factor, child,
								_getLogic(factor, 2)));
					} else
						v.add(_makeAndLine(factor, child,
								_getLogic(factor, 1)));
				} else if ((child instanceof ASTSearchCondition)
						&& (factor.getPostfix() == null)) {
					r.add(collectAndLines(
							(ASTSearchCondition) child,
							factor,
							new Vector()));
				} else
					throw new ReloadQueryException("Unexpected node '"
							+ child.getClass().getName()
							+ "' in search condition!");
			}
		}
		return r;
	}

	/**
	 * Returns {left, operator, right, connector}, with null parts turned into "". For a predicate
	 * the factor's prefix goes before the left operand and its postfix after the right, e.g.
	 * prefix NOT on "a = 1" gives {"NOT a", "=", "1", operator}. An explicit boolean or nested
	 * condition puts its whole text, with prefix and postfix, into slot 0 and leaves slots 1 and 2
	 * empty.
	 */
	protected static final String[] _makeAndLine(ASTBooleanFactor boolFactor,
			Node child, String operator) throws ReloadQueryException {
		String[] andLine = { "", "", "", "" };
		if (child instanceof ASTExplicitBoolean) {
			ASTExplicitBoolean eb = (ASTExplicitBoolean) child;
			if (boolFactor.getPrefix() != null)
				andLine[0] = (boolFactor.getPrefix() + " " + eb.getValue());
			else
				andLine[0] = eb.getValue();
			if (boolFactor.getPostfix() != null)
				andLine[0] = (andLine[0] + " " + boolFactor.getPostfix());
		} else if (child instanceof ASTPredicate) {
			ASTPredicate p = (ASTPredicate) child;
			if (boolFactor.getPrefix() != null)
				andLine[0] = (boolFactor.getPrefix()
						+ " "
						+ (p.getLeftExpression() == null ? "" : p
								.getLeftExpression()));
			else
				andLine[0] = (p.getLeftExpression() == null ? "" : p
						.getLeftExpression());
			andLine[1] = (p.getOperator() == null ? "" : p.getOperator());
			if (boolFactor.getPostfix() != null)
				andLine[2] = ((p.getRightExpression() == null ? "" : p
						.getRightExpression()) + " " + boolFactor.getPostfix());
			else
				andLine[2] = (p.getRightExpression() == null ? "" : p
						.getRightExpression());
		} else if (child instanceof ASTSearchCondition) {
			ASTSearchCondition sc = (ASTSearchCondition) child;
			if (boolFactor.getPrefix() != null)
				andLine[0] = (boolFactor.getPrefix()
						+ " "
						+ (sc.getExpression() == null ? "" : sc.getExpression()));
			else
				andLine[0] = (sc.getExpression() == null ? "" : sc
						.getExpression());

			if (boolFactor.getPostfix() != null)
				andLine[0] = (andLine[0] + " " + boolFactor.getPostfix());
		} else {
			throw new ReloadQueryException("Unexpected node '"
					+ child.getClass().getName() + "' in search condition!");
		}
		// The connector slot is what later joins this line to the next one in getStringOfWPGroups
		// and buildExpression.
		andLine[3] = operator;
		return andLine;
	}

	/**
	 * Finds the connector after a factor by climbing towards the WHERE clause until a node has a
	 * following sibling: a sibling in a search condition means OR, in a boolean term AND. At level
	 * 1, " NOT" is appended when that next factor is an unpostfixed nested condition with a
	 * prefix. With no later sibling anywhere the result is "AND". Example "a=1 AND b=2 OR c=3":
	 * a=1 gives AND, b=2 gives OR, c=3 falls back to AND.
	 */
	protected static final String _getLogic(ASTBooleanFactor boolFactor,
			int level) throws ReloadQueryException {
		Node t = boolFactor;
		Node parent = null;
		Node tmpParent = null;
		Node tmpSC = null;
		int index = 0;

		while (!(t instanceof ASTWhereClause)) {
			parent = t.jjtGetParent();
			index = parent.jjtIndexOf(t);
			// Only a node that is not the last child of its parent has something after it to
			// connect to.
			if (index < parent.jjtGetNumChildren() - 1) {
				if (level == 1) {
					if (parent instanceof ASTSearchCondition) {
						tmpParent = parent.jjtGetChild(index + 1);
						tmpParent = (ASTBooleanFactor) tmpParent.jjtGetChild(0);
						tmpSC = tmpParent.jjtGetChild(0);
						if ((tmpSC instanceof ASTSearchCondition)
								&& (((ASTBooleanFactor) tmpParent)
										.getPostfix() == null))
							return "OR"
									+ (((ASTBooleanFactor) tmpParent)
											.getPrefix() == null ? "" : " NOT");

						return "OR";
					}
					if (parent instanceof ASTBooleanTerm) {
						tmpParent = (ASTBooleanFactor) parent.jjtGetChild(index + 1);
						tmpSC = tmpParent.jjtGetChild(0);
						if ((tmpSC instanceof ASTSearchCondition)
								&& (((ASTBooleanFactor) tmpParent)
										.getPostfix() == null))
							return "AND"
									+ (((ASTBooleanFactor) tmpParent)
											.getPrefix() == null ? "" : " NOT");

						return "AND";
					}

					// At level 1 only a search condition or a boolean term can have a following
					// sibling; any other parent type aborts the conversion.
					throw new ReloadQueryException("Brench in other node '"
							+ parent.getClass().getName() + "'!");
				}

				if (level == 2) {
					if ((parent instanceof ASTSearchCondition))
						return "OR";
					if ((parent instanceof ASTBooleanTerm)) {
						return "AND";
					}
					throw new ReloadQueryException("Brench in other node '"
							+ parent.getClass().getName() + "'!");
				}
			}
			t = parent;
			// Each search condition passed on the way up lowers the level, so once it drops below
			// 1 the sibling checks are skipped and the climb continues to the WHERE clause.
			if ((t instanceof ASTSearchCondition)) {
				level--;
			}
		}
		return "AND";
	}

	/**
	 * A condition that only wraps another, as in "((a=1 AND b=2))", is unwrapped until there is
	 * more than one term, more than one factor, or a factor that is not a nested condition; an
	 * empty node throws. The lines are then collected and empty groups pruned.
	 */
	public static Vector convertASTSearchCondition2Vector(
			ASTSearchCondition searchCondition) throws ReloadQueryException {
		Node tmpNode = searchCondition;
		// descend through search conditions that only wrap a single nested condition
		while (tmpNode.jjtGetNumChildren() <= 1) {
			if (tmpNode.jjtGetNumChildren() == 0) {
				throw new ReloadQueryException(
						"No child in search condition node!");
			}
			Node tmpNode1 = tmpNode.jjtGetChild(0);
			if (tmpNode1.jjtGetNumChildren() > 1) {
				break;
			}
			if (tmpNode1.jjtGetNumChildren() == 0) {
				throw new ReloadQueryException(
						"No child in boolean term node!");
			}
			Node tmpNode2 = tmpNode1.jjtGetChild(0);
			// Moves from the boolean factor to the node it wraps, which decides whether unwrapping
			// continues.
			tmpNode2 = tmpNode2.jjtGetChild(0);
			if (!(tmpNode2 instanceof ASTSearchCondition))
				break;
			searchCondition = (ASTSearchCondition) tmpNode2;

			tmpNode = searchCondition;
		}

		Vector r = new Vector();
		collectAndLines(searchCondition, null, r);
		removeEmptyGroups(r);
		return r;
	}

	/**
	 * Recurses into nested groups; after a remove, i is stepped back so the element shifted into
	 * slot i is examined too.
	 */
	private static void removeEmptyGroups(Vector v) {
		for (int i = 0; i < v.size(); i++) {
			Object o = v.get(i);
			if ((o instanceof Vector)) {
				Vector t = (Vector) o;
				if (t.size() == 0) {
					v.remove(i);
					i--;
				} else {
					removeEmptyGroups(t);
				}
			}
		}
	}

	public Vector getAndExpressionVector() {
		return this.vAndExpression;
	}

	public String getAndExpressionString() {
		return this.sAndExpression;
	}

	public Vector getHavingExpressionVector() {
		return this.vHavingExpression;
	}

	public String getHavingExpressionString() {
		return this.sHavingExpression;
	}

	public Vector getUnionVector() {
		return vUnion;
	}

	public boolean getStateOfUnqualifiedName() {
		return bStateOfUnqualifiedName;
	}

	public boolean getStateOfJoinOnForeignKeys() {
		return bStateOfJoinOnForeignKeys;
	}

	public boolean getStateOfJoinOnPrimaryKey() {
		return bStateOfJoinOnPrimaryKey;
	}

	public boolean getStateOfJoinOnLikeName() {
		return bStateOfJoinOnLikeName;
	}

	public boolean getStateOfShowTableNames() {
		return bStateOfShowTableNames;
	}

	public boolean getStateOfProhibitCartesianProducts() {
		return bStateOfProhibitCartesianProducts;
	}

	public boolean getStateOfAutoQuote() {
		return bAutoQuote;
	}

	public boolean isShowMappingName() {
		return bShowMappingName;
	}

	public void setShowMappingName(boolean bShowMappingName) {
		this.bShowMappingName = bShowMappingName;
	}

	public boolean hasCompCols() {
		return DbTools.hasCompCols(vSelCols);
	}

	public void setPsqlJoinsVector(Vector v) {
		vPsqlJoin = v;
	}

	/**
	 * Returns null, never "", when nothing was reported.
	 */
	public String getResolveErrors() {
		if ((errors == null) || (errors.length() == 0)) {
			return null;
		}
		return errors;
	}

	public void setCheckId(boolean checkId) {
		this.checkId = checkId;
	}

	public static String getStringOfWPGroups(Vector groups) {
		return getStringOfWPGroups(groups, null);
	}

	public static String getStringOfWPGroups(IExpression exp) {
		return getStringOfWPGroups(exp, null, true);
	}

	public static String getStringOfWPGroups(IExpression exp,
			Vector nullParams) {
		return getStringOfWPGroups(exp, nullParams, true);
	}

	/**
	 * A null expression gives "". Without null parameters the full text is returned. With them
	 * only unchecked expressions can be pruned; any other type, a pruning that removes everything,
	 * or a ConditionException gives "".
	 */
	public static String getStringOfWPGroups(IExpression exp,
			Vector nullParams, boolean isSkipNullParameter) {
		if (exp == null) {
			return "";
		}

		if ((nullParams == null) || (nullParams.size() == 0)) {
			try {
				return exp.getStringValue(true);
			} catch (ConditionException e) {
				return "";
			}
		}

		if ((exp instanceof IUnCheckedExpression)) {
			IUnCheckedExpression expression = (IUnCheckedExpression) exp;
			try {
				IUnCheckedExpression expResult = removeExp4NullParameter(
						expression, nullParams);
				if (expResult == null) {
					return "";
				}
				return expResult.getStringValue(true);
			} catch (ConditionException e) {
			}
		}
		return "";
	}

	/**
	 * Renders condition-line groups. Without null parameters each group is parenthesized, its
	 * lines joined by their own connector, and groups joined by the last connector of the previous
	 * group: [[{a,=,1,AND},{b,=,2,OR}],[{c,=,3,AND}]] gives "(a = 1 AND b = 2) OR (c = 3)". A null
	 * groups vector gives null.
	 */
	public static String getStringOfWPGroups(Vector groups, Vector nullParams) {
		if (groups == null) {
			return null;
		}

		String str = null;
		String logic = null;

		String[] t = null;
		int nGroups = groups.size();
		int i;
		if ((nullParams == null) || (nullParams.size() == 0)) {
			StringBuffer sb = new StringBuffer();
			for (i = 0; i < nGroups; i++) {
				Vector line = (Vector) groups.elementAt(i);
				int nLines = line.size();
				sb.append("(");
				for (int j = 0; j < nLines; j++) {
					t = (String[]) line.elementAt(j);
					sb.append(t[0]);
					sb.append(" ");
					sb.append(t[1]);
					sb.append(" ");
					sb.append(t[2]);
					if (j == nLines - 1)
						logic = t[3];
					else {
						sb.append(" ");
						sb.append(t[3]);
						sb.append(" ");
					}
				}

				sb.append(")");

				if (i < nGroups - 1) {
					sb.append(" ");
					sb.append(logic);
					sb.append(" ");
				}
			}
			str = sb.toString();
		} else {
			Vector line = null;
			Vector div = null;
			Vector g = null;
			Vector groups0 = new Vector(nGroups);

			Vector g0 = new Vector(nGroups);
			Vector line0 = null;
			int nLines = 0;
			int j = 0;
			int k = 0;
			int m = 0;
			int t2 = -1;
			// split the groups at OR operators before dropping predicates with null parameters
			for (i = 0; i < nGroups; i++) {
				line = (Vector) groups.elementAt(i);
				nLines = line.size();
				div = new Vector(nLines);
				line0 = new Vector(nLines);
				for (j = 0; j < nLines; j++) {
					t = (String[]) line.elementAt(j);
					line0.addElement(t);

					if (j < nLines - 1) {
						// Only an exact "OR" splits a group; any other inner connector keeps the
						// lines in one run.
						if (t[3].equals("OR")) {
							div.addElement(line0);
							line0 = new Vector(nLines - j);
						}
					} else {
						logic = t[3];
						div.addElement(line0);
					}
				}

				g0.addElement(div);

				if (i < nGroups - 1) {
					// startsWith also treats "OR NOT" as the end of a chain.
					if (logic.startsWith("OR")) {
						groups0.addElement(g0);
						g0 = new Vector(nGroups - i);
					}
				} else
					groups0.addElement(g0);
			}
			int nOr;
			Vector and;
			int nTmps;
			int nTmp2s;
			StringBuffer sb = new StringBuffer();
			StringBuffer sb1 = new StringBuffer();
			StringBuffer sb2 = new StringBuffer();
			StringBuffer sb3 = new StringBuffer();
			int isFirst = 0;
			int isNotFirst = 0;
			boolean isLastAnd = false;
			boolean isAnd = false;
			nTmps = groups0.size();
			for (i = 0; i < nTmps; i++) {
				g = (Vector) groups0.elementAt(i);
				sb1.setLength(0);
				isNotFirst = 0;

				nOr = g.size();
				for (j = 0; j < nOr; j++) {
					isAnd = isLastAnd;
					and = (Vector) g.elementAt(j);
					sb2.setLength(0);
					sb2.append('(');

					isFirst = 0;

					nTmp2s = and.size();
					for (k = 0; k < nTmp2s; k++) {
						line = (Vector) and.elementAt(k);

						sb3.setLength(0);

						int i0 = 0;
						nLines = line.size();
						for (m = 0; m < nLines; m++) {
							String[] ands = (String[]) line
									.elementAt(m);
							// isLastAnd becomes true once any line's connector ends with NOT and
							// is not cleared later; isAnd takes its value at the start of each
							// group and adds " NOT" after the joining AND or OR.
							if (ands[3].endsWith("NOT")) {
								isLastAnd = true;
							}
							if ((nullParams != null)
									&& (hasNullValueParamInThisPredicate(ands,
											nullParams))) {
								continue;
							}
							if (i0 != 0) {
								sb3.append(' ').append("AND").append(' ');
							}
							sb3.append(ands[0]).append(' ').append(ands[1])
									.append(' ').append(ands[2]);
							i0 = 1;
						}

						// A run whose predicates were all dropped adds nothing, so no dangling OR
						// is written.
						if (sb3.length() <= 0)
							continue;
						if (isFirst != 0) {
							sb2.append(' ').append("OR").append(' ');
						}
						sb2.append(sb3);
						isFirst = 1;
					}

					// A buffer holding only "(" means every run was empty; it is cleared so the
					// group is skipped.
					if (sb2.length() > 1) {
						sb2.append(')');
					} else {
						sb2.setLength(0);
					}
					if (sb2.length() <= 0) {
						continue;
					}
					if (isNotFirst != 0) {
						sb1.append(' ').append("AND");
						if (isAnd)
							sb1.append(" NOT");
						sb1.append(' ');
					}
					sb1.append(sb2);

					isNotFirst = 1;
				}

				if (sb1.length() <= 0) {
					continue;
				}

				// t2 stays -1 until a chain has been written, so the first chain gets no leading
				// OR.
				if (t2 != -1) {
					sb.append(' ').append("OR");
					if (isAnd)
						sb.append(" NOT");
					sb.append(' ');
				}
				sb.append(sb1);
				t2 = 1;
			}

			str = sb.toString();
		}
		return str;
	}

	public String getUserDefinedQueryStmt() {
		return this.userDefinedQueryStmt;
	}

	/**
	 * Null is stored as "", so the getter never returns null.
	 */
	public void setUserDefinedQueryStmt(String userDefinedQueryStmt) {
		this.userDefinedQueryStmt = (userDefinedQueryStmt == null ? ""
				: userDefinedQueryStmt);
	}

	public String getUsername() {
		return this.username;
	}

	public String getPassword() {
		return this.password;
	}

	public boolean getShare() {
		return this.share;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setShare(boolean share) {
		this.share = share;
	}

	public boolean hasUnion() {
		return (this.vUnion.size() != 0);
	}

	public void setSQLMapInfo(SQLMapInfo sqlMapInfo) {
		this.sqlMapInfo = sqlMapInfo;
	}

	public SQLMapInfo getSQLMapInfo() {
		return this.sqlMapInfo;
	}

	/**
	 * Checks every slot of the line, the connector included. Each Position returned by
	 * SQLTraveler.find marks a substring, which is upper-cased and looked up in nullParams; the
	 * first hit returns true.
	 */
	protected static boolean hasNullValueParamInThisPredicate(String[] andLine,
			Vector nullParams) {
		for (int i = 0; i < andLine.length; i++) {
			Vector v = SQLTraveler.find(andLine[i]);
			if ((v == null) || (v.size() == 0)) {
				continue;
			}
			int nParams = v.size();
			for (int j = 0; j < nParams; j++) {
				SQLTraveler.Position pos = (SQLTraveler.Position) v.elementAt(j);
				String param = andLine[i].substring(pos.start, pos.end)
						.toUpperCase();

				// contains compares with equals, so entries in nullParams match only when written
				// in upper case.
				if (nullParams.contains(param)) {
					return true;
				}
			}
		}

		return false;
	}

	public void setSearchConditionGroups(IExpression value) {
		this.searchConditionExpression = value;
	}

	/**
	 * A null vector, an empty one or one whose build fails gives null.
	 */
	public static IExpression scGroup2scExpression(Vector v) {
		if (v == null)
			return null;
		ExpWithLastOP exp = buildExpression(v);
		if (exp == null) {
			return null;
		}

		return exp.getExp();
	}

	// Lines whose parentheses span several entries are collected until balanced and built as one sub-expression.
	private static PsqlQuery.ExpWithLastOP buildExpression(Vector numberGroup) {
		// Each element is either a nested vector, built recursively, or a four-string line. A line
		// with more '(' than ')' starts a buffer; later lines join it until the buffer balances,
		// then it is built as one sub-expression with its outer parentheses removed. Lines still
		// buffered when the vector ends are not built. A ConditionException makes the whole result
		// null.
		try {
			Vector bLine = new Vector();
			String[] line = null;
			List givenRemainder = new ArrayList();
			PsqlQuery.ExpWithLastOP expression;
			int n = numberGroup.size();
			for (int i = 0; i < n; i++) {
				Object object = numberGroup.elementAt(i);

				if ((object instanceof Vector)) {
					expression = buildExpression((Vector) object);
				} else {
					if (!(object instanceof String[])) {
						throw new IllegalArgumentException(
								"the Four element group is wrong");
					}

					line = (String[]) object;
					if (bLine.size() != 0) {
						bLine.add(line);
						if (!isParenthesesBalanced(bLine)) {
							continue;
						}
						// Example: {"(a","=","1","OR"},{"b","=","2)","AND"} balances here, is
						// stripped to a = 1 OR b = 2, and comes back as one OR expression whose
						// connector is AND, taken from its last line.
						expression = buildExpression(stripOuterParentheses(bLine));

						bLine.clear();
					} else {
						// A line that opens a parenthesis cannot be built alone; it waits for the
						// lines that close it.
						if (countOpenParentheses(line) != 0) {
							bLine.add(line);
							continue;
						}

						IUnCheckedExpression exp = createExpression(line);
						String lastOperator = line[3];

						// ExpWithLastOP is an inner class and needs an enclosing instance, so a
						// fresh PsqlQuery is constructed for it.
						expression = new PsqlQuery().new ExpWithLastOP(exp, lastOperator);
					}
				}

				// A nested vector that builds to null, for example an empty one, contributes
				// nothing.
				if (expression != null) {
					givenRemainder.add(expression);
				}
			}

			return combineExpressions(givenRemainder);
		} catch (ConditionException e) {
		}
		return null;
	}

	private static PsqlQuery.ExpWithLastOP combineExpressions(List v) throws ConditionException {
		// An empty list yields null, which scGroup2scExpression passes on as null.
		if (v.size() == 0) {
			return null;
		}

		PsqlQuery.ExpWithLastOP[] clipExp = new PsqlQuery.ExpWithLastOP[v.size()];
		v.toArray(clipExp);

		// merge by operator precedence: AND NOT, AND, OR NOT, OR
		clipExp = mergeByOperator(clipExp, "AND NOT");

		clipExp = mergeByOperator(clipExp, "AND");

		clipExp = mergeByOperator(clipExp, "OR NOT");

		clipExp = mergeByOperator(clipExp, "OR");

		// After the OR pass the first remaining element is returned; when every connector is one
		// of the four handled ones, only one element remains.
		return clipExp[0];
	}

	// Joins runs of expressions linked by the given operator into one multi-expression.
	private static PsqlQuery.ExpWithLastOP[] mergeByOperator(PsqlQuery.ExpWithLastOP[] clipExp, String logicGate) throws ConditionException {
		// Scans left to right: an element whose connector equals logicGate (case ignored) opens or
		// extends a run; the next element with another connector, or the last element, closes it
		// and becomes the run's final operand. The merged multi-expression takes the closing
		// element's connector. Example with gate AND on [a(AND), b(OR), c(AND)]: gives
		// [AND(a,b)(OR), c(AND)]; the OR pass then yields OR(AND(a,b), c).
		List expressions = new ArrayList();
		IExpressionFactory factory = ExpressionFactoryCreator
				.getIExpressionFactory();

		List expRemains = new ArrayList();

		for (int i = 0; i < clipExp.length; i++) {
			if ((!clipExp[i].getLastLogicOperator().equalsIgnoreCase(logicGate))
					|| (i == clipExp.length - 1)) {
				// An element outside any run passes through unchanged with its own connector.
				if (expressions.isEmpty()) {
					expRemains.add(clipExp[i]);
				}
				else {
					expressions.add(clipExp[i].getExp());
					IUnCheckedExpression[] exp = new IUnCheckedExpression[expressions
							.size()];
					expressions.toArray(exp);
					IUnCheckedMultiExpression unCheckedExp = factory
							.createUnCheckedMultiExpression(
									new UnCheckedOperatorImpl(logicGate), exp);

					expressions.clear();

					expRemains.add(new PsqlQuery().new ExpWithLastOP(unCheckedExp,
							clipExp[i].getLastLogicOperator()));
				}
			}
			else expressions.add(clipExp[i].getExp());

		}

		PsqlQuery.ExpWithLastOP[] tmpExp = new PsqlQuery.ExpWithLastOP[expRemains.size()];
		expRemains.toArray(tmpExp);
		return tmpExp;
	}

	// Removes the first '(' of the first line and the last ')' of the last line.
	private static Vector stripOuterParentheses(Vector bLine) {
		// For a one-line buffer both changes apply to the same cloned array, e.g.
		// {"(a","=","2)",op} becomes {"a","=","2",op}.
		Vector newLine = new Vector();
		String[] line = null;
		int t = 0;
		int cs = bLine.size();
		for (int i = 0; i < cs; i++) {
			// a copy: the caller's lines keep their parentheses for the next build
			Object object = ((String[]) bLine.get(i)).clone();
			if (i == 0) {
				// Assumes the first left operand has a '(' and the last right
				// operand a ')', otherwise substring gets index -1 and throws.
				line = (String[]) object;
				String left = line[0];
				t = left.indexOf('(');
				line[0] = (left.substring(0, t) + left.substring(t + 1));
			}

			if (i == cs - 1) {
				line = (String[]) object;
				String right = line[2];

				t = right.lastIndexOf(')');
				line[2] = (right.substring(0, t) + right.substring(t + 1));
			}

			newLine.add(object);
		}
		return newLine;
	}

	// Number of '(' minus number of ')' in the left and right operands of a line.
	private static int countOpenParentheses(String[] oneLine) {
		// Operator and connector slots are not counted; every '(' and ')' in the operands counts,
		// including ones inside quoted text. Example: "((x" with "y)" gives 1.
		int num = 0;

		String subExp = oneLine[0] + oneLine[2];
		char[] exp = subExp.toCharArray();
		for (int i = 0; i < exp.length; i++) {
			if (exp[i] == '(')
				num++;
			else if (exp[i] == ')') {
				num--;
			}
		}

		return num;
	}

	/**
	 * Only the sum over all buffered lines is tested, so a buffer balances once its total reaches
	 * zero.
	 */
	private static boolean isParenthesesBalanced(Vector bLine) {
		int num = 0;

		int count = bLine.size();
		for (int i = 0; i < count; i++) {
			num += countOpenParentheses((String[]) bLine.get(i));
		}

		return num == 0;
	}

	/**
	 * Pairs a built expression with the connector that followed its last line, which
	 * mergeByOperator uses to decide which neighbours join.
	 */
	class ExpWithLastOP {
		private final IUnCheckedExpression expression;
		private final String lastOperator;

		public ExpWithLastOP(IUnCheckedExpression expression, String lastOperator) {
			this.expression = expression;
			this.lastOperator = lastOperator;
		}

		public IUnCheckedExpression getExp() {
			return this.expression;
		}

		public String getLastLogicOperator() {
			return this.lastOperator;
		}
	}

	/**
	 * "is null" and "is not null" make a one-operand expression, "between" and "not between" a
	 * three-operand one, and any other operator a binary one; operand texts are passed unchanged,
	 * so "1 and 5" gives bounds "1 " and " 5" with their spaces.
	 */
	private static IUnCheckedExpression createExpression(String[] oneLine)
			throws ConditionException {
		IUnCheckedExpression exp = null;
		UnCheckedOperatorImpl op = null;
		IExpressionFactory factory = ExpressionFactoryCreator
				.getIExpressionFactory();

		if ((oneLine[1].equalsIgnoreCase("is null"))
				|| (oneLine[1].equalsIgnoreCase("is not null"))) {
			IUnCheckedVariableExpression var = factory
					.createUnCheckedVariableExpression(oneLine[0]);
			op = new UnCheckedOperatorImpl(oneLine[1]);
			exp = factory.createUnCheckedSingleExpression(op, var);
		} else if ((oneLine[1].equalsIgnoreCase("between"))
				|| (oneLine[1].equalsIgnoreCase("not between"))) {
			// The range is split on the word "and", "AND" or "And" in that order, taking the first spelling
			// that occurs; "x and y" gives two bounds, and a value without any of them gives one
			// bound plus an empty second one.
			String[] tempAnd = oneLine[2].split("\\band\\b");
			// split returns the whole string as its only element when the separator is absent, so
			// equality with the original means this spelling did not occur.
			if (tempAnd[0].equals(oneLine[2])) {
				tempAnd = oneLine[2].split("\\bAND\\b");
				if (tempAnd[0].equals(oneLine[2])) {
					tempAnd = oneLine[2].split("\\bAnd\\b");
				}
			}
			IUnCheckedVariableExpression var1 = factory
					.createUnCheckedVariableExpression(oneLine[0]);
			op = new UnCheckedOperatorImpl(oneLine[1]);
			IUnCheckedVariableExpression var2 = factory
					.createUnCheckedVariableExpression(tempAnd[0]);
			IUnCheckedVariableExpression var3 = null;
			if (tempAnd.length == 1)
				var3 = factory
						.createUnCheckedVariableExpression("");
			else {
				var3 = factory.createUnCheckedVariableExpression(tempAnd[1]);
			}
			exp = factory.createUnCheckedTripleExpression(op, var1, var2, var3);
		} else {
			IUnCheckedVariableExpression var1 = factory
					.createUnCheckedVariableExpression(oneLine[0]);
			op = new UnCheckedOperatorImpl(oneLine[1]);
			IUnCheckedVariableExpression var2 = factory
					.createUnCheckedVariableExpression(oneLine[2]);
			exp = factory.createUnCheckedBinaryExpression(op, var1, var2);
		}

		return exp;
	}

	/**
	 * Null input or no null parameters returns oldExp itself. Otherwise the result of
	 * cloneExpression followed by compressExpression is pruned: for a multi-expression each leaf
	 * using a null parameter is nulled and the null slots removed; a single expression is tested
	 * as a whole and yields null when it uses one.
	 */
	public static IUnCheckedExpression removeExp4NullParameter(
			IUnCheckedExpression oldExp, Vector nullParams) throws ConditionException {
		if (oldExp == null) {
			return oldExp;
		}
		if ((nullParams == null) || (nullParams.size() == 0)) {
			return oldExp;
		}
		// The pruning below writes into rs, not into oldExp directly.
		IUnCheckedExpression rs = ExpressionToolKit
				.compressExpression(
						(IUnCheckedExpression) ExpressionToolKit
						.cloneExpression(oldExp));
		int type = rs.expressionType();
		if (ExpressionToolKit.isMultiExp(type)) {
			IUnCheckedExpression[] subExps = ((IUnCheckedMultiExpression) rs)
					.getExpressions();
			for (int i = 0; i < subExps.length; i++) {
				clearNullParameterExpressions(i, subExps[i], rs, nullParams);
			}
			removeNullExpressions(rs);
			return rs;
		}
		String strOldExp = rs.getStringValue(true);
		if (hasNullValueParamInThisPredicate(new String[] { strOldExp },
				nullParams)) {
			return null;
		}
		return rs;
	}

	/**
	 * Only multi-expressions are changed; a leaf passed in is left as it is.
	 */
	private static void removeNullExpressions(IUnCheckedExpression exp) {
		if (ExpressionToolKit.isMultiExp(exp.expressionType())) {
			IUnCheckedMultiExpression multiExp = (IUnCheckedMultiExpression) exp;
			IUnCheckedExpression[] eles = multiExp.getExpressions();
			List tmpEles = new ArrayList();

			// Slots nulled by clearNullParameterExpressions are skipped here.
			for (int i = 0; i < eles.length; i++) {
				if (eles[i] == null) {
					continue;
				}
				if (ExpressionToolKit.isMultiExp(eles[i].expressionType())) {
					removeNullExpressions(eles[i]);
					// A nested multi-expression with no survivors keeps its null slots; drop it.
					IUnCheckedExpression[] subEles = ((IUnCheckedMultiExpression) eles[i]).getExpressions();
					if ((subEles.length > 0) && (subEles[0] != null))
						tmpEles.add(eles[i]);
				} else {
					tmpEles.add(eles[i]);
				}
			}
			IUnCheckedExpression uniEle = null;
			// Two or more survivors replace the array; a single survivor becomes the only element;
			// with zero survivors the multi-expression's own array is not rewritten here.
			if (tmpEles.size() >= 2)
				multiExp
						.setExpressions((IUnCheckedExpression[]) tmpEles
								.toArray(new IUnCheckedExpression[0]));
			else if (tmpEles.size() == 1) {
				uniEle = (IUnCheckedExpression) tmpEles
						.get(0);
				multiExp.setExpressions(new IUnCheckedExpression[] { uniEle });
			}
			else uniEle = null;
		}
	}

	// Sets each leaf of the parent multi-expression that uses a null parameter to null.
	private static void clearNullParameterExpressions(int i,
			IUnCheckedExpression subExp, IUnCheckedExpression parenExp,
			Vector nullParams) throws ConditionException {
		// Nested multi-expressions are entered with themselves as parent, so a leaf is nulled in
		// slot i of the array returned by its direct parent's getExpressions. The leaf's rendered
		// text is tested with hasNullValueParamInThisPredicate.
		if (ExpressionToolKit.isMultiExp(subExp.expressionType())) {
			IUnCheckedExpression[] subExps = ((IUnCheckedMultiExpression) subExp)
					.getExpressions();
			for (int j = 0; j < subExps.length; j++)
				clearNullParameterExpressions(j, subExps[j], subExp, nullParams);
		}
		else {
			String strOldExp = subExp.getStringValue(true);
			if (hasNullValueParamInThisPredicate(
					new String[] { strOldExp }, nullParams))
				((IUnCheckedMultiExpression) parenExp).getExpressions()[i] = null;
		}
	}

}
