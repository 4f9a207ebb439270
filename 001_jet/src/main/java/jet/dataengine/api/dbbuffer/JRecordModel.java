/*
 * Gives column descriptions by index or all at once, finds a cell's index by key and holds a
 * replaceable Groupable, along with record size, fetch time and dump output.
 */
package jet.dataengine.api.dbbuffer;

import jet.connect.DbColDesc;
import jet.connect.Groupable;

/**
 * Describes the columns of the records of a buffer and the groups they are read with.
 */
public interface JRecordModel {

    int countColumns();
    void dump();
    void dump(int tag);
    DbColDesc getColDesc(int index);
    DbColDesc[] getColDescs();
    int getFetchTime();
    Groupable getGroupable();
    int getRecordSize();
    int indexOfCell(String key);
    void setGroupable(Groupable groupable);
}
