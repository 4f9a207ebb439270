/*
 * Base of the join algorithms. getInstance picks a subclass from the join type code. Each
 * subclass's doJoin scans one view, searches the other with the condition code and appends the
 * matched row pairs to the result. The shared parts kept here are the DataTyper chosen from the
 * column's data type, a key cache sized from the scanned view, and a default handling of null
 * keys.
 */
package com.mirevo.dataservice.relational.localrelation.join.core;

import com.mirevo.dataservice.relational.localrelation.join.data.DataTyper;
import com.mirevo.dataservice.relational.localrelation.util.LinearCache;
import com.mirevo.dataservice.relational.localrelation.util.cont.IndexLocalRelation;
import com.mirevo.dataservice.relational.localrelation.util.cont.LocalRelationData;

import jet.dataengine.api.DSException;

public abstract class Joiner {
    protected static final String errID = "LR040";
    protected DataTyper typer;
    private int joinType;
    protected LinearCache cache;

    protected Joiner(int dataType, int joinType) {
        this.typer = DataTyper.getInstance(dataType);
        this.joinType = joinType;
    }

    /**
     * Codes 0 to 3 map to the theta, left outer, right outer and full outer joiners, and any other
     * code returns null. The third argument reaches each subclass constructor as id.
     */
    public static Joiner getInstance(int dataType, int joinType, int id) {
        switch (joinType) {
            case 0:
                return new ThetaJoiner(dataType, id);
            case 1:
                return new LeftOuterJoiner(dataType, id);
            case 2:
                return new RightOuterJoiner(dataType, id);
            case 3:
                return new FullOuterJoiner(dataType, id);
            default:
                return null;
        }
    }

    public abstract void doJoin(IndexLocalRelation view, int conditionType, IndexLocalRelation compare, LocalRelationData joinData) throws DSException;

    protected void copyPosition(IndexLocalRelation view, LocalRelationData joinData, long currentPos) throws DSException {
    }

    /**
     * Keeps the cache between 100 and 1000 entries. Up to 1000 rows gives 100, up to 10000 gives a
     * tenth (5000 rows gives 500), and anything larger gives 1000.
     */
    protected LinearCache getAutoCache(int capacity) {
        if (capacity <= 1000) {
            return new LinearCache(100);
        } else if (capacity <= 10000) {
            return new LinearCache(capacity / 10);
        } else {
            return new LinearCache(1000);
        }
    }

    /**
     * Default for a row whose key is null: when the stored joinType is 0, it pairs the current row
     * with every row that findNull locates in comper. For other codes it adds nothing. Both outer
     * joiners shown override this method.
     */
    protected void treatNull(IndexLocalRelation view, IndexLocalRelation comper, LocalRelationData joinData, long currentPos) throws DSException {
        long rowId = -1L;
        if (this.joinType == 0) {
            while (comper.findNull(this.typer.getDataType())) {
                joinData.addPosition(currentPos, view, comper.getPosition(), comper);
            }
        } else if (this.joinType == 1) {
        }

    }
}
