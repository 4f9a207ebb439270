/*
 * Keeps a chart legend's settings as named report properties and converts them to and from a
 * ChartLegendProperties object for the charting library. The constructor creates every property
 * object, tags the component with template index 70, applies default styling and geometry, and
 * then picks named values for the enumerations. getChartLegendProperties reads the properties into
 * a new library object. setChartLegendProperties writes one back, turning the library's integer
 * codes into names through lookup tables in JetChartPropertyValues, and then calls the platform
 * view logic. Two static tables describe the properties for other code: a name-to-index map and a
 * set of named display groups.
 */
package jet.report.chart;

import chart.graphics.ChartIcon;
import chart.properties.ChartLabelProperties;
import chart.properties.ChartLegendProperties;

import java.awt.Color;
import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetEnumeration;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.controls.JetVector;
import jet.datastream.JetChartPropertyValues;
import jet.report.JRObjectTemplate;
import jet.reportset.JetRptReport;
import jet.util.HashVector;

public class JetRptChartLegend extends JetRptChartComponent
{
	/**
	 * Default legend geometry, passed through convertSize before use; setDefaultValues and
	 * setEditable both read these constants, so changing one moves the default position or size in
	 * both places.
	 */
	public static final int WIDTH_DEF = 90;
	public static final int HEIGHT_DEF = 100;
	public static final int X_DEF = 405;
	public static final int Y_DEF = 125;
    /** Distance from top of chart area to top of legend**/
    public JetUnitNumber topMargin;
    /** Distance from left edge of chart area to left of legend**/
    public JetUnitNumber leftMargin;
    /** Distance from right edge of chart area to right of legend**/
    public JetUnitNumber rightMargin;
    /** Distance from bottom of chart area to bottom of legend**/
    public JetUnitNumber bottomMargin;
    /** Background appearance of the legend**/
    public JetChartBackground background;
    /** Make legend as small as possible**/
    public JetBoolean autoSize;
    /** Relative legend placement**/
    public JetEnumeration placement;
    /** Source used to select the labels**/
    public JetEnumeration labelFilterSource;
    /** Filter expression to select the desired labels**/
    public JetVector legendFilter;
    /** Extra space above and below labels**/
    public JetUnitNumber labelVSpacing;
    /** Distance between adjacent icons within a line**/
    public JetUnitNumber labelHSpacing;
    /** List of chart icon styles**/
    public JetString iconStyleList;
    /** Reverse the listing order of the labels**/
    public JetBoolean reverseLabels;
    /** Label text style**/
    public JetChartTextStyle textStyle;
    /** Label text alignment**/
    public JetEnumeration textAlignment;
    /** Icon width**/
    public JetUnitNumber iconWidth;
    /** Icon height**/
    public JetUnitNumber iconHeight;
    /** Icon alignment**/
    public JetEnumeration iconAlignment;
    /** Chart icon border pen style settings**/
    public JetChartPenStyle iconBorderPen;
    /** Chart icon fill pattern settings**/
    public JetChartFillPattern iconFillPattern;
    /** Gap between label icon and text**/
    public JetUnitNumber iconTextGap;
    /** Placement of legend entries within the legend**/
    public JetEnumeration subPlacement;
    /** Show label value**/
    public JetBoolean showValues;
    /** Format for the label value**/
    public JetVector valueFormat;
    /** Show label percent**/
    public JetBoolean showPercent;
    /** Format for the label percent**/
    public JetVector percentFormat;
    /** Display tooltips**/
    public JetBoolean showTips;

	/**
	 * Creates each property object, bound to this component under the name given as its second
	 * argument. It must run before setDefaultValues and the enumeration set calls in the
	 * constructor, because those dereference textStyle, background, iconBorderPen, percentFormat
	 * and the enumeration fields, which are null until this method runs.
	 */
	private void init(){
		// All four margins and both label spacings start at convertSize(5); the icon is
		// convertSize(10) square, and the icon-to-text gap is convertSize(3).
		topMargin = new JetUnitNumber(this, "TopMargin", JRObjectTemplate.convertSize(5));
		leftMargin = new JetUnitNumber(this, "LeftMargin", JRObjectTemplate.convertSize(5));
		rightMargin = new JetUnitNumber(this, "RightMargin", JRObjectTemplate.convertSize(5));
		bottomMargin = new JetUnitNumber(this, "BottomMargin", JRObjectTemplate.convertSize(5));
		background = new JetChartBackground(this, "Legend");
		autoSize = new JetBoolean(this, "AutoSize", false);
		// The integer passed here is the enumeration's construction argument; the constructor then
		// chooses the actual starting value by name ("Right"), and does the same for the other
		// enumerations.
		placement = new JetEnumeration(this, "Placement", 55);
		labelFilterSource = new JetEnumeration(this, "LabelFilterSource", 51);
		legendFilter = new JetVector(this, "LegendFilter");
		labelVSpacing = new JetUnitNumber(this, "LabelVSpacing", JRObjectTemplate.convertSize(5));
		labelHSpacing = new JetUnitNumber(this, "LabelHSpacing", JRObjectTemplate.convertSize(5));
		iconStyleList = new JetString(this, "IconStyleList");
		reverseLabels = new JetBoolean(this, "ReverseLabels");
		textStyle = new JetChartTextStyle(this, "Label");
		textAlignment = new JetEnumeration(this, "TextAlignment", 1);
		iconWidth = new JetUnitNumber(this, "IconWidth", JRObjectTemplate.convertSize(10));
		iconHeight = new JetUnitNumber(this, "IconHeight", JRObjectTemplate.convertSize(10));
		iconAlignment = new JetEnumeration(this, "IconAlignment", 45);
		iconBorderPen = new JetChartPenStyle(this, "IconBorder");
		iconFillPattern = new JetChartFillPattern(this, "IconFill");
		iconTextGap = new JetUnitNumber(this, "IconTextGap", JRObjectTemplate.convertSize(3));
		subPlacement = new JetEnumeration(this, "SubPlacement", 26);
		showValues = new JetBoolean(this, "ShowValues", false);
		valueFormat = new JetVector(this, "ValueFormat");
		showPercent = new JetBoolean(this, "ShowPercent", false);
		percentFormat = new JetVector(this, "PercentFormat");
		showTips = new JetBoolean(this, "ShowTips", false);
	}

	/**
	 * Order matters: init must come first because every later step touches the property fields.
	 * The template index 70 is the same value getObjectType returns, so the two must be changed
	 * together.
	 */
	public JetRptChartLegend()
	{
		init();
		setTemplateIndex(70);
		setDefaultValues();
		// Enumeration defaults are chosen by their string names, so each string must match a name
		// the enumeration accepts.
		placement.set("Right");
		labelFilterSource.set("AxisDataFilter");
		textAlignment.set("CenterCenter");
		iconAlignment.set("Left-Center");
		subPlacement.set("Center");


		// Editor types choose which property editor opens for a field; valueFormat and
		// percentFormat reuse the chart filter editor that legendFilter uses, since all three are
		// vectors of filter strings.
		iconStyleList.setEditorType(JetProperty.CHART_ICON_STYLE);
		legendFilter.setEditorType(JetProperty.CHART_FILTER_EDITOR);
		valueFormat.setEditorType(JetProperty.CHART_FILTER_EDITOR);
		percentFormat.setEditorType(JetProperty.CHART_FILTER_EDITOR);

	}

	/**
	 * Applies the starting appearance: solid black label text, the default legend rectangle, a
	 * solid legend border, an invisible icon border pen, and a percent format preset to one entry.
	 */
	private void setDefaultValues()
	{
		textStyle.pattern.type.set("Color");
        textStyle.pattern.color.set(Color.black);


		// iNX, iNY, iNWidth and iNHeight are inherited fields, filled from the constants through
		// convertSize, so the stored values are in converted units rather than the raw 405, 125,
		// 90 and 100.
		iNX = convertSize(X_DEF);
		iNY = convertSize(Y_DEF);
		iNWidth = convertSize(WIDTH_DEF);
		iNHeight = convertSize(HEIGHT_DEF);
		
		background.borderStyle.set("Solid");
		
		iconBorderPen.style.set("Invisible");

		// percentFormat holds a vector of format strings, so the default is wrapped in a
		// one-element Vector; valueFormat is left empty.
		java.util.Vector percentValues = new java.util.Vector();
		percentValues.add("10.00%");
		percentFormat.set(percentValues);
	}
    /**
     * Builds a new ChartLegendProperties on every call, so the result is a snapshot; edits to it
     * reach this component only through setChartLegendProperties. Unit numbers go across through
     * intValue, booleans through booleanValue, and enumerations as their integer codes through
     * intValue.
     */
    public ChartLegendProperties getChartLegendProperties()
    {
    	ChartLegendProperties cProps = new ChartLegendProperties();

		cProps.setTopMargin(topMargin.intValue());
		cProps.setLeftMargin(leftMargin.intValue());
		cProps.setRightMargin(rightMargin.intValue());
		cProps.setBottomMargin(bottomMargin.intValue());
		cProps.setBackground(background.getChartBackground());
		cProps.setAutoSize(autoSize.booleanValue());
		cProps.setPlacement(placement.intValue());
		cProps.setLabelFilterSource(labelFilterSource.intValue());

		// Vector-valued filters and formats are converted with
		// JetChartPropertyValues.mapChartDataFilter, and the icon style string with mapIconStyles;
		// setChartLegendProperties uses mapFilterString and mapIconStyleList for the reverse
		// direction.
		cProps.setLegendFilter(JetChartPropertyValues.mapChartDataFilter(legendFilter));
		cProps.setLabelVSpacing(labelVSpacing.intValue());
		cProps.setLabelHSpacing(labelHSpacing.intValue());
		cProps.setIconStyleList(JetChartPropertyValues.mapIconStyles(iconStyleList.get()));
		cProps.setReverseLabels(reverseLabels.booleanValue());

		// lProps is never passed back to cProps, so the label settings below reach the result only
		// through the object that getLabelStyle returns.
		ChartLabelProperties lProps = cProps.getLabelStyle();

		lProps.setTextStyle(textStyle.getChartTextStyle());
		lProps.setTextAlignment(textAlignment.intValue());
		lProps.setIconAlignment(iconAlignment.intValue());
		lProps.setIconTextGap(iconTextGap.intValue());

		// A new ChartIcon carries the icon size and border pen and is attached to the label style;
		// the icon settings travel inside lProps rather than directly on cProps.
		ChartIcon cIcon = new ChartIcon();

		cIcon.setIconWidth(iconWidth.intValue());
		cIcon.setIconHeight(iconHeight.intValue());
		cIcon.setPen(iconBorderPen.getChartPenStyle());
		lProps.setIcon(cIcon);

		cProps.setSubPlacement(subPlacement.intValue());
		cProps.setShowValues(showValues.booleanValue());
		cProps.setValueFormat(JetChartPropertyValues.mapChartDataFilter(valueFormat));
		cProps.setShowPercent(showPercent.booleanValue());
		cProps.setPercentFormat(JetChartPropertyValues.mapChartDataFilter(percentFormat));
		cProps.setShowTips(showTips.get());
    	return cProps;
    }
    /**
     * Copies a library legend object into this component's properties in the same field order that
     * getChartLegendProperties uses. Integer enumeration codes are boxed with new Integer and
     * looked up in the matching JetChartPropertyValues table, and the result is cast to String so
     * the enumeration can be set by name. For example, a placement code is turned into its entry
     * in LEGEND_PLACEMENT_INTEGERS before placement.set receives it.
     */
    public void setChartLegendProperties(ChartLegendProperties cProps)
    {
		topMargin.set(cProps.getTopMargin());
		leftMargin.set(cProps.getLeftMargin());
		rightMargin.set(cProps.getRightMargin());
		bottomMargin.set(cProps.getBottomMargin());
		background.setChartBackground(cProps.getBackground());
		
		autoSize.set(cProps.isAutoSize());
		placement.set((String)JetChartPropertyValues.LEGEND_PLACEMENT_INTEGERS.get(new Integer(cProps.getPlacement())));
		labelFilterSource.set((String)JetChartPropertyValues.LEGEND_FILTERSOURCE_INTEGERS.get(new Integer(cProps.getLabelFilterSource())));

		legendFilter.set(JetChartPropertyValues.mapFilterString(cProps.getLegendFilter()));
		
		// The (int) casts narrow the getter results before storing them, so any part a wider
		// getter type carries beyond an int is dropped here.
		labelVSpacing.set((int)cProps.getLabelVSpacing());
		labelHSpacing.set((int)cProps.getLabelHSpacing());
		iconStyleList.set(JetChartPropertyValues.mapIconStyleList(cProps.getIconStyleList()));
		
		reverseLabels.set(cProps.isReverseLabels());

		// Label text style, alignments and gap come from the nested label-style object, and icon
		// size and pen from the icon nested one level deeper, mirroring the structure built in
		// getChartLegendProperties.
		ChartLabelProperties lProps = cProps.getLabelStyle();

		textStyle.setChartTextStyle(lProps.getTextStyle());
		// Text alignment is decoded with the 9-position alignment table and icon alignment with
		// the 8-position table; swapping the two tables would map codes to the wrong names.
		textAlignment.set((String)JetChartPropertyValues.ALIGNMENT_9_POSITION_INTEGERS.get(new Integer(lProps.getTextAlignment())));
		iconAlignment.set((String)JetChartPropertyValues.ALIGNMENT_8_POSITION_INTEGERS.get(new Integer(lProps.getIconAlignment())));
		
		iconTextGap.set((int)lProps.getIconTextGap());

		ChartIcon cIcon = lProps.getIcon();

		iconWidth.set(cIcon.getIconWidth());
		iconHeight.set(cIcon.getIconHeight());
		iconBorderPen.setChartPenStyle(cIcon.getPen());

		subPlacement.set((String)JetChartPropertyValues.LEGEND_SUBPLACEMENT_INTEGERS.get(new Integer(cProps.getSubPlacement())));
		showValues.set(cProps.isShowValues());
		valueFormat.set(JetChartPropertyValues.mapFilterString(cProps.getValueFormat()));
		
		showPercent.set(cProps.isShowPercent());
		percentFormat.set(JetChartPropertyValues.mapFilterString(cProps.getPercentFormat()));
		
		showTips.set(cProps.isShowTips());

		// Runs after every property has been written, so the view logic works on the complete new
		// state rather than a half-updated one.
		JetRptChartPlatform.applyViewLogic(this);
    }
    /**
     * Returns the same type code that the constructor passes to setTemplateIndex.
     */
    public int getObjectType()
    {
    	return 70;
    }
    /**
     * Returns a fixed string that is the same for every instance of this class.
     */
    public String getInstancePrefix()
    {
    	return "ChartLegendObject";
    }
    /**
     * After the superclass has made the object editable, resets the inherited x, y, width and
     * height properties to the default legend rectangle, using the same constants and conversion
     * that setDefaultValues uses for iNX through iNHeight.
     */
    public void setEditable()
    {
		super.setEditable();
		x.setUnitValue(convertSize(X_DEF));
		y.setUnitValue(convertSize(Y_DEF));
		width.setUnitValue(convertSize(WIDTH_DEF));
    	height.setUnitValue(convertSize(HEIGHT_DEF));
    }
    /**
     * Once the superclass finishes initialising, finds the enclosing report and gives the legend
     * background's image file property the report's resource path. When getReport returns null,
     * the path is left as it was.
     */
    public void afterInit()
    {
    	super.afterInit();
		JetRptReport report = JetRptReport.getReport(this);
		if(report != null)
		{
			String path = report.getResourcePath();
			background.fillPattern.imageFile.setPath(path);
		}
	}

	//Property name to index map
	private final static java.util.HashMap indecialMap = new java.util.HashMap(173);
	static
	{
		indecialMap.put("padding-bottom", new Integer(0));
		indecialMap.put("LabelTextPenStyle", new Integer(1));
		indecialMap.put("LegendBackgroundBorderPenStyle", new Integer(2));
		indecialMap.put("IconAlignment", new Integer(3));
		indecialMap.put("LabelTextPenVariabledDash", new Integer(4));
		indecialMap.put("LegendBackgroundFillPatternImageLayout", new Integer(5));
		indecialMap.put("Placement", new Integer(6));
		indecialMap.put("LabelTextPatternTextureBackColor", new Integer(7));
		indecialMap.put("LegendFilter", new Integer(8));
		indecialMap.put("margin-left", new Integer(9));
		indecialMap.put("TopMargin", new Integer(10));
		indecialMap.put("LabelTextPatternTextureForeColor", new Integer(11));
		indecialMap.put("IconFillPatternGradientEndColor", new Integer(12));
		indecialMap.put("LegendBackgroundTop", new Integer(13));
		indecialMap.put("IconBorderPenEndCaps", new Integer(14));
		indecialMap.put("float", new Integer(15));
		indecialMap.put("IconStyleList", new Integer(16));
		indecialMap.put("IconFillPatternGradientStartY", new Integer(17));
		indecialMap.put("IconFillPatternGradientStartX", new Integer(18));
		indecialMap.put("display", new Integer(19));
		indecialMap.put("ChildStyle", new Integer(20));
		indecialMap.put("IconFillPatternImageY", new Integer(21));
		indecialMap.put("IconFillPatternImageX", new Integer(22));
		indecialMap.put("LabelTextPatternTransparency", new Integer(23));
		indecialMap.put("RightLine", new Integer(24));
		indecialMap.put("TOCAnchor", new Integer(25));
		indecialMap.put("LabelTextPatternGradientStartColor", new Integer(26));
		indecialMap.put("BottomLine", new Integer(27));
		indecialMap.put("Shadow", new Integer(28));
		indecialMap.put("IconFillPatternColor", new Integer(29));
		indecialMap.put("ShadowColor", new Integer(30));
		indecialMap.put("LabelTextPenThickness", new Integer(31));
		indecialMap.put("class", new Integer(32));
		indecialMap.put("LabelVSpacing", new Integer(33));
		indecialMap.put("WebStyleGroup", new Integer(34));
		indecialMap.put("border-top-color", new Integer(35));
		indecialMap.put("DisplayName", new Integer(36));
		indecialMap.put("IconFillPatternImageHeight", new Integer(37));
		indecialMap.put("RightMargin", new Integer(38));
		indecialMap.put("LegendBackgroundBorderPenTransparency", new Integer(39));
		indecialMap.put("IconTextGap", new Integer(40));
		indecialMap.put("LegendBackgroundFillPatternImageWidth", new Integer(41));
		indecialMap.put("SuppressedIfNoRecords", new Integer(42));
		indecialMap.put("ColumnIndex", new Integer(43));
		indecialMap.put("ExternalCSSClassValue", new Integer(44));
		indecialMap.put("Invisible", new Integer(45));
		indecialMap.put("ExportToDHTML", new Integer(46));
		indecialMap.put("LabelTextPenLineJoint", new Integer(47));
		indecialMap.put("LegendBackgroundBorderPenThickness", new Integer(48));
		indecialMap.put("LabelTextPatternTextureStyle", new Integer(49));
		indecialMap.put("margin-top", new Integer(50));
		indecialMap.put("LabelTextWordWrap", new Integer(51));
		indecialMap.put("LabelTextShearing", new Integer(52));
		indecialMap.put("border-right-color", new Integer(53));
		indecialMap.put("z-order", new Integer(54));
		indecialMap.put("LeftLine", new Integer(55));
		indecialMap.put("UDOResultName", new Integer(56));
		indecialMap.put("ExportToCSV", new Integer(57));
		indecialMap.put("LegendBackgroundFillPatternGradientEndColor", new Integer(58));
		indecialMap.put("IconBorderPenVariabledDash", new Integer(59));
		indecialMap.put("LabelTextPatternGradientStyle", new Integer(60));
		indecialMap.put("UDOName", new Integer(61));
		indecialMap.put("RowIndex", new Integer(62));
		indecialMap.put("LegendBackgroundLeft", new Integer(63));
		indecialMap.put("dataInherit", new Integer(64));
		indecialMap.put("padding-right", new Integer(65));
		indecialMap.put("StyleName", new Integer(66));
		indecialMap.put("LegendBackgroundFillPatternGradientEndY", new Integer(67));
		indecialMap.put("LegendBackgroundFillPatternGradientEndX", new Integer(68));
		indecialMap.put("LabelHSpacing", new Integer(69));
		indecialMap.put("LegendBackgroundBorderPenLineJoint", new Integer(70));
		indecialMap.put("border-left-color", new Integer(71));
		indecialMap.put("IconBorderPenStyle", new Integer(72));
		indecialMap.put("BorderWidth", new Integer(73));
		indecialMap.put("LegendBackgroundFillPatternType", new Integer(74));
		indecialMap.put("Background", new Integer(75));
		indecialMap.put("IconFillPatternType", new Integer(76));
		indecialMap.put("id", new Integer(77));
		indecialMap.put("LegendBackgroundFillPatternGradientStyle", new Integer(78));
		indecialMap.put("IconFillPatternGradientEndY", new Integer(79));
		indecialMap.put("IconHeight", new Integer(80));
		indecialMap.put("IconFillPatternGradientEndX", new Integer(81));
		indecialMap.put("ExportToXLS", new Integer(82));
		indecialMap.put("LabelTextSpecialEffect2", new Integer(83));
		indecialMap.put("LabelTextSpecialEffect1", new Integer(84));
		indecialMap.put("border-bottom-color", new Integer(85));
		indecialMap.put("IconFillPatternGradientStyle", new Integer(86));
		indecialMap.put("IconBorderPenTransparency", new Integer(87));
		indecialMap.put("padding-left", new Integer(88));
		indecialMap.put("IconFillPatternImageLayout", new Integer(89));
		indecialMap.put("LabelTextFontSize", new Integer(90));
		indecialMap.put("LabelTextPenColor", new Integer(91));
		indecialMap.put("LegendBackgroundFillPatternImageY", new Integer(92));
		indecialMap.put("LegendBackgroundFillPatternImageX", new Integer(93));
		indecialMap.put("IconFillPatternImageWidth", new Integer(94));
		indecialMap.put("LegendBackgroundBorderPenColor", new Integer(95));
		indecialMap.put("position", new Integer(96));
		indecialMap.put("dataSet", new Integer(97));
		indecialMap.put("IconFillPatternImageFile", new Integer(98));
		indecialMap.put("Suppressed", new Integer(99));
		indecialMap.put("LabelTextPenTransparency", new Integer(100));
		indecialMap.put("LegendBackgroundBottom", new Integer(101));
		indecialMap.put("LabelTextPatternGradientEndColor", new Integer(102));
		indecialMap.put("IconWidth", new Integer(103));
		indecialMap.put("LabelTextRotation", new Integer(104));
		indecialMap.put("Alignment", new Integer(105));
		indecialMap.put("padding-top", new Integer(106));
		indecialMap.put("LabelFilterSource", new Integer(107));
		indecialMap.put("IconBorderPenThickness", new Integer(108));
		indecialMap.put("LegendBackgroundFillPatternGradientStartY", new Integer(109));
		indecialMap.put("LegendBackgroundFillPatternGradientStartX", new Integer(110));
		indecialMap.put("IconFillPatternTextureBackColor", new Integer(111));
		indecialMap.put("IconBorderPenOutlined", new Integer(112));
		indecialMap.put("LabelTextPatternGradientStartY", new Integer(113));
		indecialMap.put("LabelTextPatternGradientStartX", new Integer(114));
		indecialMap.put("IconFillPatternTextureForeColor", new Integer(115));
		indecialMap.put("LegendBackgroundFillPatternTransparency", new Integer(116));
		indecialMap.put("AutoSize", new Integer(117));
		indecialMap.put("Name_", new Integer(118));
		indecialMap.put("margin-bottom", new Integer(119));
		indecialMap.put("border-top-width", new Integer(120));
		indecialMap.put("AnchorDispValue", new Integer(121));
		indecialMap.put("LegendBackgroundBorderPenEndCaps", new Integer(122));
		indecialMap.put("margin-right", new Integer(123));
		indecialMap.put("IconFillPatternTransparency", new Integer(124));
		indecialMap.put("RecordLocation", new Integer(125));
		indecialMap.put("IconBorderPenLineJoint", new Integer(126));
		indecialMap.put("UDORenderName", new Integer(127));
		indecialMap.put("LegendBackgroundBorderStyle", new Integer(128));
		indecialMap.put("LabelTextPatternType", new Integer(129));
		indecialMap.put("Y", new Integer(130));
		indecialMap.put("X", new Integer(131));
		indecialMap.put("LegendBackgroundFillPatternImageHeight", new Integer(132));
		indecialMap.put("RunTimeInstName", new Integer(133));
		indecialMap.put("border-right-width", new Integer(134));
		indecialMap.put("LegendBackgroundFillPatternTextureStyle", new Integer(135));
		indecialMap.put("LegendBackgroundRight", new Integer(136));
		indecialMap.put("TextAlignment", new Integer(137));
		indecialMap.put("LegendBackgroundFillPatternColor", new Integer(138));
		indecialMap.put("WebStyleName", new Integer(139));
		indecialMap.put("Height", new Integer(140));
		indecialMap.put("IconFillPatternGradientStartColor", new Integer(141));
		indecialMap.put("SubPlacement", new Integer(142));
		indecialMap.put("LabelTextPenEndCaps", new Integer(143));
		indecialMap.put("clear", new Integer(144));
		indecialMap.put("IconFillPatternTextureStyle", new Integer(145));
		indecialMap.put("LabelTextFontStyle", new Integer(146));
		indecialMap.put("LegendBackgroundFillPatternImageFile", new Integer(147));
		indecialMap.put("border-left-width", new Integer(148));
		indecialMap.put("LegendBackgroundFillPatternTextureBackColor", new Integer(149));
		indecialMap.put("ReverseLabels", new Integer(150));
		indecialMap.put("BottomMargin", new Integer(151));
		indecialMap.put("LegendBackgroundFillPatternGradientStartColor", new Integer(152));
		indecialMap.put("LegendBackgroundBorderPenVariabledDash", new Integer(153));
		indecialMap.put("LegendBackgroundFillPatternTextureForeColor", new Integer(154));
		indecialMap.put("LabelTextUnderline", new Integer(155));
		indecialMap.put("RTFID", new Integer(156));
		indecialMap.put("IconBorderPenColor", new Integer(157));
		indecialMap.put("LabelTextPatternGradientEndY", new Integer(158));
		indecialMap.put("LabelTextPatternGradientEndX", new Integer(159));
		indecialMap.put("refMode", new Integer(160));
		indecialMap.put("LeftMargin", new Integer(161));
		indecialMap.put("Width", new Integer(162));
		indecialMap.put("LabelTextFontName", new Integer(163));
		indecialMap.put("ObjectIndex", new Integer(164));
		indecialMap.put("border-bottom-width", new Integer(165));
		indecialMap.put("BorderColor", new Integer(166));
		indecialMap.put("LabelTextStrikethrough", new Integer(167));
		indecialMap.put("TopLine", new Integer(168));
		indecialMap.put("Style", new Integer(169));
		indecialMap.put("LegendBackgroundBorderPenOutlined", new Integer(170));
		indecialMap.put("LabelTextPatternColor", new Integer(171));
		indecialMap.put("LabelTextPenOutlined", new Integer(172));
		indecialMap.put("Lang", new Integer(173));
		indecialMap.put("ExternalStyle", new Integer(174));
		indecialMap.put("ExternalID", new Integer(175));

		// These five entries take the indexes after 175; a further property would need an unused
		// index, 181 or above.
		indecialMap.put("ShowValues", new Integer(176));
		indecialMap.put("ValueFormat", new Integer(177));
		indecialMap.put("ShowPercent", new Integer(178));
		indecialMap.put("PercentFormat", new Integer(179));
		indecialMap.put("ShowTips", new Integer(180));

	}

	/**
	 * Returns the shared static map itself, not a copy, so any change a caller makes to it affects
	 * every legend instance.
	 */
	public HashMap getIndecialMap()
	{
		return indecialMap;
	}

	/**
	 * Static grouping of property names into six named groups: Geometry, CSS, Legend, Background,
	 * Label and Icon. Each group's value is a Vector of property names spelled as in indecialMap.
	 */
	private final static HashVector propGrpsDesc = new HashVector(6);
	static
	{
		Vector gPropList = null;
		String gPropStr = null;    //属性组名称

		gPropStr = "Geometry";
		// The number passed to each Vector constructor is only an initial capacity; the Legend
		// group holds 12 names and the Label group 36, and the Vectors grow to fit.
		gPropList = new Vector(4);
		gPropList.add("X");
		gPropList.add("Y");
		gPropList.add("Width");
		gPropList.add("Height");
		propGrpsDesc.put(gPropStr,gPropList);

		gPropStr = "CSS";
		gPropList = new Vector(3);
		gPropList.add("Style");
		gPropList.add("class");
		gPropList.add("ExternalCSSClassValue");
		propGrpsDesc.put(gPropStr,gPropList);

		gPropStr = "Legend";
		gPropList = new Vector(11);
		gPropList.add("AutoSize");
		gPropList.add("Placement");
		gPropList.add("SubPlacement");
		gPropList.add("LabelFilterSource");
		gPropList.add("LegendFilter");
		gPropList.add("LabelVSpacing");
		gPropList.add("LabelHSpacing");
		gPropList.add("TopMargin");
		gPropList.add("LeftMargin");
		gPropList.add("RightMargin");
		gPropList.add("BottomMargin");
		gPropList.add("ShowTips");
		propGrpsDesc.put(gPropStr,gPropList);

		gPropStr = "Background";
		gPropList = new Vector(32);
		gPropList.add("LegendBackgroundBorderStyle");
		gPropList.add("LegendBackgroundBorderPenStyle");
		gPropList.add("LegendBackgroundBorderPenColor");
		gPropList.add("LegendBackgroundBorderPenTransparency");
		gPropList.add("LegendBackgroundBorderPenThickness");
		gPropList.add("LegendBackgroundBorderPenEndCaps");
		gPropList.add("LegendBackgroundBorderPenLineJoint");
		gPropList.add("LegendBackgroundBorderPenOutlined");
		gPropList.add("LegendBackgroundBorderPenVariabledDash");
		gPropList.add("LegendBackgroundFillPatternType");
		gPropList.add("LegendBackgroundFillPatternTransparency");
		gPropList.add("LegendBackgroundFillPatternColor");
		gPropList.add("LegendBackgroundFillPatternTextureStyle");
		gPropList.add("LegendBackgroundFillPatternTextureForeColor");
		gPropList.add("LegendBackgroundFillPatternTextureBackColor");
		gPropList.add("LegendBackgroundFillPatternGradientStyle");
		gPropList.add("LegendBackgroundFillPatternGradientStartColor");
		gPropList.add("LegendBackgroundFillPatternGradientEndColor");
		gPropList.add("LegendBackgroundFillPatternGradientStartX");
		gPropList.add("LegendBackgroundFillPatternGradientStartY");
		gPropList.add("LegendBackgroundFillPatternGradientEndX");
		gPropList.add("LegendBackgroundFillPatternGradientEndY");
		gPropList.add("LegendBackgroundFillPatternImageFile");
		gPropList.add("LegendBackgroundFillPatternImageLayout");
		gPropList.add("LegendBackgroundFillPatternImageX");
		gPropList.add("LegendBackgroundFillPatternImageY");
		gPropList.add("LegendBackgroundFillPatternImageWidth");
		gPropList.add("LegendBackgroundFillPatternImageHeight");
		gPropList.add("LegendBackgroundTop");
		gPropList.add("LegendBackgroundLeft");
		gPropList.add("LegendBackgroundRight");
		gPropList.add("LegendBackgroundBottom");
		propGrpsDesc.put(gPropStr,gPropList);

		gPropStr = "Label";
		gPropList = new Vector(32);
		gPropList.add("ReverseLabels");
		gPropList.add("LabelTextFontName");
		gPropList.add("LabelTextFontSize");
		gPropList.add("LabelTextFontStyle");
		gPropList.add("LabelTextRotation");
		gPropList.add("LabelTextShearing");
		gPropList.add("LabelTextUnderline");
		gPropList.add("LabelTextStrikethrough");
		gPropList.add("LabelTextSpecialEffect1");
		gPropList.add("LabelTextSpecialEffect2");
		gPropList.add("LabelTextWordWrap");
		gPropList.add("LabelTextPenStyle");
		gPropList.add("LabelTextPenColor");
		gPropList.add("LabelTextPenTransparency");
		gPropList.add("LabelTextPenThickness");
		gPropList.add("LabelTextPenEndCaps");
		gPropList.add("LabelTextPenLineJoint");
		gPropList.add("LabelTextPenOutlined");
		gPropList.add("LabelTextPenVariabledDash");
		gPropList.add("LabelTextPatternType");
		gPropList.add("LabelTextPatternTransparency");
		gPropList.add("LabelTextPatternColor");
		gPropList.add("LabelTextPatternTextureStyle");
		gPropList.add("LabelTextPatternTextureForeColor");
		gPropList.add("LabelTextPatternTextureBackColor");
		gPropList.add("LabelTextPatternGradientStyle");
		gPropList.add("LabelTextPatternGradientStartColor");
		gPropList.add("LabelTextPatternGradientEndColor");
		gPropList.add("LabelTextPatternGradientStartX");
		gPropList.add("LabelTextPatternGradientStartY");
		gPropList.add("LabelTextPatternGradientEndX");
		gPropList.add("LabelTextPatternGradientEndY");

		// The value and percent display properties are listed in the Label group, while ShowTips
		// is listed in the Legend group.
		gPropList.add("ShowValues");
		gPropList.add("ValueFormat");
		gPropList.add("ShowPercent");
		gPropList.add("PercentFormat");
		propGrpsDesc.put(gPropStr,gPropList);

		gPropStr = "Icon";
		gPropList = new Vector(13);
		gPropList.add("IconStyleList");
		gPropList.add("IconWidth");
		gPropList.add("IconHeight");
		gPropList.add("IconAlignment");
		gPropList.add("IconBorderPenStyle");
		gPropList.add("IconBorderPenColor");
		gPropList.add("IconBorderPenTransparency");
		gPropList.add("IconBorderPenThickness");
		gPropList.add("IconBorderPenEndCaps");
		gPropList.add("IconBorderPenLineJoint");
		gPropList.add("IconBorderPenOutlined");
		gPropList.add("IconBorderPenVariabledDash");
		gPropList.add("IconTextGap");
		propGrpsDesc.put(gPropStr,gPropList);

	}

	/**
	 * Returns the shared static HashVector, not a copy, so changes made through it are seen by
	 * every instance.
	 */
	public HashVector getPropGrpsDesc()
	{
		return propGrpsDesc;
	}

}
