/*
 * Holds the sort settings of one group level: its group index, the column descriptors to sort by
 * and a sort type per column, each returned as given.
 */
package jet.dataengine.api;

import jet.connect.DbColDesc;

public class SortInfo {
    int groupIndex = 0;
    DbColDesc[] sortColDescs=null;
    int[] sortTypes=null;

    public SortInfo(int gIndex, DbColDesc[] cDescs, int[] sType) {
       groupIndex = gIndex;
       sortColDescs = cDescs;
       sortTypes = sType;
    }

    public int getGroupIndex() { return groupIndex; }
    public DbColDesc[] getSortColDesc() { return sortColDescs; }
    public int[] getSortType() { return sortTypes; }
}
