/*
 * Plain holder for one placed item: grid position, size, an extra oWidth/oHeight pair, the
 * attached object and a kind code. CellCol and CellRow keep cells ordered by x and y and, when two
 * land on the same position with a nonzero oWidth or oHeight, fold them into one cell.
 */
package jet.export.excel.v7x.xlsAffix;

public class Cell {

    /**
     * Kind codes stored in type; VECTOR marks a cell whose obj has become a Vector of merged
     * objects.
     */
    public static final int CELL = 0;

    public static final int OBJECT = 1;

    public static final int IMAGE = 2;

    public static final int VECTOR = 3;

    public static final int CELL_IMAGE = 4;

    public int x;

    public int y;

    public int width;

    public int height;

    public int oWidth;

    public int oHeight;

    public Object obj;

    public int type;

    public boolean isDBField;

    private String value;

    public Cell() {
    }

    /**
     * Leaves oWidth and oHeight at 0, so a same-position match merges only if the other cell's
     * values are nonzero.
     */
    public Cell(int type, int x, int y, int width, int height, Object obj) {
        this.type = type;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.obj = obj;
    }

    public Cell(int type, int x, int y, int width, int height, int oWidth, int oHeight, Object obj) {
        this.type = type;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.oWidth = oWidth;
        this.oHeight = oHeight;
        this.obj = obj;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

}
