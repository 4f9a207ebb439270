/*
 * Creates and fills a database table of report details over a JDBC connection. createTable can
 * first drop the table when the drop flag is set. It then issues a CREATE TABLE whose ten columns
 * all use the type that getTypeInfo finds for VARCHAR. insertValues prepares one parameterized
 * insert and runs it once for each JetUReportDoc in the vector. isTableExist lets a caller check
 * for the table beforehand.
 */
package jet.universe;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Vector;

public class ReportTable {

    public static String  	reportName       = "ReportName";
    public static String  	description      = "Description";
    public static String  	filename         = "Filename";
    public static String  	type         	 = "FileType";
    public static String  	queryName      	 = "QueryName";
    public static String  	author        	 = "Author";
    public static String  	keywords         = "Keywords";
    public static String  	lastModifiedTime = "LastModifiedTime";
    public static String  	lastPrintTime    = "LastPrintTime";
    public static String  	lastRunTime      = "LastRunTime";

    /**
     * Matches the ten column names above and the ten placeholders built in prepareInsertSQL.
     */
    public static int 	   columnCount = 10 ;

    Connection con  = null;

    public static String strTableName = "ReportsInfo";
    Vector tableValue ;
    String strTypeName = "";
    String strTypeParam = "";
    boolean bDropFlag = false;
    /**
     * Column length used when the driver says the VARCHAR type takes creation parameters, giving
     * for example "VARCHAR(100)".
     */
    public static int LENGTH = 100;

    public ReportTable (Connection con, Vector tableValue) {
        this.con = con;
        this.tableValue = tableValue;
    }

    public void setTableName(String strTableName) {
        // strTableName is static, so this changes the table name for every instance, not just this
        // one.
        this.strTableName = strTableName;
    }

    public void createTable() throws SQLException {

        // If the drop throws, for example because the table does not exist yet, createTable stops
        // before the create runs.
        if (bDropFlag)
            dropTable();

        String strSQL = prepareTableSQL();

        Statement  stmt = con.createStatement();

        stmt.executeUpdate(strSQL);
        stmt.close();
    }

    public void dropTable() throws SQLException {

        String strSQL = "drop table " + strTableName;

        Statement  stmt = con.createStatement();

        stmt.executeUpdate(strSQL);
        stmt.close();
    }

     public void insertValues() throws  SQLException{

        String strSQL = prepareInsertSQL();
        PreparedStatement pstmt  = con.prepareStatement(strSQL);

        int num = tableValue.size();

        JetUReportDoc doc = null;

        // Each element must be a JetUReportDoc or the cast throws; an empty vector inserts no
        // rows. Values are bound in the same order as the columns in prepareTableSQL.
        for (int i = 0; i < num; i++ ) {
            doc = (JetUReportDoc)tableValue.elementAt(i);
            pstmt.setString(1,doc.getName());
            pstmt.setString(2,doc.getDesc());
            pstmt.setString(3,doc.getFile());
            pstmt.setString(4,doc.getType());
            pstmt.setString(5,doc.getQueryName());
            pstmt.setString(6,doc.getAuthor());
            pstmt.setString(7,doc.getKeywords());
            pstmt.setString(8,doc.getLastModifiedTimeString());
            pstmt.setString(9,doc.getLastPrintTimeString());
            pstmt.setString(10,doc.getLastRunTimeString());

            pstmt.executeUpdate();
        }
        pstmt.close();
    }

    public void setDropFlag(boolean bFlag){
        this.bDropFlag = bFlag ;
    }

    public String prepareTableSQL() throws SQLException {

        String strSQL  = "";

        // Sets strTypeName and strTypeParam as a side effect, so it has to run before the column
        // strings are built.
        getTypeInfo(Types.VARCHAR);

        String strCommom    = "  " + strTypeName + strTypeParam +",";

        String strLastColumn = "  " + strTypeName + strTypeParam ;

        // With VARCHAR and creation parameters this gives "Create table ReportsInfo ( ReportName
        // VARCHAR(100),Description  VARCHAR(100), ... LastRunTime  VARCHAR(100) )".
        strSQL = "Create table " + strTableName
            + " ( " +
            reportName + strCommom +
            description + strCommom +
            filename + strCommom +
            type + strCommom +
            queryName + strCommom +
            author + strCommom +
            keywords + strCommom +
            lastModifiedTime + strCommom +
            lastPrintTime + strCommom +
            lastRunTime + strLastColumn +" )";

        return strSQL;
    }

    public String prepareInsertSQL() {

        // Has no column list, so it relies on the table's column order matching prepareTableSQL.
        String strSQL  = "insert into " + strTableName +
            " values( ?,?,?,?,?,?,?,?,?,?)";
        return strSQL;
    }

    public void getTypeInfo(int jdbcType) throws  SQLException{

        DatabaseMetaData dbmd = con.getMetaData();

        ResultSet rs = dbmd.getTypeInfo();

        String typeName = null;
        short  dataType = 0;
        String createParams = "";

        // Columns 1, 2 and 6 of the type info are the type name, JDBC type code and creation
        // parameters. The first matching row wins. If no row matches, both fields keep their
        // earlier values.
        while (rs.next()) {
            typeName = rs.getString(1);
            dataType = rs.getShort(2);
            createParams = rs.getString(6);
            if (dataType == jdbcType) {
                strTypeName = typeName;
                if (createParams != null)
                    strTypeParam = "(" + LENGTH +")" ;
                break;
            }
        }

        rs.close();
    }

    public boolean isTableExist() throws SQLException{

        ResultSet rs = null;
        String tableName = null ;
        boolean r = false;

        DatabaseMetaData dbmd = con.getMetaData();

        // The "%" pattern lists tables in every catalog and schema, so a match in any schema
        // counts. Names are compared ignoring case.
        rs = dbmd.getTables(null, null, "%", null);
        while (rs.next()) {
            tableName = rs.getString(3);

            if (tableName.equalsIgnoreCase(strTableName)){
                r = true;
                break;
            }
        }

        rs.close();

        return r;
    }

}
