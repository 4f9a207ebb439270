/*
 * Wraps one row of the VersionAmount table as an array of DbValue columns addressed by fixed
 * column indexes. The constructor fills a new array with clones of the given values. Each getter
 * casts the column at its index to the expected Db type. setRecord rewrites every column at once,
 * storing SQL null for a null string or date.
 */
package jet.server.db;

import java.sql.SQLException;
import java.util.Date;

import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbInteger;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;

/**
 * An instance of this class represents table VersionAmount
 */

public class VersionAmountRecord {

  /**
   * Indexes start at 1, so slot 0 is never read or written here; the array must hold at least 8
   * entries (through AVAILABLE_COL = 7), or the getters throw ArrayIndexOutOfBoundsException.
   */
  public static final int VERSION_AMOUNT_ID_COL = 1;
  public static final int CATFILE_COL = 2;
  public static final int RPTFILE_COL = 3;
  public static final int MAXAMOUNT_COL = 4;
  public static final int SUBMITUSER_COL = 5;
  public static final int SUBMITDATE_COL = 6;
  public static final int AVAILABLE_COL = 7;

  DbValue values[] = null;

  public VersionAmountRecord(DbValue values[]) {
    // A null array or a null element throws NullPointerException here.
    this.values = new DbValue[values.length];
    for (int i = 0; i < values.length; i++) {
      this.values[i] = (DbValue) values[i].clone();
    }
  }

  /**
   * Returns the internal array itself, so changes made through it show up in the getters.
   */
  public DbValue[] getValues() throws java.sql.SQLException {
    return this.values;
  }

  public int getVersionAmountId() throws java.sql.SQLException {
    return ((DbInteger) values[VERSION_AMOUNT_ID_COL]).get();
  }

  public String getCatFile() throws java.sql.SQLException {
    return ((DbChar) values[CATFILE_COL]).get();
  }

  public String getReportFile() throws java.sql.SQLException {
    return ((DbChar) values[RPTFILE_COL]).get();
  }

  public int getMaxAmount() throws java.sql.SQLException {
    return ((DbInteger) values[MAXAMOUNT_COL]).get();
  }

  public Date getSubmitTime() throws java.sql.SQLException {
    return ((DbTimestamp) values[SUBMITDATE_COL]).toUtilDate();
  }

  public String getSubmitUser() throws java.sql.SQLException {
    return ((DbChar) values[SUBMITUSER_COL]).get();
  }

  public boolean getAvailable() throws java.sql.SQLException {
    return ((DbBit) values[AVAILABLE_COL]).get();
  }

  /**
   * The int and boolean columns are always set, while the string and date columns fall back to
   * setNull when given null.
   */
  public synchronized void setRecord(int vasid, String catFile, String rptFile, int maxAmount,
                                     String submitUser, Date submitTime, boolean available) throws java.sql.SQLException {
    ((DbInteger) values[VERSION_AMOUNT_ID_COL]).set(vasid);
    if (catFile != null) {
      ((DbChar) values[CATFILE_COL]).set(catFile);
    }
    else {
      ((DbChar) values[CATFILE_COL]).setNull();
    }
    if (rptFile != null) {
      ((DbChar) values[RPTFILE_COL]).set(rptFile);
    }
    else {
      ((DbChar) values[RPTFILE_COL]).setNull();
    }
    ((DbInteger) values[MAXAMOUNT_COL]).set(maxAmount);
    if (submitUser != null) {
      ((DbChar) values[SUBMITUSER_COL]).set(submitUser);
    }
    else {
      ((DbChar) values[SUBMITUSER_COL]).setNull();
    }
    // The date is stored as epoch milliseconds; getSubmitTime turns it back into a Date.
    if (submitTime != null) {
      ((DbTimestamp) values[SUBMITDATE_COL]).set(submitTime.getTime());
    }
    else {
      ((DbTimestamp) values[SUBMITDATE_COL]).setNull();
    }
    ((DbBit) values[AVAILABLE_COL]).set(available);
  }

  public String toString() {
    String msg = null;
    // If reading the id throws SQLException, the fallback text is returned instead.
    try {
      msg = "VersionAmount[" + String.valueOf(this.getVersionAmountId()) + "] + //";
    } catch (java.sql.SQLException e) {
      msg = "VersionAmount[unknow]";
    }
    return msg;
  }
}
