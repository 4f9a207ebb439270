/*
 * Walks a list of a table's own value arrays, found by select, copying the current one into a
 * single value array that callers read and edit. Changes go straight into the table's arrays:
 * update copies the value array back, and insert and delete change both this list and the
 * connection's list. The methods that move through or change the rows lock the connection, the
 * same lock that select and commit take.
 */
package jet.connect.jdbms;

import java.sql.SQLException;
import java.util.List;

import jet.connect.DbValue;

/**
 * The records a select found, read one at a time into one value array (getValueArray). The
 * cursor starts before the first record; insert adds a record to the table and makes it the
 * current one, update stores the value array into the current record.
 */
public class JResultSet {
    private final JDbConnection connection;
    private final List rows;
    private final DbValue[] values;
    /** 1-based position of the current record, 0 before the first */
    private int cursor = 0;

    JResultSet(JDbConnection connection, List rows) {
        this.connection = connection;
        this.rows = rows;
        // newRow gives each column its value type; the values are nulled so nothing shows before
        // the first nextRecord.
        this.values = connection.newRow();
        for (int i = 0; i < values.length; i++)
            values[i].setNull();
    }

    public DbValue[] getValueArray() {
        return values;
    }

    /** Moves to the next record and reads it; its position, or -1 after the last. */
    public int nextRecord() {
        synchronized (connection) {
            // With 2 records, calls return 1, 2, then -1 from then on, and the cursor stays at the
            // end.
            if (cursor >= rows.size())
                return -1;
            cursor++;
            load();
            return cursor;
        }
    }

    public void setCursor(int position) {
        // Clamped to 0..size, so setCursor(5) on 2 records gives 2. Nothing is loaded; the next
        // nextRecord reads position+1.
        cursor = Math.max(0, Math.min(position, rows.size()));
    }

    private void load() {
        DbValue[] row = (DbValue[]) rows.get(cursor - 1);
        for (int i = 0; i < values.length; i++)
            values[i].set(row[i]);
    }

    public void insert() {
        synchronized (connection) {
            rows.add(connection.addRow());
            // The new record carries its record number and null columns, and load copies them into
            // the value array.
            cursor = rows.size();
            load();
        }
    }

    /** Stores the value array into the current record (the record number stays). */
    public void update() throws SQLException {
        synchronized (connection) {
            if (cursor < 1)
                throw new SQLException("No current record");
            DbValue[] row = (DbValue[]) rows.get(cursor - 1);
            for (int i = 1; i < row.length; i++) {
                if (values[i] == null || values[i].isNull())
                    row[i].setNull();
                else
                    row[i].set(values[i]);
            }
        }
    }

    /** Deletes the current record; the next call of nextRecord reads the one after it. */
    public void delete() throws SQLException {
        synchronized (connection) {
            if (cursor < 1)
                throw new SQLException("No current record");
            // The same array leaves both lists. With the cursor at 2 of 3, it steps back to 1, so
            // the next nextRecord returns 2 and reads the former third record.
            connection.rows.remove(rows.remove(cursor - 1));
            cursor--;
        }
    }

    public void deleteAll() {
        synchronized (connection) {
            // Only the records of this result leave the table; records outside it stay.
            connection.rows.removeAll(rows);
            rows.clear();
            cursor = 0;
        }
    }

    public void commit() throws SQLException {
        // Writes the whole table, not just this result's records.
        connection.commit();
    }
}
