/*
 * Collects a formula's function text, cached value, optional area table and hyperlink, plus a list
 * of target cells. Each cell is a 4-int row of y, x, ixfe and sheet number, indexed by the Y, X,
 * IXFE and SHNUM constants. Cells are added, removed or overwritten by position. add and remove
 * each build a new outer array, but the existing rows are shared with the old array rather than
 * copied.
 */
package jet.report.xls;

import java.util.Hashtable;

public class FormulaInfo {
    public static final int X = 1;
    public static final int Y = 0;
    public static final int IXFE = 2;
    public static final int SHNUM = 3;
    Hashtable areas;

    public void setIsSupportedByExcel(boolean flag) {
        supportedByExcel = flag;
    }

    public boolean getIsSupoortedByExcel() {
        return supportedByExcel;
    }

    /**
     * Stays false until setIsSupportedByExcel(true) is called.
     */
    private boolean supportedByExcel = false;
    int coordinates[][];
    //0-y,1-x,2-ixfe,3-shnum
    double value;
    // formula functions 
    String function;

    public FormulaInfo(int coor[][], double value, String function,
                       Hashtable areas) {
        coordinates = coor;
        this.value = value;
        this.function = function;
        this.areas = areas;
    }

    public FormulaInfo(int shnum, int y, int x, int ixfe, double value,
            String function, Hashtable areas) {

        // Delegates to the six-argument form, which leaves areas null, then sets areas.
        this(shnum, y, x, ixfe, value, function);
        this.areas = areas;
    }

    public FormulaInfo(int shnum, int y, int x, int ixfe, double value,
            String function) {

        // Starts as a one-cell list laid out as index 0 y, 1 x, 2 ixfe, 3 shnum.
        this.coordinates = new int[1][4];// coordinate
        coordinates[0][0] = y;
        coordinates[0][1] = x;
        coordinates[0][2] = ixfe;
        coordinates[0][3] = shnum;
        this.value = value;
        this.function = function;
    }

    public void addCoor(int shnum, int y, int x, int ixfe) {
        // Example: with 2 cells, c gets 3 rows; rows 0 and 1 are the existing row arrays and row 2
        // receives the new values.
        int c[][] = new int[coordinates.length + 1][4];
        for (int i = 0; i < coordinates.length; i++) {
            c[i] = coordinates[i];
        }
        c[coordinates.length][0] = y;
        c[coordinates.length][1] = x;
        c[coordinates.length][2] = ixfe;
        c[coordinates.length][3] = shnum;
        coordinates = c;
    }

    public void remove(int c) {
        int l = coordinates.length;
        // An index at or past the end is ignored. Example: removing index 1 from 3 cells makes the
        // old rows 0 and 2 the new rows 0 and 1.
        if (c < l) {
            int o[][] = new int[l - 1][4];
            for (int i = 0; i < c; i++) {
                o[i] = coordinates[i];
            }
            for (int i = c + 1; i < l; i++) {
                o[i - 1] = coordinates[i];
            }
            coordinates = o;
        }
    }

    public void replace(int shnum, int y, int x, int ixfe, int c) {
        // An index at or past the end is ignored. Otherwise the row is overwritten in place, which
        // also shows in any array getCoordinate returned earlier.
        if (c < coordinates.length) {
            coordinates[c][0] = y;
            coordinates[c][1] = x;
            coordinates[c][2] = ixfe;
            coordinates[c][3] = shnum;
        }
    }

    public int getCoorSize() {
        return coordinates.length;
    }

    public void setAreas(Hashtable areas) {
        this.areas = areas;
    }

    public Hashtable getAreas() {
        return areas;
    }

    /**
     * Returns the internal array itself, so a caller's changes alter this object.
     */
    public int[][] getCoordinate() {
        return coordinates;
    }

    public double getVale() {
        return value;
    }

    public void setValue(double d) {
        value = d;
    }

    public String getFunction() {
        return function;
    }

    private HLink hLink = null;

    public void setHLink(HLink link) {
        hLink = link;
    }

    public HLink getHLink() {
        return hLink;
    }
}
