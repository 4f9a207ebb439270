/*
 * Describes a result column of a stored procedure by its 1-based position, with no type name or
 * remarks.
 */
package toolkit.db;

/**
 * A column of the result set a stored procedure returns, by its position (from 1).
 */
public class ProcColumnInfo extends ColumnInfo {

    public ProcColumnInfo(int iIndex, String strName, int iSQLType, int iPrecision, int iLength,
            int iScale, int iRadix, int iNullable, boolean bArray) {
        // The superclass takes the name before the index, the reverse of this constructor's order;
        // the type name and remarks are passed as null.
        super(strName, iIndex, iSQLType, null, iPrecision, iLength, iScale, iRadix, iNullable, null,
                bArray);
    }
}
