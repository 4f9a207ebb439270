/*
 * Plain holder for one drawn shape: a kind code, a ChartLocInfo position, two int colours, a float
 * line width, a short line style and a corner value. Its three constructors fill different subsets
 * of these fields. The getters and setters read and replace the fields one at a time, with no
 * checks.
 */
package jet.report.xls;

public class ShapesInfo {
    int type;
    ChartLocInfo shapeLoc;

    int color;
    int bgColor;
    float weight;
    short style;
    /**
     * Starts at -1. The five-argument constructor never touches it and the six-argument one passes
     * -1, so -1 is what a caller sees when no corner was given.
     */
    double corner = -1;
    
    /**
     * Kind codes for the type field; ROUNDBOX jumps to 30 instead of following on from 4.
     */
    static public final int LINE = 1;
    static public final int RECTANGLE = 2;
    static public final int OVAL = 3;
    static public final int ARC = 4;    
    static public final int ROUNDBOX = 30;
    /**
     * Line style codes for the style field; NONE is -1, outside the range of the others.
     */
    static public final short SOLID = 0;
    static public final short DOT = 0x0002;
    static public final short DASH = 0x0006;
    static public final short DASH_DOT = 0x0008;
    static public final short LDASH = 0x0007;
    static public final short LDASH_DOT = 0x0009;
    static public final short LDASH_DOT_DOT = 0x000a;
    static public final short NONE = (short)-1;

    public ShapesInfo(){
    	super();
    }
    
    public ShapesInfo(ChartLocInfo loc, int str, short weight2, int rgb1, float widthDouble, int rgb2,double corner) {
        this.shapeLoc = loc;
        this.type = str;
        this.style = weight2;
        this.color = rgb1;
        this.weight = widthDouble;
        this.bgColor = rgb2;
        this.corner = corner;
    }
    public ShapesInfo(ChartLocInfo loc, int str, short weight2, int rgb1, float widthDouble, int rgb2) {
        // Forwards with corner -1, so the result matches the field's own default.
        this(loc, str, weight2, rgb1, widthDouble, rgb2,-1);

       
    }
    /**
     * This sets rgb2 as the fill colour and leaves the width and the corner at their defaults.
     */
    public ShapesInfo(ChartLocInfo loc, int str, short weight2, int rgb1, int rgb2) {
        this.shapeLoc = loc;
        this.type = str;
        this.style = weight2;
        this.color = rgb1;
        this.bgColor = rgb2;
    }

    public ChartLocInfo getShapeLoc() {
        return shapeLoc;
    }
    
    public void setShapeLoc(ChartLocInfo loc) {
        this.shapeLoc = loc;
    }
    public void setCorner(double corner){
    	this.corner = corner;
    }
    public double getCorner(){
    	return corner;
    }

    public int getType() {
        return type;
    }

    public void setType(int str) {
        this.type = str;
    }

    public short getStyle() {
        return style;
    }

    public void setStyle(short txt) {
        this.style = txt;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int rgb) {
        this.color = rgb;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int rgb) {
        this.bgColor = rgb;
    }

    /**
     * The stored float is cut toward zero, so a width of 1.75f given to the six- or seven-argument
     * constructor reads back as 1.
     */
    public int getWeight() {
        return (int)weight;
    }

    /**
     * Only whole widths can be set here, although the constructors accept fractional ones.
     */
    public void setWeight(int width) {
        this.weight = width;
    }
}
