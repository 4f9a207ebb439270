/*
 * Models an export rectangle with a position, size, background color and four independent border
 * styles, each starting as width 0, black, style "none". Border setters replace the whole
 * ExpLineStyle for one side. Overloads taking blnChanged also record a per-side flag, which the
 * isChangeby_ methods report; the other setters leave that flag untouched.
 */
package jet.export.util;

import java.awt.Color;
import java.awt.Rectangle;

public class ExpRect {
    /**
     * posY holds the Y coordinate returned by getY and set by the constructors and setRect.
     */
    int x, posY;
    int width, height;
    ExpLineStyle topBorder = new ExpLineStyle();
    ExpLineStyle bottomBorder = new ExpLineStyle();
    ExpLineStyle leftBorder = new ExpLineStyle();
    ExpLineStyle rightBorder = new ExpLineStyle();
    /**
     * Null until setBgColor(Color) is called.
     */
    Color bgColor;
    /**
     * Change flags start false, and only the setters that take blnChanged modify them.
     */
    boolean topChanged = false;
    boolean bottomChanged = false;
    boolean leftChanged = false;
    boolean rightChanged = false;

    public ExpRect(Rectangle rect) {
        this.x = rect.x;
        this.posY = rect.y;
        this.width = rect.width;
        this.height = rect.height;

    }

    public ExpRect(int x, int y, int width, int height) {
        this.x = x;
        this.posY = y;
        this.width = width;
        this.height = height;
    }

    /**
     * Leaves position and size at zero so setRect can fill them in later.
     */
    public ExpRect() {

    }

    public Color getBgColor() {
        return bgColor;
    }

    public ExpLineStyle getBottomBorder() {
        return bottomBorder;
    }

    public int getHeight() {
        return height;
    }

    public ExpLineStyle getLeftBorder() {
        return leftBorder;
    }

    public ExpLineStyle getRightBorder() {
        return rightBorder;
    }

    public ExpLineStyle getTopBorder() {
        return topBorder;
    }

    public int getWidth() {
        return width;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return posY;
    }

    public void setBgColor(Color bgColor) {
        this.bgColor = bgColor;
    }

    /* does nothing */
    public void setBgColor(Object obj) {
    }

    /**
     * Gives all four sides separate but equal style objects, so later changes to one side's object
     * do not reach the others; the change flags are not touched.
     */
    public void setBorderStyle(int lineWidth, Color color, int style) {
        topBorder = new ExpLineStyle(lineWidth, color, style);
        bottomBorder = new ExpLineStyle(lineWidth, color, style);
        leftBorder = new ExpLineStyle(lineWidth, color, style);
        rightBorder = new ExpLineStyle(lineWidth, color, style);

    }

    public void setBottomBorder(int lineWidth, Color color, int style) {
        bottomBorder = new ExpLineStyle(lineWidth, color, style);
    }

    public void setLeftBorder(int lineWidth, Color color, int style) {
        leftBorder = new ExpLineStyle(lineWidth, color, style);
    }

    public void setRightBorder(int lineWidth, Color color, int style) {
        rightBorder = new ExpLineStyle(lineWidth, color, style);
    }

    public void setTopBorder(int lineWidth, Color color, int style) {
        topBorder = new ExpLineStyle(lineWidth, color, style);
    }

    /**
     * Unlike the overload without a flag, this also overwrites bottomChanged, so passing false
     * clears an earlier true.
     */
    public void setBottomBorder(int lineWidth, Color color, int style, boolean blnChanged) {
        bottomBorder = new ExpLineStyle(lineWidth, color, style);
        bottomChanged = blnChanged;
    }

    public void setLeftBorder(int lineWidth, Color color, int style, boolean blnChanged) {
        leftBorder = new ExpLineStyle(lineWidth, color, style);
        leftChanged = blnChanged;
    }

    public void setRightBorder(int lineWidth, Color color, int style, boolean blnChanged) {
        rightBorder = new ExpLineStyle(lineWidth, color, style);
        rightChanged = blnChanged;
    }

    public void setTopBorder(int lineWidth, Color color, int style, boolean blnChanged) {
        topBorder = new ExpLineStyle(lineWidth, color, style);
        topChanged = blnChanged;
    }

    public boolean isChangeby_topBorder() {
        return topChanged;
    }


    public boolean isChangeby_bottomBorder() {
        return bottomChanged;
    }

    public boolean isChangeby_rightBorder() {
        return rightChanged;
    }

    public boolean isChangeby_leftBorder() {
        return leftChanged;
    }

    public void setRect(int x, int y, int width, int height) {
        this.x = x;
        this.posY = y;
        this.width = width;
        this.height = height;
    }

    /**
     * Produces text like x=5;y=10;width=100;height=20.
     */
    public String toString() {
        return "x=" + x + ";y=" + posY + ";width=" + width + ";height=" + height;
    }

}
