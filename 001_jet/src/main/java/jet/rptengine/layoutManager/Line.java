package jet.rptengine.layoutManager;

import java.util.Vector;

import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;

/**
 * One row of elements laid out left to right within a fixed width. It records when the tallest
 * element exceeds maxHeight.
 */
public class Line {
    protected int maxHeight = 0;

    private int lineHeight;

    protected int width; // line width

    protected int availableWidth;

    protected boolean lineover = false; // indicate the line is end

    protected boolean breaking = false; // true once the line height exceeds maxHeight

    protected Vector elements = new Vector(); //all element in the line

    protected int curX = 0;

    protected int X;

    protected int Y;

    protected int endY;

    public Line(int x, int y, int width, int maxHeight) {
        this.Y = y;
        this.X = x;
        this.width = width;
        this.availableWidth = width;
        this.maxHeight = maxHeight;
    }

    public boolean isOver() {
        return lineover;
    }

    public boolean isEmpty() {
        return elements.size() == 0 ? true : false;
    }

    public void clear() {
        elements.clear();
    }

    public void setLineOver(boolean flag) {
        lineover = flag;
    }

    public Vector getElements() {
        return elements;
    }

    public boolean addElement(JRObjectResult elem, boolean test) {
        int elemW = ((JRVisiableResult)elem).getWidth();
        int elemH = ((JRVisiableResult)elem).getHeight();
        // In test mode, an element is only accepted if it fits strictly, so an exact fit is
        // rejected. Without test mode, it is always added, even past the width, and availableWidth
        // can go negative.
        if (elemW < availableWidth || test == false) {
            ((JRVisiableResult)elem).setX(X + curX);
            curX += elemW;
            availableWidth -= elemW;
            elements.addElement(elem);
        } else {
            return false;
        }
        if (lineHeight < elemH) lineHeight = elemH;
        if (lineHeight > maxHeight) {
            breaking = true;
        }

        return true;
    }

    /**
     * This method ends the line and aligns its elements to the bottom
     * or places its elements at the top
     */
    public void dealWithLine(boolean bottomDisplay) {
        int lineHeight = this.lineHeight;
        // Does nothing until the line is marked over. Without bottom display every element is
        // placed at the top, and endY follows the line height.
        if (!lineover || elements.isEmpty()) return;
        if (bottomDisplay) {
            for (int j = 0; j < elements.size(); j++) {
                JRObjectResult lastObj = (JRObjectResult)elements.get(j);
                ((JRVisiableResult)lastObj).setY(Y + lineHeight - ((JRVisiableResult)lastObj).getHeight());
            }
            endY = Y + lineHeight;
        } else {
            for (int j = 0; j < elements.size(); j++) {
                JRObjectResult firstObj = (JRObjectResult)elements.get(j);
                ((JRVisiableResult)firstObj).setY(Y);
            }
            endY = Y + lineHeight;
        }
    }

    public int getEndY() {
        return endY;
    }

    public int getLineEndX() {
        return width - availableWidth;
    }

    public int getLineHeight() {
        return lineHeight;
    }

    public int getLineY() {
        return Y;
    }

    public boolean isBreaking() {
        return breaking;
    }

    /**
     * Resets the line for reuse, including lineHeight, breaking and lineover.
     */
    public void init(int x, int y, int width) {
        this.Y = y;
        this.X = x;
        this.width = width;
        this.availableWidth = width;
        curX = 0;
        lineHeight = 0;
        breaking = false;
        lineover = false;
        elements.clear();
    }

}
