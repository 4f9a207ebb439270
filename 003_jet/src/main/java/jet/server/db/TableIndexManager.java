package jet.server.db;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import jet.connect.jdbms.IndexFile;
import jet.server.log.ServiceLogger;

/**
 * <p>An instance of this class manages an index file, exports services
 * to get meta informations, add, or delete records.
 * </p>
 */

public class TableIndexManager {

  private String tablePrefix = "";
  private String tableSuffix = "";
  private int appendRecordCount = 0;
  private IndexFile indexFile = null;

  private int recordsPerTable = 0;
  private int subtableCount = 0;

  /**
   * constructor
   *
   * @param path  the parent directory of the index file
   * @param name  the name of the index file (and the table to be managed by it).
   *              note that the name of the index file actually is name+".idx".
   * @param suffix  the suffix of the name of the table to be created.
   * @param recordsPerTable  the maximum number of records in one subtable
   */
  public TableIndexManager(String path, String name, String suffix,
                           int recordsPerTable) throws IOException {
    // The index file is name+".idx"; subtables are named name+number+suffix.
    indexFile = new IndexFile(path, name + ".idx");
    tablePrefix = name;
    tableSuffix = suffix;
    this.recordsPerTable = recordsPerTable;

    int recordCount = indexFile.getRealRecordCount();
    // Counts derive from the newest subtable holding live records, e.g. records in tables 1 and 2
    // with 50 in table 2 gives 3 subtables with 50 in the last.
    int lastId = 0;
    for (int id = 0, seen = 0; seen < recordCount; id++) {
      int n = indexFile.getRecordCountByTableID(id);
      if (n > 0) {
        seen += n;
        lastId = id;
      }
    }
    subtableCount = lastId + 1;
    appendRecordCount = indexFile.getRecordCountByTableID(lastId);
    // When the newest table is full, an empty new table is appended to.
    if (appendRecordCount == recordsPerTable) {
      appendRecordCount = 0;
      subtableCount++;
    }
  }

  /**
   * get the actual record count in the index file.
   *
   * @return the actual record count
   */
  public int getRealRecordCount() {
    return indexFile.getRealRecordCount();
  }

  /**
   * get the total record count, including actual ones and also the ones
   * marked as deleted. this is for handling the index file at low level.
   *
   * @return the total record count
   */
  public int getAvailableRecordCount() {
    return indexFile.getAvailableRecordCount();
  }

  /**
   * get the totally created subtable records.
   *
   * @return the totally created subtable counts
   */
  public int getSubtableCount() {
    return subtableCount;
  }

  /**
   * get name of the table to append new record.
   *
   * @return the table name for append
   */
  public String getAppendTableName() {
    return tableName(subtableCount - 1);
  }

  /**
   * get the oldest non-empty subtable.
   *
   * @return the oldest subtable
   */
  public String getOldestSubtableName() {
    int id = firstNonEmptyTable();
    // Returns null when every subtable is empty.
    return id < subtableCount ? tableName(id) : null;
  }

  /**
   * get the oldest non-empty tableID.
   *
   * @return the id
   */
  private int firstNonEmptyTable() {
    int id = 0;
    for (; id < subtableCount; id++) {
      if (indexFile.getRecordCountByTableID(id) > 0) break;
    }
    return id;
  }

  /**
   * Returns an enumeration of all the subtables.
   *
   * @returns an enumeration of all the subtable names
   */
  public Enumeration getAllTableNames() {
    Vector v = new Vector();
    // Newest first, down to the oldest non-empty table; the bound is recomputed each pass.
    for (int i = subtableCount - 1; i >= firstNonEmptyTable(); i--) {
      v.addElement(tableName(i));
    }
    return v.elements();
  }

  /**
   * add a new record and update its table index indicating the table name is "tableName".
   * the count of records appended to the current table is increased as well.
   * this routine must be called after a sucessfull insertion.
   *
   * @param id  the ID
   * @param tableName   the name of the table which contains this record
   * @exception IOException
   */
  public void addIndex(String id, String tableName) throws IOException {

    indexFile.addRecord(id, parseSubtableIndex(tableName));
    // Only the in-memory count moves; appendTableFull must be checked to roll to the next
    // subtable.
    appendRecordCount++;
  }

  /**
   * check if the appending table is full. if it is, the operation must
   * stop adding new records, wait for the persistence to backup it, and
   * then to archive it.
   *
   * @return true if it is full. otherwise, false.
   */
  public boolean appendTableFull() {
    // Rolling over resets the count and advances the append table; callers must act on the true
    // result, as it is returned only once.
    if (appendRecordCount == recordsPerTable) {
      // a new table is created
      appendRecordCount = 0;
      subtableCount++;
      return true;
    }
    return false;
  }

  /**
   * marks the index entry of the specified id as deleted.
   *
   * @param id  the task id to be removed
   * @exception IOException
   */
  public void deleteIndex(String id) throws IOException {
    // mark it as deleted at first
    indexFile.deleteByID(id);
  }

  /**
   * commits the update of the index file.
   */
  public void commitIndexFile() throws IOException {
    indexFile.commit();
  }

  /**
   * when this manager is closed, release its all resources.
   */
  public void close() {
    indexFile.close();
  }

  /**
   * get table name for the specified id.
   *
   * @param id  the id
   * @return the table name
   */
  public String getTableNameById(String id) {
    int t = indexFile.getTableIDByID(id);
    return t == -1 ? null : tableName(t);
  }

  /**
   * delete all current index records and reset the counters.
   */
  public void deleteAllIndexRecord() {
    try {
      indexFile.deleteAllRecords();
    } catch (IOException ioe) {
      ServiceLogger.logError(ioe, 3);
    }

    // reset counters
    int recordCount = indexFile.getRealRecordCount();
    // Recomputed after the delete; if it failed, the counters reflect records still present.
    subtableCount = recordCount / recordsPerTable + 1;
    appendRecordCount = recordCount % recordsPerTable;
  }

  private String tableName(int index) {
    return tablePrefix + String.valueOf(index) + tableSuffix;
  }

  private int parseSubtableIndex(String tableName) {
    // Expects names shaped prefix+number+".xxx"; the first "." must follow the number or parsing
    // fails.
    return Integer.parseInt(tableName.substring(tablePrefix.length(),
            tableName.indexOf(".")));
  }
}
