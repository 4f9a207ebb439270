/*
 * Converts lengths between inches, centimetres, device pixels and an internal unit of 5760 per
 * inch. It also maps paper names and sizes to indexes into parallel name and size tables.
 * Overloads without a resolution argument read one shared static resolution, which connectToScreen
 * and connectToPrinter switch between 72 and a printer value, so their results depend on the mode
 * set last. A paper index yields a size in table units, pixels or internal units. A measured size
 * is matched back to the first table entry within a per-unit tolerance, and PAPERTYPECOUNT stands
 * for a custom size.
 */
package guitools.toolkit;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;

import jet.JViewResource;

public class PDFUnit {

  /**
   * Internal units per inch; every unit conversion multiplies or divides by this, so 0.5 inch is
   * 2880 units.
   */
  public static final int UNIT = 5760;

  /**
   * Unit type indexes; they also index unitNames and tolerances.
   */
  public static final int INCH = 0;
  public static final int CENTIMETER = 1;
  public static final int UNITCOUNT = 2;
  public static final int GRID = Unit.GRID;
  /**
   * Localized labels looked up once at class load; getUnitType compares names against these
   * labels, not the lookup keys.
   */
  private static final String unitNames[] = {JViewResource.getLabel("Inch"), JViewResource.getLabel("cm")};

  /**
   * Centimetres per inch; every centimetre conversion goes through inches with this factor.
   */
  public static final double ICMFACTOR = 2.54;
  /**
   * Values held in connectState.
   */
  public static final int SCREEN = 0;
  public static final int PRINT = 1;

  /**
   * Orientation indexes; the paper size methods treat any non-zero orient as landscape.
   */
  public static final int PORTRAIT = 0;
  public static final int LANDSCAPE = 1;
  public static final int ORIENTCOUNT = 2;
  private static final String orientNames[] = {"Portrait", "Landscape"};

  /**
   * Length of both paperNames and paperSizes, and also the index returned for a custom size when
   * no entry matches.
   */
  public static final int PAPERTYPECOUNT = 53;
  /**
   * Parallel to paperSizes: the name at index i belongs to the size in row i, so both tables must
   * keep the same order and length.
   */
  private static final String paperNames[] = {
    "Letter", "Legal", "Executive", "4A0",
        "2A0", "A0", "A1", "A2", "A3", "A4",
        "A5", "A6", "A7", "A8", "A9", "A10", "B0",
        "B1", "B2", "B3", "B4", "B5", "B6", "B7",
        "B8", "B9", "B10", "C0", "C1", "C2", "C3",
        "C4", "C5", "C6", "C7", "C8", "RA0",
        "RA1", "RA2", "SRA0", "SRA1", "SRA2",
        "Envelope C3", "Envelope B4","Envelope C4",
    "Envelope B5", "Envelope C5", "Envelope B6/C4", "Envelope B6", "Envelope C6",
    "Envelope DL", "Envelop C7/6", "Envelop C7"
  };

  // portrait width and height in 1/10000 cm
  private static final int[][] paperSizes = {
    {216000, 280000},
        {216000, 356000},
        {184000, 267000},
        {1682000, 2378000},
        {1189000, 1682000},
        {841000, 1189000},
        {594000, 841000},
        {420000, 594000},
        {297000, 420000},
        {210000, 297000},
        {148000, 210000},
        {105000, 148000},
        {74000, 105000},
        {52000, 74000},
        {37000, 52000},
        {26000, 37000},
        {1000000, 1414000},
        {707000, 1000000},
        {500000, 707000},
        {353000, 500000},
        {250000, 353000},
        {176000, 250000},
        {125000, 176000},
        {88000, 125000},
        {62000, 88000},
        {44000, 62000},
        {31000, 44000},
        {917000, 1297000},
        {648000, 917000},
        {458000, 648000},
        {324000, 458000},
        {229000, 324000},
        {162000, 229000},
        {114000, 162000},
        {81000, 114000},
        {57000, 81000},
        {860000, 1220000},
        {610000, 860000},
        {430000, 610000},
        {900000, 1280000}, {640000, 900000}, {450000, 640000},

        {324000, 458000}, {250000, 353000}, {229000, 324000}, {176000, 250000},
          {162000, 229000},
          {125000, 324000}, {125000, 176000}, {114000, 162000}, {110000, 220000},
          {81000, 162000}, {81000, 114000}
  };

  /**
   * Match tolerance for getPaperType, indexed by unit type: 0.05 for INCH, 0.005 for CENTIMETER.
   */
  private static final double[] tolerances = {0.05, 0.005};

  /**
   * Shared pixels per inch used by every overload without a resolution argument; starts in screen
   * mode at 72.
   */
  private static int resolution = 72;

  /**
   * Computed once at class load from the initial 72: 0.2222171 inch rounds to 1280 units, and
   * 1280*72/5760 gives 16 pixels. Later resolution changes do not recompute it.
   */
  private static int barWidthValue = convertInchToUnit(0.2222171) *
      resolution / UNIT;

  private static int barHeightValue = barWidthValue; // same as barWidth

  /**
   * Tracks the mode so connectToScreen and connectToPrinter act only on a change.
   */
  private static int connectState = SCREEN;

  public static int convertInchToUnit(double inch) {
    return (int)Math.round(inch*UNIT);
  }

  public static int convertInchToPixel(double inch) {
    return (int)Math.round(inch*resolution);
  }

  public static int convertInchToPixel(double inch, int resolution) {
    return (int)Math.round(inch*resolution);
  }

  /**
   * Centimetres are divided down to inches first, so 2.54 cm gives 5760 units.
   */
  public static int convertCentimeterToUnit(double centimeter) {
    return (int)Math.round(centimeter*UNIT/ICMFACTOR);
  }

  public static int convertCentimeterToPixel(double centimeter) {
    return (int)Math.round(centimeter*resolution/ICMFACTOR);
  }

  public static int convertCentimeterToPixel(double centimeter, int resolution) {
    return (int)Math.round(centimeter*resolution/ICMFACTOR);
  }

  public static double convertUnitToInch(int unit) {
    return (double)unit/UNIT;
  }

  public static double convertUnitToCentimeter(int unit) {
    return (double)unit*ICMFACTOR/UNIT;
  }

  public static double convertPixelToInch(int pixel) {
    return (double)pixel/resolution;
  }

  public static double convertPixelToInch(int pixel, int resolution) {
    return (double)pixel/resolution;
  }

  public static double convertPixelToCentimeter(int pixel) {
    return (double)pixel*ICMFACTOR/resolution;
  }
  public static double convertPixelToCentimeter(int pixel, int resolution) {
    return (double)pixel*ICMFACTOR/resolution;
  }

  /**
   * Rounds to whole units; at 72 dpi one pixel is 80 units.
   */
  public static int convertPixelToUnit(int pixel) {
    return (int)Math.round((double)pixel*UNIT/resolution* 1.0);
  }

  public static int convertPixelToUnit(int pixel, int resolution) {
    return (int)Math.round((double)pixel*UNIT/resolution* 1.0);
  }

  /**
   * Rounds to whole pixels: 100 units at 72 dpi is 1.25, which becomes 1, so unit-pixel round
   * trips can lose precision.
   */
  public static int convertUnitToPixel(int unit) {
    return (int)Math.round((double)unit*resolution/UNIT * 1.0);
  }

  public static int convertUnitToPixel(int unit, int resolution) {
    return (int)Math.round((double)unit*resolution/UNIT * 1.0);
  }

  /**
   * Converts the rectangle in place at the shared resolution, rounding each field on its own; the
   * caller's rectangle is modified.
   */
  public static void convertUnitToPixel(Rectangle rect) {
    rect.x = convertUnitToPixel(rect.x);
    rect.y = convertUnitToPixel(rect.y);
    rect.width = convertUnitToPixel(rect.width);
    rect.height = convertUnitToPixel(rect.height);
  }

  public static long convertPixelToUnit(long pixel) {
    return Math.round((double)pixel*UNIT/resolution* 1.0);
  }

  public static long convertPixelToUnit(long pixel, int resolution) {
    return Math.round((double)pixel*UNIT/resolution* 1.0);
  }

  public static long convertUnitToPixel(long unit) {
    return Math.round((double)unit*resolution/UNIT * 1.0);
  }

  public static long convertUnitToPixel(long unit, int resolution) {
    return Math.round((double)unit*resolution/UNIT * 1.0);
  }

  /**
   * The float and double overloads skip rounding and keep fractional pixels or units.
   */
  public static float convertPixelToUnit(float pixel) {
    return (float)((double)pixel*UNIT/resolution* 1.0);
  }

  public static float convertPixelToUnit(float pixel, int resolution) {
    return (float)((double)pixel*UNIT/resolution* 1.0);
  }

  public static float convertUnitToPixel(float unit) {
    return (float)((double)unit*resolution/UNIT * 1.0);
  }

  public static float convertUnitToPixel(float unit, int resolution) {
    return (float)((double)unit*resolution/UNIT * 1.0);
  }

  public static double convertPixelToUnit(double pixel) {
    return (pixel*UNIT/resolution* 1.0);
  }

  public static double convertPixelToUnit(double pixel, int resolution) {
    return (pixel*UNIT/resolution* 1.0);
  }

  public static double convertUnitToPixel(double unit) {
    return unit*resolution/UNIT * 1.0;
  }

  public static double convertUnitToPixel(double unit, int resolution) {
    return unit*resolution/UNIT * 1.0;
  }

  public static int getResolution() {
    return resolution;
  }

  public static int barWidth() {
    return barWidthValue;
  }

  public static int barHeight() {
    return barHeightValue;
  }

  public static Dimension screenSize() {
    return Toolkit.getDefaultToolkit().getScreenSize();
  }

  /**
   * Returns a new array, so changes by the caller do not reach unitNames.
   */
  public static String[] getUnitNames() {
    String[] result = new String[UNITCOUNT];
    for(int i = UNITCOUNT-1; i >= 0; --i)
      result[i] = unitNames[i];
    return result;
  }

  public static String getUnitName(int index) {
    if(0 <= index && index < UNITCOUNT)
      return unitNames[index];
    else
      return null;
  }

  /**
   * Unmatched names fall back to INCH; a null name throws because equals is called on it.
   */
  public static int getUnitType(String setName) {
    for(int i = UNITCOUNT-1; i >= 0; --i) {
      if(setName.equals(unitNames[i])) return i;
    }
    return PDFUnit.INCH;
  }

  public static String[] getOrientNames() {
    String[] result = new String[ORIENTCOUNT];
    for(int i = ORIENTCOUNT-1; i >= 0; --i)
      result[i] = orientNames[i];
    return result;
  }

  public static String getOrientName(int index) {
    if(0 <= index && index < ORIENTCOUNT)
      return orientNames[index];
    else
      return null;
  }

  /**
   * Unmatched names fall back to PORTRAIT; a null name throws, as in getUnitType.
   */
  public static int getOrientType(String setName) {
    for(int i = ORIENTCOUNT-1; i >= 0; --i) {
      if(setName.equals(orientNames[i])) return i;
    }
    return PDFUnit.PORTRAIT;
  }

  /**
   * Appends "Custom size" at index PAPERTYPECOUNT, the index getPaperType returns when nothing
   * matches, so the list can be indexed directly by any paper type.
   */
  public static String[] getPaperNames() {
    String[] result = new String[PAPERTYPECOUNT+1];
    for(int i = PAPERTYPECOUNT-1; i >= 0; --i)
      result[i] = paperNames[i];
    result[PAPERTYPECOUNT] = "Custom size";
    return result;
  }

  /**
   * Any index outside the table, including PAPERTYPECOUNT, names the custom size.
   */
  public static String getPaperName(int index) {
    if(0 <= index && index < PAPERTYPECOUNT)
      return paperNames[index];
    else
      return "Custom size";
  }

  /**
   * Exact, case-sensitive match; equals is called on the table entry, so a null or unknown name
   * gives PAPERTYPECOUNT.
   */
  public static int getPaperType(String setName) {
    for(int i = PAPERTYPECOUNT-1; i >= 0; --i) {
      if(paperNames[i].equals(setName)) return i;
    }
    return PAPERTYPECOUNT;
  }

  /**
   * A null dimension counts as a custom size.
   */
  public static int getPaperType(Dimension rect, int resolution) {
    if(rect != null)
      return getPaperType(rect.width, rect.height, resolution);
    return PAPERTYPECOUNT;
  }

  /**
   * Pixel sizes are converted to inches at the given resolution and matched in portrait only; 612
   * by 792 at 72 dpi is 8.5 by 11 inches and matches Letter.
   */
  public static int getPaperType(int width, int height, int resolution) {
    return getPaperType(convertPixelToInch(width, resolution), convertPixelToInch(height, resolution), PORTRAIT, INCH);
  }

  /**
   * Scans in table order and returns the first entry whose width and height both lie within the
   * tolerance. Duplicated sizes therefore resolve to the lower index: 22.9 by 32.4 cm gives C4,
   * never Envelope C4.
   */
  public static int getPaperType(double width, double height, int orient,
      int unitType) {

    double temp1, temp2, error;

    for(int papertype = 0; papertype < PAPERTYPECOUNT; papertype++) {
      // Landscape swaps the table's width and height; dividing by 10000 turns table values into
      // centimetres.
      temp1 = paperSizes[papertype][orient != 0 ? 1 : 0]/10000.0;
      temp2 = paperSizes[papertype][orient != 0 ? 0 : 1]/10000.0;
      error = tolerances[unitType];
      // The empty branch keeps centimetres, and inch mode converts the table values so both sides
      // compare in the caller's unit. Letter becomes about 8.504 by 11.024 inches, within 0.05 of
      // 8.5 by 11.
      if(unitType != 0) ; // unit = cm
      else { //unit = inch
        temp1 /= ICMFACTOR;
        temp2 /= ICMFACTOR;
      }

      if(Math.abs(width-temp1) < error && Math.abs(height-temp2) < error)
        return papertype;
    }
    return PAPERTYPECOUNT;
  }

  /**
   * Returns the raw table values in 1/10000 cm, with width and height swapped for landscape, or
   * null for the custom index.
   */
  public static Dimension getPaperSize(int index, int orient) {
    //orient==0 => Portrait else Landspace
    if(0 <= index && index < PAPERTYPECOUNT)
      return new Dimension(paperSizes[index][orient != 0 ? 1 : 0], paperSizes[index][orient != 0 ?
                           0 : 1]);
    else
      return null;
  }

  /**
   * Converts table centimetres to pixels at the shared resolution: A4 portrait at 72 dpi becomes
   * 595 by 842.
   */
  public static Dimension getPixelPaperSize(int index, int orient) {
    //orient==0 => Portrait else Landspace
    if(0 <= index && index < PAPERTYPECOUNT)
      return new Dimension(convertCentimeterToPixel(paperSizes[index][orient != 0 ? 1 : 0]/10000.0),
                           convertCentimeterToPixel(paperSizes[index][orient != 0 ? 0 : 1]/10000.0));
    else
      return null;
  }

  /**
   * Same in internal units: an A4 width of 21.0 cm gives round(21*5760/2.54) = 47622.
   */
  public static Dimension getUnitPaperSize(int index, int orient) {
    //orient==0 => Portrait else Landspace
    if(0 <= index && index < PAPERTYPECOUNT)
      return new Dimension(convertCentimeterToUnit(paperSizes[index][orient != 0 ? 1 : 0]/10000.0),
                           convertCentimeterToUnit(paperSizes[index][orient != 0 ? 0 : 1]/10000.0));
    else
      return null;
  }

  // current state of the GUI is between Printer & Screen
  public static int currentConnect() {
    return connectState;
  }

  // switch mode to Screen
  public static void connectToScreen() {
    // Resets the shared resolution to 72 only when leaving print mode.
    if(connectState != SCREEN) {
      connectState = SCREEN;
      resolution = 72;
    }
  }

  // swtich mode to Printer
  public static void connectToPrinter(int resolution) {
    // Only the first call after screen mode sets the resolution; a later call while already
    // printing keeps the earlier value, so switch to screen first to change it.
    if(connectState != PRINT) {
      connectState = PRINT;
      PDFUnit.resolution = resolution;
    }
  }

  /**
   * Rescales a pixel length from the given resolution to the shared one: 300 pixels at 300 dpi is
   * one inch, which is 72 pixels in screen mode.
   */
  public static int convertToScreen(int value, int resolution) {
    return convertInchToPixel(convertPixelToInch(value, resolution));
  }

  /**
   * Same via inches between two explicit resolutions: 150 pixels at 300 dpi gives 300 pixels at
   * 600 dpi.
   */
  public static int convertTwoRes(int value, int resolution1, int resolution2) {
    return convertInchToPixel(convertPixelToInch(value, resolution1), resolution2);
  }
}
