/*
 * Builds a full outer join of two indexed relations in two passes. The first pass walks every row
 * of view, searches compare for its key under the condition, and records each accepted pair; a
 * view row with no accepted pair is recorded once with a null compare side. Accepted compare row
 * ids are collected in a set. The second pass walks compare and adds each row id missing from that
 * set, with the view side null.
 */
package com.mirevo.dataservice.relational.localrelation.join.core;

import com.mirevo.dataservice.relational.localrelation.index.page.RowIDChain;
import com.mirevo.dataservice.relational.localrelation.util.LRelationShip;
import com.mirevo.dataservice.relational.localrelation.util.cont.IndexLocalRelation;
import com.mirevo.dataservice.relational.localrelation.util.cont.LocalRelationData;

import java.util.HashSet;
import java.util.Set;

import jet.dataengine.api.DSException;

/**
 * The full outer join: every row of the first view with its matches in the compared view (or
 * with nulls when it has none), then every row of the compared view that matched no row, with
 * nulls on the first side. -2147483648 marks the null side, as in the other joiners.
 */
class FullOuterJoiner extends Joiner {

    /**
     * Integer.MIN_VALUE widened to long, passed as the row id of whichever side is absent.
     */
    private static final long NULL_ROW = -2147483648L;

    FullOuterJoiner(int dataType, int id) {
        super(dataType, id);
    }

    @Override
    public void doJoin(IndexLocalRelation view, int conditionType, IndexLocalRelation compare, LocalRelationData joinData) throws DSException {
        // Row ids of compare that joined at least once. Boxed Longs compare by value, so a row
        // matched by many view rows is stored only once.
        Set matched = new HashSet();

        joinData.creatFilterTuple();

        view.beforeFirst();
        compare.beforeFirst();
        while (view.next()) {
            long rowId = view.getCurrentRowID();
            Object obj = this.typer.getTargetObject(view);
            // A null key joins nothing, so the view row is emitted alone and compare is not
            // searched.
            if (view.wasNull()) {
                joinData.addNullPosition(rowId, view, NULL_ROW, compare);
                continue;
            }
            boolean wasFind = false;
            while (compare.findObject(obj, conditionType)) {
                if (compare.hasIndexInDefaultCol()) {
                    for (RowIDChain rowIDChain = compare.getIndexPositions(); rowIDChain != null; rowIDChain = rowIDChain.getNext()) {
                        joinData.addPosition(rowId, view, rowIDChain.getValue(), compare);
                        // addPosition may reject the pair. Only pairs for which wasFind then
                        // reports true mark the view row as matched and the compare row as used.
                        if (joinData.wasFind()) {
                            wasFind = true;
                            matched.add(new Long(rowIDChain.getValue()));
                        }
                    }
                    // With an equality condition one index hit holds every matching row id.
                    if (LRelationShip.isAllEquals(conditionType)) {
                        break;
                    }
                } else {
                    long compareRowId = compare.getCurrentRowID();
                    joinData.addPosition(rowId, view, compareRowId, compare);
                    if (joinData.wasFind()) {
                        wasFind = true;
                        matched.add(new Long(compareRowId));
                    }
                }
            }
            // For example, view row 4 whose key found only rejected rows still yields one output
            // row: 4 with a null compare side.
            if (!wasFind) {
                joinData.addNullPosition(rowId, view, NULL_ROW, compare);
            }
        }

        // Rewinds compare so the second pass starts at its first row.
        compare.beforeFirst();
        while (compare.next()) {
            long compareRowId = compare.getCurrentRowID();
            if (!matched.contains(new Long(compareRowId))) {
                joinData.addNullPosition(NULL_ROW, view, compareRowId, compare);
            }
        }
    }

    @Override
    public void treatNull(IndexLocalRelation index, IndexLocalRelation dummy, LocalRelationData joinData, long currentPos) throws DSException {
        joinData.addNullPosition(currentPos, index, NULL_ROW, dummy);
    }
}
