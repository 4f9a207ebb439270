package com.mirevo.jdbc.join;

import com.mirevo.jdbc.ColumnDesc;
import com.mirevo.jdbc.util.IntCircle;

import java.nio.ByteBuffer;
import java.sql.Types;
import java.util.Hashtable;

import jet.connect.DbBigInt;
import jet.connect.DbBinary;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbInteger;
import jet.connect.DbReal;
import jet.connect.DbSmallInt;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbTinyInt;
import jet.connect.DbValue;
import jet.log.JRLogger;
import jet.util.IntVector;

/**
 * This class does the actual join between two tables.
 */
public class JoinEngine {

    /**
     * Is exist ORDER BY
     */
    private boolean orderJoin;

    /**
     * The hashtable that contains indexes when appending join results.
     */
    private Hashtable hashIndex;

    /**
     * The result of the left table.
     */
    private Result left;

    /**
     * The result of the right table.
     */
    private Result right;

    /**
     * The columns in the reference contraints.
     */
    private IntVector[] refIndexes = null;

    private static JRLogger logger = JRLogger.getLogger(JoinEngine.class.getName());

    /** Creates a new instance of JoinEngine */
    public JoinEngine(JoinNode join, Result lf, Result rt) {
        TableNode[] tabs = join.getTableNode();
        orderJoin = join.orderJoin;
        lf.setCmpColumn(tabs[0].columnDesc);
        // setCmpColumn returning false means the second table gives no comparison column, and the
        // join becomes a filter of the left side against itself.
        boolean hasRight = rt.setCmpColumn(tabs[1].columnDesc);
        left = lf;
        right = hasRight ? rt : null;
        boolean swapped = false;
        // Swapping puts the smaller result on the left, which append indexes in its hash table.
        if (join.sizeSwap && hasRight) {
            if (left.size() > right.size()) {
                swapSides();
                swapped = true;
            }
        }
        if (tabs[0].getRefColumns() != null) {
            refIndexes = new IntVector[2];
            // refIndexes[0] must always hold indexes into the current left result, so a swap also
            // swaps which table's reference columns go where.
            if (!swapped) {
                refIndexes[0] = columnIndexes(lf, tabs[0].getRefColumns());
                refIndexes[1] = columnIndexes(hasRight ? rt : lf, tabs[1].getRefColumns());
            } else {
                if (rt != null) {
                    refIndexes[1] = columnIndexes(lf, tabs[0].getRefColumns());
                    refIndexes[0] = columnIndexes(rt, tabs[1].getRefColumns());
                } else {
                    refIndexes[0] = columnIndexes(lf, tabs[0].getRefColumns());
                    refIndexes[1] = columnIndexes(lf, tabs[1].getRefColumns());
                }
            }
        }
    }

    /**
     * convert referenced columns to indexes
     */
    private IntVector columnIndexes(Result result, ColumnDesc[] columnDesc) {
        int count = columnDesc.length;
        IntVector columnIndexes = new IntVector(count);
        for (int i = 0; i < count; i++) {
            columnIndexes.addElement(Result.indexOfColumn(result.columnDescs, columnDesc[i]));
        }
        return columnIndexes;
    }

    /**
     * Swap the sides of the join.
     */
    private void swapSides() {
        Result swap;
        swap = right;
        right = left;
        left = swap;
    }

    /**
     * Perform the join operation of two tables.
     */
    public RelationResult doJoin() {
        RelationResult result = new RelationResult(left, right);
        // Left and right buffers are set up differently, with true marking the left side.
        if (left instanceof TableResult) {
            ((TableResult) left).initBuffer(true);
        }
        if (right != null && right instanceof TableResult) {
            ((TableResult) right).initBuffer(false);
        }
        if (right != null) {
            if (!orderJoin) {
                append(result);
            } else {
                mergeJoin(result);
            }
        } else {
            selfFilter(result);
        }
        // The result is closed and both sides cleared before returning, so this engine cannot run
        // doJoin a second time.
        result.close();
        clear();
        return result;
    }

    private void selfFilter(RelationResult result) {
        while (left.next()) {
            // With no right side, a row is kept when its two comparison columns are equal.
            if (compare(left.getCmpCol(), left.getCmpCol2())) {
                DbValue[] values = left.getCurRecord();
                // A null right row tells refCmpare to take both sides from this same record.
                if (refIndexes != null && !refCmpare(values, null)) continue;
                result.addRecord(values, null);
            }
        }
    }

    /**
     * Adds the current left and right records to the result if they satisfy the reference constraint.
     */
    private void emitPair(RelationResult result) {
        DbValue[] lfArr = left.getCurRecord();
        DbValue[] rtArr = right.getCurRecord();
        if (refIndexes == null || refCmpare(lfArr, rtArr)) {
            result.addRecord(lfArr, rtArr);
        }
    }

    /**
     * setCurrent takes one less than the target, so the cursor sits just before row to; the left
     * result is then expected to read that row as current.
     */
    private void seekTo(Result res, int to) {
        res.setCurrent(to - 1);
    }

    /**
     * Perform the join via sort/merge.
     * Only for ORDER BY
     */
    private void mergeJoin(RelationResult result) {
        // Merge join expects both sides sorted by the comparison column, moving whichever side
        // holds the smaller value.
        DbValue val = null;
        int cmp = -2;
        boolean valide = false;
        int start = -1;
        // start and last bound the run of left rows that matched the current right value, or are
        // -1 when there is none.
        int last = -1;    //until next
        int idx = -1;	    //left result idx
        // With the left buffer told to wait for fetch, cursor positions from the run stay valid
        // for reseeking.
        left.buffer.setNeedWaitFetch(true);
        right.next();
        // valide keeps the same left row for another comparison after the right side moves on.
        while (valide || left.next()) {
            valide = false;
            // Only the exact results -1, 0 and 1 are handled; any other value from compareTo
            // leaves both cursors where they are.
            cmp = left.getCmpCol().compareTo(right.getCmpCol());
            switch (cmp) {
                case 0:
                    emitPair(result);
                    idx = left.getCursor();
                    if (start == -1) start = idx;
                    last = idx;
                    break;
                case -1:
                    last = start = -1;
                    break;
                case 1:
                    // Once the right side runs out no later left row can match, so the join ends.
                    if (!right.next()) return;
                    valide = true;
                    // If the new right value equals the previous one, the left run already passed
                    // is paired again with this right row.
                    if (last > -1) {
                        // map the matches on the other table with previous join values
                        if (!addElement(start, last, right.getCmpCol(), result)) start = last = -1;
                    }
                    break;
            }
        }
        // After the left side ends, any remaining equal right rows are matched against the last
        // left run.
        left.reStart();
        while (right.next() && cmp == 0) {
            addElement(start, last, right.getCmpCol(), result);
        }
    }

    private void copyValues(DbValue[] src, DbValue[] obj) {
        for (int i = 0; i < src.length; i++) {
            // Every value is cloned so that reseeking the left cursor cannot change the saved
            // copies.
            obj[i] = (DbValue) src[i].clone();
        }
    }

    private boolean addElement(int start, int end, DbValue rightValue, RelationResult result) {
        boolean matched = false;
        int i;
        int cmp;
        // The current left record is saved and put back at the end, so the caller's position
        // survives reseeking.
        DbValue vals[] = new DbValue[left.currentValues.length];
        copyValues(left.currentValues, vals);
        // Goes through the run until the first row that no longer equals rightValue.
        for (i = start; i <= end; i++) {
            seekTo(left, i);
            cmp = left.getCmpCol().compareTo(rightValue);
            if (cmp == 0) {
                emitPair(result);
                matched = true;
            } else {
                break;
            }
        }
        copyValues(vals, left.currentValues);
        return matched;
    }

    /**
     * Perform the join by appending rows.
     */
    private void append(RelationResult result) {
        // Maps each left key to the list of left row indexes holding it, filled while the first
        // right row is checked.
        hashIndex = new Hashtable();
        //join the current row in the right result with all the rows in the left
        //result.
        if (right.next()) {
            DbValue values = right.getCmpCol();
            // The first pass over the left side both builds the index and joins it with the first
            // right row.
            while (left.next()) {
                DbValue lfv = left.getCmpCol();
                putIndex(lfv, left.getCursor());
                if (compare(lfv, values))
                    emitPair(result);
            }
            left.reStart();
            // then join the rows in the right result with all rows in the left result to date.
            while (right.next()) {
                // Every later right row is answered by hash lookup alone, without another scan of
                // the left side.
                IntVector indexes = findMatch(right.getCmpCol());
                if (indexes != null) {
                    for (int i = 0; i < indexes.size(); i++) {
                        int idx = indexes.elementAt(i);
                        seekTo(left, idx);
                        emitPair(result);
                    }
                }
            }
        }
    }

    /**
     * Compare values for reference constraint.
     * @param     left      row in the left table.
     * @param     right     row in the right table.
     */
    protected boolean refCmpare(DbValue[] left, DbValue[] right) {
        IntVector lefts = refIndexes[0];
        IntVector rights = refIndexes[1];
        boolean result = true;
        // Stops at the first unequal pair; all reference columns must be equal for the row to
        // pass.
        for (int i = 0; i < lefts.size() && result; i++) {
            int l = lefts.elementAt(i);
            int r = rights.elementAt(i);
            result = result && compare(left[l], right == null ? left[r] : right[r]);
        }
        return result;
    }

    /**
     * Compare values for cmpColumns.
     */
    protected boolean compare(DbValue lfv, DbValue rtv) {
        return lfv.compareTo(rtv) == 0;
    }

    protected IntVector findMatch(DbValue valobj) {
        return (IntVector) hashIndex.get(keyOf(valobj));
    }

    /**
     * When appending results, 
     * the items of hash index is added a pair of row index and DbValue value.
     * @param     valobj    DbValue value corresponding to the row index.
     * @param     value     row index in the left table.
     */
    protected void putIndex(DbValue valobj, int value) {
        Object key = keyOf(valobj);
        IntCircle indexes = (IntCircle) hashIndex.get(key);
        if (indexes == null) {
            // Duplicate left values share one list, and a row index is never added twice.
            indexes = new IntCircle();
            indexes.addElement(value);
        } else {
            if (!indexes.contains(value))
                indexes.addElement(value);
        }
        hashIndex.put(key, indexes);
    }

    /**
     * Builds a hash key with value equality; returns null for unlisted types.
     */
    private Object keyOf(DbValue valobj) {
        Object res = null;
        switch (valobj.getColDesc().getSqlType()) {
            case Types.BINARY:
            case Types.VARBINARY:
            case Types.LONGVARBINARY:
            case Types.BLOB:
                // The byte array is wrapped so that equal binary values from different rows
                // give equal keys.
                res = ByteBuffer.wrap(((DbBinary) valobj).value);
                break;
            case Types.BIT:
                res = new Boolean(((DbBit) valobj).value);
                break;
            case Types.TINYINT:
                res = new Integer(((DbTinyInt) valobj).value);
                break;
            case Types.SMALLINT:
                res = new Integer(((DbSmallInt) valobj).value);
                break;
            case Types.INTEGER:
                res = new Integer(((DbInteger) valobj).value);
                break;
            case Types.BIGINT:
                res = new Long(((DbBigInt) valobj).value);
                break;
            case Types.FLOAT:
            case Types.REAL:
                res = new Float(((DbReal) valobj).value);
                break;
            case Types.DOUBLE:
                res = new Double(((DbDouble) valobj).value);
                break;
            case Types.DECIMAL:
            case Types.NUMERIC:
                res = ((DbDecimal) valobj).value;
                break;
            case Types.CHAR:
            case Types.VARCHAR:
            case Types.LONGVARCHAR:
            case Types.CLOB:
                res = ((DbChar) valobj).value;
                break;
            case Types.DATE:
                // Date, time and timestamp keys use their long value, so equal instants give the
                // same key.
                res = new Long(((DbDate) valobj).value);
                break;
            case Types.TIME:
                res = new Long(((DbTime) valobj).value);
                break;
            case Types.TIMESTAMP:
                res = new Long(((DbTimestamp) valobj).value);
                break;
            default:
                break;
        }
        return res;
    }

    protected void clear() {
        hashIndex = null;
        left.clear();
        if (right != null)
            right.clear();
    }

    public String toString() {
        return "Join " + left + " " + right;
    }
}
