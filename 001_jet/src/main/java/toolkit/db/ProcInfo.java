/*
 * Reads stored-procedure metadata from a JDBC connection into ProcInfo objects and attaches
 * parameter and result-column lists to them. The static getProcedures overloads list procedures
 * through DatabaseMetaData. For one procedure, fetchProcedureParams runs getProcedureParams to
 * build ProcParaInfo entries, and fetchProcColumns turns result-set metadata into ProcColumnInfo
 * entries. vecParams stays null until it is fetched or set, and that is how the count methods tell
 * a missing list (-1) from an empty one (0). Each ProcParaInfo handles its own default value and
 * value checks.
 */
package toolkit.db;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Locale;
import java.util.Vector;

import jet.dataengine.util.DSLog;
import jet.log.JRLogger;
import jet.universe.JetUConnection;

import toolkit.db.gui.MappingSQLType;

public class ProcInfo extends DataSourceInfo
{
    // holds the column information of procedure metedata
    public static final int PROCEDURE_CATALOG = 1;
    public static final int PROCEDURE_SCHEMA = 2;
    public static final int PROCEDURE_NAME = 3;
    public static final int REMARKS = 4;
    public static final int PROCEDURE_TYPE = 8;

    // holds the column information of procedure columns
    public static final int PARAM_NAME = 4;
    /**
     * These are 1-based column positions read from each getProcedureColumns row in
     * getProcedureParams. PARAM_TYPE gives the direction code that decides whether a row is kept.
     */
    public static final int PARAM_TYPE = 5;
    public static final int DATA_TYPE = 6;
    public static final int TYPE_NAME = 7;
    public static final int PRECISION = 8;
    public static final int LENGTH = 9;
    public static final int SCALE = 10;
    public static final int RADIX = 11;
    public static final int NULLABLE = 12;

    //holds the information of procedure result type
    public static final int procedureResultUnknown = 0; //May return a result
    /**
     * These values match DatabaseMetaData.procedureResultUnknown, procedureNoResult and
     * procedureReturnsResult, which are the codes getProcedures stores in iType.
     */
    public static final int procedureNoResult = 1; // Does not return a result
    public static final int procedureReturnsResult = 2; // Returns a result

    /**
     * Catalog and schema are kept exactly as the driver reported them, null included, and
     * getProcedureParams passes them back unchanged as search criteria for the same procedure.
     */
    public String strCatalog;
    public String strSchema;
    public String strName;
    public String strRemarks;
    /**
     * Result-type code, read as a short from the procedure listing and widened to int.
     */
    public int iType;

    /**
     * Holds ProcParaInfo entries and is null until fetchProcedureParams or setParams runs; while
     * it is null, the count methods return -1 and hasBinaryParameter returns false.
     */
    public Vector vecParams = null;

    private static JRLogger logger = JRLogger.getLogger(ProcInfo.class.getName());

    public ProcInfo(String strCatalog, String strSchema, String strName, String strRemarks,
                    int iType)
    {
        this.strCatalog = strCatalog;
        this.strSchema = strSchema;
        this.strName = strName;
        this.strRemarks = strRemarks;
        this.iType = iType;
    }

    public String getName()
    {
        return this.strName;
    }

    public void setName(String strName)
    {
        this.strName = strName;
    }

    public String getCatalog()
    {
        return this.strCatalog;
    }

    public String getSchema()
    {
        return this.strSchema;
    }

    public void setType(int iType)
    {
        this.iType = iType;
    }

    public int getType()
    {
        return this.iType;
    }

    public Vector getParameters()
    {
        return this.vecParams;
    }

    public void setParams(Vector vecParams)
    {
        this.vecParams = vecParams;
    }

    /**
     * -1 means no parameter list exists yet, as opposed to 0 for a fetched procedure with no kept
     * parameters.
     */
    public int getParamsCount()
    {
        return (vecParams == null) ? (-1) : vecParams.size();
    }

    /**
     * Counts entries whose direction is IN or INOUT, because isINParameter accepts both; for
     * parameters IN, OUT and INOUT the result is 2. Returns -1 when vecParams is null.
     */
    public int getINParamsCount()
    {
        if(null != vecParams) {
            ProcParaInfo paraInfo;
            int count = 0;
            int iCount = vecParams.size();

            for(int i=0; i<iCount; i++)
            {
                paraInfo = (ProcParaInfo)vecParams.elementAt(i);
                if(paraInfo.isINParameter())
                    count++;
            }
            return count;
        }

        return (-1);
    }

    public Vector getColumns()
    {
        return this.vecColumns;
    }

    public void setColumns(Vector vecColumns)
    {
        this.vecColumns = vecColumns;
    }

    /**
     * Replaces vecParams with a fresh list from the driver. dateTimeFormat is passed to each new
     * ProcParaInfo, so IN and INOUT parameters get a default value that depends on their type.
     */
    public void fetchProcedureParams(Connection conn, DateTimeFormat dateTimeFormat) throws SQLException
    {
        this.vecParams = getProcedureParams(conn, this, dateTimeFormat);
    }

    /**
     * Only the metadata of resultSet is read, so none of its rows are consumed; the work is done
     * by the static getProcColumns overloads.
     */
    public void fetchProcColumns(ResultSet resultSet) throws SQLException
    {
        this.vecColumns = getProcColumns(resultSet);
    }

    public void fetchProcColumns(ResultSetMetaData metaData) throws SQLException
    {
        this.vecColumns = getProcColumns(metaData);
    }

    // Get All The Procedures of the database.
    public static Vector getProcedures(Connection conn) throws SQLException
    {
        Vector _vecProcs = new Vector();
        ProcInfo tmpProcInfo = null;

        DatabaseMetaData dbmd = conn.getMetaData();
        ResultSet resultProcedure = null;
        String strCat = null,strSch =null,strPro =null;
        //nice things happen when you get null:
        //null: ignore this criteria in search
        //"" : search in criteria where catalog is empty string
        //any: wildcard characters can be used with search strings
        //% - sequence of zero or more characters
        //_ - any single character
        //\ - escape character

        if((conn.getClass().getName().equals("oracle.jdbc.driver.OracleConnection")) && Locale.getDefault().toString().startsWith("zh")){
            // set the Oracle row prefetch size through reflection
            Class clazz = conn.getClass();
            // The prefetch method is looked up by reflection on the connection's own class, so no
            // compile-time link to that driver class is needed; getDeclaredMethod finds only
            // methods declared directly in that class. Any Throwable, such as a missing method or
            // a failed call, is logged at debug level and ignored, and the listing then runs with
            // the driver's own prefetch setting.
            try{
                Method med = clazz.getDeclaredMethod("setDefaultRowPrefetch", new Class[]{int.class});
                // Sets a prefetch of 300 rows on this connection. This runs only when the class
                // name matches and the default locale string starts with zh.
                med.invoke(conn, new Object[]{new Integer(300)});
            }catch(Throwable e){
                DSLog.getDSLog(ProcInfo.class.getName())
                       .debug(e.getMessage());
            }
        }
        // With strCat and strSch both null and the name pattern "%", every procedure the driver
        // reports is returned, whatever its catalog or schema.
        resultProcedure = dbmd.getProcedures(strCat, strSch,"%");

        // Each row becomes one ProcInfo, read by the column positions defined above; the type
        // column is read as a short and widened to int by the constructor.
        while(resultProcedure.next())
        {
            tmpProcInfo = new ProcInfo(resultProcedure.getString(PROCEDURE_CATALOG),
                                 resultProcedure.getString(PROCEDURE_SCHEMA),
                                resultProcedure.getString(PROCEDURE_NAME),
                                resultProcedure.getString(REMARKS),
                                resultProcedure.getShort(PROCEDURE_TYPE));
            _vecProcs.addElement(tmpProcInfo);
        }
        resultProcedure.close();

        return _vecProcs;
    }

    // Get All The Procedures of the specified catalog.
    public static Vector getProcedures(Connection conn, String _strCat) throws SQLException
    {
        Vector _vecProcs = new Vector();
        ProcInfo tmpProcInfo = null;

        DatabaseMetaData dbmd = conn.getMetaData();
        ResultSet resultProcedure = null;
        String strCat = null,strSch =null,strPro =null;
        //nice things happen when you get null:
        //null: ignore this criteria in search
        //"" : search in criteria where catalog is empty string
        //any: wildcard characters can be used with search strings
        //% - sequence of zero or more characters
        //_ - any single character
        //\ - escape character

        if((conn.getClass().getName().equals("oracle.jdbc.driver.OracleConnection")) && Locale.getDefault().toString().startsWith("zh")){
            // set the Oracle row prefetch size through reflection
            Class clazz = conn.getClass();
            try{
                Method med = clazz.getDeclaredMethod("setDefaultRowPrefetch", new Class[]{int.class});
                med.invoke(conn, new Object[]{new Integer(300)});
            }catch(Throwable e){
                DSLog.getDSLog(ProcInfo.class.getName())
                       .debug(e.getMessage());
            }
        }
        // Only the catalog criterion differs from the overload above: _strCat goes to the driver
        // as given, while the schema stays unrestricted and "%" matches every name.
        resultProcedure = dbmd.getProcedures(_strCat, strSch,"%");

        while(resultProcedure.next())
        {
            tmpProcInfo = new ProcInfo(resultProcedure.getString(PROCEDURE_CATALOG),
                                 resultProcedure.getString(PROCEDURE_SCHEMA),
                                resultProcedure.getString(PROCEDURE_NAME),
                                resultProcedure.getString(REMARKS),
                                resultProcedure.getShort(PROCEDURE_TYPE));
            _vecProcs.addElement(tmpProcInfo);
        }
        resultProcedure.close();

        return _vecProcs;
    }

    /**
     * Builds the parameter list of proc from getProcedureColumns, keeping only IN, INOUT and OUT
     * rows; rows with any other direction code are dropped. The index given to each ProcParaInfo
     * counts only kept rows and starts at 1. For rows return, IN, OUT, the kept parameters get
     * indices 1 and 2. Every entry is created with prompting turned on.
     */
    public static Vector getProcedureParams(Connection conn, ProcInfo proc, DateTimeFormat dateTimeFormat) throws SQLException
    {
        Vector _vecParams = new Vector();

        DatabaseMetaData dbmd = conn.getMetaData();
        ResultSet resultParams = null;
        ProcParaInfo tmpProcParaInfo = null;
        int iIndex = 1;
        String proPara;
        boolean bPromptNextTime = true;
        int procParaType;

        // Uses proc's catalog, schema and name exactly as listed, and "%" matches every column
        // name of that procedure.
        resultParams = dbmd.getProcedureColumns(proc.getCatalog(), proc.getSchema(), proc.getName(), "%");

        while(resultParams.next())
        {
            proPara = resultParams.getString(PARAM_NAME);
            procParaType = resultParams.getInt(PARAM_TYPE);
            if(logger.isDebugEnabled()){
                logger.debug("All of the parameters of this stored procedure: \n" +"type =  " +procParaType+ " name =" + proPara) ;
            }

            if(procParaType == DatabaseMetaData.procedureColumnIn || procParaType == DatabaseMetaData.procedureColumnInOut ||procParaType == DatabaseMetaData.procedureColumnOut) //Only set INPUT or INOUT or OUTPUT parameters of the stored procedure
            {
                // The driver's type code is converted by JetUConnection.mapColType before it is
                // stored, so later type switches in ProcParaInfo test the mapped code. This
                // constructor fills a default value for IN and INOUT entries from dateTimeFormat.
                tmpProcParaInfo = new ProcParaInfo(
                        iIndex,
                        proPara,
                        procParaType,
                        JetUConnection.mapColType(resultParams.getInt(DATA_TYPE)),
                        resultParams.getString(TYPE_NAME),
                        resultParams.getInt(PRECISION),
                        resultParams.getInt(LENGTH),
                        resultParams.getShort(SCALE),
                        resultParams.getShort(RADIX),
                        resultParams.getShort(NULLABLE),
                        bPromptNextTime,
                        dateTimeFormat);
                _vecParams.addElement(tmpProcParaInfo);
                // Advanced only for kept rows, so the index stays a gap-free 1-based position
                // among the returned parameters.
                iIndex++;
            }
        }
        resultParams.close();

        return _vecParams;
    }

    /**
     * Produces one ProcColumnInfo per result column, numbered from 1 like JDBC column indexes. The
     * size passed on is the precision, or the display size when the driver reports a precision of
     * zero or less; precision 0 with display size 20 gives 20. The SQL type is mapped through
     * MappingSQLType.mapColType, while the array flag is tested on the unmapped type against
     * java.sql.Types.ARRAY.
     */
    public static  Vector getProcColumns(ResultSetMetaData metaData) throws SQLException
    {
        Vector _vecProcColumns = new Vector();

        int iCount = metaData.getColumnCount();
        ProcColumnInfo tmpProcColumnInfo = null;
        int iDisplaySize;

        for(int i=1; i<=iCount; i++)
        {
            iDisplaySize = metaData.getPrecision(i);
            if(iDisplaySize <= 0 )
                iDisplaySize = metaData.getColumnDisplaySize(i);
            tmpProcColumnInfo = new ProcColumnInfo(
                i,
                metaData.getColumnName(i),
                MappingSQLType.mapColType(metaData.getColumnType(i)),
                iDisplaySize,
                0,
                metaData.getScale(i),
                0,
                metaData.isNullable(i),
                metaData.getColumnType(i)
                           == java.sql.Types.ARRAY
                    );
            _vecProcColumns.addElement(tmpProcColumnInfo);
        }

        return _vecProcColumns;
    }

    public static Vector getProcColumns(ResultSet resultProcColumns) throws SQLException
    {
        return getProcColumns(resultProcColumns.getMetaData());
    }

    /**
     * Stops at the first parameter whose mapped type is BINARY, VARBINARY or LONGVARBINARY.
     * Returns false both when vecParams is null and when no entry matches.
     */
    public boolean hasBinaryParameter()
    {
        if(null == vecParams)
            return false;

        // check if there is any binary parameter
        ProcParaInfo tmpProcParaInfo = null;
        int iParasCount = vecParams.size();
        boolean bContainBinary = false;
        for(int i=0;i<iParasCount;i++)	{
            tmpProcParaInfo = (ProcParaInfo)vecParams.elementAt(i);

            if(tmpProcParaInfo.isBinaryParameter()) {
                bContainBinary = true;
                break;
            }
        }

        return bContainBinary;
    }

    /**
     * Joins the name, parameter list and column list with "|"; a list that was never set prints as
     * "null" through StringBuffer.append.
     */
    public String toString()
    {
        StringBuffer br = new StringBuffer();
        br.append(getName() );
        br.append("|");
        br.append((getParameters() ));
        br.append("|");
        br.append(getColumns());

        return br.toString();
    }
}
