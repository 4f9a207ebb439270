package jet.dataengine.groupengine;

import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.formula.AggDesc;
import jet.formula.Aggregation;
import jet.util.IntKeyHashtable;

class CubeInfo {
    IntKeyHashtable levelIndexes = new IntKeyHashtable();

    /**
     * Returns one cell index per column in the layout: slot 0 the group-by key, 1 its value, 2 the
     * record index, then slot rai + 3 for aggs[rai]. The array is also cached under gm.level, so
     * later lookups share it.
     */
    int[] attachCube(GroupModel gm, JRecordModel rm, Aggregation[] aggs) {
        int[] cellIndexes = null;

        // Key and value cells, plus one more for the record index
        int colCount = 2;

        if (aggs != null) {
            cellIndexes = new int[aggs.length + colCount + 1];
        } else {
            cellIndexes = new int[3];
        }

        String gbName = gm.colDesc.getColName();
        
        cellIndexes[0] = rm.indexOfCell(gbName + "_KEY");
        cellIndexes[1] = rm.indexOfCell(gbName + "_VALUE");
        cellIndexes[2] = rm.indexOfCell("RecordIndex");
        
        
        // Only true when aggs is non-null and non-empty; an empty array gives length 3 and no
        // loop.
        if (cellIndexes.length > 3) {
            AggDesc info = null;
            Aggregation agg = null;

            for (int rai = 0; rai < aggs.length; rai++) {
                agg = aggs[rai];
                info = agg.getAggDesc();
                // Aggregations with code 5 are skipped and their slot stays 0 from array creation,
                // not a looked-up index.
                if (info.aggCode == 5)
					continue;
                cellIndexes[rai + 3] = rm.indexOfCell(info.fieldname + "_" + AggDesc.mapCodeToString(info.aggCode));
            }
        }
        this.levelIndexes.put(gm.level, cellIndexes);
        return cellIndexes;
    }
}
