/*
 * Holds one table of the embedded file database as a list of DbValue arrays. The constructor loads
 * the data file, select filters the list into a JResultSet, and that result set changes the same
 * arrays in place. Column 0 holds the record number, which addRow hands out from a counter that
 * read sets past the highest number found. commit rewrites the data file from the list, and
 * nothing is written before it. select, commit and disconnect synchronize on the connection, and
 * JResultSet locks the same object while it changes rows.
 */
package jet.connect.jdbms;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import jet.connect.DbColDesc;
import jet.connect.DbInteger;
import jet.connect.DbRecord;
import jet.connect.DbRecordModel;
import jet.connect.DbValue;
import jet.connect.Groupable;
import jet.ie.RecordDataTool;

/**
 * An open table of the embedded file database. The records are held in memory while the table
 * is open; commit writes them all back.
 * <p>
 * Data file: int header size (8), int record count, then the records, each its values in column
 * order as RecordDataTool.writeDbValue writes them.
 */
public class JDbConnection {
    /**
     * The header is two ints, the header size itself and the record count; a shorter file is
     * treated as holding no records.
     */
    static final int HEADER_SIZE = 8;
    /**
     * Passed unchanged to RecordDataTool.readDbValue for every value read.
     */
    private static final int VALUE_VERSION = 262416;

    final DbColDesc[] colDescs;
    /**
     * Built from colDescs with no Groupable; asRecord wraps rows with it.
     */
    final DbRecordModel recordModel;
    final File file;
    final int cacheSize;
    final int lockTimeout;
    /** the records, each a DbValue[] in column order */
    final List rows = new ArrayList();
    /**
     * Next number addRow gives to column 0; starts at 1 for an empty table.
     */
    private int nextRecordNo = 1;
    /**
     * Cleared by disconnect, after which checkOpen makes select and commit throw.
     */
    private boolean open = true;

    JDbConnection(DbColDesc[] colDescs, File file, int cacheSize, int lockTimeout) throws SQLException {
        this(colDescs, file, cacheSize, lockTimeout, true);
    }

    /** with load false the records of the file are not read (the file is to be rewritten) */
    JDbConnection(DbColDesc[] colDescs, File file, int cacheSize, int lockTimeout, boolean load) throws SQLException {
        this.colDescs = colDescs;
        this.recordModel = new DbRecordModel(colDescs, (Groupable) null);
        this.file = file;
        this.cacheSize = cacheSize;
        this.lockTimeout = lockTimeout;
        // A missing or too short file leaves the table empty, so connect can open a table whose
        // data file was never written. upgrade passes load false because the file still holds the
        // old layout.
        if (load && file.exists() && file.length() >= HEADER_SIZE)
            read();
    }

    /**
     * Opens the table fileName of the directory dir, with the layout stored beside it.
     */
    public static JDbConnection connect(File dir, String fileName, int cacheSize, int lockTimeout) throws SQLException {
        // The layout file must exist; the data file need not, in which case the table opens empty.
        File def = new File(dir, fileName + ".def");
        if (!def.exists())
            throw new SQLException("No table " + fileName + " in " + dir);
        return new JDbConnection(JDbTableDesc.readDescs(def), new File(dir, fileName), cacheSize, lockTimeout);
    }

    private void read() throws SQLException {
        try {
            DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
            try {
                int header = in.readInt();
                int count = in.readInt();
                // Skips any header bytes beyond the two ints; with the header of 8 that commit
                // writes, nothing is skipped.
                in.skipBytes(header - HEADER_SIZE);
                for (int r = 0; r < count; r++) {
                    DbValue[] row = newRow();
                    for (int i = 0; i < row.length; i++) {
                        // Each value is reset to null before RecordDataTool reads into it.
                        row[i].setNull();
                        RecordDataTool.readDbValue(row[i], in, VALUE_VERSION);
                    }
                    rows.add(row);
                    // Records numbered 3 and 7 leave nextRecordNo at 8, so addRow never reuses a
                    // number seen in the file; a null number leaves the counter unchanged.
                    if (!row[0].isNull())
                        nextRecordNo = Math.max(nextRecordNo, ((DbInteger) row[0]).intValue() + 1);
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw JDbTableDesc.sql(e);
        }
    }

    DbValue[] newRow() {
        DbValue[] row = new DbValue[colDescs.length];
        for (int i = 0; i < row.length; i++)
            row[i] = DbValue.makeDbValue(colDescs[i]);
        return row;
    }

    /** a new empty record with the next record number, added to the table */
    DbValue[] addRow() {
        DbValue[] row = newRow();
        // Column 0 is set just below, so only columns 1 onward are nulled.
        for (int i = 1; i < row.length; i++)
            row[i].setNull();
        ((DbInteger) row[0]).set(nextRecordNo++);
        // Joins the table list at once but is written only by the next commit.
        rows.add(row);
        return row;
    }

    /** the record as a Record, for the comparers of a where condition */
    RowRecord asRecord(DbValue[] row) {
        // The array is wrapped, not copied, so the comparers read the table's own values.
        return new RowRecord(recordModel, row);
    }

    static class RowRecord extends DbRecord {
        RowRecord(DbRecordModel model, DbValue[] values) {
            super(model);
            // cells points at the array itself, so no copy is made for each record tested.
            cells = values;
        }
    }

    /** The records meeting the condition (all of them for null), in table order. */
    public synchronized JResultSet select(JDbWhere where) throws SQLException {
        checkOpen();
        List found = new ArrayList();
        for (int i = 0; i < rows.size(); i++) {
            DbValue[] row = (DbValue[]) rows.get(i);
            // found holds the same arrays as the table, so changes made through the JResultSet
            // land in the table.
            if (where == null || where.matches(asRecord(row)))
                found.add(row);
        }
        return new JResultSet(this, found);
    }

    /** Writes every record to the data file. */
    public synchronized void commit() throws SQLException {
        checkOpen();
        try {
            // Overwrites the whole file, writing HEADER_SIZE and the current record count before
            // the records.
            DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
            try {
                out.writeInt(HEADER_SIZE);
                out.writeInt(rows.size());
                for (int r = 0; r < rows.size(); r++) {
                    DbValue[] row = (DbValue[]) rows.get(r);
                    for (int i = 0; i < row.length; i++)
                        RecordDataTool.writeDbValue(row[i], out);
                }
            } finally {
                out.close();
            }
        } catch (IOException e) {
            throw JDbTableDesc.sql(e);
        }
    }

    /** Closes the table; records not committed are dropped. */
    public synchronized void disconnect() throws SQLException {
        // The rows are dropped, not written; a JResultSet made earlier keeps its own list of the
        // arrays.
        rows.clear();
        open = false;
    }

    private void checkOpen() throws SQLException {
        if (!open)
            throw new SQLException("Table " + file + " is closed");
    }
}
