/*
 * Delete voter backed by the dynamic result version table: a parameter file name still listed
 * there gets -1, and an unused name gets 1. The two-argument form caches every non-blank name from
 * one column on first use and answers from memory. The one-argument form discards that cache and
 * counts matching rows with a query. Any failure in either path gives -1, which keeps the file.
 */
package jet.server.jrc.param;

import java.sql.SQLException;
import java.util.Hashtable;

import jet.server.api.RptServerException;
import jet.server.api.db.Database;
import jet.server.api.db.Field;
import jet.server.api.db.Recordset;
import jet.server.api.db.Table;
import jet.server.db.version.DynamicResultVersionTableImpl;
import jet.server.log.ServiceLogger;

public class DynamicResultVersionVotor implements DeleteDecisionVoter 
{
	private Database database;
	private Hashtable names;
	/**
	 * This default name is replaced by a quoted, schema-qualified name when the database has a
	 * schema property. The field is static, so all instances share the latest value.
	 */
	public static String TABLE_NAME = "DYNAMICRESULT_1";
	
	public DynamicResultVersionVotor(Database database) {
		super();
		this.database = database;
		String schema = database.getProperty("schema");
		if(schema != null && schema.length() > 0)
		{
			TABLE_NAME = "\"" + schema + "\"" + "." + DynamicResultVersionTableImpl.tableName;
		}
	}
	
	public int voteDelete(Object ID, boolean unused)
			throws RptServerException 
	{
		Table tab = this.database.tables(TABLE_NAME);
		try
		{
			// The cache is loaded once and kept until voteDelete(Object) resets it.
			if(names == null){
				names = new Hashtable();
				String columnName = DynamicResultVersionTableImpl.colNames[9];
				Field[] selCols = new Field[1];
				selCols[0] = tab.fields(columnName).createClone();
				Recordset recordset = null;
				try
				{
					recordset = tab.query(selCols, null, true);
					while(recordset.next())
					{
						String paramName = recordset.fields(0).getString();
						if(paramName!=null&&paramName.trim().length()!=0)
						names.put(paramName, paramName);						
					}
				}
				catch(Exception ex)
				{
					// A failed read is logged and leaves the cache unset, so this call votes -1
					// and the next call reads the table again.
					ServiceLogger.logError(ex);
					names = null;
					return -1;
				}
				finally
				{
					try
					{
						if(recordset != null)
							recordset.close();
						recordset = null;
					}
					catch(Exception ex)
					{
						ServiceLogger.logError(ex);
					}
				}
			}
			if(!names.containsKey("" + ID)){
				return 1;
			}			
			return -1;
			
		}catch(Throwable ex){
			return -1;
		}
	}	
	public int voteDelete(Object ID) throws RptServerException 
	{
		if(names != null)
		{
			names.clear();
			names = null;
		}
		
		Table table = database.tables(TABLE_NAME);
		
		try
		{
			// Single quotes are doubled before the name goes into the LIKE literal; for example,
			// o'x becomes 'o''x'.
			int count = table.queryCountValue(DynamicResultVersionTableImpl.colNames[2], " where " 
					+ DynamicResultVersionTableImpl.colNames[9] + " like '" + String.valueOf(ID).replace("'", "''") + "'", true);
			
			if(count <= 0)
				return 1;
			else
				return -1;
		}	
		catch(SQLException ex)
		{
			return -1;
		}
		
	}

	public Database getDatabase() {
		return database;
	}

	public void setDatabase(Database database) {
		this.database = database;
	}
}
