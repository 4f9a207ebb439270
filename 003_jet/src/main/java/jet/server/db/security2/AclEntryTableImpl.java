package jet.server.db.security2;

import java.sql.SQLException;
import java.util.Vector;

import jet.server.api.db.Database;
import jet.server.api.db.FieldValue;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Recordset;
import jet.server.api.db.Table;
import jet.server.db.UpdateDetailsTable;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.FieldImpl;
import jet.server.db.core.TableImpl;
import jet.server.log.ServiceLogger;

/** This class is an implementation of <code>AclEntryTable</code>. It stores the entries of an
 * <code>Access Control List</code>(ACL) in the database table "ACLENTRIES_3".
 * 
 */
public class AclEntryTableImpl extends TableImpl implements Table, AclEntryTable {

    /**
     * An int value that represents the ACL_ENTRIES version.
     */
    final public static int OLDVERSION = 1;
    
    /**
     * An int value that represents the ACL_ENTRIES version.
     */
    final public static int OLDVERSION2 = 2;

    /**
     * An int value that represents the ACL_ENTRIES version.
     */
    final public static int VERSION = 3;

    /**
     * The index order here is the column order used when the table is created and by the
     * FieldValue arrays filled positionally in addRecord and the migrations.
     */
    static String[] FIELD_NAMES = new String[6];
    static {
        FIELD_NAMES[0] = "entry_id";
        FIELD_NAMES[1] = "acl_id";
        FIELD_NAMES[2] = "principal_type";
        FIELD_NAMES[3] = "principal_name";
        FIELD_NAMES[4] = "is_positive";
        FIELD_NAMES[5] = "permissions";
    }

    /**
     * Method which initiates and <code>AclEntryTableImpl</code> on a provided database 'db'. Creates the "ACLENTRIES_3"
     * table if it does not exist, and migrates the old "ACLENTRYS_1" and "ACLENTRIES_2" tables to version 3.
     * @param db - The <code>Database</code> database.
     * @param updateDetails - A <code>UpdateDetailsTable</code> details.
     * @return A new <code>AclEntryTableImpl</code> implementation, or <code>null</code>.
     */
    public static AclEntryTableImpl newInstance(Database db, UpdateDetailsTable updateDetails) {
        AclEntryTableImpl result = null;

        try {
            result = new AclEntryTableImpl(db, updateDetails);
        } catch (Exception ex) {
            // Any failure during construction, including a failed migration, is logged and turns
            // into a null return, so callers must check for null.
            ServiceLogger.logError(1640001, "ACLENTRIES_"+VERSION, 1);
            ServiceLogger.logError(ex, 1);
        }

        return result;
    }

    /**
     * A constructor for <code>AclEntryTableImpl</code>.
     * @param db - The <code>Database</code> database.
     * @param updateDetails - A <code>UpdateDetailsTable</code> details.
     * @throws SQLException if an <code>SQLException</code> occurs.
     * @throws InstantiationException if the constructor fails.
     */
    private AclEntryTableImpl(Database db, UpdateDetailsTable updateDetails) throws SQLException, InstantiationException {
        super(db, "ACLENTRIES_"+VERSION);

        super.append(new FieldImpl(this.getName(), FIELD_NAMES[0], JDBCType.INTEGER, 0, 11, 0));
        super.append(new FieldImpl(this.getName(), FIELD_NAMES[1], JDBCType.INTEGER, 0, 1, 0));
        super.append(new FieldImpl(this.getName(), FIELD_NAMES[2], JDBCType.TINYINT, 0, 1, 0));
        super.append(new FieldImpl(this.getName(), FIELD_NAMES[3], JDBCType.VARCHAR, 256, 1, 0));
        super.append(new FieldImpl(this.getName(), FIELD_NAMES[4], JDBCType.BIT, 0, 1, 0));
        super.append(new FieldImpl(this.getName(), FIELD_NAMES[5], JDBCType.INTEGER, 0, 1, 0));

        // The table is created only when absent, so existing ACL entries survive a restart;
        // registering it with the database afterwards lets later lookups by name find it.
        if (!db.tables().contains(super.getName()))
            adapter.createTable(this);

        ((DatabaseImpl)db).append(this);


        String tableName = "ACLENTRYS_"+OLDVERSION;
        if(db.tables().contains(tableName)) {
            Table acl_table = db.tables(tableName);

            // A table already marked as updating is not copied a second time, which keeps rows
            // from being duplicated when a previous start copied the data but failed before the
            // old table was dropped.
            if(!updateDetails.isUpdating(tableName)) {
                this.migrateVersion1(acl_table);
                // The old rows are deleted and the update is recorded before the drop is
                // attempted, so a failed drop leaves an empty table that is skipped on the next
                // start.
                acl_table.delete("");
                updateDetails.setUpdateDetails(tableName, true);
            }

            // A failed drop is only logged; the table is still removed from the in-memory table
            // list so the rest of startup proceeds.
            try {
                adapter.dropTable(acl_table);
            } catch (SQLException sqle) {
                ServiceLogger.logError(3640001, tableName, 3);
                ServiceLogger.logError(sqle, 3);
            }

            ((DatabaseImpl)db).remove(acl_table);
        }


        // Version 2 is migrated after version 1 on purpose: both write into the same version 3
        // table, and version 2 rows that collide with already present rows are ignored by the
        // insert handler in migrateVersion2.
        tableName = "ACLENTRIES_"+OLDVERSION2;
        if(db.tables().contains(tableName)) {
            Table acl_table = db.tables(tableName);

            if(!updateDetails.isUpdating(tableName)) {
                this.migrateVersion2(acl_table);
                acl_table.delete("");
                updateDetails.setUpdateDetails(tableName, true);
            }

            try {
                adapter.dropTable(acl_table);
            } catch (SQLException sqle) {
                ServiceLogger.logError(3640001, tableName, 3);
                ServiceLogger.logError(sqle, 3);
            }

            ((DatabaseImpl)db).remove(acl_table);
        }


        // The next entry_id must continue above every row already present, including rows just
        // copied from the old tables, so the maximum is read only after both migrations have run.
        int v = super.queryMaxValue(FIELD_NAMES[0], null, false).intValue();

        // An empty table reports Integer.MIN_VALUE as its maximum; seeding the ID counter with -1
        // instead keeps the first generated ID from starting near the bottom of the int range. For
        // example, with rows up to entry_id 41 the counter is seeded with 41.
        if(v == Integer.MIN_VALUE)
            v = -1;

        adapter.setID(this, this.fields(FIELD_NAMES[0]), v);
    }

    /**
     * Method which adds an entry.
     * @param aclID - A <code>int</code> ID.
     * @param principalType - A <code>byte</code> type.
     * @param principalName - A <code>String</code> name.
     * @param isPositive - A <code>boolean</code>.
     * @param permissions - A <code>int</code> permissions.
     * @return A <code>AclEntryRecord</code> record.
     */
    public synchronized AclEntryRecord addRecord(int aclID, byte principalType, String principalName, boolean isPositive, int permissions) {
        int entryID;

        try {
            // The ID is taken from the adapter's counter rather than from the database, which is
            // why the constructor seeds that counter with the current maximum.
            entryID = adapter.getID(this, this.fields(FIELD_NAMES[0]));
            AclEntryRecord aclEntryRecord = new AclEntryRecord(entryID, aclID, principalType, principalName, isPositive, permissions);

            FieldValue[] fv = super.fields().values();
            fv[0].setValue(new Integer(entryID));
            fv[1].setValue(new Integer(aclID));
            fv[2].setValue(new Byte(principalType));
            fv[3].setValue(principalName);
            fv[4].setValue(new Boolean(isPositive));
            // The permissions are widened to long before storing; readRecord reads the column back
            // as a Number and narrows with intValue, so values outside the int range do not
            // round-trip.
            long lPermissions = (long)permissions;
            fv[5].setValue(new Long(lPermissions));

            super.insert(fv);
            return aclEntryRecord;
        } catch (SQLException ex) {
            ServiceLogger.logError(ex);
        }

        return null;
    }

    /**
     * Method which deletes an entry.
     * @param aclID - A <code>int</code> ID.
     * @return A <code>boolean</code>.
     */
    public synchronized boolean deleteRecord(int aclID) {
        StringBuffer strbuf = new StringBuffer();

        strbuf.append("WHERE ").append(super.fields(FIELD_NAMES[1]).getName()).append("=").append(aclID);

        try {
            // A delete that matches no rows still returns true, because only a negative count is
            // treated as failure.
            return super.delete(strbuf.toString()) >= 0;
        } catch (SQLException ex) {
            ServiceLogger.logError(ex);
        }

        return false;
    }

    /**
     * Method which deletes an entry.
     * @param aclID - A <code>int</code> ID.
     * @param principalName - A <code>String</code> name.
     * @param principalType - A <code>byte</code> type.
     * @return A <code>boolean</code>.
     */
    public synchronized boolean deleteRecord(int aclID, String principalName, byte principalType) {
        StringBuffer strbuf = new StringBuffer();

        // Text values pass through adapter.formatValue so they are written in the database's
        // literal form; numeric values are appended directly.
        strbuf.append("WHERE ").append(super.fields(FIELD_NAMES[1]).getName()).append("=").append(aclID)
                                   .append(" AND ").append(super.fields(FIELD_NAMES[3]).getName()).append("=").append(adapter.formatValue(principalName))
                                   .append(" AND ").append(super.fields(FIELD_NAMES[2]).getName()).append("=").append(principalType);

        try {
            return super.delete(strbuf.toString()) >= 0;
        } catch (SQLException ex) {
            ServiceLogger.logError(ex);
        }

        return false;
    }

    /**
     * Method which deletes an entry.
     * @param aclID - A <code>int</code> ID.
     * @param principalName - A <code>String</code> name.
     * @param principalType - A <code>byte</code> type.
     * @param isPositive - A <code>boolean</code>.
     * @return A <code>boolean</code>.
     */
    public synchronized boolean deleteRecord(int aclID, String principalName, byte principalType, boolean isPositive) {
        StringBuffer strbuf = new StringBuffer();

        strbuf.append("WHERE ").append(super.fields(FIELD_NAMES[1]).getName()).append("=").append(aclID)
                                   .append(" AND ").append(super.fields(FIELD_NAMES[3]).getName()).append("=").append(adapter.formatValue(principalName))
                                   .append(" AND ").append(super.fields(FIELD_NAMES[2]).getName()).append("=").append(principalType)
                                   .append(" AND ").append(super.fields(FIELD_NAMES[4]).getName()).append("=").append(adapter.formatValue(isPositive));

        try {
            return super.delete(strbuf.toString()) >= 0;
        } catch (SQLException ex) {
            ServiceLogger.logError(ex);
        }

        return false;
    }

    /**
     * Method which gets an entry.
     * @param entryID - A <code>int</code> ID.
     * @return A <code>AclEntryRecord</code> record.
     */
    public synchronized AclEntryRecord getAclEntryRecordByEntryID(int entryID) {
        Recordset rset = null;
        StringBuffer strbuf = new StringBuffer();

        strbuf.append("WHERE ").append(super.fields(FIELD_NAMES[0]).getName()).append("=").append(entryID);

        try {
            rset = super.query(this.fields().toArray(), strbuf.toString(), false);
            AclEntryRecord aclEntryRecord = null;

            // entry_id is expected to be unique, so only the first matching row is read.
            if(rset.next())
                aclEntryRecord = readRecord(rset);

            return aclEntryRecord;
        } catch (SQLException ex) {
            ServiceLogger.logError(ex);
        } finally {
            try {
                if(rset != null)
                    rset.close();
            }
            catch(Exception ex) {
                ServiceLogger.logError(ex);
            }
        }
        return null;
    }

    /**
     * Method which reads a record.
     * @param record - A <code>Recordset</code>.
     * @return A <code>AclEntryRecord</code> record.
     * @throws SQLException if an <code>SQLException</code> occurs.
     */
    private synchronized AclEntryRecord readRecord(Recordset record) throws SQLException {
        // Column values are read by name rather than position, so the field order in FIELD_NAMES
        // does not have to match the query's column order.
        AclEntryRecord aclEntryRecord = new AclEntryRecord();
        aclEntryRecord.setEntryID(record.getInt(FIELD_NAMES[0]));
        aclEntryRecord.setAclID(record.getInt(FIELD_NAMES[1]));
        aclEntryRecord.setPrincipalType(record.getByte(FIELD_NAMES[2]));
        aclEntryRecord.setPrincipalName(record.getString(FIELD_NAMES[3]));
        aclEntryRecord.setPositive(record.getBoolean(FIELD_NAMES[4]));
        // The permissions column is read as a generic Number because the stored value may come
        // back as Integer or Long depending on the driver.
        aclEntryRecord.setPermissions(((Number)record.fields(FIELD_NAMES[5]).getValue()).intValue());

        return aclEntryRecord;
    }

    /**
     * Method which gets entries.
     * @param aclID - A <code>int</code> ID.
     * @return A <code>Vector</code> records.
     */
    public synchronized Vector getAclEntryRecords(int aclID) {
        Recordset rset = null;
        StringBuffer strbuf = new StringBuffer();

        strbuf.append("WHERE ").append(super.fields(FIELD_NAMES[1]).getName()).append("=").append(aclID);

        try {
            rset = super.query(this.fields().toArray(), strbuf.toString(), false);
            Vector result = new Vector();
            AclEntryRecord aclEntryRecord = null;

            while(rset.next()) {
                aclEntryRecord = readRecord(rset);

                if(aclEntryRecord != null)
                    result.add(aclEntryRecord);
                else
                    System.out.println("Null AclEntryRecord with aclID="+aclID);
            }

            // An ACL with no entries gives an empty Vector; null is returned only when the query
            // throws.
            return result;
        } catch (SQLException ex) {
            ServiceLogger.logError(ex);
        } finally {
            try {
                if(rset != null)
                    rset.close();
            }
            catch(Exception ex) {
                ServiceLogger.logError(ex);
            }
        }
        return null;
    }

    /**
     * Method which gets an entry.
     * @param aclID - A <code>int</code> ID.
     * @param principalName - A <code>String</code> name.
     * @param principalType - A <code>byte</code> type.
     * @param isPositive - A <code>boolean</code>.
     * @return A <code>AclEntryRecord</code> record.
     */
    public synchronized AclEntryRecord getAclEntryRecord(int aclID, String principalName, byte principalType, boolean isPositive) {
        Recordset rset = null;
        StringBuffer strbuf = new StringBuffer();

        strbuf.append("WHERE ").append(super.fields(FIELD_NAMES[1]).getName()).append("=").append(aclID)
                                  .append(" AND ").append(super.fields(FIELD_NAMES[3]).getName()).append("=").append(adapter.formatValue(principalName))
                                  .append(" AND ").append(super.fields(FIELD_NAMES[2]).getName()).append("=").append(principalType)
                                  .append(" AND ").append(super.fields(FIELD_NAMES[4]).getName()).append("=").append(adapter.formatValue(isPositive));

        try {
            rset = super.query(this.fields().toArray(), strbuf.toString(), false);
            AclEntryRecord aclEntryRecord = null;

            // If several rows match, the last one read wins; the result is null when none match or
            // the query fails.
            while(rset.next())
                aclEntryRecord = readRecord(rset);

            return aclEntryRecord;
        } catch (SQLException ex) {
            ServiceLogger.logError(ex);
        } finally {
            try {
                if(rset != null)
                    rset.close();
            }
            catch(Exception ex) {
                ServiceLogger.logError(ex);
            }
        }
        return null;
    }

    /**
     * Method which updates permissions.
     * @param aclID - A <code>int</code> ID.
     * @param principalName - A <code>String</code> name.
     * @param principalType - A <code>byte</code> type.
     * @param permissions - A <code>int</code> permissions.
     * @return A <code>boolean</code>.
     */
    public synchronized boolean updatePosPermissions(int aclID, String principalName, byte principalType, int permissions) {
        FieldValue[] fv = new FieldValue[1];
        fv[0] = this.fields(FIELD_NAMES[5]).createFieldValue();
        fv[0].setValue(new Integer(permissions));

        StringBuffer strbuf = new StringBuffer();
        // Only the positive entry (is_positive true) for the principal is changed here.
        strbuf.append("WHERE ").append(super.fields(FIELD_NAMES[1]).getName()).append("=").append(aclID)
                                  .append(" AND ").append(super.fields(FIELD_NAMES[3]).getName()).append("=").append(adapter.formatValue(principalName))
                                  .append(" AND ").append(super.fields(FIELD_NAMES[2]).getName()).append("=").append(principalType)
                                  .append(" AND ").append(super.fields(FIELD_NAMES[4]).getName()).append("=").append(adapter.formatValue(true));

        try {
            // Unlike the delete methods, an update that touches no row returns false, so callers
            // can tell that no matching entry existed.
            return super.update(fv, strbuf.toString()) > 0;
        } catch (SQLException ex) {
            ServiceLogger.logError(ex);
        }

        return false;
    }

    /**
     * Method which updates permissions.
     * @param aclID - A <code>int</code> ID.
     * @param principalName - A <code>String</code> name.
     * @param principalType - A <code>byte</code> type.
     * @param permissions - A <code>int</code> permissions.
     * @return A <code>boolean</code>.
     */
    public synchronized boolean updateNegPermissions(int aclID, String principalName, byte principalType, int permissions) {
        FieldValue[] fv = new FieldValue[1];
        fv[0] = this.fields(FIELD_NAMES[5]).createFieldValue();
        fv[0].setValue(new Integer(permissions));

        StringBuffer strbuf = new StringBuffer();
        // Only the negative entry (is_positive false) for the principal is changed here.
        strbuf.append("WHERE ").append(super.fields(FIELD_NAMES[1]).getName()).append("=").append(aclID)
                                  .append(" AND ").append(super.fields(FIELD_NAMES[3]).getName()).append("=").append(adapter.formatValue(principalName))
                                  .append(" AND ").append(super.fields(FIELD_NAMES[2]).getName()).append("=").append(principalType)
                                  .append(" AND ").append(super.fields(FIELD_NAMES[4]).getName()).append("=").append(adapter.formatValue(false));

        try {
            return super.update(fv, strbuf.toString()) > 0;
        } catch (SQLException ex) {
            ServiceLogger.logError(ex);
        }

        return false;
    }

    /**
     * Method which deletes an entry.
     * @param principalName - A <code>String</code> name.
     * @param principalType - A <code>byte</code> type.
     * @return A <code>boolean</code>.
     */
    public synchronized boolean deleteRecord(String principalName, byte principalType) {
        StringBuffer strbuf = new StringBuffer();

        strbuf.append("WHERE ").append(super.fields(FIELD_NAMES[3]).getName()).append("=").append(adapter.formatValue(principalName))
                                   .append(" AND ").append(super.fields(FIELD_NAMES[2]).getName()).append("=").append(principalType);

        try {
            // This removes the principal's entries from every ACL, not from one ACL only.
            return super.delete(strbuf.substring(0)) >= 0;
        } catch (SQLException ex) {
            ServiceLogger.logError(ex);
        }

        return false;
    }

    /**
     * Method which gets entries.
     * @param principalName - A <code>String</code> name.
     * @param principalType - A <code>byte</code> type.
     * @return A <code>Vector</code> entries.
     */
    public synchronized Vector getAclEntryRecords(String principalName, byte principalType) {
        Recordset rset = null;
        StringBuffer strbuf = new StringBuffer();

        strbuf.append("WHERE ").append(super.fields(FIELD_NAMES[3]).getName()).append("=").append(adapter.formatValue(principalName))
                                  .append(" AND ").append(super.fields(FIELD_NAMES[2]).getName()).append("=").append(principalType);

        try {
            rset = super.query(this.fields().toArray(), strbuf.toString(), false);
            Vector result = new Vector();
            AclEntryRecord aclEntryRecord = null;

            while(rset.next()) {
                aclEntryRecord = readRecord(rset);

                if(aclEntryRecord != null)
                    result.add(aclEntryRecord);
            }

            // The result is empty when the principal has no entries and null only on a query
            // error.
            return result;
        } catch (SQLException ex) {
            ServiceLogger.logError(ex);
        } finally {
            try {
                if(rset != null)
                    rset.close();
            }
            catch(Exception ex) {
                ServiceLogger.logError(ex);
            }
        }
        return null;
    }

    /**
     * Method which updates permissions.
     * @param entryID - A <code>int</code> ID.
     * @param permissions - A <code>int</code> permission.
     * @return A <code>boolean</code>.
     */
    public synchronized boolean updatePermissions(int entryID, int permissions) {
        FieldValue[] fv = new FieldValue[1];
        fv[0] = this.fields(FIELD_NAMES[5]).createFieldValue();
        fv[0].setValue(new Integer(permissions));

        StringBuffer strbuf = new StringBuffer();
        strbuf.append("WHERE ").append(super.fields(FIELD_NAMES[0]).getName()).append("=").append(entryID);

        try {
            return super.update(fv, strbuf.toString()) > 0;
        } catch (SQLException ex) {
            ServiceLogger.logError(ex);
        }

        return false;
    }

    /**
     * Method which migrates version 1.
     * @param table - A <code>Table</code>.
     * @throws SQLException if an <code>SQLException</code> occurs.
     */
    private void migrateVersion1(Table table) throws SQLException {
        Recordset rset = null;

        try {
            rset = table.query(table.fields().toArray(), null, false);


            while(rset.next()) {
                FieldValue[] fv = super.fields().values();
                // Version 1 uses camel-case column names, unlike versions 2 and 3.
                fv[0].setValue(rset.fields("entryID").getValue());
                fv[1].setValue(rset.fields("aclID").getValue());
                fv[2].setValue(rset.fields("principalType").getValue());
                fv[3].setValue(rset.fields("principalName").getValue());
                // Version 1 stored only positive permissions, so every copied row is marked
                // positive and takes its permissions from posPermissions.
                fv[4].setValue(new Boolean(true));
                fv[5].setValue(rset.fields("posPermissions").getValue());

                // An insert failure here ends the copy loop and is logged and rethrown, so the
                // old table is not cleared while rows remain uncopied.
                super.insert(fv);
            }
        } catch (SQLException ex) {
            ServiceLogger.logError(ex);
            throw ex;
        }
        finally {
            try {
                if(rset != null)
                    rset.close();
                rset = null;
            }
            catch(Exception ex) {
                ServiceLogger.logError(ex);
            }
        }
    }


    /**
     * Method which migrates version 2.
     * @param table - A <code>Table</code>.
     * @throws SQLException if an <code>SQLException</code> occurs.
     */
    private void migrateVersion2(Table table) throws SQLException {
        Recordset rset = null;

        try {
            rset = table.query(table.fields().toArray(), null, false);


            while(rset.next()) {
                FieldValue[] fv = super.fields().values();
                fv[0].setValue(rset.fields("entry_id").getValue());
                fv[1].setValue(rset.fields("acl_id").getValue());
                fv[2].setValue(rset.fields("principal_type").getValue());
                fv[3].setValue(rset.fields("principal_name").getValue());
                fv[4].setValue(rset.fields("is_positive").getValue());
                fv[5].setValue(rset.fields("permissions").getValue());

                // A row that cannot be inserted, for example because its entry_id already exists,
                // is skipped so the remaining rows still migrate.
                try {
                    super.insert(fv);
                }
                catch(SQLException sqle) {}

            }
        } catch (SQLException ex) {
            ServiceLogger.logError(ex);
        }
        finally {
            try {
                if(rset != null)
                    rset.close();
                rset = null;
            }
            catch(Exception ex) {
                ServiceLogger.logError(ex);
            }
        }
    }
}
