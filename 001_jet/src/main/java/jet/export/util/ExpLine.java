/*
 * Holds a line segment's start and end coordinates together with a line style that stays null when
 * the four-argument constructor is used.
 */
package jet.export.util;

public class ExpLine {
    int startX, startY;
    int endX, endY;
    /**
     * Null unless supplied through the five-argument constructor or setLineStyle.
     */
    ExpLineStyle lineStyle;

    public ExpLine(int startX, int startY, int endX, int endY) {
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
    }

    public ExpLine(int startX, int startY, int endX, int endY, ExpLineStyle lineStyle) {
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
        this.lineStyle = lineStyle;
    }

    public ExpLineStyle getLineStyle() {
        return lineStyle;
    }

    public void setLineStyle(ExpLineStyle lineStyle) {
        this.lineStyle = lineStyle;
    }

    public int getEndX() {
        return endX;
    }

    public int getEndY() {
        return endY;
    }

    public int getStartX() {
        return startX;
    }

    public int getStartY() {
        return startY;
    }
}
