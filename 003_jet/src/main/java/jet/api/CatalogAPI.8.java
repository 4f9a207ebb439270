package jet.api;
import java.util.Vector;
import jet.controls.JetObject;
import jet.dataengine.xml.MetadataContainerImpl;
import jet.universe.JetUConnection;
import jet.universe.JetUDatabase;
import jet.universe.JetUDemandQuery;
import jet.universe.JetUField;
import jet.universe.JetUFileQuery;
import jet.universe.JetUFileQueryField;
import jet.universe.JetUFldQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUHierDataSource;
import jet.universe.JetUParameter;
import jet.universe.JetUProcField;
import jet.universe.JetUProcedure;
import jet.universe.JetUQuery;
import jet.universe.JetUQueryField;
import jet.universe.JetUSummary;
import jet.universe.JetUTableView;
import jet.universe.JetUUDSField;
import jet.universe.JetUUniverse;
import jet.universe.JetUUserDataSource;
import jet.universe.JetUWherePortion;
import jet.universe.JetUXMLConnection;
import jet.universe.businesslogic.impl.BusinessLogic;
import jet.universe.businesslogic.impl.Category;
import jet.universe.businesslogic.impl.DetailInfo;
import jet.universe.businesslogic.impl.Dimension;
import jet.universe.businesslogic.impl.Hierarchy;
import jet.universe.businesslogic.impl.HierarchyContainerImpl;
import jet.universe.businesslogic.impl.Measure;
import toolkit.db.PsqlTable;

/**
 * Catalog lookups over the universe S, returning names as plain arrays. Missing data sources,
 * connections or objects give empty results rather than null.
 */
public class CatalogAPI extends API {

    /**
     * Every lookup goes through this universe. Each public method makes it current with
     * JetUUniverse.setUniverse before reading from it.
     */
    JetUUniverse S;

//********************************************************************************************************
//*							                  Query API
//********************************************************************************************************
    public String[] getProcColumns(String ds, String valueName) {
        // Field names of one stored procedure in data source ds. The result is an empty array when
        // the data source, its connection or the procedure can't be found. Only JetUProcField
        // entries are kept.
        clearMsg();
        JetUUniverse.setUniverse(S);
        JetUDatabase db = addHierDataSource(ds,S);
        JetUConnection con = null;
        if (db != null)
            con = db.getConnection();
        String[] empty = {};
        if (con == null)
            return empty;
        JetUProcedure p = con.getProcedureByResourceName(valueName);
        if (p == null)
            return empty;
        Vector v = p.getFields();
        int i = v.size();
        // Removal runs from the end, so deleting an element doesn't shift the ones still to be
        // checked. The Vector from getFields is edited in place.
        while (--i >= 0)
            if (!(v.elementAt(i) instanceof JetUProcField))
                v.removeElementAt(i);

        String[] res = new String[v.size()];

        for (i = 0; i < v.size(); i++)
            res[i] = ((JetUProcField) v.elementAt(i)).getFldName();
        return res;
    }
    
    /**
     * Same as the two-argument version, but reads S's own database and returns resource names
     * instead of field names.
     */
    public String[] getProcColumnsMap(String svi) {
        clearMsg();              
        JetUUniverse.setUniverse(S);
        JetUConnection con = S.getDatabase().getConnection();
        String[] empty = {};
        if (con == null)
            return empty;
        JetUProcedure p = con.getProcedureByResourceName(svi);
        if (p == null)
            return empty;
        Vector v = p.getFields();
        int i = v.size();
        while (--i >= 0)
            if (!(v.elementAt(i) instanceof JetUProcField))
                v.removeElementAt(i);
        String[] res = new String[v.size()];
        for (i = 0; i < v.size(); i++)
            res[i] = ((JetUProcField) v.elementAt(i)).getResourceName();
        return res;
    }
    
    public String[] getProcColumnsMap(String ds, String svi) {
        clearMsg();
        JetUUniverse.setUniverse(S);
        JetUDatabase db = addHierDataSource(ds,S);
        JetUConnection con = null;
        if (db != null)
            con = db.getConnection();
        String[] empty = {};
        if (con == null)
            return empty;
        JetUProcedure p = con.getProcedureByResourceName(svi);
        if (p == null)
            return empty;
        Vector v = p.getFields();
        int i = v.size();
        while (--i >= 0)
            if (!(v.elementAt(i) instanceof JetUProcField))
                v.removeElementAt(i);
        String[] res = new String[v.size()];
        for (i = 0; i < v.size(); i++)
            res[i] = ((JetUProcField) v.elementAt(i)).getResourceName();
        return res;
    }

    /**
     * Resource names of S's parameters, in the order S keeps them.
     */
    public String[] getParameter() {
        clearMsg();
        JetUUniverse.setUniverse(S);
        Vector v = S.getParameters();
        String[] res = new String[v.size()];
        int i = res.length;
        while (--i >= 0)
            res[i] = ((JetUParameter) v.elementAt(i)).getResourceName();
        return res;
    }

    /**
     * An unknown data source yields an empty array.
     */
    public String[] getParameter(String ds) {
        clearMsg();
        JetUUniverse.setUniverse(S);
        Vector v = new Vector();
        JetUDatabase db = addHierDataSource(ds,S);
        if (db != null)
            v = db.getParameters();
        String[] res = new String[v.size()];
        int i = res.length;
        while (--i >= 0)
            res[i] = ((JetUParameter) v.elementAt(i)).getResourceName();
        return res;
    }

  /**
   * Names of ordinary queries in S, with demand queries excluded. The result is empty when S is
   * null.
   */
  public String[] getQueries() {
    int ic = 0;
    clearMsg();
    JetUUniverse.setUniverse(S);
    String[] res;
    if (S != null) {
      Vector v = S.getQueriables();
      res = new String[v.size()];
      int i = res.length;
      // This scans backward but writes forward, so the names come out in reverse of
      // S.getQueriables(); ic counts the kept entries. Example: queriables [q1, demand, q2] give
      // res [q2, q1, null] with ic 2, which the trim below turns into [q2, q1].
      while (--i >= 0)
        if ( (v.elementAt(i) instanceof JetUQuery) &&
            !(v.elementAt(i) instanceof JetUDemandQuery))
          res[ic++] = ((JetUQuery) v.elementAt(i)).getResourceName();
    }
    else
      res = new String[0];
    if (ic < res.length) { // удалим лишние элементы
      String[] tmp = new String[ic];
      System.arraycopy(res, 0, tmp, 0, ic);
      res = tmp;
    }
    return res;
  }

    public String[] getQueries(String ds) {
        clearMsg();
        JetUUniverse.setUniverse(S);
        JetUDatabase db = addHierDataSource(ds,S);
        Vector v = new Vector();
        if (db != null)
            v = db.getQueries();
        int i = v.size();
        // Demand queries are dropped in place; the remaining names keep the database's order.
        while (--i >= 0)
            if (v.elementAt(i) instanceof JetUDemandQuery)
                v.removeElementAt(i);
        String[] res = new String[v.size()];
        i = res.length;
        while (--i >= 0)
            res[i] = ((JetUQuery) v.elementAt(i)).getResourceName();
        return res;
    }

    String getCatalogName(String catName)
    {
    	// Only one suffix is stripped: "sales.cat.xml" and "sales.cat" both give "sales", while
    	// "a.cat.cat" gives "a.cat". A name ending in ".cat.xml" never passes the first test, so
    	// the order of the branches doesn't matter. A null name throws NullPointerException.
    	if (catName.endsWith(".cat"))
    	{
    		catName = catName.substring(0, catName.length() - ".cat".length());
    	}
    	else if (catName.endsWith(".cat.xml"))
    	{
    		catName = catName.substring(0, catName.length() - ".cat.xml".length());
    	}
    	return catName;
    }
    
    /**
     * Maps an object to a numeric type code, or -1 for null or an unlisted type. Tests run in
     * order and the first match wins, so their order matters.
     */
    @Override
    int getClassType(JetObject jobj)
    {
        if (jobj != null)
        {
            if ((Object) jobj instanceof JetUUniverse)
                return 0;
            if ((Object) jobj instanceof JetUDatabase)
                return 15;
            if ((Object) jobj instanceof JetUConnection)
                return 1;
            if ((Object) jobj instanceof JetUXMLConnection)
            {
                return 26;
            }
            if ((Object) jobj instanceof MetadataContainerImpl)
            {
                return 27;
            }
            // This must stay ahead of the JetUQuery test, since a demand query that is also a
            // JetUQuery would otherwise get 5.
            if (jobj instanceof JetUDemandQuery)
            {
            	return 25;
            }
            if (jobj instanceof JetUQuery)
                return 5;
            if ((Object) jobj instanceof JetUProcedure)
                return 6;
            if ((Object) jobj instanceof JetUUserDataSource)
                return 8;
            if ((Object) jobj instanceof JetUFileQuery)
            {
                return 7;
            }
            if ((Object) jobj instanceof JetUSummary)
            {
                return 10;
            }
            if ((Object) jobj instanceof JetUFormula)
            {
                return 9;
            }
            if ((Object) jobj instanceof JetUParameter)
            {
                return 11;
            }
            if ((Object) jobj instanceof JetUWherePortion)
            {
                return 12;
            }
            // A table view that is none of table, view, synonym or alias falls out of this block
            // and gets -1, not 4.
            if ((Object) jobj instanceof JetUTableView)
            {
                if (((JetUTableView) (Object) jobj).isTable())
                    return 2;
                if (((JetUTableView) (Object) jobj).isView())
                    return 3;
                if (((JetUTableView) (Object) jobj).isSynonym())
                    return 13;
                if (((JetUTableView) (Object) jobj).isAlias())
                    return 14;
            }
            else if ((Object) jobj instanceof JetUFileQueryField ||
            		(Object) jobj instanceof JetUProcField ||
            		(Object) jobj instanceof JetUQueryField ||
            		(Object) jobj instanceof JetUUDSField || 
            		(Object) jobj instanceof JetUField)
            {
                return 4;
            }
            else if ((Object) jobj instanceof JetUHierDataSource) 
            {
                return 16;
            }
            else if (jobj instanceof BusinessLogic) 
            {
                return 17;
            }
            else if ((Object) jobj instanceof Category) 
            {
                return 18;
            }
            else if ((Object) jobj instanceof Dimension) 
            {
                return 19;
            }
            else if ((Object) jobj instanceof Measure) 
            {
                return 20;
            }
            else if ((Object) jobj instanceof DetailInfo)
            {
                return 22;
            }
            else if ((Object) jobj instanceof Hierarchy)
            {
                return 23;
            }
            else if ((Object) jobj instanceof HierarchyContainerImpl)
            {
                return 24;
            }
        }
        return -1;
    }

//********************************************************************************************************
//*							                Catalog API
//********************************************************************************************************

    public String[] getTables() {
        // Resource names of every table view that Z returns for a null data source name, in that
        // order.
        JetUUniverse.setUniverse(S);
        Vector tables = new Vector();
        tables = Z((String) null);
        String[] res = new String[tables.size()];
        int i = res.length;
        while (--i >= 0)
            res[i] = ((JetUTableView) tables.elementAt(i)).getResourceName();
        return res;
    }
    
    public String[] getTables(String ds) {
        JetUUniverse.setUniverse(S);
        Vector tables = new Vector();
        tables = Z(ds);
        String[] res = new String[tables.size()];
        int i = res.length;
        while (--i >= 0)
            res[i] = ((JetUTableView) tables.elementAt(i)).getResourceName();
        return res;
    }
    
    /**
     * Column names of a table matched by table name, ignoring case. The scan runs backward, so
     * when several tables match, the last one wins. No match gives an empty array.
     */
    public String[] getTableColumns(String resName) {
        JetUUniverse.setUniverse(S);
        Vector tables = new Vector();
        tables = Z((String) null);
        int i = tables.size();
        while (--i >= 0)
            if (((JetUTableView) tables.elementAt(i)).getTableName().equalsIgnoreCase(resName)) {
                Vector v = ((JetUTableView) tables.elementAt(i)).getChildren();
                String[] res = new String[v.size()];
                for (int j = 0; j < v.size(); j++)
                    res[j] = ((JetUField) v.elementAt(j)).getFldName();
                return res;
            }
        String[] empty = {};
        return empty;
    }
    
    /**
     * byName true matches the resource name; false matches the table name.
     */
    public String[] getTableColumns(String resName, boolean byName) {
        JetUUniverse.setUniverse(S);
        Vector tables = new Vector();
        tables = Z((String) null);
        int i = tables.size();
        while (--i >= 0)
            if ((byName && ((JetUTableView) tables.elementAt(i)).getResourceName().equalsIgnoreCase(resName)) ||
                (!byName && ((JetUTableView) tables.elementAt(i)).getTableName().equalsIgnoreCase(resName))) {
                Vector v = ((JetUTableView) tables.elementAt(i)).getChildren();
                String[] res = new String[v.size()];
                for (int j = 0; j < v.size(); j++)
                    res[j] = ((JetUField) v.elementAt(j)).getFldName();
                return res;
            }
        String[] empty = {};
        return empty;
    }
    
    public String[] getTableColumns(String ds, String resName) {
        JetUUniverse.setUniverse(S);
        Vector tables = new Vector();
        tables = Z(ds);
        int i = tables.size();
        while (--i >= 0)
            if (((JetUTableView) tables.elementAt(i)).getTableName().equalsIgnoreCase(resName)) {
                Vector v = ((JetUTableView) tables.elementAt(i)).getChildren();
                String[] res = new String[v.size()];
                for (int j = 0; j < v.size(); j++)
                    res[j] = ((JetUField) v.elementAt(j)).getFldName();
                return res;
            }
        String[] empty = {};
        return empty;
    }
    
    public String[] getTableColumns(String ds, String resName, boolean byName) {
        JetUUniverse.setUniverse(S);
        Vector tables = new Vector();
        tables = Z(ds);
        int i = tables.size();
        while (--i >= 0)
            if ((byName && ((JetUTableView) tables.elementAt(i)).getResourceName().equalsIgnoreCase(resName)) ||
                (!byName && ((JetUTableView) tables.elementAt(i)).getTableName().equalsIgnoreCase(resName))) {
                Vector v = ((JetUTableView) tables.elementAt(i)).getChildren();
                String[] res = new String[v.size()];
                for (int j = 0; j < v.size(); j++)
                    res[j] = ((JetUField) v.elementAt(j)).getFldName();
                return res;
            }
        String[] empty = {};
        return empty;
    }
    
    /**
     * Like getTableColumns, but yields each column's resource name instead of its field name.
     */
    public String[] getTableColumnsMap(String resName) {
        JetUUniverse.setUniverse(S);
        Vector tables = new Vector();
        tables = Z((String) null);
        int i = tables.size();
        while (--i >= 0)
            if (((JetUTableView) tables.elementAt(i)).getTableName().equalsIgnoreCase(resName)) {
                Vector v = ((JetUTableView) tables.elementAt(i)).getChildren();
                String[] res = new String[v.size()];
                for (int j = 0; j < v.size(); j++)
                    res[j] = ((JetUField) v.elementAt(j)).getResourceName();
                return res;
            }
        String[] empty = {};
        return empty;
    }
    
    public String[] getTableColumnsMap(String resName, boolean byName) {
        JetUUniverse.setUniverse(S);
        Vector tables = new Vector();
        tables = Z((String) null);
        int i = tables.size();
        while (--i >= 0)
            if ((byName && ((JetUTableView) tables.elementAt(i)).getResourceName().equalsIgnoreCase(resName)) ||
                (!byName && ((JetUTableView) tables.elementAt(i)).getTableName().equalsIgnoreCase(resName))) {
                Vector v = ((JetUTableView) tables.elementAt(i)).getChildren();
                String[] res = new String[v.size()];
                for (int j = 0; j < v.size(); j++)
                    res[j] = ((JetUField) v.elementAt(j)).getResourceName();
                return res;
            }
        String[] empty = {};
        return empty;
    }
    
    public String[] getTableColumnsMap(String ds, String resName) {
        JetUUniverse.setUniverse(S);
        Vector tables = new Vector();
        tables = Z(ds);
        int i = tables.size();
        while (--i >= 0)
            if (((JetUTableView) tables.elementAt(i)).getTableName().equalsIgnoreCase(resName)) {
                Vector v = ((JetUTableView) tables.elementAt(i)).getChildren();
                String[] res = new String[v.size()];
                for (int j = 0; j < v.size(); j++)
                    res[j] = ((JetUField) v.elementAt(j)).getResourceName();
                return res;
            }
        String[] empty = {};
        return empty;
    }
    
    public String[] getTableColumnsMap(String ds, String resName, boolean byName) {
        JetUUniverse.setUniverse(S);
        Vector tables = new Vector();
        tables = Z(ds);
        int i = tables.size();
        while (--i >= 0)
            if ((byName && ((JetUTableView) tables.elementAt(i)).getResourceName().equalsIgnoreCase(resName)) ||
                (!byName && ((JetUTableView) tables.elementAt(i)).getTableName().equalsIgnoreCase(resName))) {
                Vector v = ((JetUTableView) tables.elementAt(i)).getChildren();
                String[] res = new String[v.size()];
                for (int j = 0; j < v.size(); j++)
                    res[j] = ((JetUField) v.elementAt(j)).getResourceName();
                return res;
            }
        String[] empty = {};
        return empty;
    }
    
    /**
     * Table views of data source dsName's connection, or an empty Vector when the data source or
     * its connection is missing. The overloads without a data source pass null here.
     */
    Vector Z(String dsName) {
        clearMsg();
        JetUUniverse.setUniverse(S);
        Vector tables = new Vector();
        JetUDatabase db = addHierDataSource(dsName,S);
        JetUConnection con = null;
        if (db != null)
            con = db.getConnection();
        if (con != null)
            tables = con.getTableViews();
        return tables;
    }

    /**
     * Field names of a stored procedure, matched by resource name when byName is set and by
     * procedure name otherwise, ignoring case. The last match wins, and no match gives an empty
     * array.
     */
    public String[] getSPFields(String ds, String valueName, boolean byName) {
        JetUUniverse.setUniverse(S);
        Vector v = C(ds);
        int i = v.size();
        while (--i >= 0)
            if ((byName && ((JetUProcedure) v.elementAt(i)).getResourceName().equalsIgnoreCase(valueName)) ||
                (!byName && ((JetUProcedure) v.elementAt(i)).getProcedureName().equalsIgnoreCase(valueName))) {
                Vector vv = ((JetUProcedure) v.elementAt(i)).getFields();
                String[] res = new String[vv.size()];
                for (int j = 0; j < vv.size(); j++)
                    res[j] = ((JetUProcField) vv.elementAt(j)).getFldName();
                return res;
            }
        String[] empty = {};
        return empty;
    }
    
    /**
     * Same lookup as getSPFields, but returns resource names.
     */
    public String[] getSPFieldsMap(String ds, String valueName, boolean byName) {
        JetUUniverse.setUniverse(S);
        Vector v = C(ds);
        int i = v.size();
        while (--i >= 0)
            if ((byName && ((JetUProcedure) v.elementAt(i)).getResourceName().equalsIgnoreCase(valueName)) ||
                (!byName && ((JetUProcedure) v.elementAt(i)).getProcedureName().equalsIgnoreCase(valueName))) {
                Vector vv = ((JetUProcedure) v.elementAt(i)).getFields();
                String[] res = new String[vv.size()];
                for (int j = 0; j < vv.size(); j++)
                    res[j] = ((JetUProcField) vv.elementAt(j)).getResourceName();
                return res;
            }
        String[] empty = {};
        return empty;
    }
    
    /**
     * onlyTableNames is passed through unchanged; every element returned is read as a String.
     */
    public String[] getTables(boolean onlyTableNames) {
        JetUUniverse.setUniverse(S);
        Vector psql_tables = new Vector();
        psql_tables = UTableToPsqlTable("",onlyTableNames,-1);
        String[] res = new String[psql_tables.size()];
        int i = res.length;
        while (--i >= 0)
            res[i] = (String) psql_tables.elementAt(i);
        return res;
    }
    
    public String[] getTables(String ds, boolean onlyTableNames) {
        JetUUniverse.setUniverse(S);
        Vector psql_tables = new Vector();
        psql_tables = UTableToPsqlTable(ds,onlyTableNames,-1);
        String[] res = new String[psql_tables.size()];
        int i = res.length;
        while (--i >= 0)
            res[i] = (String) psql_tables.elementAt(i);
        return res;
    }

    /**
     * Columns of query qName in S's database, grouped by table; see Z(JetUQuery, boolean).
     */
    public QueryTableInfo getColumns(String qName, boolean showFlds) {
        clearMsg();
        JetUUniverse.setUniverse(S);
        JetUDatabase db = S.getDatabase();
        JetUQuery query = db.GetQueryByResourceName(qName);
        if (query == null) {
            setError("getColumns(" + qName + "): void query name. ");
            // An unknown name sets the error and returns a fresh QueryTableInfo, never null.
            return new QueryTableInfo(1);
        }
        return Z(query,showFlds);
    }
    
    public QueryTableInfo getColumns(String ds, String qName, boolean showFlds) {
        clearMsg();
        JetUUniverse.setUniverse(S);
        JetUDatabase db = addHierDataSource(ds,S);
        JetUQuery query = null;
        if (db != null)
            query = db.GetQueryByResourceName(qName);
        if (query == null) {
            setError("getColumns(" + qName + "): void query name. ");
            return new QueryTableInfo(1);
        }
        return Z(query,showFlds);
    }
    
    /**
     * Builds a query's table list. The first pass groups the query's own field columns under their
     * table's show name, in first-seen order. The second pass adds the query's tables that
     * supplied no field. With showFlds that grouping is dropped, and every field of each listed
     * table is read from the connection instead. Example: fields A.x, B.y, A.z over tables A, B, C
     * give A[x, z] and B[y]; with showFlds the result is A, B and C, each with all its columns.
     */
    QueryTableInfo Z(JetUQuery query, boolean showFlds) {
        Vector vDbFields = query.getDBFields();
        Vector vTableNames = new Vector(); // Используется для получения полей
        Vector psqltables = query.getPsqlQuery().getPsqlTablesVector();
        QueryTableInfo qti = new QueryTableInfo(8);
        for (int i = 0; i < vDbFields.size(); i++) {
            JetUQueryField qFld = (JetUQueryField) vDbFields.elementAt(i);
            if ((Object) qFld instanceof JetUFldQueryField) {
                String tshowName = ((JetUFldQueryField) (Object) qFld).getTableShowName();
                String fshowName = qFld.getFldName();
                int idx = qti.indexOf(tshowName);
                if (idx == -1) {
                    TableInfo ti = new TableInfo(tshowName, 16);
                    ti.add(fshowName);
                    qti.add(ti);
                    // A table enters vTableNames here only once, because later fields of the same
                    // table take the else branch.
                    vTableNames.add(tshowName);
                }
                else {
                    TableInfo ti = qti.getTableInfo(idx);
                    ti.add(fshowName);
                }
            }
        }
        for (int i = 0; i < psqltables.size(); i++) {
            String tshowName = ((PsqlTable) psqltables.elementAt(i)).getShowName(false);
            // Only tables that have no field column are added, so a table already grouped is not
            // listed twice.
            if (qti.indexOf(tshowName) == -1)
                vTableNames.add(tshowName);
        }
        if (showFlds) {
            QueryTableInfo qti_flds = new QueryTableInfo(8);
            JetUDatabase db = query.getDatabase();
            JetUConnection con = db.getConnection();
            for (int i = 0; i < vTableNames.size(); i++) {
                String tableName = (String) vTableNames.elementAt(i);
                // The show name is looked up as a resource name; a table the connection can't
                // resolve is left out of the result.
                JetUTableView tv = con.GetTableOrViewByResourceName(tableName);
                if (tv == null)
                    continue;
                Vector fields = tv.getFields();
                TableInfo ti = new TableInfo(tableName, 16);
                for (int fldI=0;fldI<fields.size();fldI++) {
                    JetUField fld = (JetUField) fields.elementAt(fldI);
                    ti.add(fld.getFldName());
                }
                qti_flds.add(ti);
            }
            return qti_flds;
        }
        else
            return qti;
    }
    
    /**
     * As with getColumns, an unknown name sets an error and returns a fresh QueryTableInfo instead
     * of null.
     */
    public QueryTableInfo getMapColumns(String svi) {
        JetUUniverse.setUniverse(S);        
        JetUDatabase db = S.getDatabase();
        JetUQuery query = db.GetQueryByResourceName(svi);
        if (query == null) {
            setError("getMapColumns(" + svi + "): void query name. ");
            return new QueryTableInfo(1);
        }
        return C(query);
    }
    public QueryTableInfo getMapColumns(String ds, String svi) {
        JetUUniverse.setUniverse(S);
        JetUDatabase db = addHierDataSource(ds,S);
        JetUQuery query = null;
        if (db != null)
            query = db.GetQueryByResourceName(svi);
        if (query == null) {
            setError("getMapColumns(" + svi + "): void query name. ");
            return new QueryTableInfo(1);
        }
        return C(query);
    }
   
}
