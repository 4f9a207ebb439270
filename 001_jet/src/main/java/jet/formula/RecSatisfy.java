/*
 * Folds records into one bit that turns true at the first record meeting the condition and then
 * stays true, so later records skip the compare entirely.
 */
package jet.formula;

import jet.connect.DbBit;
import jet.connect.Record;

/**
 * Class RecSatisfy: true once a record has satisfied the condition, false until then.
 */
class RecSatisfy
    extends RecAggregation {

    RecSatisfy() {
    }

    RecSatisfy(AggDesc d) {
        super(d);
    }

    /**
     * Method exec
     *
     * @param rec
     */
    public void exec(Record rec) {
        // After the first match the condition is no longer evaluated.
        if (agg == null) {
            // The first record creates the bit as false, so a group that never matches ends false.
            agg = new DbBit(false);
        } else if ( ( (DbBit) agg).get()) {
            return;
        }
        if (getSatisfy().compare(rec)) {
            ( (DbBit) agg).set(true);
        }
    }
}
