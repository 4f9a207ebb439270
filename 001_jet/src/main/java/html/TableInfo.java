/*
 * Layout block of one table. setTableWidth asks the parsed table for column widths at a given
 * width. addBlock then shifts the rows block inside the spare width according to the table's
 * alignment.
 */
package html;

import guitools.toolkit.IntStack;

/**
 * Layout state of a table: the parsed table with its column figures, and the column widths
 * worked out for the width the table is placed in. Its one child is the rows block (TabInfo).
 */
public class TableInfo extends BlockInfo {
    HTMLTable table;
    /** One width per column, followed by the whole table's width. */
    IntStack columnWidths;

    public TableInfo(String align, HTMLNode node, HTMLTable table) {
        super(align, node);
        this.table = table;
    }

    /**
     * Works out the column widths for the given available width.
     */
    public void setTableWidth(int width) {
        // Must run before addBlock. Until it does, the table width reads as 0 and the whole
        // available width counts as free.
        columnWidths = table.width(width);
    }

    public int getTableWidth() {
        // The top of the stack is the total width. It reads 0 when no widths have been worked out
        // yet.
        return columnWidths == null || columnWidths.empty() ? 0 : columnWidths.peek();
    }

    /**
     * Places the rows block on the left, centre or right of the available width, as the table
     * is aligned.
     */
    @Override
    public BlockInfo addBlock(BlockInfo block) {
        super.addBlock(block);
        // With a width of 600 and a table of 400, free is 200: centring moves the block 100 right
        // and right alignment moves it 200. Left alignment or no style leaves it where it is.
        int free = width - getTableWidth();
        if (free > 0 && style != null) {
            int x = block.container.getLocation().x;
            if (style.isAlign(HTMLAlign.CENTER))
                x += free / 2;
            else if (style.isAlign(HTMLAlign.RIGHT))
                x += free;
            block.container.setLocation(x, block.container.getLocation().y);
        }
        return block;
    }
}
