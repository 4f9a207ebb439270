/*
 * Describes a table's columns and manages its layout file. The constructor and setColumnDesc build
 * the current layout, and setNewColDescs and setNewColumnDesc build an optional target layout that
 * getColDescs returns when set. isUpgraded compares the stored layout with the target by column
 * name and SQL type. upgrade copies the records into the target layout through two JDbConnection
 * objects before storing the new layout. readDescs and writeDescs handle the layout file format
 * and are also used by JDbConnection.connect and JDbTables.
 */
package jet.connect.jdbms;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.sql.Types;

import jet.connect.DbColDesc;

/**
 * The columns of a table of the embedded file database: column 0 is the record number, the
 * columns 1 to n-1 are set by setColumnDesc. A table whose stored layout is an older one is given
 * the new layout (setNewColDescs / setNewColumnDesc) by upgrade.
 * <p>
 * The layout is kept beside the data file, in a file of the same name with ".def" added: int
 * column count, then per column UTF name, int SQL type, int precision, int scale, int nullable,
 * boolean currency.
 */
public class JDbTableDesc {
    /**
     * Name of column 0 in every layout newDescs builds; because upgrade matches columns by name
     * and type, record numbers carry over.
     */
    public static final String RECORD_NO = "RecordNo";

    final File dir;
    final String fileName;
    final int cacheSize;
    final int lockTimeout;
    /**
     * Column 0 is filled at construction; the other slots stay null until setColumnDesc fills
     * them.
     */
    private DbColDesc[] colDescs;
    /**
     * Null until setNewColDescs is called, which makes getColDescs return it.
     */
    private DbColDesc[] newColDescs;

    public JDbTableDesc(String dir, String fileName, int colCount, int cacheSize, int lockTimeout) {
        this.dir = new File(dir);
        this.fileName = fileName;
        this.cacheSize = cacheSize;
        this.lockTimeout = lockTimeout;
        colDescs = newDescs(colCount);
    }

    private static DbColDesc[] newDescs(int count) {
        DbColDesc[] descs = new DbColDesc[count];
        // Only slot 0 is filled here; callers fill slots 1 to count-1.
        descs[0] = new DbColDesc(RECORD_NO, Types.INTEGER, 10, 0, 0);
        return descs;
    }

    public void setColumnDesc(int index, String name, int sqlType, int precision, int scale, int nullable,
            boolean currency) {
        // index must be 1 to count-1, because JDbConnection casts column 0 to DbInteger in read
        // and addRow.
        colDescs[index] = new DbColDesc(name, sqlType, precision, scale, nullable, currency);
    }

    public void setNewColDescs(int count) {
        newColDescs = newDescs(count);
    }

    public void setNewColumnDesc(int index, String name, int sqlType, int precision, int scale, int nullable,
            boolean currency) {
        newColDescs[index] = new DbColDesc(name, sqlType, precision, scale, nullable, currency);
    }

    /** the layout the table is to have: the new one when given */
    public DbColDesc[] getColDescs() {
        return newColDescs != null ? newColDescs : colDescs;
    }

    File dataFile() {
        return new File(dir, fileName);
    }

    File defFile() {
        return new File(dir, fileName + ".def");
    }

    /**
     * True when the table has no stored layout yet or the stored one has the columns of the
     * layout to have.
     */
    public boolean isUpgraded() throws SQLException {
        // With no stored layout there is nothing to upgrade, and createTable writes the target
        // layout as it is.
        if (!defFile().exists())
            return true;
        DbColDesc[] stored = readDescs(defFile());
        DbColDesc[] target = getColDescs();
        // Stored RecordNo, Name against target RecordNo, Name, Age differ in length, so this
        // returns false.
        if (stored.length != target.length)
            return false;
        for (int i = 0; i < stored.length; i++) {
            // Only name and SQL type count; a change in precision, scale, nullability or currency
            // alone still returns true.
            if (!stored[i].colName.equals(target[i].colName) || stored[i].sqlType != target[i].sqlType)
                return false;
        }
        return true;
    }

    /**
     * Rewrites the records in the layout to have: columns are matched by name, new columns are
     * null.
     */
    public void upgrade() throws SQLException {
        // A table with no stored layout has no records to convert.
        if (!defFile().exists())
            return;
        DbColDesc[] stored = readDescs(defFile());
        // Loads every old record into memory before the data file is rewritten below.
        JDbConnection old = new JDbConnection(stored, dataFile(), cacheSize, lockTimeout);
        DbColDesc[] target = getColDescs();
        // load false because the data file still holds the old layout, which this connection is
        // not to read.
        JDbConnection upgraded = new JDbConnection(target, dataFile(), cacheSize, lockTimeout, false);
        for (int r = 0; r < old.rows.size(); r++) {
            jet.connect.DbValue[] from = (jet.connect.DbValue[]) old.rows.get(r);
            jet.connect.DbValue[] to = upgraded.newRow();
            for (int i = 0; i < target.length; i++) {
                for (int j = 0; j < stored.length; j++) {
                    // A target column takes its value from the stored column with the same name
                    // and type; a renamed or retyped column gets nothing from the old record.
                    // Stored RecordNo, A, B and target RecordNo, B, C copy column 0 and B (index 2
                    // to 1), leaving C as newRow made it.
                    if (stored[j].colName.equals(target[i].colName) && stored[j].sqlType == target[i].sqlType)
                        to[i].set(from[j]);
                }
            }
            upgraded.rows.add(to);
        }
        // The data is rewritten before the layout, so the layout file changes only once this
        // commit has returned.
        upgraded.commit();
        writeDescs(defFile(), target);
    }

    static DbColDesc[] readDescs(File file) throws SQLException {
        try {
            DataInputStream in = new DataInputStream(new java.io.BufferedInputStream(new java.io.FileInputStream(file)));
            try {
                // The count comes first and sizes the array; the fields are then read in the order
                // writeDescs writes them.
                DbColDesc[] descs = new DbColDesc[in.readInt()];
                for (int i = 0; i < descs.length; i++)
                    descs[i] = new DbColDesc(in.readUTF(), in.readInt(), in.readInt(), in.readInt(), in.readInt(),
                            in.readBoolean());
                return descs;
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw sql(e);
        }
    }

    static void writeDescs(File file, DbColDesc[] descs) throws SQLException {
        try {
            DataOutputStream out = new DataOutputStream(new java.io.BufferedOutputStream(new java.io.FileOutputStream(file)));
            try {
                out.writeInt(descs.length);
                for (int i = 0; i < descs.length; i++) {
                    out.writeUTF(descs[i].colName);
                    out.writeInt(descs[i].sqlType);
                    out.writeInt(descs[i].precision);
                    out.writeInt(descs[i].scale);
                    out.writeInt(descs[i].nullable);
                    // Read back by readDescs as the last constructor argument.
                    out.writeBoolean(descs[i].isCurrency());
                }
            } finally {
                out.close();
            }
        } catch (IOException e) {
            throw sql(e);
        }
    }

    static SQLException sql(IOException e) {
        // The IOException is kept as the cause, so its stack trace is not lost.
        SQLException ex = new SQLException(e.getMessage());
        ex.initCause(e);
        return ex;
    }
}
