/*
 * A package-private value holder whose fields are open to the package; nothing is checked or
 * derived here.
 */
package jet.export.rtf;

import jet.datastream.CTGridInfo;
import jet.datastream.DSField;

/**
 * One cell of the grid a crosstab is laid out on for RTF: its row and column, size, the number
 * of extra rows and columns it spans, the field it shows (null for an empty cell) and the grid
 * info it belongs to. The merge flags mark the head of a merge and the first cell of each merged
 * row piece.
 */
class CTCell {
    int _row;
    int _col;
    int _width;
    int _height;
    /**
     * Spans count extra rows and columns, so 0 means the cell covers only itself and a colSpan of
     * 2 covers three columns.
     */
    int _rowSpan;
    int _colSpan;
    DSField _object;
    CTGridInfo _parent;
    boolean _isMergeHead;
    boolean _isMergeRowHead;

    /**
     * Leaves the spans at 0, the field null and both merge flags false, which makes an empty
     * single cell.
     */
    CTCell(int row, int col, int width, int height, CTGridInfo parent) {
        _row = row;
        _col = col;
        _width = width;
        _height = height;
        _parent = parent;
    }

    /**
     * Reuses the shorter constructor for position, size and parent, then adds the spans and the
     * field.
     */
    CTCell(int row, int col, int width, int height, int rowSpan, int colSpan,
            DSField object, CTGridInfo parent) {
        this(row, col, width, height, parent);
        _rowSpan = rowSpan;
        _colSpan = colSpan;
        _object = object;
    }
}
