package chart.util;

import chart.ChartLabel;
import chart.ChartPropertyValues;
import chart.data.ChartDataFilter;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartGradientPattern;
import chart.graphics.ChartTextStyle;
import chart.graphics.ChartTexturePattern;
import jet.util.MiscTools;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class is used by the chart renderer for functions that are
 * used by multiple renderer components.
 *
 */
public class ChartRenderTools {

    /** Location constants */
    public final static int NORTH = 0;
    public final static int EAST = 1;
    public final static int SOUTH = 2;
    public final static int WEST = 3;
    public final static int NONE = 4;

    /** Margine thickness. */
    public final static int margine = 0;

    // lookup keys
    public static String platformKey = "CHARTPLATFORM";
    public static String paperKey = "CHARTCOORDINATEPAPER";
    public static String legendKey = "CHARTLEGEND";
    public static String labelKey = "CHARTLABEL";
    public static String CategoryKey = "CATEGORIES";
    public static String SeriesKey = "SERIES";
    public static String ValueKey = "VALUES";

    // char delimiter
    public static final String DELIM = "\007";

    /**
     * Cut a rectangular space from a side of another
     * rectangle. The remaining rectangle is returned.
     **/
    public static Rectangle cutRectangle(Rectangle inset,
                                         Rectangle bounds,
                                         int alignment) {
        Rectangle rect = new Rectangle();
        switch(alignment) {
            // NONE, and any value outside 0 to 4, returns an empty rectangle at 0,0, not the
            // inset.
            case NONE :
                break;
            case NORTH :
                rect.x = inset.x + margine;
                // NORTH moves the top edge down by the height of bounds. SOUTH keeps the top edge
                // and only shrinks the height. EAST and WEST do the same thing to the width.
                rect.y = inset.y + bounds.height + margine;
                rect.width = inset.width - margine;
                rect.height = inset.height - bounds.height - margine;
                break;
            case SOUTH :
                rect.x = inset.x + margine;
                rect.y = inset.y + margine;
                rect.width = inset.width - margine;
                rect.height = inset.height - bounds.height - margine;
                break;
            case EAST :
                rect.x = inset.x + margine;
                rect.y = inset.y + margine;
                rect.width = inset.width - bounds.width - margine;
                rect.height = inset.height - margine;
                break;
            case WEST :
                // WEST starts after bounds' right edge instead of offsetting from inset, so bounds
                // must lie at inset's left edge for the width to match.
                rect.x = bounds.x + bounds.width + margine;
                rect.y = inset.y + margine;
                rect.width = inset.width - margine - bounds.width;
                rect.height = inset.height - margine;
                break;
        }
        return rect;
    }


    /**
     * A utility function used to extract the vertices from a path.
     *
     * @param    path4polygon        a GeneralPath
     *
     * @return   a Vector of Points
     *
     */
    public static Vector getCoordFromPath(GeneralPath path4polygon) {
        Vector coords = new Vector();

        float seg[] = new float[6];


        // Each segment's first point is taken, whatever the segment type. For curves this is a
        // control point, not the end vertex, and a close segment adds a 0,0 point.
        PathIterator it = path4polygon.getPathIterator(new AffineTransform());

        while (!it.isDone()) {
            it.currentSegment(seg);

            // Coordinates are truncated to int, so 2.9 becomes 2.
            int x = (int) seg[0];

            int y = (int) seg[1];
            Point pt = new Point();

            pt.setLocation(x, y);
            coords.add(pt);
            it.next();
        }
        return coords;
    }


    /**
     * Calculates the size and position of the title
     * input:
     * ChartLable, the context of the title
     * Rectangle, bounds used to position the title
     * int, the position for the title
     * output:
     * Rectangle, which is sized for the title
     */
    public static Rectangle calculateTitleAutoPos(Rectangle bounds, ChartLabel label, int position) {

        // check for null text
        String text = label.getText();
        // Empty or null text is measured as the placeholder "Title", so an untitled chart still
        // reserves space for a title.
        if (text == null || text.length() == 0)
            text = "Title";

        // get the bounds for the string
        Font font = label.getChartTextStyle().getFont();
        Rectangle2D area = getStringBounds(text, font);
        int totalWidth = (int) area.getWidth();
        int totalHeight = (int) area.getHeight();

        // adjust for icons
        if (label.getIcon() != null && !label.getIcon().isNoIcon()) {
            // Names are crossed here: ihWidth holds the icon height and iwWidth holds the icon
            // width, and the sums below use them as they stand.
            int ihWidth = label.getIconHeight();
            int iwWidth = label.getIconWidth();
            int igap = (int) label.getIconTextGap();

            // compute the area of the entire text and icon
            switch (label.getIconAlignment()) {
                // Alignments 0, 2, 3 and 5 add the gap and icon beside the text. 1 and 4 add the
                // icon beside without a gap. 6 and 7 stack the icon and gap above or below the
                // text.
                case 0:
                case 2: // fall through
                case 3: // fall through
                case 5: {
                    totalWidth += igap + ihWidth;
                    totalHeight += iwWidth;
                    break;
                }


                case 1:
                case 4: { // fall through
                    totalHeight = totalHeight > iwWidth ? totalHeight : iwWidth;
                    totalWidth += ihWidth;
                    break;
                }
                case 6: // fall through
                case 7: {
                    totalWidth = totalWidth > ihWidth ? totalWidth : ihWidth;
                    totalHeight += igap + iwWidth;
                    break;
                }
                default:
                    break;
            }
        }

        // compute the position and size of the entire title
        Rectangle meas = new Rectangle();

        switch (position) {
            case NORTH:
                meas.width = totalWidth + 6;
                meas.height = totalHeight + 6;
                // Centering uses integer division, so a title wider than bounds gets a negative
                // offset and sticks out on both sides.
                meas.x = bounds.x + (bounds.width - meas.width) / 2;
                meas.y = bounds.y + margine;
                break;
            case EAST:
                // East and west titles are turned sideways, so the text height becomes the box
                // width. The +6 and +12 are fixed padding. A 100x14 text gives a box of 20x112.
                meas.width = totalHeight + 6;
                meas.height = totalWidth + 12;
                meas.x = bounds.x + bounds.width - meas.width - margine;
                meas.y = bounds.y + (bounds.height - meas.height) / 2;
                break;
            case SOUTH:
                meas.width = totalWidth + 12;
                meas.height = totalHeight + 6;
                meas.x = bounds.x + (bounds.width - meas.width) / 2;
                meas.y = bounds.y + bounds.height - meas.height - margine;
                break;
            case WEST:
                meas.width = totalHeight + 6;
                meas.height = totalWidth + 12;
                meas.x = bounds.x + margine;
                meas.y = bounds.y + (bounds.height - meas.height) / 2;
                break;
        }

        return meas;
    }

    public static Rectangle2D getStringBounds(String label, Font font) {
        if (label == null || label.length() == 0) return new Rectangle2D.Float();

        // The context uses the font's own transform, with fractional metrics on and antialiasing
        // off, so results do not depend on any Graphics2D.
        return font.getStringBounds(label, new FontRenderContext(font.getTransform(), false, true));
    }


    /**
     * Returns the string bounds with the width rounded up and
     * the height taken from the line metrics.
     */
    public static Rectangle2D getStringBounds(String label, FontRenderContext frc, Font font) {

        Rectangle2D result = null;
        if (label == null || label.length() == 0) {
            result = new Rectangle2D.Float();
        }
        else {
            result = font.getStringBounds(label, frc);
            LineMetrics lMetrics = font.getLineMetrics(label, frc);
            // The width is rounded up so text is never clipped. The height comes from the line
            // metrics, which cover ascent, descent and leading, so lines of one font share a
            // height whatever their glyphs.
            result.setRect(result.getX(), result.getY(),
                           Math.ceil(result.getWidth()), lMetrics.getHeight());
        }
        return result;
    }


    /**
     * Maps the string from the control file into the chart filter definition.
     * The string holds DELIM separated entries, each one a single digit code
     * followed by the filter string.
     */
    public static ChartDataFilter mapChartDataFilter(String filters) {

        String str;

        // if this is the default value for the string,
        // just exit with a null value.
        if (filters == null || filters.equals(""))
            return null;

        StringTokenizer tokenizer = new StringTokenizer(filters, DELIM);
        int size = tokenizer.countTokens();
        ChartDataFilter chartDataFilter = null;

        // StringTokenizer skips empty tokens, so a string of only delimiters gives size 0 and
        // returns null like the empty string does.
        if (filters == null || size <= 0) return chartDataFilter;

        chartDataFilter = new ChartDataFilter();

        // create a String array the size of the number of filters
        // and fill each string member with the appropriate filter
        //
        Vector theFilters = new Vector();

        for (int i = 0; i < size; i++) {
            str = tokenizer.nextToken();

            // create a new pair of objects, the first object will contain
            // the code, the second will have the filter string (if any).
            //
            Object[] newobj = new Object[2];

            // Only the first character is read as the code, so codes are single digits 0 to 9; a
            // non-digit first character throws NumberFormatException. A token such as "10%" gives
            // code 1 and filter string "0%".
            newobj[0] = (new Integer(Integer.valueOf(str.substring(0, 1)).intValue()));

            // The filter string may be empty; mapFilterString writes code and string back with
            // nothing between them, so a round trip keeps the same text as long as codes stay
            // single digits.
            newobj[1] = str.substring(1);

            theFilters.add(newobj);
        }
        // Set the filter array on the ChartDataFilter object
        //
        chartDataFilter.setFilters(theFilters);

        return chartDataFilter;
    }


    /**
     * Delimiter between filter strings of a filter list:
     * the character following DELIM.
     */
    private static final String altDelimiter =
            "" + (char) (DELIM.charAt(0) + 1);


    public static ChartDataFilter[] mapChartDataFilters(String filters) {

        // StringTokenizer is built before the null check below, so a null filters string fails
        // here rather than returning null; the check on the next line only covers an input made of
        // nothing but delimiters.
        StringTokenizer tokenizer0 = new StringTokenizer(filters, altDelimiter);
        int size0 = tokenizer0.countTokens();
        ChartDataFilter[] chartDataFilters = null;
        if (filters == null || size0 <= 0) return chartDataFilters;
        chartDataFilters = new ChartDataFilter[size0];

        for (int i = 0; i < size0; i++) {
            String str0 = tokenizer0.nextToken();
            chartDataFilters[i] = mapChartDataFilter(str0);
        }
        return chartDataFilters;
    }


    /**
     * Ths reverses the function of mapChartDataFilter.
     * It produces the filter files format from the
     * internal chart filter object.
     */
    public static String mapFilterString(ChartDataFilter chartDataFilter) {
        String filters = "";

        // construct the FilterString
        //
        if (chartDataFilter != null) {
            for (int i = 0; i < chartDataFilter.getFilters().size(); i++) {
                // if this is not the first entry, add a delimiter
                //
                if (i != 0) filters = filters + DELIM;

                Object[] catFilter = (Object[])
                        chartDataFilter.getFilters().get(i);

                // 2 elements in the pair:
                // the code followed by the filter string
                //
                filters = filters + catFilter[0].toString() +
                                       catFilter[1].toString();

            }
        }
        return filters;
    }


    public static String mapChartDataFilterList(ChartDataFilter[] chartDataFilters) {
        String filterList = "";
        if (chartDataFilters != null) {
            for(int i = 0; i < chartDataFilters.length; i++) {
                if(i != 0) filterList += altDelimiter;
                filterList += mapFilterString(chartDataFilters[i]);
            }
        }
        return filterList;
    }


    /****************************************************************************
     * mapFillPattern - maps a string describing a ChartFillPattern (from the
     * control file) to an object of type ChartFillPattern. The string descriptions
     * of ChartFillPatterns are:
     * Color is "C" followed by an 8 character color and the alpha
     * Texture is "T" followed by a 2 digit pattern, two 8 character colors and the alpha
     * Gradient is "G" followed by a 2 digit pattern, two 8 character colors,
     * four 3 digit point coordinates and the alpha
     * No fill is "N"
     **************************************************************************/
    public static ChartFillPattern mapFillPattern(String pattern) {
        ChartFillPattern myPattern = null;
        // An empty string throws StringIndexOutOfBoundsException, and a null one throws
        // NullPointerException. An unknown leading letter falls through and returns null, the same
        // as "N".
        switch (pattern.charAt(0)) {
            case 'C' : // color fill
            case 'c' : {
                // Colors take a fixed 8-character field, which also fits the literal "No_Color".
                // mapPatternString writes each color with MiscTools.mapColorToString, "0x" and six
                // hex digits, to fit it.
                String colStr = pattern.substring(1, 9);
                Color color = null;
                if (!colStr.equals("No_Color")) color = mapStringToColor(colStr);
                myPattern = new ChartColorPattern(color);
                // Alpha is stored as a whole percentage, so "050" gives 0.5. The writer pads it to
                // three digits, but this reader takes every character that is left.
                float alpha = Integer.valueOf(pattern.substring(9)).intValue() / 100F;
                ((ChartColorPattern) myPattern).setAlpha(alpha);
                 break;
            }

            case 'T' : // texture fill
            case 't' : {
                int pat;
                // Both branches parse the same two digits; a leading zero such as "07" still
                // parses to 7.
                if (pattern.charAt(1) != '0')
                    pat = Integer.valueOf(pattern.substring(1, 3));
                else
                    pat = Integer.valueOf(pattern.substring(1, 3));
                String colStr1 = pattern.substring(3, 11);
                Color color1 = null;
                if (!colStr1.equals("No_Color")) color1 = mapStringToColor(colStr1);

                String colStr2 = pattern.substring(11, 19);
                Color color2 = null;
                if (!colStr2.equals("No_Color")) color2 = mapStringToColor(colStr2);
                myPattern = new ChartTexturePattern(pat, new ChartColorPattern(color1),
                                                    new ChartColorPattern(color2));
                float alpha = Integer.valueOf(pattern.substring(19)).intValue() / 100F;
                ((ChartTexturePattern) myPattern).setAlpha(alpha);
                break;
            }

            case 'G' : // gradient fill
            case 'g' : {
                int pat = Integer.valueOf(pattern.substring(1, 3));
                String colStr1 = pattern.substring(3, 11);
                Color color1 = null;
                if (!colStr1.equals("No_Color")) color1 = mapStringToColor(colStr1);
                String colStr2 = pattern.substring(11, 19);
                Color color2 = null;
                if (!colStr2.equals("No_Color")) color2 = mapStringToColor(colStr2);
                // Gradient coordinates are stored as hundredths in three digits, and y is flipped:
                // a stored y of 025 becomes 1 - 0.25 = 0.75. mapPatternString applies the same
                // flip when writing, so the two stay consistent.
                float x1 = Integer.valueOf(pattern.substring(19, 22)).intValue() / 100F;
                // Keep this flip in step with the (1 - y) conversion in mapPatternString, or
                // gradients will turn upside down on each save and load.
                float y1 = 1F - Integer.valueOf(pattern.substring(22, 25)).intValue() / 100F;
                float x2 = Integer.valueOf(pattern.substring(25, 28)).intValue() / 100F;
                float y2 = 1F - Integer.valueOf(pattern.substring(28, 31)).intValue() / 100F;
                String alpha = pattern.substring(31);
                myPattern = new ChartGradientPattern(pat);
                ((ChartGradientPattern) myPattern).setStartColor(new ChartColorPattern(color1));
                ((ChartGradientPattern) myPattern).setEndColor(new ChartColorPattern(color2));
                ((ChartGradientPattern) myPattern).setStartPoint(new Point2D.Float(x1, y1));
                ((ChartGradientPattern) myPattern).setEndPoint(new Point2D.Float(x2, y2));
                float alphaVal = Integer.valueOf(alpha).intValue() / 100F;
                ((ChartGradientPattern) myPattern).setAlpha(alphaVal);
                break;
            }

            case 'N' : // no fill
            case 'n' : {
                myPattern = null;
                break;
            }
        }

        return myPattern;
    }

    /**
     * Maps the string from the control file,
     * in the format [ChartFillPatternString]
     * into an array of chartFillPatterns
     */
    public static ChartFillPattern[] mapPatterns(String patternString) {

        // As in mapChartDataFilters, a null patternString throws here before the null test on the
        // next line can run.
        StringTokenizer tokenizer = new StringTokenizer(patternString, DELIM);
        int size = tokenizer.countTokens();
        ChartFillPattern[] patterns = null;
        if (patternString != null && size > 0) {
            patterns = new ChartFillPattern[size];

            for (int i = 0; i < size; i++) {
                String str = tokenizer.nextToken();

                patterns[i] = mapFillPattern(str);
            }
        }
        return patterns;
    }

    /************************************************************************************************
     * mapPatternString - maps an object of type ChartFillPattern to a string suitable for reading
     * from the control file. The string descriptions
     * of ChartFillPatterns are:
     * Color is "c" followed by the color and the alpha
     * Texture is "t" followed by a 2 digit pattern, two colors and the alpha
     * Gradient is "g" followed by a 2 digit pattern, two colors,
     * four 3 digit point coordinates and the alpha
     * No fill is "n"
     ***********************************************************************************************/
    public static String mapPatternString(ChartFillPattern fill) {
        String str = "";

        // A null fill is written as "n" with no alpha, and mapFillPattern reads "n" back as null.
        if (fill == null)
            str = str + "n";
        else if (fill instanceof ChartColorPattern) {
            str = str + "c";
            Color color = ((ChartColorPattern) fill).getColor();
            if (color != null) {
                str = str + MiscTools.mapColorToString(color);
            } else {
                str = str + "No_Color";
            }
        } else if (fill instanceof ChartTexturePattern) {
            str = str + "t";
            ChartTexturePattern tmpPat = (ChartTexturePattern) fill;
            int pat = tmpPat.getPattern();
            String pad = "";
            // The pattern number is padded to two digits to match the fixed substring(1, 3) read.
            // Numbers of 100 or more would shift every later field.
            if (pat < 10) pad = "0";

            String patStr = pad + String.valueOf(new Integer(pat));
            Color color = tmpPat.getForeground().getColor();
            String col1Str = "";
            if (color != null) {
                col1Str = MiscTools.mapColorToString(color);
            } else {
                col1Str = "No_Color";
            }
            color = tmpPat.getBackground().getColor();
            String col2Str = "";
            if (color != null) {
                col2Str = MiscTools.mapColorToString(color);
            } else {
                col2Str = "No_Color";
            }
            str = str + patStr + col1Str + col2Str;
        } else if (fill instanceof ChartGradientPattern) {
            str = str + "g";
            ChartGradientPattern tmpPat = (ChartGradientPattern) fill;
            int pat = tmpPat.getPattern();
            String pad = "";
            if (pat < 10) pad = "0";

            String patStr = pad + String.valueOf(new Integer(pat));
            Color color = tmpPat.getStartColor().getColor();
            String col1Str = "";
            if (color != null) {
                col1Str = MiscTools.mapColorToString(color);
            } else {
                col1Str = "No_Color";
            }
            color = tmpPat.getEndColor().getColor();
            String col2Str = "";
            if (color != null) {
                col2Str = MiscTools.mapColorToString(color);
            } else {
                col2Str = "No_Color";
            }
            // Casting truncates instead of rounding, so a coordinate such as 0.299 is stored as
            // 29. Values outside 0 to 9.99 break the three-digit field width that the reader
            // depends on.
            int x1 = (int) (tmpPat.getStartPoint().getX() * 100.);
            int y1 = (int) ((1. - tmpPat.getStartPoint().getY()) * 100.);
            int x2 = (int) (tmpPat.getEndPoint().getX() * 100.);
            int y2 = (int) ((1. - tmpPat.getEndPoint().getY()) * 100.);
            pad = "";
            if (x1 < 10) {
                pad = "00";
            } else if (x1 < 100) {
                pad = "0";
            }
            String x1Str = pad + String.valueOf(new Integer(x1));
            pad = "";
            if (x2 < 10) {
                pad = "00";
            } else if (x2 < 100) {
                pad = "0";
            }
            String x2Str = pad + String.valueOf(new Integer(x2));
            pad = "";
            if (y1 < 10) {
                pad = "00";
            } else if (y1 < 100) {
                pad = "0";
            }
            String y1Str = pad + String.valueOf(new Integer(y1));
            pad = "";
            if (y2 < 10) {
                pad = "00";
            } else if (y2 < 100) {
                pad = "0";
            }
            String y2Str = pad + String.valueOf(new Integer(y2));
            str = str + patStr + col1Str + col2Str + x1Str + y1Str + x2Str + y2Str;
        }

        // The alpha is appended after the type-specific fields for every non-null fill, which
        // matches where mapFillPattern reads it with substring to the end.
        if (fill != null) {
            String alpha = "";
            // An alpha of 1.0 writes "100". Truncation can drop one percent, for example when
            // alpha is 0.289.
            int alp = (int) (fill.getAlpha() * 100f);
            if (alp < 10) {
                alpha = "00";
            } else if (alp < 100) {
                alpha = "0";
            }
            alpha = alpha + String.valueOf(new Integer(alp));
            str = str + alpha;
        }
        return str;
    }

    /******************************************************************************
     * mapPatternList - maps an array of type ChartFillPattern to a string suitable
     * for reading from the control file.
     ******************************************************************************/
    public static String mapPatternList(ChartFillPattern[] patterns) {
        String patternList = "";

        if (patterns != null) {
            for (int i = 0; i < patterns.length; i++) {
                // if this is not the first pattern, add a delimiter
                //
                if (i != 0) patternList += DELIM;
                patternList += mapPatternString(patterns[i]);
            }
        }
        return patternList;
    }

    /**
     * Method mapColorToString
     * Converts a color to the decimal string of its RGB value
     * Input: "color" a color
     * Returns: a color string
     */
    public static String mapColorToString(Color color) {
        // getRGB() includes the alpha byte, so opaque colors come out as negative decimal numbers;
        // Integer.parseInt in mapStringToColor reads them back.
        return String.valueOf(color.getRGB());
    }

    /**
     * map a color string to a java color.
     */
    public static Color mapStringToColor(String colString) {
        // if string starts with 0x then the color is in hex
        // else it is in decimal
        String str = colString;
        // A "0x" prefix reads the rest as hex RGB. Both constructors use Color(int), which ignores
        // the top byte, so the alpha in getRGB() output is lost and the color comes back opaque.
        // Any transparency travels in the separate alpha field.
        if (colString.length() > 2 && colString.substring(0, 2).equals("0x")) {
            return new Color(Integer.parseInt(colString.substring(2), 16));
        } else {
            return new Color(Integer.parseInt(colString));
        }
    }

    /**
     * set font attribute from 1st attribute int
     */
    public static void setFontSpecialEffect1(ChartTextStyle fontM, int effect) {
        switch (effect) {
            case 0: // No Effect
                break;
            case 1: // embossed
                // These are toggles rather than setters, so applying the same effect twice turns
                // it off again. Callers should call this only once per style.
                fontM.toggleEmbossed();
                break;
            case 2: // Engraved
                fontM.toggleEngraved();
                break;
            case 3: // Drop Shadow
                fontM.toggleShadowed();
                break;
            case 4: // Outline
                fontM.toggleOutlined();
                break;
            case 5: // both drop shadow and outline
                // Effect 5 toggles two flags, so a style that already has a shadow would lose it.
                fontM.toggleShadowed();
                fontM.toggleOutlined();
                break;
        }
    }

    /**
     * set font attribute from 2nd attribute int
     */
    public static void setFontSpecialEffect2(ChartTextStyle fontM, int effect) {
        switch (effect) {
            case 0: // No Effect
                break;
            case 1: // superscript
                fontM.toggleSuperscript();
                break;
            case 2: // subscript
                fontM.toggleSubscript();
                break;
        }
    }

    /****************************************************************************
     * mapRotationMatrix - maps an string describing a rotation matrix (from the
     * control file) to a float[]. Ther is a float per tick.
     ***************************************************************************/
    public static float[] mapRotationMatrix(String rotationMatrix) {

        // break up the line into tokens
        //
        StringTokenizer tokenizer = new StringTokenizer(rotationMatrix, DELIM);
        int size = tokenizer.countTokens();
        float[] rotation = null;
        // As elsewhere, a null string fails in the tokenizer above, so this null test never
        // catches it.
        if (rotationMatrix != null && size > 0) {
            rotation = new float[size];

            for (int i = 0; i < size; i++) {
                String str = tokenizer.nextToken();
                // Each token must parse as a float; a bad token throws NumberFormatException.
                rotation[i] = Float.parseFloat(str);
            }
        }
        return rotation;
    }

    /************************************************************************************************
     * formatMinorTickMark - this method will take tick x,y coordinates and the minor tick length as
     * arguments and return points for the minor ticks, at the midpoints between two major tick marks.
     ***********************************************************************************************/
    public static float[][] formatMinorTickMark(float[][] tickPts, float[][] axisEndPts, float length) {
        // A tickPts array with no entries would make the array size below -1 and throw
        // NegativeArraySizeException, so callers pass at least one tick.
        if (tickPts == null || axisEndPts == null) return null;
        int tickLen = tickPts.length;
        int tickStart = 0;
        int tickEnd = 0;
        float[][] tickPoints;

        // tickStart and tickEnd are both fixed at 0 here, so only the last branch runs: the result
        // always has tickLen - 1 midpoints, one between each pair of neighbouring major ticks.
        // With 5 ticks that gives 4 minor ticks.
        if (tickStart == 1 && tickEnd == 1) {
            // put minor ticks at the beginning and end
            //
            tickPoints = new float[tickLen + 1][2];
            tickPoints[tickLen - 1] = interpolatePoint(tickPts[0], axisEndPts[0], length);
            tickPoints[tickLen] = interpolatePoint(tickPts[tickLen - 1], axisEndPts[1], length);
        } else if (tickStart == 1) {
            // put minor tick at the beginning
            //
            tickPoints = new float[tickLen][2];
            tickPoints[tickLen - 1] = interpolatePoint(tickPts[0], axisEndPts[0], length);
        } else if (tickEnd == 1) {
            // put minor tick at the end
            //
            tickPoints = new float[tickLen][2];
            tickPoints[tickLen - 1] = interpolatePoint(tickPts[tickLen - 1], axisEndPts[1], length);
        } else {
            tickPoints = new float[tickLen - 1][2];
        }
        for (int i = 0; i < tickLen - 1; i++) {
            tickPoints[i][0] = (tickPts[i][0] + tickPts[i + 1][0]) / 2F;
            tickPoints[i][1] = (tickPts[i][1] + tickPts[i + 1][1]) / 2F;
        }
        return tickPoints;
    }

    /******************************************************************************************************
     * interpolatePoint - creates a new point which is on the line from point p1 to point p2 and at a
     * distance of length from p2.
     ******************************************************************************************************/
    private static float[] interpolatePoint(float[] p1, float[] p2, float length) {
        float[] pt = new float[2];

        float axislength = (float) Math.sqrt(Math.pow(p1[1] - p2[1], 2) + Math.pow(p1[0] - p2[0], 2));
        // measure is the fraction of the way from p1 to p2 that leaves length before p2. For p1
        // (0,0), p2 (10,0), length 2 that is 0.8, which gives (8,0). Equal points make axislength
        // 0 and the result NaN.
        float measure = (axislength - length) / axislength;
        pt[0] = p1[0] + (measure * (p2[0] - p1[0]));
        pt[1] = p1[1] + (measure * (p2[1] - p1[1]));
        return pt;
    }

    /****************************************************************************************************
     * construct a percentage filter for the axis given the mode and the old filter
     ***************************************************************************************************/
    public static ChartDataFilter constructPercentFilter(ChartDataFilter filter, boolean pct) {
        ChartDataFilter newFilter = null;
        // With no existing filters, a single code-1 format is created: two decimals when pct is
        // true, whole percent otherwise.
        if (filter == null || filter.getFilters().size() == 0) {
            newFilter = new ChartDataFilter();
            if (pct)
                ChartPropertyValues.addFilter(newFilter, 1, "0.00%");
            else
                ChartPropertyValues.addFilter(newFilter, 1, "0%");
        } else {
            // The filter list is cloned so that replacing entries does not change the caller's
            // filter. The clone is shallow, but entries are replaced with new pairs and never
            // edited in place. The cast requires that getFilters() returns a Vector.
            newFilter = new ChartDataFilter((Vector) ((Vector) filter.getFilters()).clone());
            List filters = newFilter.getFilters();
            int size = filters.size();
            for (int i = 0; i < size; i++) {
                // Entries with code 1 are taken as the numeric format and get the percent format.
                // All other codes are kept as they are.
                int dataType = ((Integer) ((Object[]) filters.get(i))[0]).intValue();
                if (dataType == 1) {
                    Object[] newFmt = new Object[2];
                    newFmt[0] = new Integer(1);
                    if (pct)
                        newFmt[1] = "0.00%";
                    else
                        newFmt[1] = "0%";
                    filters.set(i, newFmt);
                }
            }
            // init runs only in this branch, after entries have been changed; the new-filter
            // branch relies on addFilter instead.
            newFilter.init();
        }
        return newFilter;
    }
}
