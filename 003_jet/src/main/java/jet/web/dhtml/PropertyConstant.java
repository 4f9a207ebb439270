/*
 * Holds only static tables and no instance state. They are filled when the class is first
 * initialised: JDVALUES by a static block from ClassType, and the chart type tables from
 * chart.data.ChartTypeInfo.BUILTINTYPES. Every value-label list begins with the codes 0 and -1, so
 * those two are valid for any chart family.
 */
package jet.web.dhtml;

import chart.data.ChartTypeInfo;

import jet.naming.ClassType;

/**
 * Choice tables the DHTML property panels offer: the "position" values an object may take under
 * its "display" mode, the value-label positions each 2-D chart family supports (rows of
 * {code, name}; the name is the property value and the resource key), the number properties
 * whose -1 means unset, and the resource alias of each report class (rows of {class, tag}).
 */
public class PropertyConstant
{
	/** Positions of a block object: static, relative or absolute. */
	public static final String[] POSITION_BLOCK = {"static", "relative", "absolute"};

	/** An inline object flows with the text: it cannot be placed absolutely. */
	public static final String[] POSITION_INLINE = {"static", "relative"};

	/** 3-D charts and charts of no known family. */
	public static final String[][] CHART_OTHER_VALUELABELPOSITIONLIST = {
		{"0", "None"}, {"-1", "All_AutoFit"}};

	/**
	 * Codes are strings, so the code of Bar_OutSideTop is the text "16" and matches the int 16
	 * only after parsing.
	 */
	public static final String[][] CHART_BAR2D_VALUELABELPOSITIONLIST = {
		{"0", "None"}, {"-1", "All_AutoFit"}, {"16", "Bar_OutSideTop"}, {"17", "Bar_InSideTop"},
		{"18", "Bar_InSideCenter"}, {"19", "Bar_InSideBottom"}};

	/**
	 * Line charts offer six positions, codes 32 to 37, after the two shared entries.
	 */
	public static final String[][] CHART_LINE2D_VALUELABELPOSITIONLIST = {
		{"0", "None"}, {"-1", "All_AutoFit"}, {"32", "Line_TopCenter"}, {"33", "Line_TopLeft"},
		{"34", "Line_TopRight"}, {"35", "Line_BottomLeft"}, {"36", "Line_BottomCenter"},
		{"37", "Line_BottomRight"}};

	/** Area and radar values sit on the points of their outline, as a line chart's do. */
	public static final String[][] CHART_AREA2D_VALUELABELPOSITIONLIST = CHART_LINE2D_VALUELABELPOSITIONLIST;

	/**
	 * Same array object as the line and area lists, not a copy, so a change to one of its rows
	 * shows in all three.
	 */
	public static final String[][] CHART_RADAR_ALUELABELPOSITIONLIST = CHART_LINE2D_VALUELABELPOSITIONLIST;

	/**
	 * Pie charts offer four positions, codes 48 to 51, after the two shared entries.
	 */
	public static final String[][] CHART_PIE_VALUELABELPOSITIONLIST = {
		{"0", "None"}, {"-1", "All_AutoFit"}, {"48", "Pie_Sticker"}, {"49", "Pie_SlimLeg"},
		{"50", "Pie_BestFit"}, {"51", "Pie_OnSlices"}};

	/** Number properties whose -1 (or -1.0) means unset and is shown as an empty value. */
	public static final String[] SPECIAL_VALUES = {
		"SelectN", "TopN", "RecordsPerPage", "MaxPageNumber", "RecPerPage", "MaxPageNum",
		"RowsPerSheet", "MaxRecords", "itemsPerBlock", "itemsPerRowBlock", "itemsPerColBlock",
		"BoundaryValue", "Perspective", "MaxScalingRatio", "NumOfLabelsX", "NumOfLabelsZ",
		"NumberOfTickMarks", "NumOfTickMarksX", "NumOfTickMarksY1", "NumOfTickMarksY2",
		"AxisIncrement", "AxisIncrementX", "AxisIncrementY1", "AxisIncrementY2"};

	/** {class name, tag}: the tag prefixes the resource keys of the class's properties. */
	public static final String[][] JDVALUES = new String[ClassType.ClassTag.length][];

	/**
	 * Runs once at class initialisation, after JDVALUES has been sized to ClassTag.length by its
	 * declaration above.
	 */
	static
	{
		// Row i pairs ClassName[i] with ClassTag[i], so the two ClassType arrays must line up
		// index for index. With three tags, rows 0 to 2 take names 0 to 2. If ClassName were
		// shorter than ClassTag, the loop would throw and class initialisation would fail.
		for (int i = 0; i < JDVALUES.length; i++)
			JDVALUES[i] = new String[] {ClassType.ClassName[i], ClassType.ClassTag[i]};
	}

	/**
	 * Rows {type group, int[] chart type codes} of the chart types a chart with one data set can
	 * be changed to, in the order of chart.data.ChartTypeInfo.BUILTINTYPES.
	 */
	public static final Object[][] CHART_TYPE_ENUMERATIONS = {
		{"Bar", ChartTypeInfo.BUILTINTYPES[0]}, {"Bench", ChartTypeInfo.BUILTINTYPES[1]},
		{"Line", ChartTypeInfo.BUILTINTYPES[2]}, {"Area", ChartTypeInfo.BUILTINTYPES[3]},
		{"Pie", ChartTypeInfo.BUILTINTYPES[4]}, {"Radar", ChartTypeInfo.BUILTINTYPES[5]},
		{"Gauge", ChartTypeInfo.BUILTINTYPES[6]}, {"Surface", ChartTypeInfo.BUILTINTYPES[7]},
		{"Scatter", ChartTypeInfo.BUILTINTYPES[8]}, {"Bubble", ChartTypeInfo.BUILTINTYPES[9]},
		{"Stock", ChartTypeInfo.BUILTINTYPES[10]}};

	/** The types a data set of a combo chart can take: those drawn on a category axis. */
	public static final Object[][] CHART_TYPE_COMBO_ENUMERATIONS = {
		{"Bar", ChartTypeInfo.BUILTINTYPES[0]}, {"Bench", ChartTypeInfo.BUILTINTYPES[1]},
		{"Line", ChartTypeInfo.BUILTINTYPES[2]}, {"Area", ChartTypeInfo.BUILTINTYPES[3]}};

	/**
	 * The types whose series carry two or more values a point: a chart of one of them can only
	 * be changed to another of them.
	 */
	public static final Object[][] CHART_TYPE_LIMITETION_ENUMERATIONS = {
		{"Scatter", ChartTypeInfo.BUILTINTYPES[8]}, {"Bubble", ChartTypeInfo.BUILTINTYPES[9]},
		{"Stock", ChartTypeInfo.BUILTINTYPES[10]}};

	/**
	 * Rows {shape code, shape name} of the areas of a chart's image map, as DSArea.getShapeType
	 * numbers them and the HTML "shape" attribute names them.
	 */
	public static final String[][] STYLE_CHART_IMAGE_MAP = {
		{"0", "default"}, {"1", "rect"}, {"2", "circle"}, {"3", "poly"}};
}
