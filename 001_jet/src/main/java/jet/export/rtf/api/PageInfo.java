/*
 * Holds page size, margins, background color, four optional page borders and several layout flags.
 * All of them are set through the constructor or setters and read back unchanged.
 */
package jet.export.rtf.api;

import java.awt.Color;

/**
 * 定义页面的一些基本信息, 包括页面的边框等
 */
public final class PageInfo {
    private int width;//页面宽度
    private int height;//页面高度
    private int leftMargin;//左边空白
    private int topMargin;//上边空白
    private int rightMargin;// 右边空白
    private int bottomMargin;//下边空白
    private Color backGround;//背景
    /**
     * These flags default to false until their setters are called.
     */
    private boolean alParTableBorder;
    private boolean surroundHeader;
    private boolean surroundFooter;
    private boolean front;
    private boolean fromText;

    /**
     * These stay null until setBorderInfo is called, so readers must handle a missing border.
     */
    private BorderInfo leftBorder;
    private BorderInfo rightBorder;
    private BorderInfo topBorder;
    private BorderInfo bottomBorder;

    /**
     * 构造方法，构造一个PageInfo实例，传入页面尺寸、边距和背景色
     */
    public PageInfo(int width, int height, int leftMarginValue,
                    int topMarginValue, int rightMarginValue, int bottomMarginValue,
                    Color backGroundValue) {
        // The constructor takes margins in left, top, right, bottom order. The assignment order
        // below does not matter.
        this.width = width;
        this.height = height;
        this.leftMargin = leftMarginValue;
        this.rightMargin = rightMarginValue;
        this.topMargin = topMarginValue;
        this.bottomMargin = bottomMarginValue;
        this.backGround = backGroundValue;
    }

    /**
     * Arguments run left, top, right, bottom. Any of them may be null and is stored as given.
     */
    public void setBorderInfo(BorderInfo leftBorder, BorderInfo topBorder, BorderInfo rightBorder, BorderInfo bottomBorder) {
        this.leftBorder = leftBorder;
        this.topBorder = topBorder;
        this.rightBorder = rightBorder;
        this.bottomBorder = bottomBorder;
    }

    public BorderInfo getLeftBorder() {
        return leftBorder;
    }

    public BorderInfo getTopBorder() {
        return topBorder;
    }

    public BorderInfo getRightBorder() {
        return rightBorder;
    }

    public BorderInfo getBottomBorder() {
        return bottomBorder;
    }


    public void setAlParTableBorder(boolean alParTableBorder) {
        this.alParTableBorder = alParTableBorder;
    }

    public boolean isAlParTableBorder() {
        return alParTableBorder;
    }

    public void setSurroundHeader(boolean surroundHeader) {
        this.surroundHeader = surroundHeader;
    }

    public boolean isSurroundHeader() {
        return surroundHeader;
    }

    /**
     * Sets surroundFooter, the value that isSurroundFooter returns.
     */
    public void setSurroundFeader(boolean surroundFooter) {
        this.surroundFooter = surroundFooter;
    }

    public boolean isSurroundFooter() {
        return surroundFooter;
    }

    /**
     * Stored in the front field and read back by isFront.
     */
    public void setIsFront(boolean front) {
        this.front = front;
    }

    public boolean isFront() {
        return front;
    }

    /**
     * Stored in the fromText field and read back by isFromText.
     */
    public void setMeasureFromText(boolean fromText) {
        this.fromText = fromText;
    }

    public boolean isFromText() {
        return fromText;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getLeftMargin() {
        return leftMargin;
    }

    public int getRightMargin() {
        return rightMargin;
    }

    public int getTopMargin() {
        return topMargin;
    }

    public int getBottomMargin() {
        return bottomMargin;
    }

    public Color getBackGround() {
        return backGround;
    }

}
