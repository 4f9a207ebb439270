package jet.export.rtf.reLayout;

import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;

/**
 * Calculate the flow paragraph's table info.
 *
 */
public class FlowTableLayout extends TableLayout {    
    @Override
    public TableInfo getTableInfo(DSTableObject root){
        return super.getTableInfo(root);
    }
    
    /**
     * get the row info.
     *
     * @return the row info with the background color only
     */
    @Override
    protected TableRowInfo getRowInfo(DSTableRow row) {
        // Flow rows carry only a background color; border color and widths are not read.
        TableRowInfo rowInfo = new TableRowInfo();
        rowInfo.backgroundColor = getColorProperty(row, "Background");

        return rowInfo;
    }

    /**
     * handle the cell's details; nothing is done for flow tables.
     *
     * @param rect the cell's rectangle
     * @param cell the cell object
     */
    @Override
    protected void handleCell(ObjectRect rect, DSTableCell cell, int xPos, int yPos) {
    }
}
