package jet.api;

import guitools.toolkit.JDebug;
import java.util.Hashtable;
import java.util.Vector;
import jet.controls.JetObject;
import jet.exception.ParseFormulaFailedException;
import jet.formula.SumaryFuncs;
import jet.jetc.WriteFailureException;
import jet.universe.JetUConnection;
import jet.universe.JetUDBTreeNode;
import jet.universe.JetUDatabase;
import jet.universe.JetUField;
import jet.universe.JetUFileQuery;
import jet.universe.JetUFormula;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUJdbcSupportInfo;
import jet.universe.JetUParameter;
import jet.universe.JetUProcedure;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUResourceContainer;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.JetUTable;
import jet.universe.JetUTableView;
import jet.universe.JetUUniverse;
import jet.universe.JetUUserDataSource;
import jet.universe.JetUView;
import jet.universe.JetUWherePortion;
import jet.universe.JetUXMLConnection;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.exception.FMLFileException;
import jet.universe.psql.RptPsqlQuery;
import toolkit.db.DbTools;
import toolkit.db.PsqlJdbcDSInfo;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlTable;

public class CatalogAPI extends API {
    int D;
    JetUUniverse S;
    private boolean DEF_TIMESTAMP_FORMAT = true;
    private boolean DEF_TIME_FORMAT = false;

    /**
     * Returns true when joins already holds a join with the same from-table, from-column,
     * to-table, to-column and operator, all compared ignoring case. The list is only read, never
     * changed, and the result does not depend on the scan order.
     */
    private boolean addField(Vector joins, PsqlJoin join) {
        JetUUniverse.setUniverse(S);
        boolean b = false;
        PsqlJoin join1;
        for (int i = joins.size(); --i >= 0;) {
            join1 = (PsqlJoin) joins.elementAt(i);
            if (join1.getTableFrom().getName().equalsIgnoreCase(join.getTableFrom().getName()) &&
                    join1.getColumnFrom().getName().equalsIgnoreCase(join.getColumnFrom().getName()) &&
                    join1.getTableTo().getName().equalsIgnoreCase(join.getTableTo().getName()) &&
                    join1.getColumnTo().getName().equalsIgnoreCase(join.getColumnTo().getName()) &&
                    join1.getOperator().equalsIgnoreCase(join.getOperator())) {
                b = true;
                break;
            }
        }
        return b;
    }

    /**
     * Falls back to DbTools.sQuoteChar when there is no JDBC connection or the driver reports no
     * quote character.
     */
    public String getQuoteChar() {
        JetUUniverse.setUniverse(S);
        JetUJDBCConnection conn = WARNING(null);
        String strQuoteChar = DbTools.sQuoteChar;
        if (null != conn) {
            String str = conn.getSupportInfo().getQuoteChar();
            if (null != str) {
                strQuoteChar = str;
            }
        }
        return strQuoteChar;
    }

    public String getQuoteChar(String dataSourceName) {
        JetUUniverse.setUniverse(S);
        JetUDatabase db = addHierDataSource(dataSourceName, S);
        JetUJDBCConnection conn = null;
        if (null != db) {
            conn = (JetUJDBCConnection) db.getConnection();
        }
        String strQuoteChar = DbTools.sQuoteChar;
        if (null != conn) {
            String str = conn.getSupportInfo().getQuoteChar();
            if (null != str) {
                strQuoteChar = str;
            }
        }
        return strQuoteChar;
    }


    /**
     * Adds to query the first field of the table whose name equals fieldName, ignoring case, using
     * its resource name as the mapping name, and returns that resource name. Returns null when the
     * data source, connection, table or field is not found.
     */
    String I(String dataSourceName, RptPsqlQuery query, String tableResourceName, String fieldName) {
        JetUUniverse.setUniverse(S);
        JetUDatabase db = addHierDataSource(dataSourceName, S);
        JetUJDBCConnection conn = null;
        if (null != db) {
            conn = (JetUJDBCConnection) db.getConnection();
        }
        JetUTableView thetable = (conn != null) ? conn.GetTableOrViewByResourceName(tableResourceName) : null;
        if (thetable != null) {
            Vector fields = thetable.getFields();
            String resourcename;
            JetUField field;
            for (int i = 0; i < fields.size(); i++) {
                field = (JetUField) fields.elementAt(i);
                if (field.getFldName().equalsIgnoreCase(fieldName)) {
                    resourcename = field.getResourceName();
                    query.addUFieldByName(resourcename).setMappingName(resourcename);
                    return resourcename;
                }
            }
        }
        return null;
    }

    /**
     * Resolves a resource name to its qualified name (handle) for the given type code. A null or
     * empty data source name selects the default database. Returns null when the database or the
     * resource is missing, or when the match is not of the class the type expects.
     */
    private String addFileQuery(String dataSourceName, String resourceName, int type, JetUUniverse universe) {
        JetUUniverse.setUniverse(universe);
        JetUDatabase db;
        if (dataSourceName == null || dataSourceName.length() == 0) {
            db = universe.getDatabase();
        } else {
            db = universe.getDatabase(dataSourceName);
        }
        if (db == null)
            return null;
        switch (type) {
            case 15: // data source itself
                return (db != null) ? db.getQualifyName() : null;
            case 1: { // connection
                JetUConnection con = db.getConnectionByResourceName(resourceName);
                return (con != null) ? con.getQualifyName() : null;
            }
            case 2: { // table
                JetUTableView tab = db.getConnection().getTableViewsByResourceName(resourceName, 1);
                return (tab != null) ? tab.getQualifyName() : null;
            }
            case 3: { // view
                JetUTableView view = db.getConnection().getTableViewsByResourceName(resourceName, 2);
                return (view != null) ? view.getQualifyName() : null;
            }
            case 5: { // query
                JetUQuery q = db.GetQueryByResourceName(resourceName);
                return (q != null) ? q.getQualifyName() : null;
            }
            case 6: { // procedure
                JetUQueriable q = db.getQueriableByResourceName(resourceName);
                return (q != null && q instanceof JetUProcedure) ? ((JetUProcedure) q).getQualifyName() : null;
            }
            case 7: { // file query
                JetUQueriable q = db.getQueriableByResourceName(resourceName);
                return (q != null && q instanceof JetUFileQuery) ? ((JetUFileQuery) q).getQualifyName() : null;
            }
            case 8: { // user data source
                JetUQueriable q = db.getQueriableByResourceName(resourceName);
                return (q != null && q instanceof JetUUserDataSource) ? ((JetUUserDataSource) q).getQualifyName() : null;
            }
            case 9: { // formula
                JetUFormula ent = db.getFormulaByResourceName(resourceName);
                return (ent != null) ? ent.getQualifyName() : null;
            }
            case 10: { // summary
                JetUSummary ent = db.getSummaryByResourceName(resourceName);
                return (ent != null) ? ent.getQualifyName() : null;
            }
            case 11: { // parameter
                JetUParameter ent = db.getParameterByResourceName(resourceName);
                return (ent != null) ? ent.getQualifyName() : null;
            }
            case 12: { // where portion
                JetUWherePortion ent = db.getWherePortionByResourceName(resourceName);
                return (ent != null) ? ent.getQualifyName() : null;
            }
            // Hierarchies are matched by name, ignoring case. The first match wins, and no match
            // yields null.
            case 17: { // business logic hierarchy
                Vector hiers = addHierarchy(db);
                for (int i = 0; i < hiers.size(); i++) {
                    if (((JBusinessLogic) hiers.get(i)).getName().equalsIgnoreCase(resourceName))
                        return ((JetObject) hiers.get(i)).getQualifyName();
                }
                break;
            }
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
                // no handle for these types
                break;
            case 26: {
                JetUXMLConnection con = (JetUXMLConnection) (Object) db.getConnectionByResourceName(resourceName);
                return (con != null) ? con.getQualifyName() : null;
            }
            // The lookup order decides name clashes: a resource entity wins over a queriable,
            // which wins over a table or view of the database connection. This branch also serves
            // type 4 and every code not listed above.
            default: {
                JetUResourceEntity entity = db.getResourceByName(resourceName);
                if (entity != null)
                    return entity.getQualifyName();

                JetUResourceContainer folder = (JetUResourceContainer) db.getQueriableByResourceName(resourceName);
                if (folder != null)
                    return folder.getQualifyName();

                JetUConnection conn = db.getConnection();
                if (conn != null)
                    folder = (JetUResourceContainer) (Object) conn.GetTableOrViewByResourceName(resourceName);
                if (folder != null)
                    return folder.getQualifyName();
            }
        }
        return null;
    }


    public String getHandle(String resourceName, int type) {
        // An empty data source name selects the default database.
        return addFileQuery("", resourceName, type, S);
    }

    public String getHandle(String dataSourceName, String resourceName, int type) {
        return addFileQuery(dataSourceName, resourceName, type, S);
    }

    /**
     * Only the default data source is searched. An unknown name gives an empty array rather than
     * null.
     */
    public String[] getFunctions(String resourceName) {
        JetUUniverse.setUniverse(S);
        JetUResourceEntity entity = S.getDatabase().getResourceByName(resourceName);
        if (entity != null && entity instanceof JetUResourceEntity)
            return getFunctions(((JetUResourceEntity) entity).getColDesc().getSqlType());
        else
            return new String[0];
    }

    public String[] getFunctions(String dataSourceName, String resourceName) {
        JetUUniverse.setUniverse(S);
        JetUDatabase db = addHierDataSource(dataSourceName, S);
        JetUResourceEntity entity = null;
        if (null != db)
            entity = db.getResourceByName(resourceName);
        if (entity != null && entity instanceof JetUResourceEntity && entity.getColDesc() != null)
            return getFunctions(((JetUResourceEntity) entity).getColDesc().getSqlType());
        else
            return new String[0];
    }


    /**
     * Names come back in this fixed order, and Count and DistinctCount share the COUNT check. A
     * type that supports none of them gives an empty array.
     */
    public String[] getFunctions(int sqltype) {
        Vector v = new Vector();
        if (SumaryFuncs.justify("COUNT", sqltype)) {
            v.add("Count");
            v.add("DistinctCount");
        }
        if (SumaryFuncs.justify("SUM", sqltype)) v.add("Sum");
        if (SumaryFuncs.justify("AVERAGE", sqltype)) v.add("Average");
        if (SumaryFuncs.justify("MAXIMUM", sqltype)) v.add("Maximum");
        if (SumaryFuncs.justify("MINIMUM", sqltype)) v.add("Minimum");
        if (SumaryFuncs.justify("POPULATIONSTDDEV", sqltype)) v.add("PopulationStdDev");
        if (SumaryFuncs.justify("POPULATIONVARIANCE", sqltype)) v.add("PopulationVariance");
        if (SumaryFuncs.justify("STDDEV", sqltype)) v.add("StdDev");
        if (SumaryFuncs.justify("VARIANCE", sqltype)) v.add("Variance");
        String[] functions = new String[v.size()];
        v.copyInto(functions);
        return functions;
    }

    /**
     * Extracts the name after the first '@', or after the first ':' when there is no '@', and
     * returns null if the handle has neither. A quoted name is returned without its quotes.
     * Otherwise the name stops at the first space or ')'. For "x@abc) y" the result is "abc", and
     * for "x@\"a b\" c" it is "a b".
     */
    String D(String handle) {
        int i = handle.indexOf('@');
        if (i == -1) i = handle.indexOf(':');
        if (i == -1)
            return null;
        String retvalue, stop = " )";
        retvalue = handle.substring(i + 1);
        if (retvalue.charAt(0) == '\"') {
            // lastIndexOf finds at least the opening quote at 0. When that is the only quote, the
            // text is returned with its leading quote kept.
            i = retvalue.lastIndexOf('\"');
            if (i > 0)
                retvalue = retvalue.substring(1, i);
            return retvalue;
        }
        for (i = 0; i < (retvalue.length()); i++) {
            if (stop.indexOf(retvalue.charAt(i)) != -1)
                break;
        }
        if (i < retvalue.length())
            retvalue = retvalue.substring(0, i);
        return retvalue;
    }

    /**
     * Types 2 and 3 look in the connection of the default database. Any type not handled below
     * leaves obj null, so it is reported like an unknown name.
     */
    public void rename(String oldResourceName, String newResourceName, int type) {
        Object obj = null;
        // Cleared first so that any message afterwards belongs only to this call.
        clearMsg();
        switch (type) {
            case 1: //CONNECTION
                obj = S.getConnectionByResourceName(oldResourceName);
                break;
            case 2: //TABLE
                obj = (JetUTable) (Object) S.getDatabase().getConnection().getTableViewsByResourceName(oldResourceName, 1);
                break;
            case 3: //VIEW
                obj = (JetUView) (Object) S.getDatabase().getConnection().getTableViewsByResourceName(oldResourceName, 2);
                break;
            case 4: //resource entity
                obj = S.getResourceByName(oldResourceName);
                break;
            case 5: //QUERY
                obj = S.GetQueryByResourceName(oldResourceName);
                break;
            case 6: //PROCEDURE
                obj = (JetUDBTreeNode) S.getQueriableByResourceName(oldResourceName);
                break;
            case 7:
                obj = (JetUDBTreeNode) S.getQueriableByResourceName(oldResourceName);
                break;
            case 8:
                obj = (JetUDBTreeNode) S.getQueriableByResourceName(oldResourceName);
                break;
            case 9: //FORMULA
                obj = S.getDatabase().getFormulaByResourceName(oldResourceName);
                break;
            case 10: //SUMMARY
                obj = S.getDatabase().getSummaryByResourceName(oldResourceName);
                break;
            case 11: //PARAMETER
                obj = S.getDatabase().getParameterByResourceName(oldResourceName);
                break;
            case 12: //WHERE_PORTION
                obj = S.getDatabase().getWherePortionByResourceName(oldResourceName);
                break;
        }

        if (obj != null)
            ((JetUDBTreeNode) obj).setResourceName(newResourceName);
        else {
            setError("rename(\"" + oldResourceName + "\",\"" + newResourceName + "\",\"" + type + "\"): void resource name [" + oldResourceName + "]");
        }
    }

    public void rename(String dataSourceName, String oldResourceName, String newResourceName, int type) {
        Object obj = null;
        clearMsg();
        JetUDatabase db = addHierDataSource(dataSourceName, S);
        // addHierDataSource has already recorded the error, so nothing more is reported here.
        if (null == db)
            return;
        switch (type) {
            case 1: //CONNECTION
                obj = db.getConnectionByResourceName(oldResourceName);
                break;
            case 2: //TABLE
                obj = (JetUTable) (Object) db.getConnection().getTableViewsByResourceName(oldResourceName, 1);
                break;
            case 3: //VIEW
                obj = (JetUView) (Object) db.getConnection().getTableViewsByResourceName(oldResourceName, 2);
                break;
            case 4: //resource entity
                obj = db.getResourceByName(oldResourceName);
                break;
            case 5: //QUERY
                obj = db.GetQueryByResourceName(oldResourceName);
                break;
            case 6: //PROCEDURE
                obj = (JetUDBTreeNode) db.getQueriableByResourceName(oldResourceName);
                break;
            case 7:
                obj = (JetUDBTreeNode) db.getQueriableByResourceName(oldResourceName);
                break;
            case 8:
                obj = (JetUDBTreeNode) db.getQueriableByResourceName(oldResourceName);
                break;
            case 9: //FORMULA
                obj = db.getFormulaByResourceName(oldResourceName);
                break;
            case 10: //SUMMARY
                obj = db.getSummaryByResourceName(oldResourceName);
                break;
            case 11: //PARAMETER
                obj = db.getParameterByResourceName(oldResourceName);
                break;
            case 12: //WHERE_PORTION
                obj = db.getWherePortionByResourceName(oldResourceName);
                break;
        }

        if (obj != null)
            ((JetUDBTreeNode) obj).setResourceName(newResourceName);
        else {
            setError("rename(\"" + oldResourceName + "\",\"" + newResourceName + "\",\"" + type + "\"): void resource name [" + oldResourceName + "]");
        }
    }

    public ObjectInfo getObjectInfo(String resourceName, int type) {
        String obj;
        obj = getHandle(resourceName, type);
        if (obj != null) {
            return getObjectInfo(obj);
        } else {
            setError("getObjectInfo(" + resourceName + "," + type + ") void resourceName or type.");
        }
        return null;

    }

    public ObjectInfo getObjectInfo(String dataSourceName, String resourceName, int type) {
        String obj;
        obj = getHandle(dataSourceName, resourceName, type);
        if (null != obj) {
            return getObjectInfo(obj);
        } else {
            setError("getObjectInfo(" + resourceName + "," + type + ") void resourceName or type.");
        }
        return null;
    }

    /**
     * name is a handle such as getHandle returns. A miss records an error and returns null.
     */
    public ObjectInfo getObjectInfo(String name) {
        Object obj = getObj(name);
        Hashtable table = new Hashtable();
        if (obj != null) {
            table = ((JetObject) obj).getProperties();
        } else {
            setError("getObjectInfo(" + name + ") void handle.");
            return null;
        }
        ObjectInfo objectinfo = new ObjectInfo();
        objectinfo.I(table);
        return objectinfo;
    }

    /**
     * The flag is kept in DEF_TIMESTAMP_FORMAT, which getParseFmlFlag reads back.
     */
    public void setParseFmlFlag(boolean b) {
        DEF_TIMESTAMP_FORMAT = b;
    }

    public boolean getParseFmlFlag() {
        return DEF_TIMESTAMP_FORMAT;
    }

    public boolean needParse() {
        return DEF_TIME_FORMAT;
    }

    /**
     * A FMLFileException is logged and turned into false, while a WriteFailureException reaches
     * the caller.
     */
    public boolean saveC() throws WriteFailureException {
        JetUUniverse.setUniverse(S);
        try {
            return S.Save();
        } catch (FMLFileException e) {
            JDebug.WARNING(e);
            e.printStackTrace();
            return false;
        }
    }

    public boolean parseFormula() {
        return parseFormula("");
    }

    /**
     * Returns false when formula parsing fails.
     */
    public boolean parseFormula(String strDataSourceName) {
        boolean rtn = true;
        JetUDatabase db = S.getDatabase(strDataSourceName);
        try {
            db.parseFormulas(true, true);
        } catch (ParseFormulaFailedException e) {
            rtn = false;
        }
        // Cleared whether parsing succeeded or failed.
        DEF_TIME_FORMAT = false;
        return rtn;

    }

    /**
     * Looks for a data source whose connection URL equals "jdbc:odbc:" plus url, ignoring case.
     * For url "Sales" it compares against "jdbc:odbc:Sales". The first match gives that data
     * source's resource name.
     */
    public String getDSNamewithConnection(String url) {
        String dataSourceName = "NULL";
        Vector dbs = S.getAllDatabases();
        String JurlName = "jdbc:odbc:" + url;

        for (int i = 0; i < dbs.size(); i++) {
            JetUDatabase db = ((JetUDatabase) dbs.elementAt(i));
            JetUConnection conn = db.getConnection();
            if (null != conn) {
                JetUJDBCConnection odbcConn = (JetUJDBCConnection) conn;
                String JurlName1 = odbcConn.getURL();
                if (JurlName1.equalsIgnoreCase(JurlName)) {
                    dataSourceName = db.getResourceName();
                    break;
                }
            }
        }
        // The string "NULL" marks no match, not a null reference. The fallback then tries url as a
        // data source resource name.
        if (dataSourceName.equals("NULL")) {
            dataSourceName = addFormula(url);
        }

        return dataSourceName;
    }

    /**
     * Returns url when some data source has that resource name, ignoring case, and otherwise the
     * string "NULL".
     */
    private String addFormula(String url) {
        String formulaName = "NULL";
        Vector dbs = S.getAllDatabases();
        for (int i = 0; i < dbs.size(); i++) {
            JetUDatabase db = ((JetUDatabase) dbs.elementAt(i));
            if ((null != db) && (db.getResourceName().equalsIgnoreCase(url))) {
                formulaName = url;
                break;
            }
        }
        return formulaName;
    }

    public int getSQLType(String resourceName, String strParam) {
        return getSQLType("", resourceName, strParam);
    }

    public int getSQLType(String dataSourceName, String resourceName, String strParam) {
        return S.getSQLType(dataSourceName, resourceName, strParam).getSqlType();
    }

    void I(Vector Str_at_names, String str_params[], String str) {
        int i = (str == null) ? -1 : str.indexOf('@');
        while (i != -1) {
            str = str.substring(i);
            i = str.indexOf(" ");        // end of at-word
            String st = (i != -1) ? str.substring(0, i) : str;
            int m;
            for (m = 0; m < str_params.length; ++m) {
                if (st.equalsIgnoreCase("@" + str_params[m])) {
                    if (Str_at_names.indexOf(st) == -1) {
                        Str_at_names.addElement("@" + str_params[m]);
                    }
                    break;
                }
            }
            if (i == -1) return;
            str = str.substring(i);
            i = str.indexOf('@');
            if (i != -1) {
                str = str.substring(i);
                i = str.indexOf('@');
            }
        } // while
    }

    /**
     * Get the select statement of the query
     */
    public String getSQLString(String resourceName) {
        clearMsg();
        JetUUniverse.setUniverse(S);
        JetUQueriable node = S.getQueriableByResourceName(resourceName);
        // Stays empty, not null, when the name is unknown, so the recorded error is the only sign
        // of failure.
        String sql = "";
        if (node != null)
            sql = C(node);
        else {
            setError("getSQLString(" + resourceName + "):void resource name");
        }
        return sql;
    }

    public String getSQLString(String dataSourceName, String resourceName) {
        clearMsg();
        JetUUniverse.setUniverse(S);
        JetUDatabase db = addHierDataSource(dataSourceName, S);
        JetUQueriable node = null;
        if (null != db)
            node = db.getQueriableByResourceName(resourceName);

        String sql = "";
        if (node != null)
            sql = C(node);
        else {
            setError("getSQLString(" + resourceName + "):void resource name");
        }
        return sql;
    }

    String C(JetUQueriable node) {
        return node.getSQLString();
    }

    /**
     * A null or empty name selects the default database. On a miss this records an error and
     * returns null, so every caller must check for null.
     */
    JetUDatabase addHierDataSource(String dataSourceName, JetUUniverse universe) {
        JetUDatabase db = null;
        if (dataSourceName == null || dataSourceName.length() == 0) {
            db = universe.getDatabase();
        } else {
            db = universe.getDatabase(dataSourceName);
        }
        if (db == null) {
            setError("getDatabase(\"" + dataSourceName + "\"): valid data source name.");
            return null;
        }
        return db;
    }

    /**
     * Only JetUDatabase children count, in the order the universe lists them.
     */
    public String[] getDataSources() {
        JetUUniverse.setUniverse(S);
        Vector childs = S.getChildren();
        Vector v = new Vector();

        for (int i = 0, len = childs.size(); i < len; i++) {
            Object obj = childs.elementAt(i);
            if (obj instanceof JetUDatabase)
                v.add(((JetUDatabase) obj).name.get());
        }

        String[] result;
        result = new String[v.size()];
        for (int i = 0; i < result.length; i++)
            result[i] = (String) v.elementAt(i);

        return result;
    }

    /**
     * Fills primary and foreign key information into the given tables. Returns without work on
     * null or empty input, on a null connection, or when the driver reports support for neither
     * key kind. Any Throwable is printed and logged, never passed to the caller.
     */
    public static void updatePFKeys(Vector vctOfPsqlTable, JetUJDBCConnection condb) {
        try {
            if ((null == vctOfPsqlTable) || (0 == vctOfPsqlTable.size()) || (null == condb)) {
                return;
            } // End if

            JetUJdbcSupportInfo supportInfo = condb.getJdbcSupportInfo();
            if (!(supportInfo.isSupportPKey() || supportInfo.isSupportFKey())) {
                return;
            } // End if

            // Reading keys is skipped when every table already has gotPFK set.
            boolean bMayRead = false;
            for (int i = 0, n = vctOfPsqlTable.size(); i < n; ++i) {
                if (!((PsqlTable) vctOfPsqlTable.elementAt(i)).gotPFK) {
                    bMayRead = true;
                    break;
                } // End if
            } // End for i
            if (!bMayRead) {
                return;
            } // End if

            // Records whether this call opened the connection. The connection is closed again only
            // in that case, so one the caller already had open stays open.
            boolean bFakeDisconnected = false;
            if (!condb.isConnecting()) {
                condb.connect();
                bFakeDisconnected = true;
            } // End if

            PsqlJdbcDSInfo dsInfo = new PsqlJdbcDSInfo(condb.getConnection(), false);
            dsInfo.updatePFKeysToPsqlTablesVector(vctOfPsqlTable,true);

            if (bFakeDisconnected) {
                condb.disconnect();
            } // End if

        } catch (Throwable thr) {
            thr.printStackTrace();
            JDebug.WARNING(thr);
        }
    }

    public static void updatePFKeys(RptPsqlQuery psqlQuery) {
    	updatePFKeys(psqlQuery.getPsqlTables(), (JetUJDBCConnection)psqlQuery.getUConnection());
    }
}
