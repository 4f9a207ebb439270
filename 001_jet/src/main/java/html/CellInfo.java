/*
 * Lays out one table cell as a BlockInfo whose content sits inside an inset of cellPadding + 1 on
 * every side. breakBlock fits only the cell and stops there, leaving the row's sizing to the rows
 * block. Once the row has given the cell its height, updateContents moves the content vertically
 * by valign. shift records that move, so contentBottom and later calls measure the content as if
 * it were unshifted.
 */
package html;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * Layout state of one table cell. The rows block keeps in align the number of rows the cell
 * still spans (rowspan) and in border the number of columns it spans (colspan). A cell made
 * with no node is a dummy standing in a slot covered by a spanning cell.
 */
public class CellInfo extends BlockInfo {
    int align;
    int border;
    int cellPadding;
    /** Vertical offset given to the content by updateContents. */
    private int shift;

    public CellInfo() {
        super(new GUICell(false), null, null);
    }

    public CellInfo(String align, HTMLNode node, boolean isBorder, int width) {
        super(new GUICell(isBorder), align, node);
        this.width = width;
        // Starts with the given width and no height; the height grows through fit.
        container.setSize(width, 0);
    }

    /**
     * Content starts inside the cell's frame and padding, and is that much narrower on each side.
     */
    @Override
    public void updateInfo(BlockInfo block, int gap) {
        super.updateInfo(block, gap);
        int inset = inset();
        Point p = block.container.getLocation();
        // Example: padding 2 gives inset 3, so in a cell 100 wide a child goes 3 to the right and
        // gets width 94.
        block.container.setLocation(p.x + inset, p.y);
        block.width = width - 2 * inset;
    }

    /**
     * Fits the cell to its content; the row is measured by the rows block when it is closed, so
     * nothing above the cell grows yet.
     */
    @Override
    public boolean breakBlock() {
        fit();
        return false;
    }

    @Override
    int inset() {
        // The extra 1 matches GUICell's one-pixel frame and is kept even when no frame is drawn.
        return cellPadding + 1;
    }

    /**
     * Below the last child, or below the top inset when the cell is empty; the height the row
     * gives the cell does not count.
     */
    @Override
    int contentBottom() {
        // Starting at the top inset plus shift puts the first child of an empty cell below the
        // inset, at the current shift.
        int bottom = inset() + shift;
        int count = container.getComponentCount();
        for (int i = 0; i < count; i++) {
            Rectangle r = container.getComponent(i).getBounds();
            if (r.y + r.height > bottom)
                bottom = r.y + r.height;
        }
        return bottom;
    }

    /**
     * Aligns the content vertically in the height the row gave the cell, by the cell's valign
     * attribute (middle when not given).
     */
    void updateContents() {
        // Dummy cells (no node) and empty cells are left as they are.
        if (node == null)
            return;
        int count = container.getComponentCount();
        if (count == 0)
            return;
        // The content height without the shift, plus the inset below it. Example: inset 3, shift
        // 10 and contentBottom 53 give 53 - 10 + 3 = 46.
        int contentHeight = contentBottom() - shift + inset();
        int free = container.getSize().height - contentHeight;
        // Content taller than the cell is never moved up.
        if (free < 0)
            free = 0;
        String valign = node.getProperty("valign");
        int wanted;
        // Example: free 20 gives 10 for middle, center or no value, 20 for bottom and 0 otherwise.
        // Values are compared as given, so upper-case ones fall to the top case.
        if (valign == null || valign.equals("middle") || valign.equals("center"))
            wanted = free / 2;
        else if (valign.equals("bottom"))
            wanted = free;
        else
            wanted = 0;
        // Moving by the difference from the earlier shift makes repeated calls stable: a second
        // call with the same height moves nothing.
        int delta = wanted - shift;
        if (delta != 0) {
            for (int i = 0; i < count; i++) {
                Component c = container.getComponent(i);
                Point p = c.getLocation();
                c.setLocation(p.x, p.y + delta);
            }
            shift = wanted;
        }
    }
}
