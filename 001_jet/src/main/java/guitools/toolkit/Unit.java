/*
 * Converts lengths between inches, centimetres, device pixels and an internal unit of 5760 per
 * inch, and holds name tables for units, orientations and paper types plus a paper size table.
 * Every conversion without a res argument reads the shared static resolution. The static block
 * sets it first, from the "resolution" system property or the screen. connectToScreen,
 * connectToPrinter and setResolution later replace it. Paper lookups match a size against the
 * table within a per-unit tolerance, and index PAPERTYPECOUNT stands for a custom size.
 */
package guitools.toolkit;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;

public class Unit {
    /**
     * Units per inch; every unit conversion multiplies or divides by this.
     */
    public static final int UNIT = 5760;
    /**
     * INCH and CENTIMETER index both unitNames and PAPERTOLERANCES, and UNITCOUNT is the length of
     * both arrays.
     */
    public static final int INCH = 0;
    public static final int CENTIMETER = 1;
    public static final int UNITCOUNT = 2;
    /**
     * 0.06944444 * 5760 = 399.99997, which rounds to 400 units.
     */
    public static final int GRID = convertInchToUnit(0.06944444);
    private static final String[] unitNames = {
        "Inch", "cm"
    };

    /**
     * Centimetres per inch, used to turn every centimetre value into inches.
     */
    public static final double ICMFACTOR = 2.54;
    /**
     * SCREEN and PRINT are the two values that connectMode takes.
     */
    public static final int SCREEN = 0;
    public static final int PRINT = 1;

    /**
     * PORTRAIT reads a paper size as (short, long); any other orientation value swaps it to (long,
     * short).
     */
    public static final int PORTRAIT = 0;
    public static final int LANDSCAPE = 1;
    public static final int ORIENTCOUNT = 2;

    public static final int MAX_VALUE = 2147480000;
    private static final String[] orientNames = {
        "Portrait","Landscape"
    };

    /**
     * The length of PAPERNAMES and papersizes, whose rows line up by index. Lookups also return it
     * as the custom size index.
     */
    public static final int PAPERTYPECOUNT = 53;
    // names of the PAPERTYPES
    private static final String[] PAPERNAMES = {
        "Letter", "Legal", "Executive", "4A0", "2A0", "A0", "A1",
        "A2", "A3", "A4", "A5", "A6", "A7", "A8", "A9", "A10", "B0", "B1",
        "B2", "B3", "B4", "B5", "B6", "B7", "B8","B9", "B10", "C0", "C1",
        "C2", "C3", "C4", "C5", "C6", "C7", "C8", "RA0", "RA1", "RA2",
        "SRA0", "SRA1", "SRA2", "Envelope C3", "Envelope B4", "Envelope C4",
        "Envelope B5", "Envelope C5", "Envelope B6/C4", "Envelope B6",
        "Envelope C6", "Envelope DL", "Envelope C7/6", "Envelope C7"
    };
    // paper sizes in 1/10000 cm (short side, long side)
    private static final int[][] papersizes = {
        {216000,279400},{216000,355600},{184150,266700}, {1682000,2378000},
        {1189000,1682000},{841000,1189000},{594000,841000},{420000,594000},
        {297000,420000},{210000,297000},{148000,210000},{105000,148000},{74000,105000},
        {52000,74000},{37000,52000},{26000,37000},{1000000,1414000},
        {707000,1000000},{500000,707000},{353000,500000},{250000,353000},
        {176000,250000},{125000,176000},{88000,125000},{62000,88000},
        {44000,62000},{31000,44000},{917000,1297000},{648000,917000},{458000,648000},
        {324000,458000},{229000,324000},{162000,229000},{114000,162000},{81000,114000},
        {57000,81000},{860000,1220000},{610000,860000},{430000,610000},{900000,1280000},
        {640000, 900000}, {450000, 640000}, {324000, 458000}, {250000, 353000},
        {229000, 324000}, {176000, 250000}, {162000, 229000}, {125000, 324000},
        {125000, 176000}, {114000, 162000}, {110000, 220000}, {81000, 162000},
        {81000,114000}
    };
    /**
     * Match tolerance indexed by unit type: 0.05 for INCH, 0.005 for CENTIMETER.
     */
    private static final double[] PAPERTOLERANCES = {0.05, 0.005};
    private static int barWidthValue;
    private static int barHeightValue;
    private static Dimension screenSizeValue;
    /**
     * Changed only by connectToScreen and connectToPrinter, and each of them acts only when the
     * mode actually changes.
     */
    private static int connectMode = SCREEN;

    /**
     * Pixels per inch for every one-argument pixel conversion.
     */
    protected static int resolution;
    /**
     * -1 means no fixed resolution, so the screen is queried instead. It is set from the system
     * property or from the first setResolution call.
     */
    protected static int defRes;

    static {
        defRes = -1;
        try {
            try {
                // A parse failure is ignored, so resolution stays 0 and the check below replaces
                // it with the screen value.
                String res = System.getProperty("resolution");
                if (res != null && res.length() > 0) {
                    resolution = Integer.parseInt(res);
                    defRes = resolution;
                }
            } catch (Exception e) {
            }
            // This catches an unset property (resolution still 0) and also parsed values below 72.
            // A parsed value below 72 is still kept in defRes, so connectToScreen and
            // setResolution use it later.
            if (resolution < 72) {
                resolution = Toolkit.getDefaultToolkit().getScreenResolution();
            }
            // Without a usable toolkit, this or the line above throws and the catch supplies fixed
            // values.
            screenSizeValue = Toolkit.getDefaultToolkit().getScreenSize();
        } catch (Throwable t) {
            // toolkit not available: fall back to defaults
            resolution = defRes > 0 ? defRes : 72;
            screenSizeValue = new Dimension(1280, 1024);
        }
        // bar size in pixels
        barWidthValue = convertInchToUnit(0.141664759) * resolution / UNIT;
        barHeightValue = barWidthValue;
    }

    public static int convertInchToUnit(double value){
        // 1.5 inch becomes 8640 units.
        return (int)Math.round(value * UNIT);
    }

    public static int convertInchToPixel(double value){
        return (int)Math.round(value * resolution);
    }

    public static int convertInchToPixel(double value, int res){
        return (int)Math.round(value * res);
    }

    public static int convertCentimeterToUnit(double value){
        // 2.54 cm becomes exactly 5760 units.
        return (int)Math.round(value * UNIT / ICMFACTOR);
    }

    public static int convertCentimeterToPixel(double value){
        return (int)Math.round(value * resolution / ICMFACTOR);
    }

    public static int convertCentimeterToPixel(double value, int res){
        return (int)Math.round(value * res / ICMFACTOR);
    }

    public static double convertUnitToInch(int value){
        return (double)value / UNIT;
    }

    public static double convertUnitToCentimeter(int value){
        return value * ICMFACTOR / UNIT;
    }

    public static double convertPixelToInch(int value){
        return (double)value / resolution;
    }

    public static double convertPixelToInch(int value, int res){
        return (double)value / res;
    }

    public static double convertPixelToCentimeter(int value){
        return value * ICMFACTOR / resolution;
    }

    public static double convertPixelToCentimeter(int value, int res){
        return value * ICMFACTOR / res;
    }

    public static int convertPixelToUnit(int value){
        // 96 px at 96 dpi gives 5760. The rounded long is cast to int, so a result too large for
        // int can wrap. When a positive input wraps to a negative result, its absolute value is
        // returned instead.
        int i = (int)Math.round((double)value * UNIT / resolution);
        if (i < 0 && value > 0) {
            return Math.abs(i);
        } else {
            return i;
        }
    }

    public static int convertPixelToUnit(int value, int res){
        return (int)Math.round((double)value * UNIT / res);
    }

    public static int convertUnitToPixel(int value){
        // 5760 units at 96 dpi gives 96 px.
        return (int)Math.round((double)value * resolution / UNIT);
    }

    public static int convertUnitToPixel(int value, int res){
        return (int)Math.round((double)value * res / UNIT);
    }

    /**
     * Changes the rectangle in place. Each field is rounded on its own, so the converted x + width
     * can differ by one from the converted right edge.
     */
    public static void convertUnitToPixel(final Rectangle rc){
        rc.x = convertUnitToPixel(rc.x);
        rc.y = convertUnitToPixel(rc.y);
        rc.width = convertUnitToPixel(rc.width);
        rc.height = convertUnitToPixel(rc.height);
    }

    /**
     * The long overloads keep the long from Math.round and skip the int cast, so large values do
     * not wrap.
     */
    public static long convertPixelToUnit(long value){
        return Math.round((double)value * UNIT / resolution);
    }

    public static long convertPixelToUnit(long value, int res){
        return Math.round((double)value * UNIT / res);
    }

    public static long convertUnitToPixel(long value){
        return Math.round((double)value * resolution / UNIT);
    }

    public static long convertUnitToPixel(long value, int res){
        return Math.round((double)value * res / UNIT);
    }

    /**
     * The float and double overloads do not round, so fractional pixels and units are kept.
     */
    public static float convertPixelToUnit(float value){
        return (float)((double)value * UNIT / resolution);
    }

    public static float convertPixelToUnit(float value, int res){
        return (float)((double)value * UNIT / res);
    }

    public static float convertUnitToPixel(float value){
        return (float)((double)value * resolution / UNIT);
    }

    public static float convertUnitToPixel(float value, int res){
        return (float)((double)value * res / UNIT);
    }

    public static double convertPixelToUnit(double value){
        return value * UNIT / resolution;
    }

    public static double convertPixelToUnit(double value, int res){
        return value * UNIT / res;
    }

    public static double convertUnitToPixel(double value){
        return value * resolution / UNIT;
    }

    public static double convertUnitToPixel(double value, int res){
        return value * res / UNIT;
    }

    public static int getResolution(){
        return resolution;
    }

    public static int barWidth(){
        return barWidthValue;
    }

    public static int barHeight(){
        return barHeightValue;
    }

    public static Dimension screenSize(){
        // Returns a copy, so callers cannot change the stored screen size.
        return new Dimension(screenSizeValue);
    }

    public static String[] getUnitNames(){
        // Returns a fresh copy, so callers cannot change the name table.
        String as[] = new String[UNITCOUNT];
        for(int i = UNITCOUNT - 1; i >= 0; i--) {
            as[i] = unitNames[i];
        }
        return as;
    }

    public static String getUnitName(int i){
        if(i >= 0 && i < UNITCOUNT)
            return unitNames[i];
        else
            return null;
    }

    /**
     * An unknown name falls back to INCH. A null name throws, because equals is called on it.
     */
    public static int getUnitType(String s){
        for(int i = UNITCOUNT - 1; i >= 0; i--){
            if(s.equals(unitNames[i]))
                return i;
        }
        return INCH;
    }

    public static String[] getOrientNames(){
        String as[] = new String[ORIENTCOUNT];
        for(int i = ORIENTCOUNT - 1; i >= 0; i--) {
            as[i] = orientNames[i];
        }
        return as;
    }

    public static String getOrientName(int i){
        if(i >= 0 && i < ORIENTCOUNT)
            return orientNames[i];
        else
            return null;
    }

    /**
     * An unknown name falls back to PORTRAIT, and a null name throws as in getUnitType.
     */
    public static int getOrientType(String s){
        for(int i = ORIENTCOUNT - 1; i >= 0; i--){
            if(s.equals(orientNames[i]))
                return i;
        }
        return PORTRAIT;
    }

    public static String[] getPaperNames(){
        // One slot is added for "Custom size" at index PAPERTYPECOUNT, which matches the fallback
        // of getPaperName and getPaperType.
        String as[] = new String[PAPERTYPECOUNT + 1];
        for(int i = PAPERTYPECOUNT - 1; i >= 0; i--) {
            as[i] = PAPERNAMES[i];
        }
        as[PAPERTYPECOUNT] = "Custom size";
        return as;
    }

    public static String getPaperName(int i){
        if(i >= 0 && i < PAPERTYPECOUNT)
            return PAPERNAMES[i];
        else
            return "Custom size";
    }

    public static int getPaperType(String s){
        for(int i = PAPERTYPECOUNT - 1; i >= 0; i--){
            // The table entry calls equals here, so a null name just falls through to
            // PAPERTYPECOUNT.
            if(PAPERNAMES[i].equals(s))
                return i;
        }
        return PAPERTYPECOUNT;
    }

    /**
     * Width and height are pixels at the current resolution, and i is the orientation.
     */
    public static int getPaperType(Dimension dimension, int i){
        if(dimension != null)
            return getPaperType(dimension.width, dimension.height, i);
        return PAPERTYPECOUNT;
    }

    public static int getPaperType(int i, int j, int k){
        // Pixels become inches at the current resolution and are matched with the inch tolerance.
        return getPaperType(convertPixelToInch(i), convertPixelToInch(j), k, INCH);
    }

    /**
     * d and d1 are width and height in unit j, and i is the orientation. Table values are in
     * centimetres and are divided by 2.54 for INCH. The first match in table order wins, so a 32.4
     * x 45.8 cm sheet returns C3 (30), not Envelope C3 (42). Example: 8.27 x 11.69 inch portrait
     * matches A4 at 8.268 x 11.693 and returns 9.
     */
    public static int getPaperType(double d, double d1, int i, int j){
        for(int k = 0; k < PAPERTYPECOUNT; k++){
            double d2 = (double)papersizes[k][i == PORTRAIT ? 0 : 1] / 10000D;
            double d3 = (double)papersizes[k][i == PORTRAIT ? 1 : 0] / 10000D;
            double d5 = PAPERTOLERANCES[j];
            if(Math.abs(d - (j == INCH ? d2 / ICMFACTOR : d2)) < d5 &&
               Math.abs(d1 - (j == INCH ? d3 / ICMFACTOR : d3)) < d5)
                return k;
        }

        return PAPERTYPECOUNT;
    }

    /**
     * Returns raw table values in 1/10000 cm, not pixels or units.
     */
    public static Dimension getPaperSize(int i, int j){
        if(i >= 0 && i < PAPERTYPECOUNT)
            return new Dimension(papersizes[i][j == PORTRAIT ? 0 : 1],
                                 papersizes[i][j == PORTRAIT ? 1 : 0]);
        else
            return null;
    }

    /**
     * A4 portrait at 96 dpi: 21.0 cm gives 793.7, which rounds to 794, and 29.7 cm gives 1122.5,
     * which rounds to 1123.
     */
    public static Dimension getPixelPaperSize(int i, int j){
        if(i >= 0 && i < PAPERTYPECOUNT)
            return new Dimension(
                convertCentimeterToPixel((double)papersizes[i][j == PORTRAIT ? 0 : 1] / 10000D),
                convertCentimeterToPixel((double)papersizes[i][j == PORTRAIT ? 1 : 0] / 10000D)
            );
        else
            return null;
    }

    /**
     * A4 portrait: 21.0 cm gives 47622 units and 29.7 cm gives 67351 units.
     */
    public static Dimension getUnitPaperSize(int i, int j){
        if(i >= 0 && i < PAPERTYPECOUNT)
            return new Dimension(
                convertCentimeterToUnit((double)papersizes[i][j == PORTRAIT ? 0 : 1] / 10000D),
                convertCentimeterToUnit((double)papersizes[i][j == PORTRAIT ? 1 : 0] / 10000D)
            );
        else
            return null;
    }

    public static int currentConnect() {
       return connectMode;
    }

    public static void connectToScreen() {
        if(connectMode != SCREEN) {
            connectMode = SCREEN;
            // Returns to the fixed resolution if one was set, otherwise queries the screen again.
            resolution = defRes == -1 ? Toolkit.getDefaultToolkit().getScreenResolution() : defRes;
        }
    }

    public static void setResolution(int res) {
        // Only the first call fixes defRes, so later calls with another res leave the resolution
        // unchanged. A res of -1 leaves defRes unset, and the screen is queried.
        if(defRes == -1) {
            defRes = res;
        }
        resolution = defRes == -1 ? Toolkit.getDefaultToolkit().getScreenResolution() : defRes;
    }

    public static void connectToPrinter(int res) {
        // Does nothing while already in PRINT mode, so moving to a printer with a different res
        // needs connectToScreen first.
        if(connectMode != PRINT) {
            connectMode = PRINT;
            resolution = res;
        }
    }

    public static int convertToScreen(int value, int res) {
        // Rescales from res dpi to the current resolution: 300 px at 300 dpi becomes 96 px at 96
        // dpi.
        return convertInchToPixel(convertPixelToInch(value, res), resolution);
    }
    
    public static int convertTwoRes(int value, int res1, int res2) {
    	// Goes through inches: 100 px at 72 dpi is 1.389 inch, which becomes 133 px at 96 dpi.
    	return convertInchToPixel(convertPixelToInch(value, res1), res2);
    }

    // converts a stored value to units depending on the version j it was stored with
    public static int upgrade(int i, int j, boolean flag) {
        // Below 65539, flag set means the value is treated as pixels at the current resolution.
        // Otherwise j up to 65537 is scaled by 5760/120, so 120 becomes 5760, and j 65538 is
        // scaled by 5760/65535. From 65539 through 65540 the value is also scaled by 5760/65535,
        // and anything above is returned unchanged.
        if(j < 65539) {
            if(flag)
                return convertPixelToUnit(i);

            if(j <= 65537)
                return (int)Math.round((double)i * 5760D / 120D);

            if(j <= 65540)
                return (int)Math.round((double)i * 5760D / 65535D);
        } else
        if(j <= 65540)
            return (int)Math.round((double)i * 5760D / 65535D);
        return i;
    }

}
