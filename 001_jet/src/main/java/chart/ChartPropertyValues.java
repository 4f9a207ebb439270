/*
 * Holds fixed lookup tables that translate between the display names of chart property choices and
 * the integer codes stored for them, plus a few small conversion helpers. The static initializer
 * allocates the tables, fills each *_ENUMERATIONS table with name-to-code pairs, then builds the
 * matching *_INTEGERS table as its inverse through invertInto, so a code can be turned back into
 * its name. Chart type codes are read from ChartTypeInfo.BUILTINTYPES while this class loads. The
 * static methods convert chart type names and codes, convert a 12-value rotation matrix between a
 * Vector of Strings and a float array, and append a type/value pair to a data filter's list.
 */
package chart;

import chart.data.ChartDataFilter;
import chart.data.ChartTypeInfo;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * All members are static and built once when the class is initialized; there is no per-instance
 * state.
 */
public class ChartPropertyValues {
    /**
     * Each *_ENUMERATIONS table maps a display name (String key) to its Integer code. Lookups must
     * use the key spelled exactly as stored, because Hashtable matches keys with equals and is
     * case-sensitive. The final modifier fixes only the reference: entries can still be added or
     * replaced through put at runtime. Hashtable rejects null keys and values with
     * NullPointerException.
     */
    public static final Hashtable PEN_STYLE_ENUMERATIONS;
    public static final Hashtable PEN_ENDCAPS_ENUMERATIONS;
    public static final Hashtable PEN_LINEJOINT_ENUMERATIONS;
    public static final Hashtable TEXT_STYLE_ENUMERATIONS;
    public static final Hashtable TEXT_UNDERLINE_ENUMERATIONS;
    public static final Hashtable TEXT_STRIKETHROUGH_ENUMERATIONS;
    public static final Hashtable TEXT_SPECIALEFFECT1_ENUMERATIONS;
    public static final Hashtable TEXT_SPECIALEFFECT2_ENUMERATIONS;
    public static final Hashtable PATTERN_TYPE_ENUMERATIONS;
    public static final Hashtable PATTERN_TEXTURESTYLE_ENUMERATIONS;
    public static final Hashtable PATTERN_GRADIENTSTYLE_ENUMERATIONS;
    public static final Hashtable PATTERN_IMAGELAYOUT_ENUMERATIONS;
    public static final Hashtable BACKGROUND_BORDERSTYLE_ENUMERATIONS;
    public static final Hashtable AXIS_TICKMARKTYPE_ENUMERATIONS;
    public static final Hashtable AXIS_PLACEMENT_ENUMERATIONS;
    public static final Hashtable GRAPH_POSITION_ENUMERATIONS;
    public static final Hashtable GAUGE_DIAL_LINESTYLE_ENUMERATIONS;
    public static final Hashtable GAUGE_DIAL_CURVESTYLE_ENUMERATIONS;
    public static final Hashtable THRESHOLDLINE_STYLE_ENUMERATIONS;
    public static final Hashtable MEANLINE_TYPE_ENUMERATIONS;
    public static final Hashtable ARROW_STYLE_ENUMERATIONS;
    public static final Hashtable ALIGNMENT_9_POSITION_ENUMERATIONS;
    public static final Hashtable ALIGNMENT_8_POSITION_ENUMERATIONS;
    public static final Hashtable LEGEND_PLACEMENT_ENUMERATIONS;
    public static final Hashtable LEGEND_FILTERSOURCE_ENUMERATIONS;
    public static final Hashtable SORT_TYPE_ENUMERATIONS;
    public static final Hashtable VALUELABEL_POSITION_ENUMERATIONS;
    public static final Hashtable VALUELABEL_TYPE_ENUMERATIONS;
    public static final Hashtable CHART_TYPE_ENUMERATIONS;
    public static final Hashtable ICON_STYLE_ENUMERATIONS;
    public static final Hashtable LINENODE_STYLE_ENUMERATIONS;
    public static final Hashtable PIE_CATEGORYNAMEPOSITION_ENUMERATIONS;
    public static final Hashtable LEGEND_SUBPLACEMENT_ENUMERATIONS;
    public static final Hashtable LABEL_TYPE_ENUMERATIONS;
    public static final Hashtable GAUGE_BAR_LAYOUT_ENUMERATIONS;
    /**
     * Each *_INTEGERS table is the inverse of the *_ENUMERATIONS table with the same prefix,
     * mapping an Integer code back to its name. It is filled once by invertInto in the static
     * initializer and so holds one name per distinct code. A later put into an *_ENUMERATIONS
     * table is not carried over here.
     */
    public static final Hashtable PEN_STYLE_INTEGERS;
    public static final Hashtable PEN_ENDCAPS_INTEGERS;
    public static final Hashtable PEN_LINEJOINT_INTEGERS;
    public static final Hashtable TEXT_STYLE_INTEGERS;
    public static final Hashtable TEXT_UNDERLINE_INTEGERS;
    public static final Hashtable TEXT_STRIKETHROUGH_INTEGERS;
    public static final Hashtable TEXT_SPECIALEFFECT1_INTEGERS;
    public static final Hashtable TEXT_SPECIALEFFECT2_INTEGERS;
    public static final Hashtable PATTERN_TYPE_INTEGERS;
    public static final Hashtable PATTERN_TEXTURESTYLE_INTEGERS;
    public static final Hashtable PATTERN_GRADIENTSTYLE_INTEGERS;
    public static final Hashtable PATTERN_IMAGELAYOUT_INTEGERS;
    public static final Hashtable BACKGROUND_BORDERSTYLE_INTEGERS;
    public static final Hashtable AXIS_TICKMARKTYPE_INTEGERS;
    public static final Hashtable AXIS_PLACEMENT_INTEGERS;
    public static final Hashtable GRAPH_POSITION_INTEGERS;
    public static final Hashtable GAUGE_DIAL_LINESTYLE_INTEGERS;
    public static final Hashtable GAUGE_DIAL_CURVESTYLE_INTEGERS;
    public static final Hashtable THRESHOLDLINE_STYLE_INTEGERS;
    public static final Hashtable MEANLINE_TYPE_INTEGERS;
    public static final Hashtable ARROW_STYLE_INTEGERS;
    public static final Hashtable ALIGNMENT_9_POSITION_INTEGERS;
    public static final Hashtable ALIGNMENT_8_POSITION_INTEGERS;
    public static final Hashtable LEGEND_PLACEMENT_INTEGERS;
    public static final Hashtable LEGEND_FILTERSOURCE_INTEGERS;
    public static final Hashtable SORT_TYPE_INTEGERS;
    public static final Hashtable VALUELABEL_POSITION_INTEGERS;
    public static final Hashtable VALUELABEL_TYPE_INTEGERS;
    public static final Hashtable CHART_TYPE_INTEGERS;
    public static final Hashtable ICON_STYLE_INTEGERS;
    public static final Hashtable LINENODE_STYLE_INTEGERS;
    public static final Hashtable PIE_CATEGORYNAMEPOSITION_INTEGERS;
    public static final Hashtable LEGEND_SUBPLACEMENT_INTEGERS;
    public static final Hashtable LABEL_TYPE_INTEGERS;
    public static final Hashtable GAUGE_BAR_LAYOUT_INTEGERS;
    /**
     * Fifteen color ints in a fixed order. The array object is shared by every reader, so writing
     * one element changes it for all of them.
     */
    public static final int[] DEFAULTCOLORS;
    public static final int COLORLENGTH;
    /**
     * A static final int set from a constant expression is a compile-time constant. Other classes
     * get -30 inlined when they are compiled, so changing it requires recompiling those callers.
     */
    public static final int autoLabelRotationAngle = -30;

    // Copies every key/value pair of source into target with key and value swapped.
    private static void invertInto(Hashtable source, Hashtable target) {
        Object unused = null;
        // Declared outside the loop so the for statement's update clause, which does the put, can
        // read it.
        Object key;
        // The update clause runs after the body has set key from iterator.next(), so each pair is
        // inverted exactly once as source.get(key) -> key. If two keys share a value, both puts
        // target the same code and the key iterated last wins; Hashtable iteration order is
        // unspecified. An empty source leaves target unchanged. Entries already in target are kept
        // unless a source value overwrites them.
        for(Iterator iterator = source.keySet().iterator(); iterator.hasNext(); target.put(source.get(key), key)) {
            key = iterator.next();
        }

    }

    static {
        // Every table except the icon and line-node pairs is allocated before any is filled. The
        // *_INTEGERS targets must exist before the invertInto calls below, because a put on a null
        // target throws. Any exception in this block aborts class initialization: the first use
        // then fails with ExceptionInInitializerError and later uses fail with
        // NoClassDefFoundError.
        PEN_STYLE_ENUMERATIONS = new Hashtable();
        PEN_ENDCAPS_ENUMERATIONS = new Hashtable();
        PEN_LINEJOINT_ENUMERATIONS = new Hashtable();
        TEXT_STYLE_ENUMERATIONS = new Hashtable();
        TEXT_UNDERLINE_ENUMERATIONS = new Hashtable();
        TEXT_STRIKETHROUGH_ENUMERATIONS = new Hashtable();
        TEXT_SPECIALEFFECT1_ENUMERATIONS = new Hashtable();
        TEXT_SPECIALEFFECT2_ENUMERATIONS = new Hashtable();
        PATTERN_TYPE_ENUMERATIONS = new Hashtable();
        PATTERN_TEXTURESTYLE_ENUMERATIONS = new Hashtable();
        PATTERN_GRADIENTSTYLE_ENUMERATIONS = new Hashtable();
        PATTERN_IMAGELAYOUT_ENUMERATIONS = new Hashtable();
        BACKGROUND_BORDERSTYLE_ENUMERATIONS = new Hashtable();
        AXIS_TICKMARKTYPE_ENUMERATIONS = new Hashtable();
        AXIS_PLACEMENT_ENUMERATIONS = new Hashtable();
        GRAPH_POSITION_ENUMERATIONS = new Hashtable();
        GAUGE_DIAL_LINESTYLE_ENUMERATIONS = new Hashtable();
        GAUGE_DIAL_CURVESTYLE_ENUMERATIONS = new Hashtable();
        THRESHOLDLINE_STYLE_ENUMERATIONS = new Hashtable();
        MEANLINE_TYPE_ENUMERATIONS = new Hashtable();
        ARROW_STYLE_ENUMERATIONS = new Hashtable();
        ALIGNMENT_9_POSITION_ENUMERATIONS = new Hashtable();
        ALIGNMENT_8_POSITION_ENUMERATIONS = new Hashtable();
        LEGEND_PLACEMENT_ENUMERATIONS = new Hashtable();
        LEGEND_FILTERSOURCE_ENUMERATIONS = new Hashtable();
        SORT_TYPE_ENUMERATIONS = new Hashtable();
        VALUELABEL_POSITION_ENUMERATIONS = new Hashtable();
        VALUELABEL_TYPE_ENUMERATIONS = new Hashtable();
        CHART_TYPE_ENUMERATIONS = new Hashtable();
        PIE_CATEGORYNAMEPOSITION_ENUMERATIONS = new Hashtable();
        LEGEND_SUBPLACEMENT_ENUMERATIONS = new Hashtable();
        LABEL_TYPE_ENUMERATIONS = new Hashtable();
        GAUGE_BAR_LAYOUT_ENUMERATIONS = new Hashtable();
        PEN_STYLE_INTEGERS = new Hashtable();
        PEN_ENDCAPS_INTEGERS = new Hashtable();
        PEN_LINEJOINT_INTEGERS = new Hashtable();
        TEXT_STYLE_INTEGERS = new Hashtable();
        TEXT_UNDERLINE_INTEGERS = new Hashtable();
        TEXT_STRIKETHROUGH_INTEGERS = new Hashtable();
        TEXT_SPECIALEFFECT1_INTEGERS = new Hashtable();
        TEXT_SPECIALEFFECT2_INTEGERS = new Hashtable();
        PATTERN_TYPE_INTEGERS = new Hashtable();
        PATTERN_TEXTURESTYLE_INTEGERS = new Hashtable();
        PATTERN_GRADIENTSTYLE_INTEGERS = new Hashtable();
        PATTERN_IMAGELAYOUT_INTEGERS = new Hashtable();
        BACKGROUND_BORDERSTYLE_INTEGERS = new Hashtable();
        AXIS_TICKMARKTYPE_INTEGERS = new Hashtable();
        AXIS_PLACEMENT_INTEGERS = new Hashtable();
        GRAPH_POSITION_INTEGERS = new Hashtable();
        GAUGE_DIAL_LINESTYLE_INTEGERS = new Hashtable();
        GAUGE_DIAL_CURVESTYLE_INTEGERS = new Hashtable();
        THRESHOLDLINE_STYLE_INTEGERS = new Hashtable();
        MEANLINE_TYPE_INTEGERS = new Hashtable();
        ARROW_STYLE_INTEGERS = new Hashtable();
        ALIGNMENT_9_POSITION_INTEGERS = new Hashtable();
        ALIGNMENT_8_POSITION_INTEGERS = new Hashtable();
        LEGEND_PLACEMENT_INTEGERS = new Hashtable();
        LEGEND_FILTERSOURCE_INTEGERS = new Hashtable();
        SORT_TYPE_INTEGERS = new Hashtable();
        VALUELABEL_POSITION_INTEGERS = new Hashtable();
        VALUELABEL_TYPE_INTEGERS = new Hashtable();
        CHART_TYPE_INTEGERS = new Hashtable();
        PIE_CATEGORYNAMEPOSITION_INTEGERS = new Hashtable();
        LEGEND_SUBPLACEMENT_INTEGERS = new Hashtable();
        LABEL_TYPE_INTEGERS = new Hashtable();
        GAUGE_BAR_LAYOUT_INTEGERS = new Hashtable();
        // Codes in most tables run consecutively from 0. The code, not the order of these puts, is
        // what ties a name to stored data, since Hashtable keeps no insertion order.
        PEN_STYLE_ENUMERATIONS.put("Solid Line", new Integer(0));
        PEN_STYLE_ENUMERATIONS.put("Dotted", new Integer(1));
        PEN_STYLE_ENUMERATIONS.put("Dashed", new Integer(2));
        PEN_STYLE_ENUMERATIONS.put("Long Dashed", new Integer(3));
        PEN_STYLE_ENUMERATIONS.put("Dash-Dotted", new Integer(4));
        PEN_STYLE_ENUMERATIONS.put("2Dots,3Dashes", new Integer(5));
        PEN_STYLE_ENUMERATIONS.put("Fine Dotted", new Integer(6));
        PEN_STYLE_ENUMERATIONS.put("Line Dots", new Integer(7));
        PEN_STYLE_ENUMERATIONS.put("2Dots,2Dashes", new Integer(8));
        PEN_STYLE_ENUMERATIONS.put("Invisible", new Integer(9));
        // "Round" also appears as a key in the line-joint table below. Each table is a separate
        // map, so equal names in different tables never collide.
        PEN_ENDCAPS_ENUMERATIONS.put("Butt", new Integer(0));
        PEN_ENDCAPS_ENUMERATIONS.put("Round", new Integer(1));
        PEN_ENDCAPS_ENUMERATIONS.put("Square", new Integer(2));
        PEN_LINEJOINT_ENUMERATIONS.put("Miter", new Integer(0));
        PEN_LINEJOINT_ENUMERATIONS.put("Round", new Integer(1));
        PEN_LINEJOINT_ENUMERATIONS.put("Bevel", new Integer(2));
        // The codes run 0 to 3, and "Bold Italic" (3) equals Bold (1) plus Italic (2) numerically.
        TEXT_STYLE_ENUMERATIONS.put("Plain", new Integer(0));
        TEXT_STYLE_ENUMERATIONS.put("Bold", new Integer(1));
        TEXT_STYLE_ENUMERATIONS.put("Italic", new Integer(2));
        TEXT_STYLE_ENUMERATIONS.put("Bold Italic", new Integer(3));
        // Nine underline choices with codes 0 to 8, where 0 is "None".
        TEXT_UNDERLINE_ENUMERATIONS.put("None", new Integer(0));
        TEXT_UNDERLINE_ENUMERATIONS.put("Single", new Integer(1));
        TEXT_UNDERLINE_ENUMERATIONS.put("Single Lower", new Integer(2));
        TEXT_UNDERLINE_ENUMERATIONS.put("Bold Line", new Integer(3));
        TEXT_UNDERLINE_ENUMERATIONS.put("Bold Lower", new Integer(4));
        TEXT_UNDERLINE_ENUMERATIONS.put("Double Lines", new Integer(5));
        TEXT_UNDERLINE_ENUMERATIONS.put("Bold Double", new Integer(6));
        TEXT_UNDERLINE_ENUMERATIONS.put("Patterned Line", new Integer(7));
        TEXT_UNDERLINE_ENUMERATIONS.put("Bold Patterned", new Integer(8));
        TEXT_STRIKETHROUGH_ENUMERATIONS.put("None", new Integer(0));
        TEXT_STRIKETHROUGH_ENUMERATIONS.put("Thin Line", new Integer(1));
        TEXT_STRIKETHROUGH_ENUMERATIONS.put("Bold Line", new Integer(2));
        TEXT_STRIKETHROUGH_ENUMERATIONS.put("Double Lines", new Integer(3));
        TEXT_SPECIALEFFECT1_ENUMERATIONS.put("None", new Integer(0));
        TEXT_SPECIALEFFECT1_ENUMERATIONS.put("Embossed", new Integer(1));
        TEXT_SPECIALEFFECT1_ENUMERATIONS.put("Engraved", new Integer(2));
        TEXT_SPECIALEFFECT1_ENUMERATIONS.put("Shadowed", new Integer(3));
        TEXT_SPECIALEFFECT1_ENUMERATIONS.put("Outlined", new Integer(4));
        TEXT_SPECIALEFFECT1_ENUMERATIONS.put("Shadowed & Outlined", new Integer(5));
        TEXT_SPECIALEFFECT2_ENUMERATIONS.put("None", new Integer(0));
        TEXT_SPECIALEFFECT2_ENUMERATIONS.put("Superscript", new Integer(1));
        TEXT_SPECIALEFFECT2_ENUMERATIONS.put("Subscript", new Integer(2));
        // Code 0 means "None" here. In the texture table below, "None" is the last code, 11,
        // rather than 0.
        PATTERN_TYPE_ENUMERATIONS.put("None", new Integer(0));
        PATTERN_TYPE_ENUMERATIONS.put("Color", new Integer(1));
        PATTERN_TYPE_ENUMERATIONS.put("Texture", new Integer(2));
        PATTERN_TYPE_ENUMERATIONS.put("Gradient", new Integer(3));
        PATTERN_TYPE_ENUMERATIONS.put("Image", new Integer(4));
        // Code 0 is "Small Dot", not "None". A zero default stored for a texture style therefore
        // maps back to "Small Dot".
        PATTERN_TEXTURESTYLE_ENUMERATIONS.put("Small Dot", new Integer(0));
        PATTERN_TEXTURESTYLE_ENUMERATIONS.put("Big Dot", new Integer(1));
        PATTERN_TEXTURESTYLE_ENUMERATIONS.put("Horizontal Line", new Integer(2));
        PATTERN_TEXTURESTYLE_ENUMERATIONS.put("Vertical Line", new Integer(3));
        PATTERN_TEXTURESTYLE_ENUMERATIONS.put("Grid", new Integer(4));
        PATTERN_TEXTURESTYLE_ENUMERATIONS.put("Diagonal Up", new Integer(5));
        PATTERN_TEXTURESTYLE_ENUMERATIONS.put("Diagonal Down", new Integer(6));
        PATTERN_TEXTURESTYLE_ENUMERATIONS.put("Diamond Grid", new Integer(7));
        PATTERN_TEXTURESTYLE_ENUMERATIONS.put("Triangle", new Integer(8));
        PATTERN_TEXTURESTYLE_ENUMERATIONS.put("Raised Rectangle", new Integer(9));
        PATTERN_TEXTURESTYLE_ENUMERATIONS.put("Blurred Diamond", new Integer(10));
        PATTERN_TEXTURESTYLE_ENUMERATIONS.put("None", new Integer(11));
        PATTERN_GRADIENTSTYLE_ENUMERATIONS.put("Linear", new Integer(0));
        PATTERN_GRADIENTSTYLE_ENUMERATIONS.put("Cyclic Linear", new Integer(1));
        PATTERN_GRADIENTSTYLE_ENUMERATIONS.put("Square Radial", new Integer(2));
        PATTERN_GRADIENTSTYLE_ENUMERATIONS.put("Round Radial", new Integer(3));
        PATTERN_IMAGELAYOUT_ENUMERATIONS.put("Tile", new Integer(0));
        PATTERN_IMAGELAYOUT_ENUMERATIONS.put("Center", new Integer(1));
        PATTERN_IMAGELAYOUT_ENUMERATIONS.put("Scaled", new Integer(2));
        // Border style codes run 0 to 4, with 0 as "None".
        BACKGROUND_BORDERSTYLE_ENUMERATIONS.put("None", new Integer(0));
        BACKGROUND_BORDERSTYLE_ENUMERATIONS.put("Raised", new Integer(1));
        BACKGROUND_BORDERSTYLE_ENUMERATIONS.put("Recess", new Integer(2));
        BACKGROUND_BORDERSTYLE_ENUMERATIONS.put("Shadow", new Integer(3));
        BACKGROUND_BORDERSTYLE_ENUMERATIONS.put("Solid", new Integer(4));
        AXIS_TICKMARKTYPE_ENUMERATIONS.put("None", new Integer(0));
        AXIS_TICKMARKTYPE_ENUMERATIONS.put("Outside", new Integer(1));
        AXIS_TICKMARKTYPE_ENUMERATIONS.put("Inside", new Integer(2));
        AXIS_TICKMARKTYPE_ENUMERATIONS.put("Cross", new Integer(3));
        AXIS_PLACEMENT_ENUMERATIONS.put("Origin", new Integer(0));
        AXIS_PLACEMENT_ENUMERATIONS.put("Bottom", new Integer(1));
        GRAPH_POSITION_ENUMERATIONS.put("FitSize", new Integer(0));
        GRAPH_POSITION_ENUMERATIONS.put("Center", new Integer(1));
        GAUGE_DIAL_LINESTYLE_ENUMERATIONS.put("Triangle", new Integer(0));
        GAUGE_DIAL_LINESTYLE_ENUMERATIONS.put("Diamond", new Integer(1));
        GAUGE_DIAL_LINESTYLE_ENUMERATIONS.put("Arrow", new Integer(2));
        // "None" is 3 and no name has code 2. GAUGE_DIAL_CURVESTYLE_INTEGERS.get(2) therefore
        // returns null.
        GAUGE_DIAL_CURVESTYLE_ENUMERATIONS.put("OutIn", new Integer(0));
        GAUGE_DIAL_CURVESTYLE_ENUMERATIONS.put("Middle", new Integer(1));
        GAUGE_DIAL_CURVESTYLE_ENUMERATIONS.put("None", new Integer(3));
        THRESHOLDLINE_STYLE_ENUMERATIONS.put("Style1", new Integer(0));
        THRESHOLDLINE_STYLE_ENUMERATIONS.put("Style2", new Integer(1));
        // Mean-line "None" is 0; the remaining three codes follow in order.
        MEANLINE_TYPE_ENUMERATIONS.put("None", new Integer(0));
        MEANLINE_TYPE_ENUMERATIONS.put("Line", new Integer(1));
        MEANLINE_TYPE_ENUMERATIONS.put("Curve2", new Integer(2));
        MEANLINE_TYPE_ENUMERATIONS.put("Curve3", new Integer(3));
        ARROW_STYLE_ENUMERATIONS.put("None", new Integer(0));
        ARROW_STYLE_ENUMERATIONS.put("Arrow1", new Integer(1));
        ARROW_STYLE_ENUMERATIONS.put("Arrow2", new Integer(2));
        ARROW_STYLE_ENUMERATIONS.put("Arrow3", new Integer(3));
        // The code equals 3 × column + row, where Left, Center and Right are columns 0, 1 and 2,
        // and Top, Center and Bottom are rows 0, 1 and 2. For example, CenterBottom = 3 × 1 + 2 =
        // 5.
        ALIGNMENT_9_POSITION_ENUMERATIONS.put("LeftTop", new Integer(0));
        ALIGNMENT_9_POSITION_ENUMERATIONS.put("LeftCenter", new Integer(1));
        ALIGNMENT_9_POSITION_ENUMERATIONS.put("LeftBottom", new Integer(2));
        ALIGNMENT_9_POSITION_ENUMERATIONS.put("CenterTop", new Integer(3));
        ALIGNMENT_9_POSITION_ENUMERATIONS.put("CenterCenter", new Integer(4));
        ALIGNMENT_9_POSITION_ENUMERATIONS.put("CenterBottom", new Integer(5));
        ALIGNMENT_9_POSITION_ENUMERATIONS.put("RightTop", new Integer(6));
        ALIGNMENT_9_POSITION_ENUMERATIONS.put("RightCenter", new Integer(7));
        ALIGNMENT_9_POSITION_ENUMERATIONS.put("RightBottom", new Integer(8));
        // The 3 × column + row rule of the 9-position table does not apply here. Right entries
        // come before the two Center entries, and there is no center-center entry. For example,
        // "Right-Top" is 3 here but "RightTop" is 6 in the 9-position table.
        ALIGNMENT_8_POSITION_ENUMERATIONS.put("Left-Top", new Integer(0));
        ALIGNMENT_8_POSITION_ENUMERATIONS.put("Left-Center", new Integer(1));
        ALIGNMENT_8_POSITION_ENUMERATIONS.put("Left-Bottom", new Integer(2));
        ALIGNMENT_8_POSITION_ENUMERATIONS.put("Right-Top", new Integer(3));
        ALIGNMENT_8_POSITION_ENUMERATIONS.put("Right-Center", new Integer(4));
        ALIGNMENT_8_POSITION_ENUMERATIONS.put("Right-Bottom", new Integer(5));
        ALIGNMENT_8_POSITION_ENUMERATIONS.put("Center-Top", new Integer(6));
        ALIGNMENT_8_POSITION_ENUMERATIONS.put("Center-Bottom", new Integer(7));
        // Legend placement "Auto" is 0, and the four sides follow as 1 to 4.
        LEGEND_PLACEMENT_ENUMERATIONS.put("Auto", new Integer(0));
        LEGEND_PLACEMENT_ENUMERATIONS.put("Top", new Integer(1));
        LEGEND_PLACEMENT_ENUMERATIONS.put("Right", new Integer(2));
        LEGEND_PLACEMENT_ENUMERATIONS.put("Bottom", new Integer(3));
        LEGEND_PLACEMENT_ENUMERATIONS.put("Left", new Integer(4));
        // Two filter sources, with codes 0 and 1.
        LEGEND_FILTERSOURCE_ENUMERATIONS.put("AxisDataFilter", new Integer(0));
        LEGEND_FILTERSOURCE_ENUMERATIONS.put("LegendDataFilter", new Integer(1));
        // Sort "None" is 0; the two directions are 1 and 2.
        SORT_TYPE_ENUMERATIONS.put("None", new Integer(0));
        SORT_TYPE_ENUMERATIONS.put("Ascent", new Integer(1));
        SORT_TYPE_ENUMERATIONS.put("Descent", new Integer(2));
        // Apart from None (0) and All_AutoFit (-1), the codes fall in blocks: bar positions at
        // 16–19, line positions at 32–37 and pie positions at 48–51. A code outside these values
        // has no name in VALUELABEL_POSITION_INTEGERS.
        VALUELABEL_POSITION_ENUMERATIONS.put("None", new Integer(0));
        VALUELABEL_POSITION_ENUMERATIONS.put("All_AutoFit", new Integer(-1));
        VALUELABEL_POSITION_ENUMERATIONS.put("Bar_OutSideTop", new Integer(16));
        VALUELABEL_POSITION_ENUMERATIONS.put("Bar_InSideTop", new Integer(17));
        VALUELABEL_POSITION_ENUMERATIONS.put("Bar_InSideCenter", new Integer(18));
        VALUELABEL_POSITION_ENUMERATIONS.put("Bar_InSideBottom", new Integer(19));
        VALUELABEL_POSITION_ENUMERATIONS.put("Line_TopCenter", new Integer(32));
        VALUELABEL_POSITION_ENUMERATIONS.put("Line_TopLeft", new Integer(33));
        VALUELABEL_POSITION_ENUMERATIONS.put("Line_TopRight", new Integer(34));
        VALUELABEL_POSITION_ENUMERATIONS.put("Line_BottomLeft", new Integer(35));
        VALUELABEL_POSITION_ENUMERATIONS.put("Line_BottomCenter", new Integer(36));
        VALUELABEL_POSITION_ENUMERATIONS.put("Line_BottomRight", new Integer(37));
        VALUELABEL_POSITION_ENUMERATIONS.put("Pie_Sticker", new Integer(48));
        VALUELABEL_POSITION_ENUMERATIONS.put("Pie_SlimLeg", new Integer(49));
        VALUELABEL_POSITION_ENUMERATIONS.put("Pie_BestFit", new Integer(50));
        VALUELABEL_POSITION_ENUMERATIONS.put("Pie_OnSlices", new Integer(51));
        // Value label type codes run 0 to 3.
        VALUELABEL_TYPE_ENUMERATIONS.put("Value", new Integer(0));
        VALUELABEL_TYPE_ENUMERATIONS.put("CategoryName", new Integer(1));
        VALUELABEL_TYPE_ENUMERATIONS.put("Percent", new Integer(2));
        VALUELABEL_TYPE_ENUMERATIONS.put("ValuePercent", new Integer(3));
        // Each chart type code is read from ChartTypeInfo.BUILTINTYPES[row][column] rather than
        // written here. Going by the key names, row 0 holds bar types, and rows through 10 hold
        // bench, line, area, pie, radar, gauge, surface, scatter, bubble and high-low types. An
        // index beyond that array's bounds throws ArrayIndexOutOfBoundsException during class
        // initialization. If two cells hold equal codes, CHART_TYPE_INTEGERS keeps only one name
        // for that code.
        CHART_TYPE_ENUMERATIONS.put("Clustered Bar 2-D", new Integer(ChartTypeInfo.BUILTINTYPES[0][0]));
        CHART_TYPE_ENUMERATIONS.put("Stacked Bar 2-D", new Integer(ChartTypeInfo.BUILTINTYPES[0][1]));
        CHART_TYPE_ENUMERATIONS.put("100% Stacked Bar 2-D", new Integer(ChartTypeInfo.BUILTINTYPES[0][2]));
        CHART_TYPE_ENUMERATIONS.put("Clustered Bar 3-D", new Integer(ChartTypeInfo.BUILTINTYPES[0][3]));
        CHART_TYPE_ENUMERATIONS.put("Stacked Bar 3-D", new Integer(ChartTypeInfo.BUILTINTYPES[0][4]));
        CHART_TYPE_ENUMERATIONS.put("100% Stacked Bar 3-D", new Integer(ChartTypeInfo.BUILTINTYPES[0][5]));
        CHART_TYPE_ENUMERATIONS.put("Bar 3-D", new Integer(ChartTypeInfo.BUILTINTYPES[0][6]));
        CHART_TYPE_ENUMERATIONS.put("Clustered Bench 2-D", new Integer(ChartTypeInfo.BUILTINTYPES[1][0]));
        CHART_TYPE_ENUMERATIONS.put("Stacked Bench 2-D", new Integer(ChartTypeInfo.BUILTINTYPES[1][1]));
        CHART_TYPE_ENUMERATIONS.put("100% Stacked Bench 2-D", new Integer(ChartTypeInfo.BUILTINTYPES[1][2]));
        CHART_TYPE_ENUMERATIONS.put("Clustered Bench 3-D", new Integer(ChartTypeInfo.BUILTINTYPES[1][3]));
        CHART_TYPE_ENUMERATIONS.put("Stacked Bench 3-D", new Integer(ChartTypeInfo.BUILTINTYPES[1][4]));
        CHART_TYPE_ENUMERATIONS.put("100% Stacked Bench 3-D", new Integer(ChartTypeInfo.BUILTINTYPES[1][5]));
        CHART_TYPE_ENUMERATIONS.put("Bench 3-D", new Integer(ChartTypeInfo.BUILTINTYPES[1][6]));
        CHART_TYPE_ENUMERATIONS.put("Line 2-D", new Integer(ChartTypeInfo.BUILTINTYPES[2][0]));
        CHART_TYPE_ENUMERATIONS.put("Stacked Line 2-D", new Integer(ChartTypeInfo.BUILTINTYPES[2][1]));
        CHART_TYPE_ENUMERATIONS.put("100% Stacked Line 2-D", new Integer(ChartTypeInfo.BUILTINTYPES[2][2]));
        CHART_TYPE_ENUMERATIONS.put("Line 3-D", new Integer(ChartTypeInfo.BUILTINTYPES[2][3]));
        CHART_TYPE_ENUMERATIONS.put("Area 2-D", new Integer(ChartTypeInfo.BUILTINTYPES[3][0]));
        CHART_TYPE_ENUMERATIONS.put("Stacked Area 2-D", new Integer(ChartTypeInfo.BUILTINTYPES[3][1]));
        CHART_TYPE_ENUMERATIONS.put("100% Stacked Area 2-D", new Integer(ChartTypeInfo.BUILTINTYPES[3][2]));
        CHART_TYPE_ENUMERATIONS.put("Area 3-D", new Integer(ChartTypeInfo.BUILTINTYPES[3][3]));
        CHART_TYPE_ENUMERATIONS.put("Stacked Area 3-D", new Integer(ChartTypeInfo.BUILTINTYPES[3][4]));
        CHART_TYPE_ENUMERATIONS.put("100% Stacked Area 3-D", new Integer(ChartTypeInfo.BUILTINTYPES[3][5]));
        CHART_TYPE_ENUMERATIONS.put("Clustered Pie", new Integer(ChartTypeInfo.BUILTINTYPES[4][0]));
        CHART_TYPE_ENUMERATIONS.put("Radar 2-D", new Integer(ChartTypeInfo.BUILTINTYPES[5][0]));
        CHART_TYPE_ENUMERATIONS.put("Gauge Dial 2-D", new Integer(ChartTypeInfo.BUILTINTYPES[6][0]));
        CHART_TYPE_ENUMERATIONS.put("Gauge Bar 2-D", new Integer(ChartTypeInfo.BUILTINTYPES[6][1]));
        CHART_TYPE_ENUMERATIONS.put("Gauge Bubble 2-D", new Integer(ChartTypeInfo.BUILTINTYPES[6][2]));
        CHART_TYPE_ENUMERATIONS.put("Surface 3-D", new Integer(ChartTypeInfo.BUILTINTYPES[7][0]));
        CHART_TYPE_ENUMERATIONS.put("Scatter 2-D", new Integer(ChartTypeInfo.BUILTINTYPES[8][0]));
        CHART_TYPE_ENUMERATIONS.put("Scatter Straight Line 2-D", new Integer(ChartTypeInfo.BUILTINTYPES[8][1]));
        CHART_TYPE_ENUMERATIONS.put("Scatter Curved Line 2-D", new Integer(ChartTypeInfo.BUILTINTYPES[8][2]));
        CHART_TYPE_ENUMERATIONS.put("Bubble 2-D", new Integer(ChartTypeInfo.BUILTINTYPES[9][0]));
        CHART_TYPE_ENUMERATIONS.put("High-Low 2-D", new Integer(ChartTypeInfo.BUILTINTYPES[10][0]));
        CHART_TYPE_ENUMERATIONS.put("High-Low-Close 2-D", new Integer(ChartTypeInfo.BUILTINTYPES[10][1]));
        CHART_TYPE_ENUMERATIONS.put("Open-High-Low-Close 2-D", new Integer(ChartTypeInfo.BUILTINTYPES[10][2]));
        // Allocated here rather than with the others, but still before its first put.
        ICON_STYLE_ENUMERATIONS = new Hashtable();
        ICON_STYLE_ENUMERATIONS.put("No Icon", new Integer(0));
        ICON_STYLE_ENUMERATIONS.put("Rectangle", new Integer(1));
        ICON_STYLE_ENUMERATIONS.put("Diamond", new Integer(2));
        ICON_STYLE_ENUMERATIONS.put("TriangleUp", new Integer(3));
        ICON_STYLE_ENUMERATIONS.put("TriangleDown", new Integer(4));
        ICON_STYLE_ENUMERATIONS.put("TriangleLeft", new Integer(5));
        ICON_STYLE_ENUMERATIONS.put("TriangleRight", new Integer(6));
        ICON_STYLE_ENUMERATIONS.put("Circle", new Integer(7));
        ICON_STYLE_ENUMERATIONS.put("Cross1", new Integer(8));
        ICON_STYLE_ENUMERATIONS.put("Cross2", new Integer(9));
        LINENODE_STYLE_ENUMERATIONS = new Hashtable();
        // Line-node codes do not match icon codes for the same shape. "None" is 9 here, while "No
        // Icon" is 0. "Rectangle" is 0 here but 1 among icons; each shared shape is one lower
        // here. Star1 (10) and Star2 (11) have no icon counterpart.
        LINENODE_STYLE_ENUMERATIONS.put("None", new Integer(9));
        LINENODE_STYLE_ENUMERATIONS.put("Rectangle", new Integer(0));
        LINENODE_STYLE_ENUMERATIONS.put("Diamond", new Integer(1));
        LINENODE_STYLE_ENUMERATIONS.put("TriangleUp", new Integer(2));
        LINENODE_STYLE_ENUMERATIONS.put("TriangleDown", new Integer(3));
        LINENODE_STYLE_ENUMERATIONS.put("TriangleLeft", new Integer(4));
        LINENODE_STYLE_ENUMERATIONS.put("TriangleRight", new Integer(5));
        LINENODE_STYLE_ENUMERATIONS.put("Circle", new Integer(6));
        LINENODE_STYLE_ENUMERATIONS.put("Cross1", new Integer(7));
        LINENODE_STYLE_ENUMERATIONS.put("Cross2", new Integer(8));
        LINENODE_STYLE_ENUMERATIONS.put("Star1", new Integer(10));
        LINENODE_STYLE_ENUMERATIONS.put("Star2", new Integer(11));
        // The codes are 0, 51 and 64. Code 51 equals "Pie_OnSlices" in the value-label position
        // table. The keys must be matched exactly as spelled here.
        PIE_CATEGORYNAMEPOSITION_ENUMERATIONS.put("Pie_CategoryName_None", new Integer(0));
        PIE_CATEGORYNAMEPOSITION_ENUMERATIONS.put("Pie_CategoruName_OnSlices", new Integer(51));
        PIE_CATEGORYNAMEPOSITION_ENUMERATIONS.put("Pie_CategoruName_OutsideSlices", new Integer(64));
        // Sub-placement codes 0, 1 and 2 run from the left/top end through center to the
        // right/bottom end.
        LEGEND_SUBPLACEMENT_ENUMERATIONS.put("Left_Top", new Integer(0));
        LEGEND_SUBPLACEMENT_ENUMERATIONS.put("Center", new Integer(1));
        LEGEND_SUBPLACEMENT_ENUMERATIONS.put("Right_Bottom", new Integer(2));
        // Label type "Default" is 0; the title kinds follow as 1 to 4.
        LABEL_TYPE_ENUMERATIONS.put("Default", new Integer(0));
        LABEL_TYPE_ENUMERATIONS.put("ChartTitle", new Integer(1));
        LABEL_TYPE_ENUMERATIONS.put("AxisXTitle", new Integer(2));
        LABEL_TYPE_ENUMERATIONS.put("AxisYTitle", new Integer(3));
        LABEL_TYPE_ENUMERATIONS.put("AxisY2Title", new Integer(4));
        // Gauge bar layout: 0 is horizontal and 1 is vertical.
        GAUGE_BAR_LAYOUT_ENUMERATIONS.put("Horizontal", new Integer(0));
        GAUGE_BAR_LAYOUT_ENUMERATIONS.put("Vertical", new Integer(1));
        // Each inversion must run after every put for its source table. Running it earlier would
        // leave the later pairs out of the *_INTEGERS table.
        invertInto(PEN_STYLE_ENUMERATIONS, PEN_STYLE_INTEGERS);
        invertInto(PEN_ENDCAPS_ENUMERATIONS, PEN_ENDCAPS_INTEGERS);
        invertInto(PEN_LINEJOINT_ENUMERATIONS, PEN_LINEJOINT_INTEGERS);
        invertInto(TEXT_STYLE_ENUMERATIONS, TEXT_STYLE_INTEGERS);
        invertInto(TEXT_UNDERLINE_ENUMERATIONS, TEXT_UNDERLINE_INTEGERS);
        invertInto(TEXT_STRIKETHROUGH_ENUMERATIONS, TEXT_STRIKETHROUGH_INTEGERS);
        invertInto(TEXT_SPECIALEFFECT1_ENUMERATIONS, TEXT_SPECIALEFFECT1_INTEGERS);
        invertInto(TEXT_SPECIALEFFECT2_ENUMERATIONS, TEXT_SPECIALEFFECT2_INTEGERS);
        invertInto(PATTERN_TYPE_ENUMERATIONS, PATTERN_TYPE_INTEGERS);
        invertInto(PATTERN_TEXTURESTYLE_ENUMERATIONS, PATTERN_TEXTURESTYLE_INTEGERS);
        invertInto(PATTERN_GRADIENTSTYLE_ENUMERATIONS, PATTERN_GRADIENTSTYLE_INTEGERS);
        invertInto(PATTERN_IMAGELAYOUT_ENUMERATIONS, PATTERN_IMAGELAYOUT_INTEGERS);
        invertInto(BACKGROUND_BORDERSTYLE_ENUMERATIONS, BACKGROUND_BORDERSTYLE_INTEGERS);
        invertInto(AXIS_TICKMARKTYPE_ENUMERATIONS, AXIS_TICKMARKTYPE_INTEGERS);
        invertInto(AXIS_PLACEMENT_ENUMERATIONS, AXIS_PLACEMENT_INTEGERS);
        invertInto(GRAPH_POSITION_ENUMERATIONS, GRAPH_POSITION_INTEGERS);
        invertInto(GAUGE_DIAL_LINESTYLE_ENUMERATIONS, GAUGE_DIAL_LINESTYLE_INTEGERS);
        invertInto(GAUGE_DIAL_CURVESTYLE_ENUMERATIONS, GAUGE_DIAL_CURVESTYLE_INTEGERS);
        invertInto(THRESHOLDLINE_STYLE_ENUMERATIONS, THRESHOLDLINE_STYLE_INTEGERS);
        invertInto(MEANLINE_TYPE_ENUMERATIONS, MEANLINE_TYPE_INTEGERS);
        invertInto(ARROW_STYLE_ENUMERATIONS, ARROW_STYLE_INTEGERS);
        invertInto(ALIGNMENT_9_POSITION_ENUMERATIONS, ALIGNMENT_9_POSITION_INTEGERS);
        invertInto(ALIGNMENT_8_POSITION_ENUMERATIONS, ALIGNMENT_8_POSITION_INTEGERS);
        invertInto(LEGEND_PLACEMENT_ENUMERATIONS, LEGEND_PLACEMENT_INTEGERS);
        invertInto(LEGEND_FILTERSOURCE_ENUMERATIONS, LEGEND_FILTERSOURCE_INTEGERS);
        invertInto(SORT_TYPE_ENUMERATIONS, SORT_TYPE_INTEGERS);
        invertInto(VALUELABEL_POSITION_ENUMERATIONS, VALUELABEL_POSITION_INTEGERS);
        invertInto(VALUELABEL_TYPE_ENUMERATIONS, VALUELABEL_TYPE_INTEGERS);
        invertInto(CHART_TYPE_ENUMERATIONS, CHART_TYPE_INTEGERS);
        // Allocated just before its inversion, which must precede the copy on the next line.
        ICON_STYLE_INTEGERS = new Hashtable();
        invertInto(ICON_STYLE_ENUMERATIONS, ICON_STYLE_INTEGERS);
        // The line-node inverse starts as a copy of the icon inverse, then invertInto overwrites
        // it. The line-node table defines every code from 0 to 9, so each copied icon entry is
        // replaced. For example, code 0 starts as "No Icon" and ends as "Rectangle". Codes 10 and
        // 11 are added fresh. This copy depends on ICON_STYLE_INTEGERS already being filled.
        LINENODE_STYLE_INTEGERS = new Hashtable(ICON_STYLE_INTEGERS);
        invertInto(LINENODE_STYLE_ENUMERATIONS, LINENODE_STYLE_INTEGERS);
        invertInto(PIE_CATEGORYNAMEPOSITION_ENUMERATIONS, PIE_CATEGORYNAMEPOSITION_INTEGERS);
        invertInto(LEGEND_SUBPLACEMENT_ENUMERATIONS, LEGEND_SUBPLACEMENT_INTEGERS);
        invertInto(LABEL_TYPE_ENUMERATIONS, LABEL_TYPE_INTEGERS);
        invertInto(GAUGE_BAR_LAYOUT_ENUMERATIONS, GAUGE_BAR_LAYOUT_INTEGERS);
        // The literal fixes both the colors and their order. Adding or removing an entry changes
        // COLORLENGTH on the next line with it.
        DEFAULTCOLORS = new int[]{5355007, 3165551, 14704164, 7913578, 16304996, 10716271, 7185856, 16383372, 6509209, 12824831, 10895422, 6408122, 16675696, 15616743, 9304457};
        COLORLENGTH = DEFAULTCOLORS.length;
    }

    public static int mapTypeFromStrToInt(String typeName) {
        return (Integer)CHART_TYPE_ENUMERATIONS.get(typeName);
    }

    /**
     * Boxes the code and looks up its name in the inverse table. Unlike mapTypeFromStrToInt, an
     * unknown code returns null instead of throwing.
     */
    public static String mapTypeFromIntToStr(int type) {
        return (String)CHART_TYPE_INTEGERS.get(new Integer(type));
    }

    /**
     * Builds a 12-float matrix from a Vector whose elements must be Strings. A null Vector yields
     * all zeros. With fewer than 12 elements, the rest stay 0; for example, ["1", "0.5"] gives
     * {1.0, 0.5, 0, …, 0}.
     */
    public static float[] mapRotationMatrix(Vector values) {
        float[] matrix = new float[12];
        if (values != null) {
            for(int i = 0; i < values.size(); ++i) {
                // More than 12 elements overrun the array and throw
                // ArrayIndexOutOfBoundsException. A non-String element throws ClassCastException,
                // and unparsable text throws NumberFormatException.
                matrix[i] = Float.parseFloat((String)values.get(i));
            }
        }

        return matrix;
    }

    /**
     * Inverse of mapRotationMatrix: each float becomes its String.valueOf text, so 1f becomes
     * "1.0". Float.toString produces enough digits for Float.parseFloat to recover the same value,
     * so a 12-entry array survives a round trip. The length is not checked, and a null array
     * throws NullPointerException at matrix.length.
     */
    public static Vector mapRotationMatrixList(float[] matrix) {
        Vector values = new Vector();

        for(int i = 0; i < matrix.length; ++i) {
            values.add(String.valueOf(matrix[i]));
        }

        return values;
    }

    /**
     * Appends one Object[] {Integer type, String value} entry to the list that filter.getFilters()
     * returns. Entries keep call order, duplicates are not checked, and value may be null. A null
     * filter throws NullPointerException, and the add fails if that list does not support adding.
     */
    public static void addFilter(ChartDataFilter filter, int type, String value) {
        List filters = filter.getFilters();
        Object[] entry = new Object[]{new Integer(type), value};
        filters.add(entry);
    }
}
