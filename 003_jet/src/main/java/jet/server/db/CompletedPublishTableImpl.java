/*
 * Stores completed publish records in table COMPLETEDPUBLISHTABLE_2, one row per published item,
 * keyed by record ID and sheet name. Each item's detailed results go into a
 * CompletedResultTableImpl, linked by the row's Id. The constructor defines the five columns,
 * creates the table if the database lacks it, registers it, migrates rows from
 * COMPLETEDPUBLISHTABLE_1 and then builds the result table. Inserts, lookups and deletes by record
 * ID touch both tables, and close releases the result table before this one.
 */
package jet.server.db;

import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.cs.api.CompletedPublishRecord;
import jet.server.api.db.Database;
import jet.server.api.db.FieldValue;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Recordset;
import jet.server.api.db.Table;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.FieldImpl;
import jet.server.db.core.TableImpl;
import jet.server.jrserver.JRCompletedPublishRecord;
import jet.server.log.ServiceLogger;

public class CompletedPublishTableImpl extends TableImpl implements Table{
    /**
     * The *_INDEX constants are positions both in COLUMN_NAMES and in the order fields are
     * appended below, so fieldValues[TYPE_INDEX] holds the pub_type value.
     */
    private static int OLD_TABLE_INDEX = 1;
    private static int TABLE_INDEX = 2;
    private static String TABLE_NAME = "COMPLETEDPUBLISHTABLE_"+TABLE_INDEX;
    private static int ID_INDEX = 0;
    private static int RECORD_ID_INDEX = 1;
    private static int SHEET_NAME_INDEX = 2;
    private static int DISPLAY_NAME_INDEX = 3;
    private static int TYPE_INDEX = 4;
    private static String[] COLUMN_NAMES = {"Id","RecordId","SheetName","displayname","pub_type"};
    private CompletedResultTableImpl resultTable = null;

    public CompletedPublishTableImpl(Database database, UpdateDetailsTable updateDetails) throws InstantiationException,
            SQLException {
        super(database,TABLE_NAME);

        super.append(new FieldImpl(getName(),COLUMN_NAMES[ID_INDEX],JDBCType.INTEGER,0,3,0));
        super.append(new FieldImpl(getName(),COLUMN_NAMES[RECORD_ID_INDEX],JDBCType.VARCHAR,40,1,0));
        super.append(new FieldImpl(getName(),COLUMN_NAMES[SHEET_NAME_INDEX],JDBCType.VARCHAR,256,1,0));
        super.append(new FieldImpl(getName(),COLUMN_NAMES[DISPLAY_NAME_INDEX],JDBCType.VARCHAR,256,0,0));
        super.append(new FieldImpl(getName(),COLUMN_NAMES[TYPE_INDEX],JDBCType.VARCHAR,64,1,0));
        // The table is created only when absent, so existing rows are kept across restarts.
        if(!database.tables().contains(super.getName())) {
            adapter.createTable(this);
        }
        ((DatabaseImpl)database).append(this);

        // 将老表中的所有记录迁移到新表中，然后删除老表
        String oldTableName = "COMPLETEDPUBLISHTABLE_"+OLD_TABLE_INDEX;
        if(database.tables().contains(oldTableName)) {
            Table oldTable = database.tables(oldTableName);
            // Rows are copied only when updateDetails.isUpdating reports false for the old table.
            // After the copy the old table is emptied and its flag is set to true.
            if (!updateDetails.isUpdating(oldTableName)) {
                copyRecords(oldTable);
                oldTable.delete("");
                updateDetails.setUpdateDetails(oldTableName, true);
            }

            // The old table is dropped whether or not rows were copied; a drop failure is logged,
            // and the table is still removed from the database's table list.
            try {
                adapter.dropTable(oldTable);
            } catch(SQLException ex) {
                ServiceLogger.logDebug(3640001, oldTableName, 3);
                ServiceLogger.logError(ex, 3);
            }
            ((DatabaseImpl)database).remove(oldTable);
        }
        // The result table is built last, after migration, so it exists before any insert or query
        // uses it.
        this.resultTable = new CompletedResultTableImpl(database, updateDetails);
    }

    private void copyRecords(Table oldTable) throws SQLException {
        // Reads every column of every old row, with no condition.
        Recordset rs = oldTable.query(oldTable.fields().toArray(), null, false);
        while(rs.next()) {
            FieldValue[] fieldValues = super.fields().values();
            fieldValues[ID_INDEX].setValue(rs.fields("Id").getValue());
            fieldValues[RECORD_ID_INDEX].setValue(rs.fields("RecordId").getValue());
            fieldValues[SHEET_NAME_INDEX].setValue(rs.fields("SheetName").getValue());
            fieldValues[DISPLAY_NAME_INDEX].setValue(rs.fields("displayname").getValue());
            // The old table's Type column feeds the new pub_type column.
            fieldValues[TYPE_INDEX].setValue(rs.fields("Type").getValue());
            super.insert(fieldValues);
        }
        rs.close();
    }

    public void addRecords(String recordID,Hashtable results)
            throws RemoteException,SQLException{
        // A null record ID or map is ignored without error. Each key is a sheet name whose value
        // is a Vector of CompletedPublishRecord.
        if(recordID == null || results == null)
            return;
        Enumeration en = results.keys();
        while(en.hasMoreElements()){
            String sheetName = (String)en.nextElement();
            insertRecords(recordID,sheetName,(Vector)results.get(sheetName));
        }
    }

    private void insertRecords(String recordID,String sheetName,Vector publishResults )
            throws SQLException ,RemoteException{
        if(recordID == null || publishResults == null)
            return;

        for( int i=0; i<publishResults.size(); i++) {
            CompletedPublishRecord record = (CompletedPublishRecord)publishResults.get(i);
            FieldValue[] fieldValues = super.fields().values();
            // Each record gets a fresh Id from the adapter; the Id is both this row's key and the
            // link for its results in resultTable.
            int publishID = adapter.getID(this,fields(COLUMN_NAMES[ID_INDEX]));
            fieldValues[ID_INDEX].setValue(new Integer(publishID));
            fieldValues[RECORD_ID_INDEX].setValue(recordID);
            fieldValues[SHEET_NAME_INDEX].setValue(sheetName);
            fieldValues[DISPLAY_NAME_INDEX].setValue(record.getReportDisplayName());
            fieldValues[TYPE_INDEX].setValue(record.getType());
            try {
                super.insert(fieldValues);
                // The results are added only after this row's insert returns. An SQLException from
                // either step is logged and rethrown as a RemoteException with an empty message.
                this.resultTable.addRecords(publishID,recordID,record.getResults());
            }
            catch (SQLException ex) {
                ServiceLogger.logError(ex);
                throw new RemoteException("",ex);
            }
        }
    }

    public Hashtable getRecordsByRecordID(String recordID)throws RemoteException {
        StringBuffer buffer = new StringBuffer();
        Recordset rs =null;
        Hashtable records = new Hashtable();
        try {
            // The record ID goes through adapter.formatValue before it is placed after RecordId=.
            buffer.append(" WHERE ").append(fields(COLUMN_NAMES[RECORD_ID_INDEX]).getName()).append("=").append(adapter.formatValue(recordID));
            rs = super.query(fields().toArray(),buffer.toString(),false);
            while(rs.next()){
                int id = rs.getInt(COLUMN_NAMES[ID_INDEX]);
                String sheetName = rs.getString(COLUMN_NAMES[SHEET_NAME_INDEX]);
                // Rows are grouped by sheet name: two rows with SheetName S1 yield one key S1
                // whose Vector holds two records. No matching rows yields an empty Hashtable.
                Vector results = (Vector)records.get(sheetName);
                if(results == null){
                    results = new Vector();
                    records.put(sheetName,results);
                }
                // Each row's results are fetched from resultTable by the row's Id.
                results.add(new JRCompletedPublishRecord(rs.getString(COLUMN_NAMES[TYPE_INDEX]),
                                                       this.resultTable.getRecordsByPublishID(id),
                                                       rs.getString(COLUMN_NAMES[DISPLAY_NAME_INDEX])));
            }
        }catch (Exception ex) {
            ServiceLogger.logError(ex);
            throw new RemoteException("",ex);
        }finally{
            try{
                if(rs!=null)
                    rs.close();
                rs = null;
            }catch (Exception ex) {
                ServiceLogger.logError(ex);
            }
        }
        return records;
    }

    public boolean deleteRecordsByRecordID(String recordID)throws RemoteException {
        StringBuffer buffer = new StringBuffer();
        int count = 0;
        try{
            buffer.delete(0,buffer.length());
            buffer.append(" WHERE ").append(fields(COLUMN_NAMES[RECORD_ID_INDEX]).getName()).append("=").append(adapter.formatValue(recordID));
            count = super.delete(buffer.toString());
            boolean result = count > 0;
            // Result rows are deleted only when at least one publish row matched.
            if(result)
                resultTable.deleteRecordsByRecordID(recordID);
            return result;
        }catch(Exception ex){
            ServiceLogger.logError(ex);
            throw new RemoteException("",ex);
        }
    }

    public int deleteAllRecords()  throws SQLException{
        // The result table is cleared first; the empty condition then deletes every row here, and
        // the count of those rows is returned.
        resultTable.deleteAllRecords();
        return super.delete("");
    }


    public void close()  {
        if(resultTable != null){
            resultTable.close();
            // Set to null so a second close skips the result table.
            resultTable = null;
        }
        super.close();
    }
}
