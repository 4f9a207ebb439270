/*
 * Tracks, per group, the largest value of one column and whether the records holding it meet the
 * condition from getSatisfy, answering through the DbBit done. exec takes one record at a time,
 * getValue reads the outcome and reset clears state before the next group. With minMax false, done
 * is set only inside exec; with minMax true, matchIndex holds a record index that getValue turns
 * into the answer, depending on whether all or just one maximal record must pass.
 */
package jet.formula;

import jet.connect.DbBit;
import jet.connect.DbValue;
import jet.connect.Record;

/**
 * Class RecMax
 */
class RecMax
    extends RecAggregation {
    private DbBit done = new DbBit(false);
    /**
     * Record index that decides the outcome; -1 means no such record yet.
     */
    private int matchIndex = -1;

    RecMax() {
    }

    /**
     * Constructor RecMax
     *
     * @param d
     */
    RecMax(AggDesc d) {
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
        // After reset agg is null, so the lookup by field name runs, the first cell is cloned as
        // the starting maximum and its column index is stored for later lookups; a record without
        // the column is skipped.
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
            // A larger value after a satisfying maximum, or a smaller value on a satisfying record
            // with an index above zero, sets done and stops further records.
            if (!minMax) { //MSUM or MCONV
            	flag = getSatisfy().compare(rec) ? IIndex : -1;
                if (comV < 0) { //更大值
                    if (matchIndex != -1) {
                        done.set(true);
                    } else {
                        agg.set(cell);
                        matchIndex = flag;
                    }
                } else if (comV == 0) { //更大值不变
                    if (matchIndex == -1) {
                        matchIndex = flag;
                    }
                } else { // (comV > 0) &&(statisfy==1) 只让同时满足条件的regval参与比较
                    if (flag > 0) {
                        done.set(true);
                    }
                }
            } else { //MAX
                if (all) { //全部满足条件
                	// Example: 7 failing then 7 passing leaves matchIndex on the first record, so
                	// done stays false; a later passing 9 resets matchIndex to -1 and getValue
                	// then returns true.
                	flag = comV <= 0 && getSatisfy().compare(rec) ? IIndex : -1;
                	if (comV < 0) { //更大值
                        if (flag == -1) { //当前不满足条件
                            matchIndex = IIndex;
                        } else {
                            matchIndex = -1;
                        }
                        agg.set(cell);
                    } else if (comV == 0) { //更大值不变
                        if (flag == -1) {
                            matchIndex = IIndex;
                        }
                    } 
                } else { //只要有一条记录满足条件即可
                    flag = comV <= 0 && getSatisfy().compare(rec) ? IIndex : -1;
                	if (comV < 0) { //更大值
                        if (flag > -1) { //当前满足条件
                            matchIndex = IIndex;
                        } else {
                            matchIndex = -1;
                        }
                        agg.set(cell);
                    } else if (comV == 0) { //更大值不变
                        if (flag > -1) {
                            matchIndex = IIndex;
                        }
                    } 
                }
            }
        }
    }

    /**
     * Method reset: the next group starts with no value, no match and the flag cleared.
     */
    public void reset() {
        agg = null;
        done = new DbBit(false);
        matchIndex = -1;
    }
}
