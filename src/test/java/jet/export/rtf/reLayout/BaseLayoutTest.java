/*
 * Feeds BaseLayout three cells, each 10 wide, at y 0, 20 and 30, then checks the rows it builds
 * and how TableInfo counts them. cell() sets only y, width and height, plus the field and info
 * objects each cell carries. The gap from 10 to 20 produces a blank row, so getRows() holds four
 * rows and the last one sits at index 3.
 */
package jet.export.rtf.reLayout;

import static org.junit.jupiter.api.Assertions.assertEquals;

import jet.datastream.DSField;

import org.junit.jupiter.api.Test;

/** The RTF export's table layout, fed cells as OldTableLayout feeds them, then read as ExportToRtf reads it. */
class BaseLayoutTest {

    private static ObjectRect cell(int y, int h) {
        ObjectRect r = new ObjectRect();
        r.y = y;
        r.w = 10;
        r.h = h;
        r.object = new DSField();
        r.cellInfo = new TableCellInfo();
        r.rowInfo = new TableRowInfo();
        return r;
    }

    /** No cell covers the band from 10 to 20: the rows after that blank row stay in the table, with their heights. */
    @Test
    void rowsAfterABlankRowAreKept() {
        BaseLayout layout = new BaseLayout();
        layout.init();
        layout.add(cell(0, 10));
        layout.add(cell(20, 10));
        layout.add(cell(30, 5));
        layout.layout();
        // the last row keeps the height of its own band (5), not of the band before it
        assertEquals(5, ((RowLayout) layout.getRows().get(3)).getRect(0).h);
        TableInfo info = new TableInfo();
        // hasBlankRow() is passed along with the rows. TableInfo then reports three rows, which
        // leaves out the blank band, and each row has one column.
        info.setRows(layout.getRows(), layout.hasBlankRow());
        assertEquals(3, info.getRowNumber());
        for (int i = 0; i < 3; i++)
            assertEquals(1, info.getColNum(i));
    }
}
