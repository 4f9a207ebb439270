/*
 * Left outer join: each row of the scanned view yields either its matches in the compare view or
 * one row padded through addNullPosition. Keys that matched are remembered in the LinearCache as
 * the range of result positions they produced.
 */
package com.mirevo.dataservice.relational.localrelation.join.core;

import com.mirevo.dataservice.relational.localrelation.index.page.RowIDChain;
import com.mirevo.dataservice.relational.localrelation.util.LRelationShip;
import com.mirevo.dataservice.relational.localrelation.util.cont.IndexLocalRelation;
import com.mirevo.dataservice.relational.localrelation.util.cont.LocalRelationData;

import jet.dataengine.api.DSException;

class LeftOuterJoiner extends Joiner {
    LeftOuterJoiner(int dataType, int id) {
        super(dataType, id);
    }

    @Override
    public void doJoin(IndexLocalRelation view, int conditionType, IndexLocalRelation compare, LocalRelationData joinData) throws DSException {
        // Created once per instance, sized from the scanned view, and closed at the end of doJoin.
        if (this.cache == null) {
            this.cache = this.getAutoCache(view.size());
        }

        long rowId = -1L;
        int cacheSize = -1;

        joinData.creatFilterTuple();

        view.beforeFirst();

        compare.beforeFirst();
        while (view.next()) {
            rowId = view.getCurrentRowID();
            Object obj = this.typer.getTargetObject(view);
            if (view.wasNull()) {
                this.treatNull(view, compare, joinData, rowId);
            } else if (this.cache.contains(obj)) {
                this.copyPosition(view, joinData, rowId);
                if (!joinData.wasFind()) {
                    joinData.addNullPosition(rowId, view, -2147483648L, compare);
                }
            } else {
                int cachePos = -1;
                boolean wasFind = false;

                // cachePos is the result size before the key's first hit and cacheSize the last
                // position written, so together they give the range of result rows for this key.
                // Example: with 10 result rows and 3 matches, the cached range is 10 to 12.
                while (compare.findObject(obj, conditionType)) {
                    if (cachePos < 0) {
                        cachePos = joinData.size();
                    }

                    // With an index on the search column, one hit yields a chain of row ids, and
                    // all of them are added at once. For conditions accepted by
                    // LRelationShip.isAllEquals, the first chain ends the search.
                    if (compare.hasIndexInDefaultCol()) {
                        for (RowIDChain rowIDChain = compare.getIndexPositions(); rowIDChain != null; rowIDChain = rowIDChain.getNext()) {
                            joinData.addPosition(rowId, view, rowIDChain.getValue(), compare);
                            wasFind |= joinData.wasFind();
                        }

                        cacheSize = joinData.size() - 1;
                        if (LRelationShip.isAllEquals(conditionType)) {
                            break;
                        }
                    } else {
                        joinData.addPosition(rowId, view, compare.getCurrentRowID(), compare);
                        wasFind |= joinData.wasFind();
                        cacheSize = joinData.size() - 1;
                    }
                }

                // wasFind is the OR of joinData.wasFind() over all added pairs, so one true is
                // enough to skip the padded row. Otherwise the padded row is appended and extends
                // the cached range by one.
                if (!wasFind) {
                    joinData.addNullPosition(rowId, view, -2147483648L, compare);
                    cacheSize = joinData.size() - 1;
                }

                // Keys with no hit are not cached, so a repeated key is searched again.
                if (cachePos >= 0) {
                    this.cache.addKey(obj, cachePos, cacheSize);
                }
            }
        }

        this.cache.close();
    }

    /**
     * A null key is never searched; the row is kept with a padded partner.
     */
    @Override
    public void treatNull(IndexLocalRelation index, IndexLocalRelation dummy, LocalRelationData joinData, long currentPos) throws DSException {
        joinData.addNullPosition(currentPos, index, -2147483648L, dummy);
    }
}
