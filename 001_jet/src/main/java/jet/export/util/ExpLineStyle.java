/*
 * Describes a border or line by width, color and a style name, either taken from borderStyle by
 * index or given directly as text.
 */
package jet.export.util;

import java.awt.Color;

public class ExpLineStyle {

    /**
     * Array positions are the int style codes the constructor accepts; codes 3 and 4 both map to
     * the same name.
     */
    public static final String[] borderStyle = {
        "none",
        "solid",
        "dashed",
        "dotted",
        "dotted",
        "double"
    };

    public static final int SOLID = 1;
    int lineWidth;
    String styleName;
    Color color;

    public ExpLineStyle() {
        lineWidth = 0;
        styleName = borderStyle[0];
        color = Color.BLACK;
    }

    /**
     * A code outside 0 to borderStyle.length-1 falls back to SOLID, e.g. 7 or -1 both give
     * "solid".
     */
    public ExpLineStyle(int lineWidth, Color color, int style) {

        this.lineWidth = lineWidth;
        this.color = color;
        if (style >= borderStyle.length || style < 0) {
            this.styleName = borderStyle[SOLID];
        } else {
            this.styleName = borderStyle[style];
        }
    }

    /**
     * The name is stored as given, without checking it against borderStyle.
     */
    public ExpLineStyle(int lineWidth, Color color, String styleName) {
        this.lineWidth = lineWidth;
        this.color = color;
        this.styleName = styleName;
    }

    public Color getColor() {
        return color;
    }

    public String getLineStyle() {
        return styleName;
    }

    public int getLineWidth() {
        return lineWidth;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public void setLineStyle(String styleName) {
        this.styleName = styleName;
    }

    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
    }
}
