/*
 * Describes a cell fill pattern for spreadsheet output: a pattern type code and two color values,
 * plus a fixed table of 48 pattern definitions keyed by the same codes. Setting either color also
 * hands it to a GlobalWorksheet through addColor, so the worksheet learns of every color a pattern
 * uses at the moment the color is assigned. The type codes run from 0 to 47 and double as slots in
 * the patterns table. A static initializer fills that table once, when the class loads.
 */
package jet.report.xls;

public class PatternInfo
{
  /**
   * Leaves type and both colors at 0 and registers nothing with any worksheet; colors are only
   * registered once setColor1 or setColor2 is called with a GlobalWorksheet.
   */
  public PatternInfo()  {}


  /**
   * Routes both colors through their setters rather than assigning the fields directly, so each
   * one reaches global_.addColor. The order is color1, then color2, then type. If global_ is null,
   * the first setter throws NullPointerException after color1 is stored but before type is set.
   */
  public PatternInfo(int color1_, int color2_, int type_, GlobalWorksheet global_)
  {
    setColor1(color1_, global_);

    setColor2(color2_, global_);

    setType(type_);
  }



  /**
   * Stores the color before registering it, so if addColor throws, color1 already holds the new
   * value. Calling this twice with the same color passes it to addColor twice; any merging of
   * repeats is left to GlobalWorksheet.
   */
  public void setColor1(int color1_, GlobalWorksheet global_)
  {
    color1 = color1_;

    global_.addColor(color1_);
  }


  public int getColor1() { return color1; }



  /**
   * Follows the same contract as setColor1 for the second color: the field is set first, then the
   * value is registered through global_.addColor.
   */
  public void setColor2(int color2_, GlobalWorksheet global_)
  {
    color2 = color2_;

    global_.addColor(color2_);
  }


  public int getColor2() { return color2; }



  /**
   * No range check is made, so any int is accepted, including values outside 0–47 that have no
   * slot in patterns.
   */
  public void setType(int type_) { type = type_; }


  public int getType() { return type; }


  /**
   * Pattern type codes. Each value is also the index of its entry in patterns, so renumbering a
   * constant without moving its table entry pairs that type with another pattern's data. PERCENT5
   * through PERCENT90 (codes 0–11) are the percentage shades, with labels from "5%" to "90%".
   */
  static final public int PERCENT5 = 0;


  static final public int PERCENT10 = 1;


  static final public int PERCENT20 = 2;


  static final public int PERCENT25 = 3;


  static final public int PERCENT30 = 4;


  static final public int PERCENT40 = 5;


  static final public int PERCENT50 = 6;


  static final public int PERCENT60 = 7;


  static final public int PERCENT70 = 8;


  static final public int PERCENT75 = 9;


  static final public int PERCENT80 = 10;


  static final public int PERCENT90 = 11;


  /**
   * Codes 12–17 are the diagonal line patterns in light, dark and wide forms, each with a downward
   * code followed by an upward code one higher.
   */
  static final public int LIGHT_DIAGDOWN = 12;


  static final public int LIGHT_DIAGUP = 13;


  static final public int DARK_DIAGDOWN = 14;


  static final public int DARK_DIAGUP = 15;


  static final public int WIDE_DIAGDOWN = 16;


  static final public int WIDE_DIAGUP = 17;


  /**
   * Codes 18–23 are the straight line patterns, alternating vertical and horizontal through light,
   * narrow and dark forms.
   */
  static final public int LIGHT_VERTICAL = 18;


  static final public int LIGHT_HORIZONTAL = 19;


  static final public int NARROW_VERTICAL = 20;


  static final public int NARROW_HORIZONTAL = 21;


  static final public int DARK_VERTICAL = 22;


  static final public int DARK_HORIZONTAL = 23;


  /**
   * Codes 24–27 are the dashed forms of the downward diagonal, upward diagonal, horizontal and
   * vertical lines.
   */
  static final public int DASHED_DIAGDOWN = 24;


  static final public int DASHED_DIAGUP = 25;


  static final public int DASHED_HORIZONTAL = 26;


  static final public int DASHED_VERTICAL = 27;


  /**
   * Codes 28–47 are the textured patterns. SOLID_DIAMOND at 47 is the highest code, and the
   * patterns array is sized to hold exactly up to it.
   */
  static final public int SMALL_CONFETTI = 28;


  static final public int LARGE_CONFETTI = 29;


  static final public int ZIG_ZAG = 30;


  static final public int WAVE = 31;


  static final public int DIAGONAL_BRICK = 32;


  static final public int HORIZONTAL_BRICK = 33;


  static final public int WEAVE = 34;


  static final public int PLAID = 35;


  static final public int DIVOT = 36;


  static final public int DOTTED_GRID = 37;


  static final public int DOTTED_DIAMOND = 38;


  static final public int SHINGLE = 39;


  static final public int TRELLIS = 40;


  static final public int SPHERE = 41;


  static final public int SMALL_GRID = 42;


  static final public int LARGE_GRID = 43;


  static final public int SMALL_CHECKERBOARD = 44;


  static final public int LARGE_CHECKERBOARD = 45;


  static final public int OUTLINE_DIAMOND = 46;


  static final public int SOLID_DIAMOND = 47;


  /**
   * Holds one of the code constants above. The no-argument constructor leaves it at 0, which is
   * the PERCENT5 code.
   */
  int type;


  /**
   * Holds the raw int last passed to setColor1; no mapping or validation is applied here.
   */
  int color1;


  /**
   * Holds the raw int last passed to setColor2, registered the same way as color1.
   */
  int color2;


  /**
   * Holds the pattern definitions indexed by type code. Its length of 48 makes every index from 0
   * through SOLID_DIAMOND valid, while an index of 48 or a negative type throws
   * ArrayIndexOutOfBoundsException. Within this class, only the static block writes to it.
   */
  static final Info[] patterns = new Info[48];


  /**
   * Runs once, when the class is initialized, so every slot is filled before any code in this
   * class can read patterns. Each of the 48 slots is assigned exactly once, so none is left null;
   * adding a code means growing the array and adding an entry here. Each Info receives a small
   * int, a 17-element byte array, an 8-element int array and a text label. All of these are built
   * fresh per entry, so no two entries share an array.
   */
  static
  {
    // This is the only percentage entry whose leading argument is 6; the other eleven percentage
    // entries pass 8. The leading values are not derived from anything in this class, so each one
    // must be supplied by hand with its arrays.
    patterns[PERCENT5] = new Info(6,
                                  new byte[] {-28, 66, -17, 93, 34, -78, -29, -126, 73, 60, 57, 107, 2, -69, -33, 95,
                                              -60},
                                  new int[] {255, 255, 255, 247, 255, 255, 255, 127}, "5%");

    patterns[PERCENT10] = new Info(8,
                                   new byte[] {-103, 51, 120, -4, 33, 116, 86, -61, 36, -50, 1, -96, -114, 100, -20, -69,
                                               -52},
                                   new int[] {255, 247, 255, 127, 255, 247, 255, 127}, "10%");

    patterns[PERCENT20] = new Info(8,
                                   new byte[] {4, 102, 7, 21, 76, 52, 18, -62, -77, 64, 49, -47, -14, -28, -127, 0,
                                               -44},
                                   new int[] {255, 221, 255, 119, 255, 221, 255, 119}, "20%");

    patterns[PERCENT25] = new Info(8,
                                   new byte[] {-111, -76, -26, 119, 18, -122, 23, -67, 113, -42, 49, 14, 23, 118, -48,
                                               38, -36},
                                   new int[] {221, 119, 221, 119, 221, 119, 221, 119}, "25%");

    patterns[PERCENT30] = new Info(8,
                                   new byte[] {-35, 14, -30, -35, -33, -65, -33, -99, 88, 111, -15, -25, -14, 14, -71,
                                               -104, -28},
                                   new int[] {238, 85, 187, 85, 238, 85, 187, 85}, "30%");

    patterns[PERCENT40] = new Info(8,
                                   new byte[] {-1, -75, -112, 18, 49, -95, 18, -107, 27, -21, -38, 1, -31, -92, 117, 38,
                                               -20},
                                   new int[] {234, 85, 170, 85, 174, 85, 170, 85}, "40%");

    // PERCENT50 sits at slot 6, midway through the twelve percentage codes. Its int array repeats
    // the same pair of values four times.
    patterns[PERCENT50] = new Info(8,
                                   new byte[] {114, -24, 37, -94, 75, -27, 80, 29, 41, 115, 112, 58, 34, 28, 77, -61,
                                               -59},
                                   new int[] {170, 85, 170, 85, 170, 85, 170, 85}, "50%");

    patterns[PERCENT60] = new Info(8,
                                   new byte[] {-89, -50, 103, 92, -45, 79, -16, 121, 10, -99, -76, -83, -9, 69, 107,
                                               -111, -51},
                                   new int[] {170, 68, 170, 17, 170, 68, 170, 17}, "60%");

    patterns[PERCENT70] = new Info(8,
                                   new byte[] {-21, -74, 2, -78, 47, -22, 105, 103, -118, 126, -86, 104, 81, -104, -73,
                                               89, -43},
                                   new int[] {34, 136, 34, 136, 34, 136, 34, 136}, "70%");

    patterns[PERCENT75] = new Info(8,
                                   new byte[] {120, 81, -128, 70, -2, 111, -30, -23, -41, -30, -11, 74, 108, 47, -18, 73,
                                               -35},
                                   new int[] {0, 34, 0, 136, 0, 34, 0, 136}, "75%");

    patterns[PERCENT80] = new Info(8,
                                   new byte[] {55, -50, 46, 12, 105, -113, -46, -66, -59, -33, 63, -5, 79, 107, -51, -71,
                                               -27},
                                   new int[] {0, 1, 0, 16, 0, 1, 0, 16}, "80%");

    patterns[PERCENT90] = new Info(8,
                                   new byte[] {-57, -15, -77, -87, 30, -24, 17, -94, -70, -111, 43, -35, 7, -72, 46, -86,
                                               -19},
                                   new int[] {128, 0, 0, 0, 8, 0, 0, 0}, "90%");

    // The diagonal entries take larger leading arguments than the percentage shades. The downward
    // forms pass 48, 46 and 46, against 44, 42 and 42 for the matching upward forms.
    patterns[LIGHT_DIAGDOWN] = new Info(48,
                                        new byte[] {-36, 37, -83, 111, -88, -119, 79, -5, -63, 121, -83, -3, 121, -98, 64,
                                                    -76, -58},
                                        new int[] {238, 221, 187, 119, 238, 221, 187, 119},
                                        "Light downward diagonal");

    patterns[LIGHT_DIAGUP] = new Info(44,
                                      new byte[] {-90, 57, 67, 95, 105, 121, 2, -99, 117, -21, 19, -47, 21, 85, -1, -18,
                                                  -50},
                                      new int[] {119, 187, 221, 238, 119, 187, 221, 238}, "Light upward diagonal");

    patterns[DARK_DIAGDOWN] = new Info(46,
                                       new byte[] {46, 72, 121, 93, -66, 31, 95, -107, 123, 96, -114, 64, -92, -19, -42,
                                                   85, -42},
                                       new int[] {102, 204, 153, 51, 102, 204, 153, 51}, "Dark downward diagonal");

    patterns[DARK_DIAGUP] = new Info(42,
                                     new byte[] {53, -86, 79, 99, -17, 125, -82, -75, -47, -125, -57, 37, -112, 52, -27,
                                                 1, -34},
                                     new int[] {102, 51, 153, 204, 102, 51, 153, 204}, "Dark upward diagonal");

    patterns[WIDE_DIAGDOWN] = new Info(46,
                                       new byte[] {124, 107, -51, 97, 64, -28, 79, -10, 43, 6, -17, 56, -8, -59, 107,
                                                   -108, -26},
                                       new int[] {124, 248, 241, 227, 199, 143, 31, 62}, "Wide downward diagonal");

    patterns[WIDE_DIAGUP] = new Info(42,
                                     new byte[] {36, -60, 69, 50, 4, -8, -77, 102, 89, 95, 44, -28, 73, -106, 33, 41,
                                                 -18},
                                     new int[] {62, 31, 143, 199, 227, 241, 248, 124}, "Wide upward diagonal");

    // The line entries from here to DARK_HORIZONTAL use leading arguments between 28 and 36. In
    // each of the vertical entries, all eight ints are the same value.
    patterns[LIGHT_VERTICAL] = new Info(30,
                                        new byte[] {-92, -16, 11, -98, -55, 49, -122, -86, 61, 60, 42, -74, 73, -40, -100,
                                                    85, -57},
                                        new int[] {119, 119, 119, 119, 119, 119, 119, 119}, "Light vertical");

    patterns[LIGHT_HORIZONTAL] = new Info(34,
                                          new byte[] {-106, 3, 107, 14, -111, -42, 87, 55, -124, 123, -44, 121, 51, -27,
                                                      84, 127, -49},
                                          new int[] {255, 255, 255, 0, 255, 255, 255, 0}, "Light horizontal");

    patterns[NARROW_VERTICAL] = new Info(32,
                                         new byte[] {12, -82, 104, -24, 31, -53, 62, -7, -56, -63, 34, -70, 102, 91, 103,
                                                     -46, -41},
                                         new int[] {170, 170, 170, 170, 170, 170, 170, 170}, "Narrow vertical");

    patterns[NARROW_HORIZONTAL] = new Info(36,
                                           new byte[] {-17, -115, -64, 109, 62, -128, 95, -17, -101, -20, -32, 122, 54, 59,
                                                       43, -36, -33},
                                           new int[] {255, 0, 255, 0, 255, 0, 255, 0}, "Narrow horizontal");

    patterns[DARK_VERTICAL] = new Info(28,
                                       new byte[] {-118, 54, -35, -94, 4, -96, 1, -43, -16, 72, 115, -44, -96, -48, 23,
                                                   -93, -25},
                                       new int[] {51, 51, 51, 51, 51, 51, 51, 51}, "Dark vertical");

    patterns[DARK_HORIZONTAL] = new Info(32,
                                         new byte[] {77, 45, -61, 42, -12, 27, -68, 99, -101, 104, -25, 72, -61, 72, -97,
                                                     -30, -17},
                                         new int[] {255, 255, 0, 0, 255, 255, 0, 0}, "Dark horizontal");

    // DASHED_DIAGDOWN passes 50, the largest leading argument in the table. Its upward partner
    // passes 46.
    patterns[DASHED_DIAGDOWN] = new Info(50,
                                         new byte[] {36, 99, 79, -3, 81, 77, 122, 62, 31, -110, 14, -16, 58, -83, -49,
                                                     -116, -56},
                                         new int[] {255, 255, 238, 221, 187, 119, 255, 255}, "Dashed downward diagonal");

    patterns[DASHED_DIAGUP] = new Info(46,
                                       new byte[] {-8, 83, -102, -19, -16, -8, -84, 117, -119, 30, -19, -97, -93, 78, 92,
                                                   -42, -48},
                                       new int[] {255, 255, 119, 187, 221, 238, 255, 255}, "Dashed upward diagonal");

    patterns[DASHED_HORIZONTAL] = new Info(36,
                                           new byte[] {99, -114, -63, 101, 89, 102, 40, 72, 73, 33, 27, 62, -83, -95, 101,
                                                       64, -40},
                                           new int[] {255, 255, 255, 240, 255, 255, 255, 15}, "Dashed horizontal");

    patterns[DASHED_VERTICAL] = new Info(32,
                                         new byte[] {25, -51, -96, 18, -34, -17, -36, 19, -127, 14, 78, -16, 12, 26, 24,
                                                     -73, -32},
                                         new int[] {247, 247, 247, 247, 127, 127, 127, 127}, "Dashed vertical");

    // The texture entries begin here at slot 28, the first index past the dashed line codes.
    patterns[SMALL_CONFETTI] = new Info(30,
                                        new byte[] {-57, -49, -26, -1, 72, 95, -10, -92, 19, -110, -59, -3, 8, 45, -18,
                                                    110, -24},
                                        new int[] {251, 223, 254, 239, 253, 191, 247, 127}, "Small confetti");

    patterns[LARGE_CONFETTI] = new Info(30,
                                        new byte[] {-55, 121, 117, -67, -128, -1, 27, 73, -104, -45, -104, 113, -108, 16,
                                                    -52, 1, -16},
                                        new int[] {114, 243, 63, 39, 228, 252, 207, 78}, "Large confetti");

    patterns[ZIG_ZAG] = new Info(16,
                                 new byte[] {96, -94, -29, 110, -3, -106, 120, -52, 24, -42, -68, 102, 8, -105, 97, -21,
                                             -55},
                                 new int[] {231, 219, 189, 126, 231, 219, 189, 126}, "Zig zag");

    // WAVE passes 10, which is lower than any texture entry around it; WEAVE, PLAID and DIVOT that
    // follow pass 12.
    patterns[WAVE] = new Info(10,
                              new byte[] {-59, 83, -95, 19, 76, -69, 13, 1, -79, -79, -94, -18, 25, 69, -63, -75, -47},
                              new int[] {63, 218, 231, 255, 63, 218, 231, 255}, "Wave");

    patterns[DIAGONAL_BRICK] = new Info(30,
                                        new byte[] {-117, 34, -127, 44, 26, 90, 91, -98, -7, -97, 3, -56, 68, 113, 48,
                                                    -117, -39},
                                        new int[] {126, 189, 219, 231, 247, 251, 253, 254}, "Diagonal brick");

    patterns[HORIZONTAL_BRICK] = new Info(34,
                                          new byte[] {37, 51, -61, -96, -58, 82, -5, -106, 72, 77, -110, 59, -24, -29, 34,
                                                      -122, -31},
                                          new int[] {247, 247, 247, 0, 127, 127, 127, 0}, "Horizontal brick");

    patterns[WEAVE] = new Info(12,
                               new byte[] {-67, 5, -12, -44, -111, -85, -10, 93, 6, 62, -62, -44, -47, 93, 70, 1, -23},
                               new int[] {174, 221, 235, 119, 186, 221, 171, 119}, "Weave");

    patterns[PLAID] = new Info(12,
                               new byte[] {116, 23, -40, -111, 54, 6, -60, -37, 74, -58, 34, 43, 122, 99, 97, -66, -15},
                               new int[] {15, 15, 15, 15, 170, 85, 170, 85}, "Plaid");

    patterns[DIVOT] = new Info(12,
                               new byte[] {-23, -43, 49, -65, -22, 15, -96, 38, 83, -99, -97, -49, -16, -55, 21, -37,
                                           -54},
                               new int[] {127, 254, 127, 255, 239, 247, 239, 255}, "Divot");

    patterns[DOTTED_GRID] = new Info(24,
                                     new byte[] {-87, -15, -76, 12, -64, -25, 126, 27, 49, 62, 117, 80, -44, -63, -67, 44,
                                                 -46},
                                     new int[] {255, 127, 255, 127, 255, 127, 255, 85}, "Dotted grid");

    patterns[DOTTED_DIAMOND] = new Info(30,
                                        new byte[] {66, -90, -116, 9, -128, -25, -116, -96, -72, -99, -105, 75, -24, 94,
                                                    92, -35, -38},
                                        new int[] {255, 221, 255, 247, 255, 221, 255, 127}, "Dotted diamond");

    patterns[SHINGLE] = new Info(16,
                                 new byte[] {-37, 80, -35, 48, 37, -59, -72, 48, -22, -73, -94, -61, 111, -107, 39, 37,
                                             -30},
                                 new int[] {254, 254, 253, 243, 207, 183, 123, 252}, "Shingle");

    patterns[TRELLIS] = new Info(16,
                                 new byte[] {-44, -19, -27, 15, -18, -12, 46, 91, 93, 45, 32, 61, -86, 39, -91, 62, -22},
                                 new int[] {102, 0, 153, 0, 102, 0, 153, 0}, "Trellis");

    patterns[SPHERE] = new Info(14,
                                new byte[] {50, 102, -72, 88, 71, 50, -7, 17, 46, 78, -27, -26, -80, -65, -87, -1, -14},
                                new int[] {7, 7, 103, 136, 112, 112, 118, 136}, "Sphere");

    patterns[SMALL_GRID] = new Info(22,
                                    new byte[] {124, -104, 84, -67, 23, 62, -96, -24, -13, -8, -3, -52, 127, -116, -70,
                                                -26, -53},
                                    new int[] {119, 119, 119, 0, 119, 119, 119, 0}, "Small grid");

    patterns[LARGE_GRID] = new Info(22,
                                    new byte[] {-63, 114, 115, -32, -27, 118, -62, -47, -4, -105, 42, -106, 9, 34, -37,
                                                -102, -45},
                                    new int[] {127, 127, 127, 127, 127, 127, 127, 0}, "Large grid");

    // The label here is "Small checker board", spelled as separate words. Labels are free text and
    // need not match the constant name, so code that matches on a label must use these exact
    // strings.
    patterns[SMALL_CHECKERBOARD] = new Info(40,
                                            new byte[] {-33, -128, 77, -18, 39, 36, -7, 44, 127, 44, -15, -46, -52, 71,
                                                        -116, -56, -37},
                                            new int[] {102, 153, 153, 102, 102, 153, 153, 102},
                                            "Small checker board");

    patterns[LARGE_CHECKERBOARD] = new Info(40,
                                            new byte[] {-28, 74, -117, 74, 68, 84, -63, 38, 43, 62, -15, -96, 76, -128,
                                                        66, -21, -29},
                                            new int[] {240, 240, 240, 240, 15, 15, 15, 15}, "Large checker board");

    // The label here is "Out lined diamond", which again differs from the constant name
    // OUTLINE_DIAMOND.
    patterns[OUTLINE_DIAMOND] = new Info(34,
                                         new byte[] {76, -46, 8, -75, -76, 97, -68, 93, 48, -121, -105, 124, -91, -47,
                                                     -25, 114, -21},
                                         new int[] {254, 125, 187, 215, 239, 215, 187, 125}, "Out lined diamond");

    // This fills slot 47, the last index of the 48-element array. An entry for a new code 48 would
    // throw ArrayIndexOutOfBoundsException unless the array size is raised first.
    patterns[SOLID_DIAMOND] = new Info(28,
                                       new byte[] {61, 109, -67, 15, 82, 103, -33, -36, 57, 5, -110, -3, 119, 74, 117,
                                                   -77, -13},
                                       new int[] {255, 239, 199, 131, 1, 131, 199, 239}, "Solid diamond");
  }
}
