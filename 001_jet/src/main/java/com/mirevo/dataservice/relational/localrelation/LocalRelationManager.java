/*
 * Holds the join type codes and their tests, the abstract execute that builds the joined relation,
 * and one cancel listener that cancel forwards to.
 */
package com.mirevo.dataservice.relational.localrelation;

import com.mirevo.dataservice.relational.IRelationData;

import jet.dataengine.api.DSException;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine.listener.JCancelListener;

/**
 * Base of the managers that join two relations locally (join, cartesian product): a cancel
 * reaches the engine a manager registers. The join type codes are 0 theta (inner) join,
 * 1 left outer join, 2 right outer join and 3 full outer join.
 */
public abstract class LocalRelationManager implements JCancelListener {

    public static final int THETA_JOIN = 0;

    public static final int LEFT_OUTER_JOIN = 1;

    public static final int RIGHT_OUTER_JOIN = 2;

    public static final int FULL_OUTER_JOIN = 3;

    /**
     * Only the most recently registered listener is kept.
     */
    private JCancelListener cancelListener;

    /**
     * isThetaJoin(0) is true and isThetaJoin(1) is false; codes outside 0 to 3 pass none of these
     * tests.
     */
    public static boolean isThetaJoin(int joinType) {
        return joinType == THETA_JOIN;
    }

    public static boolean isLeftOutJoin(int joinType) {
        return joinType == LEFT_OUTER_JOIN;
    }

    public static boolean isRightOutJoin(int joinType) {
        return joinType == RIGHT_OUTER_JOIN;
    }

    /**
     * The joined relation.
     */
    public abstract IRelationData execute() throws DSException;

    protected void registerCancelListener(JCancelListener listener) {
        this.cancelListener = listener;
    }

    /**
     * With no listener registered a cancel is ignored; otherwise the event, and any DSException it
     * throws, pass through unchanged.
     */
    public void cancel(CancelEvent event) throws DSException {
        if (cancelListener != null) {
            cancelListener.cancel(event);
        }
    }
}
