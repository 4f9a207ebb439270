/*
 * Only getters are declared, so implementers choose how the record and its group tree position are
 * held. Group node indexes come as a two-dimensional array.
 */
package jet.rptservice.api.design;

import jet.dataengine.api.dbbuffer.JRecord;

/**
 * The record that a link from a report object was followed from: the object's name, the record,
 * and the group tree and group node indexes of the record.
 */
public interface LinkRecordInfo {
    String getObjectName();

    JRecord getRecord();

    int getGroupTreeIndex();

    int[][] getGroupNodeIndex();
}
