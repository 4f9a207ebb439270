/*
 * Builds one DbValue per column descriptor with DbValue.makeDbValue, index-aligned with the
 * columns passed in.
 */
package jet.ie;

import jet.connect.DbColDesc;
import jet.connect.DbValue;

public class DBBufferConstantValues {
    DbValue[] values;
    public DBBufferConstantValues(DbColDesc[] cols) {
        values = new DbValue[cols.length];
        for (int i = 0, cnt = cols.length; i < cnt; i++) {
            values[i] = DbValue.makeDbValue(cols[i]);
        }
    }
}
