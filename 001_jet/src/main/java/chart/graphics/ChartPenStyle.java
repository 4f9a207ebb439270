/*
 * Holds a pen's width, cap, join, dash index, outline and width-scaled dash flags and color, and
 * turns them into a BasicStroke that is built lazily and kept until any setter clears it. Both
 * draw and getPathOutline get their stroke from createStroke, and both produce nothing when the
 * dash index is the last one ("Invisible"), the width is zero or the color reports no color.
 * Static name tables map display names to indices for dashes, caps and joins.
 */
package chart.graphics;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;

/**
 * <h3>ChartPenStyle</h3>
 *
 * <p>
 * ChartPenStyle is an Graphics-Class to set the style of a Pen, like width, cap or line joint.
 */
public class ChartPenStyle implements Cloneable {
    /**
     * Indexed in step with dashNames. A null entry gives BasicStroke no dash array, which draws a
     * solid line. The final null ("Invisible") is never read, because every caller returns before
     * the lookup.
     */
    private static final float[][] dashPatterns = {
        null, {2.1f, 2.1f}, {6f, 6f}, {12f, 12f}, {6f, 2f},
        {4f, 4f, 4f, 4f, 12f, 4f, 12f, 4f, 12f, 4f}, {3f, 12f}, {24f, 2f, 2f, 2f, 2f, 2f, 2f, 2f,
            2f, 2f, 2f, 2f, 2f, 2f, 2f, 2f}, {2f, 2f, 2f, 2f, 12f, 2f}, null
    };
    private static final String[] dashNames = {
        "Solid Line", "Dotted", "Dashed", "Long Dashed", "Dash-Dotted", "2Dots,3Dashes",
        "Fine Dotted", "Line dots", "2Dots,2Dashes", "Invisible"
    };

    /**
     * Each name sits at the index of the matching BasicStroke constant, so an index from
     * getBuiltinPenCap or getBuiltinPenJoint can be passed straight in as endCaps or lineJoint.
     */
    private static final String[] capNames = {"BUTT", "ROUND", "SQUARE"};
    private static final String[] jointNames = {"MITER", "ROUND", "BEVEL"};

    // End and Joint-Style
    private float penWidth;
    private int endCaps;          // CAP_BUTT 0, CAP_ROUND 1, CAP_SQUARE 2
    private int lineJoint;        // JOIN_MITER 0, JOIN_ROUND 1, JOIN_BEVEL 2

    /**
     * Index into dashPatterns. A value outside 0..9, such as -1 from an unknown name, makes
     * createStroke throw ArrayIndexOutOfBoundsException.
     */
    private int dashPattern;
    private boolean outlined;
    /**
     * When set, each dash length is multiplied by penWidth, so the pattern keeps its proportions
     * as the pen gets thicker.
     */
    private boolean variableDash;

    private ChartColorPattern penColor;
    /**
     * Built on the first createStroke call and reset to null by every setter, so the next call
     * rebuilds it from the current fields.
     */
    private BasicStroke cachedStroke;

    /**
     * The name must match a dashNames entry exactly. A null name throws NullPointerException
     * inside the lookup.
     */
    public ChartPenStyle(String dashStyleName) {
        this(getBuiltinDashPattern(dashStyleName));
    }

    public ChartPenStyle(int dashStyle) {
        this(1.0f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, dashStyle, false, false,
                new ChartColorPattern());
    }

    public ChartPenStyle() {
        this(1.0f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 0, false, false,
                new ChartColorPattern());
    }

    public ChartPenStyle(int dashStyle, ChartColorPattern cc) {
        this(1.0f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, dashStyle, false, false, cc);
    }

    public ChartPenStyle(ChartColorPattern cc) {
        this(1.0f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 0, false, false, cc);
    }

    public ChartPenStyle(float penWidth) {
        this(penWidth, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 0, false, false,
                new ChartColorPattern());
    }

    public ChartPenStyle(
            float penWidth,
            int endCaps,
            int lineJoint,
            int dashPattern,
            boolean outlined,
            boolean variableDash,
            ChartColorPattern penColor) {
        this.penWidth = penWidth;
        this.endCaps = endCaps;
        this.lineJoint = lineJoint;
        this.dashPattern = dashPattern;
        this.outlined = outlined;
        this.variableDash = variableDash;
        this.penColor = penColor;
        this.cachedStroke = null;
    }

    /**
     * Returns the area covered by the stroke around s, or null in the same no-pen cases as draw.
     * The graphics stroke is put back before returning.
     */
    public Shape getPathOutline(Graphics2D g, Shape s) {
        if (dashPattern == (dashNames.length - 1)) {
            return null;
        }

        if (penWidth != 0f && !penColor.isNoColor()) {

            Stroke oldS = g.getStroke();
            g.setStroke(new BasicStroke(0f));
            Shape outline = createStroke().createStrokedShape(s);
            g.setStroke(oldS);

            return outline;
        } else {
            return null;
        }
    }

    /**
     * In outlined mode, the border of the stroked area is traced with a thin zero-width line
     * instead of painting the wide stroke itself. The color set on g is left in place; only the
     * stroke is restored.
     */
    public void draw(Graphics2D g, Shape s) {
        Stroke oldS;

        if (dashPattern == (dashNames.length - 1)) {
            return;
        }

        if (penWidth != 0f && !penColor.isNoColor()) {
            oldS = g.getStroke();
            g.setColor(penColor.getColor());
            if (outlined) {
                g.setStroke(new BasicStroke(0f));
                g.draw(createStroke().createStrokedShape(s));
            } else {
                g.setStroke(createStroke());
                g.draw(s);
            }
            g.setStroke(oldS);
        } else {
            // no penWidth or no color -> no Figure
            return;
        }
    }

    /**
     * Returns null for the invisible pattern or zero width. draw and getPathOutline check both
     * cases first, so they never get null here. Example: "Dotted" {2.1, 2.1} with variableDash and
     * width 3 gives dashes {6.3, 6.3}. The miter limit is fixed at 100 and the dash phase at 0.
     */
    public BasicStroke createStroke() {
        float[] dashes;

        // invisible pen
        if (dashPattern == (dashNames.length - 1)) {
            return null;
        }

        // no penWidth
        if (penWidth == 0f) {
            return null;
        }

        // cached?
        if (cachedStroke == null) {
            dashes = dashPatterns[dashPattern];
            if (variableDash) {
                // dashpattern depends on width

                if (dashes == null) {
                    dashes = null;
                } else {
                    // The dash pattern is scaled into a new array, so the shared static table is
                    // left unchanged.
                    float[] d = new float[dashes.length];
                    for (int i = 0; i < d.length; i++) {
                        d[i] = penWidth * dashes[i];
                    }
                    dashes = d;
                }
            }

            cachedStroke = new BasicStroke(penWidth, endCaps, lineJoint, 100f, dashes, 0f);
        }
        return cachedStroke;
    }

    public ChartColorPattern getPenColor() {
        return penColor;
    }

    public boolean isOutlined() {
        return outlined;
    }

    public boolean isVariabledDash() {
        return variableDash;
    }

    public float getPenWidth() {
        return penWidth;
    }

    public int getEndCaps() {
        return endCaps;
    }

    public int getLineJoints() {
        return lineJoint;
    }

    public int getDashPattern() {
        return dashPattern;
    }

    public void setPenColor(ChartColorPattern cc) {
        penColor = cc;
        cachedStroke = null;
    }

    public void setOutlined(boolean outlined) {
        this.outlined = outlined;
        cachedStroke = null;
    }

    public void setVariabledDash(boolean variableDash) {
        this.variableDash = variableDash;
        cachedStroke = null;
    }

    /**
     * A negative width is clamped to 0, which turns drawing off.
     */
    public void setPenWidth(float penWidht) {
        this.penWidth = (penWidht < 0f) ? 0f : penWidht;
        cachedStroke = null;
    }

    public void setEndCaps(int endCaps) {
        this.endCaps = endCaps;
        cachedStroke = null;
    }

    public void setLineJoints(int lineJoint) {
        this.lineJoint = lineJoint;
        cachedStroke = null;
    }

    public void setDashPattern(int dashPattern) {
        this.dashPattern = dashPattern;
        cachedStroke = null;
    }

    /**
     * The copy gets its own cloned color and an empty cache, so its stroke is rebuilt on first
     * use.
     */
    @Override
    public Object clone() {
        return new ChartPenStyle(
            penWidth,
            endCaps,
            lineJoint,
            dashPattern,
            outlined,
            variableDash,
                (ChartColorPattern) penColor.clone());
    }

    /**
     * Returns the static array itself, so a caller that writes to it changes the names for every
     * instance.
     */
    public static String[] getBuiltinDashNames() {
        return dashNames;
    }

    /**
     * Exact, case-sensitive linear search that returns -1 when no name matches. The cap and joint
     * lookups below work the same way.
     */
    public static int getBuiltinDashPattern(String name) {
        for (int i = 0; i < dashNames.length; i++) {
            if (name.equals(dashNames[i])) {
                return i;
            }
        }
        return -1;
    }

    public static String[] getBuiltinPenCapNames() {
        return capNames;
    }

    public static int getBuiltinPenCap(String name) {
        for (int i = 0; i < capNames.length; i++) {
            if (name.equals(capNames[i])) {
                return i;
            }
        }
        return -1;
    }

    public static String[] getBuiltinPenJointNames() {
        return jointNames;
    }

    public static int getBuiltinPenJoint(String name) {
        for (int i = 0; i < jointNames.length; i++) {
            if (name.equals(jointNames[i])) {
                return i;
            }
        }
        return -1;
    }

    public boolean getOutlined() {
        return this.outlined;
    }
}
