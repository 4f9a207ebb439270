/*
 * Answers catalog questions about a report universe and its JDBC data sources: which formulas can
 * be grouped by a field, which numeric summaries can feed a chart, which string parameters exist,
 * which summaries can be sorted, which field mapping names a query has, and which schemas,
 * catalogs and tables the database holds. Public entry points first make apiUniverse the current
 * universe, then resolve a queriable either from the default database or from a data source found
 * with findDatabase, and filter that database's children. Metadata lookups connect the data
 * source's JDBC connection, read DatabaseMetaData and swallow SQL errors, so callers get empty
 * vectors rather than exceptions. Smaller helpers pick unused default names such as Formula3 or
 * Query2, map summary function IDs to names, and record the highest report number found among .cls
 * files.
 */
package jet.api;

import java.io.File;
import java.io.FilenameFilter;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Locale;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.JResource;
import jet.connect.DbProcedure;
import jet.controls.JetObject;
import jet.datasource.JRResultSet;
import jet.datasource.JRUserDataSource;
import jet.exception.InvalidParameterException;
import jet.universe.JetUConnection;
import jet.universe.JetUDatabase;
import jet.universe.JetUFormula;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUParameter;
import jet.universe.JetUProcParameter;
import jet.universe.JetUProcedure;
import jet.universe.JetUQueriable;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.JetUUniverse;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.FormulaHasGrammarError;
import toolkit.db.DateTimeFormat;
import toolkit.db.DbTools;
import toolkit.db.ParameterFormatInvalid;
import toolkit.db.ProcInfo;
import toolkit.db.PsqlJdbcDSInfo;
import toolkit.db.PsqlTable;
import toolkit.db.gui.JdbcDatabase;
import toolkit.db.gui.MappingSQLType;

public class CatalogAPI extends API {

    String catalogExtension = ".cat";
    /**
     * Updated by updateReportCount to the highest number seen; never lowered.
     */
    int             reportCount;
	/**
	 * The universe every method queries; it must be set before any public method runs, because
	 * each one dereferences it right after making it current.
	 */
	JetUUniverse apiUniverse;

    /**
     * Keeps only JetUFormula children of db that the component accepts as queryable against db's
     * resource name and that can be summarized. Names go into an array sized for the worst case
     * and are then trimmed to iLen. For example, five children of which two formulas pass give a
     * two-element array. A formula whose check throws one of the three caught exceptions is
     * skipped and the scan goes on.
     */
    String[] getGroupableFormulaNames(JetUQueriable thisComponent, JetUUniverse universe, JetUDatabase db) {
        int i;
        int iLen = 0;
        JetObject formula;
        // A null component gives an empty array before the children are read, so db may then be
        // null.
        if (thisComponent == null) return new String[0];
        // Children can include objects that are not formulas; the else branch below skips them.
        Vector formulae = db.getChildren();
        String[] sArray = new String[formulae.size()];
        for (i = 0; i < formulae.size(); i++) {
            formula = (JetObject) formulae.elementAt(i);
            try {
                if (formula instanceof JetUFormula) {
                    if (!(thisComponent.isFieldValidToQuery(universe, (JetUResourceEntity) formula, db.getResourceName())))
                        continue;
                }
                else continue;
                if (((JetUFormula) formula).canSummary())
                    sArray[iLen++] = ((JetUFormula) formula).getResourceName();
            } catch (CannotFindFrmlRefFld cannotfindfrmlreffld) {

            } catch (FormulaHasGrammarError formulahasgrammarerror) {
            }catch (CannotFindEntity cannotfindentity) {
            }
        }
        // Trims the worst-case array down to the iLen names actually stored.
        String[] sArray2 = new String[iLen];
        System.arraycopy(sArray, 0, sArray2, 0, iLen);
        return sArray2;
    }

    /**
     * Looks the queriable up in the default database and passes that same default database as the
     * source of formulas; an unknown name gives an empty array.
     */
    public String[] getFormulaeCanBeGroupedBy(String strDatabase, String sFldName) {
    	// Every entry point makes apiUniverse the current universe before any lookup, since later calls read
    	// it through that static setting.
    	JetUUniverse.setUniverse(apiUniverse);
        JetUQueriable thisComponent =
                apiUniverse.getDatabase().getQueriableByResourceName(strDatabase);
        return getGroupableFormulaNames(thisComponent, sFldName,  apiUniverse.getDatabase());
    }

    /**
     * When the data source is not found, db and thisComponent both stay null, so the helper
     * returns an empty array before it would read db.
     */
    public String[] getFormulaeCanBeGroupedBy(String strHierDataSource, String sDatabase, String sFldName) {
    	JetUUniverse.setUniverse(apiUniverse);
        JetUQueriable thisComponent;
        JetUDatabase db =
            findDatabase(strHierDataSource, apiUniverse);
        thisComponent = null;
        if (db != null) {
            thisComponent = db.getQueriableByResourceName(sDatabase);
        }
        return getGroupableFormulaNames(thisComponent, sFldName, db);
    }

    /**
     * Validates against apiUniverse rather than a universe passed in by the caller.
     */
    String[] getGroupableFormulaNames(JetUQueriable thisComponent, String sFldName, JetUDatabase db) {
        int i;
        int iLen = 0;
        JetObject formula;
        if (thisComponent == null) return new String[0];
        Vector formulae = db.getChildren();
        String[] sArray = new String[formulae.size()];
        for (i = 0; i < formulae.size(); i++) {
            formula = (JetObject) formulae.elementAt(i);
            try {
                if (formula instanceof JetUFormula) {
                    if (!(thisComponent.isFieldValidToQuery(apiUniverse, (JetUResourceEntity) formula, db.getResourceName())))
                        continue;
                }
                else continue;
                // Same filtering as getGroupableFormulaNames(JetUQueriable, JetUUniverse, JetUDatabase), plus the formula must be grouped by sFldName.
                if (((JetUFormula) formula).canSummary() && ((JetUFormula) formula).isGroupBy(sFldName))
                    sArray[iLen++] = ((JetUFormula) formula).getResourceName();
            } catch (CannotFindFrmlRefFld cannotfindfrmlreffld) {

            } catch (FormulaHasGrammarError formulahasgrammarerror) {
            }catch (CannotFindEntity cannotfindentity) {
            }
        }
        String[] sArray2 = new String[iLen];
        System.arraycopy(sArray, 0, sArray2, 0, iLen);
        return sArray2;
    }

    /**
     * The second argument is passed straight through as the field name that candidate summaries
     * must be grouped by.
     */
    public String[] getChartFunctions(String subdatasource, String Db) {
    	JetUUniverse.setUniverse(apiUniverse);
        JetUQueriable q = apiUniverse.getDatabase().getQueriableByResourceName(subdatasource);
        return P_VISIBLE(apiUniverse, q, Db);
    }

    /**
     * An unknown data source leaves q null, which P_VISIBLE turns into an empty array.
     */
    public String[] getChartFunctions(String strHierDataSource, String sDatabase, String sFieldName) {
    	JetUUniverse.setUniverse(apiUniverse);
        JetUQueriable q;
        JetUDatabase db =
                findDatabase(strHierDataSource, apiUniverse);
        JetUUniverse hierUni = apiUniverse;
        q = null;
        if (db != null)
            q = db.getQueriableByResourceName(sDatabase);
        return P_VISIBLE(hierUni, q, sFieldName);
    }

    /**
     * Copies the names from QOIV into a String array; a null queriable yields an empty array
     * instead of a lookup.
     */
    String[] P_VISIBLE(JetUUniverse hierUni, JetUQueriable q, String sFieldName) {
        String[] sFuncs;
        Vector vFuncs = null;
        if (q == null) {
            sFuncs = new String[0];
        } else {
            vFuncs = QOIV(hierUni, q, sFieldName);
            sFuncs = new String[vFuncs.size()];
            for (int i = 0; i < vFuncs.size(); i++) {
                sFuncs[i] = (String) vFuncs.elementAt(i);
            }
        }
        return sFuncs;
    }

    /**
     * From the group-by candidates, keeps names whose column SQL type is one of the nine numeric
     * java.sql.Types and which are not global formulas. For example, candidates a (INTEGER, not
     * global), b (VARCHAR) and c (DOUBLE, global) give just "a".
     */
    Vector QOIV(JetUUniverse hierUni, JetUQueriable q, String sFieldName) {
        Vector vFuncs = new Vector(10);
        JetUFormula frm = null;
        // These candidates are already limited to entries grouped by sFieldName and valid to
        // query.
        Vector vSorted = Save(hierUni, sFieldName, q);
        int iSize = vSorted.size();
        for (int i = 0; i < iSize; i++) {
            frm = (JetUFormula) vSorted.elementAt(i);
            switch (frm.getColDesc().getSqlType()) {
                case Types.NUMERIC:
                case Types.DECIMAL:
                case Types.TINYINT:
                case Types.SMALLINT:
                case Types.INTEGER:
                case Types.BIGINT:
                case Types.FLOAT:
                case Types.REAL:
                case Types.DOUBLE:
                    if (!frm.formulainfo.isGlobal)
                        vFuncs.addElement(((JetUFormula) vSorted.elementAt(i)).getResourceName());
                    break;
                default:
                    break;
            }
        }
        return vFuncs;
    }

    /**
     * Collects formulas and summaries of the queriable's own database that are grouped by
     * sFieldName and valid to query. Unlike the other filters, the try surrounds the whole loop,
     * so the first exception ends the scan and returns what was gathered so far: if the third of
     * five entries throws, only matches among the first two come back.
     */
    Vector Save(JetUUniverse hierUni, String sFieldName, JetUQueriable q) {
        JetUDatabase db = q.getDatabase();
        Vector v = db.getFormulasAndSummaries();
        Vector vCandidates = new Vector();
        int iSize = v.size();
        String sDB = db.getResourceName();
        try {
            for (int i = 0; i < iSize; i++) {
                JetUFormula summary = (JetUFormula) v.elementAt(i);
                if (!summary.isGroupBy(sFieldName))
                    continue;
                String sFormulaName = summary.getResourceName();
                // Validity is checked here by resource name rather than by entity object.
                if (q.isFieldValidToQuery(hierUni, sFormulaName, sDB)) {
                    vCandidates.addElement(summary);
                }
            }
        }
        catch (FormulaHasGrammarError formulahasgrammarerror) {}
        catch (CannotFindFrmlRefFld cannotfindfrmlreffld) {}
        catch (CannotFindEntity cannotfindentity) {}
        return vCandidates;
    }

    /**
     * Returns the default database's parameters whose SQL type is exactly Types.VARCHAR; CHAR,
     * LONGVARCHAR and other types are left out. Every element is cast to JetUParameter.
     */
    public String[] getParameterCanBeGroupedBy() {
    	JetUUniverse.setUniverse(apiUniverse);
        int i;
        int iLen = 0;
        JetObject par;
        Vector formulae = apiUniverse.getDatabase().getParameters();
        String[] sArray = new String[formulae.size()];
        for (i = 0; i < formulae.size(); i++) {
            par = (JetObject) formulae.elementAt(i);
            if (((JetUParameter)par).getColDesc().getSqlType() == Types.VARCHAR)
                sArray[iLen++] = ((JetUParameter) par).getResourceName();
        }
        String[] sArray2 = new String[iLen];
        System.arraycopy(sArray, 0, sArray2, 0, iLen);
        return sArray2;
    }

    /**
     * Same VARCHAR filter over a named data source's parameters; an unknown data source leaves the
     * empty vector, giving an empty array.
     */
    public String[] getParameterCanBeGroupedBy(String strHierDataSource) {
    	JetUUniverse.setUniverse(apiUniverse);
        int i;
        int iLen = 0;
        JetObject par;
        JetUDatabase db =
            findDatabase(strHierDataSource, apiUniverse);
        Vector formulae = new Vector();
        if (db != null) formulae = db.getParameters();
        String[] sArray = new String[formulae.size()];
        for (i = 0; i < formulae.size(); i++) {
            par = (JetObject) formulae.elementAt(i);
            if (((JetUParameter)par).getColDesc().getSqlType() == Types.VARCHAR)
                sArray[iLen++] = ((JetUParameter) par).getResourceName();
        }
        String[] sArray2 = new String[iLen];
        System.arraycopy(sArray, 0, sArray2, 0, iLen);
        return sArray2;
    }

    /**
     * Resolves the queriable in the default database; the helper then reads summaries from the
     * queriable's own database.
     */
    public String[] getSummaryCanBeSortedBy(String strDatabase, String sFldName) {
    	JetUUniverse.setUniverse(apiUniverse);
        JetUQueriable thisComponent =
                apiUniverse.getDatabase().getQueriableByResourceName(strDatabase);
        return getSortableSummaryNames(thisComponent, sFldName, apiUniverse);
    }

    public String[] getSummaryCanBeSortedBy(String strHierDataSource, String sDatabase, String sFldName) {
    	JetUUniverse.setUniverse(apiUniverse);
        JetUQueriable thisComponent;
        JetUDatabase db =
            findDatabase(strHierDataSource, apiUniverse);
        JetUUniverse hierUni = apiUniverse;
        thisComponent = null;
        if (db != null) {
            thisComponent = db.getQueriableByResourceName(sDatabase);
        }
        return getSortableSummaryNames(thisComponent, sFldName, hierUni);
    }

    /**
     * Makes the given universe current, then keeps JetUSummary entries of the queriable's database
     * that are valid to query and grouped by sFldName. A null queriable gives an empty array;
     * entries whose checks throw are skipped one by one. The array is trimmed to the count found,
     * as in the other filters.
     */
    String[] getSortableSummaryNames(JetUQueriable thisComponent, String sFldName, JetUUniverse universe) {
    	JetUUniverse.setUniverse(universe);
        int i;
        int iLen = 0;
        JetObject formula;
        if (thisComponent == null) {
            return new String[0];
        }
        JetUDatabase db = thisComponent.getDatabase();
        Vector formulae = db.getSummaries();
        String[] sArray = new String[formulae.size()];
        String sDbName = db.getResourceName();
        for (i = 0; i < formulae.size(); i++) {
            formula = (JetObject) formulae.elementAt(i);
            try {
                if (formula instanceof JetUSummary) {
                    if (!(thisComponent.isFieldValidToQuery(universe, (JetUResourceEntity) formula, sDbName)))
                        continue;
                }
                else continue;
                if (((JetUSummary) formula).isGroupBy(sFldName))
                    sArray[iLen++] = ((JetUSummary) formula).getResourceName();
            } catch (CannotFindFrmlRefFld cannotfindfrmlreffld) {

            } catch (FormulaHasGrammarError formulahasgrammarerror) {
            }catch (CannotFindEntity cannotfindentity) {
            }
        }
        String[] sArray2 = new String[iLen];
        System.arraycopy(sArray, 0, sArray2, 0, iLen);
        return sArray2;
    }

    /**
     * Returns the resource names of the queriable's fields in their stored order, or null rather
     * than an empty array when the name is not found, so callers must test for null.
     */
    public String[] getMappingnames(String strDatabase) {
    	JetUUniverse.setUniverse(apiUniverse);
        JetUQueriable q =
                apiUniverse.getDatabase().getQueriableByResourceName(strDatabase);
        String[] mappingnames = null;
        if (q != null) {
            Vector fields = q.getFields();
            mappingnames = new String[fields.size()];
            for (int i = 0; i < fields.size(); i++) {
                JetUResourceEntity field = (JetUResourceEntity) fields.elementAt(i);
                mappingnames[i] = field.getResourceName();
            }
        }
        return mappingnames;
    }

    /**
     * Same as the single-argument form, but resolves the queriable inside a named data source;
     * either lookup failing gives null.
     */
    public String[] getMappingnames(String strHierDataSource, String strDatabase) {
    	JetUUniverse.setUniverse(apiUniverse);
        JetUDatabase db =
            findDatabase(strHierDataSource, apiUniverse);
        JetUQueriable q = null;
        if (db != null) {
            q = db.getQueriableByResourceName(strDatabase);
        }
        String[] mappingnames = null;
        if (q != null) {
            Vector fields = q.getFields();
            mappingnames = new String[fields.size()];
            for (int i = 0; i < fields.size(); i++) {
                JetUResourceEntity field = (JetUResourceEntity) fields.elementAt(i);
                mappingnames[i] = field.getResourceName();
            }
        }
        return mappingnames;
    }

    // iTabType: 2 table, 3 view, 13 synonym, 14 alias, -1 all
    void addTableNames(String strDbName, String schema, Connection con, Vector vTabScheme, boolean blnWithSystem, int iTabType) {
    	// Every exception is swallowed, so a failed lookup leaves vTabScheme as it was.
    	JetUUniverse.setUniverse(apiUniverse);
        Vector vTables = new Vector();
        try {
            DatabaseMetaData dbmd = con.getMetaData();
            // Stays null for every driver except InterClient, which is given the "%" pattern
            // explicitly.
            String strWild        = null;
            String      strDrvrname = dbmd.getDriverName();
            String      strConcreteClass = con.getClass().getName();
            if (strDrvrname.equals("InterClient"))
                strWild = "%";
            else if (strConcreteClass.equals("oracle.jdbc.driver.OracleConnection") &&
                     Locale.getDefault().toString().startsWith("zh"))
            {
                // raise the row prefetch of the Oracle connection
                Class cOjd = con.getClass();
                // Reflection avoids a compile-time reference to the Oracle driver class; any
                // failure, including the method not being declared on that exact class, is
                // ignored.
                try { cOjd.getDeclaredMethod("setDefaultRowPrefetch",
                                             new Class[] {int.class}).invoke(con, new Object[]{new Integer(300)}); }
                catch (Throwable t) { }
            }

            // Per JDBC, columns 1 to 4 of getTables are TABLE_CAT, TABLE_SCHEM, TABLE_NAME and
            // TABLE_TYPE, read below in that order.
            ResultSet tables = dbmd.getTables(strDbName, schema, strWild, null);

            // is holds whether the cursor rests on a row and doubles as the loop condition.
            boolean is = tables.next();

            // no tables found: retry with a wildcard pattern
            if (!is) {
                tables.close();
                tables = dbmd.getTables(strDbName, schema, "%", null);
                is = tables.next();
            }

            while (is) {
                String	strTableName= tables.getString(1);
                String	strSchema	= tables.getString(2);
                // trim trailing spaces of the table name
                String	strName		= tables.getString(3).trim();
                String	strType		= tables.getString(4);
                PsqlTable	tab	= new PsqlTable(strTableName, strSchema,strName,strType);
                // With a null catalog or schema, rows repeating a qualifier, owner and name
                // already seen are dropped. vTables is local to this call, so this only removes
                // repeats within one getTables result, not across calls that fill the same
                // vTabScheme.
                if( strDbName == null || schema == null)    {
                    if(PsqlTable.getTableByName(vTables, tab.getQualifier(), tab.getOwner(), tab.getName(), false)==null)  {
                        if( tab.isSystemTable() == false || blnWithSystem==true)    {
                            vTables.addElement(tab);
                            // Only the bare name is added, without qualifier or owner. For
                            // example, iTabType 3 adds views only, while -1 adds every row that
                            // passed the system-table check.
                            if(iTabType == 2 && tab.isTable() ||
                               iTabType == 3  && tab.isView() ||
                               iTabType == 13  && tab.isSynonym() ||
                               iTabType == 14  && tab.isAlias() ||
                               iTabType == -1)
                                vTabScheme.addElement(tab.getName());
                        }
                    }
                    is = tables.next();
                    continue;
                }
                // With both catalog and schema given, rows are added without the repeat check.
                if( tab.isSystemTable() == false || blnWithSystem==true)    {
                    vTables.addElement(tab);
                    if(iTabType == 2 && tab.isTable() ||
                       iTabType == 3  && tab.isView() ||
                       iTabType == 13  && tab.isSynonym() ||
                       iTabType == 14  && tab.isAlias() ||
                       iTabType == -1)
                    vTabScheme.addElement(tab.getName());
                }
                is = tables.next();
            }
            tables.close();
        }
        catch (SQLException sqlex) {
            ;
        }
        catch (Exception ex) {
            ;
        }
    }

    // get all tables of the database
    // if qualifier or owner is null, just ignore those cases
    // please refer to PsqlTable to see all properties of a table
    Vector getTableNames(String strHierDataSource, boolean blnWithSystem, int iTabType) {
        // Clears earlier messages so the error set below belongs to this call only.
        clearMsg();
        JetUUniverse.setUniverse(apiUniverse);
        Vector vOwners    = new Vector(); // get from database
        Vector vQlfs      = new Vector(); // get from database
        Vector vTabScheme = new Vector();	// return vector

        JetUDatabase db =
            findDatabase(strHierDataSource, apiUniverse);
        JetUJDBCConnection conn = null;
        if (db != null) conn = (JetUJDBCConnection) db.getConnection();
        Connection con = null;

        // Never assigned, so the first branch below passes a null catalog.
        String      strDbName = null;
        // With no connection, con stays null; the later getMetaData failure in addTableNames is swallowed,
        // so the result is empty and this error is set.
        if (conn == null) setError("there is not connection in current universe");
        else
        {
            try   {
                // The connection is opened to probe which metadata the source supports;
                // getSchemaNames and getCatalogNames each open their own through
                // getJDBCConnection.
                conn.connect();
                con = conn.getConnection();
                // check whether the data source supports owners and qualifiers
                PsqlJdbcDSInfo ci = new PsqlJdbcDSInfo(con,true);
                ci.getSupportInfo();
                if(ci.bSuppOwner)
                    vOwners = getSchemaNames(strHierDataSource);
                if(ci.bSuppQlf)
                    vQlfs   = getCatalogNames(strHierDataSource);
                conn.disconnect();
            }
            catch (SQLException sqlex)    {  ;  }
            catch (ClassNotFoundException cnfex)    {  ;  }
        }

        // With neither list filled, there is one pass with null catalog and schema; with only
        // owners, one pass per owner; with only catalogs, one pass per catalog and a null schema;
        // with both, every pairing, so 2 catalogs and 3 owners make 6 passes.
        if(vQlfs.size() == 0 && vOwners.size()==0)
            addTableNames(strDbName, null, con, vTabScheme, blnWithSystem, iTabType);
        else if(vQlfs.size() == 0)
        {
            for(int i=0; i < vOwners.size(); i++)
                addTableNames(strDbName, (String)vOwners.elementAt(i), con, vTabScheme, blnWithSystem, iTabType);
        }
        else if(vOwners.size() == 0)
        {
            for(int i=0; i < vQlfs.size(); i++)
                addTableNames((String)vQlfs.elementAt(i), null, con, vTabScheme, blnWithSystem, iTabType);
        }
        else
        {
            for(int i=0; i < vQlfs.size(); i++)
                for(int j=0; j < vOwners.size(); j++)
                    addTableNames((String)vQlfs.elementAt(i), (String)vOwners.elementAt(j), con, vTabScheme, blnWithSystem, iTabType);
        }
        return vTabScheme;
    }

    /**
     * A null or empty name selects the default database's connection; an unknown name gives null.
     * A connection of another type makes the cast throw ClassCastException.
     */
    private JetUJDBCConnection getJDBCConnection(String strHierDataSource) {
    	JetUUniverse.setUniverse(apiUniverse);
        JetUJDBCConnection conn = null;
        if( strHierDataSource!=null && strHierDataSource.length() > 0)   {
            if(apiUniverse.getDatabase(strHierDataSource) != null)
                conn = (JetUJDBCConnection) apiUniverse.getDatabase(strHierDataSource).getConnection();
        }
        else    {
            conn = (JetUJDBCConnection) apiUniverse.getDatabase().getConnection();
        }
        return conn;
    }

    /**
     * Per JDBC, column 1 of getSchemas is TABLE_SCHEM. Blank names are skipped and repeats
     * dropped, keeping first-seen order. Any exception, including the one thrown when there is no
     * connection and con stays null, ends the call with the names gathered so far.
     */
    Vector getSchemaNames(String strHierDataSource) {
    	JetUUniverse.setUniverse(apiUniverse);
        Vector vOwners = new Vector();
        try   {
            JetUJDBCConnection conn = getJDBCConnection(strHierDataSource);
            Connection con = null;
            if (conn != null)
            {
                conn.connect();
                con = conn.getConnection();
            }
            DatabaseMetaData metaData = con.getMetaData();
            ResultSet   rsTemp = metaData.getSchemas();

            String sOwner = null;
            for(boolean b = rsTemp.next(); b; b = rsTemp.next()) {
                sOwner = rsTemp.getString(1);
                if( sOwner.trim().length() == 0) continue;
                if(DbTools.hasTheStringInVector(sOwner, vOwners)==false)
                    vOwners.addElement(sOwner);
            }
            rsTemp.close();
            conn.disconnect();
        }
        catch (SQLException sqlex)    {  ;  }
        catch (Exception ex)    {  ;  }
        return vOwners;
    }

    /**
     * Per JDBC, column 1 of getCatalogs is TABLE_CAT. Blank and repeated names are skipped as in
     * getSchemaNames, and any exception returns what was gathered.
     */
    Vector getCatalogNames(String strHierDataSource) {
    	JetUUniverse.setUniverse(apiUniverse);
        Vector vQlfs = new Vector();
        try   {
            JetUJDBCConnection conn = getJDBCConnection(strHierDataSource);
            Connection con = null;
            if (conn != null)
            {
                conn.connect();
                con = conn.getConnection();
            }
            DatabaseMetaData metaData = con.getMetaData();
            ResultSet   rsTemp = metaData.getCatalogs();

            String sQualifier = null;
            for(boolean b = rsTemp.next(); b; b = rsTemp.next()) {
                sQualifier = rsTemp.getString(1);
                if( sQualifier.trim().length() == 0) continue;
                if(DbTools.hasTheStringInVector(sQualifier, vQlfs)==false)
                    vQlfs.addElement(sQualifier);
            }
            rsTemp.close();
        }
        catch (SQLException sqlex)    {  ;  }
        catch (Exception ex)    {  ;  }
        return vQlfs;
    }

    /**
     * The name must resolve to a database, since getDatabase's result is dereferenced without a
     * check; a database with no connection gives null.
     */
    Vector getProcedures(String strConnectionName) {
    	JetUUniverse.setUniverse(apiUniverse);
        JetUConnection conn = apiUniverse.getDatabase(strConnectionName).getConnection();
        return conn == null ? null : conn.getProcedures();
    }

    /**
     * IDs 1 to 6 and 8 to 11 map to summary function names; 7 and every other value give "error".
     * For example, 5 gives "DistinctCount".
     */
    public String mapFunction(int intFuncID) {
    	JetUUniverse.setUniverse(apiUniverse);
        String sFunc = "";
        switch (intFuncID) {
            case 1:
                sFunc ="Count";
                break;
            case 2:
                sFunc ="Sum";
                break;
            case 3:
                sFunc ="Minimum";
                break;
            case 4:
                sFunc ="Maximum";
                break;
            case 5:
                sFunc ="DistinctCount";
                break;
            case 6:
                sFunc ="Average";
                break;
            case 8:
                sFunc ="PopulationStdDev";
                break;
            case 9:
                sFunc ="PopulationVariance";
                break;
            case 10:
                sFunc ="StdDev";
                break;
            case 11:
                sFunc="Variance";
                break;
            default:
                sFunc = "error";
                break;
        }
        return sFunc;
    }

    boolean addCategory(String ClsName) {
    	JetUUniverse.setUniverse(apiUniverse);
        boolean   b = false;
        Object    obj = null;

        try {
            obj = Class.forName(ClsName).newInstance();
            if (obj instanceof JRResultSet) {
                b = true;
            }
            else if (obj instanceof JRUserDataSource) {
                b = true;
            }
        }
        catch (Exception ex) {
            I(ex);
        }
        return b;
    }

    JetUUniverse getUniverse() {
        return apiUniverse;
    }

    /**
     * Runs the stored procedure through DbProcedure and lets procInfo read its result columns; it
     * returns false when the procedure yields no result set. Exceptions from running or fetching
     * propagate to the caller, while the finally block still closes the procedure.
     */
    boolean addColumn(String strHierDataSource, JdbcDatabase jdbcDatabase, ProcInfo procInfo, int iVarCount, DateTimeFormat pDTF)
    throws ParameterFormatInvalid, SQLException, ClassNotFoundException, JRStopEngineException
    {
    	JetUUniverse.setUniverse(apiUniverse);
        boolean result = true;
        DbProcedure rs = null;
        rs = new DbProcedure(jdbcDatabase, procInfo, iVarCount, pDTF);
        // getJDBCConnection must return a connection here. An unknown data source name ends in a
        // NullPointerException before the try.
        rs.getSupportInfo(getJDBCConnection(strHierDataSource).getSupportInfo());
        try   {
            ResultSet tempRS = rs.getResultSet();
            if (tempRS != null)
              procInfo.fetchProcColumns(tempRS);
            else
                result = false;
        }
        finally {
            rs.close();
        }
        return result;
    }

    /**
     * Turns each parameter of the procedure into a report parameter on the procedure's database. A
     * mapping name the database rejects is prefixed with the procedure name and an underscore, so
     * parameter "id" of "P1" becomes "P1_id"; the prefixed name is not checked again. A failed
     * checkParameter is ignored and the parameter is still added.
     */
    void addConnection(JetUProcedure proc) {
    	JetUUniverse.setUniverse(apiUniverse);
        Vector vParams = proc.getParameters();
        String sParamResourceName = null;
        String sType = null;
        String sDefaultValue = null;
        String sParamDescription = null;
        JetUProcParameter param = null;
        int len = vParams.size();
        JetUParameter jetParam = null;
        for(int i=0; i<len; i++) {
            param = (JetUProcParameter) vParams.elementAt(i);
            sParamResourceName = param.getResourceName();
            if (!proc.getDatabase().IsMappingNameOK(sParamResourceName, new StringBuffer()))
            {
                sParamResourceName = proc.getResourceName() + '_' + sParamResourceName;
            }
            sType = MappingSQLType.mapSQLTypeToString(param.getSQLType());
            // The description is built from the parameter index, the procedure name and the SQL
            // type name through the CAT_PROCEDURE_PARAMETER_1 message.
            sParamDescription = JResource.getMessage("CAT_PROCEDURE_PARAMETER_1",
                                                     new String[]{String.valueOf(param.getIndex()), param.getProcedureName(), param.getSQLTypeName()});
            sDefaultValue = param.getValue();

            jetParam = new JetUParameter(sParamResourceName, "", sParamDescription, sType, sDefaultValue);
            try
            {
              jetParam.checkParameter(Locale.getDefault());
            }
            catch (InvalidParameterException ipe)
            {
            }
            proc.getDatabase().addParameter(jetParam);
        }
    }

    /**
     * Only computes a name and adds nothing: it returns the first "FormulaN", counting from 1,
     * that the data source lacks. If Formula1 and Formula2 exist, the result is "Formula3". An
     * unknown data source name makes getDatabase return null, which is then dereferenced.
     */
    private String addDataSource(JetUUniverse universe, String strDataSourceName) {
    	JetUUniverse.setUniverse(universe);
        int i = 1;
        while (true) {
            if (universe.getDatabase(strDataSourceName).getFormulaByResourceName("Formula" + i) != null) i++;
            else break;
        }
        return "Formula" + i;
    }

    /**
     * Returns the first "QueryN", counting from 1, with no queriable of that name under the
     * connection, for example "Query1" when none exist.
     */
    private String addDatabase(String strConnectionName) {
    	JetUUniverse.setUniverse(apiUniverse);
        int i = 1;
        while (true) {
            if (apiUniverse.getQueriableByResourceName(strConnectionName, "Query" + i) != null) i++;
            else break;
        }
        return "Query" + i;
    }

    /**
     * Reads the digits between a case-insensitive "Report" prefix and the ".cls" extension of each
     * .cls file in the folder. "Report12.cls" gives 12 and "report7.CLS" gives 7, while
     * "Report.cls" and "ReportA.cls" throw NumberFormatException and are skipped. A folder that
     * cannot be listed makes list return null, and nothing changes.
     */
    void updateReportCount(String folder) {
    	JetUUniverse.setUniverse(apiUniverse);
        File dir = new File(folder);
        FilenameFilter filter = new ReportFilter();
        int value = 0;
        String[] items = dir.list(filter);
        if (items != null) {
            // Walks the names backwards; the order does not matter, since only the maximum is
            // kept.
            for (int i = items.length; --i >= 0; ) {
                if (items[i].length() > 6 &&
                    items[i].substring(0, 6).equalsIgnoreCase("Report")) {
                    try {
                        value = Integer.parseInt(items[i].substring(6,
                                items[i].toLowerCase().indexOf(".cls")));
                    }
                    catch (NumberFormatException nfex) {
                        continue;
                    }
                    reportCount = Math.max(value, reportCount);
                }
            }
        }
    }

    /**
     * Accepts names ending in ".cls" in any letter case and ignores the folder argument, so a
     * directory with such a name also passes.
     */
    class ReportFilter implements FilenameFilter {
        private final String clsExtension = ".cls";

        public boolean accept(File folder, String name) {
            if (name.toLowerCase().endsWith(clsExtension)) {
                return true;
            }
            else {
                return false;
            }
        }
    }

    /**
     * Makes apiUniverse current and reports its modified flag.
     */
    public boolean isModified(){
    	JetUUniverse.setUniverse(apiUniverse);
    	return apiUniverse.IsModified();
    }

    public void setModified(boolean isModified){
    	JetUUniverse.setUniverse(apiUniverse);
    	apiUniverse.setModified(isModified);
    }

    /**
     * Returns the tables from vOldTabs whose name equals strDBTableName ignoring case and whose
     * qualifier and owner equal the given ones exactly. A null argument, or a null or blank stored
     * value, counts as "". For example, a table "ORDERS" with a null qualifier and owner "dbo"
     * matches (null, "dbo", "orders") but not (null, "DBO", "orders"). A blank argument is not
     * reduced to "", so it does not match a blank stored value.
     */
    private Vector addDetailInformation(Vector vOldTabs, String strQualifier, String strOwner, String strDBTableName) {
    	JetUUniverse.setUniverse(apiUniverse);
        Vector vNewTables = new Vector();
        if(strQualifier == null)
            strQualifier = "";
        if(strOwner == null) 
            strOwner = "";

        for(int i=0; i < vOldTabs.size(); i++) {
            PsqlTable rsTab = (PsqlTable) vOldTabs.elementAt(i);
            if(rsTab.getName().equalsIgnoreCase(strDBTableName)) {
                String strQlfTemp = rsTab.getQualifier();
                if(strQlfTemp==null ||strQlfTemp.trim().length()==0) strQlfTemp = "";
                if(strQlfTemp.equals(strQualifier)) {
                    String strOwnerTemp = rsTab.getOwner();
                    if(strOwnerTemp==null ||strOwnerTemp.trim().length()==0) strOwnerTemp = "";
                    if(strOwnerTemp.equals(strOwner)) {
                        vNewTables.addElement(rsTab);
                    }
                }
            }
        }
        return vNewTables;
    }    

}
