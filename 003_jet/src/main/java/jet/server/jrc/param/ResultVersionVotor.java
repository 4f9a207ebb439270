/*
 * Decides whether a parameter file may be deleted by checking whether a result version row in the
 * database still refers to it. Both voteDelete overloads return -1 to keep the file and 1 to allow
 * deletion. Both also return -1 at once when ServerEnv says version parameter files are retained.
 * The two-argument overload loads every non-blank value of the column at colNames[12] into
 * resultTable on its first call and reuses that cache. The one-argument overload drops the cache
 * and runs a fresh count query, so a later two-argument call reloads from the table.
 */
package jet.server.jrc.param;

import java.sql.SQLException;
import java.util.Hashtable;

import jet.server.ServerEnv;
import jet.server.api.RptServerException;
import jet.server.api.db.Database;
import jet.server.api.db.Field;
import jet.server.api.db.Recordset;
import jet.server.api.db.Table;
import jet.server.db.version.ResultVersionTableImpl;
import jet.server.log.ServiceLogger;

public class ResultVersionVotor implements DeleteDecisionVoter {

    private Database database;
    /**
     * Static and reassigned by the constructor, so the schema of the most recently built instance
     * decides the table name used by every instance.
     */
    public static String TABLE_NAME = ResultVersionTableImpl.TABLE_NAME;
    private Hashtable resultTable;
    
    public ResultVersionVotor(Database db){
        database = db;
        String schema = db.getProperty("schema");
        if(schema != null && schema.length()>0)
        {
            // With schema S the name becomes "S". followed by the plain table name, so the schema
            // is quoted as an identifier.
            TABLE_NAME = "\"" + schema + "\"." + ResultVersionTableImpl.TABLE_NAME;
        }
    }

    @Override
    public int voteDelete(Object param, boolean isCatalog) throws RptServerException
    {
        if(ServerEnv.isRetainVersionParamFile())
        {
            return -1;
        }
        
        Table table = this.database.tables(TABLE_NAME);
        
        try {
            // Built only once, so ids added to the table afterwards are not seen until the
            // one-argument overload clears this cache.
            if(resultTable == null){
                resultTable = new Hashtable();
                String colName = ResultVersionTableImpl.colNames[12];
                Field[] fieldClones = new Field[]{table.fields(colName).createClone()};
                Recordset rs = table.query(fieldClones, null, true);
                try {
                    while (rs.next()) {
                        String id = rs.getString(colName);
                        // Null and blank ids are skipped so they can never match a parameter.
                        if (id != null && id.trim().length() != 0) {
                            resultTable.put(id,id);
                        }
                    }
                } catch (SQLException throwable) {
                    throw throwable;
                } finally {
                    try {
                        if (rs != null) {
                            rs.close();
                        }
                        rs = null;
                    } catch (Exception throwable) {
                        ServiceLogger.logError(throwable);
                    }
                }
            }
            
            // param+"" turns a null param into the text null. A match means a result version still
            // refers to the file, so the file is kept.
            if(resultTable.containsKey(param+""))
            {
                return -1;
            }
            else
            {
                return 1;
            }
        }
        catch(Throwable th)
        {
            return -1;
        }
        
    }
    
    @Override
    public int voteDelete(Object param) throws RptServerException
    {
        // Clearing here forces the next two-argument call to rebuild the cache from the current
        // rows.
        if (resultTable != null){
            resultTable.clear();
            resultTable = null;
        }
        if(ServerEnv.isRetainVersionParamFile())
        {
            return -1;
        }
        
        Table table = this.database.tables(TABLE_NAME);
        
        try {
            int nCount;
            
            StringBuffer sb = new StringBuffer();
            sb.append(" where ");
            sb.append(ResultVersionTableImpl.colNames[12]);
            sb.append(" like '");
            // quotes are doubled so the value stays inside the SQL literal
            sb.append(String.valueOf(param).replace("'", "''"));
            sb.append("'");
            // Counts rows whose colNames[12] value matches param through LIKE. A count of 0 gives
            // 1; a count of 2 falls through to -1.
            nCount = table.queryCountValue(ResultVersionTableImpl.colNames[1], sb.toString(), true);
            if(nCount <= 0)
            {
                return 1;
            }
        }
        catch(SQLException se)
        {
            return -1;
        }
        return -1;
        
    }

    public Database getDatabase() {
        return database;
    }

    public void setDatabase(Database database) {
        this.database = database;
    }
}
