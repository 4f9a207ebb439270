/*
 * Decides which queries may be joined by SQL UNION with a given one: getQueryInfo records the
 * types of its shown columns once, and verify compares that record with each candidate, counting
 * types of the same broad group as fitting.
 */
package jet.util;

import java.sql.Types;
import java.util.Vector;

import jet.universe.JetUQuery;
import toolkit.db.PsqlQuery;
import toolkit.db.PsqlSelColumn;

/**
 * Tells which queries can be united (SQL UNION) with a given one: another query that shows as
 * many columns, with column types that fit pairwise.
 */
public class UnionVerifier {

    /**
     * The SQL type of each shown column of query, keyed by its position among the shown columns.
     */
    public static IntKeyHashtable getQueryInfo(PsqlQuery query) {
        IntKeyHashtable info = new IntKeyHashtable(10);
        // A null query, or one without columns, gives an empty table.
        Vector cols = query == null ? null : query.getSelColsVector();
        // Positions count only shown columns: with columns A, hidden B and C, the keys are 0 for A
        // and 1 for C.
        int pos = 0;
        for (int i = 0; cols != null && i < cols.size(); i++) {
            PsqlSelColumn col = (PsqlSelColumn) cols.elementAt(i);
            if (!col.bHideId)
                info.put(pos++, new Integer(col.getType()));
        }
        return info;
    }

    /**
     * Whether query (other than the one named qryName, whose columns info describes) can be
     * united with it.
     */
    public static boolean verify(IntKeyHashtable info, String qryName, JetUQuery query) {
        // A query is never united with itself; names are compared ignoring case.
        if (query == null || query.getResourceName().equalsIgnoreCase(qryName))
            return false;
        IntKeyHashtable other = getQueryInfo(query.getPsqlQuery());
        // Different counts of shown columns can never be united, for example two columns against
        // three.
        if (info == null || other.size() != info.size())
            return false;
        for (int i = 0; i < info.size(); i++) {
            Integer t1 = (Integer) info.get(i);
            Integer t2 = (Integer) other.get(i);
            // INTEGER against DECIMAL passes because both are numbers; VARCHAR against DATE fails.
            if (t1 == null || t2 == null || typeGroup(t1.intValue()) != typeGroup(t2.intValue()))
                return false;
        }
        return true;
    }

    /**
     * Types of one group can stand in one union column: numbers, text, date/time, or else the
     * type itself.
     */
    private static int typeGroup(int sqlType) {
        switch (sqlType) {
            case Types.BIT:
            case Types.TINYINT:
            case Types.SMALLINT:
            case Types.INTEGER:
            case Types.BIGINT:
            case Types.FLOAT:
            case Types.REAL:
            case Types.DOUBLE:
            case Types.NUMERIC:
            case Types.DECIMAL:
                return -1001;
            case Types.CHAR:
            case Types.VARCHAR:
            case Types.LONGVARCHAR:
                return -1002;
            case Types.DATE:
            case Types.TIME:
            case Types.TIMESTAMP:
                return -1003;
            default:
                // Any other type fits only a column of the same type.
                return sqlType;
        }
    }
}
