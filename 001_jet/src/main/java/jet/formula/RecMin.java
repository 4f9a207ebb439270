/*
 * Tracks, per group, the smallest value of one column and whether the records holding it meet the
 * condition from getSatisfy, reporting through the DbBit done. Records arrive through exec,
 * getValue reads the result and reset clears state between groups. minMax and all choose the mode
 * as in RecMax, except that a null-valued agg counts as larger than any cell, so the first
 * non-null cell replaces it.
 */
package jet.formula;

import jet.connect.DbBit;
import jet.connect.DbValue;
import jet.connect.Record;

/**
 * Class RecMin
 */
class RecMin
    extends RecAggregation {

    private DbBit done = new DbBit(false);

    /**
     * Record index that decides the outcome; -1 means no such record yet.
     */
    private int matchIndex = -1;

    RecMin() {
    }

    /**
     * Constructor RecMin
     *
     * @param d
     */
    RecMin(AggDesc d) {
        super(d);
    }

    /**
     * Method getValue
     *
     * @return
     */
    public DbValue getValue() {
        if (! (minMax)) {
        	return done;
        } else if (all) { //全部满足条件,正常结束return true
            if (matchIndex == -1) {
                done.set(true);
            }
        } else if (matchIndex > -1) { //只要有一条记录满足条件即可结束,return true
            done.set(true);
        }
        return done;
    }

    /**
     * Method exec
     *
     * @param rec
     */
    public void exec(Record rec) {
    	int flag = -1;
        if (done.get()) {
            return;
        }

        int IIndex = rec.getRecordIndex();
        /* 正常场合 */
        DbValue cell;
     
	    // With agg null after reset, the cell is found by field name, cloned as the starting
	    // minimum and its column index saved; a record without the column is skipped.
	    try {
	        cell = rec.getCell(agg.getColDesc());
	    } catch (NullPointerException npe) {
	        cell = rec.getCell(desc.fieldname);
	        if (agg == null) {
	            agg = (DbValue) cell.clone();
	        }
	        agg.getColDesc().setColIndex(cell.getColDesc().getColIndex());
	    } catch (ArrayIndexOutOfBoundsException e) {
	        return;
	    }

        if (! (cell.bNull)) {
            int comV = agg.compareTo(cell);
            if (!minMax) { //MSUM or MCONV
            	flag = getSatisfy().compare(rec) ? IIndex : -1;
                // The cell is not below a held minimum; an equal value may record a match, a
                // larger value on a satisfying record with an index above zero ends the group.
                if (comV <= 0 && !agg.bNull) {
                    if (comV == 0) {
                        if (matchIndex == -1) {
                            matchIndex = flag;
                        }
                    } else {
                        if (flag > 0) {
                            done.set(true);
                        }
                    }
                } else {
                    // A smaller cell after a satisfying minimum sets done; otherwise it becomes
                    // the new minimum with its own match state.
                    if (matchIndex != -1) {
                        done.set(true);
                    } else {
                        agg.set(cell);
                        matchIndex = flag;
                    }
                }
            } else { //MIN
                if (all) { //全部满足条件
                    // Example in all mode: 4 passing, then 2 failing; the 2 replaces the minimum
                    // and matchIndex points at it, so getValue leaves done false.
                    flag = (comV < 0 && !agg.bNull) || !getSatisfy().compare(rec) ? -1 : IIndex;
                    if (comV <= 0 && !agg.bNull) {
                        if (comV == 0 && flag == -1) {
                            matchIndex = IIndex;
                        }
                    } else { //当前较小
                        if (flag == -1) { //当前不满足条件
                            matchIndex = IIndex;
                        } else {
                            matchIndex = -1;
                        }
                        agg.set(cell);
                    }
                } else { //只要有一条记录满足条件即可
                    // Here matchIndex keeps a satisfying record at the minimum; a new smaller
                    // value that fails clears it to -1.
                    flag = (comV < 0 && !agg.bNull) || !getSatisfy().compare(rec) ? -1 : IIndex;
                    if (comV <= 0 && !agg.bNull) {
                        if (comV == 0) {
                            if (flag > -1) { //当前满足条件
                                matchIndex = IIndex;
                            }
                        }
                    } else { //当前较小
                        if (flag > -1) {
                            matchIndex = IIndex;
                        } else {
                            matchIndex = -1;
                        }
                        agg.set(cell);
                    }
                }
            }
        }
    }

    /**
     * Method reset: the next group starts with no value, no match and the flag cleared.
     */
    public void reset() {
        // A new DbBit rather than clearing the old one leaves a value already returned by getValue
        // unchanged.
        agg = null;
        done = new DbBit(false);
        matchIndex = -1;
    }
}
