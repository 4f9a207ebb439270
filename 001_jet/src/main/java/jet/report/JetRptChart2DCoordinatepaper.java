/*
 * Holds the editable settings of a chart's coordinate paper (walls, background, gridlines, the X,
 * Y1 and Y2 axes, threshold and mean lines, gauge dial, contour pen and hint text) and turns them
 * into drawing objects for the chart library. init creates every property object with this
 * instance as owner and a persisted name, and the constructor then sizes and defaults them, so
 * init must run first. The style getters read the current values on each call and build new
 * ChartPenStyle, ChartFillPattern or ChartTextStyle objects, scaling 0..100 percentages to 0..1. A
 * static block builds a name-to-index map and a table of named property groups, and every instance
 * shares both.
 */
package jet.report;

import chart.graphics.ChartColorPattern;
import chart.graphics.ChartCustomizedPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartGradientPattern;
import chart.graphics.ChartPenStyle;
import chart.graphics.ChartTextStyle;
import chart.graphics.ChartTexturePattern;

import java.awt.Color;
import java.awt.Component;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetDoubleNumber;
import jet.controls.JetEnumeration;
import jet.controls.JetFont;
import jet.controls.JetFontStyle;
import jet.controls.JetImgProperty;
import jet.controls.JetNumber;
import jet.controls.JetUnitNumber;
import jet.reportset.DataSet;
import jet.rptservice.util.ReportTools;
import jet.util.HashVector;

/**
 * Chart sub-object whose state is the public Jet* property fields below. Each one is created in
 * init with `this` as owner and a name, and that name is the key used by the static index map, the
 * group lists and getPropertiesForAdhoc. Renaming a property therefore means changing the init
 * call, the keys array and any group list together.
 */
public class JetRptChart2DCoordinatepaper extends JRObjectTemplate
{
    /**
     * Persisted as "ShowWalls" and true by default. No method in this class reads it; it only
     * travels with the other properties.
     */
    public JetBoolean showwall;

    // Scaling in percent
    public JetNumber xscale;
    /**
     * Like xscale, a percentage that starts at 100. getPropertiesForAdhoc hands it on as a Float
     * fraction, so 100 becomes 1.0f and 150 becomes 1.5f.
     */
    public JetNumber yscale;

    //Contour Pen Property
    public JetBoolean contour;

    /* static hint */
    public JetBoolean staticHint;
    /**
     * Starts as "Value", set in the constructor. It only matters when staticHint is on, and
     * staticHint starts as false.
     */
    public JetEnumeration staticHintType;

    /**
     * Created in init without a numeric argument, so its choices come from the add calls in the
     * constructor: twelve names numbered 0 to 11, plus eight alias names that reuse those numbers.
     * getLineNode returns its number.
     */
    public JetEnumeration lineNodeStyle; // The node style of polygon line

    /* Border and background */
    public JetRptChartBorderStyle borderStyle;
    /**
     * The pen getters declare a local variable with the same name, which hides this field inside
     * them. getPaperPen therefore reads this field through this.penStyle when it sets the dash
     * pattern.
     */
    public JetEnumeration penStyle;
    public JetColor penColor;

    /**
     * The constructor sets it to convertSize(1). getPaperPen passes its intValue to setPenWidth.
     */
    public JetUnitNumber penThickness;
    public JetEnumeration endCaps;
    public JetEnumeration lineJoint;
    public JetBoolean outlined;
    public JetBoolean variabledDash;
    /**
     * Transparency of the paper border as a percentage. getPaperPen divides it by 100 and passes
     * the result to setAlpha, so 30 becomes 0.3f. It starts at 0.
     */
    public JetNumber borderTrans;
    /**
     * Chooses the branch in getPaperPattern: 0 returns null, 1 builds a solid colour, 2 a texture,
     * 3 a gradient and 4 an image. Any other number leaves the result null. The constructor sets
     * it to "None".
     */
    public JetEnumeration fillPattern;
    /**
     * Shared by all four fill branches of getPaperPattern, and by the image as well. A value of 50
     * always becomes alpha 0.5f, whichever branch is chosen.
     */
    public JetNumber bgTrans;
    /**
     * Together with left, right and bottom, created without a default and marked with
     * setCanChangeByOthers(false) in the constructor.
     */
    public JetNumber top;
    public JetNumber left;
    public JetNumber right;
    public JetNumber bottom;
    /**
     * Created with a null default colour. The solid branch of getPaperPattern casts its value to
     * Color and wraps it in a ChartColorPattern.
     */
    public JetColor bgColor;
    public JetEnumeration textureStyle;
    public JetColor tForeColor;
    public JetColor tBackColor;
    public JetEnumeration gradientStyle;
    public JetColor startColor;
    public JetColor endColor;
    /**
     * Gradient points are stored as percentages. getPaperPattern maps X to x/100 and Y to 1 -
     * y/100, so the defaults (0,0) and (100,100) become the points (0,1) and (1,0).
     */
    public JetNumber gradX1; /* 0~100 */
    public JetNumber gradY1; /* 0~100 */
    public JetNumber gradX2; /* 0~100 */
    public JetNumber gradY2; /* 0~100 */

    /* Background image */
    public JetImgProperty image; /* image path*/
    /**
     * Passed as an int to ChartCustomizedPattern in the image branch. The constructor sets it to
     * "Tile".
     */
    public JetEnumeration layout;

    /* image rectangle */
    public JetNumber imgX; /* image top left X */
    /**
     * Starts at 100, which the image branch flips to a top edge of 1 - 100/100 = 0.
     */
    public JetNumber imgY; /* image top left Y */
    /**
     * Together with imgHeight, starts at 100, which means the full width of the unit square.
     * getPaperPattern shrinks it so that the image rectangle does not run past 1.0.
     */
    public JetNumber imgWidth;
    public JetNumber imgHeight;

    /*advanced editing*/
    public JetBoolean interactivable;
    /**
     * The constructor first sets "Percent" and later "Intact". The second call replaces the first,
     * so "Intact" is the value a new object starts with.
     */
    public JetEnumeration labelvalue;
    public JetNumber labelscale;
    public JetNumber labelprecise;
    public JetEnumeration labelposition;
    public JetNumber linethickness;

    /* Grid */
    public JetBoolean showGridlineX;
    /**
     * The gridline X pen group, made up of this style, the colour, thickness, caps, joint,
     * outline, dash and gridXTrans. getGridXPen turns it into one ChartPenStyle. The Y1 and Y2
     * groups below follow the same layout for getGridY1Pen and getGridY2Pen.
     */
    public JetEnumeration xPenStyle;
    public JetColor xPenColor;

    public JetUnitNumber xPenThickness;
    public JetEnumeration xEndCaps;
    public JetEnumeration xLineJoint;
    public JetBoolean xOutlined;
    public JetBoolean xVariabledDash;
    /**
     * A percentage that getGridXPen divides by 100 for the pen colour's alpha. It starts at 0,
     * which gives 0.0f.
     */
    public JetNumber gridXTrans;

    /**
     * True by default, while the X and Y2 gridline switches start false. A new paper therefore
     * shows only the Y1 gridlines.
     */
    public JetBoolean showGridlineY1;
    public JetEnumeration y1PenStyle;
    public JetColor y1PenColor;

    public JetUnitNumber y1PenThickness;
    public JetEnumeration y1EndCaps;
    public JetEnumeration y1LineJoint;
    public JetBoolean y1Outlined;
    public JetBoolean y1VariabledDash;
    public JetNumber gridY1Trans;

    public JetBoolean showGridlineY2;
    public JetEnumeration y2PenStyle;
    public JetColor y2PenColor;


    public JetUnitNumber y2PenThickness;
    public JetEnumeration y2EndCaps;
    public JetEnumeration y2LineJoint;
    public JetBoolean y2Outlined;
    public JetBoolean y2VariabledDash;
    public JetNumber gridY2Trans;

    /**
     * Chooses the branch in getXYWallPattern: 1 solid, 2 texture, 3 gradient. There is no case 0,
     * so 0 and any unknown value both return null. The constructor sets it to "Color".
     */
    public JetEnumeration xyFillPattern;
    public JetNumber xyBgTrans;
    /**
     * Created with a null colour in init and then set to Color.white by the constructor, so the
     * wall's solid fill starts white.
     */
    public JetColor xyBgColor;
    public JetEnumeration xyTextureStyle;
    public JetColor xyForeColor;
    public JetColor xyBackColor;
    public JetEnumeration xyGradientStyle;
    public JetColor xyStartColor;
    public JetColor xyEndColor;
    public JetNumber xyGradX1; /* 0~100 */
    public JetNumber xyGradY1; /* 0~100 */
    public JetNumber xyGradX2; /* 0~100 */
    public JetNumber xyGradY2; /* 0~100 */

    //Wall bound fill properties
    public JetEnumeration wallBoundFillPattern;
    /**
     * The wall-bound fill group (pattern, transparency, colour, texture, gradient and points)
     * feeds getWallBoundFillPattern, which works like getXYWallPattern. The constructor sets its
     * pattern to "None".
     */
    public JetNumber wallBoundFillBgTrans;
    public JetColor wallBoundFillBgColor;
    public JetEnumeration wallBoundFillTextureStyle;
    public JetColor wallBoundFillForeColor;
    public JetColor wallBoundFillBackColor;
    public JetEnumeration wallBoundFillGradientStyle;
    public JetColor wallBoundFillStartColor;
    public JetColor wallBoundFillEndColor;
    public JetNumber wallBoundFillGradX1; /* 0~100 */
    public JetNumber wallBoundFillGradY1; /* 0~100 */
    public JetNumber wallBoundFillGradX2; /* 0~100 */
    public JetNumber wallBoundFillGradY2; /* 0~100 */

    /**
     * The X axis block that follows configures the axis line, ticks, labels and label text style.
     * getAxisXPen, getTickXPen and getLabelXStyle read it.
     */
    public JetBoolean showXAxis;
    public JetBoolean showXTickLabels;
    /**
     * Starts at -1, as do numOfTickMarksX and axisIncrementX. No method in this class interprets
     * these values.
     */
    public JetNumber numOfXLabels;
    public JetNumber labelEveryNTickMarksX;
    public JetNumber labelAxisGapX;

    public JetEnumeration tickTypeX;
    public JetNumber tickMarkLengthX;

    /**
     * Persisted as "AxisXPlacement" and set to "Bottom" by the constructor.
     */
    public JetEnumeration axisXPlace;

    public JetNumber labelscaleX;
    public JetNumber labelprecisionX;

    /**
     * Persisted as "XMaxValue". Both it and minXValue start at 0.
     */
    public JetDoubleNumber maxXValue;
    public JetDoubleNumber minXValue;
    public JetNumber numOfTickMarksX;
    public JetDoubleNumber axisIncrementX;


    public JetEnumeration axisXPenStyle;
    public JetColor axisXPenColor;

    /**
     * Created without a default. The constructor sets it to convertSize(2), which is twice the
     * gridline thickness.
     */
    public JetUnitNumber axisXPenThickness;
    public JetEnumeration axisXEndCaps;
    public JetEnumeration axisXLineJoint;
    public JetBoolean axisXOutlined;
    public JetBoolean axisXVariabledDash;
    public JetNumber axisXTrans;


    public JetEnumeration tickXPenStyle;
    public JetColor tickXPenColor;

    public JetUnitNumber tickXPenThickness;
    public JetEnumeration tickXEndCaps;
    public JetEnumeration tickXLineJoint;
    public JetBoolean tickXOutlined;
    public JetBoolean tickXVariabledDash;
    public JetNumber tickXTrans;

    /**
     * getLabelXStyle casts this font face's value to String and passes it to setFontName.
     */
    public JetFont axisXFontName;
    public JetFontStyle axisXFontStyle;
    public JetEnumeration axisXUnderline;
    public JetEnumeration axisXStrikeThrough;
    public JetUnitNumber axisXFontSize;

    //Shearing and Rotation
    public JetNumber axisXFontShearing;
    public JetNumber axisXFontRotation;

    //Special effects
    public JetEnumeration axisXFontEffect1;
    public JetEnumeration axisXFontEffect2;


    //Text color and FillPattern are two separated properties
    //Font color
    public JetEnumeration axisXFontPenStyle;
    public JetColor axisXFontPenColor;
    public JetEnumeration axisXFontPenEndCaps;
    public JetEnumeration axisXFontPenLineJoint;
    public JetBoolean axisXFontPenOutlined;
    public JetBoolean axisXFontPenVariabledDash;
    public JetNumber axisXFontPenTrans;

    /**
     * The constructor sets it to convertSize(-1), as it does for the Y1 and Y2 label widths.
     */
    public JetUnitNumber axisXLabelWidth;
    public JetBoolean drawtickXbesteffort;

    //FillPattern property
    public JetEnumeration axisXFillPattern;
    public JetNumber axisXBgTrans;
    public JetColor axisXColor;
    public JetEnumeration axisXTextureStyle;
    public JetColor axisXForeColor;
    public JetColor axisXBackColor;
    public JetEnumeration axisXGradientStyle;
    public JetColor axisXStartColor;
    public JetColor axisXEndColor;
    public JetNumber axisXGradX1; /* 0~100 */
    public JetNumber axisXGradY1; /* 0~100 */
    public JetNumber axisXGradX2; /* 0~100 */
    public JetNumber axisXGradY2; /* 0~100 */


    public JetBoolean showY1Axis;
    public JetNumber labelscaleY1;
    public JetNumber labelpreciseY1;


    public JetBoolean showY1TickLabels;
    public JetDoubleNumber maxValue;
    public JetDoubleNumber minValue;
    public JetNumber labelAxisGapY;
    public JetEnumeration tickTypeY1;
    public JetNumber tickMarkLengthY1;
    public JetNumber numOfTickMarksY1;
    public JetDoubleNumber axisIncrementY1;

    /**
     * The field name has no "1", but it is persisted as "AxisY1Placement" and appears under that
     * key in getPropertiesForAdhoc and the AxisY1 group. The constructor sets it to "Bottom".
     */
    public JetEnumeration axisYPlace;

    public JetEnumeration axisY1PenStyle;
    public JetColor axisY1PenColor;

    public JetUnitNumber axisY1PenThickness;
    public JetEnumeration axisY1EndCaps;
    public JetEnumeration axisY1LineJoint;
    public JetBoolean axisY1Outlined;
    public JetBoolean axisY1VariabledDash;
    public JetNumber axisY1Trans;

    public JetEnumeration tickY1PenStyle;
    public JetColor tickY1PenColor;

    public JetUnitNumber tickY1PenThickness;
    public JetEnumeration tickY1EndCaps;
    public JetEnumeration tickY1LineJoint;
    public JetBoolean tickY1Outlined;
    public JetBoolean tickY1VariabledDash;
    public JetNumber tickY1Trans;

    public JetFont axisY1FontName;
    public JetFontStyle axisY1FontStyle;
    /**
     * Together with axisYStrikeThrough, persisted under an "AxisY1Font..." name although the field
     * name has no "1". getLabelY1Style reads both.
     */
    public JetEnumeration axisYUnderline;
    public JetEnumeration axisYStrikeThrough;
    public JetUnitNumber axisY1FontSize;

    //Shearing and Rotation
    public JetNumber axisY1FontShearing;
    public JetNumber axisY1FontRotation;

    //Special effects
    public JetEnumeration axisY1FontEffect1;
    public JetEnumeration axisY1FontEffect2;


    //Text color and FillPattern are two separated properties
    //Font color
    public JetEnumeration axisY1FontPenStyle;
    public JetColor axisY1FontPenColor;
    public JetEnumeration axisY1FontPenEndCaps;
    public JetEnumeration axisY1FontPenLineJoint;
    public JetBoolean axisY1FontPenOutlined;
    public JetBoolean axisY1FontPenVariabledDash;
    public JetNumber axisY1FontPenTrans;

    /**
     * Persisted as "AxisYLabelWidth", without the "1", and listed under that name in the AxisY1
     * group.
     */
    public JetUnitNumber axisYLabelWidth;
    public JetBoolean drawtickYbesteffort;

    //FillPattern property
    public JetEnumeration axisY1FillPattern;
    public JetNumber axisY1BgTrans;
    public JetColor axisY1Color;
    public JetEnumeration axisY1TextureStyle;
    public JetColor axisY1ForeColor;
    public JetColor axisY1BackColor;
    public JetEnumeration axisY1GradientStyle;
    public JetColor axisY1StartColor;
    public JetColor axisY1EndColor;
    public JetNumber axisY1GradX1; /* 0~100 */
    public JetNumber axisY1GradY1; /* 0~100 */
    public JetNumber axisY1GradX2; /* 0~100 */
    public JetNumber axisY1GradY2; /* 0~100 */


    //Second axis Y2
    public JetNumber labelscaleY2;
    public JetNumber labelpreciseY2;
    public JetBoolean showY2Axis;


    /**
     * Y2 has its own range, tick count and label step. Unlike Y1, it has a labelEveryNTickMarksY2
     * setting, which starts at 1.
     */
    public JetDoubleNumber maxY2Value;
    public JetDoubleNumber minY2Value;
    public JetBoolean showY2TickLabels;
    public JetNumber numOfTickMarksY2;
    public JetNumber labelEveryNTickMarksY2;
    public JetNumber labelAxisGapY2;
    public JetEnumeration tickTypeY2;
    public JetNumber tickMarkLengthY2;

    /**
     * Starts at -1, like the other axis increments. No method in this class reads it.
     */
    public JetDoubleNumber axisIncrementY2;

    public JetEnumeration axisY2PenStyle;
    public JetColor axisY2PenColor;

    public JetUnitNumber axisY2PenThickness;
    public JetEnumeration axisY2EndCaps;
    public JetEnumeration axisY2LineJoint;
    public JetBoolean axisY2Outlined;
    public JetBoolean axisY2VariabledDash;
    public JetNumber axisY2Trans;

    public JetEnumeration tickY2PenStyle;
    public JetColor tickY2PenColor;

    public JetUnitNumber tickY2PenThickness;
    public JetEnumeration tickY2EndCaps;
    public JetEnumeration tickY2LineJoint;
    public JetBoolean tickY2Outlined;
    public JetBoolean tickY2VariabledDash;
    public JetNumber tickY2Trans;

    public JetFont axisY2FontName;
    public JetFontStyle axisY2FontStyle;
    public JetEnumeration axisY2Underline;
    public JetEnumeration axisY2StrikeThrough;
    public JetUnitNumber axisY2FontSize;

    //Shearing and Rotation
    public JetNumber axisY2FontShearing;
    public JetNumber axisY2FontRotation;

    //Special effects
    public JetEnumeration axisY2FontEffect1;
    public JetEnumeration axisY2FontEffect2;


    //Text color and FillPattern are two separated properties
    //Font color
    public JetEnumeration axisY2FontPenStyle;
    public JetColor axisY2FontPenColor;
    public JetEnumeration axisY2FontPenEndCaps;
    public JetEnumeration axisY2FontPenLineJoint;
    public JetBoolean axisY2FontPenOutlined;
    public JetBoolean axisY2FontPenVariabledDash;
    public JetNumber axisY2FontPenTrans;

    public JetUnitNumber axisY2LabelWidth;
    public JetBoolean drawtickY2besteffort;

    //FillPattern property
    public JetEnumeration axisY2FillPattern;
    public JetNumber axisY2BgTrans;
    public JetColor axisY2Color;
    public JetEnumeration axisY2TextureStyle;
    public JetColor axisY2ForeColor;
    public JetColor axisY2BackColor;
    public JetEnumeration axisY2GradientStyle;
    public JetColor axisY2StartColor;
    public JetColor axisY2EndColor;
    public JetNumber axisY2GradX1; /* 0~100 */
    public JetNumber axisY2GradY1; /* 0~100 */
    public JetNumber axisY2GradX2; /* 0~100 */
    public JetNumber axisY2GradY2; /* 0~100 */

    //Threshold and mean lines
    public JetBoolean showThreshold;
    /**
     * Together with showThreshold, false by default. The threshold and mean settings are grouped
     * under "Wall" in the group table, not under an axis.
     */
    public JetBoolean showMean;
    /**
     * Persisted as "ThresholdValue" and 60 by default. The second threshold starts at 20.
     */
    public JetDoubleNumber thresholdValue;
    public JetColor thresholdLineColor;
    public JetColor meanLineColor;
    public JetEnumeration meanLineNodeStyle; // The node style of mean line
    public JetEnumeration meanLineType;

    public JetBoolean showThreshold2;
    /**
     * The second threshold's value, 20 by default. Its line colour starts blue, while the first
     * threshold's starts red.
     */
    public JetDoubleNumber thresholdValue2;
    public JetColor thresholdLineColor2;
    public JetEnumeration thresholdLineStyle;
    public JetBoolean isFillThreshold;
    public JetBoolean isFillThreshold2;

    public JetNumber barWidth;

    public JetColor upBarColor;
    public JetColor downBarColor;
    /**
     * Like FillRadar, FillTransparent and the other capitalised fields, it keeps the same spelling
     * in its persisted name.
     */
    public JetColor StockLineColor;
    public JetBoolean FillRadar;
    public JetNumber FillTransparent;
    public JetBoolean ShowRadarColumnName;
    public JetEnumeration RadarArrowStyle;	// radar arrow style

    //start value of y axis label
    public JetDoubleNumber startMinY1;
    /**
     * Together with startMinY1, starts at 0. The matching useLabelSY1 and useLabelSY2 switches
     * start false.
     */
    public JetDoubleNumber startMinY2;
    public JetBoolean useLabelSY1;
    public JetBoolean useLabelSY2;

    public JetNumber barDepth;
    public JetBoolean isShadow;

    //Gauge chart
    public JetDoubleNumber normalValueMin;
    /**
     * All six gauge range bounds start at 0. normalColor, alertColor and errorColor start green,
     * orange and red.
     */
    public JetDoubleNumber normalValueMax;
    public JetDoubleNumber alertValueMin;
    public JetDoubleNumber alertValueMax;
    public JetDoubleNumber errorValueMin;
    public JetDoubleNumber errorValueMax;

    public JetColor normalColor;
    public JetColor alertColor;
    public JetColor errorColor;

    /**
     * Together with stopAngle, a gauge dial sweep from -45 to 225, which spans 270 degrees.
     */
    public JetNumber startAngle;
    public JetNumber stopAngle;
    public JetEnumeration guageLineStyle;
    public JetEnumeration guageLineArrowStyle;
    public JetBoolean isFillGuageCurve;
    public JetNumber outerInnerGap;
    public JetEnumeration guageCurveStyle;

    //property for Contour Pen
    public JetEnumeration contourPenStyle;
    /**
     * Part of the contour pen group read by getContourPen. The constructor gives it a "Round" line
     * joint where the other pens get "Miter".
     */
    public JetColor    contourPenColor;

    public JetUnitNumber contourPenThickness;
    public JetEnumeration contourPenEndCaps;
    public JetEnumeration contourPenLineJoint;
    public JetBoolean contourPenOutlined;
    public JetBoolean contourPenVariabledDash;
    public JetNumber contourPenTrans;

    /*property for Hint Text Style*/
    public JetFont hintFontName;
    /**
     * getHintTextStyle reads the hint text style group. It has the same structure as each axis
     * label group: font, effects, font pen and fill.
     */
    public JetFontStyle hintFontStyle;
    public JetEnumeration hintUnderline;
    public JetEnumeration hintStrikeThrough;
    /**
     * Created with 12 in init and then set to convertSize(18) by the constructor, so hint text
     * starts larger than axis labels.
     */
    public JetUnitNumber hintFontSize;

    //Shearing and Rotation
    public JetNumber hintFontShearing;
    public JetNumber hintFontRotation;

    //Special effects
    public JetEnumeration hintFontEffect1;
    public JetEnumeration hintFontEffect2;


    //Text color and FillPattern are two separated properties
    //Font color
    public JetEnumeration hintFontPenStyle;
    public JetColor hintFontPenColor;
    public JetEnumeration hintFontPenEndCaps;
    public JetEnumeration hintFontPenLineJoint;
    public JetBoolean hintFontPenOutlined;
    public JetBoolean hintFontPenVariabledDash;
    public JetNumber hintFontPenTrans;

//FillPattern property
    public JetEnumeration hintFillPattern;
    public JetNumber hintBgTrans;
    public JetColor hintColor;
    public JetEnumeration hintTextureStyle;
    public JetColor hintForeColor;
    public JetColor hintBackColor;
    public JetEnumeration hintGradientStyle;
    public JetColor hintStartColor;
    public JetColor hintEndColor;
    public JetNumber hintGradX1; /* 0~100 */
    public JetNumber hintGradY1; /* 0~100 */
    public JetNumber hintGradX2; /* 0~100 */
    public JetNumber hintGradY2; /* 0~100 */


    /**
     * Listed in the "AxisX" property group, not in the "CoordinatePaper" group.
     */
    public JetBoolean wordWrap;

    public JetBoolean reversePaintingOrder; //Reverse the painting order

    /**
     * Created without a default. It is the first entry of the "CoordinatePaper" group.
     */
    public JetBoolean keepOldLayout;

    /**
     * init must run before anything else here, because every property field is null until init
     * creates it. The constructor then sets unit-based sizes through convertSize, chooses
     * enumeration defaults by name, fills in the line node choices and marks some properties as
     * not changeable by others.
     */
    public JetRptChart2DCoordinatepaper(){
        super();
        init();
        // Each label width gets convertSize(-1). The same call also sizes the fonts and pens
        // below.
        axisXLabelWidth.setUnitValue(convertSize(-1));
        axisYLabelWidth.setUnitValue(convertSize(-1));
        axisY2LabelWidth.setUnitValue(convertSize(-1));

        // The axis font sizes were already created with 12 or with no default. Setting
        // convertSize(12) here makes all three the same.
        axisXFontSize.setUnitValue(convertSize(12));
        axisY1FontSize.setUnitValue(convertSize(12));
        axisY2FontSize.setUnitValue(convertSize(12));

        // The border pen and the gridline pens are given 1, the axis lines and tick marks 2.
        penThickness.setUnitValue(convertSize(1));

        xPenThickness.setUnitValue(convertSize(1));
        y1PenThickness.setUnitValue(convertSize(1));
        y2PenThickness.setUnitValue(convertSize(1));

        axisXPenThickness.setUnitValue(convertSize(2));
        axisY1PenThickness.setUnitValue(convertSize(2));
        axisY2PenThickness.setUnitValue(convertSize(2));

        tickXPenThickness.setUnitValue(convertSize(2));
        tickY1PenThickness.setUnitValue(convertSize(2));
        tickY2PenThickness.setUnitValue(convertSize(2));

        contourPenThickness.setUnitValue(convertSize(1));

        // This replaces the 12 given in init, so hint text starts at 18 while axis labels start at
        // 12.
        hintFontSize.setUnitValue(convertSize(18));

        // Both labelvalue and labelposition are set again further down. For labelvalue the later
        // "Intact" wins over "Percent".
        labelvalue.set("Percent");
        labelposition.set("Sticker");
        RadarArrowStyle.set("Arrow1");

        // These numbers (0, 37, 390, 335) are the same ones setEditable writes into x, y, width
        // and height. Changing the default placement means changing both places.
        iNX = convertSize(0);
        iNY = convertSize(37);
        iNWidth = convertSize(390);
        iNHeight = convertSize(335);

        setObjectType(74);

        // Both axis placements start as "Bottom". The Y1 placement field is persisted as
        // "AxisY1Placement".
        axisXPlace.set("Bottom");
        axisYPlace.set("Bottom");

        // This overrides the "Percent" set earlier in the constructor.
        labelvalue.set("Intact");
        labelposition.set("Sticker");

        // The line node choices are added here because lineNodeStyle was created in init without a
        // value set. The numbers 0 to 11 go in order of insertion.
        lineNodeStyle.add("Rectangle", new Integer(0));
        lineNodeStyle.add("Diamond", new Integer(1));
        lineNodeStyle.add("TriangleUp", new Integer(2));
        lineNodeStyle.add("TriangleDown", new Integer(3));
        lineNodeStyle.add("TriangleLeft", new Integer(4));

        lineNodeStyle.add("TriangleRight", new Integer(5));

        lineNodeStyle.add("Circle", new Integer(6));
        lineNodeStyle.add("Cross1", new Integer(7));
        lineNodeStyle.add("Cross2", new Integer(8));
        lineNodeStyle.add("None", new Integer(9));
        lineNodeStyle.add("Star1", new Integer(10));

        lineNodeStyle.add("Star2", new Integer(11));

        // Alias names mapped onto the styles above
        lineNodeStyle.add("Plus1", new Integer(7));
        // Each alias reuses an existing number. "Plus1", "Cross1" and "Cross" all carry 7, for
        // example, so getLineNode cannot tell them apart.
        lineNodeStyle.add("Plus2", new Integer(8));
        lineNodeStyle.add("Triangle1", new Integer(2));
        lineNodeStyle.add("Triangle2", new Integer(3));
        lineNodeStyle.add("Square1", new Integer(0));
        lineNodeStyle.add("Square2", new Integer(1));
        lineNodeStyle.add("Cross", new Integer(7));
        lineNodeStyle.add("Star", new Integer(10));
        // Must come after the add calls so that the name "None" exists. It selects the entry added
        // with 9.
        lineNodeStyle.set("None");

        // These are defaults for the paper border and background: a solid-line pen with square
        // caps and miter joints, no fill, a tiled image layout and a small-dot texture for when a
        // texture is chosen.
        staticHintType.set("Value");
        penStyle.set("Solid Line");
        endCaps.set("Square");
        lineJoint.set("Miter");
        fillPattern.set("None");
        layout.set("Tile");
        textureStyle.set("Small Dot");
        gradientStyle.set("Linear");

        xPenStyle.set("Solid Line");
        y1PenStyle.set("Solid Line");
        y2PenStyle.set("Solid Line");
        xEndCaps.set("Square");
        xLineJoint.set("Miter");
        y1EndCaps.set("Square");
        y1LineJoint.set("Miter");
        y2EndCaps.set("Square");
        y2LineJoint.set("Miter");

        // Unlike the paper's fillPattern ("None"), the XY wall starts with "Color". The wall-bound
        // fill starts with "None".
        xyFillPattern.set("Color");
        xyTextureStyle.set("Small Dot");
        xyGradientStyle.set("Linear");

        wallBoundFillPattern.set("None");
        wallBoundFillTextureStyle.set("Small Dot");
        wallBoundFillGradientStyle.set("Linear");

        // All three axes draw their tick marks "Outside" by default.
        tickTypeX.set("Outside");
        tickTypeY1.set("Outside");
        tickTypeY2.set("Outside");

        axisXPenStyle.set("Solid Line");
        axisXEndCaps.set("Square");
        axisXLineJoint.set("Miter");

        axisY1PenStyle.set("Solid Line");
        axisY1EndCaps.set("Square");
        axisY1LineJoint.set("Miter");

        axisY2PenStyle.set("Solid Line");
        axisY2EndCaps.set("Square");
        axisY2LineJoint.set("Miter");

        tickXPenStyle.set("Solid Line");
        tickXEndCaps.set("Square");
        tickXLineJoint.set("Miter");

        tickY1PenStyle.set("Solid Line");
        tickY1EndCaps.set("Square");
        tickY1LineJoint.set("Miter");

        tickY2PenStyle.set("Solid Line");
        tickY2EndCaps.set("Square");
        tickY2LineJoint.set("Miter");

        // Each text style group starts with no underline, no strikethrough and no special effect.
        // In the getters, those effects then fall to the default branch and nothing is toggled.
        axisXUnderline.set("None");
        axisYUnderline.set("None");
        axisY2Underline.set("None");

        axisXStrikeThrough.set("None");
        axisYStrikeThrough.set("None");
        axisY2StrikeThrough.set("None");

        axisXFontEffect1.set("None");
        axisXFontEffect2.set("None");

        axisY1FontEffect1.set("None");
        axisY1FontEffect2.set("None");

        axisY2FontEffect1.set("None");
        axisY2FontEffect2.set("None");

        axisXFontPenStyle.set("Solid Line");
        axisXFontPenEndCaps.set("Square");
        axisXFontPenLineJoint.set("Miter");

        axisY1FontPenStyle.set("Solid Line");
        axisY1FontPenEndCaps.set("Square");
        axisY1FontPenLineJoint.set("Miter");

        axisY2FontPenStyle.set("Solid Line");
        axisY2FontPenEndCaps.set("Square");
        axisY2FontPenLineJoint.set("Miter");

        axisXFillPattern.set("Color");
        axisXTextureStyle.set("Small Dot");
        axisXGradientStyle.set("Linear");

        axisY1FillPattern.set("Color");
        axisY1TextureStyle.set("Small Dot");
        axisY1GradientStyle.set("Linear");

        axisY2FillPattern.set("Color");
        axisY2TextureStyle.set("Small Dot");
        axisY2GradientStyle.set("Linear");

        // Needed because init created xyBgColor with a null colour. Without this, the wall's
        // default "Color" fill would have no colour set here.
        xyBgColor.set(Color.white);


        // The mean line has its own enumeration, created in init with its own value set. "Star2"
        // is not taken from the lineNodeStyle table.
        meanLineNodeStyle.set("Star2");
        meanLineType.set("Line");

        thresholdLineStyle.set("Style1");

        // These are the gauge dial defaults: a "Diamond" line style, an "Arrow1" arrow and an
        // "OutIn" curve style.
        guageLineStyle.set("Diamond");
        guageLineArrowStyle.set("Arrow1");
        guageCurveStyle.set("OutIn");

        // setCanChangeByOthers(false) is applied to the outline and variable-dash switches of the
        // border, grid and axis pens. For the tick pens and the font pens it is applied only to
        // the outline switch.
        outlined.setCanChangeByOthers(false);
        variabledDash.setCanChangeByOthers(false);

        xOutlined.setCanChangeByOthers(false);
        xVariabledDash.setCanChangeByOthers(false);
        y1Outlined.setCanChangeByOthers(false);
        y1VariabledDash.setCanChangeByOthers(false);
        y2Outlined.setCanChangeByOthers(false);
        y2VariabledDash.setCanChangeByOthers(false);

        axisXOutlined.setCanChangeByOthers(false);
        axisXVariabledDash.setCanChangeByOthers(false);
        axisY1Outlined.setCanChangeByOthers(false);
        axisY1VariabledDash.setCanChangeByOthers(false);
        axisY2Outlined.setCanChangeByOthers(false);
        axisY2VariabledDash.setCanChangeByOthers(false);

        // Only the outline switches of the tick pens are marked here. tickXVariabledDash,
        // tickY1VariabledDash and tickY2VariabledDash keep the default behaviour.
        tickXOutlined.setCanChangeByOthers(false);
        tickY1Outlined.setCanChangeByOthers(false);
        tickY2Outlined.setCanChangeByOthers(false);

        axisXFontPenOutlined.setCanChangeByOthers(false);
        axisY1FontPenOutlined.setCanChangeByOthers(false);
        axisY2FontPenOutlined.setCanChangeByOthers(false);

        // The four margin numbers get the same setCanChangeByOthers(false) treatment as the pen
        // flags.
        top.setCanChangeByOthers(false);
        bottom.setCanChangeByOthers(false);
        left.setCanChangeByOthers(false);
        right.setCanChangeByOthers(false);

        // The best-effort drawing switches for all three axes are marked as well.
        drawtickXbesteffort.setCanChangeByOthers(false);
        drawtickYbesteffort.setCanChangeByOthers(false);
        drawtickY2besteffort.setCanChangeByOthers(false);

        contourPenOutlined.setCanChangeByOthers(false);
        contourPenVariabledDash.setCanChangeByOthers(false);

        // The contour pen is the only pen here that starts with a "Round" line joint.
        contourPenStyle.set("Solid Line");
        contourPenEndCaps.set("Square");
        contourPenLineJoint.set("Round");

        // The hint text style gets the same defaults as the axis label styles: solid square-capped
        // font pen, miter joint, no effects and a "Color" fill.
        hintFontPenOutlined.setCanChangeByOthers(false);
        hintFontPenVariabledDash.setCanChangeByOthers(false);
        hintUnderline.set("None");

        hintFontPenStyle.set("Solid Line");
        hintFontPenEndCaps.set("Square");
        hintFontPenLineJoint.set("Miter");

        hintStrikeThrough.set("None");

        hintFontEffect1.set("None");
        hintFontEffect2.set("None");

        hintFillPattern.set("Color");
        hintTextureStyle.set("Small Dot");
        hintGradientStyle.set("Linear");
    }

    /*Initialize all properties*/
    private void init(){
        // Each property is built with this object as owner and a persisted name, and usually a
        // default value. The name must match the string used in the static keys array and group
        // lists, or index lookups and the property editor groups will not find it.
        showwall = new JetBoolean(this, "ShowWalls", true);
        xscale = new JetNumber(this, "ScaleX", 100);
        yscale = new JetNumber(this, "ScaleY", 100);

        contour = new JetBoolean(this, "Contour", true);

        staticHint = new JetBoolean(this, "StaticHint", false);
        // The static hint is off by default. Its type is set to "Value" by the constructor.
        staticHintType = new JetEnumeration(this, "StaticHintType", 24);

        // Created with no value-set argument. The constructor supplies its entries with add.
        lineNodeStyle = new JetEnumeration(this, "LineNodeStyle");

        // The border style is its own type. getPropertiesForAdhoc reads it as an int through
        // intValue.
        borderStyle = new JetRptChartBorderStyle(this, "BorderStyle");
        penStyle = new JetEnumeration(this, "PenStyle", 18);
        penColor = new JetColor(this, "PenColor", Color.black, true);

        penThickness = new JetUnitNumber(this, "PenThickness");
        endCaps = new JetEnumeration(this, "EndCaps", 14);
        lineJoint = new JetEnumeration(this, "LineJoint", 57);
        outlined = new JetBoolean(this, "Outline", false);
        variabledDash = new JetBoolean(this, "VariabledDash", false);
        borderTrans = new JetNumber(this, "BorderTransparency", 0);

        // The paper fill starts as "None" (set in the constructor). Its transparency and the four
        // margins are created without defaults.
        fillPattern = new JetEnumeration(this, "FillPattern", 76);
        bgTrans = new JetNumber(this, "BackgroundTransparency");
        top = new JetNumber(this, "Top");
        left = new JetNumber(this, "Left");
        right = new JetNumber(this, "Right");
        bottom = new JetNumber(this, "Bottom");

        // A null default colour. The solid branch of getPaperPattern reads this value, and it
        // stays null until set.
        bgColor = new JetColor(this, "BackgroundColor", null, true);
        textureStyle = new JetEnumeration(this, "TextureStyle", 96);
        tForeColor = new JetColor(this, "TextureForeColor", Color.black, true);
        tBackColor = new JetColor(this, "TextureBackColor", Color.white, true);
        gradientStyle = new JetEnumeration(this, "GradientStyle", 43);
        startColor = new JetColor(this, "GradientStartColor", Color.blue, true);
        endColor = new JetColor(this, "GradientEndColor", Color.red, true);
        // The defaults run the gradient from (0,0) to (100,100) in percent. getPaperPattern turns
        // these into the points (0,1) and (1,0).
        gradX1 = new JetNumber(this, "GradientStartX", 0);
        gradY1 = new JetNumber(this, "GradientStartY", 0);
        gradX2 = new JetNumber(this, "GradientEndX", 100);
        gradY2 = new JetNumber(this, "GradientEndY", 100);

        /* Background image */
        image = new JetImgProperty(this, "Image");
        // The image itself has no default path. getPaperPattern returns null for the image branch
        // while the path is null or empty.
        layout = new JetEnumeration(this, "ImageLayout", 49);

        /* image rectangle */
        imgX = new JetNumber(this, "ImageX");
        // ImageX has no default, while ImageY, ImageWidth and ImageHeight start at 100, so the
        // image rectangle starts as the full unit square.
        imgY = new JetNumber(this, "ImageY", 100);
        imgWidth = new JetNumber(this, "ImageWidth", 100);
        imgHeight = new JetNumber(this, "ImageHeight", 100);

        /*advanced  editing*/
        interactivable = new JetBoolean(this, "Interactive", true);
        // The label value enumeration starts as "Intact" once the constructor has run. The label
        // scale and precision start at 2 and 8.
        labelvalue = new JetEnumeration(this, "LabelValue", 54);
        labelscale = new JetNumber(this, "LabelScale", 2);
        labelprecise = new JetNumber(this, "LabelPrecision", 8);
        labelposition = new JetEnumeration(this, "LabelPosition", 53);
        linethickness = new JetNumber(this, "LineThickness", 3);

        // Only the Y1 gridline starts visible: X is false here, Y1 true and Y2 false below.
        showGridlineX = new JetBoolean(this, "ShowXGrid", false);
        xPenStyle = new JetEnumeration(this, "GridXPenStyle", 18);
        xPenColor = new JetColor(this, "GridXPenColor", Color.black, true);

        xPenThickness = new JetUnitNumber(this, "GridXPenThickness");
        xEndCaps = new JetEnumeration(this, "GridXEndCaps", 14);
        xLineJoint = new JetEnumeration(this, "GridXLineJoint", 57);
        xOutlined = new JetBoolean(this, "GridXOutline", false);
        xVariabledDash = new JetBoolean(this, "GridXVariabledDash", false);
        gridXTrans = new JetNumber(this, "GridXTransparency", 0);

        showGridlineY1 = new JetBoolean(this, "ShowY1Grid", true);
        y1PenStyle = new JetEnumeration(this, "GridY1PenStyle", 18);
        y1PenColor = new JetColor(this, "GridY1PenColor", Color.black, true);

        y1PenThickness = new JetUnitNumber(this, "GridY1PenThickness");
        y1EndCaps = new JetEnumeration(this, "GridY1EndCaps", 14);
        y1LineJoint = new JetEnumeration(this, "GridY1LineJoint", 57);
        y1Outlined = new JetBoolean(this, "GridY1Outline", false);
        y1VariabledDash = new JetBoolean(this, "GridY1VariabledDash", false);
        gridY1Trans = new JetNumber(this, "GridY1Transparency", 0);

        showGridlineY2 = new JetBoolean(this, "ShowY2Grid", false);
        y2PenStyle = new JetEnumeration(this, "GridY2PenStyle", 18);
        y2PenColor = new JetColor(this, "GridY2PenColor", Color.black, true);


        y2PenThickness = new JetUnitNumber(this, "GridY2PenThickness");
        y2EndCaps = new JetEnumeration(this, "GridY2EndCaps", 14);
        y2LineJoint = new JetEnumeration(this, "GridY2LineJoint", 57);
        y2Outlined = new JetBoolean(this, "GridY2Outline", false);
        y2VariabledDash = new JetBoolean(this, "GridY2VariabledDash", false);
        gridY2Trans = new JetNumber(this, "GridY2Transparency", 0);

        // The XY wall fill properties mirror the paper background set, with their own names. Here
        // the transparency starts at 0 and the gradient points at 0, 0, 100 and 100.
        xyFillPattern = new JetEnumeration(this, "XYWallFillPattern", 77);
        xyBgTrans = new JetNumber(this, "XYWallBackgroundTransparency", 0);
        xyBgColor = new JetColor(this, "XYWallBackgroundColor", null, true);
        xyTextureStyle = new JetEnumeration(this, "XYWallTextureStyle", 96);
        xyForeColor = new JetColor(this, "XYWallTextureForeColor", Color.black, true);
        xyBackColor = new JetColor(this, "XYWallTextureBackColor", Color.white, true);
        xyGradientStyle = new JetEnumeration(this, "XYWallGradientStyle", 43);
        xyStartColor = new JetColor(this, "XYWallGradientStartColor", Color.blue, true);
        xyEndColor = new JetColor(this, "XYWallGradientEndColor", Color.red, true);
        xyGradX1 = new JetNumber(this, "XYWallGradientStartX", 0);
        xyGradY1 = new JetNumber(this, "XYWallGradientStartY", 0);
        xyGradX2 = new JetNumber(this, "XYWallGradientEndX", 100);
        xyGradY2 = new JetNumber(this, "XYWallGradientEndY", 100);


        //Wall bound fill properties
        wallBoundFillPattern = new JetEnumeration(this, "WallBoundFillPattern", 77);
        // The wall-bound fill defaults match the XY wall: transparency 0, gradient from (0,0) to
        // (100,100), blue to red.
        wallBoundFillBgTrans = new JetNumber(this, "WallBoundFillTransparency", 0);
        wallBoundFillBgColor = new JetColor(this, "WallBoundFillColor", null, true);
        wallBoundFillTextureStyle = new JetEnumeration(this, "WallBoundFillTextureStyle", 96);
        wallBoundFillForeColor = new JetColor(this, "WallBoundFillTextureForeColor", Color.black, true);
        wallBoundFillBackColor = new JetColor(this, "WallBoundFillTextureBackColor", Color.white, true);
        wallBoundFillGradientStyle = new JetEnumeration(this, "WallBoundFillGradientStyle", 43);
        wallBoundFillStartColor = new JetColor(this, "WallBoundFillGradientStartColor", Color.blue, true);
        wallBoundFillEndColor = new JetColor(this, "WallBoundFillGradientEndColor", Color.red, true);
        wallBoundFillGradX1 = new JetNumber(this, "WallBoundFillGradientStartX", 0);
        wallBoundFillGradY1 = new JetNumber(this, "WallBoundFillGradientStartY", 0);
        wallBoundFillGradX2 = new JetNumber(this, "WallBoundFillGradientEndX", 100);
        wallBoundFillGradY2 = new JetNumber(this, "WallBoundFillGradientEndY", 100);


        // The X axis and its tick labels are shown by default, with labels every 1 tick mark, a 16
        // label gap and a tick length of 6.
        showXAxis = new JetBoolean(this, "ShowAxisX", true);
        showXTickLabels = new JetBoolean(this,"ShowTickMarkLabelsX", true);
        // Starts at -1, like the tick-mark counts and axis increments below. Nothing in this class
        // reads these values.
        numOfXLabels = new JetNumber(this, "NumOfLabelsX", -1);
        labelEveryNTickMarksX = new JetNumber(this,"LabelEveryNTickMarksX", 1);
        labelAxisGapX = new JetNumber(this, "LabelAxisGapX", 16);
        tickTypeX = new JetEnumeration(this,"TickMarkTypeX", 97);
        tickMarkLengthX = new JetNumber(this, "TickMarkLengthX", 6);

        axisXPlace = new JetEnumeration(this, "AxisXPlacement", 19);

        labelscaleX = new JetNumber(this, "LabelScaleX", 2);
        labelprecisionX = new JetNumber(this, "LabelPrecisionX", 6);

        // Both ends of the X range start at 0. The Y1 and Y2 ranges below start the same way.
        maxXValue = new JetDoubleNumber(this, "XMaxValue", 0);
        minXValue = new JetDoubleNumber(this, "XMinValue", 0);
        numOfTickMarksX = new JetNumber(this, "NumOfTickMarksX", -1);
        axisIncrementX = new JetDoubleNumber(this, "AxisIncrementX", -1);

        axisXPenStyle = new JetEnumeration(this, "AxisXPenStyle", 18);
        axisXPenColor = new JetColor(this, "AxisXPenColor", Color.black, true);

        // Created without a default. The constructor sets convertSize(2) right after init returns.
        axisXPenThickness = new JetUnitNumber(this, "AxisXPenThickness");
        axisXEndCaps = new JetEnumeration(this, "AxisXPenEndCaps", 14);
        axisXLineJoint = new JetEnumeration(this, "AxisXPenLineJoint", 57);
        axisXOutlined = new JetBoolean(this, "AxisXPenOutline", false);
        axisXVariabledDash = new JetBoolean(this, "AxisXPenVariabledDash", false);
        axisXTrans = new JetNumber(this, "AxisXTransparency", 0);


        tickXPenStyle = new JetEnumeration(this, "TickMarkXPenStyle", 18);
        tickXPenColor = new JetColor(this, "TickMarkXPenColor", Color.black, true);

        tickXPenThickness = new JetUnitNumber(this, "TickMarkXPenThickness");
        tickXEndCaps = new JetEnumeration(this, "TickMarkXPenEndCaps", 14);
        tickXLineJoint = new JetEnumeration(this, "TickMarkXPenLineJoint", 57);
        tickXOutlined = new JetBoolean(this, "TickMarkXPenOutline", false);
        tickXVariabledDash = new JetBoolean(this, "TickMarkXPenVariabledDash", false);
        tickXTrans = new JetNumber(this, "TickMarkXTransparency", 0);

        // The font face and style have no explicit default here. The label getters read them as a
        // String and an int.
        axisXFontName = new JetFont(this, "AxisXFontFace");
        axisXFontStyle = new JetFontStyle(this, "AxisXFontStyle");
        axisXUnderline = new JetEnumeration(this, "AxisXFontUnderline", 29);
        axisXStrikeThrough = new JetEnumeration(this, "AxisXFontStrikeThrough", 25);
        // The constructor later overwrites this 12 with convertSize(12).
        axisXFontSize = new JetUnitNumber(this, "AxisXFontSize", 12);

        //Shearing and Rotation
        axisXFontShearing = new JetNumber(this, "AxisXFontShearing");
        axisXFontRotation = new JetNumber(this, "AxisXFontRotation");

        //Special effects
        axisXFontEffect1 = new JetEnumeration(this, "AxisXFontSpecialEffect1", 22);
        axisXFontEffect2 = new JetEnumeration(this, "AxisXFontSpecialEffect2", 23);


        //Font color
        axisXFontPenStyle = new JetEnumeration(this, "AxisXFontPenStyle", 18);
        axisXFontPenColor = new JetColor(this, "AxisXFontPenColor", Color.black, true);

        axisXFontPenEndCaps = new JetEnumeration(this, "AxisXFontPenEndCaps", 14);
        axisXFontPenLineJoint = new JetEnumeration(this, "AxisXFontPenLineJoint", 57);
        axisXFontPenOutlined = new JetBoolean(this, "AxisXFontPenOutline", false);
        axisXFontPenVariabledDash = new JetBoolean(this, "AxisXFontPenVariabledDash", false);
        axisXFontPenTrans = new JetNumber(this, "AxisXFontPenTransparency", 0);
        // Set to convertSize(-1) by the constructor.
        axisXLabelWidth = new JetUnitNumber(this, "AxisXLabelWidth");
        drawtickXbesteffort = new JetBoolean(this, "DrawAxisXBestEffort", false);

        // Unlike the wall gradients, the axis label gradient points are created without defaults.
        axisXFillPattern = new JetEnumeration(this, "AxisXFillPattern", 77);
        axisXBgTrans = new JetNumber(this, "AxisXBackgroundTransparency");
        axisXColor = new JetColor(this, "AxisXColor", Color.black, true);
        axisXTextureStyle = new JetEnumeration(this, "AxisXTextureStyle", 96);
        axisXForeColor = new JetColor(this, "AxisXTextureForeColor", Color.black, true);
        axisXBackColor = new JetColor(this, "AxisXTextureBackColor", Color.white, true);
        axisXGradientStyle = new JetEnumeration(this, "AxisXGradientStyle", 43);
        axisXStartColor = new JetColor(this, "AxisXGradientStartColor", Color.blue, true);
        axisXEndColor = new JetColor(this, "AxisXGradientEndColor", Color.red, true);
        axisXGradX1 = new JetNumber(this, "AxisXGradientStartX");
        axisXGradY1 = new JetNumber(this, "AxisXGradientStartY");
        axisXGradX2 = new JetNumber(this, "AxisXGradientEndX");
        axisXGradY2 = new JetNumber(this, "AxisXGradientEndY");


        // The Y1 axis settings start like the X axis: shown, with labels, a gap of 16, outside
        // ticks of length 6, and -1 for the tick count and the increment.
        showY1Axis = new JetBoolean(this, "ShowAxisY1", true);
        labelscaleY1 = new JetNumber(this, "LabelScaleY1", 2);
        labelpreciseY1 = new JetNumber(this, "LabelPrecisionY1", 6);
        showY1TickLabels = new JetBoolean(this, "ShowTickMarkLabelsY1", true);
        // Persisted as "Y1MaxValue" although the field is named maxValue.
        maxValue = new JetDoubleNumber(this, "Y1MaxValue", 0);
        minValue = new JetDoubleNumber(this, "Y1MinValue", 0);
        labelAxisGapY = new JetNumber(this, "LabelAxisGapY1", 16);
        tickTypeY1 = new JetEnumeration(this,"TickMarkTypeY1", 97);
        tickMarkLengthY1 = new JetNumber(this, "TickMarkLengthY1", 6);
        numOfTickMarksY1 = new JetNumber(this, "NumOfTickMarksY1", -1);
        axisIncrementY1 = new JetDoubleNumber(this, "AxisIncrementY1", -1);

        // Persisted as "AxisY1Placement".
        axisYPlace = new JetEnumeration(this, "AxisY1Placement", 19);

        axisY1PenStyle = new JetEnumeration(this, "AxisY1PenStyle", 18);
        axisY1PenColor = new JetColor(this, "AxisY1PenColor", Color.black, true);

        axisY1PenThickness = new JetUnitNumber(this, "AxisY1PenThickness");
        axisY1EndCaps = new JetEnumeration(this, "AxisY1PenEndCaps", 14);
        axisY1LineJoint  = new JetEnumeration(this, "AxisY1PenLineJoint", 57);
        axisY1Outlined = new JetBoolean(this, "AxisY1PenOutline", false);
        axisY1VariabledDash = new JetBoolean(this, "AxisY1PenVariabledDash", false);
        axisY1Trans = new JetNumber(this, "AxisY1Transparency", 0);

        tickY1PenStyle = new JetEnumeration(this, "TickMarkY1PenStyle", 18);
        tickY1PenColor = new JetColor(this, "TickMarkY1PenColor", Color.black, true);

        // Given 1 here, but the constructor resets it to convertSize(2), matching the other tick
        // pens.
        tickY1PenThickness = new JetUnitNumber(this, "TickMarkY1PenThickness", 1);
        tickY1EndCaps = new JetEnumeration(this, "TickMarkY1PenEndCaps", 14);
        tickY1LineJoint = new JetEnumeration(this, "TickMarkY1PenLineJoint", 57);
        tickY1Outlined = new JetBoolean(this, "TickMarkY1PenOutline", false);
        tickY1VariabledDash = new JetBoolean(this, "TickMarkY1PenVariabledDash", false);
        tickY1Trans = new JetNumber(this, "TickMarkY1Transparency", 0);

        axisY1FontName = new JetFont(this, "AxisY1FontFace");
        axisY1FontStyle = new JetFontStyle(this, "AxisY1FontStyle");
        // Persisted with "AxisY1" in the name although the field names lack the "1".
        axisYUnderline = new JetEnumeration(this, "AxisY1FontUnderline", 29);
        axisYStrikeThrough = new JetEnumeration(this, "AxisY1FontStrikeThrough", 25);
        axisY1FontSize = new JetUnitNumber(this, "AxisY1FontSize");

        //Shearing and Rotation
        axisY1FontShearing = new JetNumber(this, "AxisY1FontShearing");
        axisY1FontRotation = new JetNumber(this, "AxisY1FontRotation");

        //Special effects
        axisY1FontEffect1 = new JetEnumeration(this, "AxisY1FontSpecialEffect1", 22);
        axisY1FontEffect2 = new JetEnumeration(this, "AxisY1FontSpecialEffect2", 23);


        //Font color
        axisY1FontPenStyle = new JetEnumeration(this, "AxisY1FontPenStyle", 18);
        axisY1FontPenColor = new JetColor(this, "AxisY1FontPenColor", Color.black, true);

        axisY1FontPenEndCaps = new JetEnumeration(this, "AxisY1FontPenEndCaps", 14);
        axisY1FontPenLineJoint = new JetEnumeration(this, "AxisY1FontPenLineJoint", 57);
        axisY1FontPenOutlined = new JetBoolean(this, "AxisY1FontPenOutline", false);
        axisY1FontPenVariabledDash = new JetBoolean(this, "AxisY1FontPenVariabledDash", false);
        axisY1FontPenTrans = new JetNumber(this, "AxisY1FontPenTransparency", 0);

        // The persisted name is "AxisYLabelWidth", without the "1", and the group table uses that
        // same string.
        axisYLabelWidth = new JetUnitNumber(this, "AxisYLabelWidth");
        drawtickYbesteffort = new JetBoolean(this, "DrawAxisYBestEffort", false);

        axisY1FillPattern = new JetEnumeration(this, "AxisY1FillPattern", 77);
        axisY1BgTrans = new JetNumber(this, "AxisY1BackgroundTransparency");
        axisY1Color = new JetColor(this, "AxisY1Color", Color.black, true);
        axisY1TextureStyle = new JetEnumeration(this, "AxisY1TextureStyle", 96);
        axisY1ForeColor = new JetColor(this, "AxisY1TextureForeColor", Color.black, true);
        axisY1BackColor = new JetColor(this, "AxisY1TextureBackColor", Color.white, true);
        axisY1GradientStyle = new JetEnumeration(this, "AxisY1GradientStyle", 43);
        axisY1StartColor = new JetColor(this, "AxisY1GradientStartColor", Color.blue, true);
        axisY1EndColor = new JetColor(this, "AxisY1GradientEndColor", Color.red, true);
        axisY1GradX1 = new JetNumber(this, "AxisY1GradientStartX");
        axisY1GradY1 = new JetNumber(this, "AxisY1GradientStartY");
        axisY1GradX2 = new JetNumber(this, "AxisY1GradientEndX");
        axisY1GradY2 = new JetNumber(this, "AxisY1GradientEndY");

       //Second axis Y2
        labelscaleY2 = new JetNumber(this, "LabelScaleY2", 2);
        // The Y2 axis is shown by default, but its gridline (showGridlineY2) starts hidden.
        labelpreciseY2 = new JetNumber(this, "LabelPrecisionY2", 6);
        showY2Axis = new JetBoolean(this, "ShowAxisY2", true);
        maxY2Value = new JetDoubleNumber(this, "Y2MaxValue", 0);
        minY2Value = new JetDoubleNumber(this, "Y2MinValue", 0);
        showY2TickLabels = new JetBoolean(this, "ShowTickMarkLabelsY2", true);
        numOfTickMarksY2 = new JetNumber(this, "NumOfTickMarksY2", -1);
        // Y2 has a label step like X, starting at 1. Y1 has no such property.
        labelEveryNTickMarksY2 = new JetNumber(this,"LabelEveryNTickMarksY2", 1);
        labelAxisGapY2 = new JetNumber(this, "LabelAxisGapY2", 16);
        tickTypeY2 = new JetEnumeration(this,"TickMarkTypeY2", 97);
        tickMarkLengthY2 = new JetNumber(this, "TickMarkLengthY2", 6);
        axisIncrementY2 = new JetDoubleNumber(this, "AxisIncrementY2", -1);

        axisY2PenStyle = new JetEnumeration(this, "AxisY2PenStyle", 18);
        axisY2PenColor = new JetColor(this, "AxisY2PenColor", Color.black, true);

        axisY2PenThickness = new JetUnitNumber(this, "AxisY2PenThickness");
        axisY2EndCaps = new JetEnumeration(this, "AxisY2PenEndCaps", 14);
        axisY2LineJoint = new JetEnumeration(this, "AxisY2PenLineJoint", 57);
        axisY2Outlined = new JetBoolean(this, "AxisY2PenOutline", false);
        axisY2VariabledDash = new JetBoolean(this, "AxisY2PenVariabledDash", false);
        axisY2Trans = new JetNumber(this, "AxisY2Transparency", 0);

        tickY2PenStyle = new JetEnumeration(this,"TickMarkY2PenStyle", 18);
        tickY2PenColor = new JetColor(this, "TickMarkY2PenColor", Color.black, true);

        tickY2PenThickness = new JetUnitNumber(this, "TickMarkY2PenThickness");
        tickY2EndCaps = new JetEnumeration(this, "TickMarkY2PenEndCaps", 14);
        tickY2LineJoint = new JetEnumeration(this, "TickMarkY2PenLineJoint", 57);
        tickY2Outlined = new JetBoolean(this, "TickMarkY2PenOutline", false);
        tickY2VariabledDash = new JetBoolean(this, "TickMarkY2PenVariabledDash", false);
        tickY2Trans = new JetNumber(this, "TickMarkY2Transparency", 0);

        axisY2FontName = new JetFont(this, "AxisY2FontFace");
        axisY2FontStyle = new JetFontStyle(this, "AxisY2FontStyle");
        axisY2Underline = new JetEnumeration(this, "AxisY2FontUnderline", 29);
        axisY2StrikeThrough = new JetEnumeration(this, "AxisY2FontStrikeThrough", 25);
        axisY2FontSize = new JetUnitNumber(this, "AxisY2FontSize");

        //Shearing and Rotation
        axisY2FontShearing = new JetNumber(this, "AxisY2FontShearing");
        axisY2FontRotation = new JetNumber(this, "AxisY2FontRotation");

        //Special effects
        axisY2FontEffect1 = new JetEnumeration(this, "AxisY2FontSpecialEffect1", 22);
        axisY2FontEffect2 = new JetEnumeration(this, "AxisY2FontSpecialEffect2", 23);


        //Font color
        axisY2FontPenStyle = new JetEnumeration(this, "AxisY2FontPenStyle", 18);
        axisY2FontPenColor = new JetColor(this, "AxisY2FontPenColor", Color.black, true);

        axisY2FontPenEndCaps = new JetEnumeration(this, "AxisY2FontPenEndCaps", 14);
        axisY2FontPenLineJoint = new JetEnumeration(this, "AxisY2FontPenLineJoint", 57);
        axisY2FontPenOutlined = new JetBoolean(this, "AxisY2FontPenOutline", false);
        axisY2FontPenVariabledDash = new JetBoolean(this, "AxisY2FontPenVariabledDash", false);
        axisY2FontPenTrans = new JetNumber(this, "AxisY2FontPenTransparency", 0);

        axisY2LabelWidth = new JetUnitNumber(this, "AxisY2LabelWidth");
        drawtickY2besteffort = new JetBoolean(this, "DrawAxisY2BestEffort", false);

        axisY2FillPattern = new JetEnumeration(this, "AxisY2FillPattern", 77);
        axisY2BgTrans = new JetNumber(this, "AxisY2BackgroundTransparency");
        axisY2Color = new JetColor(this, "AxisY2Color", Color.black, true);
        axisY2TextureStyle = new JetEnumeration(this, "AxisY2TextureStyle", 96);
        axisY2ForeColor = new JetColor(this, "AxisY2TextureForeColor", Color.black, true);
        axisY2BackColor = new JetColor(this, "AxisY2TextureBackColor", Color.white, true);
        axisY2GradientStyle = new JetEnumeration(this, "AxisY2GradientStyle", 43);
        axisY2StartColor = new JetColor(this, "AxisY2GradientStartColor", Color.blue, true);
        axisY2EndColor = new JetColor(this, "AxisY2GradientEndColor", Color.red, true);
        axisY2GradX1 = new JetNumber(this, "AxisY2GradientStartX");
        axisY2GradY1 = new JetNumber(this, "AxisY2GradientStartY");
        axisY2GradX2 = new JetNumber(this, "AxisY2GradientEndX");
        axisY2GradY2 = new JetNumber(this, "AxisY2GradientEndY");

        // The threshold line is red at 60 and the mean line yellow. Both start hidden.
        showThreshold             = new JetBoolean(this, "ShowThresholdLine", false);
        showMean                  = new JetBoolean(this, "ShowMeanLine", false);
        thresholdValue            = new JetDoubleNumber(this, "ThresholdValue", 60);
        thresholdLineColor        = new JetColor(this, "ThresholdLineColor"  ,  Color.red,true);
        meanLineColor             = new JetColor(this, "MeanLineColor"       ,  Color.yellow,true);
        meanLineNodeStyle         = new JetEnumeration(this, "MeanLineNodeStyle",60);
        meanLineType              = new JetEnumeration(this, "MeanLineType",16);

        // The second threshold is blue at 20. Both thresholds start with their fill switches on.
        showThreshold2            = new JetBoolean(this, "ShowThresholdLine2", false);
        thresholdValue2           = new JetDoubleNumber(this, "ThresholdValue2", 20);
        thresholdLineColor2       = new JetColor(this, "ThresholdLineColor2"  ,  Color.blue,true);
        thresholdLineStyle       = new JetEnumeration(this, "ThresholdLineStyle"  ,  63);
        isFillThreshold             = new JetBoolean(this, "FillThreshold", true);
        isFillThreshold2            = new JetBoolean(this, "FillThreshold2", true);

        // The bar width starts at 80, the up and down bars red and green, and the radar fill off
        // with a transparency of 40.
        barWidth                  = new JetNumber(this, "BarWidth", 80);
        upBarColor                = new JetColor(this, "UpBarColor"             ,  Color.red,true);
        downBarColor              = new JetColor(this, "DownBarColor"             ,  Color.green,true);
        StockLineColor            = new JetColor(this, "StockLineColor"             ,  Color.black,true);
        FillRadar                 = new JetBoolean(this, "FillRadar", false);
        FillTransparent           = new JetNumber(this, "FillTransparent", 40);
        ShowRadarColumnName       = new JetBoolean(this, "ShowRadarColumnName", true);
        RadarArrowStyle           = new JetEnumeration(this, "RadarArrowStyle",9);

        //start value of y axis label
        startMinY1                  = new JetDoubleNumber(this, "LabelStartValueY1", 0);
        // Label start values are off by default: both start at 0 and their use switches are false.
        startMinY2                  = new JetDoubleNumber(this, "LabelStartValueY2", 0);
        useLabelSY1                 = new JetBoolean(this, "UseLabelStartValueY1", false);
        useLabelSY2                 = new JetBoolean(this, "UseLabelStartValueY2", false);

        // Bar depth starts at 0 and the shadow is off.
        barDepth                    = new JetNumber(this, "BarDepth", 0);
        isShadow                    = new JetBoolean(this, "IsShadow", false);

        //Gauge chart
        normalValueMin              = new JetDoubleNumber(this, "GaugeNormalValueMin", 0);
        // Every gauge range bound starts at 0, so all three ranges are empty until set.
        normalValueMax              = new JetDoubleNumber(this, "GaugeNormalValueMax", 0);
        alertValueMin               = new JetDoubleNumber(this, "GaugeAlertValueMin", 0);
        alertValueMax               = new JetDoubleNumber(this, "GaugeAlertValueMax", 0);
        errorValueMin               = new JetDoubleNumber(this, "GaugeErrorValueMin", 0);
        errorValueMax               = new JetDoubleNumber(this, "GaugeErrorValueMax", 0);

        normalColor                 = new JetColor(this, "GaugeNormalColor", Color.green, true);
        alertColor                  = new JetColor(this, "GaugeAlertColor", Color.orange, true);
        errorColor                  = new JetColor(this, "GaugeErrorColor", Color.red, true);

        // The dial runs from -45 to 225 degrees, a 270-degree sweep. The gap between its outer and
        // inner curves starts at 6.
        startAngle                  = new JetNumber(this, "GaugeDialStartAngle", -45);
        stopAngle                   = new JetNumber(this, "GaugeDialStopAngle", 225);
        guageLineStyle              = new JetEnumeration(this, "GaugeDialLineStyle", 62);
        guageLineArrowStyle         = new JetEnumeration(this, "GaugeDialLineArrowStyle", 9);
        isFillGuageCurve            = new JetBoolean(this, "IsFillGaugeDialCurve", true);
        outerInnerGap               = new JetNumber(this, "GaugeDialOuterInnerGap", 6);
        guageCurveStyle             = new JetEnumeration(this, "GaugeDialCurveStyle", 42);

        //Contour Pen
        contourPenStyle = new JetEnumeration(this, "ContourPenStyle", 18);
        // The contour pen starts black with transparency 0. Its thickness is set to convertSize(1)
        // by the constructor.
        contourPenColor = new JetColor(this, "ContourPenColor", Color.black, true);

        contourPenThickness = new JetUnitNumber(this, "ContourPenThickness");
        contourPenEndCaps = new JetEnumeration(this, "ContourPenEndCaps", 14);
        contourPenLineJoint = new JetEnumeration(this, "ContourPenLineJoint", 57);
        contourPenOutlined = new JetBoolean(this, "ContourPenOutline", false);
        contourPenVariabledDash = new JetBoolean(this, "ContourPenVariabledDash", false);
        contourPenTrans = new JetNumber(this, "ContourPenTransparency", 0);

        /* Hint Text Style*/
        hintFontName = new JetFont(this, "HintFontFace");
        // The hint font face and style have no explicit default. getHintTextStyle reads them as a
        // String and an int.
        hintFontStyle = new JetFontStyle(this, "HintFontStyle");
        hintUnderline = new JetEnumeration(this, "HintFontUnderline", 29);
        hintStrikeThrough = new JetEnumeration(this, "HintFontStrikeThrough", 25);
        // The constructor later replaces this 12 with convertSize(18).
        hintFontSize = new JetUnitNumber(this, "HintFontSize", 12);

        //Shearing and Rotation
        hintFontShearing = new JetNumber(this, "HintFontShearing");
        hintFontRotation = new JetNumber(this, "HintFontRotation");

        //Special effects
        hintFontEffect1 = new JetEnumeration(this, "HintFontSpecialEffect1", 22);
        hintFontEffect2 = new JetEnumeration(this, "HintFontSpecialEffect2", 23);


        //Text color and FillPattern are two separated properties
        //Font color
        hintFontPenStyle = new JetEnumeration(this, "HintFontPenStyle", 18);
        hintFontPenColor = new JetColor(this, "HintFontPenColor", Color.black, true);

        hintFontPenEndCaps = new JetEnumeration(this, "HintFontPenEndCaps", 14);
        hintFontPenLineJoint = new JetEnumeration(this, "HintFontPenLineJoint", 57);
        hintFontPenOutlined = new JetBoolean(this, "HintFontPenOutline", false);
        hintFontPenVariabledDash = new JetBoolean(this, "HintFontPenVariabledDash", false);
        hintFontPenTrans = new JetNumber(this, "HintFontPenTransparency", 0);

        //FillPattern property
        hintFillPattern = new JetEnumeration(this, "HintFontFillPattern", 77);
        // The hint fill's transparency and gradient points have no defaults. Its colours start
        // black, black and white for the texture and blue to red for the gradient.
        hintBgTrans = new JetNumber(this, "HintFontBackgroundTransparency");
        hintColor = new JetColor(this, "HintFontColor", Color.black, true);
        hintTextureStyle = new JetEnumeration(this, "HintFontTextureStyle", 96);
        hintForeColor = new JetColor(this, "HintFontTextureForeColor", Color.black, true);
        hintBackColor = new JetColor(this, "HintFontTextureBackColor", Color.white, true);
        hintGradientStyle = new JetEnumeration(this, "HintFontGradientStyle", 43);
        hintStartColor = new JetColor(this, "HintFontGradientStartColor", Color.blue, true);
        hintEndColor = new JetColor(this, "HintFontGradientEndColor", Color.red, true);
        hintGradX1 = new JetNumber(this, "HintFontGradientStartX");
        hintGradY1 = new JetNumber(this, "HintFontGradientStartY");
        hintGradX2 = new JetNumber(this, "HintFontGradientEndX");
        hintGradY2 = new JetNumber(this, "HintFontGradientEndY");

        // Word wrap and reverse painting order both start false.
        wordWrap = new JetBoolean(this, "WordWrap", false);

        reversePaintingOrder = new JetBoolean(this, "ReversePaintingOrder", false);

        // Created without a default value. The getters in this class never read it.
        keepOldLayout = new JetBoolean(this, "KeepOldLayout");
    }

    /**
     * Runs the superclass step first and then places the object at convertSize(0), convertSize(37)
     * with a size of convertSize(390) by convertSize(335). These are the same numbers the
     * constructor writes into iNX to iNHeight.
     */
    @Override
    public void setEditable() {
        super.setEditable();
        x.setUnitValue(convertSize(0));
        y.setUnitValue(convertSize(37));
        width.setUnitValue(convertSize(390));
        height.setUnitValue(convertSize(335));
    }

    /*
    Used for creating resource
    */
    @Override
    public String getInstancePrefix(){
        // A fixed prefix, independent of locale.
        return "Chart2DCoordinatepaper";
    }

    @Override
    public String getPrefix(){
        // Looks up a localised message under the same key that getInstancePrefix returns.
        return JResource.getMessage("Chart2DCoordinatepaper");
    }

    /**
     * Builds a new border pen from the paper pen properties on each call. The colour goes in
     * through the ChartColorPattern constructor, and its alpha is borderTrans divided by 100.
     */
    public ChartPenStyle getPaperPen()
    {
      ChartColorPattern cp = new ChartColorPattern( (Color)penColor.getValue());
      ChartPenStyle penStyle = new ChartPenStyle();
      // this.penStyle is the enumeration field, because the local ChartPenStyle declared just
      // above hides the field's name.
      penStyle.setDashPattern(this.penStyle.intValue());
      // The cast happens before the division, so 25 becomes 0.25f and not 0.
      cp.setAlpha((float)borderTrans.intValue() / 100);
      penStyle.setPenWidth(penThickness.intValue());
      penStyle.setEndCaps(endCaps.intValue());
      penStyle.setPenColor(cp);
      penStyle.setLineJoints(lineJoint.intValue());
      penStyle.setOutlined(outlined.booleanValue());
      penStyle.setVariabledDash(variabledDash.booleanValue());

      return penStyle;
    }

    /**
     * Returns the paper background fill for the current fillPattern, or null when there is nothing
     * to draw. The component argument is not read.
     */
    public ChartFillPattern getPaperPattern(Component component)
    {
      ChartFillPattern p = null;
      // The switch reads fillPattern's intValue. Values outside 0 to 4 skip every case and return
      // the initial null.
      switch (fillPattern.intValue()) {
        /* none */
        case 0:
          // Case 0 returns immediately, which matches the null result of an unknown value.
          return null;

        /* solid */
        case 1:
            // The solid fill applies bgTrans as alpha, so 40 becomes 0.4f.
            ChartColorPattern cp = new ChartColorPattern( (Color)bgColor.getValue());
            cp.setAlpha((float)bgTrans.intValue() / 100);
            p = cp;
            break;

        /* texture */
        case 2:
            // If the texture constructor throws, p stays null and the method returns null. If only
            // setAlpha throws, the texture is returned without its alpha.
            try{
                ChartTexturePattern tp = new ChartTexturePattern(textureStyle.intValue(), new ChartColorPattern( (Color)tForeColor.getValue()), new ChartColorPattern((Color)tBackColor.getValue()) );
                p = tp;
                tp.setAlpha((float)bgTrans.intValue() / 100);
            }catch(Exception e){
            }
            break;

        /* gradient */
        case 3:
            // p is assigned before the colours and points are set. If a later setter throws, the
            // exception is swallowed and the partly configured gradient is still returned.
            try{
                ChartGradientPattern gp = new ChartGradientPattern(gradientStyle.intValue());
                p = gp;
                gp.setStartColor(new ChartColorPattern( (Color)startColor.getValue()) );
                gp.setEndColor(new ChartColorPattern((Color)endColor.getValue()));
                // X maps straight to x/100, while Y is flipped to 1 - y/100. For example,
                // GradientStartX 20 and GradientStartY 30 give the point (0.2, 0.7).
                gp.setStartPoint(new Point2D.Float((float)gradX1.intValue() / 100, (float)1.0 - ((float)gradY1.intValue() / 100)));
                gp.setEndPoint(new Point2D.Float((float)gradX2.intValue() / 100, (float)1.0 - ((float)gradY2.intValue() / 100)));
                gp.setAlpha(((float)bgTrans.intValue()) / 100);
            }catch(Exception e){
            }
            break;

        /* image */
        case 4:
            // A null or empty path ends the image branch with null, so nothing is drawn.
            String strPath = image.get();
            if ( strPath == null || strPath.length() <= 0 )
                return  null;

            // The percentages become unit fractions, with Y flipped as for gradients. For example,
            // ImageX 30 and ImageY 80 give an origin of (0.3, 0.2).
            float imgX0 = ((float)imgX.intValue()) / 100;
            float imgY0 = 1 - ((float)imgY.intValue()) / 100;
            float imgWidth0 = ((float)imgWidth.intValue()) / 100;
            float imgHeight0 = ((float)imgHeight.intValue()) / 100;

            // Keep the image rectangle inside the unit square
            if(imgX0 + imgWidth0 > 1.0f)
                imgWidth0 = 1 - imgX0;
            // Only the far edges are pulled back to 1.0. Continuing the example, width 100 gives
            // 0.3 + 1.0 > 1, so the width becomes 0.7, and height 100 gives 0.2 + 1.0 > 1, so the
            // height becomes 0.8.
            if(imgY0 + imgHeight0 > 1.0f)
                imgHeight0 = 1- imgY0;

            // The clamped rectangle, the layout number and the alpha from bgTrans are handed to
            // ChartCustomizedPattern together.
            Rectangle2D.Float imgRect = new Rectangle2D.Float(imgX0, imgY0, imgWidth0, imgHeight0);
            int imgLayout = layout.intValue();
            // The image uses the same bgTrans alpha as the colour, texture and gradient fills.
            float alpha = ((float)bgTrans.intValue()) / 100;
            String rootPath = "";
            // Relative image paths are resolved against the universe path
            if(strPath.indexOf(":") == -1)
            {
                // A path without ":" is treated as relative. Its root is the universe path of the
                // report's data set or, when no data set is found, that of the parent chart
                // platform's data source.
                DataSet ds = ReportTools.getDataSet(this);
                if(ds != null)
                    rootPath = ds.getUniversePath();
                else//For subobjects of chart
                    rootPath = ((JetRptChartPlatform)getParent()).dataSource.get().getUniversePath();
                // The cast to JetRptChartPlatform and the data source calls above are outside any
                // try, so a failure there propagates to the caller. For "img/bg.png" with root
                // "/reports", the result is "/reports" + File.separator + "img/bg.png".
                rootPath = rootPath + File.separator;
            }
            // The separator is added only for relative paths, so an absolute path is used as given.
            String imgPath = rootPath + image.get();
            // A path containing ":", such as one with a drive letter, reaches this call without a
            // root prefix.
            p = new ChartCustomizedPattern(imgPath, imgRect, imgLayout, alpha);
            break;
        }
      return p;
    }

    /**
     * Builds the X gridline pen on each call. The colour is set after construction, and its alpha
     * is gridXTrans divided by 100, so 0 gives 0.0f.
     */
    public ChartPenStyle getGridXPen()
    {
        // The local penStyle a few lines down hides the field of that name. Only the grid X
        // properties are read here.
        ChartColorPattern cp = new ChartColorPattern();
        ChartPenStyle penStyle = new ChartPenStyle();
        penStyle.setDashPattern(xPenStyle.intValue());
        cp.setColor( (Color)xPenColor.getValue());
        cp.setAlpha((float)gridXTrans.intValue() / 100);
        penStyle.setPenWidth(xPenThickness.intValue());
        penStyle.setEndCaps(xEndCaps.intValue());
        penStyle.setPenColor(cp);
        penStyle.setLineJoints(xLineJoint.intValue());
        penStyle.setOutlined(xOutlined.booleanValue());
        penStyle.setVariabledDash(xVariabledDash.booleanValue());
        return penStyle;
    }

    /**
     * Same construction as getGridXPen, but reads the Y1 gridline properties and gridY1Trans.
     */
    public ChartPenStyle getGridY1Pen()
    {
        ChartColorPattern cp = new ChartColorPattern();
        ChartPenStyle penStyle = new ChartPenStyle();
        penStyle.setDashPattern(y1PenStyle.intValue());
        cp.setColor( (Color)y1PenColor.getValue());
        cp.setAlpha((float)gridY1Trans.intValue() / 100);
        penStyle.setPenWidth(y1PenThickness.intValue());
        penStyle.setEndCaps(y1EndCaps.intValue());
        penStyle.setPenColor(cp);
        penStyle.setLineJoints(y1LineJoint.intValue());
        penStyle.setOutlined(y1Outlined.booleanValue());
        penStyle.setVariabledDash(y1VariabledDash.booleanValue());
        return penStyle;
    }

    /**
     * Same construction as getGridXPen, but reads the Y2 gridline properties and gridY2Trans.
     */
    public ChartPenStyle getGridY2Pen()
    {
        ChartColorPattern cp = new ChartColorPattern();
        ChartPenStyle penStyle = new ChartPenStyle();
        penStyle.setDashPattern(y2PenStyle.intValue());
        cp.setColor( (Color)y2PenColor.getValue());
        cp.setAlpha((float)gridY2Trans.intValue() / 100);
        penStyle.setPenWidth(y2PenThickness.intValue());
        penStyle.setEndCaps(y2EndCaps.intValue());
        penStyle.setPenColor(cp);
        penStyle.setLineJoints(y2LineJoint.intValue());
        penStyle.setOutlined(y2Outlined.booleanValue());
        penStyle.setVariabledDash(y2VariabledDash.booleanValue());
        return penStyle;
    }

    /**
     * Returns the XY wall fill, or null. It follows the same solid, texture and gradient steps as
     * getPaperPattern, but has neither a case 0 nor an image case.
     */
    public ChartFillPattern getXYWallPattern()
    {
      ChartFillPattern p = null;
      // Because there is no case 0, a pattern value of 0 and any value above 3 both fall out with
      // p still null.
      switch (xyFillPattern.intValue()) {
        /* solid */
        case 1:
            ChartColorPattern cp = new ChartColorPattern((Color)xyBgColor.getValue());
            cp.setAlpha((float)xyBgTrans.intValue() / 100);
            p = cp;
          break;

        /* texture */
        case 2:
            // A throwing texture constructor leaves p null. A throwing setAlpha still returns the
            // texture.
            try{
                ChartTexturePattern tp = new ChartTexturePattern(xyTextureStyle.intValue(), new ChartColorPattern((Color)xyForeColor.getValue()), new ChartColorPattern((Color)xyBackColor.getValue()));
                p = tp;
                tp.setAlpha((float)xyBgTrans.intValue() / 100);
            }catch(Exception e){
            }
            break;
        /* gradient */
        case 3:
            // As in getPaperPattern, p is assigned before the colours and points, so a setter
            // failure still returns the gradient. Y is flipped: XYWallGradientEndY 100 becomes
            // 0.0.
            try{
                ChartGradientPattern gp = new ChartGradientPattern(xyGradientStyle.intValue());
                p = gp;
                gp.setStartColor(new ChartColorPattern((Color)xyStartColor.getValue()));
                gp.setEndColor(new ChartColorPattern((Color)xyEndColor.getValue()));
                gp.setStartPoint(new Point2D.Float((float)xyGradX1.intValue() / 100, (float)1.0 - ((float)xyGradY1.intValue() / 100)));
                gp.setEndPoint(new Point2D.Float((float)xyGradX2.intValue() / 100, (float)1.0 - ((float)xyGradY2.intValue() / 100)));
                gp.setAlpha(((float)xyBgTrans.intValue()) / 100);
            }catch(Exception e){
            }
            break;
        }
      return p;
    }

    /**
     * Returns the wall-bound fill from the WallBoundFill properties. Apart from the properties it
     * reads, it is the same as getXYWallPattern, including the null result for 0 and unknown
     * values.
     */
    public ChartFillPattern getWallBoundFillPattern()
    {
      ChartFillPattern p = null;
      // The constructor sets this pattern to "None", so a new object gets whatever that name's
      // number selects here.
      switch (wallBoundFillPattern.intValue()) {
        /* solid */
        case 1:
            ChartColorPattern cp = new ChartColorPattern((Color)wallBoundFillBgColor.getValue());
            cp.setAlpha((float)wallBoundFillBgTrans.intValue() / 100);
            p = cp;
            break;

        /* texture */
        case 2:
            try{
                ChartTexturePattern tp = new ChartTexturePattern(wallBoundFillTextureStyle.intValue(), new ChartColorPattern((Color)wallBoundFillForeColor.getValue()), new ChartColorPattern((Color)wallBoundFillBackColor.getValue()));
                p = tp;
                tp.setAlpha((float)wallBoundFillBgTrans.intValue() / 100);
            }catch(Exception e){
            }
            break;
        /* gradient */
        case 3:
            try{
                ChartGradientPattern gp = new ChartGradientPattern(wallBoundFillGradientStyle.intValue());
                p = gp;
                gp.setStartColor(new ChartColorPattern((Color)wallBoundFillStartColor.getValue()));
                gp.setEndColor(new ChartColorPattern((Color)wallBoundFillEndColor.getValue()));
                gp.setStartPoint(new Point2D.Float((float)wallBoundFillGradX1.intValue() / 100, (float)1.0 - ((float)wallBoundFillGradY1.intValue() / 100)));
                gp.setEndPoint(new Point2D.Float((float)wallBoundFillGradX2.intValue() / 100, (float)1.0 - ((float)wallBoundFillGradY2.intValue() / 100)));
                gp.setAlpha(((float)wallBoundFillBgTrans.intValue()) / 100);
            }catch(Exception e){
            }
            break;
        }
      return p;
    }

    /**
     * Builds the X axis line pen. The constructor gives it a thickness of convertSize(2) and a
     * solid, square-capped, miter-joined style, and axisXTrans divided by 100 becomes its alpha.
     */
    public ChartPenStyle getAxisXPen()
    {
        ChartColorPattern cp = new ChartColorPattern();
        ChartPenStyle penStyle = new ChartPenStyle();
        penStyle.setDashPattern(axisXPenStyle.intValue());
        cp.setColor( (Color)axisXPenColor.getValue());
        cp.setAlpha((float)axisXTrans.intValue() / 100);
        penStyle.setPenWidth(axisXPenThickness.intValue());
        penStyle.setEndCaps(axisXEndCaps.intValue());
        penStyle.setPenColor(cp);
        penStyle.setLineJoints(axisXLineJoint.intValue());
        penStyle.setOutlined(axisXOutlined.booleanValue());
        penStyle.setVariabledDash(axisXVariabledDash.booleanValue());
        return penStyle;
    }

    /**
     * The Y1 axis line pen, built the same way as getAxisXPen from the axisY1 properties.
     */
    public ChartPenStyle getAxisY1Pen()
    {
        ChartColorPattern cp = new ChartColorPattern();
        ChartPenStyle penStyle = new ChartPenStyle();
        penStyle.setDashPattern(axisY1PenStyle.intValue());
        cp.setColor( (Color)axisY1PenColor.getValue());
        cp.setAlpha((float)axisY1Trans.intValue() / 100);
        penStyle.setPenWidth(axisY1PenThickness.intValue());
        penStyle.setEndCaps(axisY1EndCaps.intValue());
        penStyle.setPenColor(cp);
        penStyle.setLineJoints(axisY1LineJoint.intValue());
        penStyle.setOutlined(axisY1Outlined.booleanValue());
        penStyle.setVariabledDash(axisY1VariabledDash.booleanValue());
        return penStyle;
    }

    /**
     * The Y2 axis line pen, built the same way as getAxisXPen from the axisY2 properties.
     */
    public ChartPenStyle getAxisY2Pen()
    {
        ChartColorPattern cp = new ChartColorPattern();
        ChartPenStyle penStyle = new ChartPenStyle();
        penStyle.setDashPattern(axisY2PenStyle.intValue());
        cp.setColor( (Color)axisY2PenColor.getValue());
        cp.setAlpha((float)axisY2Trans.intValue() / 100);
        penStyle.setPenWidth(axisY2PenThickness.intValue());
        penStyle.setEndCaps(axisY2EndCaps.intValue());
        penStyle.setPenColor(cp);
        penStyle.setLineJoints(axisY2LineJoint.intValue());
        penStyle.setOutlined(axisY2Outlined.booleanValue());
        penStyle.setVariabledDash(axisY2VariabledDash.booleanValue());
        return penStyle;
    }

    /**
     * The X tick mark pen, built from the tickX properties in the same steps as the axis pens.
     */
    public ChartPenStyle getTickXPen()
    {
        ChartColorPattern cp = new ChartColorPattern();
        ChartPenStyle penStyle = new ChartPenStyle();
        penStyle.setDashPattern(tickXPenStyle.intValue());
        cp.setColor( (Color)tickXPenColor.getValue());
        cp.setAlpha((float)tickXTrans.intValue() / 100);
        penStyle.setPenWidth(tickXPenThickness.intValue());
        penStyle.setEndCaps(tickXEndCaps.intValue());
        penStyle.setPenColor(cp);
        penStyle.setLineJoints(tickXLineJoint.intValue());
        penStyle.setOutlined(tickXOutlined.booleanValue());
        penStyle.setVariabledDash(tickXVariabledDash.booleanValue());
        return penStyle;
    }

    /**
     * Despite the name without "1", this reads the tickY1 properties. It is the Y1 counterpart of
     * getTickY2Pen.
     */
    public ChartPenStyle getTickYPen()
    {
        ChartColorPattern cp = new ChartColorPattern();
        ChartPenStyle penStyle = new ChartPenStyle();
        penStyle.setDashPattern(tickY1PenStyle.intValue());
        cp.setColor( (Color)tickY1PenColor.getValue());
        cp.setAlpha((float)tickY1Trans.intValue() / 100);
        penStyle.setPenWidth(tickY1PenThickness.intValue());
        penStyle.setEndCaps(tickY1EndCaps.intValue());
        penStyle.setPenColor(cp);
        penStyle.setLineJoints(tickY1LineJoint.intValue());
        penStyle.setOutlined(tickY1Outlined.booleanValue());
        penStyle.setVariabledDash(tickY1VariabledDash.booleanValue());
        return penStyle;
    }

    /**
     * The Y2 tick mark pen, built from the tickY2 properties.
     */
    public ChartPenStyle getTickY2Pen()
    {
        ChartColorPattern cp = new ChartColorPattern();
        ChartPenStyle penStyle = new ChartPenStyle();
        penStyle.setDashPattern(tickY2PenStyle.intValue());
        cp.setColor( (Color)tickY2PenColor.getValue());
        cp.setAlpha((float)tickY2Trans.intValue() / 100);
        penStyle.setPenWidth(tickY2PenThickness.intValue());
        penStyle.setEndCaps(tickY2EndCaps.intValue());
        penStyle.setPenColor(cp);
        penStyle.setLineJoints(tickY2LineJoint.intValue());
        penStyle.setOutlined(tickY2Outlined.booleanValue());
        penStyle.setVariabledDash(tickY2VariabledDash.booleanValue());
        return penStyle;
    }

    /**
     * The contour pen. Its alpha comes from contourPenTrans divided by 100, and its default joint
     * is "Round".
     */
    public ChartPenStyle getContourPen()
    {
        ChartColorPattern cp = new ChartColorPattern();
        ChartPenStyle penStyle = new ChartPenStyle();
        penStyle.setDashPattern(contourPenStyle.intValue());
        cp.setColor( (Color)contourPenColor.getValue());
        cp.setAlpha((float)contourPenTrans.intValue() / 100);
        penStyle.setPenWidth(contourPenThickness.intValue());
        penStyle.setEndCaps(contourPenEndCaps.intValue());
        penStyle.setPenColor(cp);
        penStyle.setLineJoints(contourPenLineJoint.intValue());
        penStyle.setOutlined(contourPenOutlined.booleanValue());
        penStyle.setVariabledDash(contourPenVariabledDash.booleanValue());
        return penStyle;
    }

    /**
     * Builds the hint text style in three stages: font attributes and effects, a font pen from the
     * hint pen properties, and a fill pattern that becomes the font colour. The three label style
     * getters below follow the same steps with their own axis properties.
     */
    public ChartTextStyle getHintTextStyle(){
        ChartTextStyle style = new ChartTextStyle();
        // The font pen's colour comes from hintFontPenColor. Its alpha is set later from
        // hintFontPenTrans.
        ChartColorPattern fontPen = new ChartColorPattern((Color)hintFontPenColor.getValue());

        style.setFontName((String)hintFontName.getValue());
        style.setFontStyle(hintFontStyle.intValue());
        style.setUnderline(hintUnderline.intValue());
        style.setStrikethrough(hintStrikeThrough.intValue());
        style.setFontSize(hintFontSize.intValue());
        // Shearing is stored as a percentage: 25 becomes 0.25f.
        style.setShearing(((float)hintFontShearing.intValue()) / 100);
        // Rotation is stored in degrees and converted to radians: 90 becomes about 1.5708.
        style.setRotation(hintFontRotation.doubleValue() * Math.PI / 180);

        // Each case toggles a flag on a fresh style, so any flag it reaches ends up on. Value 0
        // and unknown values change nothing.
        switch(hintFontEffect1.intValue()){
        case 1: //Embossed
            style.toggleEmbossed();
            break;
        case 2: //Engraved
            style.toggleEngraved();
            break;
        case 3: //Shadowed
            style.toggleShadowed();
            break;
        // Value 5 toggles shadowed and then runs into case 4, so the result is both shadowed and
        // outlined.
        case 5: //Shadowed and Outlined, falls through
            style.toggleShadowed();
        case 4: //Outlined
            style.toggleOutlined();
            break;
        default:
            break;
        }

        // The second effect adds superscript (1) or subscript (2). Other values leave the style as
        // it is.
        switch(hintFontEffect2.intValue()){
        case 1: //Superscript
            style.toggleSuperscript();
            break;
        case 2: //Subscript
            style.toggleSubscript();
            break;
        default:
            break;
        }

        // The font pen takes its dash pattern, caps, joint, outline and dash flags from the hint
        // font pen properties. No pen width is set on it here.
        ChartPenStyle fontPenStyle = new ChartPenStyle();
        fontPenStyle.setDashPattern(hintFontPenStyle.intValue());
        // As elsewhere, the transparency percentage becomes alpha: 10 becomes 0.1f.
        fontPen.setAlpha(((float)hintFontPenTrans.intValue()) / 100);
        fontPenStyle.setEndCaps(hintFontPenEndCaps.intValue());
        fontPenStyle.setPenColor(fontPen);
        fontPenStyle.setLineJoints(hintFontPenLineJoint.intValue());
        fontPenStyle.setOutlined(hintFontPenOutlined.booleanValue());
        fontPenStyle.setVariabledDash(hintFontPenVariabledDash.booleanValue());

        //add font pen
        style.setFontPen(fontPenStyle);

        // fp stays null for case 0 and for unknown values, and setFontColor then receives null.
        ChartFillPattern fp = null;
        /* FillPattern */
        switch (hintFillPattern.intValue()) {
        /* none */
        case 0:
         break;

        /* solid */
        case 1:
            ChartColorPattern cp = new ChartColorPattern((Color)hintColor.getValue());
            cp.setAlpha(((float)hintBgTrans.intValue()) / 100);
            fp = cp;
            break;

        /* texture */
        case 2:
            try{
                ChartTexturePattern tp = new ChartTexturePattern(hintTextureStyle.intValue(), new ChartColorPattern((Color)hintForeColor.getValue()), new ChartColorPattern((Color)hintBackColor.getValue()));
                fp = tp;
                tp.setAlpha(((float)hintBgTrans.intValue()) / 100);
            }catch(Exception e){
            }
          break;

        /* gradient*/
        case 3: //gradient
            // Same gradient mapping as the fills: for example, HintFontGradientStartY 0 becomes y
            // 1.0. Exceptions are swallowed once fp has already been assigned.
            try{
                ChartGradientPattern gp = new ChartGradientPattern(hintGradientStyle.intValue());
                fp = gp;
                gp.setStartColor(new ChartColorPattern((Color)hintStartColor.getValue()));
                gp.setEndColor(new ChartColorPattern((Color)hintEndColor.getValue()));
                gp.setStartPoint(new Point2D.Float((float)hintGradX1.intValue() / 100, (float)1.0 - ((float)hintGradY1.intValue() / 100)));
                gp.setEndPoint(new Point2D.Float((float)hintGradX2.intValue() / 100, (float)1.0 - ((float)hintGradY2.intValue() / 100)));
                gp.setAlpha(((float)hintBgTrans.intValue()) / 100);
            }catch(Exception e){
            }
            break;

          default:
              break;
        }
        // The chosen fill pattern, not the font pen colour, is what the style receives as its font
        // colour.
        style.setFontColor(fp);

        return style;
    }

    /**
     * Builds the X axis label style in the same three stages as getHintTextStyle, reading the
     * axisX font, effect, font pen and fill properties.
     */
    public ChartTextStyle getLabelXStyle(){
        ChartTextStyle style = new ChartTextStyle();
        ChartColorPattern fontPen = new ChartColorPattern((Color)axisXFontPenColor.getValue());

        style.setFontName((String)axisXFontName.getValue());
        style.setFontStyle(axisXFontStyle.intValue());
        style.setUnderline(axisXUnderline.intValue());
        style.setStrikethrough(axisXStrikeThrough.intValue());
        style.setFontSize(axisXFontSize.intValue());
        // Shearing percent to fraction, as in the hint style: -20 becomes -0.2f.
        style.setShearing((float)axisXFontShearing.intValue() / 100);
        style.setRotation(axisXFontRotation.doubleValue() * Math.PI / 180);

        switch(axisXFontEffect1.intValue()){
        case 1: //Embossed
            style.toggleEmbossed();
            break;
        case 2: //Engraved
            style.toggleEngraved();
            break;
        case 3: //Shadowed
            style.toggleShadowed();
            break;
        case 5: //Shadowed and Outlined, falls through
            style.toggleShadowed();
        case 4: //Outlined
            style.toggleOutlined();
            break;
        default:
            break;
        }

        switch(axisXFontEffect2.intValue()){
        case 1: //Superscript
            style.toggleSuperscript();
            break;
        case 2: //Subscript
            style.toggleSubscript();
            break;
        default:
            break;
        }

        ChartPenStyle fontPenStyle = new ChartPenStyle();
        fontPenStyle.setDashPattern(axisXFontPenStyle.intValue());
        fontPen.setAlpha(((float)axisXFontPenTrans.intValue()) / 100);
        fontPenStyle.setEndCaps(axisXFontPenEndCaps.intValue());
        fontPenStyle.setPenColor(fontPen);
        fontPenStyle.setLineJoints(axisXFontPenLineJoint.intValue());
        fontPenStyle.setOutlined(axisXFontPenOutlined.booleanValue());
        fontPenStyle.setVariabledDash(axisXFontPenVariabledDash.booleanValue());

        //add font pen
        style.setFontPen(fontPenStyle);

        // For the X labels, case 0 and unknown fill values leave the font colour null. The
        // constructor's default of "Color" picks whichever case that name's number reaches.
        ChartFillPattern fp = null;
        /* FillPattern */
        switch (axisXFillPattern.intValue()) {
        /* none */
        case 0:
         break;

        /* solid */
        case 1:
            ChartColorPattern cp = new ChartColorPattern((Color)axisXColor.getValue() );
            cp.setAlpha(((float)axisXBgTrans.intValue()) / 100);
            fp = cp;
            break;

        /* texture */
        case 2:
            try{
                ChartTexturePattern tp = new ChartTexturePattern(axisXTextureStyle.intValue(), new ChartColorPattern((Color)axisXForeColor.getValue()), new ChartColorPattern((Color)axisXBackColor.getValue()));
                fp = tp;
                tp.setAlpha(((float)axisXBgTrans.intValue()) / 100);
            }catch(Exception e){
            }
          break;

        /* gradient*/
        case 3: //gradient
            try{
                ChartGradientPattern gp = new ChartGradientPattern(axisXGradientStyle.intValue());
                fp = gp;
                gp.setStartColor(new ChartColorPattern((Color)axisXStartColor.getValue()));
                gp.setEndColor(new ChartColorPattern((Color)axisXEndColor.getValue()) );
                gp.setStartPoint(new Point2D.Float((float)axisXGradX1.intValue() / 100, (float)1.0 - ((float)axisXGradY1.intValue() / 100)));
                gp.setEndPoint(new Point2D.Float((float)axisXGradX2.intValue() / 100, (float)1.0 - ((float)axisXGradY2.intValue() / 100)));
                gp.setAlpha(((float)axisXBgTrans.intValue()) / 100);
            }catch(Exception e){
            }
            break;

          default:
              break;
        }
        // The axisXColor solid fill, the texture or the gradient becomes the label's font colour.
        style.setFontColor(fp);

        return style;
    }

    /**
     * Builds the Y1 axis label style in the same three stages, reading the axisY1 font, effect,
     * pen and fill properties.
     */
    public ChartTextStyle getLabelY1Style(){
        ChartTextStyle style = new ChartTextStyle();
        ChartColorPattern fontPen = new ChartColorPattern((Color)axisY1FontPenColor.getValue());

        style.setFontName((String)axisY1FontName.getValue());
        style.setFontStyle(axisY1FontStyle.intValue());
        // The underline and strikethrough come from the fields without "1" (axisYUnderline,
        // axisYStrikeThrough), which are persisted under AxisY1 names.
        style.setUnderline(axisYUnderline.intValue());
        style.setStrikethrough(axisYStrikeThrough.intValue());
        style.setFontSize(axisY1FontSize.intValue());
        style.setShearing((float)axisY1FontShearing.intValue() / 100);
        style.setRotation(axisY1FontRotation.doubleValue() * Math.PI / 180);

        switch(axisY1FontEffect1.intValue()){
        case 1: //Embossed
            style.toggleEmbossed();
            break;
        case 2: //Engraved
            style.toggleEngraved();
            break;
        case 3: //Shadowed
            style.toggleShadowed();
            break;
        case 5: //Shadowed and Outlined, falls through
            style.toggleShadowed();
        case 4: //Outlined
            style.toggleOutlined();
            break;
        default:
            break;
        }

        switch(axisY1FontEffect2.intValue()){
        case 1: //Superscript
            style.toggleSuperscript();
            break;
        case 2: //Subscript
            style.toggleSubscript();
            break;
        default:
            break;
        }

        ChartPenStyle fontPenStyle = new ChartPenStyle();
        fontPenStyle.setDashPattern(axisY1FontPenStyle.intValue());
        fontPen.setAlpha(((float)axisY1FontPenTrans.intValue()) / 100);
        fontPenStyle.setEndCaps(axisY1FontPenEndCaps.intValue());
        fontPenStyle.setPenColor(fontPen);
        fontPenStyle.setLineJoints(axisY1FontPenLineJoint.intValue());
        fontPenStyle.setOutlined(axisY1FontPenOutlined.booleanValue());
        fontPenStyle.setVariabledDash(axisY1FontPenVariabledDash.booleanValue());

        //add font pen
        style.setFontPen(fontPenStyle);

        ChartFillPattern fp = null;
        /* FillPattern */
        switch (axisY1FillPattern.intValue()) {
        /* none */
        case 0:
         break;

        /* solid */
        case 1:
            ChartColorPattern cp = new ChartColorPattern((Color)axisY1Color.getValue() );
            cp.setAlpha(((float)axisY1BgTrans.intValue()) / 100);
            fp = cp;
            break;

        /* texture */
        case 2:
            try{
                ChartTexturePattern tp = new ChartTexturePattern(axisY1TextureStyle.intValue(), new ChartColorPattern((Color)axisY1ForeColor.getValue() ),new ChartColorPattern((Color)axisY1BackColor.getValue()) );
                fp = tp;
                tp.setAlpha(((float)axisY1BgTrans.intValue()) / 100);
            }catch(Exception e){
            }
          break;

        /* gradient*/
        case 3: //gradient
            try{
                ChartGradientPattern gp = new ChartGradientPattern(axisY1GradientStyle.intValue());
                fp = gp;
                gp.setStartColor(new ChartColorPattern((Color)axisY1StartColor.getValue()) );
                gp.setEndColor(new ChartColorPattern((Color)axisY1EndColor.getValue()) );
                gp.setStartPoint(new Point2D.Float((float)axisY1GradX1.intValue() / 100, (float)1.0 - ((float)axisY1GradY1.intValue() / 100)));
                gp.setEndPoint(new Point2D.Float((float)axisY1GradX2.intValue() / 100, (float)1.0 - ((float)axisY1GradY2.intValue() / 100)));
                gp.setAlpha(((float)axisY1BgTrans.intValue()) / 100);
            }catch(Exception e){
            }
            break;

          default:
              break;
        }
        style.setFontColor(fp);
        return style;
    }

    /**
     * Builds the Y2 axis label style in the same three stages, reading the axisY2 properties.
     */
    public ChartTextStyle getLabelY2Style(){
        ChartTextStyle style = new ChartTextStyle();
        ChartColorPattern fontPen = new ChartColorPattern((Color)axisY2FontPenColor.getValue());

        style.setFontName((String)axisY2FontName.getValue());
        style.setFontStyle(axisY2FontStyle.intValue());
        style.setUnderline(axisY2Underline.intValue());
        style.setStrikethrough(axisY2StrikeThrough.intValue());
        style.setFontSize(axisY2FontSize.intValue());
        style.setShearing((float)axisY2FontShearing.intValue() / 100);
        style.setRotation(axisY2FontRotation.doubleValue() * Math.PI / 180);

        switch(axisY2FontEffect1.intValue()){
        case 1: //Embossed
            style.toggleEmbossed();
            break;
        case 2: //Engraved
            style.toggleEngraved();
            break;
        case 3: //Shadowed
            style.toggleShadowed();
            break;
        case 5: //Shadowed and Outlined, falls through
            style.toggleShadowed();
        case 4: //Outlined
            style.toggleOutlined();
            break;
        default:
            break;
        }

        switch(axisY2FontEffect2.intValue()){
        case 1: //Superscript
            style.toggleSuperscript();
            break;
        case 2: //Subscript
            style.toggleSubscript();
            break;
        default:
            break;
        }

        ChartPenStyle fontPenStyle = new ChartPenStyle();
        fontPenStyle.setDashPattern(axisY2FontPenStyle.intValue());
        fontPen.setAlpha(((float)axisY2FontPenTrans.intValue()) / 100);
        fontPenStyle.setEndCaps(axisY2FontPenEndCaps.intValue());
        fontPenStyle.setPenColor(fontPen);
        fontPenStyle.setLineJoints(axisY2FontPenLineJoint.intValue());
        fontPenStyle.setOutlined(axisY2FontPenOutlined.booleanValue());
        fontPenStyle.setVariabledDash(axisY2FontPenVariabledDash.booleanValue());

        //add font pen
        style.setFontPen(fontPenStyle);

        ChartFillPattern fp = null;
        /* FillPattern */
        switch (axisY2FillPattern.intValue()) {
        /* none */
        case 0:
         break;

        /* solid */
        case 1:
            ChartColorPattern cp = new ChartColorPattern((Color)axisY2Color.getValue());
            cp.setAlpha(((float)axisY2BgTrans.intValue()) / 100);
            fp = cp;
            break;

        /* texture */
        case 2:
            try{
                ChartTexturePattern tp = new ChartTexturePattern(axisY2TextureStyle.intValue(), new ChartColorPattern((Color)axisY2ForeColor.getValue()), new ChartColorPattern((Color)axisY2BackColor.getValue()));
                fp = tp;
                tp.setAlpha(((float)axisY2BgTrans.intValue()) / 100);
            }catch(Exception e){
            }
          break;

        /* gradient*/
        case 3: //gradient
            try{
                ChartGradientPattern gp = new ChartGradientPattern(axisY2GradientStyle.intValue());
                fp = gp;
                gp.setStartColor(new ChartColorPattern((Color)axisY2StartColor.getValue()) );
                gp.setEndColor(new ChartColorPattern((Color)axisY2EndColor.getValue()) );
                gp.setStartPoint(new Point2D.Float((float)axisY2GradX1.intValue() / 100, (float)1.0 - ((float)axisY2GradY1.intValue() / 100)));
                gp.setEndPoint(new Point2D.Float((float)axisY2GradX2.intValue() / 100, (float)1.0 - ((float)axisY2GradY2.intValue() / 100)));
                gp.setAlpha(((float)axisY2BgTrans.intValue()) / 100);
            }catch(Exception e){
            }
            break;

          default:
              break;
        }
        style.setFontColor(fp);

        return style;
    }

    /**
     * Returns the number behind the selected line node name. With the default "None" that is 9,
     * and any alias returns the same number as the style it shares: "Plus1" gives 7, like
     * "Cross1".
     */
    public int getLineNode()
    {
         return lineNodeStyle.intValue();
    }


    /**
     * Copies the property table and replaces selected entries with plain numbers. Scales become
     * Float fractions and enumerations become Integer codes, under their persisted names.
     */
    public Hashtable getPropertiesForAdhoc(){
        // Hashtable.clone copies the table but not its values, so replacing entries here leaves
        // the object's own table untouched.
        Hashtable hash = (Hashtable)getProperties().clone();

        // The percentage becomes a fraction, as in the drawing getters: ScaleX 100 becomes 1.0f
        // and 50 becomes 0.5f.
        hash.put("ScaleX", new Float(((float)xscale.intValue()) / 100));
        hash.put("ScaleY", new Float(((float)yscale.intValue()) / 100));
        // Every Integer put from here on replaces the entry of the same name with the
        // enumeration's intValue. For the line node style, the default "None" gives 9.
        hash.put("LineNodeStyle", new Integer(lineNodeStyle.intValue()));
        // The border style is its own type, but it too is exported as an int.
        hash.put("BorderStyle", new Integer(borderStyle.intValue()));
        hash.put("PenStyle", new Integer(penStyle.intValue()));
        hash.put("EndCaps", new Integer(endCaps.intValue()));
        hash.put("LineJoint", new Integer(lineJoint.intValue()));
        hash.put("FillPattern", new Integer(fillPattern.intValue()));
        hash.put("TextureStyle", new Integer(textureStyle.intValue()));
        hash.put("GradientStyle", new Integer(gradientStyle.intValue()));
        hash.put("ImageLayout", new Integer(layout.intValue()));
        hash.put("LabelValue", new Integer(labelvalue.intValue()));
        hash.put("LabelPosition", new Integer(labelposition.intValue()));
        hash.put("GridXPenStyle", new Integer(xPenStyle.intValue()));
        hash.put("GridXEndCaps", new Integer(xEndCaps.intValue()));
        hash.put("GridXLineJoint", new Integer(xLineJoint.intValue()));
        hash.put("GridY1PenStyle", new Integer(y1PenStyle.intValue()));
        hash.put("GridY1EndCaps", new Integer(y1EndCaps.intValue()));
        hash.put("GridY1LineJoint", new Integer(y1LineJoint.intValue()));
        hash.put("GridY2PenStyle", new Integer(y2PenStyle.intValue()));
        hash.put("GridY2EndCaps", new Integer(y2EndCaps.intValue()));
        hash.put("GridY2LineJoint", new Integer(y2LineJoint.intValue()));
        hash.put("XYWallFillPattern", new Integer(xyFillPattern.intValue()));
        hash.put("XYWallTextureStyle", new Integer(xyTextureStyle.intValue()));
        hash.put("XYWallGradientStyle", new Integer(xyGradientStyle.intValue()));
        hash.put("WallBoundFillPattern", new Integer(wallBoundFillPattern.intValue()));
        hash.put("WallBoundFillTextureStyle", new Integer(wallBoundFillTextureStyle.intValue()));
        hash.put("WallBoundFillGradientStyle", new Integer(wallBoundFillGradientStyle.intValue()));
        hash.put("TickMarkTypeX", new Integer(tickTypeX.intValue()));
        hash.put("AxisXPlacement", new Integer(axisXPlace.intValue()));

        hash.put("AxisXPenStyle", new Integer(axisXPenStyle.intValue()));
        hash.put("AxisXPenEndCaps", new Integer(axisXEndCaps.intValue()));
        hash.put("AxisXPenLineJoint", new Integer(axisXLineJoint.intValue()));

        hash.put("TickMarkXPenStyle", new Integer(tickXPenStyle.intValue()));
        hash.put("TickMarkXPenEndCaps", new Integer(tickXEndCaps.intValue()));
        hash.put("TickMarkXPenLineJoint", new Integer(tickXLineJoint.intValue()));

        hash.put("AxisXFontStyle", new Integer(axisXFontStyle.intValue()));
        hash.put("AxisXFontUnderline", new Integer(axisXUnderline.intValue()));
        hash.put("AxisXFontStrikeThrough", new Integer(axisXStrikeThrough.intValue()));
        hash.put("AxisXFontSpecialEffect1", new Integer(axisXFontEffect1.intValue()));
        hash.put("AxisXFontSpecialEffect2", new Integer(axisXFontEffect2.intValue()));

        hash.put("AxisXFontPenStyle", new Integer(axisXFontPenStyle.intValue()));
        hash.put("AxisXFontPenEndCaps", new Integer(axisXFontPenEndCaps.intValue()));
        hash.put("AxisXFontPenLineJoint", new Integer(axisXFontPenLineJoint.intValue()));

        //FillPattern property
        hash.put("AxisXFillPattern", new Integer(axisXFillPattern.intValue()));
        hash.put("AxisXTextureStyle", new Integer(axisXTextureStyle.intValue()));
        hash.put("AxisXGradientStyle", new Integer(axisXGradientStyle.intValue()));

        hash.put("TickMarkTypeY1", new Integer(tickTypeY1.intValue()));
        hash.put("AxisY1Placement", new Integer(axisYPlace.intValue()));

        hash.put("AxisY1PenStyle", new Integer(axisY1PenStyle.intValue()));
        hash.put("AxisY1PenEndCaps", new Integer(axisY1EndCaps.intValue()));
        hash.put("AxisY1PenLineJoint", new Integer(axisY1LineJoint.intValue()));

        hash.put("TickMarkY1PenStyle", new Integer(tickY1PenStyle.intValue()));
        hash.put("TickMarkY1PenEndCaps", new Integer(tickY1EndCaps.intValue()));
        hash.put("TickMarkY1PenLineJoint", new Integer(tickY1LineJoint.intValue()));

        hash.put("AxisY1FontStyle", new Integer(axisY1FontStyle.intValue()));
        // The keys use "AxisY1" names while the fields are axisYUnderline and axisYStrikeThrough.
        // Any renaming has to keep these keys matching the persisted names.
        hash.put("AxisY1FontUnderline", new Integer(axisYUnderline.intValue()));
        hash.put("AxisY1FontStrikeThrough", new Integer(axisYStrikeThrough.intValue()));
        hash.put("AxisY1FontSpecialEffect1", new Integer(axisY1FontEffect1.intValue()));
        hash.put("AxisY1FontSpecialEffect2", new Integer(axisY1FontEffect2.intValue()));

        //Font color
        hash.put("AxisY1FontPenStyle", new Integer(axisY1FontPenStyle.intValue()));
        hash.put("AxisY1FontPenEndCaps", new Integer(axisY1FontPenEndCaps.intValue()));
        hash.put("AxisY1FontPenLineJoint", new Integer(axisY1FontPenLineJoint.intValue()));

        //FillPattern property
        hash.put("AxisY1FillPattern", new Integer(axisY1FillPattern.intValue()));
        hash.put("AxisY1TextureStyle", new Integer(axisY1TextureStyle.intValue()));
        hash.put("AxisY1GradientStyle", new Integer(axisY1GradientStyle.intValue()));

        hash.put("TickMarkTypeY2", new Integer(tickTypeY2.intValue()));

        hash.put("AxisY2PenStyle", new Integer(axisY2PenStyle.intValue()));
        hash.put("AxisY2PenEndCaps", new Integer(axisY2EndCaps.intValue()));
        hash.put("AxisY2PenLineJoint", new Integer(axisY2LineJoint.intValue()));

        hash.put("TickMarkY2PenStyle", new Integer(tickY2PenStyle.intValue()));
        hash.put("TickMarkY2PenEndCaps", new Integer(tickY2EndCaps.intValue()));
        hash.put("TickMarkY2PenLineJoint", new Integer(tickY2LineJoint.intValue()));

        hash.put("AxisY2FontStyle", new Integer(axisY2FontStyle.intValue()));
        hash.put("AxisY2FontUnderline", new Integer(axisY2Underline.intValue()));
        hash.put("AxisY2FontStrikeThrough", new Integer(axisY2StrikeThrough.intValue()));
        hash.put("AxisY2FontSpecialEffect1", new Integer(axisY2FontEffect1.intValue()));
        hash.put("AxisY2FontSpecialEffect2", new Integer(axisY2FontEffect2.intValue()));

        //Font color
        hash.put("AxisY2FontPenStyle", new Integer(axisY2FontPenStyle.intValue()));
        hash.put("AxisY2FontPenEndCaps", new Integer(axisY2FontPenEndCaps.intValue()));
        hash.put("AxisY2FontPenLineJoint", new Integer(axisY2FontPenLineJoint.intValue()));

        //FillPattern property
        hash.put("AxisY2FillPattern", new Integer(axisY2FillPattern.intValue()));
        hash.put("AxisY2TextureStyle", new Integer(axisY2TextureStyle.intValue()));
        hash.put("AxisY2GradientStyle", new Integer(axisY2GradientStyle.intValue()));

        hash.put("MeanLineNodeStyle", new Integer(meanLineNodeStyle.intValue()));

        hash.put("MeanLineType", new Integer(meanLineType.intValue()));

        hash.put("ThresholdLineStyle", new Integer(thresholdLineStyle.intValue()));

        hash.put("RadarArrowStyle", new Integer(RadarArrowStyle.intValue()));
        hash.put("GaugeDialLineStyle", new Integer(guageLineStyle.intValue()));
        hash.put("GaugeDialLineArrowStyle", new Integer(guageLineArrowStyle.intValue()));
        hash.put("GaugeDialCurveStyle", new Integer(guageCurveStyle.intValue()));

        hash.put("ContourPenStyle", new Integer(contourPenStyle.intValue()));
        hash.put("ContourPenEndCaps", new Integer(contourPenEndCaps.intValue()));
        hash.put("ContourPenLineJoint", new Integer(contourPenLineJoint.intValue()));

        /* Hint Text Style*/
        hash.put("HintFontStyle", new Integer(hintFontStyle.intValue()));
        hash.put("HintFontUnderline", new Integer(hintUnderline.intValue()));
        hash.put("HintFontStrikeThrough", new Integer(hintStrikeThrough.intValue()));
        hash.put("HintFontSpecialEffect1", new Integer(hintFontEffect1.intValue()));
        hash.put("HintFontSpecialEffect2", new Integer(hintFontEffect2.intValue()));

        //Font color
        hash.put("HintFontPenStyle", new Integer(hintFontPenStyle.intValue()));
        hash.put("HintFontPenEndCaps", new Integer(hintFontPenEndCaps.intValue()));
        hash.put("HintFontPenLineJoint", new Integer(hintFontPenLineJoint.intValue()));

        //FillPattern property
        hash.put("HintFontFillPattern", new Integer(hintFillPattern.intValue()));
        hash.put("HintFontTextureStyle", new Integer(hintTextureStyle.intValue()));
        hash.put("HintFontGradientStyle", new Integer(hintGradientStyle.intValue()));


        // Entries that were not replaced above keep the values copied from getProperties.
        return hash;
    }

    //init indecialMap
    private static final java.util.HashMap indecialMap = new java.util.HashMap(396);
    //init propertyGroups
    private static final jet.util.HashVector propertyGroups;

    static{

        // The position of each name in this array is its index in indecialMap. Inserting or
        // removing a name shifts the index of every later name. The array also contains names that
        // init does not create, such as "X", "Width" and "Style".
        final String keys[]={
"AxisY1FontPenColor",
"AxisY1BackgroundTransparency",
"AxisY1Placement",
"AxisXGradientEndY",
"AxisXGradientEndX",
"AxisXFontPenVariabledDash",
"TickMarkY1PenStyle",
"AxisY2FontSpecialEffect2",
"AxisY2FontSpecialEffect1",
"AxisXFontUnderline",
"GridY2PenColor",
"HintFontGradientStartColor",
"AxisXPlacement",
"ThresholdValue",
"HintFontFillPattern",
"MeanLineType",
"TickMarkXPenLineJoint",
"HintFontStyle",
"AxisXFontSpecialEffect2",
"AxisXFontSpecialEffect1",
"HintFontSize",
"position",
"AxisY2PenOutline",
"Style",
"Interactive",
"ObjectIndex",
"GaugeAlertColor",
"XYWallGradientStyle",
"ShowWalls",
"GradientStyle",
"ThresholdValue2",
"GridY1PenColor",
"GridXPenThickness",
"AxisY1PenThickness",
"HintFontSpecialEffect2",
"GaugeDialLineArrowStyle",
"HintFontSpecialEffect1",
"XYWallBackgroundColor",
"TickMarkTypeX",
"XMaxValue",
"AxisXPenVariabledDash",
"GridY1PenThickness",
"TickMarkXPenEndCaps",
"display",
"LabelValue",
"DrawAxisXBestEffort",
"GridXOutline",
"StyleName",
"RTFID",
"ExportToDHTML",
"AxisY2FontStrikeThrough",
"AxisXGradientStartY",
"AxisXGradientStartX",
"Top",
"AxisXGradientEndColor",
"WallBoundFillGradientEndY",
"WallBoundFillGradientEndX",
"GridY2EndCaps",
"ShowXGrid",
"HintFontGradientEndY",
"HintFontGradientEndX",
"GridXVariabledDash",
"TickMarkLengthY2",
"TickMarkLengthY1",
"ContourPenOutline",
"ContourPenTransparency",
"BarWidth",
"DisplayName",
"AxisXTransparency",
"ExternalCSSClassValue",
"float",
"ThresholdLineColor",
"HintFontPenVariabledDash",
"AxisXFontPenColor",
"HintFontPenColor",
"TickMarkTypeY2",
"TickMarkTypeY1",
"LineJoint",
"AxisIncrementY2",
"AxisIncrementY1",
"Y2MaxValue",
"TickMarkY1Transparency",
"ContourPenThickness",
"KeepOldLayout",
"AxisY1FontShearing",
"VariabledDash",
"GaugeNormalValueMax",
"AxisXPenEndCaps",
"AxisY2FontRotation",
"AxisY1PenLineJoint",
"id",
"ExportToXLS",
"AxisY1FillPattern",
"ScaleY",
"HintFontGradientEndColor",
"ScaleX",
"AxisY1GradientStartY",
"AxisY1PenVariabledDash",
"TickMarkXPenOutline",
"AxisY1GradientStartX",
"Y1MaxValue",
"AxisXPenThickness",
"RowIndex",
"GradientEndColor",
"WebStyleName",
"TickMarkY2PenEndCaps",
"AxisY2GradientEndY",
"AxisY2GradientEndX",
"AxisIncrementX",
"XYWallTextureBackColor",
"AxisXPenColor",
"WordWrap",
"AxisY2FillPattern",
"GaugeAlertValueMax",
"WallBoundFillTransparency",
"WallBoundFillGradientEndColor",
"AxisY2PenStyle",
"BarDepth",
"AnchorDispValue",
"GaugeDialStartAngle",
"PenColor",
"AxisXLabelWidth",
"AxisXFontStyle",
"AxisY1GradientStartColor",
"TickMarkY1PenVariabledDash",
"ShowAxisX",
"AxisY1GradientEndColor",
"GridXPenColor",
"GridY2Outline",
"AxisY1PenEndCaps",
"AxisY1FontStyle",
"Height",
"GaugeDialCurveStyle",
"XYWallTextureForeColor",
"ShowThresholdLine",
"TickMarkY1PenThickness",
"AxisY2FontFace",
"AxisY1FontPenTransparency",
"AxisY2GradientStartY",
"ShowTickMarkLabelsY2",
"AxisY2GradientStartX",
"ShowTickMarkLabelsY1",
"HintFontPenEndCaps",
"AxisY2GradientStyle",
"AxisY1PenStyle",
"LineThickness",
"StockLineColor",
"XYWallGradientEndY",
"XYWallGradientEndX",
"ContourPenLineJoint",
"WebStyleGroup",
"LabelStartValueY2",
"Name_",
"NumOfTickMarksY2",
"LabelStartValueY1",
"UDORenderName",
"GradientEndY",
"NumOfTickMarksY1",
"GradientEndX",
"StaticHintType",
"AxisXPenOutline",
"AxisY1FontFace",
"AxisY1TextureStyle",
"FillThreshold",
"AxisY1FontPenVariabledDash",
"MeanLineColor",
"RadarArrowStyle",
"RecordLocation",
"GridY1VariabledDash",
"AxisXFontStrikeThrough",
"DownBarColor",
"GaugeErrorColor",
"AxisY2FontUnderline",
"ShowY1Grid",
"AxisY2FontPenLineJoint",
"TickMarkXPenStyle",
"ImageWidth",
"AxisXFontShearing",
"AxisY2Transparency",
"HintFontShearing",
"TickMarkY2PenColor",
"AxisXPenLineJoint",
"HintFontPenTransparency",
"HintFontGradientStyle",
"GridY1EndCaps",
"ShowAxisY2",
"ShowAxisY1",
"FillThreshold2",
"TickMarkY2PenOutline",
"GridY2Transparency",
"AxisY2TextureBackColor",
"ContourPenColor",
"AxisY1PenOutline",
"TickMarkY1PenLineJoint",
"AxisY2FontPenColor",
"AxisY2FontSize",
"AxisXFontPenTransparency",
"GradientStartColor",
"TickMarkY1PenColor",
"AxisY2GradientStartColor",
"UseLabelStartValueY2",
"UseLabelStartValueY1",
"AxisXColor",
"AxisY2TextureForeColor",
"XYWallBackgroundTransparency",
"ShowThresholdLine2",
"HintFontStrikeThrough",
"HintFontColor",
"AxisY1FontStrikeThrough",
"AxisXGradientStartColor",
"AxisY2BackgroundTransparency",
"MeanLineNodeStyle",
"HintFontPenOutline",
"GradientStartY",
"GradientStartX",
"AxisY1FontPenStyle",
"AxisY1FontSize",
"GridY2PenStyle",
"GaugeNormalColor",
"TickMarkXPenVariabledDash",
"BorderTransparency",
"AxisY2PenThickness",
"NumOfTickMarksX",
"GridY2LineJoint",
"HintFontPenLineJoint",
"GridY2PenThickness",
"Image",
"class",
"LabelEveryNTickMarksY2",
"XMinValue",
"GaugeDialOuterInnerGap",
"Contour",
"ShowTickMarkLabelsX",
"TOCAnchor",
"GridY1PenStyle",
"AxisXTextureStyle",
"GridY1Outline",
"BackgroundTransparency",
"WallBoundFillGradientStyle",
"AxisXFontPenEndCaps",
"AxisY2FontPenTransparency",
"AxisXFontPenLineJoint",
"PenThickness",
"Left",
"ExportToCSV",
"GaugeDialLineStyle",
"HintFontBackgroundTransparency",
"NumOfLabelsX",
"TickMarkLengthX",
"LineNodeStyle",
"GaugeDialStopAngle",
"Right",
"AxisXTextureBackColor",
"Invisible",
"FillRadar",
"DrawAxisYBestEffort",
"XYWallGradientStartY",
"XYWallGradientStartX",
"GridXLineJoint",
"GaugeErrorValueMin",
"DrawAxisY2BestEffort",
"Background",
"TickMarkY2Transparency",
"ImageHeight",
"AxisY2FontShearing",
"AxisXTextureForeColor",
"IsShadow",
"AxisY2PenLineJoint",
"refMode",
"LabelScaleY2",
"LabelScaleY1",
"ThresholdLineStyle",
"WallBoundFillTextureStyle",
"AxisXFontPenStyle",
"HintFontPenStyle",
"AxisY1FontPenEndCaps",
"LabelAxisGapY2",
"LabelAxisGapY1",
"TickMarkY1PenEndCaps",
"FillTransparent",
"HintFontTextureStyle",
"ThresholdLineColor2",
"LabelPosition",
"AxisY2Color",
"Y2MinValue",
"ShowY2Grid",
"HintFontTextureBackColor",
"Bottom",
"AxisY1FontRotation",
"ReversePaintingOrder",
"IsFillGaugeDialCurve",
"TextureBackColor",
"ShowRadarColumnName",
"z-order",
"ImageY",
"UDOName",
"ImageX",
"TickMarkXTransparency",
"AxisXFontPenOutline",
"TickMarkY2PenThickness",
"LabelAxisGapX",
"AxisY2PenColor",
"EndCaps",
"ColumnIndex",
"AxisY1FontPenLineJoint",
"Y1MinValue",
"XYWallGradientEndColor",
"HintFontTextureForeColor",
"AxisY1GradientStyle",
"WallBoundFillTextureBackColor",
"HintFontGradientStartY",
"LabelPrecision",
"HintFontGradientStartX",
"AxisY1GradientEndY",
"AxisY1GradientEndX",
"AxisY2FontPenEndCaps",
"AxisY1FontSpecialEffect2",
"AxisY1FontSpecialEffect1",
"FillPattern",
"AxisXPenStyle",
"WallBoundFillGradientStartColor",
"TextureForeColor",
"Width",
"AxisY1TextureBackColor",
"ShowMeanLine",
"UDOResultName",
"WallBoundFillPattern",
"XYWallFillPattern",
"AxisY1PenColor",
"PenStyle",
"UpBarColor",
"BorderStyle",
"WallBoundFillTextureForeColor",
"LabelScale",
"AxisXFontFace",
"GridXPenStyle",
"LabelScaleX",
"WallBoundFillGradientStartY",
"WallBoundFillGradientStartX",
"AxisYLabelWidth",
"TickMarkXPenThickness",
"AxisY1TextureForeColor",
"AxisY2TextureStyle",
"AxisY1FontUnderline",
"AxisY2PenEndCaps",
"AxisXFillPattern",
"ContourPenVariabledDash",
"ImageLayout",
"AxisY1FontPenOutline",
"Y",
"X",
"GaugeNormalValueMin",
"AxisY2FontStyle",
"Suppressed",
"HintFontFace",
"TickMarkXPenColor",
"clear",
"TickMarkY1PenOutline",
"StaticHint",
"HintFontUnderline",
"AxisY2PenVariabledDash",
"Outline",
"BackgroundColor",
"AxisXFontRotation",
"SuppressedIfNoRecords",
"HintFontRotation",
"AxisXBackgroundTransparency",
"XYWallTextureStyle",
"AxisXGradientStyle",
"LabelPrecisionX",
"TickMarkY2PenLineJoint",
"GridXEndCaps",
"LabelEveryNTickMarksX",
"GaugeAlertValueMin",
"AxisY2GradientEndColor",
"TextureStyle",
"GridXTransparency",
"TickMarkY2PenStyle",
"AxisY1Transparency",
"GridY2VariabledDash",
"LabelPrecisionY2",
"LabelPrecisionY1",
"AxisY2LabelWidth",
"AxisY2FontPenVariabledDash",
"XYWallGradientStartColor",
"GridY1Transparency",
"TickMarkY2PenVariabledDash",
"AxisY2FontPenOutline",
"AxisY1Color",
"AxisXFontSize",
"GridY1LineJoint",
"ContourPenEndCaps",
"WallBoundFillColor",
"ContourPenStyle",
"GaugeErrorValueMax",
"AxisY2FontPenStyle",
"Lang",
"ExternalStyle",
"ExternalID",};
	
          /**
           *  The simple HashMap use to improve performance while accessing
           *  dynamic property (use property name to access dynamic property).
           *
           *  Which key of this HashMap is String:      property name
           * 
           *                 value is Integer:      the index of dynamic property
           *                                        in JetPropList instance.
           */
          
          String key=null;
          // Runs once, when the class is loaded. Each name maps to its array position:
          // "AxisY1FontPenColor" to 0 and "AxisY1BackgroundTransparency" to 1.
          for(int i=0;i<keys.length;i++){
            key = keys[i];
            // If a name appeared twice, put would keep the later position.
            indecialMap.put(key, new Integer(i));
          }
          
          //group 0: Geometry
          propertyGroups = new jet.util.HashVector(10);
          // Each group name maps to a Vector of property names in display order, and the Vector's
          // initial capacity equals its count. Ten groups are put, matching the HashVector
          // capacity of 10.
          String group=null;
          Vector props=null;
          // Geometry
          /**
           *  group : "Geometry"
           *  children property : JetNumber X Y Width Height
           */
          group = "Geometry";
          // These four names are not created by init. They appear only here and in the keys array.
          props = new Vector(4);
          props.add("X");
          props.add("Y");
          props.add("Width");
          props.add("Height");
          propertyGroups.put(group, props);
          
          // CSS
          /**
           *  group : "CSS"
           *  children property : JetEnumeration Style
           *  children property : JetElement class
           *  children property : JetString ExternalCSSClassValue
           */
          group = "CSS";
          // The CSS group names properties that init does not create. They appear only here and in
          // the keys array.
          props = new Vector(3);
          props.add("Style");
          props.add("class");
          props.add("ExternalCSSClassValue");
          propertyGroups.put(group, props);
          
          // CoordinatePaper
          /**
           *  group : "CoordinatePaper"
           *  children property : JetBoolean KeepOldLayout
           *  children property : JetBoolean ShowWalls
           *  children property : JetNumber ScaleX
           *  children property : JetNumber ScaleY
           *  children property : JetBoolean Contour
           *  children property : JetBoolean StaticHint
           *  children property : JetEnumeration StaticHintType
           *  children property : JetBoolean Interactive
           *  children property : JetEnumeration BorderStyle
           *  children property : JetEnumeration PenStyle
           *  children property : JetColor PenColor
           *  children property : JetUnitNumber PenThickness
           *  children property : JetEnumeration EndCaps
           *  children property : JetEnumeration LineJoint
           *  children property : JetBoolean Outline
           *  children property : JetBoolean VariabledDash
           *  children property : JetNumber BorderTransparency
           *  children property : JetEnumeration FillPattern
           *  children property : JetNumber BackgroundTransparency
           *  children property : JetNumber Top
           *  children property : JetNumber Left
           *  children property : JetNumber Right
           *  children property : JetNumber Bottom
           *  children property : JetColor BackgroundColor
           *  children property : JetEnumeration TextureStyle
           *  children property : JetColor TextureForeColor
           *  children property : JetColor TextureBackColor
           *  children property : JetEnumeration GradientStyle
           *  children property : JetColor GradientStartColor
           *  children property : JetColor GradientEndColor
           *  children property : JetNumber GradientStartX
           *  children property : JetNumber GradientStartY
           *  children property : JetNumber GradientEndX
           *  children property : JetNumber GradientEndY
           *  children property : JetImgProperty Image
           *  children property : JetEnumeration ImageLayout
           *  children property : JetNumber ImageX
           *  children property : JetNumber ImageY
           *  children property : JetNumber ImageWidth
           *  children property : JetNumber ImageHeight
           *  children property : JetEnumeration LabelValue
           *  children property : JetNumber LabelPrecision
           *  children property : JetNumber LabelScale
           *  children property : JetEnumeration LabelPosition
           *  children property : JetNumber LineThickness
           *  children property : JetEnumeration LineNodeStyle
           *  children property : JetNumber BarWidth
           *  children property : JetColor UpBarColor
           *  children property : JetColor DownBarColor
           *  children property : JetColor StockLineColor
           *  children property : JetBoolean FillRadar
           *  children property : JetBoolean ShowRadarColumnName
           *  children property : JetNumber FillTransparent
           *  children property : JetEnumeration RadarArrowStyle
           *  children property : JetNumber BarDepth
           *  children property : JetBoolean IsShadow
           *  children property : JetDoubleNumber GaugeNormalValueMin
           *  children property : JetDoubleNumber GaugeNormalValueMax
           *  children property : JetDoubleNumber GaugeAlertValueMin
           *  children property : JetDoubleNumber GaugeAlertValueMax
           *  children property : JetDoubleNumber GaugeErrorValueMin
           *  children property : JetDoubleNumber GaugeErrorValueMax
           *  children property : JetColor GaugeNormalColor
           *  children property : JetColor GaugeAlertColor
           *  children property : JetColor GaugeErrorColor
           *  children property : JetNumber GaugeDialStartAngle
           *  children property : JetNumber GaugeDialStopAngle
           *  children property : JetEnumeration GaugeDialLineStyle
           *  children property : JetEnumeration GaugeDialLineArrowStyle
           *  children property : JetBoolean IsFillGaugeDialCurve
           *  children property : JetNumber GaugeDialOuterInnerGap
           *  children property : JetEnumeration GaugeDialCurveStyle
           *  children property : JetBoolean ReversePaintingOrder
           */
          group = "CoordinatePaper";
          // The main group collects the paper, background, image, label, bar, radar and gauge
          // properties, starting with KeepOldLayout and ending with ReversePaintingOrder.
          props = new Vector(73);
          props.add("KeepOldLayout");
          props.add("ShowWalls");
          props.add("ScaleX");
          props.add("ScaleY");
          props.add("Contour");
          props.add("StaticHint");
          props.add("StaticHintType");
          props.add("Interactive");
          props.add("BorderStyle");
          props.add("PenStyle");
          props.add("PenColor");
          props.add("PenThickness");
          props.add("EndCaps");
          props.add("LineJoint");
          props.add("Outline");
          props.add("VariabledDash");
          props.add("BorderTransparency");
          props.add("FillPattern");
          props.add("BackgroundTransparency");
          props.add("Top");
          props.add("Left");
          props.add("Right");
          props.add("Bottom");
          props.add("BackgroundColor");
          props.add("TextureStyle");
          props.add("TextureForeColor");
          props.add("TextureBackColor");
          props.add("GradientStyle");
          props.add("GradientStartColor");
          props.add("GradientEndColor");
          props.add("GradientStartX");
          props.add("GradientStartY");
          props.add("GradientEndX");
          props.add("GradientEndY");
          props.add("Image");
          props.add("ImageLayout");
          props.add("ImageX");
          props.add("ImageY");
          props.add("ImageWidth");
          props.add("ImageHeight");
          props.add("LabelValue");
          props.add("LabelPrecision");
          props.add("LabelScale");
          props.add("LabelPosition");
          props.add("LineThickness");
          props.add("LineNodeStyle");
          props.add("BarWidth");
          props.add("UpBarColor");
          props.add("DownBarColor");
          props.add("StockLineColor");
          props.add("FillRadar");
          props.add("ShowRadarColumnName");
          props.add("FillTransparent");
          props.add("RadarArrowStyle");
          props.add("BarDepth");
          props.add("IsShadow");
          props.add("GaugeNormalValueMin");
          props.add("GaugeNormalValueMax");
          props.add("GaugeAlertValueMin");
          props.add("GaugeAlertValueMax");
          props.add("GaugeErrorValueMin");
          props.add("GaugeErrorValueMax");
          props.add("GaugeNormalColor");
          props.add("GaugeAlertColor");
          props.add("GaugeErrorColor");
          props.add("GaugeDialStartAngle");
          props.add("GaugeDialStopAngle");
          props.add("GaugeDialLineStyle");
          props.add("GaugeDialLineArrowStyle");
          props.add("IsFillGaugeDialCurve");
          props.add("GaugeDialOuterInnerGap");
          props.add("GaugeDialCurveStyle");
          props.add("ReversePaintingOrder");
          propertyGroups.put(group, props);
          
          // ContourPen
          /**
           *  group : "ContourPen"
           *  children property : JetEnumeration ContourPenStyle
           *  children property : JetColor ContourPenColor
           *  children property : JetUnitNumber ContourPenThickness
           *  children property : JetEnumeration ContourPenEndCaps
           *  children property : JetEnumeration ContourPenLineJoint
           *  children property : JetBoolean ContourPenOutline
           *  children property : JetBoolean ContourPenVariabledDash
           *  children property : JetNumber ContourPenTransparency
           */
          group = "ContourPen";
          // Eight entries, one for each contour pen property read by getContourPen.
          props = new Vector(8);
          props.add("ContourPenStyle");
          props.add("ContourPenColor");
          props.add("ContourPenThickness");
          props.add("ContourPenEndCaps");
          props.add("ContourPenLineJoint");
          props.add("ContourPenOutline");
          props.add("ContourPenVariabledDash");
          props.add("ContourPenTransparency");
          propertyGroups.put(group, props);
          
          // HintTextStyle
          /**
           *  group : "HintTextStyle"
           *  children property : JetFont HintFontFace
           *  children property : JetFontStyle HintFontStyle
           *  children property : JetEnumeration HintFontUnderline
           *  children property : JetEnumeration HintFontStrikeThrough
           *  children property : JetUnitNumber HintFontSize
           *  children property : JetNumber HintFontShearing
           *  children property : JetEnumeration HintFontSpecialEffect1
           *  children property : JetEnumeration HintFontSpecialEffect2
           *  children property : JetEnumeration HintFontPenStyle
           *  children property : JetColor HintFontPenColor
           *  children property : JetEnumeration HintFontPenEndCaps
           *  children property : JetEnumeration HintFontPenLineJoint
           *  children property : JetBoolean HintFontPenOutline
           *  children property : JetBoolean HintFontPenVariabledDash
           *  children property : JetNumber HintFontPenTransparency
           *  children property : JetEnumeration HintFontFillPattern
           *  children property : JetNumber HintFontBackgroundTransparency
           *  children property : JetColor HintFontColor
           *  children property : JetEnumeration HintFontTextureStyle
           *  children property : JetColor HintFontTextureForeColor
           *  children property : JetColor HintFontTextureBackColor
           *  children property : JetEnumeration HintFontGradientStyle
           *  children property : JetColor HintFontGradientStartColor
           *  children property : JetColor HintFontGradientEndColor
           *  children property : JetNumber HintFontGradientStartX
           *  children property : JetNumber HintFontGradientStartY
           *  children property : JetNumber HintFontGradientEndX
           *  children property : JetNumber HintFontGradientEndY
           */
          group = "HintTextStyle";
          // The hint group lists the properties getHintTextStyle reads, in the same order as their
          // fields.
          props = new Vector(28);
          props.add("HintFontFace");
          props.add("HintFontStyle");
          props.add("HintFontUnderline");
          props.add("HintFontStrikeThrough");
          props.add("HintFontSize");
          props.add("HintFontShearing");
          props.add("HintFontSpecialEffect1");
          props.add("HintFontSpecialEffect2");
          props.add("HintFontPenStyle");
          props.add("HintFontPenColor");
          props.add("HintFontPenEndCaps");
          props.add("HintFontPenLineJoint");
          props.add("HintFontPenOutline");
          props.add("HintFontPenVariabledDash");
          props.add("HintFontPenTransparency");
          props.add("HintFontFillPattern");
          props.add("HintFontBackgroundTransparency");
          props.add("HintFontColor");
          props.add("HintFontTextureStyle");
          props.add("HintFontTextureForeColor");
          props.add("HintFontTextureBackColor");
          props.add("HintFontGradientStyle");
          props.add("HintFontGradientStartColor");
          props.add("HintFontGradientEndColor");
          props.add("HintFontGradientStartX");
          props.add("HintFontGradientStartY");
          props.add("HintFontGradientEndX");
          props.add("HintFontGradientEndY");
          propertyGroups.put(group, props);
          
          // Gridline
          /**
           *  group : "Gridline"
           *  children property : JetBoolean ShowXGrid
           *  children property : JetEnumeration GridXPenStyle
           *  children property : JetColor GridXPenColor
           *  children property : JetUnitNumber GridXPenThickness
           *  children property : JetEnumeration GridXEndCaps
           *  children property : JetEnumeration GridXLineJoint
           *  children property : JetBoolean GridXOutline
           *  children property : JetBoolean GridXVariabledDash
           *  children property : JetNumber GridXTransparency
           *  children property : JetBoolean ShowY1Grid
           *  children property : JetEnumeration GridY1PenStyle
           *  children property : JetColor GridY1PenColor
           *  children property : JetUnitNumber GridY1PenThickness
           *  children property : JetEnumeration GridY1EndCaps
           *  children property : JetEnumeration GridY1LineJoint
           *  children property : JetBoolean GridY1Outline
           *  children property : JetBoolean GridY1VariabledDash
           *  children property : JetNumber GridY1Transparency
           *  children property : JetBoolean ShowY2Grid
           *  children property : JetEnumeration GridY2PenStyle
           *  children property : JetColor GridY2PenColor
           *  children property : JetUnitNumber GridY2PenThickness
           *  children property : JetEnumeration GridY2EndCaps
           *  children property : JetEnumeration GridY2LineJoint
           *  children property : JetBoolean GridY2Outline
           *  children property : JetBoolean GridY2VariabledDash
           *  children property : JetNumber GridY2Transparency
           */
          group = "Gridline";
          // Nine entries for each of the X, Y1 and Y2 gridlines: a show switch followed by the
          // eight pen properties.
          props = new Vector(27);
          props.add("ShowXGrid");
          props.add("GridXPenStyle");
          props.add("GridXPenColor");
          props.add("GridXPenThickness");
          props.add("GridXEndCaps");
          props.add("GridXLineJoint");
          props.add("GridXOutline");
          props.add("GridXVariabledDash");
          props.add("GridXTransparency");
          props.add("ShowY1Grid");
          props.add("GridY1PenStyle");
          props.add("GridY1PenColor");
          props.add("GridY1PenThickness");
          props.add("GridY1EndCaps");
          props.add("GridY1LineJoint");
          props.add("GridY1Outline");
          props.add("GridY1VariabledDash");
          props.add("GridY1Transparency");
          props.add("ShowY2Grid");
          props.add("GridY2PenStyle");
          props.add("GridY2PenColor");
          props.add("GridY2PenThickness");
          props.add("GridY2EndCaps");
          props.add("GridY2LineJoint");
          props.add("GridY2Outline");
          props.add("GridY2VariabledDash");
          props.add("GridY2Transparency");
          propertyGroups.put(group, props);
          
          // Wall
          /**
           *  group : "Wall"
           *  children property : JetEnumeration XYWallFillPattern
           *  children property : JetNumber XYWallBackgroundTransparency
           *  children property : JetColor XYWallBackgroundColor
           *  children property : JetEnumeration XYWallTextureStyle
           *  children property : JetColor XYWallTextureForeColor
           *  children property : JetColor XYWallTextureBackColor
           *  children property : JetEnumeration XYWallGradientStyle
           *  children property : JetColor XYWallGradientStartColor
           *  children property : JetColor XYWallGradientEndColor
           *  children property : JetNumber XYWallGradientStartX
           *  children property : JetNumber XYWallGradientStartY
           *  children property : JetNumber XYWallGradientEndX
           *  children property : JetNumber XYWallGradientEndY
           *  children property : JetEnumeration WallBoundFillPattern
           *  children property : JetNumber WallBoundFillTransparency
           *  children property : JetColor WallBoundFillColor
           *  children property : JetEnumeration WallBoundFillTextureStyle
           *  children property : JetColor WallBoundFillTextureForeColor
           *  children property : JetColor WallBoundFillTextureBackColor
           *  children property : JetEnumeration WallBoundFillGradientStyle
           *  children property : JetColor WallBoundFillGradientStartColor
           *  children property : JetColor WallBoundFillGradientEndColor
           *  children property : JetNumber WallBoundFillGradientStartX
           *  children property : JetNumber WallBoundFillGradientStartY
           *  children property : JetNumber WallBoundFillGradientEndX
           *  children property : JetNumber WallBoundFillGradientEndY
           *  children property : JetEnumeration ThresholdLineStyle
           *  children property : JetBoolean ShowThresholdLine
           *  children property : JetBoolean ShowThresholdLine2
           *  children property : JetBoolean ShowMeanLine
           *  children property : JetBoolean FillThreshold
           *  children property : JetBoolean FillThreshold2
           *  children property : JetDoubleNumber ThresholdValue
           *  children property : JetColor ThresholdLineColor
           *  children property : JetDoubleNumber ThresholdValue2
           *  children property : JetColor ThresholdLineColor2
           *  children property : JetColor MeanLineColor
           *  children property : JetEnumeration MeanLineNodeStyle
           *  children property : JetEnumeration MeanLineType
           */
          group = "Wall";
          // The wall group holds both wall fills and also the threshold and mean line settings.
          props = new Vector(39);
          props.add("XYWallFillPattern");
          props.add("XYWallBackgroundTransparency");
          props.add("XYWallBackgroundColor");
          props.add("XYWallTextureStyle");
          props.add("XYWallTextureForeColor");
          props.add("XYWallTextureBackColor");
          props.add("XYWallGradientStyle");
          props.add("XYWallGradientStartColor");
          props.add("XYWallGradientEndColor");
          props.add("XYWallGradientStartX");
          props.add("XYWallGradientStartY");
          props.add("XYWallGradientEndX");
          props.add("XYWallGradientEndY");
          props.add("WallBoundFillPattern");
          props.add("WallBoundFillTransparency");
          props.add("WallBoundFillColor");
          props.add("WallBoundFillTextureStyle");
          props.add("WallBoundFillTextureForeColor");
          props.add("WallBoundFillTextureBackColor");
          props.add("WallBoundFillGradientStyle");
          props.add("WallBoundFillGradientStartColor");
          props.add("WallBoundFillGradientEndColor");
          props.add("WallBoundFillGradientStartX");
          props.add("WallBoundFillGradientStartY");
          props.add("WallBoundFillGradientEndX");
          props.add("WallBoundFillGradientEndY");
          props.add("ThresholdLineStyle");
          props.add("ShowThresholdLine");
          props.add("ShowThresholdLine2");
          props.add("ShowMeanLine");
          props.add("FillThreshold");
          props.add("FillThreshold2");
          props.add("ThresholdValue");
          props.add("ThresholdLineColor");
          props.add("ThresholdValue2");
          props.add("ThresholdLineColor2");
          props.add("MeanLineColor");
          props.add("MeanLineNodeStyle");
          props.add("MeanLineType");
          propertyGroups.put(group, props);
          
          // AxisX
          /**
           *  group : "AxisX"
           *  children property : JetBoolean ShowAxisX
           *  children property : JetEnumeration TickMarkTypeX
           *  children property : JetBoolean ShowTickMarkLabelsX
           *  children property : JetNumber NumOfLabelsX
           *  children property : JetDoubleNumber XMaxValue
           *  children property : JetDoubleNumber XMinValue
           *  children property : JetNumber LabelPrecisionX
           *  children property : JetNumber LabelScaleX
           *  children property : JetNumber NumOfTickMarksX
           *  children property : JetDoubleNumber AxisIncrementX
           *  children property : JetNumber LabelEveryNTickMarksX
           *  children property : JetNumber LabelAxisGapX
           *  children property : JetNumber TickMarkLengthX
           *  children property : JetEnumeration AxisXPlacement
           *  children property : JetEnumeration AxisXPenStyle
           *  children property : JetColor AxisXPenColor
           *  children property : JetUnitNumber AxisXPenThickness
           *  children property : JetEnumeration AxisXPenEndCaps
           *  children property : JetEnumeration AxisXPenLineJoint
           *  children property : JetBoolean AxisXPenOutline
           *  children property : JetBoolean AxisXPenVariabledDash
           *  children property : JetNumber AxisXTransparency
           *  children property : JetEnumeration TickMarkXPenStyle
           *  children property : JetColor TickMarkXPenColor
           *  children property : JetUnitNumber TickMarkXPenThickness
           *  children property : JetEnumeration TickMarkXPenEndCaps
           *  children property : JetEnumeration TickMarkXPenLineJoint
           *  children property : JetBoolean TickMarkXPenOutline
           *  children property : JetBoolean TickMarkXPenVariabledDash
           *  children property : JetNumber TickMarkXTransparency
           *  children property : JetFont AxisXFontFace
           *  children property : JetFontStyle AxisXFontStyle
           *  children property : JetEnumeration AxisXFontUnderline
           *  children property : JetEnumeration AxisXFontStrikeThrough
           *  children property : JetUnitNumber AxisXFontSize
           *  children property : JetNumber AxisXFontShearing
           *  children property : JetNumber AxisXFontRotation
           *  children property : JetEnumeration AxisXFontSpecialEffect1
           *  children property : JetEnumeration AxisXFontSpecialEffect2
           *  children property : JetEnumeration AxisXFontPenStyle
           *  children property : JetColor AxisXFontPenColor
           *  children property : JetEnumeration AxisXFontPenEndCaps
           *  children property : JetEnumeration AxisXFontPenLineJoint
           *  children property : JetBoolean AxisXFontPenOutline
           *  children property : JetBoolean AxisXFontPenVariabledDash
           *  children property : JetNumber AxisXFontPenTransparency
           *  children property : JetEnumeration AxisXFillPattern
           *  children property : JetNumber AxisXBackgroundTransparency
           *  children property : JetColor AxisXColor
           *  children property : JetEnumeration AxisXTextureStyle
           *  children property : JetColor AxisXTextureForeColor
           *  children property : JetColor AxisXTextureBackColor
           *  children property : JetEnumeration AxisXGradientStyle
           *  children property : JetColor AxisXGradientStartColor
           *  children property : JetColor AxisXGradientEndColor
           *  children property : JetNumber AxisXGradientStartX
           *  children property : JetNumber AxisXGradientStartY
           *  children property : JetNumber AxisXGradientEndX
           *  children property : JetNumber AxisXGradientEndY
           *  children property : JetUnitNumber AxisXLabelWidth
           *  children property : JetBoolean DrawAxisXBestEffort
           *  children property : JetBoolean WordWrap
           */
          group = "AxisX";
          // The X axis group ends with AxisXLabelWidth, DrawAxisXBestEffort and WordWrap.
          props = new Vector(62);
          props.add("ShowAxisX");
          props.add("TickMarkTypeX");
          props.add("ShowTickMarkLabelsX");
          props.add("NumOfLabelsX");
          props.add("XMaxValue");
          props.add("XMinValue");
          props.add("LabelPrecisionX");
          props.add("LabelScaleX");
          props.add("NumOfTickMarksX");
          props.add("AxisIncrementX");
          props.add("LabelEveryNTickMarksX");
          props.add("LabelAxisGapX");
          props.add("TickMarkLengthX");
          props.add("AxisXPlacement");
          props.add("AxisXPenStyle");
          props.add("AxisXPenColor");
          props.add("AxisXPenThickness");
          props.add("AxisXPenEndCaps");
          props.add("AxisXPenLineJoint");
          props.add("AxisXPenOutline");
          props.add("AxisXPenVariabledDash");
          props.add("AxisXTransparency");
          props.add("TickMarkXPenStyle");
          props.add("TickMarkXPenColor");
          props.add("TickMarkXPenThickness");
          props.add("TickMarkXPenEndCaps");
          props.add("TickMarkXPenLineJoint");
          props.add("TickMarkXPenOutline");
          props.add("TickMarkXPenVariabledDash");
          props.add("TickMarkXTransparency");
          props.add("AxisXFontFace");
          props.add("AxisXFontStyle");
          props.add("AxisXFontUnderline");
          props.add("AxisXFontStrikeThrough");
          props.add("AxisXFontSize");
          props.add("AxisXFontShearing");
          props.add("AxisXFontRotation");
          props.add("AxisXFontSpecialEffect1");
          props.add("AxisXFontSpecialEffect2");
          props.add("AxisXFontPenStyle");
          props.add("AxisXFontPenColor");
          props.add("AxisXFontPenEndCaps");
          props.add("AxisXFontPenLineJoint");
          props.add("AxisXFontPenOutline");
          props.add("AxisXFontPenVariabledDash");
          props.add("AxisXFontPenTransparency");
          props.add("AxisXFillPattern");
          props.add("AxisXBackgroundTransparency");
          props.add("AxisXColor");
          props.add("AxisXTextureStyle");
          props.add("AxisXTextureForeColor");
          props.add("AxisXTextureBackColor");
          props.add("AxisXGradientStyle");
          props.add("AxisXGradientStartColor");
          props.add("AxisXGradientEndColor");
          props.add("AxisXGradientStartX");
          props.add("AxisXGradientStartY");
          props.add("AxisXGradientEndX");
          props.add("AxisXGradientEndY");
          props.add("AxisXLabelWidth");
          props.add("DrawAxisXBestEffort");
          props.add("WordWrap");
          propertyGroups.put(group, props);
          
          // AxisY1
          /**
           *  group : "AxisY1"
           *  children property : JetNumber LabelPrecisionY1
           *  children property : JetNumber LabelScaleY1
           *  children property : JetBoolean ShowAxisY1
           *  children property : JetEnumeration TickMarkTypeY1
           *  children property : JetBoolean ShowTickMarkLabelsY1
           *  children property : JetDoubleNumber Y1MaxValue
           *  children property : JetDoubleNumber Y1MinValue
           *  children property : JetNumber LabelAxisGapY1
           *  children property : JetNumber TickMarkLengthY1
           *  children property : JetNumber NumOfTickMarksY1
           *  children property : JetDoubleNumber AxisIncrementY1
           *  children property : JetEnumeration AxisY1Placement
           *  children property : JetEnumeration AxisY1PenStyle
           *  children property : JetColor AxisY1PenColor
           *  children property : JetUnitNumber AxisY1PenThickness
           *  children property : JetEnumeration AxisY1PenEndCaps
           *  children property : JetEnumeration AxisY1PenLineJoint
           *  children property : JetBoolean AxisY1PenOutline
           *  children property : JetBoolean AxisY1PenVariabledDash
           *  children property : JetNumber AxisY1Transparency
           *  children property : JetEnumeration TickMarkY1PenStyle
           *  children property : JetColor TickMarkY1PenColor
           *  children property : JetUnitNumber TickMarkY1PenThickness
           *  children property : JetEnumeration TickMarkY1PenEndCaps
           *  children property : JetEnumeration TickMarkY1PenLineJoint
           *  children property : JetBoolean TickMarkY1PenOutline
           *  children property : JetBoolean TickMarkY1PenVariabledDash
           *  children property : JetNumber TickMarkY1Transparency
           *  children property : JetFont AxisY1FontFace
           *  children property : JetFontStyle AxisY1FontStyle
           *  children property : JetEnumeration AxisY1FontUnderline
           *  children property : JetEnumeration AxisY1FontStrikeThrough
           *  children property : JetUnitNumber AxisY1FontSize
           *  children property : JetNumber AxisY1FontShearing
           *  children property : JetNumber AxisY1FontRotation
           *  children property : JetEnumeration AxisY1FontSpecialEffect1
           *  children property : JetEnumeration AxisY1FontSpecialEffect2
           *  children property : JetEnumeration AxisY1FontPenStyle
           *  children property : JetColor AxisY1FontPenColor
           *  children property : JetEnumeration AxisY1FontPenEndCaps
           *  children property : JetEnumeration AxisY1FontPenLineJoint
           *  children property : JetBoolean AxisY1FontPenOutline
           *  children property : JetBoolean AxisY1FontPenVariabledDash
           *  children property : JetNumber AxisY1FontPenTransparency
           *  children property : JetEnumeration AxisY1FillPattern
           *  children property : JetNumber AxisY1BackgroundTransparency
           *  children property : JetColor AxisY1Color
           *  children property : JetEnumeration AxisY1TextureStyle
           *  children property : JetColor AxisY1TextureForeColor
           *  children property : JetColor AxisY1TextureBackColor
           *  children property : JetEnumeration AxisY1GradientStyle
           *  children property : JetColor AxisY1GradientStartColor
           *  children property : JetColor AxisY1GradientEndColor
           *  children property : JetNumber AxisY1GradientStartX
           *  children property : JetNumber AxisY1GradientStartY
           *  children property : JetNumber AxisY1GradientEndX
           *  children property : JetNumber AxisY1GradientEndY
           *  children property : JetUnitNumber AxisYLabelWidth
           *  children property : JetBoolean DrawAxisYBestEffort
           *  children property : JetBoolean UseLabelStartValueY1
           *  children property : JetDoubleNumber LabelStartValueY1
           */
          group = "AxisY1";
          // The Y1 group uses the persisted name "AxisYLabelWidth" and ends with its label start
          // value settings.
          props = new Vector(61);
          props.add("LabelPrecisionY1");
          props.add("LabelScaleY1");
          props.add("ShowAxisY1");
          props.add("TickMarkTypeY1");
          props.add("ShowTickMarkLabelsY1");
          props.add("Y1MaxValue");
          props.add("Y1MinValue");
          props.add("LabelAxisGapY1");
          props.add("TickMarkLengthY1");
          props.add("NumOfTickMarksY1");
          props.add("AxisIncrementY1");
          props.add("AxisY1Placement");
          props.add("AxisY1PenStyle");
          props.add("AxisY1PenColor");
          props.add("AxisY1PenThickness");
          props.add("AxisY1PenEndCaps");
          props.add("AxisY1PenLineJoint");
          props.add("AxisY1PenOutline");
          props.add("AxisY1PenVariabledDash");
          props.add("AxisY1Transparency");
          props.add("TickMarkY1PenStyle");
          props.add("TickMarkY1PenColor");
          props.add("TickMarkY1PenThickness");
          props.add("TickMarkY1PenEndCaps");
          props.add("TickMarkY1PenLineJoint");
          props.add("TickMarkY1PenOutline");
          props.add("TickMarkY1PenVariabledDash");
          props.add("TickMarkY1Transparency");
          props.add("AxisY1FontFace");
          props.add("AxisY1FontStyle");
          props.add("AxisY1FontUnderline");
          props.add("AxisY1FontStrikeThrough");
          props.add("AxisY1FontSize");
          props.add("AxisY1FontShearing");
          props.add("AxisY1FontRotation");
          props.add("AxisY1FontSpecialEffect1");
          props.add("AxisY1FontSpecialEffect2");
          props.add("AxisY1FontPenStyle");
          props.add("AxisY1FontPenColor");
          props.add("AxisY1FontPenEndCaps");
          props.add("AxisY1FontPenLineJoint");
          props.add("AxisY1FontPenOutline");
          props.add("AxisY1FontPenVariabledDash");
          props.add("AxisY1FontPenTransparency");
          props.add("AxisY1FillPattern");
          props.add("AxisY1BackgroundTransparency");
          props.add("AxisY1Color");
          props.add("AxisY1TextureStyle");
          props.add("AxisY1TextureForeColor");
          props.add("AxisY1TextureBackColor");
          props.add("AxisY1GradientStyle");
          props.add("AxisY1GradientStartColor");
          props.add("AxisY1GradientEndColor");
          props.add("AxisY1GradientStartX");
          props.add("AxisY1GradientStartY");
          props.add("AxisY1GradientEndX");
          props.add("AxisY1GradientEndY");
          props.add("AxisYLabelWidth");
          props.add("DrawAxisYBestEffort");
          props.add("UseLabelStartValueY1");
          props.add("LabelStartValueY1");
          propertyGroups.put(group, props);
          
          // AxisY2
          /**
           *  group : "AxisY2"
           *  children property : JetNumber LabelPrecisionY2
           *  children property : JetNumber LabelScaleY2
           *  children property : JetBoolean ShowAxisY2
           *  children property : JetEnumeration TickMarkTypeY2
           *  children property : JetDoubleNumber Y2MaxValue
           *  children property : JetDoubleNumber Y2MinValue
           *  children property : JetBoolean ShowTickMarkLabelsY2
           *  children property : JetNumber NumOfTickMarksY2
           *  children property : JetNumber LabelEveryNTickMarksY2
           *  children property : JetNumber LabelAxisGapY2
           *  children property : JetNumber TickMarkLengthY2
           *  children property : JetEnumeration AxisY2PenStyle
           *  children property : JetDoubleNumber AxisIncrementY2
           *  children property : JetColor AxisY2PenColor
           *  children property : JetUnitNumber AxisY2PenThickness
           *  children property : JetEnumeration AxisY2PenEndCaps
           *  children property : JetEnumeration AxisY2PenLineJoint
           *  children property : JetBoolean AxisY2PenOutline
           *  children property : JetBoolean AxisY2PenVariabledDash
           *  children property : JetNumber AxisY2Transparency
           *  children property : JetEnumeration TickMarkY2PenStyle
           *  children property : JetColor TickMarkY2PenColor
           *  children property : JetUnitNumber TickMarkY2PenThickness
           *  children property : JetEnumeration TickMarkY2PenEndCaps
           *  children property : JetEnumeration TickMarkY2PenLineJoint
           *  children property : JetBoolean TickMarkY2PenOutline
           *  children property : JetBoolean TickMarkY2PenVariabledDash
           *  children property : JetNumber TickMarkY2Transparency
           *  children property : JetFont AxisY2FontFace
           *  children property : JetFontStyle AxisY2FontStyle
           *  children property : JetEnumeration AxisY2FontUnderline
           *  children property : JetEnumeration AxisY2FontStrikeThrough
           *  children property : JetUnitNumber AxisY2FontSize
           *  children property : JetNumber AxisY2FontShearing
           *  children property : JetNumber AxisY2FontRotation
           *  children property : JetEnumeration AxisY2FontSpecialEffect1
           *  children property : JetEnumeration AxisY2FontSpecialEffect2
           *  children property : JetEnumeration AxisY2FontPenStyle
           *  children property : JetColor AxisY2FontPenColor
           *  children property : JetEnumeration AxisY2FontPenEndCaps
           *  children property : JetEnumeration AxisY2FontPenLineJoint
           *  children property : JetBoolean AxisY2FontPenOutline
           *  children property : JetBoolean AxisY2FontPenVariabledDash
           *  children property : JetNumber AxisY2FontPenTransparency
           *  children property : JetEnumeration AxisY2FillPattern
           *  children property : JetNumber AxisY2BackgroundTransparency
           *  children property : JetColor AxisY2Color
           *  children property : JetEnumeration AxisY2TextureStyle
           *  children property : JetColor AxisY2TextureForeColor
           *  children property : JetColor AxisY2TextureBackColor
           *  children property : JetEnumeration AxisY2GradientStyle
           *  children property : JetColor AxisY2GradientStartColor
           *  children property : JetColor AxisY2GradientEndColor
           *  children property : JetNumber AxisY2GradientStartX
           *  children property : JetNumber AxisY2GradientStartY
           *  children property : JetNumber AxisY2GradientEndX
           *  children property : JetNumber AxisY2GradientEndY
           *  children property : JetUnitNumber AxisY2LabelWidth
           *  children property : JetBoolean DrawAxisY2BestEffort
           *  children property : JetBoolean UseLabelStartValueY2
           *  children property : JetDoubleNumber LabelStartValueY2
           */
          group = "AxisY2";
          // The Y2 group mirrors Y1 and adds LabelEveryNTickMarksY2.
          props = new Vector(61);
          props.add("LabelPrecisionY2");
          props.add("LabelScaleY2");
          props.add("ShowAxisY2");
          props.add("TickMarkTypeY2");
          props.add("Y2MaxValue");
          props.add("Y2MinValue");
          props.add("ShowTickMarkLabelsY2");
          props.add("NumOfTickMarksY2");
          props.add("LabelEveryNTickMarksY2");
          props.add("LabelAxisGapY2");
          props.add("TickMarkLengthY2");
          props.add("AxisY2PenStyle");
          props.add("AxisIncrementY2");
          props.add("AxisY2PenColor");
          props.add("AxisY2PenThickness");
          props.add("AxisY2PenEndCaps");
          props.add("AxisY2PenLineJoint");
          props.add("AxisY2PenOutline");
          props.add("AxisY2PenVariabledDash");
          props.add("AxisY2Transparency");
          props.add("TickMarkY2PenStyle");
          props.add("TickMarkY2PenColor");
          props.add("TickMarkY2PenThickness");
          props.add("TickMarkY2PenEndCaps");
          props.add("TickMarkY2PenLineJoint");
          props.add("TickMarkY2PenOutline");
          props.add("TickMarkY2PenVariabledDash");
          props.add("TickMarkY2Transparency");
          props.add("AxisY2FontFace");
          props.add("AxisY2FontStyle");
          props.add("AxisY2FontUnderline");
          props.add("AxisY2FontStrikeThrough");
          props.add("AxisY2FontSize");
          props.add("AxisY2FontShearing");
          props.add("AxisY2FontRotation");
          props.add("AxisY2FontSpecialEffect1");
          props.add("AxisY2FontSpecialEffect2");
          props.add("AxisY2FontPenStyle");
          props.add("AxisY2FontPenColor");
          props.add("AxisY2FontPenEndCaps");
          props.add("AxisY2FontPenLineJoint");
          props.add("AxisY2FontPenOutline");
          props.add("AxisY2FontPenVariabledDash");
          props.add("AxisY2FontPenTransparency");
          props.add("AxisY2FillPattern");
          props.add("AxisY2BackgroundTransparency");
          props.add("AxisY2Color");
          props.add("AxisY2TextureStyle");
          props.add("AxisY2TextureForeColor");
          props.add("AxisY2TextureBackColor");
          props.add("AxisY2GradientStyle");
          props.add("AxisY2GradientStartColor");
          props.add("AxisY2GradientEndColor");
          props.add("AxisY2GradientStartX");
          props.add("AxisY2GradientStartY");
          props.add("AxisY2GradientEndX");
          props.add("AxisY2GradientEndY");
          props.add("AxisY2LabelWidth");
          props.add("DrawAxisY2BestEffort");
          props.add("UseLabelStartValueY2");
          props.add("LabelStartValueY2");
          propertyGroups.put(group, props);
          

        }
        

    /**
     * get a HashMap : the searching map
     *
     * which key of this HashMap is String:      property name
     * 
     *                 value is Integer:      the index of dynamic property
     *                                        in JetPropList instance.
     * 
     */
    @Override
    public HashMap getIndecialMap(){
          // Returns the static map itself, so every instance and caller shares one object. A
          // change made through it would be seen everywhere.
          return indecialMap;
    }

    @Override
    public HashVector getPropGrpsDesc(){
          // Returns the shared static group table built in the static block.
          return propertyGroups;
    }

}
