/*
 * Right outer join that mirrors LeftOuterJoiner with the roles swapped. It scans the compare view,
 * which JoinEngine gave the original index, and searches the view, which got the sorted index and
 * a condition code swapped to match. Each compare row yields its matches or one padded row, and
 * matched keys are cached as ranges of result positions.
 */
package com.mirevo.dataservice.relational.localrelation.join.core;

import com.mirevo.dataservice.relational.localrelation.index.page.RowIDChain;
import com.mirevo.dataservice.relational.localrelation.util.LRelationShip;
import com.mirevo.dataservice.relational.localrelation.util.cont.IndexLocalRelation;
import com.mirevo.dataservice.relational.localrelation.util.cont.LocalRelationData;

import jet.dataengine.api.DSException;

class RightOuterJoiner extends Joiner {
    RightOuterJoiner(int dataType, int id) {
        super(dataType, id);
    }

    @Override
    public void doJoin(IndexLocalRelation view, int conditionType, IndexLocalRelation compare, LocalRelationData joinData) throws DSException {
        // Created once per instance and closed at the end of doJoin.
        if (this.cache == null) {
            this.cache = this.getAutoCache(view.size());
        }

        long rowId = -1L;
        int cacheSize = -1;

        compare.beforeFirst();
        view.beforeFirst();

        // The result is prepared with changePositions and then creatFilterTuple before any pair is
        // added.
        joinData.changePositions();
        joinData.creatFilterTuple();

        // Pairs are added with the compare row first, the reverse of LeftOuterJoiner's argument
        // order.
        while (compare.next()) {
            rowId = compare.getCurrentRowID();
            Object obj = this.typer.getTargetObject(compare);
            if (compare.wasNull()) {
                this.treatNull(view, compare, joinData, rowId);
            } else if (this.cache.contains(obj)) {
                this.copyPosition(compare, joinData, rowId);
                if (!joinData.wasFind()) {
                    joinData.addNullPosition(rowId, view, -2147483648L, compare);
                }
            } else {
                // cachePos and cacheSize bound the result rows this key produced. Example: with 20
                // rows before and a two-id chain, the cached range is 20 to 21.
                int cachePos = -1;
                boolean wasFind = false;

                while (view.findObject(obj, conditionType)) {
                    if (cachePos < 0) {
                        cachePos = joinData.size();
                    }

                    int k;
                    // Without an index each hit adds only the view's current row. With an index
                    // the whole chain is added, and for conditions accepted by isAllEquals the
                    // first chain ends the search.
                    if (!view.hasIndexInDefaultCol()) {
                        joinData.addPosition(rowId, compare, view.getCurrentRowID(), view);
                        wasFind |= joinData.wasFind();
                        cacheSize = joinData.size() - 1;
                    } else {
                        for (RowIDChain rowIDChain = view.getIndexPositions(); rowIDChain != null; rowIDChain = rowIDChain.getNext()) {
                            joinData.addPosition(rowId, compare, rowIDChain.getValue(), view);
                            wasFind |= joinData.wasFind();
                        }

                        k = joinData.size();
                        cacheSize = k - 1;
                        if (LRelationShip.isAllEquals(conditionType)) {
                            break;
                        }
                    }
                }

                // One true wasFind among the added pairs is enough to skip the padded row;
                // otherwise the padded row extends the cached range.
                if (!wasFind) {
                    joinData.addNullPosition(rowId, view, -2147483648L, compare);
                    cacheSize = joinData.size() - 1;
                }

                // Only keys that had at least one hit are cached.
                if (cachePos >= 0) {
                    this.cache.addKey(obj, cachePos, cacheSize);
                }
            }
        }

        this.cache.close();
    }

    /**
     * A null key in the compare row is never searched; the row is kept with a padded partner.
     */
    @Override
    public void treatNull(IndexLocalRelation view, IndexLocalRelation comper, LocalRelationData joinData, long currentPos) throws DSException {
        joinData.addNullPosition(currentPos, view, -2147483648L, comper);
    }
}
