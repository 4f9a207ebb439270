/*
 * Holds one shape's bounds, border color, style and width, background color and type for RTF
 * drawing, with a string form listing each field.
 */
package jet.export.rtf;

import java.awt.Color;

class ShapeInfo {

    int x;

    int y;

    int width;

    int height;
    
    int borderStyle;
    
    int borderWidth;
    
    int type;
    
    Color borderColor;
    
    Color bgColor;
    
    /**
     * color sets the border color; style and bWidth set the border style and width.
     */
    ShapeInfo(int x, int y, int width, int height, 
    		Color color, Color bgColor, int style, int bWidth, int type) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        borderColor = color;
        this.bgColor = bgColor;
        borderStyle = style;
        borderWidth = bWidth;
        this.type = type;
    }
    
    @Override
    public String toString() {
        return " x : " + x + " y : " + y + " width : " + width
                + " height : " + height + " bdColor : " + borderColor
                + " bgColor : " + bgColor + " bdStyle : " + borderStyle
                + " bdWidth : " + borderWidth + " type : " + type;
    }
}
