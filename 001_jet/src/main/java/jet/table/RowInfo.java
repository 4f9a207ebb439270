package jet.table;

import java.util.List;
import java.util.Vector;

import jet.datastream.TOCNode;
import jet.report.JetRptDataContainer;

/**
 * One organized row. Fields are filled by OrganizeData; cellList is not set there.
 */
class RowInfo {
    /**
     * Index of the row in the organized list.
     */
    int index;

    /**
     * Record index of the row's record.
     */
    int recordIndex;

    /**
     * True for detail rows, false for header/footer items which is printed with
     * it's own record.
     */
    boolean isRecordRow;

    /**
     * Row height; recordHeight is set instead for horizontal tables.
     */
    int height, recordHeight;

    /**
     * Repeat sign for a repeated header.
     */
    RepeatSign repeatSign = null;

    /**
     * Table cell info list.
     */
    List cellList;

    /**
     * The list may affect this row content.
     */
    List tableRecords;

    /**
     * The row's datacontainer object.
     */
    JetRptDataContainer dataContainer;

    /**
     * The corresponding table's GroupInfo.
     */
    TableGroupInfo groupInfo;

    /**
     * Index of the row's record in the page buffer, set when the record is loaded.
     */
    int pageNum;

    /**
     * Leaf group index.
     */
    int leafIndex;

    /**
     * Anchor token, maybe null.
     */
    TOCNode tocNode;

    /**
     * An inline group header whose content is filled later. copy() does not copy tocNode or
     * cellList.
     */
    boolean dirty = false;

    // Cell children left over for the next page (inline headers).
    Vector extras;
    
    {
      extras = new Vector();
    }

    /**
     * Shallow copy: repeatSign, tableRecords, groupInfo and extras are shared with the original,
     * so changes to those lists show in both.
     */
    RowInfo copy() {
        RowInfo newInfo = new RowInfo();
        newInfo.index = this.index;
        newInfo.recordIndex = this.recordIndex;
        newInfo.isRecordRow = this.isRecordRow;
        newInfo.height = this.height;
        newInfo.recordHeight = this.recordHeight;
        newInfo.repeatSign = this.repeatSign;
        newInfo.tableRecords = this.tableRecords;
        newInfo.dataContainer = this.dataContainer;
        newInfo.groupInfo = this.groupInfo;
        newInfo.pageNum = this.pageNum;
        newInfo.leafIndex = this.leafIndex;
        newInfo.dirty = this.dirty;
        newInfo.extras = this.extras;
        return newInfo;
    }

}
