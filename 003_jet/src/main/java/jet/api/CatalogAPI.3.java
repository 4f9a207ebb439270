package jet.api;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import jet.datasource.hds.AnalyXSD;
import jet.datasource.hds.HDSElementNode;
import jet.universe.JetUCompColQueryField;
import jet.universe.JetUDatabase;
import jet.universe.JetUField;
import jet.universe.JetUHDSField;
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
import jet.xml.model.AttValuesNode;
import jet.xml.model.ElementNode;
import jet.xml.model.FetchXMLStruct;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;

/**
 * Each public method clears the message state and makes S the current universe before it touches
 * the catalog.
 */
public class CatalogAPI extends API {
	String B = ".cat";	
	int DEF_DATE_FORMAT;
	JetUUniverse S;
	private boolean DEF_TIMESTAMP_FORMAT=true;

	/**
	 * An empty universe name selects the default database of S.
	 */
	public String insertCompCol(String query, String compColName, String expression) {
		return insertCompCol("", query, compColName, expression);
	}

	public String insertCompCol(String universe, String query, String compColName, String expression) {
		clearMsg();
		
		JetUUniverse.setUniverse(S);
		JetUDatabase tdb;
		if (universe != null && universe.length() != 0) {
			tdb = S.getDatabase(universe);
		} else {
			tdb = S.getDatabase();
		}
		if(tdb == null) {
			setError("insertCompCol(" + universe + "," + query + "," + compColName + "," + expression + "):invalid query name.");
			return null;
		}
		
		JetUQuery q = tdb.GetQueryByResourceName(query);
		if(q == null) {
			setError("insertCompCol(" + query + "," + compColName + "," + expression + "):invalid query name.");
			return null;
		}

		// A name that already exists is rejected before anything is added, so two computed columns
		// never share a name through this method.
		if(I(B(q), compColName)) {
			setError("insertCompCol(" + query + "," + compColName + "," + expression + "):" + compColName + " is existed.");
			return null;
		}

		I(q, compColName, expression);
		
		JetUResourceEntity re = q.getFieldByResourceName(compColName);
		if(re != null) {
			// The qualified name is both the returned handle and the key in handles; deleteCompCol
			// removes the same key.
			handles.put(re.getQualifyName(), q);	
			return re.getQualifyName();
		}
		
		return null;
	}

	void I(JetUQuery query, String compColName, String expression) {
		// The column is marked untyped and then named, with its expression set, before it is
		// added.
		PsqlSelColumn selColumn = new PsqlSelColumn(null, compColName, -1, "", 0, 0, 0, 0, 0, "");
		
		selColumn.setCompCol(true);
		selColumn.setName(compColName);
		selColumn.setExpressionOfCompCol(expression);
		
		selColumn.isTypeSet = false;
		query.addField(selColumn);
		query.getPsqlQuery().vSelCols.addElement(selColumn);
	}

	public boolean deleteCompCol(String query, String compColName) {
		return deleteCompCol("", query, compColName);
	}
	
	public boolean deleteCompCol(String universe, String query, String compColName) {
		clearMsg();
		JetUUniverse.setUniverse(S);
		
		JetUDatabase tdb;
		if (universe != null && universe.length() != 0) {
			tdb = S.getDatabase(universe);
		} else {
			tdb = S.getDatabase();
		}
		if(tdb == null) {
			setError("deleteCompCol(" + universe + "," + query + "," + compColName + "):invalid data source name.");
			return false;
		}
		
		JetUQuery q = tdb.GetQueryByResourceName(query);
		if(q == null) {
			setError("deleteCompCol(" + query + "," + compColName + "):invalid query name.");
		}
		else {
			JetUResourceEntity re = q.getFieldByResourceName(compColName);
			if(re != null) {
				// The qualified name is read before the column is removed, because it is the
				// handles key that has to be dropped afterwards.
				String refdName = re.getQualifyName();
				I(q, compColName);
				handles.remove(refdName);
				return true;
			}
			else setError("deleteCompCol(" + query + "," + compColName + "):invalid column name.");
		}
		return false;
	}

	void I(JetUQuery query, String compColName) {
		Vector v = query.getFields();
		
		for(int i=0; i<v.size(); i++) {
			JetUQueryField field = (JetUQueryField) v.elementAt(i);
			// Only computed columns match, compared without case, and the loop stops after the
			// first match.
			if(((Object) field instanceof JetUCompColQueryField) && field.getResourceName().equalsIgnoreCase(compColName) ) {
				PsqlSelColumn psqlSelcolumn = field.getPsqlSelColumn();
				query.removeField(field);
				query.getPsqlQuery().vSelCols.removeElement(psqlSelcolumn);
				break;
			}
		}
	}

	public boolean setCompCol(String query, String compColName, String newExpression) {
		return setCompCol("", query, compColName, newExpression);
	}

	public boolean setCompCol(String universe, String query, String compColName, String newExpression) {
		clearMsg();
		JetUUniverse.setUniverse(S);
		
		JetUDatabase tdb;
		if (universe != null && universe.length() != 0) {
			tdb = S.getDatabase(universe);
		} else {
			tdb = S.getDatabase();
		}
		if(tdb == null) {
			setError("setCompCol(" + universe + "," + query + "," + compColName + "):void data source name.");
			return false;
		}
		
		JetUQuery q = tdb.GetQueryByResourceName(query);
		if(q == null) {
			setError("setCompCol(" + query + "," + compColName + ", " + newExpression + "):invalid query name.");
		}
		else {
			JetUResourceEntity re = q.getFieldByResourceName(compColName);
			if(re != null) return Z(q, compColName, newExpression);
			else setError("setCompCol(" + query + "," + compColName + ", " + newExpression + "):invalid column name.");
		}
		
		return false;
	}

	boolean Z(JetUQuery query, String compColName, String newExpression) {
		Vector v = query.getFields();
		
		// This returns false when no computed column of that name exists, even though the caller
		// has already found a field by that name.
		for(int i=0; i<v.size(); i++) {
			JetUQueryField field = (JetUQueryField) v.elementAt(i);
			if(((Object) field instanceof JetUCompColQueryField) && field.getResourceName().equalsIgnoreCase(compColName) ) {
				field.getPsqlSelColumn().setExpressionOfCompCol(newExpression);
				return true;
			}
		}
		return false;
	}

	public String insert(String universe, QueryFieldInfo qi,
			QueryJoinInfo ji, QueryQBEInfo qb, QueryAndInfo swI) {
		return insert("", universe, qi, ji, qb, swI);
	}

	public String insert(String universe, String queryName,
			QueryFieldInfo qi, QueryJoinInfo ji, QueryQBEInfo qb,
			QueryAndInfo swI) {
		clearMsg();
		JetUUniverse.setUniverse(S);
		
		JetUDatabase tdb = addHierDataSource(universe, S);
		
		if(tdb == null) {
			setError("insert(" + universe + "," + queryName + "\" queryFieldInfo, queryJoinInfo, queryQBEInfo, queryAndInfo \"):void data source name");
			return null;
		}
		
		// The name must not already be used by any queriable resource in the database.
		if (tdb.getQueriableByResourceName(queryName) != null) {
			setError("insert(" + queryName + "\" queryFieldInfo, queryJoinInfo, queryQBEInfo, queryAndInfo \"):query \"" + queryName + "\"has exist in the catalog");
			return null;
		}

		// The connection has to be a JDBC connection for this cast.
		JetUJDBCConnection tConc = (JetUJDBCConnection) tdb.getConnection();
		if (tConc == null) {
			setError("insert(" + queryName + "\" queryFieldInfo, queryJoinInfo, queryQBEInfo, queryAndInfo \"):" + "there is not a connection in current universe. Please insert a connection first.");
			return null;
		}

		if (qi == null) {
			setError("insert(" + queryName + "\" queryFieldInfo, queryJoinInfo, queryQBEInfo, queryAndInfo \"):" + "user must specify tables and fields in queryFieldInfo ");
			return null;
		}

		JetUQuery query = I(universe, queryName, qi, ji, qb,
				swI, null);
		if (query != null) {
			tdb.addQuery(query);
			
			handles.put(query.getQualifyName(), query);	
			
			return query.getQualifyName();
		}
		return null;
	}
	
	JetUQuery I(String universe, String queryName,
								   QueryFieldInfo qi, QueryJoinInfo ji, QueryQBEInfo qb,
								   QueryAndInfo swI, QuerySubQueryInfo sqi) {
		Vector vTable = new Vector();
		RptPsqlQuery psqlQuery = new RptPsqlQuery();
		psqlQuery.setUniverse(S, universe);

		if (qi == null) {
			return null;
		}

		Hashtable tableFileds = qi.I;
		Vector tables = qi.Z;
		Vector formulas = qi.C;
		if (tables != null) {
			// Tables are walked from last to first, and every field of each table is added under
			// its resource name.
			for (int i = tables.size() - 1; i >= 0; i--) {
				JetUTableView e = WARNING(universe).GetTableOrViewByResourceName(
						(String) tables.elementAt(i));
				if (e != null) {
					PsqlTable table = RptPsqlTools.UTableToPsqlTable(e, true);
					psqlQuery.addPsqlTable(table);
					vTable.addElement(table);

					Vector vField = e.getFields();
					for (int j = 0; j < vField.size(); j++) {
						JetUField field = (JetUField)vField.elementAt(j);
						String s = field.getResourceName();
						(psqlQuery.addUFieldByName(s)).setMappingName(s);
					}
				} else {
					setError("createQuery(\" QueryFieldInfo queryFieldInfo, QueryJoinInfo queryJoinInfo, QueryQBEInfo queryQBEInfo, QueryAndInfo queryAndInfo \"):void table name [" + (String)tables.elementAt(i) + "]");
				}
			}
		}

		if (formulas != null) {
			for (int i = formulas.size() - 1; i >= 0; i--) {
				String s = (String) formulas.elementAt(i);
				if (checkFmlName(universe, s)) {
					(psqlQuery.addUFieldByName(s)).setMappingName(s);
				} else {
					setError("createQuery(\" QueryFieldInfo queryFieldInfo, QueryJoinInfo queryJoinInfo, QueryQBEInfo queryQBEInfo, QueryAndInfo queryAndInfo \"):void formula name [" + s + "]");
				}
			}
		}

		JetUTableView t;
		if (tableFileds != null) {
			Enumeration kt = tableFileds.keys();
			while (kt.hasMoreElements()) {
				String tableName = (String) kt.nextElement();
				t = WARNING(universe).GetTableOrViewByResourceName(tableName);

				if (t != null) {
					PsqlTable table = RptPsqlTools.UTableToPsqlTable(t, true);
					psqlQuery.addPsqlTable(table);
					vTable.addElement(table);

					Vector fields = (Vector) tableFileds.get(tableName);
					String fieldName;
					JetUField field;

					for (int i = fields.size() - 1; i >= 0; i--) {
						fieldName = (String) fields.elementAt(i);
						// The field name is tried first and the resource name second; either way
						// the field is added under its resource name.
						field = t.getFieldByFieldName(fieldName);

						// try the resource name
						if (field == null) {
							field = t.getFieldByResourceName(fieldName);
						}

						if (field != null) {
							fieldName = field.getResourceName();
							(psqlQuery.addUFieldByName(fieldName)).setMappingName(fieldName);
						} else {
							setError("createQuery(\" QueryFieldInfo queryFieldInfo, QueryJoinInfo queryJoinInfo, QueryQBEInfo queryQBEInfo, QueryAndInfo queryAndInfo \"):void field name [" + fieldName + "]");
						}
					}
				} else {
					setError("createQuery(\" QueryFieldInfo queryFieldInfo, QueryJoinInfo queryJoinInfo, QueryQBEInfo queryQBEInfo, QueryAndInfo queryAndInfo \"):void table name [" + tableName + "]");
				}
			}
		}

		// The select columns are read only after all fields are added, so joins and conditions can
		// find any of them.
		Vector selColumns = psqlQuery.getSelColsVector();
		// insert Join info
		if (ji != null) {
			Vector joinInfo = ji.I();
			PsqlSelColumn fromColumn, toColumn;
			PsqlTable fromTable, toTable;
			QueryJoinInfo jinfo;
			PsqlJoin psqlJoin;
			Vector pjVector = new Vector();

			// The tables are initialised before joins are resolved, because each PsqlJoin is built
			// against vTable.
			psqlQuery.initialPsqlTables(vTable);
			int i = joinInfo.size();
			
			while (--i >= 0) {
				jinfo = (QueryJoinInfo) joinInfo.elementAt(i);

				// The lookup with the flag set to false runs only when the lookup with true finds
				// nothing; columns below are resolved the same way.
				fromTable = PsqlTable.getTableByWitchName(vTable, jinfo.Z(), true);
				if (fromTable == null) {
					fromTable = PsqlTable.getTableByWitchName(vTable, jinfo.Z(), false);
				}
				toTable = PsqlTable.getTableByWitchName(vTable, jinfo.D(), true);
				if (toTable == null) {
					toTable = PsqlTable.getTableByWitchName(vTable, jinfo.D(), false);
				}
				fromColumn = PsqlSelColumn.getSelColByName(selColumns, jinfo.C(), true);
				if (fromColumn == null) {
					fromColumn = PsqlSelColumn.getSelColByName(selColumns, jinfo.C(), false);
				}
				toColumn = PsqlSelColumn.getSelColByName(selColumns, jinfo.F(), true);
				if (toColumn == null) {
					toColumn = PsqlSelColumn.getSelColByName(selColumns, jinfo.F(), false);
				}
				// Only the first unresolved part of a join is reported, that join is skipped, and
				// the remaining joins are still built.
				if (fromTable == null) {
					setError("createQuery(\" QueryFieldInfo queryFieldInfo, QueryJoinInfo queryJoinInfo, QueryQBEInfo queryQBEInfo, QueryAndInfo queryAndInfo \"): void \"FROM\" table name ["+ jinfo.Z() +"]");
				} else if (toTable == null) {
					setError("createQuery(\" QueryFieldInfo queryFieldInfo, QueryJoinInfo queryJoinInfo, QueryQBEInfo queryQBEInfo, QueryAndInfo queryAndInfo \"): void \"TO\" table name ["+ jinfo.D() +"]");
				} else if (fromColumn == null) {
					setError("createQuery(\" QueryFieldInfo queryFieldInfo, QueryJoinInfo queryJoinInfo, QueryQBEInfo queryQBEInfo, QueryAndInfo queryAndInfo \"): void \"FROM\" column name ["+jinfo.Z() +"."+jinfo.C() +"]");
				} else if (toColumn == null) {
					setError("createQuery(\" QueryFieldInfo queryFieldInfo, QueryJoinInfo queryJoinInfo, QueryQBEInfo queryQBEInfo, QueryAndInfo queryAndInfo \"): void \"TO\" column name ["+jinfo.D() +"."+jinfo.F() +"]");
				} else{
					psqlJoin = new PsqlJoin(
							vTable, 
							fromTable, toTable, 
							fromColumn, toColumn, 
							jinfo.B());
					psqlJoin.setSql92(jinfo.J());
					psqlJoin.setOuterJoin(jinfo.getType());
					pjVector.addElement(psqlJoin);
				}
			}
			psqlQuery.setPsqlJoinsVector(pjVector);
		}

		// insert Condition
		if (qb != null) {
			Vector conInfo = qb.I();
			QueryQBEInfo qinfo;

			PsqlSelColumn column = null;
			int i = conInfo.size();
			
			while(--i >= 0) {
				qinfo = (QueryQBEInfo) conInfo.elementAt(i);
				column = PsqlSelColumn.getSelColByName(selColumns, qinfo.Z(), true);
				if (column == null){
					column = PsqlSelColumn.getSelColByName(selColumns, qinfo.Z(), false);
				}
				if (column != null) {
					// A condition whose column cannot be found is dropped without an error.
					column.vConditions.addElement(qinfo.C());
				}
			}
			psqlQuery.initialPsqlTables(vTable);
		}

		// insert Group condition
		if( swI != null || sqi != null ) 
		{
			Vector temp = new Vector();
			Vector cond = new Vector();
			if( swI != null )
			{

				temp = swI.I();

				if (temp.size() > 0) {
					// Group entries come as flat runs of four strings, so leftovers are ignored;
					// for example 10 elements give 2 groups and the last 2 are dropped.
					int len = temp.size() / 4;
					for (int i = 0; i < len; i++) {

						String[] ar = new String[4];
						ar[0] = (String) temp.elementAt(i * 4);
						ar[1] = (String) temp.elementAt(i * 4 + 1);
						ar[2] = (String) temp.elementAt(i * 4 + 2);
						ar[3] = (String) temp.elementAt(i * 4 + 3);

						cond.add(ar);

					}
				}
			}
			// Subquery groups are appended after the swI groups in the same list, so both become
			// one search condition expression.
			if( sqi != null ) 
			{
				temp = sqi.I();
				if (temp.size() > 0) {
					int len = temp.size() / 4;
					for (int i = 0; i < len; i++) {

						String[] ar = new String[4];
						ar[0] = (String) temp.elementAt(i * 4);
						ar[1] = (String) temp.elementAt(i * 4 + 1);
						ar[2] = (String) temp.elementAt(i * 4 + 2);
						ar[3] = (String) temp.elementAt(i * 4 + 3);

						cond.add(ar);

					}
				}
			}

			Vector allCond = new Vector();
			allCond.add(cond);
			psqlQuery.setSearchConditionGroups(RptPsqlQuery
					.scGroup2scExpression(cond));

		}

		// An unresolved table, formula or field records an error but does not stop the build; the
		// query is still added with whatever did resolve.
		return WARNING(universe).getDatabase().addQuery(queryName, psqlQuery);
	}
	
	public String insertXMLHDS(String universe, String XMLname, String dir, String xsdName) {
		clearMsg();
		JetUUniverse.setUniverse(S);
		JetUDatabase tdb;
		if (universe != null && universe.length() != 0) {
			tdb = S.getDatabase(universe);
		} else {
			tdb = S.getDatabase();
		}
		
		if (tdb == null) {
			setError("insert(\"" + universe + "\",\"" + XMLname + "\",\"" + dir + "\",\"" + xsdName + "\"):insert HDS failed. Invalid data source name.");
			return null;
		}
		// An empty or null dir returns null without setting an error.
		if (dir == null || dir.length() <= 0) {
			return null;
		} else {
			if (dir != null) {
				JetUHierDataSource ds = null;
				String filePath = dir;
				// A dir that does not end in .xml is treated as a parameter reference; a dir
				// without an @ or : prefix yields null, and the insert fails.
				if (!dir.endsWith(".xml")) {
					filePath = DEF_DATE_FORMAT(tdb, dir);
				} 
				
				// With an XSD name the tree is built from the schema; without one it is read
				// straight from the XML file.
				if (xsdName != null && xsdName.length() > 0) {
					if (filePath != null && filePath.trim().length() > 0) {
						ElementNode astRoot = C(xsdName, filePath, tdb);
						// The HDS name prefers the XSD name over dir; see getURI.
						String hdsName = getURI(dir, xsdName);
						ds = tdb.addHierDataSource(astRoot, hdsName);
					}
				} else {
					if (filePath != null && filePath.trim().length() > 0) {
						ElementNode astRoot = read(filePath);
						String hdsName = getURI(dir, xsdName);
						ds = tdb.addHierDataSource(astRoot, hdsName);					
					}
				}
				
				if (ds != null) {
					String qn = ds.getQualifyName();
					handles.put(qn, ds);
					return qn;
				}
			}
			setError("insert(\"" + universe + "\",\"" + XMLname + "\",\"" + dir + "\",\"" + xsdName + "\"):insert HDS failed.");
		}
		return null;
	}

	// Builds the HDS node tree of an XML file from its XSD schema.
	private ElementNode C(String xsdName, String filePath, JetUDatabase db) {
		// The root element name of the XML file is passed to AnalyXSD along with the universe
		// path.
		ElementNode schemaNode = FetchXMLStruct.fetch(filePath);
		String name = null;
		if (schemaNode != null) {
			name = schemaNode.getName();
		}
		AnalyXSD xsd = new AnalyXSD(filePath, xsdName, name, db.getUniverse().getFilePath());
		HDSElementNode astRoot = xsd.getRootNode();
		if (astRoot != null) {
			// The returned tree is not kept; the call is made so that the nodes get their HDS
			// fields.
			DEF_TIMESTAMP_FORMAT(astRoot);
		}
		return astRoot;
	}

	private ElementNode read(String filePath) {
		ElementNode astRoot = null;
		if (filePath != null && filePath.length() > 0) {
			astRoot = FetchXMLStruct.fetch(filePath);
		}
		
		if (astRoot != null) {
			DEF_TIMESTAMP_FORMAT(astRoot);
		}
		return astRoot;
	}

	// Resolves a parameter reference (@name or :name) to the file path held in the parameter's first value.
	private String DEF_DATE_FORMAT(JetUDatabase tdb, String probableParam) {
		String paramName = null;
		
		// Only an @ or : prefix marks a parameter; anything else returns null.
		if (probableParam.startsWith("@") || probableParam.startsWith(":") ) {
			paramName = probableParam.substring(1);
		}
		
		String filePath = null;
		if (paramName != null) {
			Vector parames = tdb.getParameters();
			for (int i = 0; i < parames.size(); i++) {
				JetUParameter param = (JetUParameter)parames.elementAt(i);
				// Names are compared without case, and the first match with at least one value
				// wins; a match without values does not stop the search.
				if (param.getResourceName().equalsIgnoreCase(paramName)) {
					Vector pv = param.getValues();
					if (pv != null && pv.size() > 0) {
						String paramValue = (String)pv.elementAt(0);
						// A value containing a separator is used as it is; otherwise it is
						// appended to the universe path with no separator added, for example
						// "/data/" + "a.xml" gives "/data/a.xml".
						if (paramValue.indexOf(File.separator) > -1) {
							filePath = paramValue;
						} else {
							filePath = tdb.getUniverse().getFilePath() + paramValue;
						}
						break;
					}
				}
			}
		}
		
		return filePath;
	}

	/**
	 * Returns the XSD name if it is not blank, otherwise the file name, trimmed.
	 */
	public String getURI(String fileName, String xsdName) {
		String uri = null;
		if (xsdName != null && xsdName.trim().length() > 0) {
			uri = xsdName.trim();
		} else {
			uri = fileName.trim();
		}

		int index = uri.lastIndexOf(File.separator);
		if(index > -1) {
			String univFilePath = S.getFilePath();
			String filepathLoaded = uri.substring(0, index + 1);
			// The directory is removed only when it equals the universe path, compared without
			// case; for example "/rep/x.xsd" with universe path "/rep/" gives "x.xsd", and other
			// directories are kept.
			if (univFilePath.equalsIgnoreCase(filepathLoaded)) {
				uri = uri.substring(index + 1);
			}
		}
		return uri;
	}
	
	// Builds a tree of the element's children and attaches HDS fields to leaves and attributes.
	private DefaultMutableTreeNode DEF_TIMESTAMP_FORMAT(Object obj) {
		DefaultMutableTreeNode top = new DefaultMutableTreeNode(obj);

		ElementNode element = null;
		Vector children = null;
		if (obj instanceof ElementNode) {
			element = (ElementNode) obj;
			// The children are cloned so that adding the attributes does not change the element's
			// own child list; attributes come after the elements.
			children = (Vector) element.getChildren().clone();
			children.addAll(element.getAttributs().values());
		}

		for (int i = 0; i < children.size(); i++) {
			Object field = null;
			if (children.elementAt(i) instanceof AttValuesNode) {
				AttValuesNode att = (AttValuesNode) children.elementAt(i);
				String name = att.getName();
				// An attribute's path is its element's path plus the delimiter and the attribute
				// name.
				String fullPath = ElementNode.getFullPath(element)
						+ ElementNode.pathDelimer + name;
				// Attribute fields differ from leaf-element fields only in the second-to-last
				// flag, which is true here.
				field = new JetUHDSField(name, "", name, fullPath, "", 12, 255, 0, 1, false, true, false);
				if(att.getObject() == null) {
					// An object already attached to a node is kept, so repeated passes do not
					// replace it.
					att.setObject(field);
				}
			} else if (children.elementAt(i) instanceof ElementNode) {
				ElementNode node = (ElementNode) children.elementAt(i);
				if (!node.isLeaf()) {
					top.add(DEF_TIMESTAMP_FORMAT(node));
				} else {
					String name = node.getName();
					String fullPath = ElementNode.getFullPath(node);
					field = new JetUHDSField(name, "", name, fullPath, "", 12, 255, 0, 1, false, false, false);
					if(node.getObject() == null) {
						node.setObject(field);
					}
				}
			}
		}
		return top;
	}
}
