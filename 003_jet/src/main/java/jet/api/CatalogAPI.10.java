package jet.api;

import java.io.File;
import java.io.FilenameFilter;
import java.lang.reflect.Method;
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
import toolkit.db.PsqlColumn;
import toolkit.db.PsqlJdbcDSInfo;
import toolkit.db.PsqlTable;
import toolkit.db.gui.JdbcDatabase;
import toolkit.db.gui.MappingSQLType;

public class CatalogAPI extends API
{

    String B = ".cat";
    // highest number found in "Report<n>.cls" file names
    int DEF_DATE_FORMAT;

    JetUUniverse S;

    public String[] getFormulaeCanBeGroupedBy(String conName, String tableID, String cubeName)
    {
        // Each entry point makes S the current universe before any lookup, so calls that depend on
        // the current universe see S.
        JetUUniverse.setUniverse(S);
        JetUDatabase d = addHierDataSource(conName, S);
        JetUQueriable q = null;
        if (d != null)
        {
            q = d.getQueriableByResourceName(tableID);
        }
        return I(q, cubeName, d);
    }

    /**
     * Collects names of formulas among d's children that can be queried from q, can be summarized,
     * and are grouped by cubeName. A formula whose check throws is skipped, and the rest are still
     * examined. The result is trimmed to the matches, and a null q gives an empty array.
     */
    String[] I(JetUQueriable q, String cubeName, JetUDatabase d)
    {
        int i, numFormulae;
        String[] names;
        JetObject f;
        Vector vFormulae;
        numFormulae = 0;
        if (q == null)
        {
            return new String[0];
        }
        vFormulae = d.getChildren();
        names = new String[vFormulae.size()];
        for (i = 0; i < vFormulae.size(); i++)
        {
            try
            {
                f = (JetObject) vFormulae.elementAt(i);
                if ((Object) f instanceof JetUFormula
                        && q.isFieldValidToQuery(S, (JetUResourceEntity) (Object) f, d
                                .getResourceName())
                        && (((JetUFormula) (Object) f).canSummary())
                        && (((JetUFormula) (Object) f).isGroupBy(cubeName)))
                {
                    names[numFormulae++] = ((JetUFormula) (Object) f).getResourceName();
                }
            }
            catch (CannotFindFrmlRefFld fld)
            {
            }
            catch (FormulaHasGrammarError e)
            {
            }
            catch (CannotFindEntity entity)
            {
            }
        }
        String[] res = new String[numFormulae];
        System.arraycopy(names, 0, res, 0, numFormulae);
        return res;
    }

    public String[] getChartFunctions(String execID, String cubeName)
    {
        JetUUniverse.setUniverse(S);
        JetUQueriable q = S.getDatabase().getQueriableByResourceName(execID);
        return P_VISIBLE(S, q, cubeName);
    }

    public String[] getChartFunctions(String conName, String tableID, String execID)
    {
        JetUUniverse.setUniverse(S);
        JetUDatabase d = addHierDataSource(conName, S);
        JetUQueriable q = null;
        if (d != null)
        {
            q = d.getQueriableByResourceName(tableID);
        }
        return P_VISIBLE(S, q, execID);
    }

    /**
     * A null q yields an empty array, never null.
     */
    String[] P_VISIBLE(JetUUniverse universe, JetUQueriable q, String cubeName)
    {
        if (q == null)
        {
            return new String[0];
        }
        Vector vNames = QOIV(universe, q, cubeName);
        String[] names = new String[vNames.size()];
        for (int i = 0; i < vNames.size(); i++)
        {
            names[i] = (String) vNames.elementAt(i);
        }
        return names;
    }

    /**
     * Keeps only formulas of a numeric SQL type that are not global. Character, date and other
     * types never appear in the result.
     */
    Vector QOIV(JetUUniverse universe, JetUQueriable q, String cubeName)
    {
        Vector vNames = new Vector(10);
        JetUFormula f;
        Vector vFormulae = Save(universe, cubeName, q);
        int numFormulae = vFormulae.size();
        String[] names = null;
        for (int i = 0; i < numFormulae; i++)
        {
            f = (JetUFormula) vFormulae.elementAt(i);
            switch (f.getColDesc().getSqlType())
            {
                case Types.BIGINT:
                case Types.DECIMAL:
                case Types.DOUBLE:
                case Types.FLOAT:
                case Types.INTEGER:
                case Types.NUMERIC:
                case Types.REAL:
                case Types.SMALLINT:
                case Types.TINYINT:
                    if (!f.formulainfo.isGlobal)
                    {
                        vNames.addElement(((JetUFormula) vFormulae.elementAt(i))
                                .getResourceName());
                    }
                    break;
            }
        }
        return vNames;
    }

    Vector Save(JetUUniverse universe, String cubeName,
            JetUQueriable q)
    {
        Vector v = new Vector();
        JetUDatabase d = q.getDatabase();
        Vector allFormulas = d.getFormulasAndSummaries();
        int len = allFormulas.size();
        String tableID = d.getResourceName();
        JetUFormula f;
        // The try surrounds the whole loop. The first formula that throws ends the scan, and only
        // the formulas collected before it are returned.
        try
        {
            for (int i = 0; i < len; i++)
            {
                f = (JetUFormula) allFormulas.elementAt(i);
                if (f.isGroupBy(cubeName)
                        && q.isFieldValidToQuery(universe, f.getResourceName(),
                        tableID))
                {
                    v.addElement(f);
                }
            }
        }
        catch (FormulaHasGrammarError e)
        {
        }
        catch (CannotFindFrmlRefFld fld)
        {
        }
        catch (CannotFindEntity entity)
        {
        }
        return v;
    }

    /**
     * Only VARCHAR parameters are returned, in their original order. The array is trimmed to that
     * count.
     */
    public String[] getParameterCanBeGroupedBy()
    {
        JetUUniverse.setUniverse(S);
        int j = 0;
        Vector v = S.getDatabase().getParameters();
        String[] ss = new String[v.size()];
        for (int i = 0; i < v.size(); i++)
        {
            JetObject obj = (JetObject) v.elementAt(i);
            if (((JetUParameter) (Object) obj).getColDesc().getSqlType() == Types.VARCHAR)
            {
                ss[j] = ((JetUParameter) (Object) obj).getResourceName();
                j++;
            }
        }
        String[] sResult = new String[j];
        System.arraycopy(ss, 0, sResult, 0, j);
        return sResult;
    }

    /**
     * An unknown execID gives no database, and the result is an empty array.
     */
    public String[] getParameterCanBeGroupedBy(String execID)
    {
        JetUUniverse.setUniverse(S);
        int j = 0;
        JetUDatabase d = addHierDataSource(execID, S);
        Vector v = new Vector();
        if (d != null)
        {
            v = d.getParameters();
        }
        String[] ss = new String[v.size()];
        for (int i = 0; i < v.size(); i++)
        {
            JetObject obj = (JetObject) v.elementAt(i);
            if (((JetUParameter) (Object) obj).getColDesc().getSqlType() == Types.VARCHAR)
            {
                ss[j] = ((JetUParameter) (Object) obj).getResourceName();
                j++;
            }
        }
        String[] sResult = new String[j];
        System.arraycopy(ss, 0, sResult, 0, j);
        return sResult;
    }

    public String[] getSummaryCanBeSortedBy(String tableID, String cubeName)
    {
        JetUUniverse.setUniverse(S);
        return I(S.getDatabase().getQueriableByResourceName(tableID), cubeName, S);
    }

    public String[] getSummaryCanBeSortedBy(String conName, String tableID, String execID)
    {
        JetUUniverse.setUniverse(S);
        JetUDatabase d = addHierDataSource(conName, S);
        JetUQueriable q = null;
        if (d != null)
        {
            q = d.getQueriableByResourceName(tableID);
        }
        return I(q, execID, S);
    }

    /**
     * Same pattern as the formula version, but over the summaries of q's database. Names are
     * matched against that database's resource name.
     */
    String[] I(JetUQueriable q, String cubeName, JetUUniverse universe)
    {
        JetUUniverse.setUniverse(universe);
        int i, numSummaries;
        numSummaries = 0;
        if (q == null)
        {
            return new String[0];
        }
        JetUDatabase d = q.getDatabase();

        Vector vSummaries = d.getSummaries();
        String[] names = new String[vSummaries.size()];
        String tableID = d.getResourceName();
        for (i = 0; i < vSummaries.size(); i++)
        {
            JetObject f = (JetObject) vSummaries.elementAt(i);
            try
            {
                if ((Object) f instanceof JetUSummary
                        && q.isFieldValidToQuery(universe, (JetUResourceEntity) (Object) f, tableID)
                        && (((JetUSummary) (Object) f).isGroupBy(cubeName)))
                {
                    names[numSummaries++] = ((JetUSummary) (Object) f).getResourceName();
                }
            }
            catch (CannotFindFrmlRefFld fld)
            {
            }
            catch (FormulaHasGrammarError e)
            {
            }
            catch (CannotFindEntity entity)
            {
            }
        }
        String[] res = new String[numSummaries];
        System.arraycopy(names, 0, res, 0, numSummaries);
        return res;
    }

    /**
     * Unlike the other lookups, an unknown query gives null here rather than an empty array.
     */
    public String[] getMappingnames(String execID)
    {
        JetUUniverse.setUniverse(S);
        JetUQueriable q = S.getDatabase().getQueriableByResourceName(execID);
        if (q != null)
        {
            Vector v = q.getFields();
            String[] names2 = new String[v.size()];
            for (int i = 0; i < v.size(); i++)
            {
                names2[i] = ((JetUResourceEntity) v.elementAt(i)).getResourceName();
            }
            return names2;
        }
        return null;
    }

    public String[] getMappingnames(String conName, String tableID)
    {
        JetUUniverse.setUniverse(S);
        JetUDatabase d = addHierDataSource(conName, S);

        JetUQueriable q = null;
        if (d != null)
        {
            q = d.getQueriableByResourceName(tableID);
        }
        if (q != null)
        {
            Vector v = q.getFields();
            String[] names2 = new String[v.size()];
            for (int i = 0; i < v.size(); i++)
            {
                names2[i] = ((JetUResourceEntity) v.elementAt(i)).getResourceName();
            }
            return names2;
        }
        return null;
    }

    /**
     * Appends matching table names to vTableNames for one qualifier and schema pair. Every
     * SQLException or other exception is swallowed, so a failure leaves whatever names were
     * already appended.
     */
    void TYPE(String tableQl, String schemaPt, Connection con, Vector vTableNames, boolean bSystemTable, int iTableType)
    {
        JetUUniverse.setUniverse(S);

        String tableQ;
        Vector vTbs = new Vector();
        try
        {
            DatabaseMetaData metadata = con.getMetaData();
            tableQ = null;
            if (metadata.getDriverName().equals("InterClient"))
            {
                tableQ = "%";
            }
            else
            {
                // Only when the connection class matches this exact name and the default locale
                // starts with "zh" is the row prefetch set to 300 through reflection. Any failure
                // of that call is ignored, and the table listing goes on.
                if (con.getClass().getName().equals("oracle.jdbc.driver.OracleConnection") && Locale.getDefault().toString().startsWith("zh"))
                {
                    Class clsCon = con.getClass();
                    try
                    {
                        Method mdStmt = clsCon.getDeclaredMethod("setDefaultRowPrefetch",
                                new Class[]{int.class});
                        Object[] args = new Object[1]; // dimension of the method arguments
                        args[0] = new Integer(300); // assign arguments
                        mdStmt.invoke((Object) con, args); // invoke method
                    }
                    catch (Throwable e)
                    {
                    }
                }
            }
            // The first lookup uses a table pattern of "%" only for the InterClient driver and
            // null for every other driver. If it returns no rows, it is retried once with "%", so
            // an empty first result never ends the scan by itself.
            ResultSet rs = metadata.getTables(tableQl, schemaPt, tableQ, null);
            boolean bOK = rs.next();
            if (!bOK)

            {
                rs.close();
                rs = metadata.getTables(tableQl, schemaPt, "%", null);
                bOK = rs.next();
            }
            for (; bOK; bOK = rs.next())
            {

                {
                    String tableqlfor = rs.getString(1);
                    String schemapr = rs.getString(2);
                    PsqlTable table = new PsqlTable(tableqlfor, schemapr, rs
                            .getString(3).trim(), rs.getString(4));
                    // When both qualifier and schema are given, rows are taken without the name
                    // check below. Otherwise a table already collected in this call under the same
                    // qualifier, owner and name is skipped. vTbs is new for each call, so
                    // vTableNames can get the same name from separate calls.
                    if (tableQl != null && schemaPt != null)
                    {
                        {
                            vTbs.addElement(table);
                            if ((table.isSystemTable()) && (!bSystemTable))
                            {
                                continue;
                            }

                            {
                                vTbs.addElement(table);
                            }

                            // A type code of -1 accepts every table kind. The codes 2, 3, 13 and
                            // 14 accept only tables for which isTable, isView, isSynonym or
                            // isAlias is true. Any other code adds nothing.
                            if (((iTableType == 2) && table.isTable())
                                    || ((iTableType == 3) && table.isView())
                                    || ((iTableType == 13) && table.isSynonym())
                                    || ((iTableType == 14) && table.isAlias())
                                    || (iTableType == -1))
                            {

                                vTableNames.addElement(table.getName());
                            }
                        }
                    }
                    else if (PsqlTable.getTableByName(vTbs, table.getQualifier(), table.getOwner(), table.getName(), false) == null)
                    {
                        if ((table.isSystemTable()) && (!bSystemTable))
                        {
                            continue;
                        }

                        vTbs.addElement(table);
                        if (((iTableType == 2) && table.isTable())
                                || ((iTableType == 3) && table.isView())
                                || ((iTableType == 13) && table.isSynonym())
                                || ((iTableType == 14) && table.isAlias())
                                || (iTableType == -1))
                        {

                            vTableNames.addElement(table.getName());
                        }
                    }
                }
            }
            rs.close();
        }
        catch (SQLException e)
        {
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Lists table names across every catalog and schema the driver reports. Owners are read only
     * if the driver supports them, and qualifiers likewise. With both, the scan runs once per
     * pair, so 2 qualifiers and 3 owners give 6 TYPE calls.
     */
    Vector UTableToPsqlTable(String execID, boolean bSystemTable, int iTableType)
    {
        Vector vTableNames;
        int j;
        String tableQl;
        String schemaPt;
        clearMsg();
        JetUUniverse.setUniverse(S);
        Vector vTableQualifiers = new Vector();
        Vector vTableOwners = new Vector();
        vTableNames = new Vector();
        JetUDatabase ds = addHierDataSource(execID, S);
        JetUJDBCConnection ucon = null;
        if (ds != null)
        {
            ucon = (JetUJDBCConnection) ds.getConnection();
        }
        Connection con = null;
        if (ucon == null)
        {
            setError("there is not connection in current universe");
        }
        else
        {
            try
            {
                ucon.connect();
                con = ucon.getConnection();
                PsqlJdbcDSInfo dsInfo = new PsqlJdbcDSInfo(con, true);
                dsInfo.getSupportInfo();
                if (dsInfo.bSuppOwner)
                {
                    vTableOwners = add(execID);
                }
                if (dsInfo.bSuppQlf)
                {
                    vTableQualifiers = addAll(execID);
                }
                ucon.disconnect();
            }
            catch (SQLException | ClassNotFoundException e)
            {
            }
        }
        // When neither list was filled, one unfiltered scan with null qualifier and null schema is
        // made. This includes the case where ucon was null, where con stays null.
        if (vTableQualifiers.size() == 0 && vTableOwners.size() == 0)
        {
            TYPE(null, null, con, vTableNames, bSystemTable, iTableType);
        }
        else
        {
            if (vTableQualifiers.size() == 0)
            {
                for (j = 0; j < vTableOwners.size(); j++)
                {
                    schemaPt = (String) vTableOwners.elementAt(j);
                    TYPE(null, schemaPt, con, vTableNames, bSystemTable, iTableType);
                }
            }
            else
            {
                if (vTableOwners.size() == 0)
                {
                    for (j = 0; j < vTableQualifiers.size(); j++)
                    {
                        tableQl = (String) vTableQualifiers.elementAt(j);
                        TYPE(tableQl, null, con, vTableNames, bSystemTable, iTableType);
                    }
                }
                else
                {
                    for (j = 0; j < vTableQualifiers.size(); j++)
                    {
                        tableQl = (String) vTableQualifiers.elementAt(j);
                        for (int i = 0; i < vTableOwners.size(); i++)
                        {
                            schemaPt = (String) vTableOwners.elementAt(i);
                            TYPE(tableQl, schemaPt, con, vTableNames, bSystemTable, iTableType);
                        }
                    }
                }
            }
        }
        return vTableNames;
    }

    /**
     * A null or empty connectionID selects the default database's connection. An id with no
     * database gives null.
     */
    private JetUJDBCConnection WARNING(String connectionID)
    {
        JetUUniverse.setUniverse(S);
        JetUJDBCConnection ucon = null;
        if (connectionID != null && connectionID.length() > 0)
        {
            if (S.getDatabase(connectionID) != null)
            {
                ucon = (JetUJDBCConnection) S.getDatabase(connectionID)
                        .getConnection();
            }
        }
        else
        {
            ucon = (JetUJDBCConnection) S.getDatabase()
                    .getConnection();
        }
        return ucon;
    }

    /**
     * Returns distinct schema names and drops blank ones. Any failure, including having no
     * connection, yields whatever was gathered so far, possibly an empty Vector.
     */
    Vector add(String connectionID)
    {
        JetUUniverse.setUniverse(S);
        Vector vRes = new Vector();
        try
        {
            JetUJDBCConnection ucon = WARNING(connectionID);
            Connection con = null;
            if (ucon != null)
            {
                ucon.connect();
                con = ucon.getConnection();
            }
            DatabaseMetaData metadata = con.getMetaData();
            ResultSet rs = metadata.getSchemas();
            for (boolean flag = rs.next(); flag; flag = rs.next())
            {
                String cur = rs.getString(1);
                if ((cur.trim().length() != 0) && !DbTools.hasTheStringInVector(cur, vRes))
                {
                    vRes.addElement(cur);
                }
            }
            rs.close();
            ucon.disconnect();
        }
        catch (SQLException e)
        {
        }
        catch (Exception e)
        {
        }
        return vRes;
    }

    /**
     * Same rules as the schema listing, applied to catalog names.
     */
    Vector addAll(String connectionID)
    {
        JetUUniverse.setUniverse(S);
        Vector vRes = new Vector();
        try
        {
            JetUJDBCConnection ucon = WARNING(connectionID);
            Connection con = null;
            if (ucon != null)
            {
                ucon.connect();
                con = ucon.getConnection();
            }
            DatabaseMetaData metadata = con.getMetaData();
            ResultSet rs = metadata.getCatalogs();
            for (boolean flag = rs.next(); flag; flag = rs.next())
            {
                String cur = rs.getString(1);
                if ((cur.trim().length() != 0)
                        && !DbTools.hasTheStringInVector(cur, vRes))
                {
                    vRes.addElement(cur);
                }
            }
            rs.close();
        }
        catch (SQLException e)
        {
        }
        catch (Exception e)
        {
        }
        return vRes;
    }

    /**
     * Returns null when the database has no connection.
     */
    Vector C(String execID)
    {
        JetUUniverse.setUniverse(S);
        JetUDatabase ds = S.getDatabase(execID);
        JetUConnection con = null;
        con = ds.getConnection();
        if (con == null)
        {
            return null;
        }
        Vector v = con.getProcedures();
        return v;
    }

    /**
     * Codes 7 and anything above 11 or below 1 map to "error", not to an exception.
     */
    public String mapFunction(int i)
    {
        JetUUniverse.setUniverse(S);
        String strTmp = "";

        switch (i)
        {
            case 1:
                strTmp = "Count";
                break;
            case 2:
                strTmp = "Sum";
                break;
            case 3:
                strTmp = "Minimum";
                break;
            case 4:
                strTmp = "Maximum";
                break;
            case 5:
                strTmp = "DistinctCount";
                break;
            case 6:
                strTmp = "Average";
                break;
            case 8:
                strTmp = "PopulationStdDev";
                break;
            case 9:
                strTmp = "PopulationVariance";
                break;
            case 10:
                strTmp = "StdDev";
                break;
            case 11:
                strTmp = "Variance";
                break;
            default:
                strTmp = "error";
                break;
        }
        return strTmp;
    }

    /**
     * The class must have a public no-argument constructor, because it is instantiated to test its
     * type. Any failure to load or create it yields false.
     */
    boolean addCategory(String className)
    {
        boolean isDataSource = false;

        JetUUniverse.setUniverse(S);
        try
        {
            Class clsDataSource = Class.forName(className);
            Object objInstance = clsDataSource.newInstance();
            if (objInstance instanceof JRResultSet)
            {
                isDataSource = true;
            }
            else if (objInstance instanceof JRUserDataSource)
            {
                isDataSource = true;
            }
        }
        catch (Exception e)
        {
            I(e);
        }
        return isDataSource;
    }

    JetUUniverse I()
    {
        return S;
    }

    boolean addColumn(String connectionID, JdbcDatabase database, ProcInfo pi,
            int iInputArgs, DateTimeFormat dateTimeFormat)
            throws ParameterFormatInvalid, SQLException, ClassNotFoundException,
            JRStopEngineException
    {
        JetUUniverse.setUniverse(S);
        boolean result = true;

        DbProcedure dbproc = new DbProcedure(database, pi, iInputArgs, dateTimeFormat);
        dbproc.getSupportInfo(WARNING(connectionID).getSupportInfo());
        ResultSet rs = null;
        // dbproc is closed even when getResultSet throws. A null result set makes the method
        // return false instead of throwing.
        try
        {
            rs = dbproc.getResultSet();
            if (rs != null)
            {
                pi.fetchProcColumns(rs);
            }
            else
            {
                result = false;
            }

        }
        finally
        {
            rs = null;
            dbproc.close();

        }
        return result;
    }

    void addConnection(JetUProcedure uproc)
    {
        JetUUniverse.setUniverse(S);
        Vector vArgumentType = uproc.getParameters();
        int numParams = vArgumentType.size();
        String mappingname = null;
        for (int argn = 0; argn < numParams; argn++)
        {
            JetUProcParameter up = (JetUProcParameter) vArgumentType
                    .elementAt(argn);
            mappingname = up.getResourceName();
            StringBuffer do_not_want_warning = new StringBuffer();
            // A name rejected by the database is prefixed with the procedure name, so parameter
            // "id" of procedure "P" becomes "P_id".
            if (!uproc.getDatabase().IsMappingNameOK(mappingname, do_not_want_warning))
            {
                mappingname = uproc.getResourceName() + "_" + mappingname;
            }
            String devName = MappingSQLType.mapSQLTypeToString(up.getSQLType());
            String description = JResource.getMessage("CAT_PROCEDURE_PARAMETER_1", new String[]{String.valueOf(up.getIndex()), up
                    .getProcedureName(), up.getSQLTypeName()});
            String value = up.getValue();
            JetUParameter param = new JetUParameter(mappingname, "", description, devName, value);
            // A parameter failing its check is still added to the database.
            try
            {
                param.checkParameter(Locale.getDefault());
            }
            catch (InvalidParameterException e)
            {
            }
            uproc.getDatabase().addParameter(param);
        }
    }

    private String addDataSource(JetUUniverse universe, String conName)
    {
        JetUUniverse.setUniverse(universe);
        int i = 1;
        // Returns the first unused name in the order Formula1, Formula2, and so on. With Formula1
        // and Formula2 taken it returns "Formula3". With only Formula2 taken it returns
        // "Formula1".
        while (universe.getDatabase(
                conName).getFormulaByResourceName("Formula" + i) != null)
        {
            i++;
        }
        return "Formula" + i;
    }

    private String addDatabase(String execID)
    {
        JetUUniverse.setUniverse(S);
        int i = 1;
        // Same numbering as for formulas, but for query names under execID. With Query1 taken it
        // returns "Query2".
        while (S.getQueriableByResourceName(execID, "Query" + i) != null)
        {
            i++;
        }
        return "Query" + i;
    }

    /**
     * Scans projectPath for .cls files. A missing directory gives a null list and leaves the field
     * unchanged.
     */
    void B(String projectPath)
    {
        JetUUniverse.setUniverse(S);
        File f = new File(projectPath);
        String[] fileList = f.list(new ReportFilter());
        if (fileList != null)
        {
            int i = fileList.length;
            while (--i >= 0)
            {
                // Takes the digits between "Report" and ".cls", so "Report12.cls" yields 12.
                // "Report.cls" or "ReportX.cls" fails to parse and is skipped. The field is never
                // reset here, so across calls it only grows.
                if ((fileList[i].length() > 6)
                        && fileList[i].substring(0, 6).equalsIgnoreCase("Report"))
                {
                    int cur;
                    try
                    {
                        cur = Integer.parseInt(fileList[i].substring(6, fileList[i]
                                .toLowerCase().indexOf(".cls")));
                    }
                    catch (NumberFormatException e)
                    {
                        continue;
                    }
                    DEF_DATE_FORMAT = Math.max(cur, DEF_DATE_FORMAT);
                }
            }
        }
    }

    class ReportFilter implements FilenameFilter
    {
        private final String reportExtension = ".cls";

        @Override
        public boolean accept(File dir, String name)
        {
            if (name.toLowerCase().endsWith(reportExtension))
            {
                return true;
            }
            else
            {
                return false;
            }
        }
    }

    public boolean isModified()
    {
        JetUUniverse.setUniverse(S);
        return S.IsModified();
    }

    public void setModified(boolean modi)
    {
        JetUUniverse.setUniverse(S);
        S.setModified(modi);
    }

    /**
     * A null or blank qualifier or owner counts as "". The table name is matched ignoring case,
     * but qualifier and owner must match exactly.
     */
    private Vector addDetailInformation(Vector tbs, String tableQl, String schemaPt, String tableName)
    {
        JetUUniverse.setUniverse(S);
        Vector rst = new Vector();
        if (tableQl == null)
        {
            tableQl = "";
        }
        if (schemaPt == null)
        {
            schemaPt = "";
        }
        PsqlTable tb;
        for (int i = 0; i < tbs.size(); i++)
        {
            tb = (PsqlTable) tbs.elementAt(i);
            if (tb.getName().equalsIgnoreCase(tableName))
            {
                String tableqlfor = tb.getQualifier();
                if (tableqlfor == null || tableqlfor.trim().length() == 0)
                {
                    tableqlfor = "";
                }
                if (tableqlfor.equals(tableQl))
                {
                    String schemapr = tb.getOwner();
                    if (schemapr == null || schemapr.trim().length() == 0)
                    {
                        schemapr = "";
                    }
                    if (schemapr.equals(schemaPt))
                    {
                        rst.addElement(tb);
                    }
                }
            }
        }
        return rst;
    }

    /**
     * Columns match only with the same SQL type. For character types the lengths must also be
     * equal.
     */
    private boolean addDimension(PsqlColumn c1, PsqlColumn c2)
    {
        JetUUniverse.setUniverse(S);
        boolean bRet = false;
        if (c1.getType() == c2.getType())
        {
            if (addElement(c1.getType()))
            {
                if (c1.length == c2.length)
                {
                    bRet = true;
                }
                else
                {
                    bRet = false;
                }
            }
            else
            {
                bRet = true;
            }
        }
        return bRet;
    }

    /**
     * True only for VARCHAR, CHAR and LONGVARCHAR.
     */
    boolean addElement(int type)
    {
        boolean bRet = true;
        switch (type)
        {
            case Types.VARCHAR:
            case Types.CHAR:
            case Types.LONGVARCHAR:
                break;
            default:
                bRet = false;
        }
        return bRet;
    }

}
