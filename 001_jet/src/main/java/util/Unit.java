package util;

import java.awt.Dimension;

/**
 * Conversions between inches, millimetres and pixels, plus the name tables for paper, units,
 * alignment and conditions. Lengths are held internally as pixels at DPI units per inch.
 */
public class Unit
{
    /** DISPLAY PIXELS PER INCH */
    public static final int DPI = 5760;
    /** Unit conversion constant INCH->MM=INCH*RATE, MM->INCH=MM/RATE */
    public static final float RATE = 25.4f;

    /** Unit constant */
    public static final int INCH = 0;
    /** Unit constant */
    public static final int MM = 1;

    /** <code>TRANSPARENT</code> is class wide color constant to set color transparent */
    public static final int TRANSPARENT = 0xff000000;
    /** <code>PAPER_ORIENTATION</code> is paper orientation constant */
    public static final int PORTRAIT = 0;
    /** <code>PAPER_ORIENTATION</code> is paper orientation constant */
    public static final int LANDSCAPE = 1;
    /** <code>AlignmentH</code> & <code>AlignmentV</code> is paper Alignment constant */
    public static final int CENTER = 0;
    /** <code>Mode</code> is image scaling mode constant */
    public static final int TILE = 1;
    /** <code>Mode</code> is image scaling mode constant */
    public static final int STRETCH = 2;
    /** <code>AlignmentV</code> is paper Alignment constant */
    public static final int TOP = 1;
    /** <code>AlignmentV</code> is paper Alignment constant */
    public static final int BOTTOM = 2;
    /** <code>AlignmentH</code> is paper Alignment constant */
    public static final int LEFT = 1;
    /** <code>AlignmentH</code> is paper Alignment constant */
    public static final int RIGHT = 2;

    public static final String NULL = "NULL";

    //Conditions
    public static final int GT = 0;
    /**
     * GT..NE are indexes into CONDITION_SYMBOLS, so their order must match that array.
     */
    public static final int GE = 1;
    public static final int LT = 2;
    public static final int LE = 3;
    public static final int EQ = 4;
    public static final int NE = 5;

    //Relatives
    public static final int AND = 0;
    /**
     * AND..NON are indexes into RELATIVE_NAMES.
     */
    public static final int OR = 1;
    public static final int NON = 2;

    /**
     * The position of each symbol equals the value of its condition constant, so GE (1) maps to
     * ">=".
     */
    static final String[] CONDITION_SYMBOLS = new String[]{">", ">=", "<", "<=", "==", "!="};
    static final String[] RELATIVE_NAMES = new String[]{"and", "or", "non"};

    /**
     * Indexed by CENTER, TILE and STRETCH.
     */
    static final String[] MODE_NAMES = new String[]{"Center", "Tile", "Stretch"};
    static final String[] H_ALIGNMENT_NAMES = new String[]{"Center", "Left", "Right"};
    static final String[] ALIGNMENT_V_NAMES = new String[]{"Center", "Top", "Bottom"};
    static final String[] ORIENTATION_NAMES = new String[]{"Portrait", "Landscape"};
    /**
     * PAPER_SIZES is parallel to this array. Index i in both is the same paper, and "Custom size"
     * must stay last with no size entry.
     */
    static final String[] PAPER_NAMES = new String[]
            {
                             // USA papers
                             "Letter", "Legal", "Executive",
                             // ISO-A papers
                             "4A0", "2A0", "A0", "A1", "A2", "A3", "A4", "A5", "A6", "A7", "A8", "A9", "A10",
                             // ISO-B papers
                             "B0", "B1", "B2", "B3", "B4", "B5", "B6", "B7", "B8", "B9", "B10",
                             // ISO-C papers
                             "C0", "C1", "C2", "C3", "C4", "C5", "C6", "C7", "C8",
                             // ISO-RA papers
                             "RA0", "RA1", "RA2",
                             // ISO-SRA papers
                             "SRA0", "SRA1", "RSA2",
                             "Envelope C3", // 324 x 458 mm
                             "Envelope B4", // 250 x 353 mm
                             "Envelope C4", // 229 x 324 mm
                             "Envelope B5", // 176 x 250 mm
                             "Envelope C5", // 162 x 229 mm
                             "Envelope B6/C4", // 125 x 324 mm
                             "Envelope B6", // 125 x 176 mm
                             "Envelope C6", // 114 x 162 mm
                             "Envelope DL", // 110 x 220 mm
                             "Envelope C7/6", // 81 x 162 mm
                             "Envelope C7", // 81 x 114 mm
                             "Custom size"
            };

    // PaperSizes in microns, one entry per paper name except "Custom size"
    static final int[][] PAPER_SIZES = new int[][]//
            {
                             {216000, 279400}, // Letter
                             {216000, 355600}, // Legal
                             {184150, 266700}, // Executive
                             {1682000, 2378000}, // 4A0
                             {1189000, 1682000}, // 2A0
                             {841000, 1189000}, // A0
                             {594000, 841000}, // A1
                             {420000, 594000}, // A2
                             {297000, 420000}, // A3
                             {210000, 297000}, // A4
                             {148000, 210000}, // A5
                             {105000, 148000}, // A6
                             {74000, 105000}, // A7
                             {52000, 74000}, // A8
                             {37000, 52000}, // A9
                             {26000, 37000}, // A10
                             {1000000, 1414000}, // B0
                             {707000, 1000000}, // B1
                             {500000, 707000}, // B2
                             {353000, 500000}, // B3
                             {250000, 353000}, // B4
                             {176000, 250000}, // B5
                             {125000, 176000}, // B6
                             {88000, 125000}, // B7
                             {62000, 88000}, // B8
                             {44000, 62000}, // B9
                             {31000, 44000}, // B10
                             {917000, 1297000}, // C0
                             {648000, 917000}, // C1
                             {458000, 648000}, // C2
                             {324000, 458000}, // C3
                             {229000, 324000}, // C4
                             {162000, 229000}, // C5
                             {114000, 162000}, // C6
                             {81000, 114000}, // C7
                             {57000, 81000}, // C8
                             {860000, 1220000}, // RA0
                             {610000, 860000}, // RA1
                             {430000, 610000}, // RA2
                             {900000, 1280000}, // SRA0
                             {640000, 900000}, // SRA1
                             {450000, 640000}, // RSA2
                             {324000, 458000}, // Envelope C3
                             {250000, 353000}, // Envelope B4
                             {229000, 324000}, // Envelope C4
                             {176000, 250000}, // Envelope B5
                             {162000, 229000}, // Envelope C5
                             {125000, 324000}, // Envelope B6/C4
                             {125000, 176000}, // Envelope B6
                             {114000, 162000}, // Envelope C6
                             {110000, 220000}, // Envelope DL
                             {81000, 162000}, // Envelope C7/6
                             {81000, 114000}, // Envelope C7
        };
    /** Unit names */
    static final String[] UNIT_NAMES = new String[]{"Inch", "mm"};

    /** printing accuracy in number of digits behind the point */
    static int precision = 2;
    /** Zoom factor to enlarge small details */
    static float zoomFactor = 1;

    // Convert methods
    /** from Inch to MM
     */
    public static float inchToMM(float units)
    {
        // 1 inch gives 25.4 mm.
        return units * RATE;
    }

    /**
     * @return Pixels
     * @see #pixelToInch(int)
     */
    public static int inchToPixel(float units)
    {
        // The cast truncates toward zero, so 0.5 inch gives 2880 and fractions of an internal
        // pixel are dropped.
        return (int) (units * DPI);
    }

    /**
     * 
     * @param units
     * @param resolution
     * @return Pixels
     * @see #pixelToInch(int, int)
     */
    public static int inchToPixel(float units, int resolution)
    {
        // Only the variants taking a resolution apply zoomFactor. The DPI variants always ignore
        // it. At 96 dpi and zoom 2, 1 inch gives 192.
        return (int) (units * resolution * zoomFactor);
    }

    /** MM to Inch
     */
    public static float mmToInch(float units)
    {
        return units / RATE;
    }

    /**
     * @return Pixels
     * @see #pixelToInch(int)
     */
    public static int mmToPixel(float units)
    {
        // 25.4 mm gives 5760. 210 mm gives 47622 after truncation.
        return (int) (units / RATE * DPI);
    }

    /**
     * @return Pixels
     * @see #pixelToInch(int, int)
     */
    public static int mmToPixel(float units, int resolution)
    {
        // 25.4 mm at 300 dpi and zoom 1 gives 300.
        return (int) (units / RATE * resolution * zoomFactor);
    }

    /**
     * @param units
     *            Pixel
     * @return Inch
     * @see #inchToPixel(float)
     */
    public static float pixelToInch(int units)
    {
        return units / (float) DPI;
    }

    /**
     * @param units
     *            Pixel
     * @param resolution
     * @return Inch
     * @see #inchToPixel(float, int)
     */
    public static float pixelToInch(int units, int resolution)
    {
        // Inverse of inchToPixel(float, int) apart from its truncation. 192 pixels at 96 dpi and
        // zoom 2 gives 1 inch.
        return units / (float) resolution / zoomFactor;
    }

    /**
     * @param units
     *            Pixel
     * @return MM
     * @see #mmToPixel(float)
     */
    public static float pixelToMM(int units)
    {
        return units * RATE / DPI;
    }

    /**
     * 
     * @param units
     *            Pixels
     * @param resolution
     * @return MM
     * @see #mmToPixel(float, int)
     */
    public static float pixelToMM(int units, int resolution)
    {
        // Divides by zoomFactor to undo the zoom applied on the way to pixels.
        return units * RATE / resolution / zoomFactor;
    }

    /**
     * Convert from internal value to external value
     * 
     * @param units
     *            in internal dpi
     * @param resolution
     *            new resolution
     * @return scaled value
     * @see #internalToExternal(int, int)
     * @see #externalToInternal(int, int)
     */
    public static int internalToExternal(int units, int resolution)
    {
        // Rescales from DPI to the given resolution including zoom. 5760 internal units at 96 dpi
        // and zoom 1 gives 96. The cast truncates.
        return (int) (units / (float) DPI * resolution * zoomFactor);
    }

    /**
     * Convert from external value to internal value
     * 
     * @param units
     *            in external dpi
     * @param resolution
     *            new resolution
     * @return scaled value
     * @see #internalToExternal(int, int)
     * @see #externalToInternal(int, int)
     */
    public static int externalToInternal(int units, int resolution)
    {
        // Inverse of internalToExternal: 96 at 96 dpi and zoom 1 gives 5760. A resolution of 0
        // gives an infinite value, which the cast turns into Integer.MAX_VALUE.
        return (int) (units / (float) resolution / zoomFactor * DPI);
    }

    /**
     * 
     * @param unitType
     *            (Unit.INCH, Unit.MM etc.)
     * @return unit name
     * @see Unit#UNIT_NAMES
     */
    public static String getUnitName(int unitType)
    {
        // Any out-of-range type falls back to Inch, so this never throws.
        if (unitType < INCH || unitType > MM)
        {
            unitType = INCH;
        }
        return UNIT_NAMES[unitType];
    }

    /**
     * 
     * @param unitName
     * @return unitType or -1
     * @see Unit#UNIT_NAMES
     */
    public static int getUnitType(String unitName)
    {
        // The search counts down from the end. When no name matches, the loop exits at -1, which
        // is the not-found result.
        int unitType = UNIT_NAMES.length;
        while (--unitType >= 0)
        {
            // The match is case-sensitive, and a null unitName throws NullPointerException.
            if (unitName.equals(UNIT_NAMES[unitType]))
            {
                break;
            }
        }
        return unitType;
    }

    /**
     * Set accuracy for scaling in number of digits behind the point "0.00"
     * 
     * @param digits
     */
    public static void setPrecision(int digits)
    {
        // Negative values are ignored and the old precision is kept.
        if (digits >= 0)
        {
            precision = digits;
        }
    }

    /**
     * @return precision
     */
    public static int getPrecision()
    {
        return precision;
    }

    /**
     * change the zoom factor of all dimensions
     * 
     * @param zoom
     *            must be positive
     */
    public static void setZoomFactor(float zoom)
    {
        // Zero, negative and NaN zooms are ignored, since NaN > 0 is false. This keeps the
        // divisions by zoomFactor finite.
        if (zoom > 0)
        {
            zoomFactor = zoom;
        }
    }

    /**
     * @return float
     */
    public static float getZoomFactor()
    {
        return zoomFactor;
    }

    /**
     * 
     * @param index
     * @return String
     * @see Unit#ORIENTATION_NAMES
     */
    public static String getOrientation(int index)
    {
        // The index is not checked. Values outside 0..1 throw ArrayIndexOutOfBoundsException.
        return ORIENTATION_NAMES[index];
    }

    /**
     * 
     * @param widthPx
     * @param heightPx
     * @param orientation
     * @return String
     */
    public static String getPaper(int widthPx, int heightPx, int orientation)
    {
        // Sizes are compared in whole microns after truncation, so a paper is recognised only when
        // the pixels convert to exactly the table value.
        int width = (int) (pixelToMM(widthPx) * 1000);
        int height = (int) (pixelToMM(heightPx) * 1000);
        // Starting one below the last index skips "Custom size", which has no PAPER_SIZES entry.
        int index = PAPER_NAMES.length - 1;
        // Because the search runs from the end, a size listed twice, such as C3 and Envelope C3,
        // resolves to the later envelope name.
        while (--index >= 0)
        {
            switch (orientation)
            {
                case PORTRAIT:
                    if (width == PAPER_SIZES[index][0] && height == PAPER_SIZES[index][1])
                    {
                        return PAPER_NAMES[index];
                    }
                    break;
                case LANDSCAPE:
                    // Landscape matches with width and height swapped against the portrait table
                    // entry.
                    if (height == PAPER_SIZES[index][0] && width == PAPER_SIZES[index][1])
                    {
                        return PAPER_NAMES[index];
                    }
                    break;
            }
        }
        // This is reached for any size that matches no entry, or for an orientation other than
        // PORTRAIT or LANDSCAPE.
        return PAPER_NAMES[PAPER_NAMES.length - 1]; // return "Custom size"
    }

    /**
     * 
     * @param paper
     * @param orientation
     * @return Dimension in pixels
     */
    public static Dimension getPaperSize(String paper, int orientation)
    {
        // "Custom size" is skipped, so asking for it returns null.
        int index = PAPER_NAMES.length - 1;
        while (--index >= 0)
        {
            if (PAPER_NAMES[index].equals(paper))
            {
                // The table holds microns, so dividing by 1000 gives millimetres before the
                // conversion to internal pixels.
                int width = mmToPixel(PAPER_SIZES[index][0] / 1000f);
                int height = mmToPixel(PAPER_SIZES[index][1] / 1000f);
                switch (orientation)
                {
                    case PORTRAIT:
                        return new Dimension(width, height);
                    case LANDSCAPE:
                        // Landscape swaps the portrait width and height.
                        return new Dimension(height, width);
                }
            }
        }
        // null for an unknown paper name, for "Custom size", or for an orientation other than
        // PORTRAIT or LANDSCAPE.
        return null;
    }

    /**
     * 
     * @param index
     * @return String
     */
    public static String getMode(int index)
    {
        // The index is not checked. Valid values are CENTER, TILE and STRETCH.
        return MODE_NAMES[index];
    }

    /**
     * 
     * @param index
     * @return String
     */
    public static String getHAlignment(int index)
    {
        // The index is not checked. Values outside 0..2 throw ArrayIndexOutOfBoundsException.
        return H_ALIGNMENT_NAMES[index];
    }

    /**
     * 
     * @param index
     * @return String
     */
    public static String getVAlignment(int index)
    {
        // The index is not checked. Values outside 0..2 throw ArrayIndexOutOfBoundsException.
        return ALIGNMENT_V_NAMES[index];
    }

    /**
     * 
     * @param index
     * @return String
     * @see Unit#CONDITION_SYMBOLS
     */
    public static String getCondition(int index)
    {
        // The index is not checked. Valid values are GT..NE.
        return CONDITION_SYMBOLS[index];
    }

    /**
     * 
     * @param index
     * @return String
     * @see Unit#RELATIVE_NAMES
     */
    public static String getRelative(int index)
    {
        // The index is not checked. Valid values are AND, OR and NON.
        return RELATIVE_NAMES[index];
    }
}
