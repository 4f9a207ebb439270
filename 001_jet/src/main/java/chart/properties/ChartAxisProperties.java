package chart.properties;

import chart.graphics.ChartPenStyle;
import chart.graphics.ChartTextStyle;

/**
 * An entity describing the properties of an axis.
 */
public class ChartAxisProperties implements Cloneable, ChartPropertiesable {
    
    /**
     * Value indicates pen style of the axis line
     * @serial
     */
    protected ChartPenStyle axisPen;

    /**
     * Value indicates if the gridline is visible
     * @serial
     */
    protected boolean showGrid;

    /**
     * Value indicates pen style of the gridline
     * @serial
     */
    protected ChartPenStyle gridPen;

    /**
     * Value indicates if show the tick mark label
     * @serial
     */
    protected boolean showTickMarkLabels;

    /**
     * Value indicates pen style of the axis tick marks
     * @serial
     */
    protected ChartPenStyle tickMarkPen;

    /**
     * Value indicates the type of the tick mark
     * @serial
     */
    protected int tickMarkType;

    /**
     * Value indicates the length of the tick mark
     * @serial
     */
    protected float tickMarkLength;

    /**
     * Value indicates font style of the labels
     *  @serial
     */
    protected ChartTextStyle labelTextStyle;

    /**
     * Value indictes the number of tick marks between two labels
     * @serial
     */
    protected int labelEveryNTickMarks;

    /**
     *  Value indicates the number of labels on the axis
     * @serial
     */
    protected int numOfLabels;

    /**
     *  Value indicates the best effort for placing labels and tick marks.
     * @serial
     */
    protected boolean isBestEffort;

    /**
     *  Value indicates the distance between the labels and the axis
     * @serial
     */
    protected float labelAxisGap;

     /**
     * Value indicates the placement of an axis.
     * @serial
     */
    protected int placement;

    /**
     * Value indicates the type of the Minor tick mark
     * @serial
     */
    protected int minorTickMarkType;

    /**
     * Value indicates the length of the Minor tick mark
     * @serial
     */
    protected float minorTickMarkLength;

    /**
     * Value indicates whether the labels should be
     * rotated so that they are automatically aligned with the axis.
     *
     * @serial
     */
    protected boolean labelFontAutomaticOrientation;

    /**
     * Value indicates whether tips are shown for the labels
     * @serial
     */
    protected boolean showLabelTips;

    /**
     * Value indicates position the label (Paper, Graph, Both)
     * @serial
     */
    protected int labelPosition;

    /** 
     * Default constructor 
     */
    public ChartAxisProperties() {
        // The axis line and the tick marks get separate pen objects, so styling one does not
        // change the other.
        axisPen = new ChartPenStyle(2);
        showGrid = false;
        // The grid starts hidden and with no pen. Code that turns the grid on may need to set a
        // pen as well.
        gridPen = null;

        tickMarkPen = new ChartPenStyle(2);
        // The major tick length defaults to 3, shorter than the minor tick default of 4 set below.
        tickMarkLength=3;
        tickMarkType = 1;
        labelTextStyle = new ChartTextStyle();
        showTickMarkLabels = true;
        // -1 for both label settings appears to mean no explicit count has been chosen.
        labelEveryNTickMarks = -1;
        numOfLabels = -1;
        // Best effort is on by default; the getter's comment gives even distribution as the
        // alternative.
        isBestEffort = true;
        labelAxisGap = 10;
        placement = 0;
        minorTickMarkType = 0;
        minorTickMarkLength = 4;
        labelFontAutomaticOrientation = false;
        showLabelTips = false;
        labelPosition = 0;
    }

    /**
     * returns the pen style of the axis line
     * @return the pen style of the axis line
     */
    public ChartPenStyle getAxisPen() {
        return axisPen;
    }

    /**
     * sets the pen style of the axis line
     * @param newPen New pen style
     */
    public void setAxisPen(ChartPenStyle newPen) {
        // Setters store the given reference itself, so a style object shared between axes changes
        // them all.
        axisPen = newPen;
    }

    /**
     * returns the pen style of the grids
     * @return the pen style of the grids
     */
    public ChartPenStyle getGridPen() {
        return gridPen;
    }

    /**
     * sets the pen style of the grids
     * @param newPen New pen style
     */
    public void setGridPen(ChartPenStyle newPen) {
        gridPen = newPen;
    }

    /**
     * Figure out if the labels/ticks are placed using the best effort.
     * @return true - use best effort
     * @return false - use even distribution
     */
    public boolean isBestEffort() {
        // This returns the field directly; the field and the method share the name isBestEffort.
        return isBestEffort;
    }

    /**
     * Set the best effort flag.
     * @param value new value of the best effort flag
     */
    public void setBestEffort(boolean value) {
        isBestEffort = value;
    }

    /**
     * Return the value of the distance between lables and the axis
     * @return the value of the distance between lables and the axis
     */
    public float getLabelAxisGap() {
        return labelAxisGap;
    }

    /**
     * Set the value of the distance between lables and the axis
     * @param value new value of the distance between lables and the axis
     */
    public void setLabelAxisGap(float value) {
        labelAxisGap = value;
    }

    /**
     * Get the number of axis tick marks between two labels
     * @return number of tick marks between two labels
     */
    public int getLabelEveryNTickMarks() {
        return labelEveryNTickMarks;
    }

    /**
     * Set the number of axis tick marks between two labels
     * @param value number of tick marks between two labels
     */
    public void setLabelEveryNTickMarks(int value) {
        // No range check is made, so 0, negative or -1 values are stored as given.
        labelEveryNTickMarks = value;
    }

    /**
     * Gets label's text style
     * @return label's text style
     */
    public ChartTextStyle getLabelTextStyle() {
        return labelTextStyle;
    }

    /**
     * Sets label's text style
     * @param newStyle New text style
     */
    public void setLabelTextStyle(ChartTextStyle newStyle) {
        labelTextStyle = newStyle;
    }

    /**
     * Gets the desired number of labels
     * @return number of labels user wants on the axis
     */
    public int getNumOfLabels() {
        return numOfLabels;
    }

    /**
     * Sets the desired number of labels along the axis
     * @param value number of labels user wants
     */
    public void setNumOfLabels(int value) {
        // No range check is made here either; -1 is the constructor default.
        numOfLabels = value;
    }

    /**
     * @return placement of the axis
     */
    public int getPlacement() {
        return placement;
    }

    /**
     * Set how axis should be placed.
     * @param value placement of the axis
     */
    public void setPlacement(int value) {
        // The placement code is a plain int and is not checked against any set of values here.
        placement = value;
    }

    /**
     * Use this method to figure out if the chart paper is showing
     * the grid
     * @return true - the chart paper is showing the grid
     */
    public boolean isShowGrid() {
        return showGrid;
    }

    /**
     * Use this method to show or hide the grid on the chart
     * @param value new value of the show grid flag
     */
    public void setShowGrid(boolean value) {
        showGrid = value;
    }

    /**
     * Use this method to figure out if the tick mark labels
     * are showing or not.
     * @return true - showing, false - not showing.
     */
    public boolean isShowTickMarkLabels() {
        return showTickMarkLabels;
    }

    /**
     * Use this method to show or hide the tick mark labels on the chart
     * @param value new value of the show tick mark labels flag
     */
    public void setShowTickMarkLabels(boolean value) {
        showTickMarkLabels = value;
    }

    /**
     * @return the length of the tick mark
     */
    public float getTickMarkLength() {
        return tickMarkLength;
    }

    /**
     * Sets the tick mark's length
     * @param number tick mark's length
     */
    public void setTickMarkLength(float number) {
        tickMarkLength = number;
    }

    /**
     * @return the tick mark's pen style
     */
    public ChartPenStyle getTickMarkPen() {
        return tickMarkPen;
    }

    /**
     * Sets the tick mark's pen style
     * @param newPen new pen style for tick mark
     */
    public void setTickMarkPen(ChartPenStyle newPen) {
        tickMarkPen = newPen;
    }

    /**
     * Returns the tick mark type.
     * @return the tick mark type
    */
    public int getTickMarkType() {
        return tickMarkType;
    }

    /**
     * Set the style of the tick mark
     * @param value new tick mark style
     */
    public void setTickMarkType(int value) {
        // The major tick type defaults to 1 and the minor type to 0, so the two start with
        // different styles.
        tickMarkType = value;
    }

    /**
     * Gets the minor tick mark length
     * @return the minor tick mark length
     */
    public float getMinorTickMarkLength() {
        return minorTickMarkLength;
    }

    /**
     * Set the the minor tick mark length that when drawing minor tick
     * use this as the paint length.
     * @param value new length
     */
    public void setMinorTickMarkLength(float value) {
        minorTickMarkLength = value;
    }

    /**
     * Gets the Minor tick mark type
     * @return the Minor tick mark type
     */
    public int getMinorTickMarkType() {
        return minorTickMarkType;
    }

    /**
     * Set the the Minor tick mark that when drawing minor tick
     * use this same mark type.
     * @param value new tick mark type
     */
    public void setMinorTickMarkType(int value) {
        minorTickMarkType = value;
    }

    /**
     * Sets the labels' orientation.
     *
     * @param labelFontAutomaticOrientation True if the text should be rotated so that it is
     *                  aligned with the axis or False if no rotation should occur.
     *
     */
    public void setLabelFontAutomaticOrientation(boolean labelFontAutomaticOrientation){
        this.labelFontAutomaticOrientation = labelFontAutomaticOrientation;
    }

    /**
     * Sets the labels' ShowLabelTips.
     *
     * @param showLabelTips True if the Tips should show label's value
     */
    public void setShowLabelTips(boolean showLabelTips){
        this.showLabelTips = showLabelTips;
    }

    /**
     * Figures out if the labels are automatically oriented.
     * @return true - use automatic orientation
     * @return false - default orientation
     */
    public boolean IsLabelFontAutomaticOrientation() {
        // Unlike the other boolean getters, this and IsShowLabelTips start with a capital "Is", so
        // tools that look for "is" getters will not see them.
        return labelFontAutomaticOrientation;
    }

    /**
     * Figures out if tips are shown for the labels.
     * @return true - show label tips
     * @return false - don't show label tips
     */
    public boolean IsShowLabelTips() {
        return showLabelTips;
    }
    
    /**
     * @return position of label (Paper, Graph, or Both)
     */
    public int getLabelPosition() {
        return labelPosition;
    }

    /**
     * Sets position of label (Paper, Graph, or Both)
     * @param position Position of label
     */
    public void setLabelPosition(int position) {
        // The position code is stored unchecked; the comment names Paper, Graph or Both, but the
        // int values are not defined here.
        labelPosition = position;
    }
}
