/*
 * Keeps a crosstab result as a grid of CTGridInfo rows, together with the values of the enclosing
 * groups and two block totals, and reads, writes, measures and copies it in the data stream. Each
 * grid's DSCTField objects also sit in the container's own child list. For that reason
 * writeProperties, propLength and dup swap that list for freeChildren() around the superclass call
 * and restore it in a finally block, and the grids then handle their own fields.
 * getColHeaderVector and getRowDepth inspect the grid types, and the gap getters read unit
 * properties, using grid-unit defaults when a property is absent.
 */
package jet.datastream;

import guitools.toolkit.Unit;

import java.awt.Rectangle;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.controls.JetUnitNumber;
import jet.util.Propertiable;

/**
 * Result of a crosstab in the page's data stream. Its cells are held as rows of CTGridInfo
 * (gridInfos); the DSCTField of each grid is also a child of this container. The fields are
 * written inside their grids, so only the children that belong to no grid go through the
 * container's own child list.
 */
public class DSCrossTab extends DSContainer {

    /** Rows of the crosstab, each a Vector of CTGridInfo, top to bottom. */
    protected Vector gridInfos = new Vector();

    /** Values of the groups that enclose the crosstab (DbValue), outermost first; may be null. */
    protected ArrayList groupList;

    /**
     * The block totals are stored and serialized as given; nothing in this class computes them.
     */
    protected int totalRowBlockNum;
    protected int totalColBlockNum;

    public Vector getGridInfos() {
        return gridInfos;
    }

    /**
     * The leading rows of the grid that hold column headers, each a Vector of CTGridInfo.
     */
    public Vector getColHeaderVector() {
        // Stops at the first row that has no column header grid, so header rows that come after a
        // body row are not counted. For example, rows [col, col, row+cell, col] give only the
        // first two.
        Vector header = new Vector();
        for (int i = 0; i < gridInfos.size(); i++) {
            Vector row = (Vector) gridInfos.get(i);
            if (!hasType(row, CTGridInfo.TYPE_COL_HEADER))
                break;
            header.addElement(row);
        }
        return header;
    }

    /**
     * Number of row header levels: the most row header grids found in one row.
     */
    public int getRowDepth() {
        // Takes the maximum across rows, not a sum, and an empty grid gives 0. For example, rows
        // holding 2, 3 and 1 row header grids give 3.
        int depth = 0;
        for (int i = 0; i < gridInfos.size(); i++) {
            Vector row = (Vector) gridInfos.get(i);
            int count = 0;
            for (int j = 0; j < row.size(); j++) {
                if (((CTGridInfo) row.get(j)).type == CTGridInfo.TYPE_ROW_HEADER)
                    count++;
            }
            depth = Math.max(depth, count);
        }
        return depth;
    }

    /**
     * True when any grid in the row has the type; an empty row gives false.
     */
    private static boolean hasType(Vector row, int type) {
        for (int j = 0; j < row.size(); j++) {
            if (((CTGridInfo) row.get(j)).type == type)
                return true;
        }
        return false;
    }

    public ArrayList getGroupList() {
        return groupList;
    }

    public void setGroupList(ArrayList groupList) {
        this.groupList = groupList;
    }

    public int getTotalRowBlockNum() {
        return totalRowBlockNum;
    }

    public void setTotalRowBlockNum(int num) {
        totalRowBlockNum = num;
    }

    public int getTotalColBlockNum() {
        return totalColBlockNum;
    }

    public void setTotalColBlockNum(int num) {
        totalColBlockNum = num;
    }

    /**
     * Space kept between two blocks of a crosstab split over the page, in units.
     */
    public int getBlockGap() {
        // Falls back to four grid units when the property is absent or is not a JetUnitNumber.
        return getUnitProperty("BlockGap", Unit.GRID * 4);
    }

    /** Horizontal gap between the cells, in units. */
    public int getHGap() {
        // One grid unit when the property is missing or of another kind.
        return getUnitProperty("HorizontalGap", Unit.GRID);
    }

    /** Vertical gap between the cells, in units. */
    public int getVGap() {
        // One grid unit when the property is missing or of another kind.
        return getUnitProperty("VerticalGap", Unit.GRID);
    }

    /**
     * Any property that is not a JetUnitNumber, including null, yields the default, so a property
     * of the wrong type never throws here.
     */
    private int getUnitProperty(String name, int defValue) {
        Propertiable p = getPropertyByName(name);
        if (p instanceof JetUnitNumber)
            return ((JetUnitNumber) p).getUnit();
        return defValue;
    }

    /**
     * The children that are held by no grid of this crosstab.
     */
    private Vector freeChildren() {
        // Keeps the original order. A DSCTField whose grid is null, or belongs to another
        // crosstab, stays free and is written by the superclass like any other child.
        Vector free = new Vector();
        for (int i = 0; i < children.size(); i++) {
            Object child = children.get(i);
            if (child instanceof DSCTField) {
                CTGridInfo grid = ((DSCTField) child).getParentGridInfo();
                if (grid != null && grid.getParentCrosstab() == this)
                    continue;
            }
            free.addElement(child);
        }
        return free;
    }

    /**
     * After the container properties: the row count, each row's grid count and grids (their
     * fields are added to this container while read), the two block totals, then the group
     * values (-1 for none).
     */
    protected void readProperties(DataInput in, DSDataStreamable stream) throws IOException, JRStopEngineException {
        // The reading order must match writeProperties: the superclass block with the free
        // children, then the grid rows, then the two totals, then the group count and values.
        super.readProperties(in, stream);
        int rows = in.readInt();
        // Replaces the grid held before, so an object that is read into again keeps no stale rows.
        gridInfos = new Vector(rows);
        for (int i = 0; i < rows; i++) {
            int cells = in.readInt();
            Vector row = new Vector(cells);
            for (int j = 0; j < cells; j++) {
                CTGridInfo grid = new CTGridInfo();
                // read() registers each field with its parent crosstab.
                grid.setParentCrosstab(this);
                grid.read(in, stream);
                row.addElement(grid);
            }
            gridInfos.addElement(row);
        }
        // The totals follow the grid in the same order that writeProperties puts them.
        totalRowBlockNum = in.readInt();
        totalColBlockNum = in.readInt();
        int count = in.readInt();
        // A count of -1 stands for no group list, while 0 gives an empty list that is not null,
        // which writeProperties writes back as 0.
        if (count < 0) {
            groupList = null;
        } else {
            groupList = new ArrayList(count);
            for (int i = 0; i < count; i++)
                groupList.add(DSOtherField.readDbValue(in));
        }
    }

    protected void writeProperties(DataOutput out) throws IOException {
        // Swapping the child list keeps the fields held by grids from being written twice. The
        // finally block restores the full list even if the superclass write throws.
        Vector all = children;
        children = freeChildren();
        try {
            super.writeProperties(out);
        } finally {
            children = all;
        }
        // Writes the row count, then for each row its grid count and its grids; each grid writes
        // its own fields.
        out.writeInt(gridInfos.size());
        for (int i = 0; i < gridInfos.size(); i++) {
            Vector row = (Vector) gridInfos.get(i);
            out.writeInt(row.size());
            for (int j = 0; j < row.size(); j++)
                ((CTGridInfo) row.get(j)).write(out);
        }
        out.writeInt(totalRowBlockNum);
        out.writeInt(totalColBlockNum);
        // A null list is written as -1 so that readProperties can tell it from an empty list.
        if (groupList == null) {
            out.writeInt(-1);
        } else {
            out.writeInt(groupList.size());
            for (int i = 0; i < groupList.size(); i++)
                DSOtherField.writeDbValue(out, (DbValue) groupList.get(i));
        }
    }

    /**
     * Must follow writeProperties byte for byte.
     */
    protected int propLength() {
        // Uses the same swap as writeProperties, so the superclass length counts only the free
        // children and matches what was written.
        int length;
        Vector all = children;
        children = freeChildren();
        try {
            length = super.propLength();
        } finally {
            children = all;
        }
        // 4 bytes for the row count, then 4 per row for its grid count, plus each grid's length().
        length += 4;
        for (int i = 0; i < gridInfos.size(); i++) {
            Vector row = (Vector) gridInfos.get(i);
            length += 4;
            for (int j = 0; j < row.size(); j++)
                length += ((CTGridInfo) row.get(j)).length();
        }
        // The two block totals and the group count take 4 bytes each; with a null list only the -1
        // count is added. For example, 2 rows of 3 grids, each 10 bytes long, with no group list:
        // 4 + 2*(4+30) + 12 = 84 bytes on top of the superclass length.
        length += 4 + 4 + 4;
        if (groupList != null) {
            for (int i = 0; i < groupList.size(); i++)
                length += DSOtherField.getDbValueLength((DbValue) groupList.get(i));
        }
        return length;
    }

    public Object clone() {
        // A fresh DSCrossTab is handed to dup, which fills it.
        return dup(new DSCrossTab());
    }

    /**
     * Copies the grids with copies of their fields, which become children of the copy; the other
     * children are copied as in DSContainer. The group values are shared.
     */
    public DSCrossTab dup(DSCrossTab tab) {
        // The superclass copies only the free children. Each grid field is cloned below and added
        // first to the copied grid and then to the copy's child list, so every clone belongs to
        // the copy and none is shared with the original.
        Vector all = children;
        children = freeChildren();
        try {
            super.dup(tab);
        } finally {
            children = all;
        }
        // New row vectors are built, so the copy's grid can change shape without touching the
        // original.
        tab.gridInfos = new Vector(gridInfos.size());
        for (int i = 0; i < gridInfos.size(); i++) {
            Vector row = (Vector) gridInfos.get(i);
            Vector newRow = new Vector(row.size());
            for (int j = 0; j < row.size(); j++) {
                CTGridInfo grid = (CTGridInfo) row.get(j);
                CTGridInfo copy = new CTGridInfo();
                copy.type = grid.type;
                copy.xCoord = grid.xCoord;
                copy.yCoord = grid.yCoord;
                copy.fillColor = grid.fillColor;
                // bgRect gets its own Rectangle, so changing the copy's bounds leaves the
                // original's alone; null stays null.
                copy.bgRect = grid.bgRect == null ? null : new Rectangle(grid.bgRect);
                copy.setColSpan(grid.getColSpan());
                copy.setRowSpan(grid.getRowSpan());
                copy.setEmptyAggGrid(grid.isEmptyAggGrid());
                // Links the new grid to the copy, which freeChildren compares against to decide
                // which fields a grid holds.
                copy.setParentCrosstab(tab);
                Vector fields = grid.getChildren();
                for (int k = 0; k < fields.size(); k++) {
                    DSCTField field = (DSCTField) ((DSCTField) fields.get(k)).clone();
                    copy.add(field);
                    tab.add(field);
                }
                newRow.addElement(copy);
            }
            tab.gridInfos.addElement(newRow);
        }
        // Only the reference is copied, so changing the list's contents affects both crosstabs.
        tab.groupList = groupList;
        tab.totalRowBlockNum = totalRowBlockNum;
        tab.totalColBlockNum = totalColBlockNum;
        return tab;
    }
}
