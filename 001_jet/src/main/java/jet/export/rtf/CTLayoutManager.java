/*
 * Turns a cross table's grid cells and the fields inside them into rows and columns for RTF
 * output. collectCoordinates gathers every field edge and every grid-cell edge on each axis, and
 * snaps a field edge onto a grid edge when it lies between that grid edge and the next one.
 * manageLayout then places each field at the column and row of its snapped edges. buildCells fills
 * every remaining slot a grid cell covers and sets spans and merge flags. All steps share the
 * instance's maps and lists, so manageLayout must run before getRows.
 */
package jet.export.rtf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.datastream.CTGridInfo;
import jet.datastream.DSCTField;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;

public class CTLayoutManager {

    private DSCrossTab crossTab;

    /**
     * Row index to CrossTableRow, whose cells are keyed by column index; filled by manageLayout
     * and buildCells, compacted by getRows.
     */
    private Hashtable rows;

    /**
     * Maps each field x edge to the coordinate it is drawn at: identity at first, then
     * computeMerges repoints values that were snapped to a grid edge.
     */
    private Hashtable xIndexMap;

    private Hashtable yIndexMap;

    /**
     * Sorted column boundaries after collectCoordinates: the field edges that were not snapped
     * away plus every grid-cell edge; the gaps between neighbours give the column widths.
     */
    private ArrayList xMergeHeads;

    private ArrayList yMergeHeads;

    /**
     * Distinct left and right edges of the grid cells' background rectangles, the targets that
     * field edges may snap to.
     */
    private ArrayList xCoords;

    private ArrayList yCoords;

    public CTLayoutManager(DSCrossTab crossTab) {
        this.crossTab = crossTab;
        rows = new Hashtable();
        xIndexMap = new Hashtable();
        yIndexMap = new Hashtable();
        xMergeHeads = new ArrayList();
        yMergeHeads = new ArrayList();
        xCoords = new ArrayList();
        yCoords = new ArrayList();
    }

    /**
     * Keeps only the rows holding the largest number of cells and renumbers the survivors to
     * contiguous keys from 0, expecting keys 0 to size-1. The stored table is changed in place, so
     * the removal is permanent.
     */
    public Hashtable getRows() {
        int maxSize = 0, size = rows.size();
        for (int i = 0; i < size; i++) {
            Hashtable row = ((CrossTableRow) rows.get(new Integer(i)))
                    .getCells();
            if (maxSize < row.size())
                maxSize = row.size();
        }
        ArrayList keys = new ArrayList();
        for (int i = 0; i < size; i++) {
            Integer key = new Integer(i);
            if (((CrossTableRow) rows.get(key)).getCells().size() != maxSize) {
                rows.remove(key);
                keys.add(key);
            }
        }
        // Highest removed key first, so each shift only moves rows above a gap that is still where
        // it was. Removing rows 1 and 2 of 0-3 moves row 3 to 2, then to 1; going lowest first
        // would leave it at key 2.
        for (int i = keys.size() - 1; i >= 0; i--) {
            for (int j = ((Integer) keys.get(i)).intValue() + 1; j < size; j++) {
                Integer key = new Integer(j);
                if (rows.containsKey(key)) {
                    rows.put(new Integer(j - 1), rows.get(key));
                    rows.remove(key);
                }
            }
        }
        return rows;
    }

    /**
     * Snaps coordinates, derives column widths and row heights from consecutive boundaries, places
     * every child field of every grid cell, then lets buildCells fill the remaining grid slots.
     */
    public void manageLayout() {
        collectCoordinates(crossTab);
        Vector gridInfos = crossTab.getGridInfos();
        xMergeHeads = sortList(xMergeHeads);
        yMergeHeads = sortList(yMergeHeads);
        // xGaps[i] is the width of column i, the distance from boundary i to boundary i+1.
        int[] xGaps = gaps(xMergeHeads);
        int[] yGaps = gaps(yMergeHeads);
        int len = gridInfos.size();
        for (int row = 0; row < len; row++) {
            Vector temp = (Vector) gridInfos.get(row);
            for (int i = 0, size = temp.size(); i < size; i++) {
                CTGridInfo gi = (CTGridInfo) temp.get(i);
                Vector cv = gi.getChildren();
                for (int j = 0, t = cv.size(); j < t; j++) {
                    DSCTField child = (DSCTField) cv.get(j);
                    int x0 = child.getX(), y0 = child.getY();
                    int x1 = x0 + child.getWidth(), y1 = y0 + child.getHeight();
                    // A field with zero width or height takes no cell.
                    if (x0 == x1 || y0 == y1)
                        continue;

                    // The maps hold snapped coordinates, not indexes; their position in the sorted
                    // boundary lists gives the column and row.
                    int index0 = lookupIndex(xIndexMap, x0), index1 = lookupIndex(
                            xIndexMap, x1);
                    int index2 = lookupIndex(yIndexMap, y0), index3 = lookupIndex(
                            yIndexMap, y1);
                    int col = xMergeHeads.indexOf(new Integer(index0));
                    // The span counts the columns beyond the first. With boundaries [0,50,100], a
                    // field from 2 to 98 snaps to 0 and 100, so col is 0 and colSpan is 2-0-1 = 1.
                    int colSpan = xMergeHeads.indexOf(new Integer(index1)) - col
                            - 1;
                    int r = yMergeHeads.indexOf(new Integer(index2));
                    int rowSpan = yMergeHeads.indexOf(new Integer(index3)) - r
                            - 1;
                    CTCell cell = new CTCell(r, col, xGaps[col], yGaps[r],
                            rowSpan, colSpan, child, gi);
                    if (rows.containsKey(new Integer(r))) {
                        CrossTableRow thisRow = (CrossTableRow) rows
                                .get(new Integer(r));
                        Hashtable cells = thisRow.getCells();
                        // When two fields start at the same row and column, the first one placed
                        // keeps the slot.
                        if (!cells.containsKey(new Integer(col))) {
                            cells.put(new Integer(col), cell);
                        }
                        thisRow.setCells(cells);
                        rows.put(new Integer(r), thisRow);
                    } else {
                        Hashtable cells = new Hashtable();
                        cells.put(new Integer(col), cell);
                        CrossTableRow crow = new CrossTableRow(cells);
                        rows.put(new Integer(r), crow);
                    }
                }
            }
        }
        // The grid cells' spans and merge flags are applied last and override those of any field
        // cell inside a grid cell.
        rows = buildCells(crossTab, rows, xMergeHeads, yMergeHeads, xGaps,
                yGaps);
    }

    /**
     * A coordinate that collectSpans never recorded gives null and fails on unboxing.
     */
    private int lookupIndex(Hashtable map, int key) {
        return ((Integer) map.get(new Integer(key))).intValue();
    }

    /**
     * For each grid cell's background rectangle, finds the boundary positions of its edges and
     * makes sure each row and column slot it covers holds a cell. Slots with no field get a cell
     * carrying only the grid info. Every covered cell gets the rectangle's spans: the top-left one
     * is merge head and row head, the first column of each lower row is row head only, and the
     * rest are neither.
     */
    private Hashtable buildCells(DSCrossTab crossTab, Hashtable rows,
            ArrayList xList, ArrayList yList, int xGaps[], int yGaps[]) {
        Vector gridInfos = crossTab.getGridInfos();
        int len = gridInfos.size();
        xList = sortList(xList);
        yList = sortList(yList);
        for (int row = 0; row < len; row++) {
            Vector temp = (Vector) gridInfos.get(row);
            for (int i = 0, size = temp.size(); i < size; i++) {
                CTGridInfo gi = (CTGridInfo) temp.get(i);
                int x0 = gi.bgRect.x, y0 = gi.bgRect.y;
                int x1 = x0 + gi.bgRect.width, y1 = y0 + gi.bgRect.height;

                // Grid edges are always found here because computeMerges inserts every grid
                // coordinate into the boundary lists.
                x0 = xList.indexOf(new Integer(x0));
                x1 = xList.indexOf(new Integer(x1));
                y0 = yList.indexOf(new Integer(y0));
                y1 = yList.indexOf(new Integer(y1));
                int colSpan = x1 - x0 - 1;
                int rowSpan = y1 - y0 - 1;
                // The bounds are exclusive: the rectangle covers boundary positions y0 to y1-1 and
                // x0 to x1-1.
                for (int j = y0; j < y1; j++) {
                    if (!rows.containsKey(new Integer(j))) {
                        Hashtable cells = new Hashtable();
                        for (int k = x0; k < x1; k++) {
                            CTCell cell = new CTCell(j, k, xGaps[k], yGaps[j],
                                    gi);
                            cell._colSpan = colSpan;
                            cell._rowSpan = rowSpan;
                            if (k == x0 && j == y0) {
                                cell._isMergeHead = true;
                                cell._isMergeRowHead = true;
                            } else if (k == x0 && j != y0) {
                                cell._isMergeRowHead = true;
                                cell._isMergeHead = false;
                            } else {
                                cell._isMergeRowHead = false;
                                cell._isMergeHead = false;
                            }
                            cells.put(new Integer(k), cell);
                        }
                        CrossTableRow crow = new CrossTableRow(cells);
                        rows.put(new Integer(j), crow);
                    } else {
                        CrossTableRow existingRow = (CrossTableRow) rows
                                .get(new Integer(j));
                        Hashtable cells = existingRow.getCells();
                        for (int k = x0; k < x1; k++) {
                            if (!cells.containsKey(new Integer(k))) {
                                CTCell cell = new CTCell(j, k, xGaps[k],
                                        yGaps[j], gi);
                                cell._colSpan = colSpan;
                                cell._rowSpan = rowSpan;
                                if (k == x0 && j == y0) {
                                    cell._isMergeHead = true;
                                    cell._isMergeRowHead = true;
                                } else if (k == x0 && j != y0) {
                                    cell._isMergeRowHead = true;
                                    cell._isMergeHead = false;
                                } else {
                                    cell._isMergeRowHead = false;
                                    cell._isMergeHead = false;
                                }
                                cells.put(new Integer(k), cell);
                            } else {
                                // A cell placed from a field keeps its content but takes this
                                // rectangle's spans and merge flags.
                                CTCell cell = (CTCell) cells
                                        .get(new Integer(k));
                                cell._colSpan = colSpan;
                                cell._rowSpan = rowSpan;
                                if (k == x0 && j == y0) {
                                    cell._isMergeHead = true;
                                    cell._isMergeRowHead = true;
                                } else if (k == x0 && j != y0) {
                                    cell._isMergeRowHead = true;
                                    cell._isMergeHead = false;
                                } else {
                                    cell._isMergeRowHead = false;
                                    cell._isMergeHead = false;
                                }
                                cells.put(new Integer(k), cell);
                            }
                        }
                        existingRow.setCells(cells);
                        rows.put(new Integer(j), existingRow);
                    }
                }
            }
        }
        return rows;
    }

    /**
     * The merges run only after the edges of all grid cells are known, and each axis is merged
     * separately.
     */
    private void collectCoordinates(DSCrossTab crossTab) {
        Vector gridInfos = crossTab.getGridInfos();
        int len = gridInfos.size();
        for (int i = 0; i < len; i++) {
            Vector temp = (Vector) gridInfos.get(i);
            for (int j = 0; j < temp.size(); j++) {
                collectSpans((CTGridInfo) temp.get(j));
            }
        }
        xMergeHeads = computeMerges(xMergeHeads, xCoords, xIndexMap);
        yMergeHeads = computeMerges(yMergeHeads, yCoords, yIndexMap);
    }

    /**
     * Records both edges of each child field on each axis as identity map entries and boundary
     * candidates, and the grid cell's own rectangle edges as snap targets.
     */
    private void collectSpans(CTGridInfo gridInfo) {
        Vector cs = gridInfo.getChildren();
        int lx = gridInfo.bgRect.x, ly = gridInfo.bgRect.y;
        int rx = lx + gridInfo.bgRect.width;
        int ry = ly + gridInfo.bgRect.height;

        for (int i = 0, len = cs.size(); i < len; i++) {
            DSField child = (DSField) cs.get(i);
            int x0 = child.getX(), y0 = child.getY();
            int x1 = x0 + child.getWidth(), y1 = y0 + child.getHeight();
            Integer dx0 = new Integer(x0), dy0 = new Integer(y0);
            Integer dx1 = new Integer(x1), dy1 = new Integer(y1);
            xIndexMap = putEntry(xIndexMap, dx0, dx0);
            yIndexMap = putEntry(yIndexMap, dy0, dy0);
            xIndexMap = putEntry(xIndexMap, dx1, dx1);
            yIndexMap = putEntry(yIndexMap, dy1, dy1);
            xMergeHeads = addIfAbsent(xMergeHeads, dx0);
            yMergeHeads = addIfAbsent(yMergeHeads, dy0);
            xMergeHeads = addIfAbsent(xMergeHeads, dx1);
            yMergeHeads = addIfAbsent(yMergeHeads, dy1);
        }

        xCoords = addIfAbsent(xCoords, new Integer(lx));
        yCoords = addIfAbsent(yCoords, new Integer(ly));
        xCoords = addIfAbsent(xCoords, new Integer(rx));
        yCoords = addIfAbsent(yCoords, new Integer(ry));
    }

    /**
     * Walks the grid edges in ascending order. For each, it repoints the map entries of the
     * nearest field edge on either side that may snap to it and drops that edge from the
     * boundaries. With grid edges [0,100] and field edges [2,50,98], edge 0 takes 2 and edge 100
     * takes 98, leaving boundaries [0,50,100] and the map 2→0, 50→50, 98→100.
     */
    private ArrayList computeMerges(ArrayList headList, ArrayList coordList,
            Hashtable map) {
        ArrayList heads = sortList(headList);
        ArrayList coords = sortList(coordList);
        for (int i = 0, size = coords.size(); i < size; i++) {
            int coord = ((Integer) coords.get(i)).intValue();
            int[] neighbours = findNeighbours(heads, coords, coord);
            for (int j = 0; j < 2; j++) {
                if (neighbours[j] == -1) {
                    continue;
                }
                map = replaceValue(map, neighbours[j], coord);
                heads.remove(new Integer(neighbours[j]));
            }
        }
        return heads;
    }

    /**
     * Matches on values: every key whose current value equals neighbour is repointed to coord, and
     * keys stay unchanged.
     */
    private Hashtable replaceValue(Hashtable map, int neighbour, int coord) {
        Enumeration enu = map.keys();
        while (enu.hasMoreElements()) {
            Object key = enu.nextElement();
            int value = ((Integer) map.get(key)).intValue();
            if (value == neighbour) {
                map.put(key, new Integer(coord));
            }
        }
        return map;
    }

    /**
     * Returns the boundaries just below and above value, using -1 for a side with no candidate.
     * Both sides are -1 when value is already a boundary. A neighbour is rejected when it is
     * itself a grid edge, or when canExtend finds another grid edge between it and value.
     */
    private int[] findNeighbours(ArrayList mhs, ArrayList coords, int value) {
        int[] neighbours = new int[2];
        Integer vi = new Integer(value);
        if (mhs.contains(vi)) {
            neighbours[0] = -1;
            neighbours[1] = -1;
            return neighbours;
        }
        // mhs is the caller's own list, so the inserted grid edge stays among the boundaries after
        // this call.
        mhs = addIfAbsent(mhs, vi);
        mhs = sortList(mhs);
        coords = sortList(coords);
        int size = mhs.size(), idx = mhs.indexOf(vi);
        if (idx == 0) {
            neighbours[0] = -1;
            neighbours[1] = ((Integer) mhs.get(idx + 1)).intValue();
        } else if (idx == size - 1) {
            neighbours[0] = ((Integer) mhs.get(idx - 1)).intValue();
            neighbours[1] = -1;
        } else {
            neighbours[0] = ((Integer) mhs.get(idx - 1)).intValue();
            neighbours[1] = ((Integer) mhs.get(idx + 1)).intValue();
        }

        if (neighbours[0] != -1
                && (coords.contains(new Integer(neighbours[0])) || !canExtend(
                        coords, value, neighbours[0]))) {
            neighbours[0] = -1;
        }
        if (neighbours[1] != -1
                && (coords.contains(new Integer(neighbours[1])) || !canExtend(
                        coords, value, neighbours[1]))) {
            neighbours[1] = -1;
        }

        return neighbours;
    }

    /**
     * True only when neighbour lies strictly between value and the adjacent grid edge on its side,
     * so the first grid edge never takes a lower neighbour and the last never takes a higher one.
     * With grid edges [0,100], value 100 and neighbour 98, the previous edge 0 is below 98, so the
     * result is true.
     */
    private boolean canExtend(ArrayList coords, int value, int neighbour) {
        int idx = coords.indexOf(new Integer(value));
        if (neighbour < value) {
            if (idx < 1 || ((Integer) coords.get(idx - 1)).intValue() >= neighbour) {
                return false;
            }
        } else {
            if (idx < coords.size() - 1
                    && ((Integer) coords.get(idx + 1)).intValue() > neighbour) {
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    private Hashtable putEntry(Hashtable map, Object key, Object value) {
        map.put(key, value);
        return map;
    }

    /**
     * Keeps the lists free of duplicates; returns the same list.
     */
    private ArrayList addIfAbsent(ArrayList list, Integer obj) {
        if (!list.contains(obj)) {
            list.add(obj);
        }
        return list;
    }

    /**
     * Sorts in place and returns the same list, so a caller holding the argument also sees it
     * sorted.
     */
    private ArrayList sortList(ArrayList coords) {
        Collections.sort(coords);
        return coords;
    }

    private static Integer[] smallInts = { new Integer(0),
            new Integer(1), new Integer(2), new Integer(3), new Integer(4),
            new Integer(5), new Integer(6), new Integer(7), new Integer(8),
            new Integer(9), new Integer(10), new Integer(11), new Integer(12),
            new Integer(13), new Integer(14), new Integer(15), new Integer(16),
            new Integer(17), new Integer(18), new Integer(19), new Integer(20) };

    /**
     * Differences between consecutive sorted values, one fewer than the list size; [0,50,100]
     * gives [50,50]. An empty list makes the array length negative and throws.
     */
    private int[] gaps(ArrayList list) {
        int[] result = new int[list.size() - 1];
        list = sortList(list);
        for (int i = 1, len = list.size(); i < len; i++) {
            result[i - 1] = ((Integer) list.get(i)).intValue()
                    - ((Integer) list.get(i - 1)).intValue();
        }
        return result;
    }
}
