/*
 * Stores completed result rows (publish id, record id, type, status, detail) in the version-3
 * table, and moves rows over from the two older versioned tables when the object is built. The
 * constructor defines the columns and creates the table when the database lacks it. It then
 * registers the table with the database and, for each legacy table it finds, copies, clears and
 * drops it. addRecords writes one row per result, and the query and delete methods pick rows by
 * publish id or record id through a WHERE clause built from the field name. Each row write fills
 * the value array by position, so the index constants must match the column append order.
 */
package jet.server.db;

import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.Vector;

import jet.cs.api.CompletedResultRecord;
import jet.server.api.db.Database;
import jet.server.api.db.FieldValue;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Recordset;
import jet.server.api.db.Table;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.FieldImpl;
import jet.server.db.core.TableImpl;
import jet.server.jrserver.JRCompletedResultRecord;
import jet.server.log.ServiceLogger;

public class CompletedResultTableImpl extends TableImpl implements Table
{
	private static int LEGACY_SUFFIX_1 = 1;
	private static int LEGACY_SUFFIX_2 = 2;
	private static int CURRENT_VERSION = 3;
	private static String TABLE_NAME = "COMPLETEDRESULTTABLE_"+CURRENT_VERSION;

	/**
	 * These positions index both FIELD_NAMES and the array from fields().values(), so they must
	 * follow the order in which the constructor appends the columns.
	 */
	private static int PUBLISH_ID_INDEX = 0;
	private static int RECORD_ID_INDEX = 1;
	private static int TYPE_INDEX = 2;
	private static int STATUS_INDEX = 3;
	private static int DETAIL_INDEX = 4;
	private static String[] FIELD_NAMES = {"PublishId", "RecordId", "pub_type", "Status", "Detail"};

	public CompletedResultTableImpl(Database db, UpdateDetailsTable uds) throws InstantiationException, SQLException
	{
		super(db, TABLE_NAME);
		// Columns are appended in index order; reordering these lines without changing the
		// matching constants would write each value into the wrong column.
		super.append(new FieldImpl(getName(), FIELD_NAMES[PUBLISH_ID_INDEX], JDBCType.INTEGER, 0, 1, 0));
		super.append(new FieldImpl(getName(), FIELD_NAMES[RECORD_ID_INDEX], JDBCType.VARCHAR, 40, 1, 0));
		super.append(new FieldImpl(getName(), FIELD_NAMES[TYPE_INDEX], JDBCType.VARCHAR, 128, 1, 0));
		super.append(new FieldImpl(getName(), FIELD_NAMES[STATUS_INDEX], JDBCType.INTEGER, 0, 1, 0));
		super.append(new FieldImpl(getName(), FIELD_NAMES[DETAIL_INDEX], JDBCType.VARCHAR, 256, 1, 0));

		// Creating the table only when it is absent lets a restart keep the existing version-3
		// table and its rows.
		if(!db.tables().contains(super.getName()))
		{
			adapter.createTable(this);
		}
		
		((DatabaseImpl)db).append(this);

		// uds records whether the copy from this table was already done; if so, the copy and clear
		// are skipped but the drop is still tried, so a table left by an earlier failed drop is
		// dropped at a later start.
		String legacy = "COMPLETEDRESULTTABLE_"+LEGACY_SUFFIX_1;
		if(db.tables().contains(legacy))
		{
			Table oldTable = db.tables(legacy);
			/*copy records when the update has not been done yet*/
			if(!uds.isUpdating(legacy))
			{
				copyRecords(oldTable, true);
				oldTable.delete("");
				uds.setUpdateDetails(legacy, true);
			}
			
			try
			{
				// A failed drop is logged and not rethrown, and the table is then removed from the
				// in-memory database list anyway.
				adapter.dropTable(oldTable);				
			}
			catch(SQLException ex)
			{
				ServiceLogger.logDebug(3640001, legacy, 3);
				ServiceLogger.logError( ex, 3);
			}
			((DatabaseImpl)db).remove(oldTable);
		}
		
		// The second legacy table gets the same steps, but its type column already has the current
		// name, so copyRecords gets false.
		String legacy2 = "COMPLETEDRESULTTABLE_"+LEGACY_SUFFIX_2;
		if(db.tables().contains(legacy2))
		{
			Table oldTable = db.tables(legacy2);
			/*copy records when the update has not been done yet*/
			if(!uds.isUpdating(legacy2))
			{
				copyRecords(oldTable, false);
				oldTable.delete("");
				uds.setUpdateDetails(legacy2, true);
			}
			
			
			try
			{
				adapter.dropTable(oldTable);				
			}
			catch(SQLException ex)
			{
				ServiceLogger.logDebug(3640001, legacy2, 3);
				ServiceLogger.logError( ex, 3);
			}
			
			((DatabaseImpl)db).remove(oldTable);
		}
	}
	
	/**
	 * Reads every row of oldTable and inserts it here with the same values. With legacy true the
	 * type comes from the "Type" column, and with false it comes from "pub_type". The recordset is
	 * closed after the loop.
	 */
	private void copyRecords(Table oldTable, boolean legacy) throws SQLException
	{
		Recordset rs = oldTable.query(oldTable.fields().toArray(), null, false);
		while(rs.next())
		{
			FieldValue[] fvs = super.fields().values();
			fvs[PUBLISH_ID_INDEX].setValue(rs.fields(FIELD_NAMES[PUBLISH_ID_INDEX]).getValue());
			fvs[RECORD_ID_INDEX].setValue(rs.fields(FIELD_NAMES[RECORD_ID_INDEX]).getValue());
			if(legacy)
			{// the oldest table stores the type in a column named "Type"
				fvs[TYPE_INDEX].setValue(rs.fields("Type").getValue());
			}else
			{
				fvs[TYPE_INDEX].setValue(rs.fields(FIELD_NAMES[TYPE_INDEX]).getValue());
			}
			fvs[STATUS_INDEX].setValue(rs.fields(FIELD_NAMES[STATUS_INDEX]).getValue());
			fvs[DETAIL_INDEX].setValue(rs.fields(FIELD_NAMES[DETAIL_INDEX]).getValue());
			
			super.insert(fvs);
		}
		rs.close();
	}
	
	/**
	 * Every row gets the same publishID and recordID, and each element must be a
	 * CompletedResultRecord for the cast to succeed. A null vector adds nothing. An insert failure
	 * is logged and rethrown as RemoteException, and rows inserted earlier in the same call stay
	 * in the table.
	 */
	public void addRecords(int publishID, String recordID, Vector records) throws RemoteException
	{
		if(records == null)
		{
			return;
		}
		CompletedResultRecord record = null;
		for(int i =0; i<records.size(); i++)
		{
			record = (CompletedResultRecord)records.get(i);
			
			FieldValue[] fvs = super.fields().values();
			fvs[PUBLISH_ID_INDEX].setValue(new Integer(publishID));
			fvs[RECORD_ID_INDEX].setValue(recordID);
			fvs[TYPE_INDEX].setValue(record.getType());
			fvs[STATUS_INDEX].setValue(new Integer(record.getStatus()));
			fvs[DETAIL_INDEX].setValue(record.getDetail());
			
			try
			{
				super.insert(fvs);
			}
			catch(SQLException sqle)
			{
				ServiceLogger.logError( sqle);
				throw new RemoteException("", sqle);
			}
		}
	}
	

	/**
	 * The integer is written straight into the condition, so publishID 42 gives " WHERE
	 * PublishId=42". Each row becomes a JRCompletedResultRecord with only type, status and detail,
	 * and the ids are not carried. Failures are logged and rethrown as RemoteException. The
	 * recordset is closed in finally either way, with close errors only logged. An empty Vector
	 * comes back when nothing matches.
	 */
	public Vector getRecordsByPublishID(int publishID) throws RemoteException
	{
		StringBuffer sb = new StringBuffer();
		Vector vList = new Vector();		
		Recordset rs = null;
		
		try
		{
			sb.append(" WHERE ").append(fields(FIELD_NAMES[PUBLISH_ID_INDEX]).getName());
			sb.append("=").append(publishID);;
			
			rs = super.query(fields().toArray(), sb.toString(), false);

			while(rs.next())
			{				
				CompletedResultRecord record = new JRCompletedResultRecord(
					rs.getString(FIELD_NAMES[TYPE_INDEX]), 
					rs.getInt(FIELD_NAMES[STATUS_INDEX]),
					rs.getString(FIELD_NAMES[DETAIL_INDEX]));
				
				vList.add(record);
			}
		}
		catch(Exception sqle)
		{
			ServiceLogger.logError( sqle);
			throw new RemoteException("", sqle);
		}
		finally
		{
			try
			{
				if(rs!=null)
				{
					rs.close();
					rs = null;
				}
			}
			catch(Exception fnfe)
			{
				ServiceLogger.logError( fnfe);
			}
		}
		
		return vList;
	}
	
	/**
	 * Returns true only when at least one row was removed, so an unknown publish id gives false.
	 */
	public boolean deleteRecordsByPublishID(int publishID) throws RemoteException
	{
		int count = 0;
		StringBuffer sb = new StringBuffer();

		try
		{
			sb.append(" WHERE ").append(fields(FIELD_NAMES[PUBLISH_ID_INDEX]).getName());
			sb.append("=").append(publishID);
			
			count = super.delete(sb.toString());
			
		}
		catch(Exception ex)
		{
			ServiceLogger.logError( ex);
			throw new RemoteException("", ex);
		}
		return (count>0)? true : false;
	}

	
	public boolean deleteRecordsByRecordID(String recordId) throws RemoteException
	{
		int count = 0;
		StringBuffer sb = new StringBuffer();

		try
		{
			sb.append(" WHERE ").append(fields(FIELD_NAMES[RECORD_ID_INDEX]).getName());
			// Unlike the integer publish id, the string record id goes through adapter.formatValue
			// before it is appended to the condition.
			sb.append("=").append(adapter.formatValue(recordId));
			
			count = super.delete(sb.toString());
		}
		catch(Exception ex)
		{
			ServiceLogger.logError( ex);
			throw new RemoteException("", ex);
		}
		return (count>0)? true : false;
	}

	/**
	 * Uses the same empty condition the migration passes to clear a legacy table; an SQLException
	 * propagates as is rather than being wrapped in RemoteException.
	 */
	public int deleteAllRecords() throws SQLException
	{
		return super.delete("");
	}
}
