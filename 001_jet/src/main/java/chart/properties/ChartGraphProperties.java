package chart.properties;

import chart.graphics.ChartFillPattern;
import chart.graphics.ChartPenStyle;

import java.awt.Color;

/**
 * This class defines the properties of a bar graph.
 * 
 * The application developer may use this class to define the 
 * properties for the bar graph.
 * 
 * @see ChartProperties
 */
public class ChartGraphProperties implements Cloneable,ChartPropertiesable {
	
	//------------------  Common Settings ---------------------------//
	// graph settings
	
	private boolean contour;
	/** frame contour pen style */
	private ChartPenStyle contourPen;
	/**
	 * Fraction of the slot a bar takes, 0 to 1; the constructor sets 0.8, so bars fill 80% of the
	 * slot and the other 20% is gap.
	 */
	private float barWidth;
	/**
	 * Never set in the constructor, so it starts at the Java default of 0 (no gap) until setBarGap
	 * is called.
	 */
	private float barGap;
	/**
	 * Stored as a ratio to bar width, not as pixels; 0 draws flat bars.
	 */
	private float depth;
	// decide to use depth or node contour pen color or fill pattern
	private boolean useDepth = false;
	/**
	 * Angle in degrees of the depth axis; the constructor sets 45.
	 */
	private int depthDirection;

	/**
	 * Set to 3 in the constructor; no accessor here reads or writes it.
	 */
	private float lineGap;
	
	/**
	 * Stored as an int even though getPieGap returns a float; the int is widened on return.
	 */
	private int pieGap;
	
	
	//---------Settings of each graph type
	// line graph
	private float lineThickness;
	private int lineNodeStyle;
	private int lineNodeWidth;
	private int lineNodeHeight;
	
	// radar graph
	private boolean radarIsFill;
	/**
	 * Set to 0.7 in the constructor; the getter documents a 0 to 1 range.
	 */
	private float radarFillTransparence;
	// false ==> show cycle name, true ==> show column name
	private boolean radarIsShowColumnName; 
	/**
	 * Arrow style code; 0 means no arrow.
	 */
	private int radarArrowStyle;
	
	//stockbar graph
	private Color stockUpBarColor;
	/**
	 * Paired with stockUpBarColor; the defaults are red for up and green for down.
	 */
	private Color stockDownBarColor;
	/**
	 * Defaults to black.
	 */
	private Color stockLineColor;
	
	// gauge graph
    private double gaugeNormalValueMin, gaugeNormalValueMax;
    /**
     * All six zone bounds start at 0, so every zone is empty until set; nothing here checks that a
     * min is below its max or that zones don't overlap.
     */
    private double gaugeAlertValueMin, gaugeAlertValueMax;
    private double gaugeErrorValueMin, gaugeErrorValueMax;
    
    /**
     * Defaults are green, yellow and red, in the order normal, alert, error.
     */
    private Color gaugeNormalColor, gaugeAlertColor, gaugeErrorColor;
   
    private float gaugeDialStartAngle; // in degrees
    /**
     * Defaults of -45 and 225 give a 270 degree sweep (225 - (-45) = 270).
     */
    private float gaugeDialStopAngle;
    /**
     * Line style code; 0 is solid.
     */
    private int gaugeDialLineStyle;

    /**
     * Arrow style code; 0 means no arrow.
     */
    private int gaugeDialLineArrowStyle;
    private boolean gaugeDialCurveIsFill;
    /**
     * Set to 3 in the constructor.
     */
    private float gaugeDialOuterInnerGap;
    
    /**
     * Style code; the constructor sets 0.
     */
    private int gaugeDialCurveStyle;
	
    // threshold
    private boolean showThresholdLine;
    /**
     * Used only when showThresholdLine is true; defaults to 0.
     */
    private double thresholdValue;
    /**
     * Defaults to red.
     */
    private Color thresholdLineColor;

    private boolean fillThreshold;
    /**
     * Only setPattern-style setters change these flags; the constructor sets both false.
     */
    private boolean fillThreshold2;
    
    private boolean showThresholdLine2;
    /**
     * Used only when showThresholdLine2 is true; defaults to 0.
     */
    private double thresholdValue2;
    /**
     * Defaults to blue, so it differs from the first line's red.
     */
    private Color thresholdLineColor2;
    /**
     * One style shared by both threshold lines.
     */
    private int thresholdLineStyle;	

    //mean
    private boolean showMeanLine;
    /**
     * Defaults to yellow.
     */
    private Color meanLineColor;
    /**
     * Node style code; 0 means no node.
     */
    private int meanLineNodeStyle;
    /**
     * Type code; the constructor sets 0.
     */
    private int meanLineType;
    
    /**
     * Not set in the constructor, so it starts false.
     */
    private boolean varyColorbyValues;
    
    /** How the value label is formatted. */
    private int valueLabelType;
    /**
     * Not set in the constructor beyond its false assignment.
     */
    private boolean suppressZeroLabel;
    /**
     * Defaults to false.
     */
    private boolean showPieName;	
    
//---------- Settings of base plane and wall of 3D graph

    private boolean useDropline;
    /**
     * Not set in the constructor, so it starts false.
     */
    private boolean use3DEffect;
	/**
	 * Not set in the constructor, so it starts false, meaning depth takes one bar size.
	 */
	private boolean useLineUnit;
	//the radius scale ratio of the pie
    private float radiusRange = 0.8f;
    
    //explode the pie - the proportion of radius of pie, when < 0, no explode should be made
    private double pieExplodeDistance;	

    /**
     * Never set in the constructor; both margins start at 0.
     */
    private int horizonalMargin; // the graph area horizontal margin
    private int verticalMargin;  // the gaph area vertical margin

	/**
	 * Created fresh in the constructor, so it is never null unless a caller sets null.
	 */
	private ChartPenStyle gaugecCurvePen;
	
	
	/**
	 * Created fresh in the constructor.
	 */
	private ChartPenStyle gaugeTempPen;
	/**
	 * Created fresh in the constructor.
	 */
	private ChartPenStyle gaugeBarPen;
	/**
	 * Not set in the constructor, so it starts at 0, which is not one of the listed codes 1 or 2.
	 */
	private int gaugeBarLayout;
	/**
	 * Starts at 1, the simple bar style.
	 */
	private int gaugeBarStyle = 1;
		
    /**
     * Not set in the constructor, so it starts at 0.
     */
    private float thresholdFillTransparency;
    /**
     * Left null by the constructor; callers must expect null.
     */
    private ChartFillPattern[] areaPatternList;
    
	/**
	 * Creates a ChartGraphProperties object.
	 */
	public ChartGraphProperties() {

		// Contours are on by default.
		contour = true;
		// Each instance gets its own pen, so changing one object's pen does not change another's.
		contourPen = new ChartPenStyle();
		// Default of 0.8 leaves a 20% gap per slot.
		barWidth = 0.8f;
		// 0 depth draws flat bars.
		depth = 0;
				
		// Default line thickness is 3.
		lineThickness = 3;
		// 0 means no node marker.
		lineNodeStyle = 0;
		// Node width and height default to 10 by 10.
		lineNodeWidth = 10;
		// Matches the default width.
		lineNodeHeight = 10;
		// Only place this field is set.
		lineGap = 3;

		// Radar areas are filled by default.
		radarIsFill =true;
		// Default fill transparency is 0.7.
		radarFillTransparence = 0.7f;
		// false shows cycle names instead of column names.
		radarIsShowColumnName = false;
		// 0 means no arrow.
		radarArrowStyle = 0;

        // Up bars default to red.
        stockUpBarColor = Color.red;
		// Down bars default to green.
		stockDownBarColor = Color.green;
       	// The stock line defaults to black.
       	stockLineColor = Color.black;
		
        // All gauge zone bounds start at 0.
        gaugeNormalValueMin = 0;
        // Normal max starts at 0.
        gaugeNormalValueMax = 0;
        // Alert min starts at 0.
        gaugeAlertValueMin = 0;
        // Alert max starts at 0.
        gaugeAlertValueMax = 0;
        // Error min starts at 0.
        gaugeErrorValueMin = 0;
        // Error max starts at 0.
        gaugeErrorValueMax = 0;

        // Normal zone defaults to green.
        gaugeNormalColor = Color.green;
        // Alert zone defaults to yellow.
        gaugeAlertColor = Color.yellow;
        // Error zone defaults to red.
        gaugeErrorColor = Color.red;

        // With the stop angle of 225 this gives a 270 degree dial.
        gaugeDialStartAngle = -45;  // degrees
        // 225 minus -45 is 270 degrees of sweep.
        gaugeDialStopAngle = 225;
        // 0 is a solid dial line.
        gaugeDialLineStyle = 0;

        // 0 means no arrow on the dial line.
        gaugeDialLineArrowStyle = 0;
        // The dial arc is filled by default.
        gaugeDialCurveIsFill = true;
        // Default gap between the inner and outer arcs is 3.
        gaugeDialOuterInnerGap = 3;
        
        // Curve style starts at 0.
        gaugeDialCurveStyle = 0;
        
//      threshold
        showThresholdLine = false;
        // Threshold starts at 0 but is hidden until showThresholdLine is set.
        thresholdValue = 0;
        // First threshold line defaults to red.
        thresholdLineColor = Color.red ;

        // Threshold filling is off for both lines by default.
        fillThreshold =false;
        // Second threshold fill is off by default.
        fillThreshold2 = false;
        
        // The second threshold line is hidden by default.
        showThresholdLine2 = false;
        // Second threshold starts at 0.
        thresholdValue2 = 0;
        // Second threshold line defaults to blue, to tell it apart from the red first line.
        thresholdLineColor2 = Color.blue;
        // 0 is a solid line, shared by both threshold lines.
        thresholdLineStyle = 0;	
        
//      mean line
		showMeanLine =false;
		// Mean line defaults to yellow.
		meanLineColor =Color.yellow;
		// 0 means no node on the mean line.
		meanLineNodeStyle =0;
		// Mean line type starts at 0.
		meanLineType =0;
		
		// A negative distance means no slice is exploded; -1 turns explode off.
		pieExplodeDistance = -1;
		
		// 45 degrees is the default depth view angle.
		depthDirection = 45;
		
        // Repeats the field initializer, so useDepth is false either way.
        useDepth = false;
		// Drop lines are off by default.
		useDropline = false;
       
        // 0 means pie sectors neither overlap nor separate.
        pieGap = 0;
        // Zero labels are shown by default.
        suppressZeroLabel = false;
        // Pie names are hidden by default.
        showPieName = false;
        
        // Each gauge pen gets its own instance, so changes do not leak between objects.
        gaugecCurvePen = new ChartPenStyle();
        // Own thermometer pen instance.
        gaugeTempPen  = new ChartPenStyle();
        // Own gauge bar pen instance.
        gaugeBarPen   = new ChartPenStyle();
	}
	/**
	 * Gets the depth of the 3D graph.
	 * 
	 * @return a float indicating the depth (depth/bar_width).
	 */
	public float getDepth() {
		// A ratio to bar width, not pixels.
		return depth;
	}
	/**
	 * Sets the depth of the 3D graph.
	 * 
	 * @param _depth a soft value ranging from 0, and the value is divided by bar width to calculate
	 * the real depth shown in the chart. When the value equals zero, the bars will display flat.
	 */
	public void setDepth(float _depth) {
		// No range check; a negative value is stored as given.
		depth = _depth;
	}

	/**
	 * Gets the bar width of a general bar graph
	 * 
	 * @return a float which is between 0 and 1, and the value of 0 
	 * means the bar size is zero, the 1 means the bars completely attach to each other
	 */
	public float getBarWidth() {
		// Returns the stored value with no clamping to 0 to 1.
		return barWidth;
	}
	
	/**
	 * Sets the bar width for a general bar graph.
	 * 
	 * @param _barWidth a soft value ranging 0 to 1. When bar graph contains more than one dimension, 
	 * this value also controls the gap among different series. 
	 * This value is 0.8 by default. 
	 */
	public void setBarWidth(float _barWidth) {
		// No range check is done here, so values outside 0 to 1 are kept.
		barWidth = _barWidth;
	}


	/**
	 * Whether the contour of the graph will be shown.
	 * 
	 * @return true if the contour will be shown. Otherwise false.
	 */
	public boolean isContour() {
		// true by default.
		return contour;
	}

	/**
	 * Sets whether to show contour for the graph.
	 * 
	 * @param _contour true if the contour should be shown. Otherwise false.
	 */
	public void setContour(boolean _contour) {
		// Stored as given.
		contour = _contour;
	}

	/**
	 * Gets the pen style of the contour.
	 * 
	 * This pen style will be used to display contours in a 
	 * wide graph category, such as bar, horizontal bar. 
	 * 
	 * @return a ChartPenStyle object.
	 */
	public ChartPenStyle getContourPen() {
		// Returns the shared instance, so changes made through it change this object.
		return contourPen;
	}

	/**
	 * Sets pen style of the contour for the graph.
	 * 
	 * @see chart.properties.ChartProperties#setContourPen
	 * 
	 * @param _pen a ChartPenStyle object used to draw the node contour and line.
	 */
	public void setContourPen(ChartPenStyle _pen) {
		// The cast is a no-op because the parameter is already a ChartPenStyle; null is stored as
		// given.
		contourPen = _pen;
	}

	/**
	 * Whether the areas above and below the threshold line will be filled
	 * with different colors.
	 *  
	 * @return true if the above the line will be filled with normal bar color. 
	 * The area below the line will be filled with red color. Otherwise
	 * the bar will be filled with one color.
	 */
	public boolean isFillThreshold() {
		// false by default.
		return fillThreshold;
	}

	/** 
	 * Defines whether the areas above and below the threshold line will be filled
	 * with different colors.
	 * 
	 * @param _flag true if the bar should be filled with different color. 
	 */
	public void setFillThreshold(boolean _flag) {
		// Stored as given.
		fillThreshold = _flag;
	}

	/**
	 * Defines whether the areas above and below the second threshold line 
	 * will be filled with different colors.
	 * 
	 * @return true if the bar will be filled with different color. Otherwise
	 * the bar will be filled with single color.
	 */
	public boolean isFillThreshold2() {
		// false by default.
		return fillThreshold2;
	}
	/**
	 * Sets whether the areas above and below the second threshold line 
	 * will be filled with different colors.
	 * 
	 * @param _flag  true if the areas above and below the second threshold line
	 * should be filled with different colors. Otherwise, false.
	 */
	public void setFillThreshold2(boolean _flag) {
		// Stored as given.
		fillThreshold2 = _flag;
	}
 
	/**
	 * Gets the color used to represent the alert value. The default value is yellow.
	 * 
	 * @return a Color object.
	 */	
	public Color getGaugeAlertColor() {
		// Yellow unless changed.
		return gaugeAlertColor;
	}

	
	/**
	 * Sets the color of the alert value. The default value is yellow.
	 * 
	 * @param _color a Color object.
	 */
	public void setGaugeAlertColor(Color _color) {
		// null is stored as given.
		gaugeAlertColor = _color;
	}

	/** 
	 * Gets the maximum value of the alert zone.
	 *  
	 * @return the maximum alert value.
	 */
	public double getGaugeAlertValueMax() {
		// 0 until set.
		return gaugeAlertValueMax;
	}

	/**
	 * Sets the maximum value of the alert zone.
	 * 
	 * @param _value the  maximum alert value.
	 */
	public void setGaugeAlertValueMax(double _value) {
		// Not checked against the alert min.
		gaugeAlertValueMax = _value;
	}

	/**
	 * Gets the minimum value of the alert zone
	 * 
	 * @return the minimum alert value.
	 */
	public double getGaugeAlertValueMin() {
		// 0 until set.
		return gaugeAlertValueMin;
	}

	/** 
	 * Sets the minimum value of the alert zone
	 * 
	 * @param _value the minimum alert value.
	 */
	public void setGaugeAlertValueMin(double _value) {
		// Not checked against the alert max.
		gaugeAlertValueMin = _value;
	}
        
	/**
	 * Whether the arc of gauge will be filled with color.
	 * 
	 * @return true if the gauge arc is filled. Otherwise false.
	 */
	// use in gauge
	public boolean isGaugeDialCurveIsFill() {
		// true by default.
		return gaugeDialCurveIsFill;
	}
	/**
	 * Sets whether the arcs of gauge will be filled with color.
	 * 
	 * @param _flag true if the arc is filled with color. Otherwise false.
	 */
	public void setGaugeDialCurveIsFill(boolean _flag) {
		// Stored as given.
		gaugeDialCurveIsFill = _flag;
	}
      
	/**
	 * Returns the curve style code; 0 by default.
	 */
	public int getGaugeDialCurveStyle() {
		// Returns the stored curve style.
		return gaugeDialCurveStyle;
	}
	/**
	 * Stores any int; no code is checked.
	 */
	public void setGaugeDialCurveStyle(int _style) {
		// Stored as given.
		gaugeDialCurveStyle = _style;
	}

	/**
	 * Gets the arrow style of the gauge. 
	 * 
	 * @return the arrow style of the gauge.
	 */
	public int getGaugeDialLineArrowStyle() {
		// 0, no arrow, by default.
		return gaugeDialLineArrowStyle;
	}
	
	/**
	 * Sets the arrow style of the gauge.
	 * 
	 * @param _style the arrow style
	 * The following values can be used:
	 * <ul>
	 * <li>LINE_ARROW_NONE (0) No arrow
	 * <li>LINE_ARROW_FILLED (1) The arrow is filled with color.
	 * <li>LINE_ARROW_UNFILLED (2) The arrow is filled with background color.
	 * </ul>
	 */
	public void setGaugeDialLineArrowStyle(int _style) {
		// Values other than 0 to 2 are stored as given.
		gaugeDialLineArrowStyle = _style;
	}

	/**
	 * Gets the line style of the dial of the gauge
	 * 
	 * @return The line style of the gauge dial.
	 */
	public int getGaugeDialLineStyle() {
		// 0, solid, by default.
		return gaugeDialLineStyle;
	}

	/**
	 * Sets the line style of the dial of the gauge.
	 * 
	 * @param _style the line style.
	 * The following values can be used:
	 * <ul>
	 * <li>LINE_SOLID (0) Solid line (default).
	 * <li>LINE_DOT (1)Dotted line.
	 * <li>LINE_DASH (2)Dashed line.
	 * <li>LINE_DASHDOT (3) Dash and dotted line.
	 * <li>LINE_DASHDOTDOT (4) Dash and 2 dots.
	 * </ul>
	 */
	public void setGaugeDialLineStyle(int _style) {
		// Values other than 0 to 4 are stored as given.
		gaugeDialLineStyle = _style;
	}

	/**
	 * Gets the gap between the inner and outer arc of the gauge.
	 * 
	 * @return the gap of the gauge.
	 */
	public float getGaugeDialOuterInnerGap() {
		// 3 by default.
		return gaugeDialOuterInnerGap;
	}
	
	/**
	 * Sets the gap between the inner and outer arc of the gauge.
	 * 
	 * @param _gap the gap value.
	 */
	public void setGaugeDialOuterInnerGap(float _gap) {
		// Stored as given.
		gaugeDialOuterInnerGap = _gap;
	}
        
	/**
	 * Gets the start angle (z degree) of the gauge.
	 * 
	 * @return the start angle of the gauge.
	 */
	public float getGaugeDialStartAngle() {
		// -45 by default.
		return gaugeDialStartAngle;
	}
	
	/** 
	 * Sets the start angle of the  gauge.
	 * 
	 * @param _angle the start angle of the gauge.
	 */
	public void setGaugeDialStartAngle(float _angle) {
		// Not checked against the stop angle.
		gaugeDialStartAngle = _angle;
	}

	/**
	 * Gets the stop angle of the gauge.
	 * 
	 * @return the stop angle of the gauge.
	 */
	public float getGaugeDialStopAngle() {
		// 225 by default.
		return gaugeDialStopAngle;
	}
	
	/** 
	 * Sets the stop angle of the gauge.
	 *  
	 * @param _angle the stop angle of the gauge.
	 */
	public void setGaugeDialStopAngle(float _angle) {
		// Not checked against the start angle.
		gaugeDialStopAngle = _angle;
	}

	/**
	 * Gets the color used to represent the error value. The default value is red.
	 * 
	 * @return a Color object.
	 */
	
	public Color getGaugeErrorColor() {
		// Red unless changed.
		return gaugeErrorColor;
	}

	/**
	 * Sets the color of the error value. The default value is red.
	 * 
	 * @param _color a Color object.
	 */
	public void setGaugeErrorColor(Color _color) {
		// null is stored as given.
		gaugeErrorColor = _color;
	}

	/**
	 * Gets the maximum value of the error zone
	 * 
	 * @return the maximum error value.
	 */
	public double getGaugeErrorValueMax() {
		// 0 until set.
		return gaugeErrorValueMax;
	}

	/**
	 * Sets the maximum value of the error zone
	 * 
	 * @param _value the maximum error value.
	 */
	public void setGaugeErrorValueMax(double _value) {
		// Not checked against the error min.
		gaugeErrorValueMax = _value;
	}

	
	/**
	 * Lower bound of the error zone; 0 until set.
	 */
	public double getGaugeErrorValueMin() {
		// Returns the stored error min.
		return gaugeErrorValueMin;
	}

	/**
	 * Sets the lower bound of the error zone; not checked against the error max.
	 */
	public void setGaugeErrorValueMin(double _value) {
		// Stored as given.
		gaugeErrorValueMin = _value;
	}

	/**
	 * Gets the color of the normal value of the gauge.
	 * 
	 * @return the color of normal value.
	 */
	public Color getGaugeNormalColor() {
		// Green unless changed.
		return gaugeNormalColor;
	}

	/**
	 * Sets the color of normal value. The default value is green.
	 * 
	 * @param _color the color of normal vale.
	 */
	public void setGaugeNormalColor(Color _color) {
		// null is stored as given.
		gaugeNormalColor = _color;
	}

	/**
	 * Gets the maximum value of the normal value zone.
	 * 
	 * @return the upper bound of the normal value zone.
	 */
	public double getGaugeNormalValueMax() {
		// 0 until set.
		return gaugeNormalValueMax;
	}

	/**
	 * Sets the maximum value of the normal value zone.
	 * 
	 * @param _value the upper bound of the normal value zone.
	 */
	public void setGaugeNormalValueMax(double _value) {
		// Not checked against the normal min.
		gaugeNormalValueMax = _value;
	}

	/**
	 * Gets the minimum value of the normal value zone.
	 * 
	 * @return the lower bound of the normal value zone.
	 */
	public double getGaugeNormalValueMin() {
		// 0 until set.
		return gaugeNormalValueMin;
	}

	/**
	 * Sets the minimum value of the normal zone.
	 * 
	 * @param _value the lower bound of the normal value.
	 */
	public void setGaugeNormalValueMin(double _value) {
		// Not checked against the normal max.
		gaugeNormalValueMin = _value;
	}
  

	/**
	 * Gets the style of the graph node used in line graph.
	 * 
	 * @return the style of the node in line graph.
	 */
	public int getLineNodeStyle() {
		// 0, no node, by default.
		return lineNodeStyle;
	}
	
	/**
	 * Sets the style of the graph node used in line graph. 
	 * 
	 * @param _style the style of the node in line graph.
	 * The following values can be used:
	 * <ul>
	 * <li>NODE_NONE (0) No special node (default )
	 * <li>NODE_BOX (1) Box shape.
	 * <li>NODE_CIRCLE (2) Circle.
	 * <li>NODE_TRIANGLE (3) Triangle.
	 * <li>NODE_DIAMOND (4) Diamond
	 * </ul>
	 */
	public void setLineNodeStyle(int _style) {
		// Values other than 0 to 4 are stored as given.
		lineNodeStyle = _style;
	}

	/**
	 * Gets the line thickness of the line graph.
	 * 
	 * @return the line thickness.
	 */
	public float getLineThickness() {
		// 3 by default.
		return lineThickness;
	}
	/**
	 * Sets the line thickness of the line graph.
	 * 
	 * @param _lineThickness the thickness of line.
	 */
	public void setLineThickness(float _lineThickness) {
		// Stored as given.
		lineThickness = _lineThickness;
	}


	/**
	 * Gets the color of the mean line.
	 * 
	 * @return a Color object.
	 */
	public Color getMeanLineColor() {
		// Yellow unless changed.
		return meanLineColor;
	}
	
	/**
	 * Sets the color of the mean line in line graph. The default color is yellow.
	 * 
	 * @param _color the color of the mean line.
	 */
	public void setMeanLineColor(Color _color) {
		// null is stored as given.
		meanLineColor = _color;
	}

	/**
	 * Gets the style of the graph node used to represent the mean value.
	 * 
	 * @return the style of the graph node used to represent the mean value.
	 */
	public int getMeanLineNodeStyle() {
		// 0 by default.
		return meanLineNodeStyle;
	}
	
	/**
	 * Sets the style of the graph node used to represent the mean value.
	 * 
	 * @param _style the line style.
	 * The following constants can be used:
	 * <ul>
	 * <li>NODE_NONE (0) No node.
	 * <li>NODE_BOX (1) Box node.
	 * <li>NODE_CIRCLE (2) Circle.
	 * <li>NODE_TRIANGLE (3) Triangle.
	 * <li>NODE_DIAMOND (4) Diamond.
	 * </ul>
	 */
	public void setMeanLineNodeStyle(int _style) {
		// Values other than 0 to 4 are stored as given.
		meanLineNodeStyle = _style;
	}

	/**
	 * Returns the mean line type code; 0 by default.
	 */
	public int getMeanLineType() {
		// Returns the stored type.
		return meanLineType;
	}
	
	
	/**
	 * Stores any int; no code is checked.
	 */
	public void setMeanLineType(int _meanLineType) {
		// Stored as given.
		meanLineType = _meanLineType;
	}

	/**
	 * Gets the arrow style of the radar graph.
	 * 
	 * @return the arrow style.
	 */
	
	public int getRadarArrowStyle() {
		// 0, no arrow, by default.
		return radarArrowStyle;
	}

	/**
	 * Sets the arrow style of the radar graph.
	 * 
	 * @param _style  the arrow style.
	 * The following values can be used:
	 * <ul>
	 * <li>RADAR_ARROW_NONE (0) No arrow (default).
	 * <li>RADAR_ARROW_FILLED_VECTOR (1) Filled vector arrow.
	 * <li>RADAR_ARROW_UNFILLED_VECTOR (2) Unfilled vector arrow.
	 * <li>RADAR_ARROW_TRIANGLE (3) Tiangle arrow.
	 * </ul>
	 */
	public void setRadarArrowStyle(int _style) {
		// Values other than 0 to 3 are stored as given.
		radarArrowStyle = _style;
	}


	/**
	 * Gets the transparency of the filler in radar graph.
	 * 
	 * @return the transparency of filler ("0-1").
	 */
	public float getRadarFillTransparence() {
		// 0.7 by default.
		return radarFillTransparence;
	}

	/**
	 * Sets the transparency of the filler.
	 * 
	 * @param _transparency Transparency of the filler: "0-1".
	 */
	public void setRadarFillTransparence(float _transparency) {
		// No clamping to 0 to 1.
		radarFillTransparence = _transparency;
	}

		
	/**
	 * Whether fill the gap with color in the radar graph.
	 * 
	 * @return true if the gap should be filled with color.
	 */ 
	public boolean isRadarIsFill() {
		// true by default.
		return radarIsFill;
	}

	/**
	 * Whether the area in the radar graph will be filled with color.
	 *  
	 * @param _isFill true if the area should be filled with color. Otherwise false.
	 */
	public void setRadarIsFill(boolean _isFill) {
		// Stored as given.
		radarIsFill = _isFill;
	}


	/**
	 * Whether the column names will be shown in the radar graph.
	 * 
	 * @return true if the column names will be shown. Otherwise the cycle names will be shown.
	 */
	public boolean isRadarIsShowColumnName() {
		// false means cycle names are shown.
		return radarIsShowColumnName;
	}
	
	/**
	 * Sets whether the column name will be show in the radar graph.
	 * 
	 * @param _showColumnName true if the column name should be shown. Otherwise the cycle names.
	 */
	public void setRadarIsShowColumnName(boolean _showColumnName) {
		// Stored as given.
		radarIsShowColumnName = _showColumnName;
	}

	/**
	 * Whether the mean linewill be shown.
	 * 
	 * @return true if the mean line will be shown. Otherwise false.
	 */

	public boolean isShowMeanLine() {
		// false by default.
		return showMeanLine;
	}
	/**
	 * Sets the  whether the mean line will be shown.
	 * 
	 * @param _isShowMeanLine true if the mean line is shown. Otherwise false.
	 */
	
	public void setShowMeanLine(boolean _isShowMeanLine) {
		// Stored as given.
		showMeanLine = _isShowMeanLine;
	}

	/**
	 * Whether the first threshold line will be shown.
	 * 
	 * @return true if the threshold line will be shown. Otherwise false.
	 */		
	public boolean isShowThresholdLine() {
		// false by default.
		return showThresholdLine;
	}
	/**
	 * Sets whether the first threshold line will be shown in some graph types.
	 * 
	 * @param _show true if the threshold line should be shown. Otherwise false.
	 */
	public void setShowThresholdLine(boolean _show) {
		// Stored as given.
		showThresholdLine = _show;
	}

	/**
	 * Whether the second threshold line will be shown.
	 * 
	 * @return true if the threshold line will be shown. Otherwise false.
	 */
	public boolean isShowThresholdLine2() {
		// false by default.
		return showThresholdLine2;
	}
	/**
	 * Sets whether the second threshold line will be shown in some graph types.
	 * 
	 * @param _show true if the threshold line should be shown. Otherwise false.
	 */
	public void setShowThresholdLine2(boolean _show) {
		// Stored as given.
		showThresholdLine2 = _show;
	}
		
	/**
	 * Gets the color of the bar line filled in the stockbar graph.
	 * 
	 * @return the color of the bar line.
	 */
	public Color getStockDownBarColor() {
		// Green unless changed.
		return stockDownBarColor;
	}

	/** 
	 * Sets the color of the bar line filled in the stockbar graph.
	 * 
	 * @param _color the color of the bar line.
	 */
	public void setStockDownBarColor(Color _color) {
		// null is stored as given.
		stockDownBarColor = _color;
	}

	/**
	 * Gets the closing line color of stockbar graph.
	 * 
	 * @return the color of closing line.
	 */
	public Color getStockLineColor() {
		// Black unless changed.
		return stockLineColor;
	}

	/**
	 * Sets the closing line color of stockbar graph.
	 * 
	 * @param _color the closing line color.
	 */
	public void setStockLineColor(Color _color) {
		// null is stored as given.
		stockLineColor = _color;
	}
  
		
	/**
	 * Gets the color of the bar line which has large open value than close value in the stockbar graph.
	 * 
	 * @return the color of bar line.
	 */	
	public Color getStockUpBarColor() {
		// Red unless changed.
		return stockUpBarColor;
	}

	/**
	 * Sets the color of the bar line which has large open value than close value in the stockbar graph.
	 * 
	 * @param _color the color of the bar line.
	 */
	public void setStockUpBarColor(Color _color) {
		// null is stored as given.
		stockUpBarColor = _color;
	}

  
  	/**
  	 * Gets the color of the first threshold line.
  	 * 
  	 * @return the color of first threshold line.
  	 */
	public Color getThresholdLineColor() {
		// Red unless changed.
		return thresholdLineColor;
	}
	
	/**
	 * Sets the color of the first threshold line. The default value is red.
	 * 
	 * @param _thresholdLineColor the color of the first threshold line.
	 */		
	public void setThresholdLineColor(Color _thresholdLineColor) {
		// null is stored as given.
		thresholdLineColor = _thresholdLineColor;
	}

	/**
	 * Gets the color of the second threshold line.
	 * 
	 * @return the color of the second threshold line.
	 */
	public Color getThresholdLineColor2() {
		// Blue unless changed.
		return thresholdLineColor2;
	}
	/**
	 * Sets the color of the second threshold line. The default value is blue.
	 * 
	 * @param _thresholdLineColor2 the color of the second threshold line.
	 */ 
	public void setThresholdLineColor2(Color _thresholdLineColor2) {
		// null is stored as given.
		thresholdLineColor2 = _thresholdLineColor2;
	}
 
		
	/**
	 * Gets the line style of the threshold lines.
	 * 
	 * @return the line style of the threshold lines.
	 */
	public int getThresholdLineStyle() {
		// Shared by both threshold lines.
		return thresholdLineStyle;
	}
	
	/**
	 * Sets the line style of the threshold line.
	 * 
	 * @param _thresholdLineStyle the line style.
	 * The following values can be used:
	 * <ul>
	 * <li>LINE_SOLID (0) Solid line(default).
	 * <li>LINE_DOT (1)Dotted line
	 * <li>LINE_DASH (2)Dashed line
	 * <li>LINE_DASHDOT (3)Dash and dotted line.
	 * <li>LINE_DASHDOTDOT (4)Dash and 2 dots.
	 * </ul>
	 * 
	 * @see ChartPenStyle
	 */
	
	public void setThresholdLineStyle(int _thresholdLineStyle) {
		// Stored as given; applies to both lines.
		thresholdLineStyle = _thresholdLineStyle;
	}
	
	/**
	 * Gets the threshold line value. 
	 *  
	 * @return the threshold line value.
	 */
	public double getThresholdValue() {
		// 0 until set.
		return thresholdValue;
	}

	/**
	 * Sets the threshold value which is used to draw a threshold line. 
	 * 
	 * @param _thresholdValue the threshold value.
	 */
	public void setThresholdValue(double _thresholdValue) {
		// Stored as given.
		thresholdValue = _thresholdValue;
	}


	/**
	 * Gets the threshold line value. 
	 *  
	 * @return the threshold line value.
	 */
	public double getThresholdValue2() {
		// Value of the second threshold line; 0 until set.
		return thresholdValue2;
	}

	/**
	 * Sets the threshold value which is used to draw a threshold line. 
	 * 
	 * @param _thresholdValue2 the threshold value.
	 */
	public void setThresholdValue2(double _thresholdValue2) {
		// Stored as given.
		thresholdValue2 = _thresholdValue2;
	}

	/**
	 * Sets whether the depth should occupy a line space in a 3D graph. 
	 * 
	 * @param _useLineUnit  If true, the depth will occupy a line space. Otherwise, only a bar size is occupied.
	 * By default, a bar size is occupied.
	 */
	public void setUseLineUnit(boolean _useLineUnit) {
		// Stored as given.
		useLineUnit = _useLineUnit;
	}

	/**
	 * Is depth will occupy a line space in a 3D graph. 
	 * 
	 * @return If true, the depth will occupy a line space. Otherwise, only a bar size is occupied.
	 */
	public boolean isUseLineUnit() {
		// false unless set.
		return useLineUnit;
	}


	/**
	 * Returns whether depth is used; false by default.
	 */
	public boolean isUseDepth() {
		// Returns the stored flag.
		return useDepth;
	}

	/**
	 * Turns depth use on or off.
	 */
	public void setUseDepth(boolean _isOn) {
		// Stored as given.
		useDepth = _isOn;
	}


	/**
	 * Whether the drop lines of Z axis will be shown.
	 * 
	 * @return true if the drop lines will be shown. Otherwise false.
	 */
	public boolean isUseDropline() {
		// false by default.
		return useDropline;
	}

	/**
	 * Sets whether the drop lines of Z axis will be shown.
	 * 
	 * @param _isShowDropLine If true, the drop lines will be shown; otherwise not.
	 */
	
	public void setUseDropline(boolean _isShowDropLine) {
		// Stored as given.
		useDropline = _isShowDropLine;
	}

	/**
	 * Gets the explode distance from the center.
	 * 
	 * @return the relative distance of explode. 
	 */
	public double getPieExplodeDistance() {
		// -1 by default, meaning no explode.
		return pieExplodeDistance;
	}

	/**
	 * Sets the explode distance from the center. 
	 * 
	 * @param _pieExplodeDistance the relative distance ( value between 0-1). 1 means 
	 * touches the boundary and 0.5 means to half of radius. When it is negative, nothing will be exploded.
	 */
	public void setPieExplodeDistance(double _pieExplodeDistance) {
		// Negative values turn explode off; values above 1 are stored as given.
		pieExplodeDistance = _pieExplodeDistance;
	}
	/**
	 * Gets the gap between data series.
	 * 
	 * @return the float value.
	 */
	public float getBarGap() {
		// 0 unless set.
		return barGap;
	}
	/**
	 * Sets the gap between different data series.
	 *  
	 * @param _barWidth a float value ranging from 0 to 1. 0 means no gap between bars. 
	 */
	public void setBarGap(float _barWidth) {
		// The parameter name says width but it sets barGap.
		barGap = _barWidth;
	}

	/**
	 * Returns different angles of the axes to simulate different view of a 3D graph.
	 * @return the view angle of the depth of a 3D graph.
	 */
	public int getDepthDirection() {
		// 45 by default.
		return depthDirection;
	}
	/**
	 * Sets different angles of the axes to simulate different view of a 3D graph.
	 * 
	 * @param _depthDirection the angle (by degree) of the depth axis. The default value is 45 and ranges -180 to 180.
	 */
	public void setDepthDirection(int _depthDirection) {
		// Values outside -180 to 180 are stored as given.
		depthDirection = _depthDirection;
	}

	/**
	 * Gets the gap between disjointed pie sectors. The value of the gap is from -4 to 4. 
	 * The negative values cut the pie to a small amount. The positive values separate the pies. 
	 * The default value is 0.
	 * 
	 * @return the gap between disjointed pie sectors.
	 */
	public float getPieGap() {
		// The int field is widened to float; this reads the same field as getPieGapAmount.
		return pieGap;
	}

	/**
	 * Sets the gap between disjointed pie sectors. The value should be between -4 and 4. 
	 * The negative values cut the pie to a small amount. The positive values separate the pies. 
	 * 
	 * @param _pieGap the gap between disjointed pie sectors. The default value is 0.
	 */
	public void setPieGap(int _pieGap) {
		// Same field as setPieGapAmount; the documented -4 to 4 range is not checked.
		this.pieGap = _pieGap;
	}
   
    /**
     * Sets whether a 3D effect should be added to a 2D graph.
     * 
     * @param flag true if the 3D effect should be added to a 2D graph to make it like a concave button. Otherwise false.
     */
    public void setUse3DEffect(boolean flag) {
        // Stored as given.
        this.use3DEffect = flag;
    }
	
    /**
     * Use the 3D effect in the pie graph. 
     * 
     * @return true if the 3D effect will be used.
     */
    public boolean isUse3DEffect() {
        // false unless set.
        return use3DEffect;
    }

	/**
	 * Sets the radius scale ratio of the pie. 1 means the pie radius is equal to
	 * the half of the short edge of the graph area. The diameter should 
	 * range from 0 to 1. The default value is 0.8.
	 * 
	 * @param radiusRange the radius scale ratio of the pie.
	 */
	public void setRadiusRange(float radiusRange) {
		// No range check.
		this.radiusRange = radiusRange;
	}

	/**
	 * Gets the radius scale ratio of the pie. 1 means the pie radius is equal to
	 * the half of the short edge of the graph area. The diameter should 
	 * range from 0 to 1. The default value is 0.8.
	 * 
	 * @return the radius scale ratio of the pie.
	 */
	public float getRadiusRange() {
		// 0.8 by default.
		return radiusRange;
	}

	/**
	 * Returns the horizontal margin size from the leading chart edge.
	 * 
	 * @return the horizontal margin size.
	 */
	public int getHorizonalMargin() {
		// 0 unless set.
		return horizonalMargin;
	}

	/**
	 * Sets the horizontal margin size from the leading chart edge.
	 * 
	 * @param horizonalMargin the horizontal margin size.
	 */
	public void setHorizonalMargin(int horizonalMargin) {
		// Stored as given.
		this.horizonalMargin = horizonalMargin;
	}

	/**
	 * Returns the gap between disjointed pie sectors.
	 * 
	 * @return 
	 */
	public int getPieGapAmount() {
		// Same field as getPieGap, returned as int.
		return pieGap;
	}

	/**
	 * Sets the gap between disjointed pie sectors. The default value is 0.
	 * 
	 * @param pieGap
	 */
	public void setPieGapAmount(int pieGap) {
		// Same field as setPieGap; either setter overwrites the other.
		this.pieGap = pieGap;
	}

	/**
	 * Gets the vertical margin size from the chart top edge.
	 * 
	 * @return
	 */
	public int getVerticalMargin() {
		// 0 unless set.
		return verticalMargin;
	}

	/**
	 * Sets the vertical margin size from the chart top edge.
	 * 
	 * @param verticalMargin the vertical margin size.
	 */
	public void setVerticalMargin(int verticalMargin) {
		// Stored as given.
		this.verticalMargin = verticalMargin;
	}
    /**
     * Returns the pen style for the gauge area border.
     * 
     * @return the pen style for the gauge area border.
     */
	public ChartPenStyle getGaugecCurvePen() {
		// Returns the shared instance, so changes made through it change this object.
		return gaugecCurvePen;
	}
	/**
	 * Sets the pen style for the gauge area border.
	 * 
	 * @param gaugecCurvePen the pen style for the gauge area border.
	 */
	public void setGaugecCurvePen(ChartPenStyle gaugecCurvePen) {
		// Replaces the pen; null is stored as given.
		this.gaugecCurvePen = gaugecCurvePen;
	}
 
    /**
     * Returns the layout style of the gauge bar.
     * <p>
     * You may get the following constant values:
     * <ul>
     * <li>GAUGE_BAR_LAYOUT_HORIZONTAL (1) The gauge bar is arranged horizontally.
     * <li>GAUGE_BAR_LAYOUT_VERTICAL (2) The gauge bar is arranged vertically.
     * </ul>
     * @return the layout style of the gauge bar.
     */
	public int getGaugeBarLayout() {
		// 0 unless set, which is not one of the listed codes.
		return gaugeBarLayout;
	}
    
	/**
	 * Sets the layout direction of the gauge bar.
	 * 
	 * @param gaugeBarLayout the layout style of the gauge bar,
	 * <ul>
     * <li>GAUGE_BAR_LAYOUT_HORIZONTAL (1) The gauge bar is arranged horizontally.
     * <li>GAUGE_BAR_LAYOUT_VERTICAL (2) The gauge bar is arranged vertically.
	 * </ul>
	 */
	public void setGaugeBarLayout(int gaugeBarLayout) {
		// Values other than 1 and 2 are stored as given.
		this.gaugeBarLayout = gaugeBarLayout;
	}
    /**
     * Returns the drawing style of the gauge bar.
     * <p>
     * You may get the following constant values:
     * <ul>
     * <li>GAUGE_BAR_SIMPLE (1) A bar filled with a same color.
     * <li>GAUGE_BAR_FLOWING (2) The bar has colors at the end of the sectors and is transparent at the beginning.
     * <li>GAUGE_BAR_SOLID (3) The bar is filled with a gradient color.
     * <li>GAUGE_BAR_ARROW_IN (4) The bar is colored as a arrow pointing to the center. 
     * <li>GAUGE_BAR_ARROW_OUT (5) The bar is colored as a arrow pointing to the gauge outer arc.
     * </ul>
     * 
     * The default value is GAUGE_BAR_SIMPLE.
     * 
     * @return the drawing style of the gauge bar.
     */
	public int getGaugeBarStyle() {
		// 1, simple, by default.
		return gaugeBarStyle;
	}
    /**
     * Sets the drawing style of the gauge bar.
     * @param gaugeBarStyle
     * <ul>
     * <li>GAUGE_BAR_SIMPLE (1) A bar filled with a same color.
     * <li>GAUGE_BAR_FLOWING (2) The bar has colors at the end of the sectors and is transparent at the beginning.
     * <li>GAUGE_BAR_SOLID (3) The bar is filled with a gradient color.
     * <li>GAUGE_BAR_ARROW_IN (4) The bar is colored as a arrow pointing to the center. 
     * <li>GAUGE_BAR_ARROW_OUT (5) The bar is colored as a arrow pointing to the gauge outer arc.
     * </ul>
     * 
     * The default value is GAUGE_BAR_SIMPLE.
     */
	public void setGaugeBarStyle(int gaugeBarStyle) {
		// Values other than 1 to 5 are stored as given.
		this.gaugeBarStyle = gaugeBarStyle;
	}

	/**
	 * Returns the pen used to draw the gauge thermometer.
	 * 
	 * @return the pen used to draw the gauge thermometer.
	 */
	public ChartPenStyle getGaugeTempPen() {
		// Returns the shared instance.
		return gaugeTempPen;
	}


	/**
	 * Sets the pen used to draw the gauge thermometer. 
	 * 
	 * @param gaugeTempPen the pen used to draw the gauge thermometer.
	 */
	public void setGaugeTempPen(ChartPenStyle gaugeTempPen) {
		// null is stored as given.
		this.gaugeTempPen = gaugeTempPen;
	}

	/**
	 * Returns the pen used to draw the gauge bar.
	 * 
	 * @return the pen used to draw the gauge bar.
	 */
	public ChartPenStyle getGaugeBarPen() {
		// Returns the shared instance.
		return gaugeBarPen;
	}

	/**
	 * Sets the pen used to draw the gauge bar.
	 * 
	 * @param gaugeBarPen the pen used to draw the gauge bar.
	 */
	public void setGaugeBarPen(ChartPenStyle gaugeBarPen) {
		// null is stored as given.
		this.gaugeBarPen = gaugeBarPen;
	}
	/**
	 * Whether the graph area will be filled with one color or 
	 * different colors for different elements.
	 * 
	 * @return
	 */
	public boolean isVaryColorbyValues() {
		// false unless set.
		return varyColorbyValues;
	}
	/**
	 * Sets whether the graph area should be filled with one color or 
	 * different colors for different elements.
	 * 
	 * @param varyColorbyValues true if the elements should be filled with different colors;
	 * false the elements should be filled with different tones of the same color.
	 */
	public void setVaryColorbyValues(boolean varyColorbyValues) {
		// Stored as given.
		this.varyColorbyValues = varyColorbyValues;
	}
	/**
	 * Returns the height of a rectangle graph node.
	 * 
	 * @return the height of a rectangle graph node.
	 */
	public int getLineNodeHeight() {
		// 10 by default.
		return lineNodeHeight;
	}

	/**
	 * Sets the height of a rectangle graph node.
	 * 
	 * @param lineNodeHeight the height of a rectangle graph node.
	 */
	public void setLineNodeHeight(int lineNodeHeight) {
		// Stored as given.
		this.lineNodeHeight = lineNodeHeight;
	}

	/**
	 * Returns the width of a rectangle graph node.
	 * 
	 * @return the width of a rectangle graph node.
	 */
	public int getLineNodeWidth() {
		// 10 by default.
		return lineNodeWidth;
	}

	/**
	 * Sets the width of a rectangle graph node.
	 * 
	 * @param lineNodeWidth the width of a rectangle graph node.
	 */
	public void setLineNodeWidth(int lineNodeWidth) {
		// Stored as given.
		this.lineNodeWidth = lineNodeWidth;
	}
	/**
	 * Gets the transparency of the area above the above. 
	 * The values ranges 0 to 1, 1 means totally transparent.
	 * 
	 * @return
	 */
	public float getThresholdFillTransparency() {
		// 0 unless set, meaning fully opaque on the documented 0 to 1 scale.
		return thresholdFillTransparency;
	}

	/**
	 * Sets the transparency of the area above the above. 
	 * The values ranges 0 to 1, 1 means totally transparent.
	 * @param thresholdFillTransparency
	 */
	public void setThresholdFillTransparency(float thresholdFillTransparency) {
		// No clamping to 0 to 1.
		this.thresholdFillTransparency = thresholdFillTransparency;
	}

	/**
	 * Returns how the value label is formatted.
	 * 
	 * @return the type of the value label.
	 */
	public int getValueLabelType() {
		// 0 unless set, which is not one of the listed codes 1 to 4.
		return valueLabelType;
	}

	/**
	 * Sets the value style of the value label in the pie graph.
	 * 
	 * @param valueLabelType the style of the value label in the pie graph:
	 * <ul>
	 * <li>LABEL_VALUE (1) The label includes the number or amount of the value.
	 * <li>LABEL_PERCENTAGE (2) The label includes the percentage of the value in the "pie".
	 * <li>LABEL_VALUE_PERCENTAGE (3) The label shows the number or amount of the value and the percentage.
	 * <li>LABEL_NONE (4) The value label will not be shown at all.
	 * </ul>
	 */
	public void setValueLabelType(int valueLabelType) {
		// Values other than 1 to 4 are stored as given.
		this.valueLabelType = valueLabelType;
	}

	/**
	 * Returns whether zero labels are hidden; false by default.
	 */
	public boolean isSuppressZeroLabel() {
		// Returns the stored flag.
		return suppressZeroLabel;
	}

	/**
	 * Sets whether zero labels are hidden.
	 */
	public void setSuppressZeroLabel(boolean suppressZeroLabel) {
		// Stored as given.
		this.suppressZeroLabel = suppressZeroLabel;
	}

	/**
	 * Returns whether pie names are shown; false by default.
	 */
	public boolean isShowPieName() {
		// Returns the stored flag.
		return showPieName;
	}

	/**
	 * Sets whether pie names are shown.
	 */
	public void setShowPieName(boolean showPieName) {
		// Stored as given.
		this.showPieName = showPieName;
	}
	
	/**
	 * Returns the array itself, not a copy, so changes to it affect this object; may be null.
	 */
	public ChartFillPattern[] getAreaPatternList(){
		// Returns the stored array.
		return areaPatternList;
	}
	
	/**
	 * Keeps the caller's array, not a copy; null is allowed.
	 */
	public void setAreaPatternList(ChartFillPattern[] _patterns){
		// Stored as given.
		areaPatternList = _patterns;
	}
}
