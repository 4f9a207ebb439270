/*
 * Edits queries and data sources in the universe held in apiUniverse: it adds, changes and removes
 * computed columns on a query, builds a new query from tables, fields, formulas, joins and
 * conditions, derives joins from foreign keys, and registers XML hierarchical data sources. Public
 * methods first call clearMsg and bind apiUniverse as the current universe, then resolve the data
 * source, with an empty name meaning the default database. Failures are reported through setError
 * and end in null or false. Created entities are put in handles under their qualified name, and
 * deleteCompCol removes that entry again.
 */
package jet.api;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import jet.datasource.hds.AnalyXSD;
import jet.datasource.hds.HDSElementNode;
import jet.universe.JetUCompColQueryField;
import jet.universe.JetUDatabase;
import jet.universe.JetUField;
import jet.universe.JetUHierDataSource;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUParameter;
import jet.universe.JetUQuery;
import jet.universe.JetUQueryField;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUTableView;
import jet.universe.JetUUniverse;
import jet.universe.psql.RptPsqlQuery;
import jet.universe.psql.RptPsqlTools;
import jet.xml.model.ElementNode;
import jet.xml.model.FetchXMLStruct;
import toolkit.db.PsqlColumn;
import toolkit.db.PsqlFKey;
import toolkit.db.PsqlFKeyCol;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;

public class CatalogAPI extends API {
	String catalogExtension = ".cat";
	/**
	 * Entry i names type code i, for 0 through DATABASE (15).
	 */
	static final String[] TYPE_NAMES = new String[] { "CATALOG",
			"CONNECTION", "TABLE", "VIEW", "COLUMN", "QUERY", "PROCEDER",
			"FILESQL", "UDS", "FORMULA", "SUMMARY", "PARAMETER",
			"WHEREPORTION", "SYNONYM", "ALIAS", "DATABASE" };
	int reportCount;
	/**
	 * Universe that each public method binds as current before use; every database lookup here
	 * goes through it.
	 */
	JetUUniverse apiUniverse;
	private boolean parseFmlFlag = true;

	// Adds joins derived from the foreign keys of the query's tables; returns true if any join was built.
	boolean addForeignKeyJoins(String dataSourceName, RptPsqlQuery query) {
		// Becomes true only when at least one join is built without an exception, even if that
		// join was already present.
		boolean changed = false;
		Vector tables = query.getPsqlTablesVector();
		Vector joins = query.getPsqlJoinsVector();
		// The connection is handed to updatePFKeys before any table's foreign keys are read below.
		updatePFKeys(tables, getJDBCConnection(dataSourceName));
		// A single table has nothing to join to, but the joins vector is still written back at the
		// end.
		if (tables.size() > 1) {
			for (int i = 0; i < tables.size(); i++) {
				PsqlTable table = (PsqlTable) tables.elementAt(i);
				Vector fKeys = table.getFKeys();
				if (!fKeys.isEmpty()) {
					for (int k = 0; k < fKeys.size(); k++) {
						PsqlFKey fKey = (PsqlFKey) fKeys.elementAt(k);
						// The master tables for this key are looked up among the query's tables by
						// the key's qualifier, owner and name.
						Vector masterTables = addDetailInformation(tables, fKey.pkqlf, fKey.pkowner, fKey.pkname);
						if (masterTables == null || masterTables.isEmpty()) {
							// A key with no master table is skipped, and the later foreign keys
							// of the same table are still examined.
							continue;
						}
						for (int m = 0; m < masterTables.size(); m++) {
							PsqlTable masterTable = (PsqlTable) masterTables.elementAt(m);
							// A master table with the same name as the detail table ends the loop
							// over masters, so this master and any later master get no join for
							// this key.
							if (masterTable.getName().equalsIgnoreCase(table.getName())) {
								break;
							}
							Vector keyCols = fKey.getKeyColsVector();
							for (int c = 0; c < keyCols.size(); c++) {
								PsqlFKeyCol keyCol = (PsqlFKeyCol) keyCols.elementAt(c);
								String pkColName = keyCol.getPKColName();
								PsqlColumn fkColumn = table.getColumnByName(keyCol.getFKColName());
								PsqlColumn pkColumn = masterTable.getColumnByName(pkColName);
								// Each key column pair that addDimension accepts yields its own
								// join, so a two-column key can add two joins between the same
								// tables.
								if (addDimension(fkColumn, pkColumn)) {
									try {
										PsqlJoin join = new PsqlJoin(query.getPsqlTablesVector(), table, masterTable,
												fkColumn, pkColumn, "=");
										// The join is appended only when addField returns false,
										// while changed is set in both cases.
										if (!addField(joins, join)) {
											joins.addElement(join);
										}
										changed = true;
									} catch (Exception ex) {
										I(ex);
									}
								}
							}
						}
					}
				}
			}
		}
		// The possibly extended joins vector is stored back on the query.
		query.setPsqlJoinsVector(joins);
		return changed;
	}

	public String insertCompCol(String queryName, String columnName, String expression) {
		return insertCompCol("", queryName, columnName, expression);
	}

	/**
	 * Returns the new column's qualified name, or null when the data source or query is not found,
	 * the name is already taken, or the added field cannot be found again.
	 */
	public String insertCompCol(String dataSourceName, String queryName, String columnName, String expression) {
		clearMsg();
		JetUUniverse.setUniverse(apiUniverse);
		JetUDatabase database;
		if (dataSourceName != null && dataSourceName.length() != 0)
			database = apiUniverse.getDatabase(dataSourceName);
		else
			database = apiUniverse.getDatabase();

		if (database == null) {
			setError("insertCompCol(" + dataSourceName + "," + queryName + "," + columnName + "," + expression
					+ "):invalid query name.");
			return null;
		}
		JetUQuery query = database.GetQueryByResourceName(queryName);
		if (query == null) {
			setError("insertCompCol(" + queryName + "," + columnName + "," + expression + "):invalid query name.");
			return null;
		}
		if (I(getCompColumnNames(query), columnName)) {
			setError("insertCompCol(" + queryName + "," + columnName + "," + expression + "):" + columnName
					+ " is existed.");
		} else {
			addCompCol(query, columnName, expression);
			JetUResourceEntity field = query.getFieldByResourceName(columnName);
			if (field != null) {
				// The handle maps the column's qualified name to its owning query, not to the
				// field itself.
				handles.put(field.getQualifyName(), query);
				return field.getQualifyName();
			}
		}
		return null;
	}

	/**
	 * The column is added both to the query's fields and to the select columns of its PSQL query,
	 * and removeCompCol takes it out of both lists again.
	 */
	void addCompCol(JetUQuery query, String columnName, String expression) {
		// The constructor gets placeholder values (-1, empty strings and zeros), and isTypeSet is
		// cleared below so the column counts as having no type yet.
		PsqlSelColumn column = new PsqlSelColumn(null, columnName, -1, "", 0, 0, 0, 0, 0, "");
		column.setCompCol(true);
		column.setName(columnName);
		column.setExpressionOfCompCol(expression);
		column.isTypeSet = false;
		query.addField(column);
		query.getPsqlQuery().vSelCols.addElement(column);
	}

	public boolean deleteCompCol(String queryName, String columnName) {
		return deleteCompCol("", queryName, columnName);
	}

	/**
	 * Returns true only when a field with that resource name was found, after removing its handle.
	 */
	public boolean deleteCompCol(String dataSourceName, String queryName, String columnName) {
		clearMsg();
		JetUUniverse.setUniverse(apiUniverse);
		JetUDatabase database;
		if (dataSourceName != null && dataSourceName.length() != 0)
			database = apiUniverse.getDatabase(dataSourceName);
		else
			database = apiUniverse.getDatabase();

		if (database == null) {
			setError("deleteCompCol(" + dataSourceName + "," + queryName + "," + columnName
					+ "):invalid data source name.");
			return false;
		}
		JetUQuery query = database.GetQueryByResourceName(queryName);
		if (query == null) {
			setError("deleteCompCol(" + queryName + "," + columnName + "):invalid query name.");
		} else {
			JetUResourceEntity field = query.getFieldByResourceName(columnName);
			if (field != null) {
				// The qualified name is read before removal, because it is the key of the handle
				// that must be dropped.
				String qualifyName = field.getQualifyName();
				removeCompCol(query, columnName);
				handles.remove(qualifyName);
				return true;
			}
			setError("deleteCompCol(" + queryName + "," + columnName + "):invalid column name.");
		}
		return false;
	}

	/**
	 * Only the first field that is a computed column with a case-insensitive name match is
	 * removed, from both the field list and the select columns.
	 */
	void removeCompCol(JetUQuery query, String columnName) {
		Vector fields = query.getFields();
		for (int i = 0; i < fields.size(); i++) {
			JetUQueryField field = (JetUQueryField) fields.elementAt(i);
			if (field instanceof JetUCompColQueryField && field.getResourceName().equalsIgnoreCase(columnName)) {
				PsqlSelColumn selColumn = field.getPsqlSelColumn();
				query.removeField(field);
				query.getPsqlQuery().vSelCols.removeElement(selColumn);
				break;
			}
		}
	}

	public boolean setCompCol(String queryName, String columnName, String expression) {
		return setCompCol("", queryName, columnName, expression);
	}

	/**
	 * Returns false and sets an error when the data source, query or column is unknown.
	 */
	public boolean setCompCol(String dataSourceName, String queryName, String columnName, String expression) {
		clearMsg();
		JetUUniverse.setUniverse(apiUniverse);
		JetUDatabase database;
		if (dataSourceName != null && dataSourceName.length() != 0)
			database = apiUniverse.getDatabase(dataSourceName);
		else
			database = apiUniverse.getDatabase();

		if (database == null) {
			setError("setCompCol(" + dataSourceName + "," + queryName + "," + columnName
					+ "):void data source name.");
			return false;
		}
		JetUQuery query = database.GetQueryByResourceName(queryName);
		if (query == null) {
			setError("setCompCol(" + queryName + "," + columnName + ", " + expression + "):invalid query name.");
		} else {
			if (query.getFieldByResourceName(columnName) != null) {
				// The result comes from setCompColExpression, which is false when the named field
				// exists but is not a computed column.
				return setCompColExpression(query, columnName, expression);
			}
			setError("setCompCol(" + queryName + "," + columnName + ", " + expression + "):invalid column name.");
		}
		return false;
	}

	/**
	 * Matches computed columns by resource name, ignoring case, and changes only the first match.
	 */
	boolean setCompColExpression(JetUQuery query, String columnName, String expression) {
		Vector fields = query.getFields();
		for (int i = 0; i < fields.size(); i++) {
			JetUQueryField field = (JetUQueryField) fields.elementAt(i);
			if (field instanceof JetUCompColQueryField && field.getResourceName().equalsIgnoreCase(columnName)) {
				field.getPsqlSelColumn().setExpressionOfCompCol(expression);
				return true;
			}
		}
		return false;
	}

	public String insert(String queryName, QueryFieldInfo fieldInfo, QueryJoinInfo joinInfo, QueryQBEInfo qbeInfo,
			QueryAndInfo andInfo) {
		return insert("", queryName, fieldInfo, joinInfo, qbeInfo, andInfo);
	}

	/**
	 * Checks run in order: the data source exists, no queriable of that name exists, the database
	 * has a connection, and fieldInfo is given. The first check that fails sets an error and
	 * returns null.
	 */
	public String insert(String dataSourceName, String queryName, QueryFieldInfo fieldInfo, QueryJoinInfo joinInfo,
			QueryQBEInfo qbeInfo, QueryAndInfo andInfo) {
		clearMsg();
		JetUUniverse.setUniverse(apiUniverse);
		JetUDatabase database = findDatabase(dataSourceName, apiUniverse);
		if (database == null) {
			setError("insert(" + dataSourceName + "," + queryName
					+ "\" queryFieldInfo, queryJoinInfo, queryQBEInfo, queryAndInfo \"):void data source name");
			return null;
		}
		if (database.getQueriableByResourceName(queryName) != null) {
			setError("insert(" + queryName + "\" queryFieldInfo, queryJoinInfo, queryQBEInfo, queryAndInfo \"):query \""
					+ queryName + "\"has exist in the catalog");
			return null;
		}
		if ((JetUJDBCConnection) database.getConnection() == null) {
			setError("insert("
					+ queryName
					+ "\" queryFieldInfo, queryJoinInfo, queryQBEInfo, queryAndInfo \"):there is not a connection in current universe. Please insert a connection first.");
			return null;
		}
		if (fieldInfo == null) {
			setError("insert("
					+ queryName
					+ "\" queryFieldInfo, queryJoinInfo, queryQBEInfo, queryAndInfo \"):user must specify tables and fields in queryFieldInfo ");
			return null;
		}
		// No subquery conditions are passed when inserting.
		JetUQuery query = buildQuery(dataSourceName, queryName, fieldInfo, joinInfo, qbeInfo, andInfo, null);
		if (query != null) {
			database.addQuery(query);
			// The new query is recorded in handles under its qualified name, which is also the
			// return value.
			handles.put(query.getQualifyName(), query);
			return query.getQualifyName();
		}
		return null;
	}

	/**
	 * Returns null when fieldInfo is null. Otherwise bad table, formula or field names only set
	 * errors, and the query is still built from whatever was resolved.
	 */
	JetUQuery buildQuery(String dataSourceName, String queryName, QueryFieldInfo fieldInfo, QueryJoinInfo joinInfo,
			QueryQBEInfo qbeInfo, QueryAndInfo andInfo, QuerySubQueryInfo subQueryInfo) {
		// Collects every PsqlTable added to the query, because join resolution below looks tables
		// up in this list.
		Vector tables = new Vector<>();
		RptPsqlQuery query = new RptPsqlQuery();
		query.setUniverse(apiUniverse, dataSourceName);
		if (fieldInfo != null) {
			Hashtable fieldsByTable = fieldInfo.I;
			Vector tableNames = fieldInfo.Z;
			Vector formulaNames = fieldInfo.C;
			// whole tables: every field of the table is added
			if (tableNames != null) {
				int size = tableNames.size();
				// The pre-decrement loop visits indices from last to first; with three names it
				// visits 2, 1 and 0.
				while (--size >= 0) {
					JetUTableView view = getJDBCConnection(dataSourceName).GetTableOrViewByResourceName(
							(String) tableNames.elementAt(size));
					if (view != null) {
						PsqlTable table = RptPsqlTools.UTableToPsqlTable(view, true);
						query.addPsqlTable(table);
						tables.addElement(table);
						Vector fields = view.getFields();
						for (int i = 0; i < fields.size(); i++) {
							String resourceName = ((JetUField) fields.elementAt(i)).getResourceName();
							// Each field is added with a mapping name equal to its resource name.
							query.addUFieldByName(resourceName).setMappingName(resourceName);
						}
						continue;
					}
					// An unknown table name is reported but does not stop the build.
					setError("createQuery(\" QueryFieldInfo queryFieldInfo, QueryJoinInfo queryJoinInfo, QueryQBEInfo queryQBEInfo, QueryAndInfo queryAndInfo \"):void table name ["
							+ (String) tableNames.elementAt(size) + "]");
				}
			}
			if (formulaNames != null) {
				int size = formulaNames.size();
				while (--size >= 0) {
					String formulaName = (String) formulaNames.elementAt(size);
					// A formula name is added only when checkFmlName accepts it for this data
					// source.
					if (checkFmlName(dataSourceName, formulaName)) {
						query.addUFieldByName(formulaName).setMappingName(formulaName);
						continue;
					}
					setError("createQuery(\" QueryFieldInfo queryFieldInfo, QueryJoinInfo queryJoinInfo, QueryQBEInfo queryQBEInfo, QueryAndInfo queryAndInfo \"):void formula name ["
							+ formulaName + "]");
				}
			}
			// tables with selected fields
			if (fieldsByTable != null) {
				// Hashtable keys come in no set order, so tables given by field do not enter the
				// query in the caller's order.
				Enumeration keys = fieldsByTable.keys();
				while (keys.hasMoreElements()) {
					String tableName = (String) keys.nextElement();
					JetUTableView view = getJDBCConnection(dataSourceName).GetTableOrViewByResourceName(tableName);
					if (view != null) {
						PsqlTable table = RptPsqlTools.UTableToPsqlTable(view, true);
						query.addPsqlTable(table);
						tables.addElement(table);
						Vector fieldNames = (Vector) fieldsByTable.get(tableName);
						int size = fieldNames.size();
						while (--size >= 0) {
							String fieldName = (String) fieldNames.elementAt(size);
							// The field is looked up first by field name and then by resource
							// name, so either form may be given.
							JetUField field = view.getFieldByFieldName(fieldName);
							if (field == null) {
								field = view.getFieldByResourceName(fieldName);
							}
							if (field != null) {
								String resourceName = field.getResourceName();
								query.addUFieldByName(resourceName).setMappingName(resourceName);
								continue;
							}
							setError("createQuery(\" QueryFieldInfo queryFieldInfo, QueryJoinInfo queryJoinInfo, QueryQBEInfo queryQBEInfo, QueryAndInfo queryAndInfo \"):void field name ["
									+ fieldName + "]");
						}
						continue;
					}
					setError("createQuery(\" QueryFieldInfo queryFieldInfo, QueryJoinInfo queryJoinInfo, QueryQBEInfo queryQBEInfo, QueryAndInfo queryAndInfo \"):void table name ["
							+ tableName + "]");
				}
			}
			// The select columns are read after all fields are added, so joins and conditions can
			// refer to any of them.
			Vector selCols = query.getSelColsVector();
			if (joinInfo != null) {
				Vector joinItems = joinInfo.I();
				Vector joins = new Vector<>();
				// The tables list is passed to initialPsqlTables before any join item is resolved.
				query.initialPsqlTables(tables);
				int size = joinItems.size();
				while (--size >= 0) {
					QueryJoinInfo joinItem = (QueryJoinInfo) joinItems.elementAt(size);
					// Each table or column lookup is done first with the flag true, and repeated
					// with false only when that finds nothing.
					PsqlTable fromTable = PsqlTable.getTableByWitchName(tables, joinItem.Z(), true);
					if (fromTable == null) {
						fromTable = PsqlTable.getTableByWitchName(tables, joinItem.Z(), false);
					}
					PsqlTable toTable = PsqlTable.getTableByWitchName(tables, joinItem.D(), true);
					if (toTable == null) {
						toTable = PsqlTable.getTableByWitchName(tables, joinItem.D(), false);
					}
					PsqlSelColumn fromColumn = PsqlSelColumn.getSelColByName(selCols, joinItem.C(), true);
					if (fromColumn == null) {
						fromColumn = PsqlSelColumn.getSelColByName(selCols, joinItem.C(), false);
					}
					PsqlSelColumn toColumn = PsqlSelColumn.getSelColByName(selCols, joinItem.F(), true);
					if (toColumn == null) {
						toColumn = PsqlSelColumn.getSelColByName(selCols, joinItem.F(), false);
					}
					// Of the four lookups, the first one that failed sets an error and skips this
					// join item, and the other items are still processed.
					if (fromTable == null) {
						setError("createQuery(\" QueryFieldInfo queryFieldInfo, QueryJoinInfo queryJoinInfo, QueryQBEInfo queryQBEInfo, QueryAndInfo queryAndInfo \"): void \"FROM\" table name ["
								+ joinItem.Z() + "]");
						continue;
					}
					if (toTable == null) {
						setError("createQuery(\" QueryFieldInfo queryFieldInfo, QueryJoinInfo queryJoinInfo, QueryQBEInfo queryQBEInfo, QueryAndInfo queryAndInfo \"): void \"TO\" table name ["
								+ joinItem.D() + "]");
						continue;
					}
					if (fromColumn == null) {
						setError("createQuery(\" QueryFieldInfo queryFieldInfo, QueryJoinInfo queryJoinInfo, QueryQBEInfo queryQBEInfo, QueryAndInfo queryAndInfo \"): void \"FROM\" column name ["
								+ joinItem.Z() + "." + joinItem.C() + "]");
						continue;
					}
					if (toColumn == null) {
						setError("createQuery(\" QueryFieldInfo queryFieldInfo, QueryJoinInfo queryJoinInfo, QueryQBEInfo queryQBEInfo, QueryAndInfo queryAndInfo \"): void \"TO\" column name ["
								+ joinItem.D() + "." + joinItem.F() + "]");
						continue;
					}
					// The comparison operator, SQL-92 flag and outer-join type all come from the
					// join item.
					PsqlJoin join = new PsqlJoin(tables, fromTable, toTable, fromColumn, toColumn, joinItem.B());
					join.setSql92(joinItem.J());
					join.setOuterJoin(joinItem.getType());
					joins.addElement(join);
				}
				// The joins built here replace the query's joins vector.
				query.setPsqlJoinsVector(joins);
			}
			if (qbeInfo != null) {
				Vector qbeItems = qbeInfo.I();
				int size = qbeItems.size();
				while (--size >= 0) {
					QueryQBEInfo qbeItem = (QueryQBEInfo) qbeItems.elementAt(size);
					PsqlSelColumn column = PsqlSelColumn.getSelColByName(selCols, qbeItem.Z(), true);
					if (column == null) {
						column = PsqlSelColumn.getSelColByName(selCols, qbeItem.Z(), false);
					}
					if (column != null) {
						// The condition is appended to the column's conditions, and items naming
						// an unknown column are skipped with no error.
						column.vConditions.addElement(qbeItem.C());
					}
				}
				query.initialPsqlTables(tables);
			}
			if (andInfo != null || subQueryInfo != null) {
				Vector conditions = new Vector<>();
				Vector groups = new Vector<>();
				// conditions are stored as flat groups of four strings
				if (andInfo != null) {
					Vector values = andInfo.I();
					if (values.size() > 0) {
						// Values are taken in fours, and any remainder is ignored; ten values make
						// two conditions and leave the last two unused.
						for (int i = 0; i < values.size() / 4; i++) {
							String[] condition = new String[4];
							int base = i * 4;
							condition[0] = (String) values.elementAt(base);
							condition[1] = (String) values.elementAt(base + 1);
							condition[2] = (String) values.elementAt(base + 2);
							condition[3] = (String) values.elementAt(base + 3);
							conditions.add(condition);
						}
					}
				}
				// Subquery conditions are appended after the and-conditions, in the same list.
				if (subQueryInfo != null) {
					Vector values = subQueryInfo.I();
					if (values.size() > 0) {
						for (int i = 0; i < values.size() / 4; i++) {
							String[] condition = new String[4];
							int base = i * 4;
							condition[0] = (String) values.elementAt(base);
							condition[1] = (String) values.elementAt(base + 1);
							condition[2] = (String) values.elementAt(base + 2);
							condition[3] = (String) values.elementAt(base + 3);
							conditions.add(condition);
						}
					}
				}
				groups.add(conditions);
				// The whole condition list is converted into one expression for the query's search
				// conditions.
				query.setSearchConditionGroups(RptPsqlQuery.scGroup2scExpression(conditions));
			}
			// The result is whatever the connection's database returns when the query is added
			// under queryName.
			return getJDBCConnection(dataSourceName).getDatabase().addQuery(queryName, query);
		}
		return null;
	}

	/**
	 * hdsName appears only in error messages. The qualified name of the new source is returned, or
	 * null on failure.
	 */
	public String insertXMLHDS(String dataSourceName, String hdsName, String xmlLocation, String schema) {
		clearMsg();
		JetUUniverse.setUniverse(apiUniverse);
		JetUDatabase database;
		if (dataSourceName != null && dataSourceName.length() != 0)
			database = apiUniverse.getDatabase(dataSourceName);
		else
			database = apiUniverse.getDatabase();

		if (database == null) {
			setError("insert(\"" + dataSourceName + "\",\"" + hdsName + "\",\"" + xmlLocation + "\",\"" + schema
					+ "\"):insert HDS failed. Invalid data source name.");
			return null;
		}
		// A null or empty location returns null without setting an error.
		if (xmlLocation != null && xmlLocation.length() > 0) {
			JetUHierDataSource source = null;
			// A location not ending in ".xml" is treated as a parameter reference, so "@src"
			// resolves to the first value of parameter src.
			String xmlPath = !xmlLocation.endsWith(".xml") ? getParamFilePath(database, xmlLocation) : xmlLocation;
			// With a schema, the tree is built through the XSD analysis; without one, only the XML
			// file is read.
			if (schema != null && schema.length() > 0) {
				if (xmlPath != null && xmlPath.trim().length() > 0) {
					// The URI passed with the tree is built from the location and schema as given,
					// not from the resolved path.
					source = database.addHierDataSource(readWithSchema(schema, xmlPath, database), getURI(xmlLocation, schema));
				}
			} else if (xmlPath != null && xmlPath.trim().length() > 0) {
				source = database.addHierDataSource(read(xmlPath), getURI(xmlLocation, schema));
			}
			// A null source from either path leads to the failure error below.
			if (source != null) {
				String qualifyName = source.getQualifyName();
				handles.put(qualifyName, source);
				return qualifyName;
			}
			setError("insert(\"" + dataSourceName + "\",\"" + hdsName + "\",\"" + xmlLocation + "\",\"" + schema
					+ "\"):insert HDS failed.");
		}
		return null;
	}

	private ElementNode readWithSchema(String schema, String xmlPath, JetUDatabase database) {
		// The XML is fetched first only to learn its root element name, which is passed to the
		// schema analysis and may be null.
		ElementNode node = FetchXMLStruct.fetch(xmlPath);
		String rootName = null;
		if (node != null) {
			rootName = node.getName();
		}
		// The schema is analysed against the universe's file path, and the tree is built only when
		// a root node comes back.
		HDSElementNode rootNode = new AnalyXSD(xmlPath, schema, rootName, database.getUniverse().getFilePath())
				.getRootNode();
		if (rootNode != null) {
			buildHDSTree(rootNode);
		}
		return rootNode;
	}

	private ElementNode read(String xmlPath) {
		ElementNode node = null;
		// An empty path yields null without trying to read.
		if (xmlPath != null && xmlPath.length() > 0) {
			node = FetchXMLStruct.fetch(xmlPath);
		}
		if (node != null) {
			buildHDSTree(node);
		}
		return node;
	}

	// Resolves a "@name" or ":name" parameter reference to the parameter's first value;
	// a value without a path separator is taken relative to the universe file path.
	private String getParamFilePath(JetUDatabase database, String location) {
		String parameterName = null;
		// Only a leading "@" or ":" marks a parameter; any other location falls through and yields
		// null.
		if (location.startsWith("@") || location.startsWith(":")) {
			parameterName = location.substring(1);
		}
		if (parameterName != null) {
			Vector parameters = database.getParameters();
			for (int i = 0; i < parameters.size(); i++) {
				JetUParameter parameter = (JetUParameter) parameters.elementAt(i);
				// Parameters are matched by resource name, ignoring case, and a match with no
				// values lets the search go on to later parameters.
				if (parameter.getResourceName().equalsIgnoreCase(parameterName)) {
					Vector values = parameter.getValues();
					if (values != null && values.size() > 0) {
						String path = (String) values.elementAt(0);
						// A value with no path separator is joined directly to the universe file
						// path, so "orders.xml" under "/u/" becomes "/u/orders.xml".
						if (path.indexOf(File.separator) <= -1) {
							path = database.getUniverse().getFilePath() + path;
						}
						return path;
					}
				}
			}
		}
		// Reached when there is no prefix, no matching parameter, or no match with values.
		return null;
	}
}
