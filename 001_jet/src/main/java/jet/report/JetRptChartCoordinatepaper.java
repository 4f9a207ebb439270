/*
 * Holds a chart's coordinate-paper settings as named properties and builds chart.graphics pens,
 * fill patterns and text styles from them on demand. The properties are JetBoolean, JetNumber,
 * JetColor, JetEnumeration and related types, each registered against this object. The constructor
 * runs init() to create each property with its registered name and default. It then passes sizes
 * through convertSize, picks enumeration entries by their display text and fixes the placement
 * rectangle. afterInit() upgrades files whose root version is at or below a threshold by copying
 * single X-axis, XY-wall and background values onto their per-axis and per-wall siblings, and only
 * then calls the superclass. Static tables map each property name to an index and each group name
 * to an ordered list of names; getIndecialMap and getPropGrpsDesc return them.
 */
package jet.report;

import chart.graphics.ChartColorPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartPenStyle;
import chart.graphics.ChartTextStyle;

import java.awt.Color;
import java.awt.Component;
import java.util.HashMap;
import java.util.Vector;

import jet.JResource;
import jet.controls.ChangedProperties;
import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetDoubleNumber;
import jet.controls.JetEnumeration;
import jet.controls.JetFont;
import jet.controls.JetFontStyle;
import jet.controls.JetImgProperty;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetRootable;
import jet.controls.JetUnitNumber;
import jet.exception.UnsupportedFunctionException;
import jet.log.JRLogger;
import jet.rptservice.util.ReportTools;
import jet.util.HashVector;

/**
 * Report object template for the coordinate paper. Each public field is a property created in
 * init() under the external name given to its constructor, and other code can read or replace the
 * fields directly because they are public. The two private font flags only carry older bold and
 * italic values, which afterInit folds into the axis font styles.
 */
public class JetRptChartCoordinatepaper extends JRObjectTemplate
{
	/**
	 * Registered as ShowWalls with a default of true, and listed first in the CoordinatePaper
	 * property group.
	 */
	public JetBoolean showwall;
	/**
	 * Each axis rotation has three properties. The first is registered as AngleX, and the other
	 * two use the same name followed by a single quote and by a double quote. All three start at
	 * 0. Only the plain AngleX, AngleY and AngleZ appear in the CoordinatePaper group.
	 */
	public JetNumber xangle;
	public JetNumber xanglem;
	public JetNumber xangles;

	public JetNumber yangle;
	public JetNumber yanglem;
	public JetNumber yangles;

	public JetNumber zangle;
	public JetNumber zanglem;
	public JetNumber zangles;

	/**
	 * Scale percentages that start at 80. getPropertiesForAdhoc reports them as fractions, so 80
	 * is exported as 0.8.
	 */
	public JetNumber xscale;
	public JetNumber yscale;
	public JetNumber zscale;

	/**
	 * Mode is an enumeration that the constructor sets with the text Rotation. Contour is a
	 * separate flag, true by default, and is independent of the contour pen block further down.
	 */
	public JetEnumeration mode;
	public JetBoolean contour;

	/**
	 * Paper border pen: style, colour, thickness, end caps, joint, outline and dash flags, plus a
	 * transparency percentage, all combined by getPaperPen. borderStyle has its own property class
	 * and is exported as an integer by getPropertiesForAdhoc.
	 */
	public JetRptChartBorderStyle borderStyle;
	public JetEnumeration penStyle;
	public JetColor penColor;
	public JetUnitNumber penThickness;
	public JetEnumeration endCaps;
	public JetEnumeration lineJoint;
	public JetBoolean outlined;
	public JetBoolean variabledDash;
	public JetNumber borderTrans;
	/**
	 * Paper fill settings read by getPaperPattern. fillPattern selects the branch, bgTrans is the
	 * alpha percentage shared by every branch, bgColor feeds the colour branch, and the texture
	 * and gradient fields feed theirs. The constructor turns off binding to other objects for top,
	 * left, right and bottom.
	 */
	public JetEnumeration fillPattern;
	public JetNumber bgTrans;
	public JetNumber top;
	public JetNumber left;
	public JetNumber right;
	public JetNumber bottom;
	public JetColor bgColor;
	public JetEnumeration textureStyle;
	public JetColor tForeColor;
	public JetColor tBackColor;
	public JetEnumeration gradientStyle;
	public JetColor startColor;
	public JetColor endColor;
	public JetNumber gradX1;
	public JetNumber gradY1;
	public JetNumber gradX2;
	public JetNumber gradY2;
	/**
	 * Inputs for the image branch of getPaperPattern: a file name, position and size percentages,
	 * and a layout code that is passed through unchanged.
	 */
	public JetImgProperty image;
	public JetEnumeration layout;
	public JetNumber imgX;
	public JetNumber imgY;
	public JetNumber imgWidth;
	public JetNumber imgHeight;

	/**
	 * Data-label settings. The constructor sets labelvalue and labelposition by display text.
	 * labelscale starts at 2, labelprecise at 8 and linethickness at 3.
	 */
	public JetEnumeration labelvalue;
	public JetNumber labelscale;
	public JetNumber labelprecise;
	public JetEnumeration labelposition;
	public JetNumber linethickness;
	/**
	 * Interactive starts true and perspective starts at -1; both are listed in the CoordinatePaper
	 * group.
	 */
	public JetBoolean interactivable;
	public JetNumber perspective;

	/**
	 * Gridline pens, one block per axis, each with the same nine settings: a visibility flag,
	 * style, colour, thickness, caps, joint, outline, dash and transparency. getGridXPen,
	 * getGridYPen and getGridZPen each read their matching block. Only the Y gridlines are visible
	 * by default.
	 */
	public JetBoolean showGridlineX;
	public JetEnumeration xPenStyle;
	public JetColor xPenColor;
	public JetUnitNumber xPenThickness;
	public JetEnumeration xEndCaps;
	public JetEnumeration xLineJoint;
	public JetBoolean xOutlined;
	public JetBoolean xVariabledDash;
	public JetNumber gridXTrans;

	public JetBoolean showGridlineY;
	public JetEnumeration yPenStyle;
	public JetColor yPenColor;
	public JetUnitNumber yPenThickness;
	public JetEnumeration yEndCaps;
	public JetEnumeration yLineJoint;
	public JetBoolean yOutlined;
	public JetBoolean yVariabledDash;
	public JetNumber gridYTrans;

	public JetBoolean showGridlineZ;
	public JetEnumeration zPenStyle;
	public JetColor zPenColor;
	public JetUnitNumber zPenThickness;
	public JetEnumeration zEndCaps;
	public JetEnumeration zLineJoint;
	public JetBoolean zOutlined;
	public JetBoolean zVariabledDash;
	public JetNumber gridZTrans;

	/**
	 * XY wall fill. It has the same shape as the paper fill without the image branch: a pattern
	 * selector, an alpha percentage, a colour, texture inputs and gradient inputs.
	 * getXYWallPattern reads these fields. The YZ wall, floor and wall-bound blocks below repeat
	 * the same shape for their own getters.
	 */
	public JetEnumeration xyFillPattern;
	public JetNumber xyBgTrans;
	public JetColor xyBgColor;
	public JetEnumeration xyTextureStyle;
	public JetColor xyForeColor;
	public JetColor xyBackColor;
	public JetEnumeration xyGradientStyle;
	public JetColor xyStartColor;
	public JetColor xyEndColor;
	public JetNumber xyGradX1;
	public JetNumber xyGradY1;
	public JetNumber xyGradX2;
	public JetNumber xyGradY2;

	/**
	 * YZ wall fill read by getYZWallPattern. Its transparency has no explicit default, while the
	 * XY wall's starts at 0.
	 */
	public JetEnumeration yzFillPattern;
	public JetNumber yzBgTrans;
	public JetColor yzBgColor;
	public JetEnumeration yzTextureStyle;
	public JetColor yzForeColor;
	public JetColor yzBackColor;
	public JetEnumeration yzGradientStyle;
	public JetColor yzStartColor;
	public JetColor yzEndColor;
	public JetNumber yzGradX1;
	public JetNumber yzGradY1;
	public JetNumber yzGradX2;
	public JetNumber yzGradY2;

	/**
	 * Floor fill read by getFloorPattern. In afterInit its colour may be copied or bound from the
	 * XY wall colour for older files.
	 */
	public JetEnumeration floorFillPattern;
	public JetNumber floorBgTrans;
	public JetColor floorBgColor;
	public JetEnumeration floorTextureStyle;
	public JetColor floorForeColor;
	public JetColor floorBackColor;
	public JetEnumeration floorGradientStyle;
	public JetColor floorStartColor;
	public JetColor floorEndColor;
	public JetNumber floorGradX1;
	public JetNumber floorGradY1;
	public JetNumber floorGradX2;
	public JetNumber floorGradY2;

	/**
	 * Fill for the wall-bound area, read by getWallBoundFillPattern. Unlike the walls and floor,
	 * its colour is not set to white in the constructor.
	 */
	public JetEnumeration wallBoundFillPattern;
	public JetNumber wallBoundFillBgTrans;
	public JetColor wallBoundFillBgColor;
	public JetEnumeration wallBoundFillTextureStyle;
	public JetColor wallBoundFillForeColor;
	public JetColor wallBoundFillBackColor;
	public JetEnumeration wallBoundFillGradientStyle;
	public JetColor wallBoundFillStartColor;
	public JetColor wallBoundFillEndColor;
	public JetNumber wallBoundFillGradX1;
	public JetNumber wallBoundFillGradY1;
	public JetNumber wallBoundFillGradX2;
	public JetNumber wallBoundFillGradY2;

	/**
	 * X axis line, tick marks and label placement. getAxisXPen reads the eight axis pen settings
	 * and getTickXPen reads the eight tick pen settings. numOfXLabels starts at -1,
	 * labelEveryNTickMarksX at 1, labelAxisGapX at 16 and tickMarkLengthX at 6.
	 */
	public JetBoolean showXAxis;
	public JetBoolean showXTickLabels;
	public JetNumber numOfXLabels;
	public JetNumber labelEveryNTickMarksX;
	public JetNumber labelAxisGapX;
	public JetEnumeration tickTypeX;
	public JetNumber tickMarkLengthX;
	public JetEnumeration axisXPenStyle;
	public JetColor axisXPenColor;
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
	 * X axis label font and its outline pen, read by getLabelXStyle. The two special-effect
	 * enumerations are decoded there into toggle calls on the text style.
	 */
	public JetFont axisXFontName;
	public JetFontStyle axisXFontStyle;
	public JetEnumeration axisXUnderline;
	public JetEnumeration axisXStrikeThrough;
	public JetUnitNumber axisXFontSize;
	public JetNumber axisXFontShearing;
	public JetNumber axisXFontRotation;
	public JetEnumeration axisXFontEffect1;
	public JetEnumeration axisXFontEffect2;
	public JetEnumeration axisXFontPenStyle;
	public JetColor axisXFontPenColor;
	public JetEnumeration axisXFontPenEndCaps;
	public JetEnumeration axisXFontPenLineJoint;
	public JetBoolean axisXFontPenOutlined;
	public JetBoolean axisXFontPenVariabledDash;
	public JetNumber axisXFontPenTrans;
	public JetUnitNumber axisXLabelWidth;
	public JetBoolean drawtickXbesteffort;
	/**
	 * Fill for X axis label text. getLabelXStyle hands the resulting pattern to setFontColor, so
	 * the colour branch takes axisXColor as the text colour.
	 */
	public JetEnumeration axisXFillPattern;
	public JetNumber axisXBgTrans;
	public JetColor axisXColor;
	public JetEnumeration axisXTextureStyle;
	public JetColor axisXForeColor;
	public JetColor axisXBackColor;
	public JetEnumeration axisXGradientStyle;
	public JetColor axisXStartColor;
	public JetColor axisXEndColor;
	public JetNumber axisXGradX1;
	public JetNumber axisXGradY1;
	public JetNumber axisXGradX2;
	public JetNumber axisXGradY2;

	/**
	 * The Y axis block has no label-count or every-N properties. Its value range is described by
	 * maxValue, minValue, numOfTick and axisIncrement instead.
	 */
	public JetBoolean showYAxis;
	public JetBoolean showYTickLabels;
	/**
	 * Range bounds stored as doubles; both start at 0.
	 */
	public JetDoubleNumber maxValue;
	public JetDoubleNumber minValue;
	public JetNumber labelAxisGapY;
	public JetEnumeration tickTypeY;
	public JetNumber tickMarkLengthY;
	/**
	 * numOfTick starts at -1, and axisIncrement is a double that also starts at -1.
	 */
	public JetNumber numOfTick;
	public JetDoubleNumber axisIncrement;
	public JetEnumeration axisYPenStyle;
	public JetColor axisYPenColor;
	public JetUnitNumber axisYPenThickness;
	public JetEnumeration axisYEndCaps;
	public JetEnumeration axisYLineJoint;
	public JetBoolean axisYOutlined;
	public JetBoolean axisYVariabledDash;
	public JetNumber axisYTrans;
	public JetEnumeration tickYPenStyle;
	public JetColor tickYPenColor;
	public JetUnitNumber tickYPenThickness;
	public JetEnumeration tickYEndCaps;
	public JetEnumeration tickYLineJoint;
	public JetBoolean tickYOutlined;
	public JetBoolean tickYVariabledDash;
	public JetNumber tickYTrans;

	public JetFont axisYFontName;
	public JetFontStyle axisYFontStyle;
	public JetEnumeration axisYUnderline;
	public JetEnumeration axisYStrikeThrough;
	public JetUnitNumber axisYFontSize;
	public JetNumber axisYFontShearing;
	public JetNumber axisYFontRotation;
	public JetEnumeration axisYFontEffect1;
	public JetEnumeration axisYFontEffect2;
	public JetEnumeration axisYFontPenStyle;
	public JetColor axisYFontPenColor;
	public JetEnumeration axisYFontPenEndCaps;
	public JetEnumeration axisYFontPenLineJoint;
	public JetBoolean axisYFontPenOutlined;
	public JetBoolean axisYFontPenVariabledDash;
	public JetNumber axisYFontPenTrans;
	public JetUnitNumber axisYLabelWidth;
	public JetBoolean drawtickYbesteffort;
	public JetEnumeration axisYFillPattern;
	public JetNumber axisYBgTrans;
	public JetColor axisYColor;
	public JetEnumeration axisYTextureStyle;
	public JetColor axisYForeColor;
	public JetColor axisYBackColor;
	public JetEnumeration axisYGradientStyle;
	public JetColor axisYStartColor;
	public JetColor axisYEndColor;
	public JetNumber axisYGradX1;
	public JetNumber axisYGradY1;
	public JetNumber axisYGradX2;
	public JetNumber axisYGradY2;

	/**
	 * Z axis settings that mirror the X axis block field for field, including the word-wrap flag
	 * declared further down.
	 */
	public JetBoolean showZAxis;
	public JetBoolean showZTickLabels;
	public JetNumber numOfZLabels;
	public JetNumber labelEveryNTickMarksZ;
	public JetNumber labelAxisGapZ;
	public JetEnumeration tickTypeZ;
	public JetNumber tickMarkLengthZ;
	public JetEnumeration axisZPenStyle;
	public JetColor axisZPenColor;
	public JetUnitNumber axisZPenThickness;
	public JetEnumeration axisZEndCaps;
	public JetEnumeration axisZLineJoint;
	public JetBoolean axisZOutlined;
	public JetBoolean axisZVariabledDash;
	public JetNumber axisZTrans;
	public JetEnumeration tickZPenStyle;
	public JetColor tickZPenColor;
	public JetUnitNumber tickZPenThickness;
	public JetEnumeration tickZEndCaps;
	public JetEnumeration tickZLineJoint;
	public JetBoolean tickZOutlined;
	public JetBoolean tickZVariabledDash;
	public JetNumber tickZTrans;

	public JetFont axisZFontName;
	public JetFontStyle axisZFontStyle;
	public JetEnumeration axisZUnderline;
	public JetEnumeration axisZStrikeThrough;
	public JetUnitNumber axisZFontSize;
	public JetNumber axisZFontShearing;
	public JetNumber axisZFontRotation;
	public JetEnumeration axisZFontEffect1;
	public JetEnumeration axisZFontEffect2;
	public JetEnumeration axisZFontPenStyle;
	public JetColor axisZFontPenColor;
	public JetEnumeration axisZFontPenEndCaps;
	public JetEnumeration axisZFontPenLineJoint;
	public JetBoolean axisZFontPenOutlined;
	public JetBoolean axisZFontPenVariabledDash;
	public JetNumber axisZFontPenTrans;
	public JetUnitNumber axisZLabelWidth;
	public JetBoolean drawtickZbesteffort;
	public JetEnumeration axisZFillPattern;
	public JetNumber axisZBgTrans;
	public JetColor axisZColor;
	public JetEnumeration axisZTextureStyle;
	public JetColor axisZForeColor;
	public JetColor axisZBackColor;
	public JetEnumeration axisZGradientStyle;
	public JetColor axisZStartColor;
	public JetColor axisZEndColor;
	public JetNumber axisZGradX1;
	public JetNumber axisZGradY1;
	public JetNumber axisZGradX2;
	public JetNumber axisZGradY2;

	/**
	 * Older style flags read only inside afterInit. They are copied into the three axis font
	 * styles when neither is bound, and then reset to false in every case.
	 */
	private JetBoolean	bold;
	private JetBoolean	italic;

	/**
	 * Two threshold lines. Each has a flag, a double value (60 and 20) and a colour (red and
	 * blue). fillTransparent is a double that starts at 60. All seven are listed in the Wall
	 * group.
	 */
	public JetBoolean showThreshold;
	public JetBoolean showThreshold2;
	public JetDoubleNumber thresholdValue;
	public JetColor	thresholdLineColor;
	public JetDoubleNumber thresholdValue2;
	public JetColor	thresholdLineColor2;
	public JetDoubleNumber fillTransparent;


	/**
	 * Contour line pen read by getContourPen. The constructor sets its line joint to Round; every
	 * other pen in the class gets Miter.
	 */
	public JetEnumeration contourPenStyle;
	public JetColor contourPenColor;
	public JetUnitNumber contourPenThickness;
	public JetEnumeration contourPenEndCaps;
	public JetEnumeration contourPenLineJoint;
	public JetBoolean contourPenOutlined;
	public JetBoolean contourPenVariabledDash;
	public JetNumber contourPenTrans;

	/**
	 * Hint text style in the same shape as an axis label font block, read by getHintTextStyle.
	 */
	public JetFont  hintFontName;
	public JetFontStyle 	hintFontStyle;
	public JetEnumeration   hintUnderline;
	public JetEnumeration   hintStrikeThrough;
	public JetUnitNumber    hintFontSize;
	public JetNumber        hintFontShearing;
	public JetNumber		hintFontRotation;
	public JetEnumeration   hintFontEffect1;
	public JetEnumeration   hintFontEffect2;
	public JetEnumeration   hintFontPenStyle;
	public JetColor         hintFontPenColor;
	public JetEnumeration   hintFontPenEndCaps;
	public JetEnumeration   hintFontPenLineJoint;
	public JetBoolean       hintFontPenOutlined;
	public JetBoolean       hintFontPenVariabledDash;
	public JetNumber	    hintFontPenTrans;
	public JetEnumeration   hintFillPattern;
	public JetNumber        hintBgTrans;
	public JetColor         hintColor;
	public JetEnumeration   hintTextureStyle;
	public JetColor         hintForeColor;
	public JetColor         hintBackColor;
	public JetEnumeration   hintGradientStyle;
	public JetColor         hintStartColor;
	public JetColor         hintEndColor;
	public JetNumber        hintGradX1;
	public JetNumber        hintGradY1;
	public JetNumber        hintGradX2;
	public JetNumber        hintGradY2;

	/**
	 * Word-wrap flags for the X and Z axis labels, both false by default.
	 */
	public JetBoolean       axisXWordWrap;
	public JetBoolean       axisZWordWrap;



	/**
	 * Creates every property with this object as owner, its registered name and, where one is
	 * given, a default value. It must run before any field is used: the fields are null until it
	 * runs, and the constructor dereferences them immediately afterwards. The numeric third
	 * argument of JetEnumeration selects its value list. All pen-style properties share one list
	 * id, and the paper's own fill pattern uses a different id from the wall, axis and hint fill
	 * patterns.
	 */
	private void init(){
		 showwall = new JetBoolean(this, "ShowWalls", true);
		 // All nine angle properties, three per axis, start at 0.
		 xangle = new JetNumber(this, "AngleX", 0);
		 xanglem = new JetNumber(this, "AngleX'", 0);
		 xangles = new JetNumber(this, "AngleX\"", 0);

		 yangle = new JetNumber(this, "AngleY", 0);
		 yanglem = new JetNumber(this, "AngleY'", 0);
		 yangles = new JetNumber(this, "AngleY\"", 0);

		 zangle = new JetNumber(this, "AngleZ", 0);
		 zanglem = new JetNumber(this, "AngleZ'", 0);
		 zangles = new JetNumber(this, "AngleZ\"", 0);

		 xscale = new JetNumber(this, "ScaleX", 80);
		 yscale = new JetNumber(this, "ScaleY", 80);
		 zscale = new JetNumber(this, "ScaleZ", 80);

		 mode = new JetEnumeration(this, "Mode", 17);
		 contour = new JetBoolean(this, "Contour", true);

		 // borderStyle is built from its own property class and takes only the owner and the name.
		 borderStyle = new JetRptChartBorderStyle(this, "BorderStyle");
		 penStyle = new JetEnumeration(this, "PenStyle", 18);
		 penColor = new JetColor(this, "PenColor", Color.black, true);
		 // Created without a default. The constructor sets it to convertSize(1) after init
		 // returns, and the other pen thicknesses follow the same pattern.
		 penThickness = new JetUnitNumber(this, "PenThickness");
		 endCaps = new JetEnumeration(this, "EndCaps", 14);
		 lineJoint = new JetEnumeration(this, "LineJoint", 57);
		 outlined = new JetBoolean(this, "Outline", false);
		 variabledDash = new JetBoolean(this, "VariabledDash", false);
		 // borderTrans starts at 0, while bgTrans and the four side numbers below are created
		 // without an explicit default.
		 borderTrans = new JetNumber(this, "BorderTransparency", 0);
		 fillPattern = new JetEnumeration(this, "FillPattern", 76);
		 bgTrans = new JetNumber(this, "BackgroundTransparency");
		 top = new JetNumber(this, "Top");
		 left = new JetNumber(this, "Left");
		 right = new JetNumber(this, "Right");
		 bottom = new JetNumber(this, "Bottom");
		 // The background colour starts as null. For older files afterInit may bind it to the
		 // background or copy the background colour into it.
		 bgColor = new JetColor(this, "BackgroundColor", null, true);
		 textureStyle = new JetEnumeration(this, "TextureStyle", 96);
		 tForeColor = new JetColor(this, "TextureForeColor", Color.black, true);
		 tBackColor = new JetColor(this, "TextureBackColor", Color.white, true);

		 gradientStyle = new JetEnumeration(this, "GradientStyle", 43);
		 startColor = new JetColor(this, "GradientStartColor", Color.blue, true);
		 endColor = new JetColor(this, "GradientEndColor", Color.red, true);
		 // Gradient corners as percentages: the start is 0,0 and the end is 100,100.
		 // getPaperPattern flips the Y values, so the start becomes (0.0, 1.0) and the end becomes
		 // (1.0, 0.0).
		 gradX1 = new JetNumber(this, "GradientStartX", 0);
		 gradY1 = new JetNumber(this, "GradientStartY", 0);
		 gradX2 = new JetNumber(this, "GradientEndX", 100);
		 gradY2 = new JetNumber(this, "GradientEndY", 100);

		 image = new JetImgProperty(this, "Image");
		 // The layout is chosen by the text Tile in the constructor and reaches
		 // ChartCustomizedPattern as its integer code.
		 layout = new JetEnumeration(this, "ImageLayout", 49);
		 // imgX has no explicit default, while imgY, imgWidth and imgHeight start at 100. With
		 // imgY at 100, the flipped y in getPaperPattern is 1 - 1.0 = 0.
		 imgX = new JetNumber(this, "ImageX");
		 imgY = new JetNumber(this, "ImageY", 100);
		 imgWidth = new JetNumber(this, "ImageWidth", 100);
		 imgHeight = new JetNumber(this, "ImageHeight", 100);


		 labelvalue = new JetEnumeration(this, "LabelValue", 54);
		 labelscale = new JetNumber(this, "LabelScale", 2);
		 labelprecise = new JetNumber(this, "LabelPrecision", 8);
		 labelposition = new JetEnumeration(this, "LabelPosition", 53);
		 linethickness = new JetNumber(this, "LineThickness", 3);
		 interactivable = new JetBoolean(this, "Interactive", true);
		 // Starts at -1, not at 0 like the angles.
		 perspective = new JetNumber(this, "Perspective", -1);

		 showGridlineX = new JetBoolean(this, "ShowXGrid", false);
		 xPenStyle = new JetEnumeration(this, "GridXPenStyle", 18);
		 xPenColor = new JetColor(this, "GridXPenColor", Color.black, true);
		 xPenThickness = new JetUnitNumber(this, "GridXPenThickness");
		 xEndCaps = new JetEnumeration(this, "GridXEndCaps", 14);
		 xLineJoint = new JetEnumeration(this, "GridXLineJoint", 57);
		 xOutlined = new JetBoolean(this, "GridXOutline", false);
		 xVariabledDash = new JetBoolean(this, "GridXVariabledDash", false);
		 gridXTrans = new JetNumber(this, "GridXTransparency", 0);

		 // The only gridline created visible.
		 showGridlineY = new JetBoolean(this, "ShowYGrid", true);
		 yPenStyle = new JetEnumeration(this, "GridYPenStyle", 18);
		 yPenColor = new JetColor(this, "GridYPenColor", Color.black, true);
		 yPenThickness = new JetUnitNumber(this, "GridYPenThickness");
		 yEndCaps = new JetEnumeration(this, "GridYEndCaps", 14);
		 yLineJoint = new JetEnumeration(this, "GridYLineJoint", 57);
		 yOutlined = new JetBoolean(this, "GridYOutline", false);
		 yVariabledDash = new JetBoolean(this, "GridYVariabledDash", false);
		 gridYTrans = new JetNumber(this, "GridYTransparency", 0);

		 showGridlineZ = new JetBoolean(this, "ShowZGrid", false);
		 zPenStyle = new JetEnumeration(this, "GridZPenStyle", 18);
		 zPenColor = new JetColor(this, "GridZPenColor", Color.black, true);
		 zPenThickness = new JetUnitNumber(this, "GridZPenThickness");
		 zEndCaps = new JetEnumeration(this, "GridZEndCaps", 14);
		 zLineJoint = new JetEnumeration(this, "GridZLineJoint", 57);
		 zOutlined = new JetBoolean(this, "GridZOutline", false);
		 zVariabledDash = new JetBoolean(this, "GridZVariabledDash", false);
		 gridZTrans = new JetNumber(this, "GridZTransparency", 0);

		// The wall, floor, axis-label and hint fill selectors all share one list id, which differs
		// from the paper's.
		xyFillPattern = new JetEnumeration(this, "XYWallFillPattern", 77);
		// The XY wall transparency starts at 0, while the YZ wall, floor and wall-bound
		// transparencies have no explicit default.
		xyBgTrans = new JetNumber(this, "XYWallBackgroundTransparency", 0);
		// Null here. The constructor later sets the XY, YZ and floor colours to white.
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


		yzFillPattern = new JetEnumeration(this, "YZWallFillPattern", 77);
		yzBgTrans = new JetNumber(this, "YZWallBackgroundTransparency");
		yzBgColor = new JetColor(this, "YZWallBackgroundColor", null, true);
		yzTextureStyle = new JetEnumeration(this, "YZWallTextureStyle", 96);
		yzForeColor = new JetColor(this, "YZWallTextureForeColor", Color.black, true);
		yzBackColor = new JetColor(this, "YZWallTextureBackColor", Color.white, true);
		yzGradientStyle = new JetEnumeration(this, "YZWallGradientStyle", 43);
		yzStartColor = new JetColor(this, "YZWallGradientStartColor", Color.blue, true);
		yzEndColor = new JetColor(this, "YZWallGradientEndColor", Color.red, true);
		yzGradX1 = new JetNumber(this, "YZWallGradientStartX", 0);
		yzGradY1 = new JetNumber(this, "YZWallGradientStartY", 0);
		yzGradX2 = new JetNumber(this, "YZWallGradientEndX", 100);
		yzGradY2 = new JetNumber(this, "YZWallGradientEndY", 100);

		floorFillPattern = new JetEnumeration(this, "FloorFillPattern", 77);
		floorBgTrans = new JetNumber(this, "FloorBackgroundTransparency");
		floorBgColor = new JetColor(this, "FloorBackgroundColor", null, true);
		floorTextureStyle = new JetEnumeration(this, "FloorTextureStyle", 96);
		floorForeColor = new JetColor(this, "FloorTextureForeColor", Color.black, true);
		floorBackColor = new JetColor(this, "FloorTextureBackColor", Color.white, true);
		floorGradientStyle = new JetEnumeration(this, "FloorGradientStyle", 43);
		floorStartColor = new JetColor(this, "FloorGradientStartColor", Color.blue, true);
		floorEndColor = new JetColor(this, "FloorGradientEndColor", Color.red, true);
		floorGradX1 = new JetNumber(this, "FloorGradientStartX", 0);
		floorGradY1 = new JetNumber(this, "FloorGradientStartY", 0);
		floorGradX2 = new JetNumber(this, "FloorGradientEndX", 100);
		floorGradY2 = new JetNumber(this, "FloorGradientEndY", 100);


		wallBoundFillPattern = new JetEnumeration(this, "WallBoundFillPattern", 77);
		wallBoundFillBgTrans = new JetNumber(this, "WallBoundFillTransparency");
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

		showXAxis = new JetBoolean(this, "ShowAxisX", true);
		showXTickLabels = new JetBoolean(this, "ShowTickMarkLabelsX", true);
		// -1 is also the starting value of NumOfLabelsZ and NumberOfTickMarks.
		numOfXLabels = new JetNumber(this, "NumOfLabelsX", -1);
		labelEveryNTickMarksX = new JetNumber(this, "LabelEveryNTickMarksX", 1);
		labelAxisGapX = new JetNumber(this, "LabelAxisGapX", 16);
		tickTypeX = new JetEnumeration(this, "TickMarkTypeX", 97);
		tickMarkLengthX = new JetNumber(this, "TickMarkLengthX", 6);
		axisXPenStyle = new JetEnumeration(this, "AxisXPenStyle", 18);
		axisXPenColor = new JetColor(this, "AxisXPenColor", Color.black, true);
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

		axisXFontName = new JetFont(this, "AxisXFontFace");
		axisXFontStyle = new JetFontStyle(this,"AxisXFontStyle");
		axisXUnderline = new JetEnumeration(this, "AxisXFontUnderline", 29);
		axisXStrikeThrough = new JetEnumeration(this, "AxisXFontStrikeThrough", 25);
		axisXFontSize = new JetUnitNumber(this, "AxisXFontSize");
		axisXFontShearing = new JetNumber(this, "AxisXFontShearing");
		axisXFontRotation = new JetNumber(this, "AxisXFontRotation");
		axisXFontEffect1 = new JetEnumeration(this, "AxisXFontSpecialEffect1", 22);
		axisXFontEffect2 = new JetEnumeration(this, "AxisXFontSpecialEffect2", 23);
		axisXFontPenStyle = new JetEnumeration(this, "AxisXFontPenStyle", 18);
		axisXFontPenColor = new JetColor(this, "AxisXFontPenColor", Color.black, true);
		axisXFontPenEndCaps = new JetEnumeration(this, "AxisXFontPenEndCaps", 14);
		axisXFontPenLineJoint = new JetEnumeration(this, "AxisXFontPenLineJoint", 57);
		axisXFontPenOutlined = new JetBoolean(this, "AxisXFontPenOutline", false);
		axisXFontPenVariabledDash = new JetBoolean(this, "AxisXFontPenVariabledDash", false);
		axisXFontPenTrans = new JetNumber(this, "AxisXFontPenTransparency", 0);
		axisXLabelWidth = new  JetUnitNumber(this, "AxisXLabelWidth");
		drawtickXbesteffort = new JetBoolean(this, "DrawAxisXBestEffort", false);
		axisXFillPattern = new JetEnumeration(this, "AxisXFillPattern", 77);
		axisXBgTrans = new JetNumber(this, "AxisXBackgroundTransparency");
		axisXColor = new JetColor(this, "AxisXColor", Color.black, true);
		axisXTextureStyle = new JetEnumeration(this, "AxisXTextureStyle", 96);
		axisXForeColor = new JetColor(this, "AxisXTextureForeColor", Color.black, true);
		axisXBackColor = new JetColor(this, "AxisXTextureBackColor", Color.white, true);

		axisXGradientStyle = new JetEnumeration(this, "AxisXGradientStyle", 43);
		axisXStartColor = new JetColor(this, "AxisXGradientStartColor", Color.blue, true);
		axisXEndColor = new JetColor(this, "AxisXGradientEndColor", Color.red, true);
		// The axis label gradient corners have no explicit defaults, unlike the paper and wall
		// gradients, which run from 0,0 to 100,100.
		axisXGradX1 = new JetNumber(this, "AxisXGradientStartX");
		axisXGradY1 = new JetNumber(this, "AxisXGradientStartY");
		axisXGradX2 = new JetNumber(this, "AxisXGradientEndX");
		axisXGradY2 = new JetNumber(this, "AxisXGradientEndY");

		showYAxis = new JetBoolean(this, "ShowAxisY", true);
		showYTickLabels = new JetBoolean(this, "ShowTickMarkLabelsY", true);
		// Both Y range bounds start at 0.
		maxValue = new JetDoubleNumber(this, "MaxValue", 0);
		minValue = new JetDoubleNumber(this, "MinValue", 0);
		labelAxisGapY = new JetNumber(this, "LabelAxisGapY", 16);
		tickTypeY = new JetEnumeration(this, "TickMarkTypeY", 97);
		tickMarkLengthY = new JetNumber(this, "TickMarkLengthY", 6);
		// Both tick count and increment start at -1; the increment is a double.
		numOfTick = new JetNumber(this, "NumberOfTickMarks", -1);
		axisIncrement = new JetDoubleNumber(this, "AxisIncrement", -1);
		axisYPenStyle = new JetEnumeration(this, "AxisYPenStyle", 18);
		axisYPenColor = new JetColor(this, "AxisYPenColor", Color.black, true);
		axisYPenThickness = new JetUnitNumber(this, "AxisYPenThickness");
		axisYEndCaps = new JetEnumeration(this, "AxisYPenEndCaps", 14);
		axisYLineJoint = new JetEnumeration(this, "AxisYPenLineJoint", 57);
		axisYOutlined = new JetBoolean(this, "AxisYPenOutline", false);
		axisYVariabledDash = new JetBoolean(this, "AxisYPenVariabledDash", false);
		axisYTrans = new JetNumber(this, "AxisYTransparency", 0);

		tickYPenStyle = new JetEnumeration(this, "TickMarkYPenStyle", 18);
		tickYPenColor = new JetColor(this, "TickMarkYPenColor", Color.black, true);
		// The only pen thickness in init created with an explicit value. The constructor still
		// overwrites it with convertSize(2).
		tickYPenThickness = new JetUnitNumber(this, "TickMarkYPenThickness", 1);
		tickYEndCaps = new JetEnumeration(this, "TickMarkYPenEndCaps", 14);
		tickYLineJoint = new JetEnumeration(this, "TickMarkYPenLineJoint", 57);
		tickYOutlined = new JetBoolean(this, "TickMarkYPenOutline", false);
		tickYVariabledDash = new JetBoolean(this, "TickMarkYPenVariabledDash", false);
		tickYTrans = new JetNumber(this, "TickMarkYTransparency", 0);

		axisYFontName = new JetFont(this, "AxisYFontFace");
		axisYFontStyle = new JetFontStyle(this,"AxisYFontStyle");
		axisYUnderline = new JetEnumeration(this, "AxisYFontUnderline", 29);
		axisYStrikeThrough = new JetEnumeration(this, "AxisYFontStrikeThrough", 25);
		axisYFontSize = new JetUnitNumber(this, "AxisYFontSize");
		axisYFontShearing = new JetNumber(this, "AxisYFontShearing");
		axisYFontRotation = new JetNumber(this, "AxisYFontRotation");
		axisYFontEffect1 = new JetEnumeration(this, "AxisYFontSpecialEffect1", 22);
		axisYFontEffect2 = new JetEnumeration(this, "AxisYFontSpecialEffect2", 23);
		axisYFontPenStyle = new JetEnumeration(this, "AxisYFontPenStyle", 18);
		axisYFontPenColor = new JetColor(this, "AxisYFontPenColor", Color.black, true);
		axisYFontPenEndCaps = new JetEnumeration(this, "AxisYFontPenEndCaps", 14);
		axisYFontPenLineJoint = new JetEnumeration(this, "AxisYFontPenLineJoint", 57);
		axisYFontPenOutlined = new JetBoolean(this, "AxisYFontPenOutline", false);
		axisYFontPenVariabledDash = new JetBoolean(this, "AxisYFontPenVariabledDash", false);
		axisYFontPenTrans = new JetNumber(this, "AxisYFontPenTransparency", 0);
		axisYLabelWidth = new  JetUnitNumber(this, "AxisYLabelWidth");
		drawtickYbesteffort = new JetBoolean(this, "DrawAxisYBestEffort", false);
		axisYFillPattern = new JetEnumeration(this, "AxisYFillPattern", 77);
		axisYBgTrans = new JetNumber(this, "AxisYBackgroundTransparency");
		axisYColor = new JetColor(this, "AxisYColor", Color.black, true);
		axisYTextureStyle = new JetEnumeration(this, "AxisYTextureStyle", 96);
		axisYForeColor = new JetColor(this, "AxisYTextureForeColor", Color.black, true);
		axisYBackColor = new JetColor(this, "AxisYTextureBackColor", Color.white, true);
		axisYGradientStyle = new JetEnumeration(this, "AxisYGradientStyle", 43);
		axisYStartColor = new JetColor(this, "AxisYGradientStartColor", Color.blue, true);
		axisYEndColor = new JetColor(this, "AxisYGradientEndColor", Color.red, true);
		axisYGradX1 = new JetNumber(this, "AxisYGradientStartX");
		axisYGradY1 = new JetNumber(this, "AxisYGradientStartY");
		axisYGradX2 = new JetNumber(this, "AxisYGradientEndX");
		axisYGradY2 = new JetNumber(this, "AxisYGradientEndY");

		//Z axis
		showZAxis = new JetBoolean(this, "ShowAxisZ", true);
		showZTickLabels = new JetBoolean(this, "ShowTickMarkLabelsZ", true);
		numOfZLabels = new JetNumber(this, "NumOfLabelsZ", -1);
		labelEveryNTickMarksZ = new JetNumber(this, "LabelEveryNTickMarksZ", 1);
		labelAxisGapZ = new JetNumber(this, "LabelAxisGapZ", 16);
		tickTypeZ = new JetEnumeration(this, "TickMarkTypeZ", 97);
		tickMarkLengthZ = new JetNumber(this, "TickMarkLengthZ", 6);
		axisZPenStyle = new JetEnumeration(this, "AxisZPenStyle", 18);
		axisZPenColor = new JetColor(this, "AxisZPenColor", Color.black, true);
		axisZPenThickness = new JetUnitNumber(this, "AxisZPenThickness");
		axisZEndCaps = new JetEnumeration(this, "AxisZPenEndCaps", 14);
		axisZLineJoint = new JetEnumeration(this, "AxisZPenLineJoint", 57);
		axisZOutlined = new JetBoolean(this, "AxisZPenOutline", false);
		axisZVariabledDash = new JetBoolean(this, "AxisZPenVariabledDash", false);
		axisZTrans = new JetNumber(this, "AxisZTransparency", 0);

		tickZPenStyle = new JetEnumeration(this, "TickMarkZPenStyle", 18);
		tickZPenColor = new JetColor(this, "TickMarkZPenColor", Color.black, true);
		tickZPenThickness = new JetUnitNumber(this, "TickMarkZPenThickness");
		tickZEndCaps = new JetEnumeration(this, "TickMarkZPenEndCaps", 14);
		tickZLineJoint = new JetEnumeration(this, "TickMarkZPenLineJoint", 57);
		tickZOutlined = new JetBoolean(this, "TickMarkZPenOutline", false);
		tickZVariabledDash = new JetBoolean(this, "TickMarkZPenVariabledDash", false);
		tickZTrans = new JetNumber(this, "TickMarkZTransparency", 0);

		axisZFontName = new JetFont(this, "AxisZFontFace");
		axisZFontStyle = new JetFontStyle(this,"AxisZFontStyle");
		axisZUnderline = new JetEnumeration(this, "AxisZFontUnderline", 29);
		axisZStrikeThrough = new JetEnumeration(this, "AxisZFontStrikeThrough", 25);
		axisZFontSize = new JetUnitNumber(this, "AxisZFontSize");
		axisZFontShearing = new JetNumber(this, "AxisZFontShearing");
		axisZFontRotation = new JetNumber(this, "AxisZFontRotation");
		axisZFontEffect1 = new JetEnumeration(this, "AxisZFontSpecialEffect1", 22);
		axisZFontEffect2 = new JetEnumeration(this, "AxisZFontSpecialEffect2", 23);
		axisZFontPenStyle = new JetEnumeration(this, "AxisZFontPenStyle", 18);
		axisZFontPenColor = new JetColor(this, "AxisZFontPenColor", Color.black, true);
		axisZFontPenEndCaps = new JetEnumeration(this, "AxisZFontPenEndCaps", 14);
		axisZFontPenLineJoint = new JetEnumeration(this, "AxisZFontPenLineJoint", 57);
		axisZFontPenOutlined = new JetBoolean(this, "AxisZFontPenOutline", false);
		axisZFontPenVariabledDash = new JetBoolean(this, "AxisZFontPenVariabledDash", false);
		axisZFontPenTrans = new JetNumber(this, "AxisZFontPenTransparency", 0);
		axisZLabelWidth = new  JetUnitNumber(this, "AxisZLabelWidth");
		drawtickZbesteffort= new JetBoolean(this, "DrawAxisZBestEffort", false);
		axisZFillPattern = new JetEnumeration(this, "AxisZFillPattern", 77);
		axisZBgTrans = new JetNumber(this, "AxisZBackgroundTransparency");
		axisZColor = new JetColor(this, "AxisZColor", Color.black, true);
		axisZTextureStyle = new JetEnumeration(this, "AxisZTextureStyle", 96);
		axisZForeColor = new JetColor(this, "AxisZTextureForeColor", Color.black, true);
		axisZBackColor = new JetColor(this, "AxisZTextureBackColor", Color.white, true);
		axisZGradientStyle = new JetEnumeration(this, "AxisZGradientStyle", 43);
		axisZStartColor = new JetColor(this, "AxisZGradientStartColor", Color.blue, true);

		axisZEndColor = new JetColor(this, "AxisZGradientEndColor", Color.red, true);
		axisZGradX1 = new JetNumber(this, "AxisZGradientStartX");
		axisZGradY1 = new JetNumber(this, "AxisZGradientStartY");
		axisZGradX2 = new JetNumber(this, "AxisZGradientEndX");
		axisZGradY2 = new JetNumber(this, "AxisZGradientEndY");
		// Older style flags that start false. afterInit reads them and then clears them.
		bold = new JetBoolean(this, "Bold", false);
		italic = new JetBoolean(this, "Italic", false);

		showThreshold = new JetBoolean(this, "ShowThresholdLine", false);
		showThreshold2 = new JetBoolean(this,"ShowThresholdLine2",false);
		// Threshold values start at 60 and 20, in red and blue. The fill transparency starts at
		// 60.
		thresholdValue = new JetDoubleNumber(this, "ThresholdValue",60);
		thresholdLineColor = new JetColor(this, "ThresholdLineColor", Color.red, true);
		thresholdValue2 = new JetDoubleNumber(this, "ThresholdValue2",20);
		thresholdLineColor2 = new JetColor(this, "ThresholdLineColor2", Color.blue, true);
		fillTransparent = new JetDoubleNumber(this, "FillTransparent",60);

		contourPenStyle = new JetEnumeration(this, "ContourPenStyle", 18);
		contourPenColor = new JetColor(this, "ContourPenColor", Color.black, true);
		contourPenThickness = new JetUnitNumber(this, "ContourPenThickness");
		contourPenEndCaps = new JetEnumeration(this, "ContourPenEndCaps", 14);
		contourPenLineJoint = new JetEnumeration(this, "ContourPenLineJoint", 57);
		contourPenOutlined = new JetBoolean(this, "ContourPenOutline", false);
		contourPenVariabledDash = new JetBoolean(this, "ContourPenVariabledDash", false);
		contourPenTrans = new JetNumber(this, "ContourPenTransparency", 0);

		hintFontName = new JetFont(this,"HintFontFace");
		hintFontStyle = new JetFontStyle(this, "HintFontStyle");
		hintUnderline = new JetEnumeration(this, "HintFontUnderline", 29);
		hintStrikeThrough = new JetEnumeration(this, "HintFontStrikeThrough", 25);
		// Created with 12, then overwritten in the constructor with convertSize(18).
		hintFontSize = new JetUnitNumber(this, "HintFontSize", 12);
		hintFontShearing = new JetNumber(this, "HintFontShearing");
		hintFontRotation = new JetNumber(this, "HintFontRotation");
		hintFontEffect1 = new JetEnumeration(this, "HintFontSpecialEffect1", 22);
		hintFontEffect2 = new JetEnumeration(this, "HintFontSpecialEffect2", 23);

		hintFontPenStyle = new JetEnumeration(this, "HintFontPenStyle", 18);
		hintFontPenColor = new JetColor(this, "HintFontPenColor", Color.black, true);
		hintFontPenEndCaps = new JetEnumeration(this, "HintFontPenEndCaps", 14);
		hintFontPenLineJoint = new JetEnumeration(this, "HintFontPenLineJoint", 57);
		hintFontPenOutlined = new JetBoolean(this, "HintFontPenOutline", false);
		hintFontPenVariabledDash = new JetBoolean(this, "HintFontPenVariabledDash", false);
		hintFontPenTrans = new JetNumber(this, "HintFontPenTransparency", 0);
		hintFillPattern = new JetEnumeration(this, "HintFontFillPattern", 77);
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

		// The Y axis has no word-wrap property.
		axisXWordWrap = new JetBoolean(this, "AxisXWordWrap", false);
		axisZWordWrap = new JetBoolean(this, "AxisZWordWrap", false);

	}

	/**
	 * One logger shared by all instances. afterInit uses it to report a bound bold or italic flag.
	 */
	private static JRLogger logger = JRLogger.getLogger(JetRptChartCoordinatepaper.class.getName());
	/**
	 * Builds a paper with its defaults in a fixed order: superclass setup, property creation,
	 * sizes through convertSize, enumeration choices by display text, the placement rectangle,
	 * wall colours and binding restrictions. The numbers given to convertSize (-1, 1, 2, 12, 18
	 * and the placement values) are inputs to that inherited conversion, not the values that end
	 * up stored.
	 */
	public JetRptChartCoordinatepaper()
	{
		 super();
		 // Must come right after super(), because every statement below dereferences a field that
		 // init creates.
		 init();

		 	// All three label widths start from convertSize(-1). For older files afterInit later
		 	// copies the X width onto Y and Z.
		 	axisXLabelWidth.setUnitValue(convertSize(-1));
			axisYLabelWidth.setUnitValue(convertSize(-1));
			axisZLabelWidth.setUnitValue(convertSize(-1));
		    // Axis label fonts start from convertSize(12) on all three axes.
		    axisXFontSize.setUnitValue(convertSize(12));
		    axisYFontSize.setUnitValue(convertSize(12));
		    axisZFontSize.setUnitValue(convertSize(12));
			// The paper border pen and the three gridline pens start from convertSize(1). The axis
			// and tick pens below start from convertSize(2).
			penThickness.setUnitValue(convertSize(1));
			xPenThickness.setUnitValue(convertSize(1));
			yPenThickness.setUnitValue(convertSize(1));
			zPenThickness.setUnitValue(convertSize(1));
			axisXPenThickness.setUnitValue(convertSize(2));
			axisYPenThickness.setUnitValue(convertSize(2));
			axisZPenThickness.setUnitValue(convertSize(2));
			tickXPenThickness.setUnitValue(convertSize(2));
			tickYPenThickness.setUnitValue(convertSize(2));
			tickZPenThickness.setUnitValue(convertSize(2));
			// The contour pen also starts from convertSize(1).
			contourPenThickness.setUnitValue(convertSize(1));
			// Replaces the 12 that init passed to hintFontSize.
			hintFontSize.setUnitValue(convertSize(18));

			// Enumerations are chosen here by display text. getPropertiesForAdhoc later reports
			// the same properties as Integer codes taken from intValue().
			labelvalue.set("Intact");
			labelposition.set("Sticker");

			 // Object type code passed to the inherited setter; it is not read anywhere else in
			 // this class.
			 setObjectType(72);

			 // Initial placement in the inherited iN fields: x 0, y 37, width 390 and height 335,
			 // each passed through convertSize. setEditable writes the same four numbers into the
			 // x, y, width and height properties.
			 iNX = convertSize(0);
			 iNY =  convertSize(37);
			 iNWidth = convertSize(390);
			 iNHeight = convertSize(335);


			// Mode and the paper border pen. Solid Line, Square and Miter are also the choices
			// applied to every gridline, axis, tick and font pen below. The paper fill starts at
			// None.
			mode.set("Rotation");
			penStyle.set("Solid Line");
			endCaps.set("Square");
		    lineJoint.set("Miter");
			fillPattern.set("None");


			// Tile layout, Small Dot texture and Linear gradient. These only matter once
			// fillPattern selects the matching branch.
			layout.set("Tile");
            textureStyle.set("Small Dot");
			gradientStyle.set("Linear");

			xPenStyle.set("Solid Line");
			yPenStyle.set("Solid Line");
			zPenStyle.set("Solid Line");

			xEndCaps.set("Square");
		     xLineJoint.set("Miter");


			yEndCaps.set("Square");
			yLineJoint.set("Miter");

			zEndCaps.set("Square");
		    zLineJoint.set("Miter");

			// The XY wall, YZ wall and floor start with the Color choice. The wall-bound fill
			// starts at None, the same choice the paper fill uses.
			xyFillPattern.set("Color");
		    xyTextureStyle.set("Small Dot");
		    xyGradientStyle.set("Linear");

		    yzFillPattern.set("Color");
		    yzTextureStyle.set("Small Dot");
		    yzGradientStyle.set("Linear");

		    floorFillPattern.set("Color");
		    floorTextureStyle.set("Small Dot");
		    floorGradientStyle.set("Linear");

		    wallBoundFillPattern.set("None");
		    wallBoundFillTextureStyle.set("Small Dot");
		    wallBoundFillGradientStyle.set("Linear");

		    // All three axes start with Outside tick marks.
		    tickTypeX.set("Outside");
			tickTypeY.set("Outside");
			tickTypeZ.set("Outside");

		    axisXPenStyle.set("Solid Line");
			axisXEndCaps.set("Square");
		     axisXLineJoint.set("Miter");

		    axisYPenStyle.set("Solid Line");
			axisYEndCaps.set("Square");
		    axisYLineJoint.set("Miter");

		    axisZPenStyle.set("Solid Line");
		    axisZEndCaps.set("Square");
		     axisZLineJoint.set("Miter");

			tickXPenStyle.set("Solid Line");
		    tickXEndCaps.set("Square");
		    tickXLineJoint.set("Miter");

		    tickYPenStyle.set("Solid Line");
		    tickYEndCaps.set("Square");
		    tickYLineJoint.set("Miter");

		    tickZPenStyle.set("Solid Line");
		    tickZEndCaps.set("Square");
		   tickZLineJoint.set("Miter");

			axisXFontStyle.set("Plain");
			axisYFontStyle.set("Plain");

			// Underline, strike-through and both special-effect enumerations start at None on
			// every axis. The label style getters decode the resulting integers into toggle calls.
			axisXUnderline.set("None");
			axisYUnderline.set("None");
			axisZUnderline.set("None");

			axisXStrikeThrough.set("None");
			axisYStrikeThrough.set("None");
			axisZStrikeThrough.set("None");


			axisXFontEffect1.set("None");
			axisXFontEffect2.set("None");

			axisYFontEffect1.set("None");
			axisYFontEffect2.set("None");

			axisZFontEffect1.set("None");
			axisZFontEffect2.set("None");

			axisXFontPenStyle.set("Solid Line");
			axisXFontPenEndCaps.set("Square");
			axisXFontPenLineJoint.set("Miter");

			axisYFontPenStyle.set("Solid Line");
			axisYFontPenEndCaps.set("Square");
			axisYFontPenLineJoint.set("Miter");

			axisZFontPenStyle.set("Solid Line");
			axisZFontPenEndCaps.set("Square");
			axisZFontPenLineJoint.set("Miter");

			// The axis label fills start at Color on all three axes, matching the wall and floor
			// choice.
			axisXFillPattern.set("Color");
		    axisXTextureStyle.set("Small Dot");
		    axisXGradientStyle.set("Linear");

		    axisYFillPattern.set("Color");
		    axisYTextureStyle.set("Small Dot");
		    axisYGradientStyle.set("Linear");

		    axisZFillPattern.set("Color");
		    axisZTextureStyle.set("Small Dot");
		    axisZGradientStyle.set("Linear");

		    // Replaces the null colours from init with white for the two walls and the floor. The
		    // wall-bound colour stays null.
		    xyBgColor.set(Color.white);
		    yzBgColor.set(Color.white);
		    floorBgColor.set(Color.white);

		    // Turns off binding to another object for these outline, dash, side and best-effort
		    // properties and for the contour and hint pen flags. The colour, font face and flag
		    // properties that afterInit binds through setChangeByObject are not on this list.
		    outlined.setCanChangeByOthers(false);
		    variabledDash.setCanChangeByOthers(false);
		    xOutlined.setCanChangeByOthers(false);
		    xVariabledDash.setCanChangeByOthers(false);
		    yOutlined.setCanChangeByOthers(false);
		    yVariabledDash.setCanChangeByOthers(false);
		    zOutlined.setCanChangeByOthers(false);
		    zVariabledDash.setCanChangeByOthers(false);
		    axisXOutlined.setCanChangeByOthers(false);
		    axisXVariabledDash.setCanChangeByOthers(false);
		    axisYOutlined.setCanChangeByOthers(false);
		    axisYVariabledDash.setCanChangeByOthers(false);
		    axisZOutlined.setCanChangeByOthers(false);
		    axisZVariabledDash.setCanChangeByOthers(false);
		    tickXOutlined.setCanChangeByOthers(false);
		    tickYOutlined.setCanChangeByOthers(false);
		    tickZOutlined.setCanChangeByOthers(false);
		    axisXFontPenOutlined.setCanChangeByOthers(false);
		    axisYFontPenOutlined.setCanChangeByOthers(false);
		    axisZFontPenOutlined.setCanChangeByOthers(false);
		    top.setCanChangeByOthers(false);
		    bottom.setCanChangeByOthers(false);
		    left.setCanChangeByOthers(false);
		    right.setCanChangeByOthers(false);
		    drawtickXbesteffort.setCanChangeByOthers(false);
		    drawtickYbesteffort.setCanChangeByOthers(false);
		    drawtickZbesteffort.setCanChangeByOthers(false);
		    contourPenOutlined.setCanChangeByOthers(false);
		    contourPenVariabledDash.setCanChangeByOthers(false);
		    // The contour pen uses Round joints; every other pen in the class uses Miter.
		    contourPenStyle.set("Solid Line");
		    contourPenEndCaps.set("Square");
		    contourPenLineJoint.set("Round");
		    
		    // Hint text defaults, set in the same pattern as the axis font defaults above. The
		    // hint fill starts at Color.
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

	// set size
	@Override
	public void setEditable(){
		// Runs the inherited setup first, then writes the placement the constructor stored in iNX,
		// iNY, iNWidth and iNHeight (0, 37, 390 and 335 through convertSize) into the x, y, width
		// and height properties, so both copies hold the same values.
		super.setEditable();
		x.setUnitValue(convertSize(0));
		y.setUnitValue(convertSize(37));
		width.setUnitValue(convertSize(390));
		height.setUnitValue(convertSize(335));
	}

	/**
	 * Fixed, untranslated prefix. getPrefix returns the message that JResource looks up under the
	 * same string.
	 */
	@Override
  	public String getInstancePrefix() {
		return "ChartCoordinatepaper";
	}

	/**
	 * The lookup runs on every call, so the result follows whichever message resources JResource
	 * has loaded.
	 */
	@Override
	public String getPrefix(){
		return  JResource.getMessage("ChartCoordinatepaper");
	}

	/**
	 * Upgrades settings stored by older files before the superclass finishes initialisation. The
	 * upgrade runs only when isAfterInit() is false and the root's getVersion() is at or below
	 * 65541; otherwise control goes straight to super.afterInit(). In those files one value stood
	 * for several settings: the X gridline colour, the XY wall colour, the X font face, size,
	 * label width and best-effort flag, and separate bold and italic flags. Each is copied onto
	 * its newer per-axis or per-wall properties, a binding staying a binding and a plain value
	 * staying a value.
	 */
	@Override
	public void afterInit(){
		// The root object is cast to JetRootable to read the file version that is compared against
		// the threshold.
		if(! isAfterInit() && ((JetRootable) JetObject.getRoot(this)).getVersion() <= 65541)
		{
			// When getBackgroundChBy() is true, the paper fill colour and the pen colour are both
			// bound to the object named by cFBackground. Otherwise both receive the Color held in
			// cNBackground.
			if(getBackgroundChBy())
			{
				bgColor.setChangeByObject(cFBackground);
				penColor.setChangeByObject(cFBackground);
			}
			else
			{
				java.awt.Color color = cNBackground;
				bgColor.set(color);
				penColor.set(color);
			}

			// Forces the paper fill selector to 1, the value getPaperPattern treats as a plain
			// colour fill, so the background colour set just above is what gets drawn.
			fillPattern.set(new Integer(1));

			// The X gridline colour is the single source for fourteen colour properties: the Y and
			// Z gridlines, all three axis pens, tick pens and label font pens, and all three label
			// fills. A binding is copied as the same object name; otherwise the Color value itself
			// is copied.
			if(xPenColor.isChangeByOther())
			{
				// getChangeByObject() is cast to String, and that one name is set on every target
				// so they all follow the same source object.
				String obj = (String) xPenColor.getChangeByObject();
				yPenColor.setChangeByObject(obj);
				zPenColor.setChangeByObject(obj);
				axisXPenColor.setChangeByObject(obj);
				axisYPenColor.setChangeByObject(obj);
				axisZPenColor.setChangeByObject(obj);
				tickXPenColor.setChangeByObject(obj);
				tickYPenColor.setChangeByObject(obj);
				tickZPenColor.setChangeByObject(obj);
				axisXFontPenColor.setChangeByObject(obj);
				axisYFontPenColor.setChangeByObject(obj);
				axisZFontPenColor.setChangeByObject(obj);
				axisXColor.setChangeByObject(obj);
				axisYColor.setChangeByObject(obj);
				axisZColor.setChangeByObject(obj);
			}
			else{
				java.awt.Color color = xPenColor.get();
				yPenColor.set(color);
				zPenColor.set(color);
				axisXPenColor.set(color);
				axisYPenColor.set(color);
				axisZPenColor.set(color);
				tickXPenColor.set(color);
				tickYPenColor.set(color);
				tickZPenColor.set(color);
				axisXFontPenColor.set(color);
				axisYFontPenColor.set(color);
				axisZFontPenColor.set(color);
				axisXColor.set(color);
				axisYColor.set(color);
				axisZColor.set(color);
			}

			// The XY wall colour drives the YZ wall and the floor in the same way: a binding is
			// passed on, otherwise the value is.
			if(xyBgColor.isChangeByOther())
			{
				String obj = (String) xyBgColor.getChangeByObject();
				yzBgColor.setChangeByObject(obj);
				floorBgColor.setChangeByObject(obj);
			}
			else
			{
				java.awt.Color color = xyBgColor.get();
				yzBgColor.set(color);
				floorBgColor.set(color);
			}

			// The X axis font face drives the Y and Z faces, again keeping a binding as a binding.
			if(axisXFontName.isChangeByOther())
			{
				String obj = (String) axisXFontName.getChangeByObject();
				axisYFontName.setChangeByObject(obj);
				axisZFontName.setChangeByObject(obj);
			}
			else
			{
				String obj = axisXFontName.get();
				axisYFontName.set(obj);
				axisZFontName.set(obj);
			}

			// The font size is copied as a plain integer through getInt and setInt, with no
			// binding check, unlike the colours and faces above.
			int nFontSize = axisXFontSize.getInt();
			axisYFontSize.setInt(nFontSize);
			axisZFontSize.setInt(nFontSize);

			// A bound bold or italic flag cannot be turned into a font style, so it is only
			// reported. When error logging is on, an UnsupportedFunctionException carrying the
			// RPT_53 message and the style text is logged. For example, bold bound and italic
			// unbound gives the text Bold; both bound gives Bold and Italic.
			if(bold.isChangeByOther() || italic.isChangeByOther())
			{
				if(logger.isErrorEnabled()){
						String style = "";
						if(bold.isChangeByOther() && italic.isChangeByOther())
							style = "Bold and Italic";
						else if(bold.isChangeByOther())
							style = "Bold";
						else
							style = "Italic";
					logger.error("",new UnsupportedFunctionException(JResource.getMessage("RPT_53",new String[]{style})));
						}
			}
			else
			{
				// Unbound flags go into all three axis font styles. For example, bold true and
				// italic false passes (true, false) to each setFontStyle call.
				boolean b = bold.get(); boolean i = italic.get();
				axisXFontStyle.setFontStyle(b, i);
				axisYFontStyle.setFontStyle(b, i);
				axisZFontStyle.setFontStyle(b, i);
			}
			// Cleared on both paths, so the older flags hold false after the upgrade whether or
			// not they were applied.
			bold.set(false);
			italic.set(false);

			// The label width is copied as a plain integer, like the font size.
			int nWidth = axisXLabelWidth.getInt();
			axisYLabelWidth.setInt(nWidth);
			axisZLabelWidth.setInt(nWidth);

			// The best-effort flag is copied onto Y and Z; a binding is passed on as the same
			// object name.
			if(drawtickXbesteffort.isChangeByOther())
			{
				String obj = (String) drawtickXbesteffort.getChangeByObject();
				drawtickYbesteffort.setChangeByObject(obj);
				drawtickZbesteffort.setChangeByObject(obj);
			}
			else
			{
				boolean b = drawtickXbesteffort.get();
				drawtickYbesteffort.set(b);
				drawtickZbesteffort.set(b);
			}
		}

		// Reached for every file, after any upgrade, so the superclass always sees the migrated
		// values.
		super.afterInit();
	}

	/**
	 * Builds a new border pen on each call from the current paper pen properties. The colour
	 * object is created directly from penColor. borderTrans, a 0 to 100 number, is divided by 100
	 * for setAlpha, so 40 gives 0.4. Width, caps and joint are passed as integers and the outline
	 * and dash flags as booleans.
	 */
	public ChartPenStyle getPaperPen(){
		ChartColorPattern type = new ChartColorPattern((java.awt.Color)penColor.getValue());
		ChartPenStyle pen = new ChartPenStyle();
		pen.setDashPattern(penStyle.intValue());
		type.setAlpha(borderTrans.intValue() / 100f);
		pen.setPenWidth(penThickness.intValue());
		pen.setEndCaps(endCaps.intValue());
		pen.setPenColor(type);
		pen.setLineJoints(lineJoint.intValue());
		pen.setOutlined(outlined.booleanValue());
		pen.setVariabledDash(variabledDash.booleanValue());
		return pen;
	}

	/**
	 * Returns the paper fill selected by fillPattern's integer value: 1 gives a colour, 2 a
	 * texture, 3 a gradient and 4 an image. 0 returns null at once, and any other value falls
	 * through the switch with pattern still null. Every branch uses bgTrans divided by 100 as
	 * alpha, so 25 gives 0.25.
	 */
	public ChartFillPattern getPaperPattern(Component comp){

		ChartFillPattern pattern = null;
		switch(fillPattern.intValue())
		{
		 // Returns early with the same null result that an unmatched value produces at the end.
		 case 0:
			 return null;
		 // Colour fill from bgColor. This branch has no exception handling, unlike the texture and
		 // gradient branches.
		 case 1:
			 pattern = new chart.graphics.ChartColorPattern((java.awt.Color)bgColor.getValue());
			 ((chart.graphics.ChartColorPattern)pattern).setAlpha(bgTrans.intValue() / 100f);
			 break;
		 // Texture built from the style code and the fore and back colours. Any exception is
		 // discarded: pattern stays null if the constructor threw, or keeps the texture without
		 // alpha if setAlpha threw.
		 case 2:
			 try{
				 pattern = new chart.graphics.ChartTexturePattern(
					 textureStyle.intValue(),
					 new chart.graphics.ChartColorPattern((java.awt.Color)tForeColor.getValue()),
					 new chart.graphics.ChartColorPattern((java.awt.Color)tBackColor.getValue()));
				  ((chart.graphics.ChartTexturePattern)pattern).setAlpha(bgTrans.intValue() / 100f);
	  			}
			catch(Exception e) {
			}
			 break;
		 case 3:
			 try{
				 // Gradient corners are percentages turned into fractions, with Y flipped as 1 -
				 // value/100. GradientStartX 20 and GradientStartY 30 give the point (0.2, 0.7).
				 // Exceptions are discarded as in the texture branch, leaving whatever pattern had
				 // been assigned.
				 pattern = new chart.graphics.ChartGradientPattern(gradientStyle.intValue());
				 ((chart.graphics.ChartGradientPattern)pattern).setStartColor( new chart.graphics.ChartColorPattern((java.awt.Color)startColor.getValue()));
				 ((chart.graphics.ChartGradientPattern)pattern).setEndColor( new chart.graphics.ChartColorPattern((java.awt.Color)endColor.getValue()));
				 ((chart.graphics.ChartGradientPattern)pattern).setStartPoint( new java.awt.geom.Point2D.Float(gradX1.intValue() / 100f, 1 - gradY1.intValue() / 100f));
				 ((chart.graphics.ChartGradientPattern)pattern).setEndPoint( new java.awt.geom.Point2D.Float(gradX2.intValue() / 100f, 1 - gradY2.intValue() / 100f));
				 ((chart.graphics.ChartGradientPattern)pattern).setAlpha(bgTrans.intValue() / 100f);
	 			}
			 catch(Exception e)
			 {
				 }
			 break;
		// Image fill, built only for a non-null, non-empty image name; otherwise pattern stays
		// null.
		case 4:
			String imgName = image.get();
			 if(imgName != null && imgName.length() > 0)
			 {
				// Position and size are percentages turned into fractions, with y flipped the same
				// way as the gradient points.
				float x = imgX.intValue()/100f;
				float y = 1 - imgY.intValue()/100f;
				float w = imgWidth.intValue()/100f;
				float h = imgHeight.intValue()/100f;
				// Clips the rectangle to the unit square. With imgX 20 and imgWidth 100, x is 0.2
				// and w is 1.0; since 1.2 > 1 the width becomes 0.8. With imgY 100 and imgHeight
				// 100, y is 0 and the height stays 1.0.
				float fw = x + w > 1 ? 1 - x : w;
				float fh = y + h > 1 ? 1 - y : h;
				java.awt.geom.Rectangle2D.Float rect = new java.awt.geom.Rectangle2D.Float(x, y, fw, fh);
				int n = layout.intValue();
				float fBgTrans = bgTrans.intValue() / 100f;
				// names without ':' are resolved against the universe path
				String str = "";
				if(imgName.indexOf(":") == -1){
					// The universe path comes from the data set that ReportTools.getDataSet finds.
					// When there is none, the parent is cast to JetRptChartPlatform and its
					// dataSource supplies the path.
					jet.reportset.DataSet ds = ReportTools.getDataSet(this);
					if(ds != null) str = ds.getUniversePath();
					else str = ((JetRptChartPlatform)getParent()).dataSource.get().getUniversePath();
				}
				// A name containing ':' is used as stored. Otherwise it is joined to the universe
				// path with the platform file separator, so logo.png under path base becomes base,
				// separator, logo.png.
				String path = imgName.indexOf(":") == -1 ? str + java.io.File.separator + image.get() : image.get();
				// Receives the clipped rectangle, the layout code as an integer and the alpha
				// fraction.
				pattern = new chart.graphics.ChartCustomizedPattern(path, rect, n, fBgTrans);
			}
			 break;
		}
		return pattern;
	}

	/**
	 * Builds the X gridline pen. An empty ChartColorPattern receives the colour and gridXTrans
	 * divided by 100 as alpha, so the default 0 gives 0.0. Width, caps, joint, outline and dash
	 * come from the GridX properties. A new pen is returned on each call, so later property
	 * changes appear on the next call.
	 */
	public ChartPenStyle getGridXPen(){
		ChartColorPattern type = new ChartColorPattern();
		ChartPenStyle pen = new ChartPenStyle();
		pen.setDashPattern(xPenStyle.intValue());
		type.setColor((java.awt.Color)xPenColor.getValue());
		type.setAlpha(gridXTrans.intValue() / 100f);
		pen.setPenWidth(xPenThickness.intValue());
		pen.setEndCaps(xEndCaps.intValue());
		pen.setPenColor(type);
		pen.setLineJoints(xLineJoint.intValue());
		pen.setOutlined(xOutlined.booleanValue());
		pen.setVariabledDash(xVariabledDash.booleanValue());
		return pen;
	}

	/**
	 * Same construction as getGridXPen, reading the Y gridline properties; yPenColor supplies the
	 * colour and gridYTrans/100 the alpha.
	 */
	public ChartPenStyle getGridYPen(){
		ChartColorPattern type = new ChartColorPattern();
		ChartPenStyle pen = new ChartPenStyle();
		pen.setDashPattern(yPenStyle.intValue());
		type.setColor((java.awt.Color)yPenColor.getValue());
		type.setAlpha(gridYTrans.intValue() / 100f);
		pen.setPenWidth(yPenThickness.intValue());
		pen.setEndCaps(yEndCaps.intValue());
		pen.setPenColor(type);
		pen.setLineJoints(yLineJoint.intValue());
		pen.setOutlined(yOutlined.booleanValue());
		pen.setVariabledDash(yVariabledDash.booleanValue());
		return pen;
	}

	/**
	 * Same construction as getGridXPen, reading the Z gridline properties; zPenColor supplies the
	 * colour and gridZTrans/100 the alpha.
	 */
	public ChartPenStyle getGridZPen(){
		ChartColorPattern type = new ChartColorPattern();
		ChartPenStyle pen = new ChartPenStyle();
		pen.setDashPattern(zPenStyle.intValue());
		type.setColor((java.awt.Color)zPenColor.getValue());
		type.setAlpha(gridZTrans.intValue() / 100f);
		pen.setPenWidth(zPenThickness.intValue());
		pen.setEndCaps(zEndCaps.intValue());
		pen.setPenColor(type);
		pen.setLineJoints(zLineJoint.intValue());
		pen.setOutlined(zOutlined.booleanValue());
		pen.setVariabledDash(zVariabledDash.booleanValue());
		return pen;
	}

	/**
	 * Fill for the XY wall: 1 gives a colour, 2 a texture, 3 a gradient. Any other value, 0
	 * included, has no case and returns null. Every branch uses xyBgTrans/100 as alpha, and the
	 * gradient Y values are flipped, so the default end point 100,100 becomes (1.0, 0.0).
	 * Exceptions in the texture and gradient branches are discarded, leaving null or a partly set
	 * pattern.
	 */
	public ChartFillPattern getXYWallPattern(){
		ChartFillPattern pattern = null;
		switch(xyFillPattern.intValue())
		{
		 case 1:
			 pattern = new chart.graphics.ChartColorPattern((java.awt.Color)xyBgColor.getValue());
			 ((chart.graphics.ChartColorPattern)pattern).setAlpha(xyBgTrans.intValue() / 100f);
			 break;
		 case 2:
			 try{
				 pattern = new chart.graphics.ChartTexturePattern(
					 xyTextureStyle.intValue(),
					 new chart.graphics.ChartColorPattern((java.awt.Color)xyForeColor.getValue()),
					 new chart.graphics.ChartColorPattern((java.awt.Color)xyBackColor.getValue()));
				 ((chart.graphics.ChartTexturePattern)pattern).setAlpha(xyBgTrans.intValue() / 100f);
			 	}
			 catch(Exception e){
				 }
			 break;
		 case 3:
			 try{
				 pattern = new chart.graphics.ChartGradientPattern(xyGradientStyle.intValue());
				 ((chart.graphics.ChartGradientPattern)pattern).setStartColor( new chart.graphics.ChartColorPattern((java.awt.Color)xyStartColor.getValue()));
				 ((chart.graphics.ChartGradientPattern)pattern).setEndColor( new chart.graphics.ChartColorPattern((java.awt.Color)xyEndColor.getValue()));
				 ((chart.graphics.ChartGradientPattern)pattern).setStartPoint( new java.awt.geom.Point2D.Float(xyGradX1.intValue() / 100f, 1 - xyGradY1.intValue() / 100f));
				 ((chart.graphics.ChartGradientPattern)pattern).setEndPoint( new java.awt.geom.Point2D.Float(xyGradX2.intValue() / 100f, 1 - xyGradY2.intValue() / 100f));
				 ((chart.graphics.ChartGradientPattern)pattern).setAlpha(xyBgTrans.intValue() / 100f);
			 	}
			 catch(Exception e){
				 }
			 break;
		}
		return pattern;
	}

	/**
	 * Same three branches as getXYWallPattern, reading the YZ wall properties; yzBgTrans/100 is
	 * the alpha in each branch.
	 */
	public ChartFillPattern getYZWallPattern(){
		ChartFillPattern pattern = null;
		switch(yzFillPattern.intValue())
		{
		 case 1:
			 pattern = new chart.graphics.ChartColorPattern((java.awt.Color)yzBgColor.getValue());
			 ((chart.graphics.ChartColorPattern)pattern).setAlpha(yzBgTrans.intValue() / 100f);
			 break;
		 case 2:
			 try{
				 pattern = new chart.graphics.ChartTexturePattern(
					 yzTextureStyle.intValue(),
					 new chart.graphics.ChartColorPattern((java.awt.Color)yzForeColor.getValue()),
					 new chart.graphics.ChartColorPattern((java.awt.Color)yzBackColor.getValue()));
				 ((chart.graphics.ChartTexturePattern)pattern).setAlpha(yzBgTrans.intValue() / 100f);
			 	}
			 catch(Exception e){
				 }
			 break;
		 case 3:
			 try{
				 pattern = new chart.graphics.ChartGradientPattern(yzGradientStyle.intValue());
				 ((chart.graphics.ChartGradientPattern)pattern).setStartColor( new chart.graphics.ChartColorPattern((java.awt.Color)yzStartColor.getValue()));
				 ((chart.graphics.ChartGradientPattern)pattern).setEndColor( new chart.graphics.ChartColorPattern((java.awt.Color)yzEndColor.getValue()));
				 ((chart.graphics.ChartGradientPattern)pattern).setStartPoint( new java.awt.geom.Point2D.Float(yzGradX1.intValue() / 100f, 1 - yzGradY1.intValue() / 100f));
				 ((chart.graphics.ChartGradientPattern)pattern).setEndPoint( new java.awt.geom.Point2D.Float(yzGradX2.intValue() / 100f, 1 - yzGradY2.intValue() / 100f));
				 ((chart.graphics.ChartGradientPattern)pattern).setAlpha(yzBgTrans.intValue() / 100f);
			 }
			 catch(Exception e){
				 }
			 break;
		}
		return pattern;
	}

	/**
	 * Same three branches as getXYWallPattern, reading the floor properties. For example,
	 * floorGradY1 at 0 becomes a start y of 1.0.
	 */
	public ChartFillPattern getFloorPattern(){
		ChartFillPattern pattern = null;
		switch(floorFillPattern.intValue())
		{
		 case 1:
			 pattern = new chart.graphics.ChartColorPattern((java.awt.Color)floorBgColor.getValue());
			 ((chart.graphics.ChartColorPattern)pattern).setAlpha(floorBgTrans.intValue() / 100f);
			 break;
		 case 2:
			 try{
				 pattern = new chart.graphics.ChartTexturePattern(
					 floorTextureStyle.intValue(),
					 new chart.graphics.ChartColorPattern((java.awt.Color)floorForeColor.getValue()),
					 new chart.graphics.ChartColorPattern((java.awt.Color)floorBackColor.getValue()));
				 ((chart.graphics.ChartTexturePattern)pattern).setAlpha(floorBgTrans.intValue() / 100f);
			 	}
			 catch(Exception e){
			 }
			 break;
		 case 3:
			 try{
				 pattern = new chart.graphics.ChartGradientPattern(floorGradientStyle.intValue());
				 ((chart.graphics.ChartGradientPattern)pattern).setStartColor( new chart.graphics.ChartColorPattern((java.awt.Color)floorStartColor.getValue()));
				 ((chart.graphics.ChartGradientPattern)pattern).setEndColor( new chart.graphics.ChartColorPattern((java.awt.Color)floorEndColor.getValue()));
				 ((chart.graphics.ChartGradientPattern)pattern).setStartPoint( new java.awt.geom.Point2D.Float(floorGradX1.intValue() / 100f, 1 - floorGradY1.intValue() / 100f));
				 ((chart.graphics.ChartGradientPattern)pattern).setEndPoint( new java.awt.geom.Point2D.Float(floorGradX2.intValue() / 100f, 1 - floorGradY2.intValue() / 100f));
				 ((chart.graphics.ChartGradientPattern)pattern).setAlpha(floorBgTrans.intValue() / 100f);
			 	}
			 catch(Exception e){
				 }
			 break;
		}
		return pattern;
	}

	/**
	 * Same three branches as getXYWallPattern, reading the wall-bound properties. Its colour is
	 * null unless it is set, because the constructor does not make it white.
	 */
	public ChartFillPattern getWallBoundFillPattern(){
		ChartFillPattern pattern = null;
		switch(wallBoundFillPattern.intValue())
		{
		 case 1:
			 pattern = new chart.graphics.ChartColorPattern((java.awt.Color)wallBoundFillBgColor.getValue());
			 ((chart.graphics.ChartColorPattern)pattern).setAlpha(wallBoundFillBgTrans.intValue() / 100f);
			 break;
		 case 2:
			 try{
				 pattern = new chart.graphics.ChartTexturePattern(
					 wallBoundFillTextureStyle.intValue(),
					 new chart.graphics.ChartColorPattern((java.awt.Color)wallBoundFillForeColor.getValue()),
					 new chart.graphics.ChartColorPattern((java.awt.Color)wallBoundFillBackColor.getValue()));
				 ((chart.graphics.ChartTexturePattern)pattern).setAlpha(wallBoundFillBgTrans.intValue() / 100f);
			 }
			 catch(Exception e){
				 }
			 break;
		 case 3:
			 try{
				 pattern = new chart.graphics.ChartGradientPattern(wallBoundFillGradientStyle.intValue());
				 ((chart.graphics.ChartGradientPattern)pattern).setStartColor( new chart.graphics.ChartColorPattern((java.awt.Color)wallBoundFillStartColor.getValue()));
				 ((chart.graphics.ChartGradientPattern)pattern).setEndColor( new chart.graphics.ChartColorPattern((java.awt.Color)wallBoundFillEndColor.getValue()));
				 ((chart.graphics.ChartGradientPattern)pattern).setStartPoint( new java.awt.geom.Point2D.Float(wallBoundFillGradX1.intValue() / 100f, 1 - wallBoundFillGradY1.intValue() / 100f));
				 ((chart.graphics.ChartGradientPattern)pattern).setEndPoint( new java.awt.geom.Point2D.Float(wallBoundFillGradX2.intValue() / 100f, 1 - wallBoundFillGradY2.intValue() / 100f));
				 ((chart.graphics.ChartGradientPattern)pattern).setAlpha(wallBoundFillBgTrans.intValue() / 100f);
			 	 }
			 catch(Exception e){
			 }
			 break;
		}
		return pattern;
	}

	/**
	 * Pen for the X axis line, built like the gridline pens from the AxisX pen properties. An
	 * axisXTrans of 50 becomes an alpha of 0.5.
	 */
	public ChartPenStyle getAxisXPen(){
		ChartColorPattern type = new ChartColorPattern();
		ChartPenStyle pen = new ChartPenStyle();
		pen.setDashPattern(axisXPenStyle.intValue());
		type.setColor((java.awt.Color)axisXPenColor.getValue());
		type.setAlpha(axisXTrans.intValue() / 100f);
		pen.setPenWidth(axisXPenThickness.intValue());
		pen.setEndCaps(axisXEndCaps.intValue());
		pen.setPenColor(type);
		pen.setLineJoints(axisXLineJoint.intValue());
		pen.setOutlined(axisXOutlined.booleanValue());
		pen.setVariabledDash(axisXVariabledDash.booleanValue());
		return pen;
	}

	/**
	 * Y axis line pen, built the same way from the AxisY pen properties and axisYTrans.
	 */
	public ChartPenStyle getAxisYPen(){
		ChartColorPattern type = new ChartColorPattern();
		ChartPenStyle pen = new ChartPenStyle();
		pen.setDashPattern(axisYPenStyle.intValue());
		type.setColor((java.awt.Color)axisYPenColor.getValue());
		type.setAlpha(axisYTrans.intValue() / 100f);
		pen.setPenWidth(axisYPenThickness.intValue());
		pen.setEndCaps(axisYEndCaps.intValue());
		pen.setPenColor(type);
		pen.setLineJoints(axisYLineJoint.intValue());
		pen.setOutlined(axisYOutlined.booleanValue());
		pen.setVariabledDash(axisYVariabledDash.booleanValue());
		return pen;
	}

	/**
	 * Z axis line pen, built the same way from the AxisZ pen properties and axisZTrans.
	 */
	public ChartPenStyle getAxisZPen(){
		ChartColorPattern type = new ChartColorPattern();
		ChartPenStyle pen = new ChartPenStyle();
		pen.setDashPattern(axisZPenStyle.intValue());
		type.setColor((java.awt.Color)axisZPenColor.getValue());
		type.setAlpha(axisZTrans.intValue() / 100f);
		pen.setPenWidth(axisZPenThickness.intValue());
		pen.setEndCaps(axisZEndCaps.intValue());
		pen.setPenColor(type);
		pen.setLineJoints(axisZLineJoint.intValue());
		pen.setOutlined(axisZOutlined.booleanValue());
		pen.setVariabledDash(axisZVariabledDash.booleanValue());
		return pen;
	}

	/**
	 * Pen for the X tick marks, built the same way from the TickMarkX properties. For older files
	 * afterInit may have copied or bound its colour from the X gridline colour.
	 */
	public ChartPenStyle getTickXPen(){
		ChartColorPattern type = new ChartColorPattern();
		ChartPenStyle pen = new ChartPenStyle();
		pen.setDashPattern(tickXPenStyle.intValue());
		type.setColor((java.awt.Color)tickXPenColor.getValue());
		type.setAlpha(tickXTrans.intValue() / 100f);
		pen.setPenWidth(tickXPenThickness.intValue());
		pen.setEndCaps(tickXEndCaps.intValue());
		pen.setPenColor(type);
		pen.setLineJoints(tickXLineJoint.intValue());
		pen.setOutlined(tickXOutlined.booleanValue());
		pen.setVariabledDash(tickXVariabledDash.booleanValue());
		return pen;
	}

	/**
	 * Pen for the Y tick marks, built the same way from the TickMarkY properties.
	 */
	public ChartPenStyle  getTickYPen(){
		ChartColorPattern type = new ChartColorPattern();
		ChartPenStyle pen = new ChartPenStyle();
		pen.setDashPattern(tickYPenStyle.intValue());
		type.setColor((java.awt.Color)tickYPenColor.getValue());
		type.setAlpha(tickYTrans.intValue() / 100f);
		pen.setPenWidth(tickYPenThickness.intValue());
		pen.setEndCaps(tickYEndCaps.intValue());
		pen.setPenColor(type);
		pen.setLineJoints(tickYLineJoint.intValue());
		pen.setOutlined(tickYOutlined.booleanValue());
		pen.setVariabledDash(tickYVariabledDash.booleanValue());
		return pen;
	}

	/**
	 * Pen for the Z tick marks, built the same way from the TickMarkZ properties.
	 */
	public ChartPenStyle getTickZPen(){
		ChartColorPattern type = new ChartColorPattern();
		ChartPenStyle pen = new ChartPenStyle();
		pen.setDashPattern(tickZPenStyle.intValue());
		type.setColor((java.awt.Color)tickZPenColor.getValue());
		type.setAlpha(tickZTrans.intValue() / 100f);
		pen.setPenWidth(tickZPenThickness.intValue());
		pen.setEndCaps(tickZEndCaps.intValue());
		pen.setPenColor(type);
		pen.setLineJoints(tickZLineJoint.intValue());
		pen.setOutlined(tickZOutlined.booleanValue());
		pen.setVariabledDash(tickZVariabledDash.booleanValue());
		return pen;
	}

	/**
	 * Builds the X axis label text style in three parts: font settings, an outline pen and a fill
	 * that becomes the font colour. A new ChartTextStyle is created on every call, so the effect
	 * toggles below act on a fresh object each time.
	 */
	public ChartTextStyle getLabelXStyle(){
		ChartTextStyle style = new ChartTextStyle();
		ChartColorPattern type = new ChartColorPattern((java.awt.Color)axisXFontPenColor.getValue());
		style.setFontName((String)axisXFontName.getValue());
		style.setFontStyle(axisXFontStyle.intValue());
		style.setUnderline(axisXUnderline.intValue());
		style.setStrikethrough(axisXStrikeThrough.intValue());
		style.setFontSize(axisXFontSize.intValue());
		// Shearing 25 becomes 0.25. A rotation of 90 degrees becomes 90 * PI / 180, about 1.5708
		// radians.
		style.setShearing(axisXFontShearing.intValue() / 100f);
		style.setRotation(axisXFontRotation.doubleValue() * Math.PI / 180);
		// Effect codes 1 to 5 map to toggle calls, and any other code makes no call. Code 5 flips
		// both shadow and outline.
		switch(axisXFontEffect1.intValue())
		{
			case 1:
				style.toggleEmbossed(); break;
			case 2:
				style.toggleEngraved(); break;
			case 3:
				style.toggleShadowed(); break;
			case 4:
				style.toggleOutlined(); break;
			case 5:
				style.toggleShadowed(); style.toggleOutlined(); break;
		}
		// The second effect is an independent choice: 1 toggles superscript, 2 toggles subscript,
		// and any other value does neither.
		switch(axisXFontEffect2.intValue())
		{
			case 2:
				style.toggleSubscript(); break;
			case 1:
				style.toggleSuperscript(); break;
		}

		//axisXFontPen

		ChartPenStyle pen = new ChartPenStyle();
		// The font pen takes the colour object created at the top from axisXFontPenColor, with
		// axisXFontPenTrans/100 as its alpha, so 30 gives 0.3.
		pen.setDashPattern(axisXFontPenStyle.intValue());
		type.setAlpha(axisXFontPenTrans.intValue() / 100f);
		pen.setEndCaps(axisXFontPenEndCaps.intValue());
		pen.setPenColor(type);
		pen.setLineJoints(axisXFontPenLineJoint.intValue());
		pen.setOutlined(axisXFontPenOutlined.booleanValue());
		pen.setVariabledDash(axisXFontPenVariabledDash.booleanValue());
		style.setFontPen(pen);

		//Fill pattern
		chart.graphics.ChartFillPattern fillPattern = null;
		 // Same colour, texture and gradient branches as the wall fills, reading the AxisX fill
		 // properties. A value with no case leaves null, and texture or gradient exceptions are
		 // discarded.
		 switch(axisXFillPattern.intValue())
		 {
			  case 1:
				  fillPattern = new chart.graphics.ChartColorPattern((java.awt.Color)axisXColor.getValue());
				  ((chart.graphics.ChartColorPattern)fillPattern).setAlpha(axisXBgTrans.intValue() / 100f);
				  break;
			  case 2:
				  try{
					  fillPattern = new chart.graphics.ChartTexturePattern(
						  axisXTextureStyle.intValue(),
						  new chart.graphics.ChartColorPattern((java.awt.Color)axisXForeColor.getValue()),
						  new chart.graphics.ChartColorPattern((java.awt.Color)axisXBackColor.getValue()));
					  ((chart.graphics.ChartTexturePattern)fillPattern).setAlpha(axisXBgTrans.intValue() / 100f);
				  	}
				  catch(Exception e){
				  }
				  break;
			  case 3:
				  	try{
					  fillPattern = new chart.graphics.ChartGradientPattern(axisXGradientStyle.intValue());
					  ((chart.graphics.ChartGradientPattern) fillPattern).setStartColor( new chart.graphics.ChartColorPattern ((java.awt.Color)axisXStartColor.getValue()));
					  ((chart.graphics.ChartGradientPattern) fillPattern).setEndColor( new chart.graphics.ChartColorPattern ((java.awt.Color)axisXEndColor.getValue()));
					  ((chart.graphics.ChartGradientPattern) fillPattern).setStartPoint(new java.awt.geom.Point2D.Float(axisXGradX1.intValue() / 100f, 1- axisXGradY1.intValue() / 100f));
					  ((chart.graphics.ChartGradientPattern) fillPattern).setEndPoint(new java.awt.geom.Point2D.Float(axisXGradX2.intValue() / 100f, 1- axisXGradY2.intValue() / 100f));
					  ((chart.graphics.ChartGradientPattern) fillPattern).setAlpha(axisXBgTrans.intValue() / 100f);
					 	}
				  	catch(Exception e) {
				  	}
				   break;
			  default:
		  }
			// The fill, null included, is handed to setFontColor, so it colours the label text
			// itself.
			style.setFontColor(fillPattern);
		return style;
	}

	/**
	 * Same three-part build as getLabelXStyle, reading the AxisY font, font pen and fill
	 * properties.
	 */
	public ChartTextStyle getLabelYStyle(){
		ChartTextStyle style = new ChartTextStyle();
		ChartColorPattern type = new ChartColorPattern((java.awt.Color)axisYFontPenColor.getValue());
		style.setFontName((String)axisYFontName.getValue());
		style.setFontStyle(axisYFontStyle.intValue());
		style.setUnderline(axisYUnderline.intValue());
		style.setStrikethrough(axisYStrikeThrough.intValue());
		style.setFontSize(axisYFontSize.intValue());
		style.setShearing(axisYFontShearing.intValue() / 100f);
		style.setRotation(axisYFontRotation.doubleValue() * Math.PI / 180);
		switch(axisYFontEffect1.intValue())
		{
			case 1:
				style.toggleEmbossed(); break;
			case 2:
				style.toggleEngraved(); break;
			case 3:
				style.toggleShadowed(); break;
			case 4:
				style.toggleOutlined(); break;
			case 5:
				style.toggleShadowed(); style.toggleOutlined();
				break;
		}
		switch(axisYFontEffect2.intValue())
		{
			case 2:
				style.toggleSubscript(); break;
			case 1:
				style.toggleSuperscript(); break;
		}

		//axisYFontPen
		ChartPenStyle pen = new ChartPenStyle();
		pen.setDashPattern(axisYFontPenStyle.intValue());
		type.setAlpha(axisYFontPenTrans.intValue() / 100f);
		pen.setEndCaps(axisYFontPenEndCaps.intValue());
		pen.setPenColor(type);
		pen.setLineJoints(axisYFontPenLineJoint.intValue());
		pen.setOutlined(axisYFontPenOutlined.booleanValue());
		pen.setVariabledDash(axisYFontPenVariabledDash.booleanValue());
		style.setFontPen(pen);

		//Fill pattern
		chart.graphics.ChartFillPattern fillPattern = null;
		switch(axisYFillPattern.intValue())
		{
			  case 1:
				  fillPattern = new chart.graphics.ChartColorPattern((java.awt.Color)axisYColor.getValue());
				  ((chart.graphics.ChartColorPattern)fillPattern).setAlpha(axisYBgTrans.intValue() / 100f);
				  break;
			  case 2:
				  	try{
					  fillPattern = new chart.graphics.ChartTexturePattern(
					 	axisYTextureStyle.intValue(),
					 	new chart.graphics.ChartColorPattern((java.awt.Color)axisYForeColor.getValue()),
					 	new chart.graphics.ChartColorPattern((java.awt.Color)axisYBackColor.getValue()));
				  	  ((chart.graphics.ChartTexturePattern)fillPattern).setAlpha(axisYBgTrans.intValue() / 100f);
				 	}
					catch(Exception e){
					}
				  break;
			case 3:
				try{
					 fillPattern = new chart.graphics.ChartGradientPattern(axisYGradientStyle.intValue());
					 ((chart.graphics.ChartGradientPattern) fillPattern).setStartColor( new chart.graphics.ChartColorPattern ((java.awt.Color)axisYStartColor.getValue()));
					 ((chart.graphics.ChartGradientPattern) fillPattern).setEndColor( new chart.graphics.ChartColorPattern ((java.awt.Color)axisYEndColor.getValue()));
					 ((chart.graphics.ChartGradientPattern) fillPattern).setStartPoint(new java.awt.geom.Point2D.Float(axisYGradX1.intValue() / 100f, 1 - axisYGradY1.intValue() / 100f));
					 ((chart.graphics.ChartGradientPattern) fillPattern).setEndPoint(new java.awt.geom.Point2D.Float(axisYGradX2.intValue() / 100f, 1 - axisYGradY2.intValue() / 100f));
					 ((chart.graphics.ChartGradientPattern) fillPattern).setAlpha(axisYBgTrans.intValue() / 100f);
				}
				catch(Exception e){
				}
				 break;
			  default:
		}
		style.setFontColor(fillPattern);
		return style;
	}

	/**
	 * Same three-part build as getLabelXStyle, reading the AxisZ font, font pen and fill
	 * properties.
	 */
	public ChartTextStyle getLabelZStyle(){
		ChartTextStyle style = new ChartTextStyle();
		ChartColorPattern type = new ChartColorPattern((java.awt.Color)axisZFontPenColor.getValue());
		style.setFontName((String)axisZFontName.getValue());
		style.setFontStyle(axisZFontStyle.intValue());
		style.setUnderline(axisZUnderline.intValue());
		style.setStrikethrough(axisZStrikeThrough.intValue());
		style.setFontSize(axisZFontSize.intValue());
		style.setShearing(axisZFontShearing.intValue() / 100f);
		style.setRotation(axisZFontRotation.doubleValue() * Math.PI / 180);
		switch(axisZFontEffect1.intValue())
		{
			case 1:
				style.toggleEmbossed(); break;
			case 2:
				style.toggleEngraved(); break;
			case 3:
				style.toggleShadowed(); break;
			case 4:
				style.toggleOutlined(); break;
			case 5:
				style.toggleShadowed(); style.toggleOutlined(); break;
		}
		switch(axisZFontEffect2.intValue())
		{
			case 2:
				style.toggleSubscript(); break;
			case 1:
				style.toggleSuperscript(); break;
		}

		//axisZFontPen
		ChartPenStyle pen = new ChartPenStyle();
		pen.setDashPattern(axisZFontPenStyle.intValue());
		type.setAlpha(axisZFontPenTrans.intValue() / 100f);
		pen.setEndCaps(axisZFontPenEndCaps.intValue());
		pen.setPenColor(type);
		pen.setLineJoints(axisZFontPenLineJoint.intValue());
		pen.setOutlined(axisZFontPenOutlined.booleanValue());
		pen.setVariabledDash(axisZFontPenVariabledDash.booleanValue());
		style.setFontPen(pen);

		//Fill pattern
		chart.graphics.ChartFillPattern fillPattern = null;
		switch(axisZFillPattern.intValue())
		{
			  case 1:
				  fillPattern = new chart.graphics.ChartColorPattern((java.awt.Color)axisZColor.getValue());
				  ((chart.graphics.ChartColorPattern)fillPattern).setAlpha(axisZBgTrans.intValue() / 100f);
				  break;
			  case 2:
				  try{
					  fillPattern = new chart.graphics.ChartTexturePattern(
					 	axisZTextureStyle.intValue(),
					 	new chart.graphics.ChartColorPattern((java.awt.Color)axisZForeColor.getValue()),
					 	new chart.graphics.ChartColorPattern((java.awt.Color)axisZBackColor.getValue()));
				  	((chart.graphics.ChartTexturePattern)fillPattern).setAlpha(axisZBgTrans.intValue() / 100f);
					}
				catch(Exception e){
				}
				  break;
			case 3:
				 try{
					 fillPattern = new chart.graphics.ChartGradientPattern(axisZGradientStyle.intValue());
					 ((chart.graphics.ChartGradientPattern) fillPattern).setStartColor( new chart.graphics.ChartColorPattern ((java.awt.Color)axisZStartColor.getValue()));
					 ((chart.graphics.ChartGradientPattern) fillPattern).setEndColor( new chart.graphics.ChartColorPattern ((java.awt.Color)axisZEndColor.getValue()));
					 ((chart.graphics.ChartGradientPattern) fillPattern).setStartPoint(new java.awt.geom.Point2D.Float(axisZGradX1.intValue() / 100f, 1 - axisZGradY1.intValue() / 100f));
					 ((chart.graphics.ChartGradientPattern) fillPattern).setEndPoint(new java.awt.geom.Point2D.Float(axisZGradX2.intValue() / 100f, 1 - axisZGradY2.intValue() / 100f));
					 ((chart.graphics.ChartGradientPattern) fillPattern).setAlpha(axisZBgTrans.intValue() / 100f);
				 }
				 catch(Exception e){
				 }
				 break;
			  default:
		}
		style.setFontColor(fillPattern);
		return style;
	}

	/**
	 * Pen for contour lines, built like the gridline pens from the ContourPen properties.
	 * contourPenTrans/100 is the alpha, so 0 gives 0.0.
	 */
	public ChartPenStyle getContourPen(){
		ChartColorPattern type = new ChartColorPattern();
		ChartPenStyle pen = new ChartPenStyle();
		pen.setDashPattern(contourPenStyle.intValue());
		type.setColor((java.awt.Color)contourPenColor.getValue());
		type.setAlpha(contourPenTrans.intValue() / 100f);
		pen.setPenWidth(contourPenThickness.intValue());
		pen.setEndCaps(contourPenEndCaps.intValue());
		pen.setPenColor(type);
		pen.setLineJoints(contourPenLineJoint.intValue());
		pen.setOutlined(contourPenOutlined.booleanValue());
		pen.setVariabledDash(contourPenVariabledDash.booleanValue());
		return pen;
	}

	/**
	 * Hint text style, built the same way as the axis label styles from the HintFont properties.
	 * hintFontSize starts from convertSize(18).
	 */
	public ChartTextStyle getHintTextStyle(){
		ChartTextStyle style = new ChartTextStyle();
		ChartColorPattern type = new ChartColorPattern((java.awt.Color)hintFontPenColor.getValue());
		style.setFontName((String)hintFontName.getValue());
		style.setFontStyle(hintFontStyle.intValue());
		style.setUnderline(hintUnderline.intValue());
		style.setStrikethrough(hintStrikeThrough.intValue());
		style.setFontSize(hintFontSize.intValue());
		style.setShearing(hintFontShearing.intValue() / 100f);
		style.setRotation(hintFontRotation.doubleValue() * Math.PI / 180);
		switch(hintFontEffect1.intValue())
		{
			case 1:
				style.toggleEmbossed(); break;
			case 2:
				style.toggleEngraved(); break;
			case 3:
				style.toggleShadowed(); break;
			case 4:
				style.toggleOutlined(); break;
			case 5:
				style.toggleShadowed(); style.toggleOutlined(); break;
		}
		switch(hintFontEffect2.intValue())
		{
			case 2:
				style.toggleSubscript(); break;
			case 1:
				style.toggleSuperscript(); break;
		}

		//hintFontPen
		ChartPenStyle pen = new ChartPenStyle();
		pen.setDashPattern(hintFontPenStyle.intValue());
		type.setAlpha(hintFontPenTrans.intValue() / 100f);
		pen.setEndCaps(hintFontPenEndCaps.intValue());
		pen.setPenColor(type);
		pen.setLineJoints(hintFontPenLineJoint.intValue());
		pen.setOutlined(hintFontPenOutlined.booleanValue());
		pen.setVariabledDash(hintFontPenVariabledDash.booleanValue());
		style.setFontPen(pen);

		//Fill pattern
		chart.graphics.ChartFillPattern fillPattern = null;
		switch(hintFillPattern.intValue())
		 {
			  case 1:
				  fillPattern = new chart.graphics.ChartColorPattern((java.awt.Color)hintColor.getValue());
				  ((chart.graphics.ChartColorPattern)fillPattern).setAlpha(hintBgTrans.intValue() / 100f);
				  break;
			  case 2:
				   try{
					  fillPattern = new chart.graphics.ChartTexturePattern(
						  hintTextureStyle.intValue(),
						  new chart.graphics.ChartColorPattern((java.awt.Color)hintForeColor.getValue()),
						  new chart.graphics.ChartColorPattern((java.awt.Color)hintBackColor.getValue()));
					  ((chart.graphics.ChartTexturePattern)fillPattern).setAlpha(hintBgTrans.intValue() / 100f);
				   	}
				   catch(Exception e){
				   }
				  break;
			  case 3:
				  try{
					  fillPattern = new chart.graphics.ChartGradientPattern(hintGradientStyle.intValue());
					  ((chart.graphics.ChartGradientPattern) fillPattern).setStartColor( new chart.graphics.ChartColorPattern ((java.awt.Color)hintStartColor.getValue()));
					  ((chart.graphics.ChartGradientPattern) fillPattern).setEndColor( new chart.graphics.ChartColorPattern ((java.awt.Color)hintEndColor.getValue()));
					  ((chart.graphics.ChartGradientPattern) fillPattern).setStartPoint(new java.awt.geom.Point2D.Float(hintGradX1.intValue() / 100f, 1- hintGradY1.intValue() / 100f));
					  ((chart.graphics.ChartGradientPattern) fillPattern).setEndPoint(new java.awt.geom.Point2D.Float(hintGradX2.intValue() / 100f, 1- hintGradY2.intValue() / 100f));
					  ((chart.graphics.ChartGradientPattern) fillPattern).setAlpha(hintBgTrans.intValue() / 100f);
				  }
				  catch(Exception e){
				  }
				   break;
			  default:
		  }
		style.setFontColor(fillPattern);
		return style;
	}

	/**
	 * Resolves names that may have been renamed. The ChangedProperties table for this class maps a
	 * name to a String array, and the array's first element is the name passed to the superclass.
	 * Names absent from the table are passed on unchanged, so a caller can use either form.
	 */
	@Override
	public JetProperty nameToProperty(String name){
		String[] tmp = (String[]) ChangedProperties.htJetRptChartCoordinatepaper.get(name);
		if(tmp != null){
			return super.nameToProperty(tmp[0]);
		}
		return super.nameToProperty(name);
	}

	/**
	 * Returns a copy of the property table rewritten for ad hoc use: scales become fractions and
	 * enumerations become Integer codes from intValue(). Hashtable.clone copies the table but not
	 * its keys or values, so every entry not replaced below is shared with getProperties().
	 */
	public java.util.Hashtable getPropertiesForAdhoc(){
		java.util.Hashtable p = (java.util.Hashtable)getProperties().clone();

		// ScaleX 80 becomes new Float(0.8); the integer is divided by 100f, not with integer
		// division.
		p.put("ScaleX", new Float(xscale.intValue()/100f));
		p.put("ScaleY", new Float(yscale.intValue()/100f));
		p.put("ScaleZ", new Float(zscale.intValue()/100f));

		// Each put below overwrites the entry of the same name in the copy, leaving the original
		// table unchanged.
		p.put("Mode", new Integer(mode.intValue()));
		p.put("BorderStyle", new Integer(borderStyle.intValue()));
		p.put("PenStyle", new Integer(penStyle.intValue()));
		p.put("EndCaps", new Integer(endCaps.intValue()));
		p.put("LineJoint", new Integer(lineJoint.intValue()));
		p.put("FillPattern", new Integer(fillPattern.intValue()));
		p.put("TextureStyle", new Integer(textureStyle.intValue()));
		p.put("GradientStyle", new Integer(gradientStyle.intValue()));
		p.put("ImageLayout", new Integer(layout.intValue()));
		p.put("LabelValue", new Integer(labelvalue.intValue()));
		p.put("LabelPosition", new Integer(labelposition.intValue()));

		p.put("GridXPenStyle", new Integer(xPenStyle.intValue()));
		p.put("GridXEndCaps", new Integer(xEndCaps.intValue()));
		p.put("GridXLineJoint", new Integer(xLineJoint.intValue()));
		p.put("GridYPenStyle", new Integer(yPenStyle.intValue()));
		p.put("GridYEndCaps", new Integer(yEndCaps.intValue()));
		p.put("GridYLineJoint", new Integer(yLineJoint.intValue()));
		p.put("GridZPenStyle", new Integer(zPenStyle.intValue()));
		p.put("GridZEndCaps", new Integer(zEndCaps.intValue()));
		p.put("GridZLineJoint", new Integer(zLineJoint.intValue()));

		p.put("XYWallFillPattern", new Integer(xyFillPattern.intValue()));
		p.put("XYWallTextureStyle", new Integer(xyTextureStyle.intValue()));
		p.put("XYWallGradientStyle", new Integer(xyGradientStyle.intValue()));

		p.put("YZWallFillPattern", new Integer(yzFillPattern.intValue()));
		p.put("YZWallTextureStyle", new Integer(yzTextureStyle.intValue()));
		p.put("YZWallGradientStyle", new Integer(yzGradientStyle.intValue()));

		p.put("FloorFillPattern", new Integer(floorFillPattern.intValue()));
		p.put("FloorTextureStyle", new Integer(floorTextureStyle.intValue()));
		p.put("FloorGradientStyle", new Integer(floorGradientStyle.intValue()));

		p.put("WallBoundFillPattern", new Integer(wallBoundFillPattern.intValue()));
		p.put("WallBoundFillTextureStyle", new Integer(wallBoundFillTextureStyle.intValue()));
		p.put("WallBoundFillGradientStyle", new Integer(wallBoundFillGradientStyle.intValue()));

		p.put("TickMarkTypeX", new Integer(tickTypeX.intValue()));
		p.put("AxisXPenStyle", new Integer(axisXPenStyle.intValue()));
		p.put("AxisXPenEndCaps", new Integer(axisXEndCaps.intValue()));
		p.put("AxisXPenLineJoint", new Integer(axisXLineJoint.intValue()));
		p.put("TickMarkXPenStyle", new Integer(tickXPenStyle.intValue()));
		p.put("TickMarkXPenEndCaps", new Integer(tickXEndCaps.intValue()));
		p.put("TickMarkXPenLineJoint", new Integer(tickXLineJoint.intValue()));

		p.put("AxisXFontStyle", new Integer(axisXFontStyle.intValue()));
		p.put("AxisXFontUnderline", new Integer(axisXUnderline.intValue()));
		p.put("AxisXFontStrikeThrough", new Integer(axisXStrikeThrough.intValue()));
		p.put("AxisXFontSpecialEffect1", new Integer(axisXFontEffect1.intValue()));
		p.put("AxisXFontSpecialEffect2", new Integer(axisXFontEffect2.intValue()));
		p.put("AxisXFontPenStyle", new Integer(axisXFontPenStyle.intValue()));
		p.put("AxisXFontPenEndCaps", new Integer(axisXFontPenEndCaps.intValue()));
		p.put("AxisXFontPenLineJoint", new Integer(axisXFontPenLineJoint.intValue()));
		p.put("AxisXFillPattern", new Integer(axisXFillPattern.intValue()));
		p.put("AxisXTextureStyle", new Integer(axisXTextureStyle.intValue()));
		p.put("AxisXGradientStyle", new Integer(axisXGradientStyle.intValue()));

		p.put("TickMarkTypeY", new Integer(tickTypeY.intValue()));

		p.put("AxisYPenStyle", new Integer(axisYPenStyle.intValue()));
		p.put("AxisYPenEndCaps", new Integer(axisYEndCaps.intValue()));
		p.put("AxisYPenLineJoint", new Integer(axisYLineJoint.intValue()));
		p.put("TickMarkYPenStyle", new Integer(tickYPenStyle.intValue()));
		p.put("TickMarkYPenEndCaps", new Integer(tickYEndCaps.intValue()));
		p.put("TickMarkYPenLineJoint", new Integer(tickYLineJoint.intValue()));

		p.put("AxisYFontStyle", new Integer(axisYFontStyle.intValue()));
		p.put("AxisYFontUnderline", new Integer(axisYUnderline.intValue()));
		p.put("AxisYFontStrikeThrough", new Integer(axisYStrikeThrough.intValue()));
		p.put("AxisYFontSpecialEffect1", new Integer(axisYFontEffect1.intValue()));
		p.put("AxisYFontSpecialEffect2", new Integer(axisYFontEffect2.intValue()));
		p.put("AxisYFontPenStyle", new Integer(axisYFontPenStyle.intValue()));
		p.put("AxisYFontPenEndCaps", new Integer(axisYFontPenEndCaps.intValue()));
		p.put("AxisYFontPenLineJoint", new Integer(axisYFontPenLineJoint.intValue()));
		p.put("AxisYFillPattern", new Integer(axisYFillPattern.intValue()));
		p.put("AxisYTextureStyle", new Integer(axisYTextureStyle.intValue()));
		p.put("AxisYGradientStyle", new Integer(axisYGradientStyle.intValue()));

		p.put("TickMarkTypeZ", new Integer(tickTypeZ.intValue()));
		p.put("AxisZPenStyle", new Integer(axisZPenStyle.intValue()));
		p.put("AxisZPenEndCaps", new Integer(axisZEndCaps.intValue()));
		p.put("AxisZPenLineJoint", new Integer(axisZLineJoint.intValue()));
		p.put("TickMarkZPenStyle", new Integer(tickZPenStyle.intValue()));
		p.put("TickMarkZPenEndCaps", new Integer(tickZEndCaps.intValue()));
		p.put("TickMarkZPenLineJoint", new Integer(tickZLineJoint.intValue()));

		p.put("AxisZFontStyle", new Integer(axisZFontStyle.intValue()));
		p.put("AxisZFontUnderline", new Integer(axisZUnderline.intValue()));
		p.put("AxisZFontStrikeThrough", new Integer(axisZStrikeThrough.intValue()));
		p.put("AxisZFontSpecialEffect1", new Integer(axisZFontEffect1.intValue()));
		p.put("AxisZFontSpecialEffect2", new Integer(axisZFontEffect2.intValue()));
		p.put("AxisZFontPenStyle", new Integer(axisZFontPenStyle.intValue()));
		p.put("AxisZFontPenEndCaps", new Integer(axisZFontPenEndCaps.intValue()));
		p.put("AxisZFontPenLineJoint", new Integer(axisZFontPenLineJoint.intValue()));
		p.put("AxisZFillPattern", new Integer(axisZFillPattern.intValue()));
		p.put("AxisZTextureStyle", new Integer(axisZTextureStyle.intValue()));
		p.put("AxisZGradientStyle", new Integer(axisZGradientStyle.intValue()));

		p.put("ContourPenStyle", new Integer(contourPenStyle.intValue()));
		p.put("ContourPenEndCaps", new Integer(contourPenEndCaps.intValue()));
		p.put("ContourPenLineJoint", new Integer(contourPenLineJoint.intValue()));

		p.put("HintFontStyle", new Integer(hintFontStyle.intValue()));
		p.put("HintFontUnderline", new Integer(hintUnderline.intValue()));
		p.put("HintFontStrikeThrough", new Integer(hintStrikeThrough.intValue()));
		p.put("HintFontSpecialEffect1", new Integer(hintFontEffect1.intValue()));
		p.put("HintFontSpecialEffect2", new Integer(hintFontEffect2.intValue()));
		p.put("HintFontPenStyle", new Integer(hintFontPenStyle.intValue()));
		p.put("HintFontPenEndCaps", new Integer(hintFontPenEndCaps.intValue()));
		p.put("HintFontPenLineJoint", new Integer(hintFontPenLineJoint.intValue()));
		p.put("HintFontFillPattern", new Integer(hintFillPattern.intValue()));
		p.put("HintFontTextureStyle", new Integer(hintTextureStyle.intValue()));
		p.put("HintFontGradientStyle", new Integer(hintGradientStyle.intValue()));

		// The copy now holds Integer codes in place of the enumeration entries that were cloned
		// from getProperties().
		return p;
	}

	/**
	 * Maps property names to fixed Integer indexes from 0 to 380, with initial capacity 381;
	 * getIndecialMap returns this shared map. It also lists names that init does not create, such
	 * as X, Width, Style, class and ObjectIndex.
	 */
	private static final java.util.HashMap indexMap = new java.util.HashMap(381);
	static{
		// Keys must match the registered names exactly, including case and the trailing quote in
		// AngleX', AngleY' and AngleZ'.
		indexMap.put("AxisXGradientEndY", new Integer(0));
		indexMap.put("AxisIncrement", new Integer(1));
		indexMap.put("AxisXGradientEndX", new Integer(2));
		indexMap.put("AxisXFontPenVariabledDash", new Integer(3));
		indexMap.put("AxisZTextureForeColor", new Integer(4));
		indexMap.put("AxisZColor", new Integer(5));
		indexMap.put("AxisXFontUnderline", new Integer(6));
		indexMap.put("HintFontGradientStartColor", new Integer(7));
		indexMap.put("GridZPenThickness", new Integer(8));
		indexMap.put("ThresholdValue", new Integer(9));
		indexMap.put("HintFontFillPattern", new Integer(10));
		indexMap.put("TickMarkXPenLineJoint", new Integer(11));
		indexMap.put("HintFontStyle", new Integer(12));
		indexMap.put("AxisXFontSpecialEffect2", new Integer(13));
		indexMap.put("AxisXFontSpecialEffect1", new Integer(14));
		indexMap.put("HintFontSize", new Integer(15));
		indexMap.put("AxisZFontPenTransparency", new Integer(16));
		indexMap.put("position", new Integer(17));
		indexMap.put("Style", new Integer(18));
		indexMap.put("Interactive", new Integer(19));
		indexMap.put("ObjectIndex", new Integer(20));
		indexMap.put("FloorFillPattern", new Integer(21));
		indexMap.put("AxisZGradientStyle", new Integer(22));
		indexMap.put("XYWallGradientStyle", new Integer(23));
		indexMap.put("ShowWalls", new Integer(24));
		indexMap.put("GradientStyle", new Integer(25));
		indexMap.put("ThresholdValue2", new Integer(26));
		indexMap.put("AxisYTextureStyle", new Integer(27));
		indexMap.put("GridXPenThickness", new Integer(28));
		indexMap.put("HintFontSpecialEffect2", new Integer(29));
		indexMap.put("HintFontSpecialEffect1", new Integer(30));
		indexMap.put("XYWallBackgroundColor", new Integer(31));
		indexMap.put("TickMarkTypeZ", new Integer(32));
		indexMap.put("TickMarkTypeY", new Integer(33));
		indexMap.put("TickMarkTypeX", new Integer(34));
		indexMap.put("AxisZTransparency", new Integer(35));
		indexMap.put("AxisXPenVariabledDash", new Integer(36));
		indexMap.put("TickMarkXPenEndCaps", new Integer(37));
		indexMap.put("display", new Integer(38));
		indexMap.put("LabelValue", new Integer(39));
		indexMap.put("AxisZFontUnderline", new Integer(40));
		indexMap.put("DrawAxisXBestEffort", new Integer(41));
		indexMap.put("GridXOutline", new Integer(42));
		indexMap.put("StyleName", new Integer(43));
		indexMap.put("RTFID", new Integer(44));
		indexMap.put("FloorGradientEndY", new Integer(45));
		indexMap.put("FloorGradientEndX", new Integer(46));
		indexMap.put("ExportToDHTML", new Integer(47));
		indexMap.put("AxisXGradientStartY", new Integer(48));
		indexMap.put("AxisXGradientStartX", new Integer(49));
		indexMap.put("FloorGradientStartY", new Integer(50));
		indexMap.put("FloorGradientStartX", new Integer(51));
		indexMap.put("Top", new Integer(52));
		indexMap.put("AxisXGradientEndColor", new Integer(53));
		indexMap.put("WallBoundFillGradientEndY", new Integer(54));
		indexMap.put("WallBoundFillGradientEndX", new Integer(55));
		indexMap.put("ShowXGrid", new Integer(56));
		indexMap.put("AxisZFontPenColor", new Integer(57));
		indexMap.put("HintFontGradientEndY", new Integer(58));
		indexMap.put("HintFontGradientEndX", new Integer(59));
		indexMap.put("GridXVariabledDash", new Integer(60));
		indexMap.put("ContourPenOutline", new Integer(61));
		indexMap.put("YZWallGradientStartY", new Integer(62));
		indexMap.put("AxisZWordWrap", new Integer(63));
		indexMap.put("YZWallGradientStartX", new Integer(64));
		indexMap.put("MaxValue", new Integer(65));
		indexMap.put("ContourPenTransparency", new Integer(66));
		indexMap.put("FloorBackgroundTransparency", new Integer(67));
		indexMap.put("DisplayName", new Integer(68));
		indexMap.put("YZWallTextureBackColor", new Integer(69));
		indexMap.put("AxisZPenColor", new Integer(70));
		indexMap.put("AxisXTransparency", new Integer(71));
		indexMap.put("ExternalCSSClassValue", new Integer(72));
		indexMap.put("float", new Integer(73));
		indexMap.put("ThresholdLineColor", new Integer(74));
		indexMap.put("HintFontPenVariabledDash", new Integer(75));
		indexMap.put("TickMarkZPenEndCaps", new Integer(76));
		indexMap.put("AxisYFontPenStyle", new Integer(77));
		indexMap.put("AxisZFontPenVariabledDash", new Integer(78));
		indexMap.put("AxisXFontPenColor", new Integer(79));
		indexMap.put("TickMarkYPenVariabledDash", new Integer(80));
		indexMap.put("YZWallTextureStyle", new Integer(81));
		indexMap.put("HintFontPenColor", new Integer(82));
		indexMap.put("DrawAxisZBestEffort", new Integer(83));
		indexMap.put("FloorGradientStartColor", new Integer(84));
		indexMap.put("LineJoint", new Integer(85));
		indexMap.put("AxisZPenThickness", new Integer(86));
		indexMap.put("GridZPenColor", new Integer(87));
		indexMap.put("TickMarkYTransparency", new Integer(88));
		indexMap.put("ContourPenThickness", new Integer(89));
		indexMap.put("YZWallTextureForeColor", new Integer(90));
		indexMap.put("VariabledDash", new Integer(91));
		indexMap.put("AxisXPenEndCaps", new Integer(92));
		indexMap.put("AxisYFontSpecialEffect2", new Integer(93));
		indexMap.put("FloorBackgroundColor", new Integer(94));
		indexMap.put("AxisYGradientStartY", new Integer(95));
		indexMap.put("AxisYFontSpecialEffect1", new Integer(96));
		indexMap.put("AxisXWordWrap", new Integer(97));
		indexMap.put("AxisYGradientStartX", new Integer(98));
		indexMap.put("AxisYPenColor", new Integer(99));
		indexMap.put("GridYLineJoint", new Integer(100));
		indexMap.put("GridZVariabledDash", new Integer(101));
		indexMap.put("id", new Integer(102));
		indexMap.put("ExportToXLS", new Integer(103));
		indexMap.put("ScaleZ", new Integer(104));
		indexMap.put("ScaleY", new Integer(105));
		indexMap.put("HintFontGradientEndColor", new Integer(106));
		indexMap.put("ScaleX", new Integer(107));
		indexMap.put("TickMarkXPenOutline", new Integer(108));
		indexMap.put("AxisXPenThickness", new Integer(109));
		indexMap.put("RowIndex", new Integer(110));
		indexMap.put("GridYPenColor", new Integer(111));
		indexMap.put("GradientEndColor", new Integer(112));
		indexMap.put("AxisYFontPenLineJoint", new Integer(113));
		indexMap.put("WebStyleName", new Integer(114));
		indexMap.put("AxisYColor", new Integer(115));
		indexMap.put("XYWallTextureBackColor", new Integer(116));
		indexMap.put("AxisXPenColor", new Integer(117));
		indexMap.put("WallBoundFillTransparency", new Integer(118));
		indexMap.put("AxisYTextureBackColor", new Integer(119));
		indexMap.put("WallBoundFillGradientEndColor", new Integer(120));
		indexMap.put("AnchorDispValue", new Integer(121));
		indexMap.put("PenColor", new Integer(122));
		indexMap.put("AxisXLabelWidth", new Integer(123));
		indexMap.put("AxisXFontStyle", new Integer(124));
		indexMap.put("ShowAxisZ", new Integer(125));
		indexMap.put("ShowAxisY", new Integer(126));
		indexMap.put("ShowAxisX", new Integer(127));
		indexMap.put("AxisZPenEndCaps", new Integer(128));
		indexMap.put("GridXPenColor", new Integer(129));
		indexMap.put("Height", new Integer(130));
		indexMap.put("TickMarkZPenStyle", new Integer(131));
		indexMap.put("XYWallTextureForeColor", new Integer(132));
		indexMap.put("ShowThresholdLine", new Integer(133));
		indexMap.put("TickMarkYPenThickness", new Integer(134));
		indexMap.put("HintFontPenEndCaps", new Integer(135));
		indexMap.put("AxisZGradientStartY", new Integer(136));
		indexMap.put("AxisZGradientStartX", new Integer(137));
		indexMap.put("AxisYTextureForeColor", new Integer(138));
		indexMap.put("LineThickness", new Integer(139));
		indexMap.put("XYWallGradientEndY", new Integer(140));
		indexMap.put("XYWallGradientEndX", new Integer(141));
		indexMap.put("ContourPenLineJoint", new Integer(142));
		indexMap.put("WebStyleGroup", new Integer(143));
		indexMap.put("Name_", new Integer(144));
		indexMap.put("UDORenderName", new Integer(145));
		indexMap.put("GradientEndY", new Integer(146));
		indexMap.put("GradientEndX", new Integer(147));
		indexMap.put("TickMarkYPenStyle", new Integer(148));
		indexMap.put("TickMarkZPenOutline", new Integer(149));
		indexMap.put("AxisXPenOutline", new Integer(150));
		indexMap.put("GridZEndCaps", new Integer(151));
		indexMap.put("AxisZFontShearing", new Integer(152));
		indexMap.put("AngleZ'", new Integer(153));
		indexMap.put("AxisZPenLineJoint", new Integer(154));
		indexMap.put("FloorTextureBackColor", new Integer(155));
		indexMap.put("AngleZ", new Integer(156));
		indexMap.put("AxisZLabelWidth", new Integer(157));
		indexMap.put("RecordLocation", new Integer(158));
		indexMap.put("AxisXFontStrikeThrough", new Integer(159));
		indexMap.put("AxisYFontRotation", new Integer(160));
		indexMap.put("AxisZPenVariabledDash", new Integer(161));
		indexMap.put("TickMarkXPenStyle", new Integer(162));
		indexMap.put("AngleY'", new Integer(163));
		indexMap.put("ImageWidth", new Integer(164));
		indexMap.put("AxisXFontShearing", new Integer(165));
		indexMap.put("FloorTextureForeColor", new Integer(166));
		indexMap.put("GridYTransparency", new Integer(167));
		indexMap.put("AngleY", new Integer(168));
		indexMap.put("HintFontShearing", new Integer(169));
		indexMap.put("AxisZFontSpecialEffect2", new Integer(170));
		indexMap.put("AxisXPenLineJoint", new Integer(171));
		indexMap.put("AxisZFontSpecialEffect1", new Integer(172));
		indexMap.put("HintFontPenTransparency", new Integer(173));
		indexMap.put("AxisZFontStyle", new Integer(174));
		indexMap.put("HintFontGradientStyle", new Integer(175));
		indexMap.put("ShowYGrid", new Integer(176));
		indexMap.put("AxisYBackgroundTransparency", new Integer(177));
		indexMap.put("AxisZPenOutline", new Integer(178));
		indexMap.put("AngleX'", new Integer(179));
		indexMap.put("ContourPenColor", new Integer(180));
		indexMap.put("AxisZGradientEndColor", new Integer(181));
		indexMap.put("AngleX", new Integer(182));
		indexMap.put("Bold", new Integer(183));
		indexMap.put("AxisYGradientEndY", new Integer(184));
		indexMap.put("AxisXFontPenTransparency", new Integer(185));
		indexMap.put("AxisYGradientEndX", new Integer(186));
		indexMap.put("GradientStartColor", new Integer(187));
		indexMap.put("AxisXColor", new Integer(188));
		indexMap.put("AxisYGradientStyle", new Integer(189));
		indexMap.put("XYWallBackgroundTransparency", new Integer(190));
		indexMap.put("ShowThresholdLine2", new Integer(191));
		indexMap.put("TickMarkYPenLineJoint", new Integer(192));
		indexMap.put("HintFontStrikeThrough", new Integer(193));
		indexMap.put("HintFontColor", new Integer(194));
		indexMap.put("AxisXGradientStartColor", new Integer(195));
		indexMap.put("HintFontPenOutline", new Integer(196));
		indexMap.put("GradientStartY", new Integer(197));
		indexMap.put("GradientStartX", new Integer(198));
		indexMap.put("GridZOutline", new Integer(199));
		indexMap.put("AxisZTextureStyle", new Integer(200));
		indexMap.put("TickMarkXPenVariabledDash", new Integer(201));
		indexMap.put("BorderTransparency", new Integer(202));
		indexMap.put("GridYPenThickness", new Integer(203));
		indexMap.put("Perspective", new Integer(204));
		indexMap.put("HintFontPenLineJoint", new Integer(205));
		indexMap.put("AxisYFontUnderline", new Integer(206));
		indexMap.put("AxisZFontStrikeThrough", new Integer(207));
		indexMap.put("Image", new Integer(208));
		indexMap.put("NumberOfTickMarks", new Integer(209));
		indexMap.put("class", new Integer(210));
		indexMap.put("ShowTickMarkLabelsZ", new Integer(211));
		indexMap.put("ShowTickMarkLabelsY", new Integer(212));
		indexMap.put("Contour", new Integer(213));
		indexMap.put("ShowTickMarkLabelsX", new Integer(214));
		indexMap.put("TOCAnchor", new Integer(215));
		indexMap.put("AxisXTextureStyle", new Integer(216));
		indexMap.put("YZWallGradientEndY", new Integer(217));
		indexMap.put("AxisYFontPenVariabledDash", new Integer(218));
		indexMap.put("YZWallGradientEndX", new Integer(219));
		indexMap.put("BackgroundTransparency", new Integer(220));
		indexMap.put("WallBoundFillGradientStyle", new Integer(221));
		indexMap.put("AxisXFontPenEndCaps", new Integer(222));
		indexMap.put("AxisXFontPenLineJoint", new Integer(223));
		indexMap.put("PenThickness", new Integer(224));
		indexMap.put("Left", new Integer(225));
		indexMap.put("YZWallFillPattern", new Integer(226));
		indexMap.put("ExportToCSV", new Integer(227));
		indexMap.put("HintFontBackgroundTransparency", new Integer(228));
		indexMap.put("TickMarkLengthZ", new Integer(229));
		indexMap.put("NumOfLabelsZ", new Integer(230));
		indexMap.put("TickMarkLengthY", new Integer(231));
		indexMap.put("NumOfLabelsX", new Integer(232));
		indexMap.put("TickMarkLengthX", new Integer(233));
		indexMap.put("TickMarkYPenEndCaps", new Integer(234));
		indexMap.put("Right", new Integer(235));
		indexMap.put("AxisXTextureBackColor", new Integer(236));
		indexMap.put("AxisYTransparency", new Integer(237));
		indexMap.put("Invisible", new Integer(238));
		indexMap.put("DrawAxisYBestEffort", new Integer(239));
		indexMap.put("MinValue", new Integer(240));
		indexMap.put("XYWallGradientStartY", new Integer(241));
		indexMap.put("XYWallGradientStartX", new Integer(242));
		indexMap.put("GridXLineJoint", new Integer(243));
		indexMap.put("AxisZFontPenStyle", new Integer(244));
		indexMap.put("AxisYFontPenColor", new Integer(245));
		indexMap.put("Background", new Integer(246));
		indexMap.put("GridYEndCaps", new Integer(247));
		indexMap.put("YZWallGradientEndColor", new Integer(248));
		indexMap.put("TickMarkZTransparency", new Integer(249));
		indexMap.put("Mode", new Integer(250));
		indexMap.put("ImageHeight", new Integer(251));
		indexMap.put("AxisYFontPenEndCaps", new Integer(252));
		indexMap.put("AxisXTextureForeColor", new Integer(253));
		indexMap.put("refMode", new Integer(254));
		indexMap.put("AxisZPenStyle", new Integer(255));
		indexMap.put("GridYVariabledDash", new Integer(256));
		indexMap.put("WallBoundFillTextureStyle", new Integer(257));
		indexMap.put("AxisXFontPenStyle", new Integer(258));
		indexMap.put("HintFontPenStyle", new Integer(259));
		indexMap.put("FillTransparent", new Integer(260));
		indexMap.put("HintFontTextureStyle", new Integer(261));
		indexMap.put("ThresholdLineColor2", new Integer(262));
		indexMap.put("LabelPosition", new Integer(263));
		indexMap.put("AxisYGradientStartColor", new Integer(264));
		indexMap.put("FloorTextureStyle", new Integer(265));
		indexMap.put("AxisZFontFace", new Integer(266));
		indexMap.put("AxisYPenThickness", new Integer(267));
		indexMap.put("GridZPenStyle", new Integer(268));
		indexMap.put("AxisYPenVariabledDash", new Integer(269));
		indexMap.put("HintFontTextureBackColor", new Integer(270));
		indexMap.put("Bottom", new Integer(271));
		indexMap.put("AxisYPenStyle", new Integer(272));
		indexMap.put("FloorGradientStyle", new Integer(273));
		indexMap.put("TextureBackColor", new Integer(274));
		indexMap.put("ShowZGrid", new Integer(275));
		indexMap.put("z-order", new Integer(276));
		indexMap.put("AxisYFontPenTransparency", new Integer(277));
		indexMap.put("LabelAxisGapZ", new Integer(278));
		indexMap.put("ImageY", new Integer(279));
		indexMap.put("UDOName", new Integer(280));
		indexMap.put("AxisYPenEndCaps", new Integer(281));
		indexMap.put("LabelAxisGapY", new Integer(282));
		indexMap.put("ImageX", new Integer(283));
		indexMap.put("TickMarkXTransparency", new Integer(284));
		indexMap.put("AxisXFontPenOutline", new Integer(285));
		indexMap.put("LabelAxisGapX", new Integer(286));
		indexMap.put("EndCaps", new Integer(287));
		indexMap.put("ColumnIndex", new Integer(288));
		indexMap.put("XYWallGradientEndColor", new Integer(289));
		indexMap.put("HintFontTextureForeColor", new Integer(290));
		indexMap.put("AxisYFontFace", new Integer(291));
		indexMap.put("GridYPenStyle", new Integer(292));
		indexMap.put("WallBoundFillTextureBackColor", new Integer(293));
		indexMap.put("HintFontGradientStartY", new Integer(294));
		indexMap.put("LabelPrecision", new Integer(295));
		indexMap.put("HintFontGradientStartX", new Integer(296));
		indexMap.put("TickMarkZPenColor", new Integer(297));
		indexMap.put("AxisYGradientEndColor", new Integer(298));
		indexMap.put("GridZLineJoint", new Integer(299));
		indexMap.put("TickMarkYPenOutline", new Integer(300));
		indexMap.put("TickMarkZPenThickness", new Integer(301));
		indexMap.put("FillPattern", new Integer(302));
		indexMap.put("AxisZFontPenEndCaps", new Integer(303));
		indexMap.put("AxisXPenStyle", new Integer(304));
		indexMap.put("WallBoundFillGradientStartColor", new Integer(305));
		indexMap.put("TextureForeColor", new Integer(306));
		indexMap.put("Width", new Integer(307));
		indexMap.put("UDOResultName", new Integer(308));
		indexMap.put("GridYOutline", new Integer(309));
		indexMap.put("WallBoundFillPattern", new Integer(310));
		indexMap.put("XYWallFillPattern", new Integer(311));
		indexMap.put("PenStyle", new Integer(312));
		indexMap.put("BorderStyle", new Integer(313));
		indexMap.put("WallBoundFillTextureForeColor", new Integer(314));
		indexMap.put("LabelScale", new Integer(315));
		indexMap.put("AxisXFontFace", new Integer(316));
		indexMap.put("GridXPenStyle", new Integer(317));
		indexMap.put("WallBoundFillGradientStartY", new Integer(318));
		indexMap.put("AxisYLabelWidth", new Integer(319));
		indexMap.put("WallBoundFillGradientStartX", new Integer(320));
		indexMap.put("TickMarkYPenColor", new Integer(321));
		indexMap.put("YZWallGradientStyle", new Integer(322));
		indexMap.put("TickMarkXPenThickness", new Integer(323));
		indexMap.put("TickMarkZPenVariabledDash", new Integer(324));
		indexMap.put("AxisXFillPattern", new Integer(325));
		indexMap.put("ContourPenVariabledDash", new Integer(326));
		indexMap.put("ImageLayout", new Integer(327));
		indexMap.put("AxisYFontStyle", new Integer(328));
		indexMap.put("Y", new Integer(329));
		indexMap.put("X", new Integer(330));
		indexMap.put("AxisYFontPenOutline", new Integer(331));
		indexMap.put("AxisZFontRotation", new Integer(332));
		indexMap.put("AxisZFontSize", new Integer(333));
		indexMap.put("FloorGradientEndColor", new Integer(334));
		indexMap.put("YZWallBackgroundTransparency", new Integer(335));
		indexMap.put("Suppressed", new Integer(336));
		indexMap.put("HintFontFace", new Integer(337));
		indexMap.put("TickMarkXPenColor", new Integer(338));
		indexMap.put("clear", new Integer(339));
		indexMap.put("AxisYFontShearing", new Integer(340));
		indexMap.put("GridZTransparency", new Integer(341));
		indexMap.put("AxisYFillPattern", new Integer(342));
		indexMap.put("AxisYPenLineJoint", new Integer(343));
		indexMap.put("HintFontUnderline", new Integer(344));
		indexMap.put("AxisYPenOutline", new Integer(345));
		indexMap.put("YZWallGradientStartColor", new Integer(346));
		indexMap.put("Outline", new Integer(347));
		indexMap.put("BackgroundColor", new Integer(348));
		indexMap.put("AxisXFontRotation", new Integer(349));
		indexMap.put("AxisYFontSize", new Integer(350));
		indexMap.put("SuppressedIfNoRecords", new Integer(351));
		indexMap.put("HintFontRotation", new Integer(352));
		indexMap.put("AxisZFontPenLineJoint", new Integer(353));
		indexMap.put("AxisXBackgroundTransparency", new Integer(354));
		indexMap.put("Italic", new Integer(355));
		indexMap.put("XYWallTextureStyle", new Integer(356));
		indexMap.put("AxisXGradientStyle", new Integer(357));
		indexMap.put("AxisZGradientStartColor", new Integer(358));
		indexMap.put("TickMarkZPenLineJoint", new Integer(359));
		indexMap.put("LabelEveryNTickMarksZ", new Integer(360));
		indexMap.put("GridXEndCaps", new Integer(361));
		indexMap.put("LabelEveryNTickMarksX", new Integer(362));
		indexMap.put("YZWallBackgroundColor", new Integer(363));
		indexMap.put("AxisZGradientEndY", new Integer(364));
		indexMap.put("AxisZFillPattern", new Integer(365));
		indexMap.put("AxisZGradientEndX", new Integer(366));
		indexMap.put("TextureStyle", new Integer(367));
		indexMap.put("AxisZFontPenOutline", new Integer(368));
		indexMap.put("GridXTransparency", new Integer(369));
		indexMap.put("AxisZTextureBackColor", new Integer(370));
		indexMap.put("AxisYFontStrikeThrough", new Integer(371));
		indexMap.put("XYWallGradientStartColor", new Integer(372));
		indexMap.put("AxisXFontSize", new Integer(373));
		indexMap.put("AxisZBackgroundTransparency", new Integer(374));
		indexMap.put("ContourPenEndCaps", new Integer(375));
		indexMap.put("WallBoundFillColor", new Integer(376));
		indexMap.put("ContourPenStyle", new Integer(377));
		indexMap.put("Lang", new Integer(378));
		indexMap.put("ExternalStyle", new Integer(379));
		indexMap.put("ExternalID", new Integer(380));

	}

	/**
	 * Groups property names under ten headings, each list kept in the order its names are added;
	 * getPropGrpsDesc returns this shared structure. Most names are the strings given to the
	 * property constructors in init, plus names init does not create, such as X and Style.
	 */
	private static final HashVector propGroupsDesc = new HashVector(10);
	static{
		String str;
		Vector tmp;

		// Placement group: X, Y, Width and Height.
		str= "Geometry";
		tmp = new Vector(4);
		tmp.add("X");
		tmp.add("Y");
		tmp.add("Width");
		tmp.add("Height");
		propGroupsDesc.put(str, tmp);

		// Names that init does not create, grouped as CSS.
		str= "CSS";
		tmp = new Vector(3);
		tmp.add("Style");
		tmp.add("class");
		tmp.add("ExternalCSSClassValue");
		propGroupsDesc.put(str, tmp);

		// Main paper group. It holds the plain angles, scales, the border pen and fill, image and
		// label settings. Mode and the angle names ending in a quote are not among them.
		str= "CoordinatePaper";
		tmp = new Vector(47);
		tmp.add("ShowWalls");
		tmp.add("AngleX");
		tmp.add("AngleY");
		tmp.add("AngleZ");

		tmp.add("ScaleX");
		tmp.add("ScaleY");
		tmp.add("ScaleZ");

		tmp.add("Contour");
		tmp.add("Interactive");
		tmp.add("Perspective");

		tmp.add("BorderStyle");
		tmp.add("PenStyle");
		tmp.add("PenColor");
		tmp.add("PenThickness");
		tmp.add("EndCaps");
		tmp.add("LineJoint");
		tmp.add("Outline");
		tmp.add("VariabledDash");
		tmp.add("BorderTransparency");
		tmp.add("FillPattern");
		tmp.add("BackgroundTransparency");
		tmp.add("Top");
		tmp.add("Left");
		tmp.add("Right");
		tmp.add("Bottom");
		tmp.add("BackgroundColor");
		tmp.add("TextureStyle");
		tmp.add("TextureForeColor");
		tmp.add("TextureBackColor");

		tmp.add("GradientStyle");
		tmp.add("GradientStartColor");
		tmp.add("GradientEndColor");
		tmp.add("GradientStartX");
		tmp.add("GradientStartY");
		tmp.add("GradientEndX");
		tmp.add("GradientEndY");

		tmp.add("Image");
		tmp.add("ImageLayout");
		tmp.add("ImageX");
		tmp.add("ImageY");
		tmp.add("ImageWidth");
		tmp.add("ImageHeight");

		tmp.add("LabelValue");
		tmp.add("LabelPrecision");
		tmp.add("LabelScale");
		tmp.add("LabelPosition");

		tmp.add("LineThickness");

		propGroupsDesc.put(str, tmp);

		// All eight contour pen settings read by getContourPen.
		str="ContourPen";
		tmp = new Vector(8);
		tmp.add("ContourPenStyle");
		tmp.add("ContourPenColor");
		tmp.add("ContourPenThickness");
		tmp.add("ContourPenEndCaps");
		tmp.add("ContourPenLineJoint");
		tmp.add("ContourPenOutline");
		tmp.add("ContourPenVariabledDash");
		tmp.add("ContourPenTransparency");
		propGroupsDesc.put(str, tmp);

		// All hint text settings read by getHintTextStyle, in the same order as an axis font
		// block.
		str = "HintTextStyle";

		tmp = new Vector(29);
		tmp.add("HintFontFace");
		tmp.add("HintFontStyle");
		tmp.add("HintFontUnderline");
		tmp.add("HintFontStrikeThrough");
		tmp.add("HintFontSize");
		tmp.add("HintFontShearing");
		tmp.add("HintFontRotation");
		tmp.add("HintFontSpecialEffect1");
		tmp.add("HintFontSpecialEffect2");
		tmp.add("HintFontPenStyle");
		tmp.add("HintFontPenColor");
		tmp.add("HintFontPenEndCaps");
		tmp.add("HintFontPenLineJoint");
		tmp.add("HintFontPenOutline");
		tmp.add("HintFontPenVariabledDash");
		tmp.add("HintFontPenTransparency");
		tmp.add("HintFontFillPattern");
		tmp.add("HintFontBackgroundTransparency");
		tmp.add("HintFontColor");
		tmp.add("HintFontTextureStyle");
		tmp.add("HintFontTextureForeColor");
		tmp.add("HintFontTextureBackColor");
		tmp.add("HintFontGradientStyle");
		tmp.add("HintFontGradientStartColor");
		tmp.add("HintFontGradientEndColor");
		tmp.add("HintFontGradientStartX");
		tmp.add("HintFontGradientStartY");
		tmp.add("HintFontGradientEndX");
		tmp.add("HintFontGradientEndY");

		propGroupsDesc.put(str, tmp);

		// The three gridline blocks, X then Y then Z, nine names each.
		str = "Gridline";

		tmp = new Vector(27);
		tmp.add("ShowXGrid");
		tmp.add("GridXPenStyle");
		tmp.add("GridXPenColor");
		tmp.add("GridXPenThickness");
		tmp.add("GridXEndCaps");
		tmp.add("GridXLineJoint");
		tmp.add("GridXOutline");
		tmp.add("GridXVariabledDash");
		tmp.add("GridXTransparency");

		tmp.add("ShowYGrid");
		tmp.add("GridYPenStyle");
		tmp.add("GridYPenColor");
		tmp.add("GridYPenThickness");
		tmp.add("GridYEndCaps");
		tmp.add("GridYLineJoint");
		tmp.add("GridYOutline");
		tmp.add("GridYVariabledDash");
		tmp.add("GridYTransparency");

		tmp.add("ShowZGrid");
		tmp.add("GridZPenStyle");
		tmp.add("GridZPenColor");
		tmp.add("GridZPenThickness");
		tmp.add("GridZEndCaps");
		tmp.add("GridZLineJoint");
		tmp.add("GridZOutline");
		tmp.add("GridZVariabledDash");
		tmp.add("GridZTransparency");
		propGroupsDesc.put(str, tmp);

		// The two walls, the floor and the wall-bound fill, followed by the threshold line
		// settings and the fill transparency.
		str = "Wall";
		tmp = new Vector(59);
		tmp.add("XYWallFillPattern");
		tmp.add("XYWallBackgroundTransparency");
		tmp.add("XYWallBackgroundColor");
		tmp.add("XYWallTextureStyle");
		tmp.add("XYWallTextureForeColor");
		tmp.add("XYWallTextureBackColor");
		tmp.add("XYWallGradientStyle");
		tmp.add("XYWallGradientStartColor");
		tmp.add("XYWallGradientEndColor");
		tmp.add("XYWallGradientStartX");
		tmp.add("XYWallGradientStartY");
		tmp.add("XYWallGradientEndX");
		tmp.add("XYWallGradientEndY");

		tmp.add("YZWallFillPattern");
		tmp.add("YZWallBackgroundTransparency");
		tmp.add("YZWallBackgroundColor");
		tmp.add("YZWallTextureStyle");
		tmp.add("YZWallTextureForeColor");
		tmp.add("YZWallTextureBackColor");
		tmp.add("YZWallGradientStyle");
		tmp.add("YZWallGradientStartColor");
		tmp.add("YZWallGradientEndColor");
		tmp.add("YZWallGradientStartX");
		tmp.add("YZWallGradientStartY");
		tmp.add("YZWallGradientEndX");
		tmp.add("YZWallGradientEndY");

		tmp.add("FloorFillPattern");
		tmp.add("FloorBackgroundTransparency");
		tmp.add("FloorBackgroundColor");
		tmp.add("FloorTextureStyle");
		tmp.add("FloorTextureForeColor");
		tmp.add("FloorTextureBackColor");
		tmp.add("FloorGradientStyle");
		tmp.add("FloorGradientStartColor");
		tmp.add("FloorGradientEndColor");
		tmp.add("FloorGradientStartX");
		tmp.add("FloorGradientStartY");
		tmp.add("FloorGradientEndX");
		tmp.add("FloorGradientEndY");

		tmp.add("WallBoundFillPattern");
		tmp.add("WallBoundFillTransparency");
		tmp.add("WallBoundFillColor");
		tmp.add("WallBoundFillTextureStyle");
		tmp.add("WallBoundFillTextureForeColor");
		tmp.add("WallBoundFillTextureBackColor");
		tmp.add("WallBoundFillGradientStyle");
		tmp.add("WallBoundFillGradientStartColor");
		tmp.add("WallBoundFillGradientEndColor");
		tmp.add("WallBoundFillGradientStartX");
		tmp.add("WallBoundFillGradientStartY");
		tmp.add("WallBoundFillGradientEndX");
		tmp.add("WallBoundFillGradientEndY");

		tmp.add("ShowThresholdLine");
		tmp.add("ShowThresholdLine2");
		tmp.add("ThresholdValue");
		tmp.add("ThresholdLineColor");
		tmp.add("ThresholdValue2");
		tmp.add("ThresholdLineColor2");
		tmp.add("FillTransparent");
		propGroupsDesc.put(str, tmp);

		// X axis line, ticks, label font, font pen, label fill, label width, best-effort flag and
		// word wrap.
		str = "AxisX";
		tmp = new Vector(55);
		tmp.add("ShowAxisX");
		tmp.add("TickMarkTypeX");
		tmp.add("ShowTickMarkLabelsX");
		tmp.add("NumOfLabelsX");
		tmp.add("LabelEveryNTickMarksX");
		tmp.add("LabelAxisGapX");
		tmp.add("TickMarkLengthX");
		tmp.add("AxisXPenStyle");
		tmp.add("AxisXPenColor");
		tmp.add("AxisXPenThickness");
		tmp.add("AxisXPenEndCaps");
		tmp.add("AxisXPenLineJoint");
		tmp.add("AxisXPenOutline");
		tmp.add("AxisXPenVariabledDash");
		tmp.add("AxisXTransparency");

		tmp.add("TickMarkXPenStyle");
		tmp.add("TickMarkXPenColor");
		tmp.add("TickMarkXPenThickness");
		tmp.add("TickMarkXPenEndCaps");
		tmp.add("TickMarkXPenLineJoint");
		tmp.add("TickMarkXPenOutline");
		tmp.add("TickMarkXPenVariabledDash");
		tmp.add("TickMarkXTransparency");

		tmp.add("AxisXFontFace");
		tmp.add("AxisXFontStyle");
		tmp.add("AxisXFontUnderline");
		tmp.add("AxisXFontStrikeThrough");
		tmp.add("AxisXFontSize");
		tmp.add("AxisXFontShearing");
		tmp.add("AxisXFontRotation");
		tmp.add("AxisXFontSpecialEffect1");
		tmp.add("AxisXFontSpecialEffect2");
		tmp.add("AxisXFontPenStyle");
		tmp.add("AxisXFontPenColor");
		tmp.add("AxisXFontPenEndCaps");
		tmp.add("AxisXFontPenLineJoint");
		tmp.add("AxisXFontPenOutline");
		tmp.add("AxisXFontPenVariabledDash");
		tmp.add("AxisXFontPenTransparency");
		tmp.add("AxisXFillPattern");
		tmp.add("AxisXBackgroundTransparency");
		tmp.add("AxisXColor");
		tmp.add("AxisXTextureStyle");
		tmp.add("AxisXTextureForeColor");
		tmp.add("AxisXTextureBackColor");
		tmp.add("AxisXGradientStyle");
		tmp.add("AxisXGradientStartColor");
		tmp.add("AxisXGradientEndColor");
		tmp.add("AxisXGradientStartX");
		tmp.add("AxisXGradientStartY");
		tmp.add("AxisXGradientEndX");
		tmp.add("AxisXGradientEndY");
		tmp.add("AxisXLabelWidth");
		tmp.add("DrawAxisXBestEffort");
		tmp.add("AxisXWordWrap");

		propGroupsDesc.put(str, tmp);

		// Y axis group. It has range and tick-count names in place of the label-count names, and
		// no word-wrap entry.
		str = "AxisY";
		tmp = new Vector(56);
		tmp.add("ShowAxisY");
		tmp.add("TickMarkTypeY");
		tmp.add("ShowTickMarkLabelsY");
		tmp.add("MaxValue");
		tmp.add("MinValue");
		tmp.add("LabelAxisGapY");
		tmp.add("TickMarkLengthY");
		tmp.add("NumberOfTickMarks");
		tmp.add("AxisIncrement");
		tmp.add("AxisYPenStyle");
		tmp.add("AxisYPenColor");
		tmp.add("AxisYPenThickness");
		tmp.add("AxisYPenEndCaps");
		tmp.add("AxisYPenLineJoint");
		tmp.add("AxisYPenOutline");
		tmp.add("AxisYPenVariabledDash");
		tmp.add("AxisYTransparency");

		tmp.add("TickMarkYPenStyle");
		tmp.add("TickMarkYPenColor");
		tmp.add("TickMarkYPenThickness");
		tmp.add("TickMarkYPenEndCaps");
		tmp.add("TickMarkYPenLineJoint");
		tmp.add("TickMarkYPenOutline");
		tmp.add("TickMarkYPenVariabledDash");
		tmp.add("TickMarkYTransparency");

		tmp.add("AxisYFontFace");
		tmp.add("AxisYFontStyle");
		tmp.add("AxisYFontUnderline");
		tmp.add("AxisYFontStrikeThrough");
		tmp.add("AxisYFontSize");
		tmp.add("AxisYFontShearing");
		tmp.add("AxisYFontRotation");
		tmp.add("AxisYFontSpecialEffect1");
		tmp.add("AxisYFontSpecialEffect2");
		tmp.add("AxisYFontPenStyle");
		tmp.add("AxisYFontPenColor");
		tmp.add("AxisYFontPenEndCaps");
		tmp.add("AxisYFontPenLineJoint");
		tmp.add("AxisYFontPenOutline");
		tmp.add("AxisYFontPenVariabledDash");
		tmp.add("AxisYFontPenTransparency");
		tmp.add("AxisYFillPattern");
		tmp.add("AxisYBackgroundTransparency");
		tmp.add("AxisYColor");
		tmp.add("AxisYTextureStyle");
		tmp.add("AxisYTextureForeColor");
		tmp.add("AxisYTextureBackColor");
		tmp.add("AxisYGradientStyle");
		tmp.add("AxisYGradientStartColor");
		tmp.add("AxisYGradientEndColor");
		tmp.add("AxisYGradientStartX");
		tmp.add("AxisYGradientStartY");
		tmp.add("AxisYGradientEndX");
		tmp.add("AxisYGradientEndY");

		tmp.add("AxisYLabelWidth");
		tmp.add("DrawAxisYBestEffort");

		propGroupsDesc.put(str, tmp);

		// Z axis group, matching the X axis list name for name.
		str = "AxisZ";
		tmp = new Vector(55);
		tmp.add("ShowAxisZ");
		tmp.add("TickMarkTypeZ");
		tmp.add("ShowTickMarkLabelsZ");
		tmp.add("NumOfLabelsZ");
		tmp.add("LabelEveryNTickMarksZ");
		tmp.add("LabelAxisGapZ");
		tmp.add("TickMarkLengthZ");
		tmp.add("AxisZPenStyle");
		tmp.add("AxisZPenColor");
		tmp.add("AxisZPenThickness");
		tmp.add("AxisZPenEndCaps");
		tmp.add("AxisZPenLineJoint");
		tmp.add("AxisZPenOutline");
		tmp.add("AxisZPenVariabledDash");
		tmp.add("AxisZTransparency");

		tmp.add("TickMarkZPenStyle");
		tmp.add("TickMarkZPenColor");
		tmp.add("TickMarkZPenThickness");
		tmp.add("TickMarkZPenEndCaps");
		tmp.add("TickMarkZPenLineJoint");
		tmp.add("TickMarkZPenOutline");
		tmp.add("TickMarkZPenVariabledDash");
		tmp.add("TickMarkZTransparency");

		tmp.add("AxisZFontFace");
		tmp.add("AxisZFontStyle");
		tmp.add("AxisZFontUnderline");
		tmp.add("AxisZFontStrikeThrough");
		tmp.add("AxisZFontSize");
		tmp.add("AxisZFontShearing");
		tmp.add("AxisZFontRotation");
		tmp.add("AxisZFontSpecialEffect1");
		tmp.add("AxisZFontSpecialEffect2");
		tmp.add("AxisZFontPenStyle");
		tmp.add("AxisZFontPenColor");
		tmp.add("AxisZFontPenEndCaps");
		tmp.add("AxisZFontPenLineJoint");
		tmp.add("AxisZFontPenOutline");
		tmp.add("AxisZFontPenVariabledDash");
		tmp.add("AxisZFontPenTransparency");
		tmp.add("AxisZFillPattern");
		tmp.add("AxisZBackgroundTransparency");
		tmp.add("AxisZColor");
		tmp.add("AxisZTextureStyle");
		tmp.add("AxisZTextureForeColor");
		tmp.add("AxisZTextureBackColor");
		tmp.add("AxisZGradientStyle");
		tmp.add("AxisZGradientStartColor");
		tmp.add("AxisZGradientEndColor");
		tmp.add("AxisZGradientStartX");
		tmp.add("AxisZGradientStartY");
		tmp.add("AxisZGradientEndX");
		tmp.add("AxisZGradientEndY");

		tmp.add("AxisZLabelWidth");
		tmp.add("DrawAxisZBestEffort");
		tmp.add("AxisZWordWrap");

		propGroupsDesc.put(str, tmp);
	}

	/**
	 * Returns the static map itself, so every instance shares it.
	 */
	@Override
	public HashMap getIndecialMap(){
		return indexMap;
	}

	/**
	 * Returns the static group table itself, shared by all instances.
	 */
	@Override
	public HashVector getPropGrpsDesc(){
		return propGroupsDesc;
	}

}
