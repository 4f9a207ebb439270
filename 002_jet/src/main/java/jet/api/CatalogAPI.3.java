package jet.api;

import java.io.File;
import java.sql.Types;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import jet.controls.JetObject;
import jet.datasource.JRHierarchicalDataSource;
import jet.datasource.JRHierarchicalDatasetMetaData;
import jet.datasource.JRUserDataSourceException;
import jet.datasource.hds.HDSElementNode;
import jet.universe.JetUDBTreeNode;
import jet.universe.JetUDatabase;
import jet.universe.JetUHDSField;
import jet.universe.JetUHierDataSource;
import jet.universe.JetUQuery;
import jet.universe.JetUUniverse;
import jet.universe.psql.RptPsqlQuery;
import jet.xml.model.AttValuesNode;
import jet.xml.model.ElementNode;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;

/** 
 * Catalog API.
 * 
 */
public class CatalogAPI extends API
{
	JetUUniverse apiUniverse;
	private boolean parseFmlFlag = true;
	private boolean needParse = false;
	private DesignerFactory factory;

	/** Return uri string with path minus universe path,
	 *  if resourceName = "d:\\temp\\test\\test\\abc.csv, 
	 *  universe path = "d:\\temp\\test\\"
	 *  relative path = "abc.csv"
	 */
	public String getURI(String resourceName, String uri) {
		// A blank uri falls back to resourceName, which must then be non-null.
		if (uri == null || uri.trim().length() <= 0)
			uri = resourceName.trim();
		else
			uri = uri.trim();
		// get relative path based on universe path
		int pos = uri.lastIndexOf(File.separator);
		if (pos > -1) {
			String path = uri.substring(0, pos + 1);
			String main = apiUniverse.getFilePath();
			// The match uses the platform File.separator, so a path written with the other
			// separator is returned unchanged.
			if (main.equalsIgnoreCase(path)) {
				uri = uri.substring(pos + 1);
			}
		}
		return uri;
	}

	/** Build a DefaultMutableTreeNode tree of the branch elements of the HDS,
	 *  attaching a field object to each leaf element and attribute.
	 * 
	 * @param element the root ElementNode
	 * @return the tree node for the element
	 */
	private DefaultMutableTreeNode buildHDSTree(Object element) {
		DefaultMutableTreeNode dmtNode = new DefaultMutableTreeNode(element);
		Vector nodes = null;
		ElementNode treeNode = null;
		if (element instanceof ElementNode) {
			treeNode = (ElementNode) element;
			// The children vector is cloned so that adding the attributes below does not modify
			// the element's own children list; attributes are visited after child elements.
			nodes = (Vector) treeNode.getChildren().clone();
			nodes.addAll(treeNode.getAttributs().values());
		}
		JetUHDSField field = null;
		for (int i = 0; i < nodes.size(); i++) {
			String name = null;
			String fullPath = null;
			DefaultMutableTreeNode dmtSubNode = null;
			if (nodes.elementAt(i) instanceof AttValuesNode) {
				AttValuesNode tmpAtt = (AttValuesNode) nodes.elementAt(i);
				name = tmpAtt.getName();
				// Attribute path is the parent element's full path plus the delimiter and the
				// attribute name.
				fullPath = ElementNode.getFullPath(treeNode) + ElementNode.pathDelimer + name;
				field = new JetUHDSField(name, "", name, fullPath, "", Types.VARCHAR, 255, 0, 1, false, true, false);
				// An existing field object is kept, so calling this again on the same tree never
				// replaces fields already attached.
				if (tmpAtt.getObject() == null) tmpAtt.setObject(field);
			} else if (nodes.elementAt(i) instanceof ElementNode) {
				ElementNode eNode = (ElementNode) nodes.elementAt(i);
				// Only branch elements become tree nodes; leaf elements and attributes get a field
				// object but no tree node.
				if (!eNode.isLeaf()) {
					dmtSubNode = buildHDSTree(eNode);
					dmtNode.add(dmtSubNode);
				} else {
					name = eNode.getName();
					fullPath = ElementNode.getFullPath(eNode);
					field = new JetUHDSField(name, "", name, fullPath, "", Types.VARCHAR, 255, 0, 1, false, false, false);
					if (eNode.getObject() == null) eNode.setObject(field);
				}
			}
		}
		return dmtNode;
	}

	/** insert a JRHierarchicalDataSource to a data source,
	 *  the hierarchical data source is created from a class.
	 * 
	 * @param datasourceName String,
	 * @param queryName String, can be blank or ""
	 * @param className String,
	 * @param resourceName String,
	 * @return String, the handle of the inserted HDS if success, or null.
	 */
	public String insertClassHDS(String datasourceName, String queryName, String className, String resourceName) {
		clearMsg();
		JetUUniverse.setUniverse(apiUniverse);
		JetUDatabase database = null;
		// A null or empty datasourceName selects the default data source.
		if (datasourceName == null || datasourceName.length() == 0)
			database = apiUniverse.getDatabase();
		else
			database = apiUniverse.getDatabase(datasourceName);
		if (database == null) {
			setError("insert(\"" + datasourceName + "\",\"" + queryName + "\",\"" + className + "\",\"" + resourceName + "\"):insert HDS failed. Invalid data source name.");
			return null;
		}

		JetUHierDataSource hierDS = null;
		// A null or empty className returns null without setting an error.
		if (className != null && className.length() > 0) {
			Object obj = createHierDataSource(className);
			if (obj != null) {
				JRHierarchicalDatasetMetaData rootData;
				try {
					rootData = ((JRHierarchicalDataSource) obj).getHierarchicalDataset(resourceName).getMetaData();
					String rootElement = rootData.getRoot();
					ElementNode rootNode = new ElementNode(rootElement);
					buildElementTree(rootData, rootNode);
					hierDS = new JetUHierDataSource(rootNode.getName(), className, resourceName);
					hierDS.hidePros();
					hierDS.setEltRoot(rootNode);
				} catch (JRUserDataSourceException e) {
				}
			}

			if (database.addHierDataSource(hierDS)) {
				String handle = hierDS.getQualifyName();
				// The handle is the qualified name of the new data source and is registered in
				// handles under that key.
				handles.put(handle, hierDS);
				return handle;
			} else {
				setError("insert(\"" + datasourceName + "\",\"" + queryName + "\",\"" + className + "\",\"" + resourceName + "\"):insert HDS failed.");
			}
		}
		return null;
	}

	/** Fill the element tree from the meta data: leaves become fields,
	 *  branches are appended and filled recursively.
	 */
	private void buildElementTree(JRHierarchicalDatasetMetaData rootData, ElementNode rootNode) {
		String parentPath = rootNode.getFullPath();
		// Leaves are added before branches, so each element's children list has all leaf fields
		// ahead of sub-elements.
		String[] leafNames = rootData.getLeafNames(parentPath);
		for (int i = 0; i < leafNames.length; i++) {
			HDSElementNode hdsNode = new HDSElementNode(leafNames[i]);
			rootNode.appendChild(hdsNode);

			String elementPath = rootNode.getFullPath();
			String fieldName = hdsNode.getName();
			int type = rootData.getLeafType(elementPath, fieldName);
			int length = rootData.getPrecision(elementPath, fieldName);
			int decimal = rootData.getScale(elementPath, fieldName);
			int nullable = rootData.isNullable(elementPath, fieldName);
			boolean tofit = rootData.isCurrency(elementPath, fieldName);
			boolean subStorage = rootData.isArray(elementPath, fieldName);

			// Each leaf gets a typed field from the metadata, addressed by the leaf node's full
			// path.
			JetUHDSField field = new JetUHDSField(fieldName, "", fieldName, hdsNode.getFullPath(), "", type, length, decimal, nullable, tofit, subStorage);
			hdsNode.setObject(field);
		}
		String[] branchNames = rootData.getBranchNames(parentPath);
		for (int i = 0; i < branchNames.length; i++) {
			ElementNode subNode = new ElementNode(branchNames[i]);
			rootNode.appendChild(subNode);
			// Recursion fills whatever node findChildByName returns for this name, not necessarily
			// subNode itself.
			subNode = rootNode.findChildByName(branchNames[i]);
			buildElementTree(rootData, subNode);
		}

	}

	private Object createHierDataSource(String className) {
		Object obj = null;
		try {
			// The class needs a public no-argument constructor; any exception during loading or
			// creation leaves obj null.
			Class hdsClass = Class.forName(className);
			obj = hdsClass.newInstance();
			// A class of the wrong type is discarded with an error, so callers only receive a
			// JRHierarchicalDataSource or null.
			if (!(obj instanceof JRHierarchicalDataSource)) {
				obj = null;
				setError(hdsClass.getName() + " can not implement JRHierarchicalDataSource, please reload a proper class file.");
			}
		} catch (Exception e) {
			I(e);
		}
		return obj;
	}

	/** delete a query from the default data source based on query name.
	 * 
	 * @param queryName String,
	 * @return boolean, true or false.
	 */
	public boolean deleteQuery(String queryName) {
		JetUUniverse.setUniverse(apiUniverse);
		JetUDatabase database = apiUniverse.getDatabase();
		String key = this.getHandle("", queryName, 5);
		// The handle entry is dropped before the removal, whatever removeQuery returns.
		handles.remove(key);
		return database.removeQuery(queryName);
	}

	/** delete a query from model based on database and query name.
	 * True return if success.
	 * 
	 * @param dataSourceName String.
	 * @param queryName String.
	 * @return boolean true or false
	 */
	public boolean deleteQuery(String dataSourceName, String queryName) {
		JetUUniverse.setUniverse(apiUniverse);
		JetUDatabase database = findDatabase(dataSourceName, apiUniverse);
		String key = this.getHandle(dataSourceName, queryName, 5);
		handles.remove(key);
		// An unknown data source returns false without setting an error.
		return database == null ? false : database.removeQuery(queryName);
	}

	/** delete a table from query based on query name and table name.
	 * True return if success.
	 *
	 * @param qryName String.
	 * @param tableName String.
	 * @return boolean true or false
	 */
	public boolean delete(String qryName, String tableName) {
		clearMsg();
		JetUUniverse.setUniverse(apiUniverse);
		JetUQuery qry = apiUniverse.getDatabase().GetQueryByResourceName(qryName);
		return delete(apiUniverse, qry, tableName);
	}

	/** delete a table from query based on query name and table name.
	 * True return if success.
	 *
	 * @param dataSourceName String.
	 * @param queryName String.
	 * @param tableName String.
	 * @return boolean true or false
	 */
	public boolean deleteQueryTable(String dataSourceName, String queryName, String tableName) {
		clearMsg();
		JetUUniverse.setUniverse(apiUniverse);
		JetUDatabase database = findDatabase(dataSourceName, apiUniverse);
		JetUQuery qry = null;
		if (database != null) {
			qry = database.GetQueryByResourceName(queryName);
		}
		return delete(apiUniverse, qry, tableName);
	}

	/** delete a table from query based on query object and table name.
	 * True return if success.
	 *
	 * @param qry JetQuery.
	 * @param tableName String.
	 * @return boolean true or false
	 */
	/*package*/ boolean delete(JetUUniverse universe, JetObject qry, String tableName) {
		// Shared by the public table-delete methods; a non-query object returns false without an
		// error.
		JetUUniverse.setUniverse(universe);

		boolean st = false;
		if (qry != null) {
			if (qry instanceof JetUQuery) {
				JetUQuery qry1 = (JetUQuery) qry;
				RptPsqlQuery psqlQuery = qry1.getPsqlQuery();
				Vector tables = psqlQuery.getPsqlTablesVector();
				PsqlTable table = null;
				// Searched from the end, so the last table with this name (case-insensitive) is
				// taken; on no match table ends as null.
				for (int i = tables.size()-1; i >= 0; i--) {
					table = (PsqlTable) tables.elementAt(i);
					if (table.getName().equalsIgnoreCase(tableName)) {
						break;
					} else {
						table = null;
					}
				}
				st = psqlQuery.removePsqlTable(table);
				if (st) {
					// When the last table is gone, the search condition groups are emptied as
					// well.
					if (psqlQuery.getPsqlTablesVector().size() == 0) {
						if (psqlQuery.vSCGrps != null)
							psqlQuery.vSCGrps.removeAllElements();
					}
					qry1.setPsqlQuery(psqlQuery);
					// Any structural change is followed by marking the query unresolved and
					// resolving it again against its database's universe; the other delete methods
					// follow the same order.
					psqlQuery.setResolved(false);
					psqlQuery.resolveAll(((JetUQuery) qry).getDatabase().getUniverse());
				} else {
					setError("delete(\"" + qry1.getResourceName() + ",\"" + tableName + "\"):can not delete table " + tableName);
				}
			}
		} else {
			setError("Illegal handle: handle is null .");
		}
		return st;
	}

	/** delete a query field from query based on query name, 
	 *  table name and field name.
	 *
	 * @param queryName String.
	 * @param tableName String.
	 * @param fieldName String.
	 * @return boolean true or false
	 */
	public boolean delete(String queryName, String tableName, String fieldName) {
		clearMsg();
		JetUUniverse.setUniverse(apiUniverse);
		JetUQuery qry = apiUniverse.getDatabase().GetQueryByResourceName(queryName);
		return delete(qry, tableName, fieldName);
	}

	/** delete a query field from query based on query name, 
	 *  table name and field name.
	 *
	 * @param dataSourceName String.
	 * @param queryName String.
	 * @param tableName String.
	 * @param fieldName String.
	 * @return boolean true or false
	 */
	public boolean deleteQueryField(String dataSourceName, String queryName, String tableName, String fieldName) {
		clearMsg();
		JetUUniverse.setUniverse(apiUniverse);
		JetUDatabase database = findDatabase(dataSourceName, apiUniverse);
		JetUQuery qry = null;
		if (database != null) {
			qry = database.GetQueryByResourceName(queryName);
		}
		return delete(qry, tableName, fieldName);
	}

	/** delete a query field based on query, table name and field name.
	 * True return if success.
	 *
	 * @param qry JetQuery, 
	 * @param tableName String.
	 * @param fieldName String.
	 * @return boolean true or false
	 */
	/*package*/ boolean delete(JetObject qry, String tableName, String fieldName) {
		boolean st = false;
		if (qry != null) {
			if (qry instanceof JetUQuery) {
				JetUQuery qry1 = (JetUQuery) qry;
				RptPsqlQuery pqry = qry1.getPsqlQuery();
				Vector sels = pqry.getSelColsVector();
				PsqlSelColumn selColumn = null;
				// The column must match both table and field name, case-insensitively; the last
				// match from the end is taken.
				for (int i = sels.size()-1; i >= 0; i--) {
					PsqlSelColumn sc1 = (PsqlSelColumn) sels.elementAt(i);
					if (sc1.getName().equalsIgnoreCase(fieldName)
						&& sc1.getTableName().equalsIgnoreCase(tableName)) {
						selColumn = sc1;
						break;
					}
				}
				if (selColumn == null) {
					setError("delete(\"" + tableName + "\",\"" + fieldName + "\"):table \"" + tableName + "\"does not have column \"" + fieldName + "\"");
					return false;
				}
				// A column the query refuses to drop is not reported through setError; the method
				// just returns false.
				if (pqry.canRemove(selColumn)) {
					pqry.removeQueryField(selColumn);
					qry1.setPsqlQuery(pqry);
					pqry.setResolved(false);
					pqry.resolveAll(((JetUQuery) qry).getDatabase().getUniverse());
					return true;
				} else {
					I("delete(\"" + tableName + "\",\"" + fieldName + "\"):column \"" + fieldName + "\" can not be deleted");
					return false;
				}
			} else {
				setError("delete(\"" + tableName + "\",\"" + fieldName + "\"):void qryName.");
			}
		} else {
			setError("delete(\"" + tableName + "\",\"" + fieldName + "\"):void qryName.");
		}
		return st;
	}

	/** delete a join based on query object and join index.
	 * True return if success.
	 *
	 * @param qry JetUQuery.
	 * @param index int.
	 * @return boolean true or false
	 */
	/*package*/ boolean delete(JetObject qry, int index) {
		boolean st = false;
		if (qry != null && qry instanceof JetUQuery) {
			JetUQuery qry1 = (JetUQuery) qry;
			RptPsqlQuery pqry = qry1.getPsqlQuery();
			Vector joins = pqry.getPsqlJoinsVector();
			// Valid indexes are 0 to joins.size() - 1; anything else sets an error and leaves the
			// joins untouched.
			if (index >= 0 && index < joins.size()) {
				joins.removeElementAt(index);
				pqry.setPsqlJoinsVector(joins);
				pqry.setResolved(false);
				pqry.resolveAll(qry1.getDatabase().getUniverse());
				st = true;
			} else {
				setError("delete(\"" + qry1.getResourceName() + "\",\"" + index + "\"):void index.");
			}
		} else {
			setError("delete(\"" + index + "\"):void qryName.");
		}
		return st;
	}

	/** delete a join based on query name,
	 * table from and column from, operator, table to and column to.
	 * True return if success.
	 *
	 * @param qryName String.
	 * @param tableFrom String.
	 * @param columnFrom String.
	 * @param operator String.
	 * @param tableTo String.
	 * @param columnTo String.
	 * @return boolean true or false
	 */
	public boolean delete(String qryName, String tableFrom, String columnFrom, String operator, String tableTo, String columnTo) {
		clearMsg();
		JetUUniverse.setUniverse(apiUniverse);
		JetUQuery qry = apiUniverse.getDatabase().GetQueryByResourceName(qryName);
		return delete(qry, tableFrom, columnFrom, operator, tableTo, columnTo);
	}

	/** delete a join based on query name,
	 * table from and column from, operator, table to and column to.
	 * True return if success.
	 *
	 * @param dataSourceName String.
	 * @param queryName String.
	 * @param tableFrom String.
	 * @param columnFrom String.
	 * @param operator String.
	 * @param tableTo String.
	 * @param columnTo String.
	 * @return boolean true or false
	 */
	public boolean delete(String dataSourceName, String queryName, String tableFrom, String columnFrom, String operator, String tableTo, String columnTo) {
		clearMsg();
		JetUUniverse.setUniverse(apiUniverse);
		JetUDatabase database = findDatabase(dataSourceName, apiUniverse);
		JetUQuery qry = null;
		if (database != null) {
			qry = database.GetQueryByResourceName(queryName);
		}
		return delete(qry, tableFrom, columnFrom, operator, tableTo, columnTo);
	}

	/** delete a join based on query object,
	 * table from and column from, operator, table to and column to.
	 * True return if success.
	 *
	 * @param qry JetQuery.
	 * @param tableFrom String.
	 * @param columnFrom String.
	 * @param operator String.
	 * @param tableTo String.
	 * @param columnTo String.
	 * @return boolean true or false
	 */
	/*package*/ boolean delete(JetObject qry, String tableFrom, String columnFrom, String operator, String tableTo, String columnTo) {
		boolean st = false;
		if (qry != null) {
			if (qry instanceof JetUQuery) {
				JetUQuery qry1 = (JetUQuery) qry;
				// All five join parts must be non-null; a null in any part is rejected as void
				// join info.
				if (tableFrom != null
					&& columnFrom != null
					&& tableTo != null
					&& columnTo != null
					&& operator != null) {
					RptPsqlQuery pqry = qry1.getPsqlQuery();
					Vector joins = pqry.getPsqlJoinsVector();
					// Only one join is removed, the last one matching all five parts
					// case-insensitively.
					for (int i = joins.size()-1; i >= 0; i--) {
						PsqlJoin join2 = (PsqlJoin) joins.elementAt(i);
						if (join2.getTableFrom().getName().equalsIgnoreCase(tableFrom)
							&& join2.getColumnFrom().getName().equalsIgnoreCase(columnFrom)
							&& join2.getTableTo().getName().equalsIgnoreCase(tableTo)
							&& join2.getColumnTo().getName().equalsIgnoreCase(columnTo)
							&& join2.getOperator().equalsIgnoreCase(operator)) {
							joins.removeElementAt(i);
							pqry.setPsqlJoinsVector(joins);
							st = true;
							break;
						}
					}
					if (!st)
						setError("delete(\"" + qry1.getResourceName() + "\",\"" + tableFrom + "\",\"" + columnFrom + "\",\"" + operator + "\",\"" + tableTo + "\",\"" + columnTo + "\"):this query does not have join matched this join info.");
				} else {
					setError("delete(\"" + qry1.getResourceName() + "\",\"" + tableFrom + "\",\"" + columnFrom + "\",\"" + operator + "\",\"" + tableTo + "\",\"" + columnTo + "\"):void join info.");
				}
			} else {
				setError("delete(\"" + ((JetUDBTreeNode) qry).getResourceName() + "\",\"" + tableFrom + "\",\"" + columnFrom + "\",\"" + operator + "\",\"" + tableTo + "\",\"" + columnTo + "\"):void qryName.");
			}
		} else {
			setError("delete(\"" + tableFrom + "\",\"" + columnFrom + "\",\"" + operator + "\",\"" + tableTo + "\",\"" + columnTo + "\"):void qryName.");
		}
		return st;
	}

	/** Remove a QBE condition from a query.
	 * 
	 * @param qryName String.
	 * @param tableName String.
	 * @param fieldName String.
	 * @param condition String.
	 * @return boolean.
	 */
	public boolean delete(String qryName, 
							String tableName, 
							String fieldName, 
							String condition) {
		clearMsg();
		JetUUniverse.setUniverse(apiUniverse);
		JetUQuery qry = apiUniverse.GetQueryByResourceName(qryName);
		if (qry == null) {
			setError("delete(\"" + qryName + "\",\"" + tableName + "\",\"" + fieldName + "\",\"" + condition + "\"):void qryName.");
			return false;
		}
		return delete(qry, tableName, fieldName, condition);
	}

	/** Remove a QBE condition from a query.
	 * 
	 * @param dataSourceName String.
	 * @param queryName String.
	 * @param tableName String.
	 * @param fieldName String.
	 * @param condition String.
	 * @return boolean.
	 */
	public boolean deleteQBE(String dataSourceName, 
							String queryName, 
							String tableName, 
							String fieldName, 
							String condition) {
		clearMsg();
		JetUUniverse.setUniverse(apiUniverse);
		JetUDatabase database = findDatabase(dataSourceName, apiUniverse);
		JetUQuery qry = null;
		if (database != null) {
			qry = database.GetQueryByResourceName(queryName);
			if (qry == null) {
				// Unlike the other variants, a missing query is reported with the data source name
				// included.
				setError("delete(\"" + dataSourceName + "\",\"" + queryName + "\",\"" + tableName + "\",\"" + fieldName + "\",\"" + condition + "\"):void qryName.");
				return false;
			}
		} else {
				setError("delete(\"" + dataSourceName + "\",\"" + queryName + "\",\"" + tableName + "\",\"" + fieldName + "\",\"" + condition + "\"):void dataSourceName.");
				return false;
		}
		return delete(qry, tableName, fieldName, condition);
	}

	/** Remove a QBE condition from a query.
	 * 
	 * @param qry JetQuery.
	 * @param tableName String.
	 * @param fieldName String.
	 * @param condition String.
	 * @return boolean.
	 */
	/*package*/ boolean delete(JetObject qry, 
							 String tableName, 
						     String fieldName, 
							 String condition) {
		boolean st = false;
		if (qry != null) {
			if (qry instanceof JetUQuery) {
				if (tableName != null && fieldName != null) {
					JetUQuery qry1 = (JetUQuery) qry;
					RptPsqlQuery psqlQry = qry1.getPsqlQuery();
					Vector cols = psqlQry.getSelColsVector();
					String v;
					PsqlSelColumn pc = null;
					for (int i = cols.size()-1;  i >= 0; i--) {
						pc = (PsqlSelColumn) cols.elementAt(i);
						if (pc.getTableName().equalsIgnoreCase(tableName) 
							&& pc.getName().equalsIgnoreCase(fieldName)) {
							// Null conditions are skipped, and only the first matching condition
							// from the end of the column's list is removed.
							for (int j = pc.getConditionsVector().size()-1; j >= 0; j--)
							{
								v = (String) pc.getConditionsVector().elementAt(j);
								if (v != null && v.equalsIgnoreCase(condition)) {
									pc.getConditionsVector().removeElementAt(j);
									psqlQry.setResolved(false);
									psqlQry.resolveAll(qry1.getDatabase().getUniverse());
									st = true;
									break;
								}
							}
						}
						// Stops the column loop once a condition has been removed, so duplicates
						// in other columns stay.
						if (st) break;
					}
					if (!st)
						setError("delete(\"" + qry1.getResourceName() + "\",\"" + tableName + "\",\"" + fieldName + "\",\"" + condition + "\"):this query does not have a QBE condition matched this info.");
				} else {
					setError("delete(\"" + ((JetUDBTreeNode) qry).getResourceName() + "\",\"" + tableName + "\",\"" + fieldName + "\",\"" + condition + "\"):void QBE condition info.");
				}
			} else {
				setError("delete(\"" + ((JetUDBTreeNode) qry).getResourceName() + "\",\"" + tableName + "\",\"" + fieldName + "\",\"" + condition + "\"):void qryName.");
			}
		}
		// A null query returns false without setting an error.
		return st;
	}

	/** Remove a where condition from a query.
	 * 
	 * @param qryName String.
	 * @param tableName String.
	 * @param fieldName String.
	 * @param operator String.
	 * @param value String.
	 * @return boolean.
	 */
	public boolean delete(String qryName, 
							String tableName, 
							String fieldName, 
							String operator, 
							String value) {
		clearMsg();
		JetUUniverse.setUniverse(apiUniverse);
		JetUQuery qry = apiUniverse.getDatabase().GetQueryByResourceName(qryName);
		return delete(qry, tableName, fieldName, operator, value);
	}

	/**
	 *  Remove a where condition from a query.
	 * 
	 * @param dataSourceName String.
	 * @param queryName String.
	 * @param tableName String.
	 * @param fieldName String.
	 * @param operator String.
	 * @param value String.
	 * @return boolean.
	 */
	public boolean deleteCondition(String dataSourceName, 
							String queryName,  
							String tableName, 
							String fieldName, 
							String operator, 
							String value) {
		clearMsg();
		JetUUniverse.setUniverse(apiUniverse);
		JetUDatabase database = findDatabase(dataSourceName, apiUniverse);
		JetUQuery qry = null;
		if (database != null) {
			qry = database.GetQueryByResourceName(queryName);
		}
		// An unknown data source or query returns false without setting an error.
		return qry == null ? false : delete(qry, tableName, fieldName, operator, value);
	}

	/**
	 *  Remove a where condition from a query.
	 * 
	 * @param qry JetObject.
	 * @param tableName String.
	 * @param fieldName String.
	 * @param operator String.
	 * @param value String.
	 * @return boolean.
	 */
	/*package*/ boolean delete(JetObject qry, 
							 String tableName, 
							 String fieldName, 
							 String operator, 
							 String value) {
		boolean st = false;
		if (qry != null) {
			if (qry instanceof JetUQuery) {
				RptPsqlQuery psqlQry = ((JetUQuery) qry).getPsqlQuery();
				String[] tfov = null;
				Vector wcg = RptPsqlQuery.convertExpression2Vector(psqlQry.getSearchConditionGroups());
				if (wcg != null && wcg.size() > 0) {
					// Only the first condition group is searched; conditions in later groups are
					// never removed here.
					Vector v = (Vector) wcg.elementAt(0);
					for (int i = 0; i < v.size(); i++) {
						tfov = (String[]) v.elementAt(i);
						// Stored tuples are [table, field, operator, value]; a null slot matches
						// any argument, so a stored condition with nulls can be removed by
						// differing arguments.
						if ((tfov[0] == null || tfov[0].equalsIgnoreCase(tableName))
							&& (tfov[1] == null || tfov[1].equalsIgnoreCase(fieldName))
							&& (tfov[2] == null || tfov[2].equalsIgnoreCase(operator))
							&& (tfov[3] == null || tfov[3].equalsIgnoreCase(value))) {
							// Only the first matching condition is removed, and the remaining list
							// of the first group is converted back into the query's search
							// condition expression.
							v.removeElementAt(i);
							try {
								psqlQry.setSearchConditionGroups(RptPsqlQuery.scGroup2scExpression(v));
							} catch (Exception e) {
								I(e);
								setError("set(\"" + value + "\",\"" + tableName + "\",\"" + fieldName + "\",\"" + operator + "\"):void sql statement.");
							}
							psqlQry.setResolved(false);
							psqlQry.resolveAll(((JetUQuery) qry).getDatabase().getUniverse());
							st = true;
							break;
						}
					}
				}
				if (!st)
					setError("delete(\"" + tableName + "\",\"" + fieldName + "\",\"" + operator + "\",\"" + value + "\"):this query does not have where condition matched this condition info.");
			} else {
				setError("delete(\"" + tableName + "\",\"" + fieldName + "\",\"" + operator + "\",\"" + value + "\"):void qryName.");
			}
		} else {
			setError("delete(\"" + tableName + "\",\"" + fieldName + "\",\"" + operator + "\",\"" + value + "\"):void qryName.");
		}
		return st;
	}

	/**
	 *  Remove a union query from a query.
	 *  True return if success.
	 * 
	 * @param qryName String.
	 * @param uinf UnionInfo.
	 * @return boolean
	 */
	public boolean delete(String qryName, UnionInfo uinf) {
		clearMsg();
		JetUUniverse.setUniverse(apiUniverse);
		// uinf must not be null; its query name and union status select the union to remove.
		return delete(qryName, uinf.getQueryName(), uinf.getUnionStatus());
	}

	/**
	 *  Remove a union query from a query.
	 *  True return if success.
	 * 
	 * @param dataSourceName String.
	 * @param queryName String.
	 * @param uinf UnionInfo.
	 * @return boolean
	 */
	public boolean delete(String dataSourceName, String queryName, UnionInfo uinf) {
		clearMsg();
		JetUUniverse.setUniverse(apiUniverse);
		return deleteUnionQuery(dataSourceName, queryName, uinf.getQueryName(), uinf.getUnionStatus());
	}

	/** Remove a union from a query.
	 *  True return if success.
	 * 
	 * @param qryName String.
	 * @param subQryName String.
	 * @param allFlag boolean.
	 * @return boolean
	 */
	public boolean delete(String qryName, 
						  String subQryName, 
						  boolean allFlag) {
		clearMsg();
		JetUUniverse.setUniverse(apiUniverse);
		JetUQuery qry = apiUniverse.getDatabase().GetQueryByResourceName(qryName);
		if (qry != null)
			return delete((JetUQuery) qry, subQryName, allFlag);
		else
			setError("delete(\"" + qryName + "\",\"" + subQryName + "\",\"" + allFlag + "\"):void qryName.");
		return false;
	}

	/** Remove a union from a query.
	 *  True return if success.
	 * 
	 * @param dataSourceName String.
	 * @param queryName String.
	 * @param subQueryName String.
	 * @param allFlag boolean.
	 * @return boolean
	 */
	public boolean deleteUnionQuery(String dataSourceName, 
						  String queryName, 
						  String subQueryName, 
						  boolean allFlag) {
		clearMsg();
		JetUUniverse.setUniverse(apiUniverse);
		JetUDatabase database = findDatabase(dataSourceName, apiUniverse);
		JetUQuery qry = null;
		if (database != null)
			qry = database.GetQueryByResourceName(queryName);
		// Proceeds only when both lookups succeed; the query passed on is looked up again through
		// apiUniverse.getDatabase(dataSourceName).
		return qry == null || apiUniverse.getDatabase(dataSourceName) == null ? false : delete(apiUniverse.getDatabase(dataSourceName).GetQueryByResourceName(queryName), subQueryName, allFlag);
	}

} // class
