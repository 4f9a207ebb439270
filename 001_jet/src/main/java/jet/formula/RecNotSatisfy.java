/*
 * Answers whether no record of the group met the condition from getSatisfy: exec latches a DbBit
 * to true at the first satisfying record and skips the rest, and getValue flips that bit.
 */
package jet.formula;

import jet.connect.DbBit;
import jet.connect.DbValue;
import jet.connect.Record;

/**
 * Class RecNotSatisfy 只要有一次满足过条件就true, 初始为false
 */
class RecNotSatisfy
    extends RecAggregation {

    RecNotSatisfy() {
    }

    /**
     * Constructor RecNotSatisfy
     *
     * @param d
     */
    RecNotSatisfy(AggDesc d) {
        super(d);
    }

    /**
     * Method getValue
     *
     * @return
     */
    public DbValue getValue() {
        /**初始为false*/
        if ( ( (DbBit) agg).get()) {
            ( (DbBit) agg).set(false);
        } else {
            ( (DbBit) agg).set(true);
        }
        // The bit is inverted in place, so each further call flips the returned object again.
        return agg;
    }

    /**
     * Method exec
     *
     * @param rec
     */
    public void exec(Record rec) {
        // The first record both creates the bit and is tested against the condition.
        if (agg == null) {
            agg = new DbBit(false);
        } else if ( ( (DbBit) agg).get()) {
            return;
        }
        /** 取反获取条件，只要有一条满足就为true，即使后续违反也不再关心*/
        if (getSatisfy().compare(rec)) {
            ( (DbBit) agg).set(true);
        }
    }
}
