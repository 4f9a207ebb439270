/*
 * Join without padding: each non-null key from the scanned view is looked up in the compare view
 * with the condition code. One result pair is added per matching row, and rows without a match add
 * nothing. Null keys go to the treatNull inherited from Joiner.
 */
package com.mirevo.dataservice.relational.localrelation.join.core;

import com.mirevo.dataservice.relational.localrelation.index.page.RowIDChain;
import com.mirevo.dataservice.relational.localrelation.util.LRelationShip;
import com.mirevo.dataservice.relational.localrelation.util.cont.IndexLocalRelation;
import com.mirevo.dataservice.relational.localrelation.util.cont.LocalRelationData;

import java.util.ArrayList;
import java.util.List;

import jet.dataengine.api.DSException;

class ThetaJoiner extends Joiner {
    ThetaJoiner(int dataType, int id) {
        super(dataType, id);
    }

    @Override
    public void doJoin(IndexLocalRelation view, int conditionType, IndexLocalRelation compare, LocalRelationData joinData) throws DSException {
        if (this.cache == null) {
            this.cache = this.getAutoCache(view.size());
        }

        long rowId = -1L;
        joinData.creatFilterTuple();

        List list = new ArrayList();
        while (view.next()) {
            rowId = view.getCurrentRowID();
            // Reads the key straight from the view, not through the DataTyper that the outer
            // joiners use.
            Object obj = view.getTargetObject();
            if (view.wasNull()) {
                this.treatNull(view, compare, joinData, rowId);
            } else {
                // Rewound for every scanned row, so each search starts again from the beginning of
                // compare.
                compare.beforeFirst();

                while (compare.findObject(obj, conditionType)) {
                    // An indexed hit yields a chain of row ids, and each one is added as a pair.
                    // For conditions accepted by isAllEquals, the first chain ends the search.
                    if (compare.hasIndexInDefaultCol()) {
                        for (RowIDChain rowIDChain = compare.getIndexPositions(); rowIDChain != null; rowIDChain = rowIDChain.getNext()) {
                            list.add(new Integer(rowIDChain.getValue()));
                            joinData.addPosition(rowId, view, rowIDChain.getValue(), compare);
                        }

                        if (LRelationShip.isAllEquals(conditionType)) {
                            break;
                        }
                    } else {
                        // Without an index, each hit adds the compare view's current row.
                        joinData.addPosition(rowId, view, compare.getCurrentRowID(), compare);
                    }
                }
            }
        }

    }
}
