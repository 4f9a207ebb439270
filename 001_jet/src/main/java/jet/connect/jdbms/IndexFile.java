/*
 * Keeps an index of record IDs to subtable numbers in memory, loaded whole by the constructor and
 * written whole by commit. Entries are appended to records in arrival order and leave it only
 * through deleteAllRecords or close. Deleting only flags an entry and drops it from byID, so byID
 * serves lookups of live entries while records keeps the deleted ones for the file. Every public
 * method is synchronized on the instance, so the list, the map and the count change together.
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An index file of records, each an ID and the ID of the subtable that holds the record. A
 * deleted record stays in the file, marked deleted, until the file is cleared. Changes are
 * written to the file by commit.
 * <p>
 * File layout: int count, then per record UTF id, int table id, boolean deleted.
 */
public class IndexFile {
    /**
     * Fixed at construction; commit overwrites this file and never reads it.
     */
    private final File file;
    /** the records in the order they were added */
    private final List records = new ArrayList();
    /** id -> live record */
    private final Map byID = new HashMap();
    /**
     * Raised for each entry that goes live and lowered when one is flagged deleted, so
     * getRealRecordCount needs no scan.
     */
    private int realCount = 0;

    /**
     * One stored record. Its id and tableID never change; deleteByID sets the deleted flag and
     * nothing clears it.
     */
    private static class Entry {
        final String id;
        final int tableID;
        boolean deleted;

        Entry(String id, int tableID, boolean deleted) {
            this.id = id;
            this.tableID = tableID;
            this.deleted = deleted;
        }
    }

    public IndexFile(String path, String name) throws IOException {
        file = new File(path, name);
        // No file yet means an empty index; the file first appears on commit.
        if (!file.exists())
            return;
        DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
        try {
            int count = in.readInt();
            // Deleted entries stay in records so commit writes them back, but only live ones go
            // into byID and the count.
            for (int i = 0; i < count; i++) {
                Entry e = new Entry(in.readUTF(), in.readInt(), in.readBoolean());
                records.add(e);
                if (!e.deleted) {
                    byID.put(e.id, e);
                    realCount++;
                }
            }
        } finally {
            in.close();
        }
    }

    /** the records not marked deleted */
    public synchronized int getRealRecordCount() {
        return realCount;
    }

    /** all records of the file, the deleted ones included */
    public synchronized int getAvailableRecordCount() {
        return records.size();
    }

    /** the live records held by the given subtable */
    public synchronized int getRecordCountByTableID(int tableID) {
        // Scans every entry and skips the deleted ones, so the cost grows with
        // getAvailableRecordCount rather than with the live count.
        int n = 0;
        for (int i = 0; i < records.size(); i++) {
            Entry e = (Entry) records.get(i);
            if (!e.deleted && e.tableID == tableID)
                n++;
        }
        return n;
    }

    /**
     * Adds a record; a live record with the same ID is marked deleted first.
     */
    public synchronized void addRecord(String id, int tableID) throws IOException {
        // Flagging the old entry first keeps one live entry per ID. After addRecord("a", 1) then
        // addRecord("a", 2), the available count is 2, the real count is 1 and getTableIDByID("a")
        // gives 2.
        deleteByID(id);
        Entry e = new Entry(id, tableID, false);
        records.add(e);
        byID.put(id, e);
        realCount++;
    }

    public synchronized void deleteByID(String id) throws IOException {
        Entry e = (Entry) byID.remove(id);
        // An unknown or already deleted ID is ignored; the flag is set in memory only and reaches
        // the file on the next commit.
        if (e != null) {
            e.deleted = true;
            realCount--;
        }
    }

    /** the subtable of the live record with that ID, or -1 */
    public synchronized int getTableIDByID(String id) {
        Entry e = (Entry) byID.get(id);
        return e == null ? -1 : e.tableID;
    }

    /** Removes every record, deleted or not, and writes the empty file. */
    public synchronized void deleteAllRecords() throws IOException {
        records.clear();
        byID.clear();
        realCount = 0;
        // Unlike the other changes, this one is written at once, so the file loses the deleted
        // entries too.
        commit();
    }

    public synchronized void commit() throws IOException {
        // Missing parent directories are created so that the first commit of a new index can write
        // its file.
        File parent = file.getParentFile();
        if (parent != null && !parent.exists())
            parent.mkdirs();
        // The file is truncated and rewritten whole, deleted entries included, in the order of
        // records.
        DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
        try {
            out.writeInt(records.size());
            for (int i = 0; i < records.size(); i++) {
                Entry e = (Entry) records.get(i);
                out.writeUTF(e.id);
                out.writeInt(e.tableID);
                out.writeBoolean(e.deleted);
            }
        } finally {
            out.close();
        }
    }

    /** Lets go of the records; changes not committed are lost. */
    public synchronized void close() {
        // The file is left as it is, so a new IndexFile on the same path sees the last committed
        // state.
        records.clear();
        byID.clear();
        realCount = 0;
    }
}
