package jet.formula;

import jet.connect.DbValue;
import jet.util.DbValueComparer;

/**
 * Class RecAggregation
 */
public abstract class RecAggregation
    extends Aggregation {
    RecAggregation() {
    }

    /**
     * Constructor RecAggregation
     *
     * @param d
     */
    RecAggregation(AggDesc d) {
        super(d);
    }

    /** field valueComp */
    protected DbValueComparer valueComp;

    /** field minMax */
    protected boolean minMax = true; //true means MAX(MIN),false means MSUM

    /** field all */
    protected boolean all = false;

    /**
     * Method mapCode
     *
     * @param name
     * @param argument
     * @param args
     * @param argType
     * @param satisfy
     * @param minMax
     * @param all
     *
     * @return
     */
    public static final Aggregation[] mapCode(String name, String argument,
        String args, boolean argType, DbValueComparer satisfy, boolean minMax,
        boolean all) {
        return mapCode(name, argument, args, argType, satisfy, minMax, all, false);
    }

    /**
     * Method mapCode
     *
     * @param name
     * @param argument
     * @param args
     * @param argType
     * @param satisfy
     * @param minMax
     * @param all
     * @param withgt
     *
     * @return
     */
    public static final Aggregation[] mapCode(String name, String argument,
        String args, boolean argType, DbValueComparer satisfy, boolean minMax,
        boolean all, boolean withgt) {

        Aggregation[] a = mapCode(name, argument, args, argType, withgt);
        // The comparer is set only on record aggregations. The lines below cast a[0] without
        // checking, so a[0] must be a RecAggregation.
        if (satisfy != null && a[0] instanceof RecAggregation) {
            ( (RecAggregation) a[0]).setSatisfy(satisfy);
        }
        //若satisfy为null，说明是普通的M系函数，若为非null说明是M系的Conv函数
        ( (RecAggregation) a[0]).minMax = minMax;
        ( (RecAggregation) a[0]).all = all;

        // minMax and all are set after the comparer. Both are read on every exec, so they must be
        // in place before records arrive.
        return a;
    }

    /**
     * Method setSatisfy
     *
     * @param satisfy
     */
    public void setSatisfy(DbValueComparer satisfy) {
        this.valueComp = satisfy;
    }

    /**
     * Method getSatisfy
     *
     * @return
     */
    public DbValueComparer getSatisfy() {
        return valueComp;
    }

    /**
     * Method clone
     *
     * @return
     */
    public Object clone() {
        // The comparer is copied by reference, so clones share it; minMax and all are copied as
        // values.
        RecAggregation o = (RecAggregation) super.deepClone();
        if (o != null) {
            o.valueComp = this.valueComp;
            o.minMax = this.minMax;
            o.all = this.all;
        }
        return o;
    }

    /**
     * Method deepClone
     *
     * @return
     */
    public Aggregation deepClone() {
        // Same copying as clone(), so both ways of copying give the same flags and the same shared
        // comparer.
        RecAggregation o = (RecAggregation) super.deepClone();
        if (o != null) {
            o.valueComp = this.valueComp;
            o.minMax = this.minMax;
            o.all = this.all;
        }
        return o;
    }

    /**
     * Method exec
     *
     * @param value
     */
    public void exec(DbValue value) {
    }
}
