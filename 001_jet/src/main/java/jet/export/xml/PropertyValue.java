/*
 * Translates property values between readable enumeration names and the integer or string codes
 * kept in memory, and decides which object properties are offered for editing. The enumPropNames
 * table ties each property name to a type name and a list of readable names. findEnumIndex looks
 * rows up in that table, getEnumNames and getEnumType read a row's list or type name, and
 * getInterValue turns a readable name into the in-memory value, remapping codes for a few
 * properties. getObjectTypeName and getParticularType turn integer object-type codes into names,
 * using bit tests and a switch. getEditableProperties, checkProperties and
 * removeUneditableProperties strip keys from property tables; all state is static and set at class
 * load, and no method here writes to it, so no call order is required.
 */
package jet.export.xml;

import chart.data.ChartTypeInfo;
import chart.data.ChartTypeInfoVersion2;

import guitools.toolkit.Unit;

import java.util.Hashtable;

import jet.controls.JetObject;
import jet.log.JRLogger;
import jet.naming.EnumerationConstant;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTDBField;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptCTHdTextField;
import jet.report.JetRptField;
import jet.report.JetRptGeometryObject;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptParamLink;
import jet.report.JetRptQueryComponent;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSection;
import jet.report.JetRptSubLink;
import jet.report.JetRptTextObject;

/**
 * Holds only static tables and static helpers; no method keeps state beyond its own locals.
 */
public class PropertyValue
{

	/**
	 * One list serves both HorizontalAlignment and VerticalAlignment. Positions 0-3 take the
	 * horizontal names from source indices 2, 0, 1 and 3, and positions 4-6 take the vertical
	 * names from indices 2, 0 and 1. So getInterValue returns 4, 5 or 6 for a vertical name, not
	 * that name's position in ALIGNMENT_VER_STR_NAMES.
	 */
	private static final String[] HOR_VER_ALIGNMENT_NAMES = { EnumerationConstant.ALIGNMENT_HOR_STR_NAMES[2], EnumerationConstant.ALIGNMENT_HOR_STR_NAMES[0],EnumerationConstant.ALIGNMENT_HOR_STR_NAMES[1],EnumerationConstant.ALIGNMENT_HOR_STR_NAMES[3],
	 EnumerationConstant.ALIGNMENT_VER_STR_NAMES[2],EnumerationConstant.ALIGNMENT_VER_STR_NAMES[0],EnumerationConstant.ALIGNMENT_VER_STR_NAMES[1] };


	/**
	 * This field and the others set from EnumerationConstant refer to the same array object, not a
	 * copy, so their names and order are whatever EnumerationConstant defines.
	 */
	private static final String[] SCALING_MODE_NAMES = EnumerationConstant.SCALING_MODE_STRNAME;
	
	private static final String[] BUTTON_TYPE_NAMES = EnumerationConstant.BUTTON_TYPE_NAME;
	
	private static final String[] PAGE_MODE_NAMES = EnumerationConstant.PAGEMODE;
	
	private static final String[] POPUP_WINDOW_NAMES = EnumerationConstant.POPUP_WINDOW;
															
	private static final String[] SELECT_TYPE_NAMES = EnumerationConstant.SELECTTYPE_STR_NAMES;
	private static final String[] FORM_METHOD_NAMES = EnumerationConstant.FORM_METHOD;
	/**
	 * Backs both the FormTarget and the LinkURLTargetFrame rows, so both properties share one
	 * index space.
	 */
	private static final String[] FORM_TARGET_NAMES = EnumerationConstant.FORM_TARGET;	
	
	/**
	 * The flow lists back the position, display, float, clear and direction rows; the index of a
	 * name in its list is the value getInterValue returns.
	 */
	private static final String[] FLOW_POSITION_NAMES = EnumerationConstant.FLOW_POSITION;	
	private static final String[] FLOW_DISPLAY_NAMES = EnumerationConstant.FLOW_DISPLAY;
	
		
	private static final String[] FLOW_FLOAT_NAMES = EnumerationConstant.FLOW_FLOAT;	
	private static final String[] FLOW_CLEAR_NAMES = EnumerationConstant.FLOW_CLEAR;
	private static final String[] FLOW_DIRECTION_NAMES = EnumerationConstant.FLOW_DIRECTION;
	private static final String[] TAB_ALIGN_NAMES = EnumerationConstant.TAB_ALIGN_NAME;
	private static final String[] TAB_LEADER_NAMES = EnumerationConstant.TAB_LEADER_NAME;
	private static final String[] underlineStyleValues = EnumerationConstant.UNDERLINE_STYLE_NAME;

	private static final String[] STRIKEOUT_STYLE_NAMES = EnumerationConstant.STRIKETHROUGH_NAME;
	private static final String[] TEXTFIELD_TYPE_NAMES = EnumerationConstant.TEXTFIELD_TYPE_NAME;
	private static final String[] SUPERSUBSCRIPT_NAMES = EnumerationConstant.SUPERSUBSCRIPT_NAME;
	private static final String[] CHART_TYPE_DISPLAY_NAMES = { "Clustered Bar 2-D", "Stacked Bar 2-D", "100% Stacked Bar 2-D",
		"Clustered Bar 3-D", "Stacked Bar 3-D", "100% Stacked Bar 3-D", "Bar 3-D", "Clustered Bench 2-D",
		"Stacked Bench 2-D", "100% Stacked Bench 2-D", "Clustered Bench 3-D", "Stacked Bench 3-D",
		"100% Stacked Bench 3-D", "Bench 3-D", "Line 2-D", "Stacked Line 2-D", "100% Stacked Line 2-D", "Line 3-D",
		"Area 2-D", "Stacked Area 2-D", "100% Stacked Area 2-D", "Area 3-D", "Stacked Area 3-D", "100% Stacked Area 3-D",
		"Clustered Pie", "Radar 2-D","Gauge Dial 2-D","Gauge Bar 2-D","Gauge Bubble 2-D",
		"Surface 3-D","Scatter 2-D","Scatter Straight Line 2-D","Scatter Curved Line 2-D", "Bubble 2-D",
		"High-Low 2-D","High-Low-Close 2-D","Open-High-Low-Close 2-D"};
	private static final String[] HINT_VALUE_NAMES = { "Value", "CategoryName", "SeriesName" };
	/**
	 * The position in this list is the value returned for valuelabelposition; "Bar_InSideCenter"
	 * is at 4, so it yields 4, and "Pie_BestFit" yields 14.
	 */
	private static final String[] VALUE_LABEL_POSITION_NAMES = {
			"None",
			"All_AutoFit",
    		"Bar_OutSideTop",
			"Bar_InSideTop",
			"Bar_InSideCenter",
			"Bar_InSideBottom",
			"Line_TopCenter",
			"Line_TopLeft",
			"Line_TopRight",
			"Line_BottomLeft",
			"Line_BottomCenter",
			"Line_BottomRight",
			"Pie_Sticker",
			"Pie_SlimLeg",
			"Pie_BestFit"};

	private static final String[] FIT_MODE_NAMES = {
			"FitSize",
    		"Center"};

	/**
	 * Slot 0 is blank, so "FirstLine" maps to 1 and "NonSelected" to 4.
	 */
	private static final String[] SELECTED_LINE_NAMES = {
			"",
			"FirstLine",
    		"LastLine",
			"MiddleLine",
			"NonSelected"};
			
		
	/**
	 * Blank-first like SELECTED_LINE_NAMES: "cutRedundant" maps to 1 and
	 * "newLineAndPutRedundantNextLine" to 4.
	 */
	private static final String[] LAYOUT_POLICY_NAMES = { "",
											   "cutRedundant",
											   "putRedundantNewLine",
											   "newLineAndCutRedundant",
											   "newLineAndPutRedundantNextLine"
											 };
	/**
	 * The blank slots 0 and 4-9 only hold places, which puts "Justified" at index 10. So
	 * getInterValue yields 10 for it, while "Left", "Centered" and "Right" yield 1, 2 and 3.
	 */
	private static final String[] PARA_ALIGNMENT_NAMES = {"",
			"Left",    		
			"Centered",
			"Right",
			"",
			"",
			"",
			"",
			"",
			"",
    		"Justified"};
	
	/**
	 * "Single", "Double" and "Multiple" map to 1, 2 and 3 because slot 0 is blank.
	 */
	private static final String[] LINE_SPACING_NAMES =	{
		"",
		"Single",
		"Double",
		"Multiple"};
	
	/**
	 * With no entries, no name given for chkboxStyle can match, so getInterValue returns null and
	 * logs. RANK_PATTERN_NAMES and RADIO_BUTTON_STYLE_NAMES behave the same way for PatternType
	 * and radioBtnStyle.
	 */
	private static final String[] CHECKBOX_STYLE_NAMES =	{};

	/**
	 * "pentacle", "rotundity" and "square" map to 1, 2 and 3.
	 */
	private static final String[] RANK_TYPE_NAMES = {
		"",
		"pentacle",
		"rotundity",
		"square"};

	private static final String[] RANK_PATTERN_NAMES = {};

	private static final String[] RADIO_BUTTON_STYLE_NAMES = {};

	
	/**
	 * Used for Bar128Type, where "Code 128Auto" maps to 3. The same names "Code 128A" to "Code
	 * 128C" sit at 7 to 9 in SYMBOLOGY_NAMES, so a name's code depends on which property is looked
	 * up.
	 */
	private static final String[] BAR128_TYPE_NAMES = {"Code 128A",
									"Code 128B",
									"Code 128C",
									"Code 128Auto"
	};
	
	/**
	 * Used for Symbology: "UPC A" maps to 0 and "Code 128C" to 9.
	 */
	private static final String[] SYMBOLOGY_NAMES = {"UPC A",
									"UPC E",
									"EAN 13",
									"EAN 8",
									"Code 39",
									"Code 128",
									"Codabar",
									"Code 128A",
									"Code 128B",
									"Code 128C"};
									

	/**
	 * Values for ScaleMode, 0 to 2 in this order.
	 */
	private static final String[] BARCODE_SCALE_MODE_NAMES = {	"Mils(0.001 inch)",
	   										"Metric(0.01 millimeter)",
											"Points(1/72 inch)" };
	
	/**
	 * Slot 0 is blank, so "LeftTop" maps to 1 and "JustifyBottom" to 12. getAlignmentName reads
	 * the same array, so getAlignmentName(5) returns "CenterCenter".
	 */
	private static final String[] ALIGNMENT_NAMES = {
    		"",
    		"LeftTop",
    		"CenterTop",
    		"RightTop",
    		"LeftCenter",
    		"CenterCenter",
    		"RightCenter",
    		"LeftBottom",
    		"CenterBottom",
    		"RightBottom",
    		"JustifyTop",
    		"JustifyCenter",
    		"JustifyBottom"
    		
    };
	
	

	/**
	 * Used for BorderStyle instead of BORDER_NAMES when the scope has bit 0x40. In that case
	 * findEnumIndex steps from the first BorderStyle row to the next one, which holds this list.
	 */
	private static final String[] CHAR_BORDER_NAMES = {		"None",
									"Lined",
									"Raised",	
									"Recess",
	"Shadow"};
	

	/**
	 * Values for PrimaryType, 38 names. Under a scope with bit 0x40, getInterValue maps their
	 * positions onto cells of ChartTypeInfo.BUILTINTYPES; without that bit the plain position is
	 * returned.
	 */
	private static final String[] CHART_TYPE_NAMES = {

		"2DBarSideBySide", "2DBarStack",	"2DBarPercent",
		"3DBarSideBySide", "3DBarStack",	"3DBarPercent",	"3DBarArray",
		"2DBenchSideBySide", "2DBenchStack", "2DBenchPercent",
		"3DBenchSideBySide", "3DBenchStack", "3DBenchPercent", "3DBenchArray",	
		"2DLineArray", "2DLineStack",	"2DLinePercent", "3DLineArray",
		"2DAreaArray", "2DAreaStack",	"2DAreaPercent", "3DAreaArray",	"3DAreaStack",	"3DAreaPercent",
		"2DPieSideBySide", "3DPieSideBySide", "2DRadar", "2DGaugeDial","2DGaugeBar","2DGaugeBall",
		"3DSurface",
		"2DScatterArray","2DScatterStack","2DScatterSideBySide","2DBubble","2DHigh_LowStock",
		"2DHigh_Low_CloseStock", "2DOpen_High_Low_CloseStock"
	};

	/**
	 * Values for Type under a scope with bit 0x40, 43 names. The first 26 match CHART_TYPE_NAMES,
	 * and combination and other names follow; getInterValue maps them onto
	 * ChartTypeInfoVersion2.BUILTINTYPES. "2DRadar" is at 38 here but at 26 in CHART_TYPE_NAMES.
	 */
	private static final String[] OLD_CHART_TYPE_NAMES = {

		"2DBarSideBySide", "2DBarStack",	"2DBarPercent",
		"3DBarSideBySide", "3DBarStack",	"3DBarPercent",	"3DBarArray",
		"2DBenchSideBySide", "2DBenchStack", "2DBenchPercent",
		"3DBenchSideBySide", "3DBenchStack", "3DBenchPercent", "3DBenchArray",	
		"2DLineArray", "2DLineStack",	"2DLinePercent", "3DLineArray",
		"2DAreaArray", "2DAreaStack",	"2DAreaPercent", "3DAreaArray",	"3DAreaStack",	"3DAreaPercent",
		"2DPieSideBySide", "3DPieSideBySide",
		"2DBarSideBySide-LineArray2Y","2DBarStack-LineArray2Y",	"2DBarPercent-LineArray2Y",
		"2DBarSideBySide-LineStack2Y","2DBarStack-LineStack2Y",	"2DBarPercent-LineStack2Y",
		"2DLineArray-LineArray2Y","2DBarSideBySide-AreaStack2Y", "2DBarStack-AreaStack2Y","2DBarPercent-AreaStack2Y",
		"2DHigh_Low_CloseStock", "2DOpen_High_Low_CloseStock", "2DRadar",
		"2DScatterArray","2DScatterStack","2DScatterSideBySide","2DBubble"
	};

	/**
	 * Values for SecondType: the first 24 names of CHART_TYPE_NAMES, in the same order, mapped
	 * onto the same BUILTINTYPES cells.
	 */
	private static final String[] CHART_COMBO_TYPE_NAMES = {

		"2DBarSideBySide", "2DBarStack",	"2DBarPercent",
		"3DBarSideBySide", "3DBarStack",	"3DBarPercent",	"3DBarArray",
		"2DBenchSideBySide", "2DBenchStack", "2DBenchPercent",
		"3DBenchSideBySide", "3DBenchStack", "3DBenchPercent", "3DBenchArray",	
		"2DLineArray", "2DLineStack",	"2DLinePercent", "3DLineArray",
		"2DAreaArray", "2DAreaStack",	"2DAreaPercent", "3DAreaArray",	"3DAreaStack",	"3DAreaPercent"
	};

	/**
	 * getInterValue turns these three names into the strings "North", "South" and "West" instead
	 * of integers.
	 */
	private static final String[] LABEL_LOCATION_NAMES = {
			"HeadNote", "FootNote", "LeftNote"};
	
	/**
	 * Values for LabelValue: "Percent" maps to 1.
	 */
	private static final String[] CHART_LABEL_NAMES = {
		"Intact",	"Percent", "None"};
	
	/**
	 * Package-private so other classes in this package can read it. getFieldTypeName turns its
	 * separator entries into an empty string.
	 */
	static final String[]  FIELD_TYPE_NAMES =  EnumerationConstant.SYSTEM_FIELD_TYPE;
	
	/**
	 * Shared by the four border-side rows, TopLine to RightLine, BorderStyle outside the chart
	 * scope, and BoundaryStyle; getBorderName also reads it directly. "Dashed" is 2 in all of
	 * them.
	 */
	private static final String[] BORDER_NAMES =  {
        "None",
        "Solid",
        "Dashed",
        "Dotted",
        "Dashdot",
        "Double"			
	};																								 
	
	/**
	 * "Hatch" is 4 here, both for the PatternStyle row and for getPatternStyleName.
	 */
	private static final String[] PATTERN_STYLE_NAMES = {	

	"None",	"Percent50", "Horizontal",	"Vertical",	"Hatch",	"Slash" };

	/**
	 * Read by the RecordLocation row and by getRecordLocationName; "Page Footer" is 2.
	 */
	private static final String[] RECORD_LOCATION_NAMES = {
		"Default",	"Page Header", "Page Footer"};
	
	/**
	 * Slot 0 is blank, so "SolidLine" is 1 and "DashDotLine" is 4.
	 */
	private static final String[] LINE_STYLE_NAMES =  {
        "",
		"SolidLine",	
		"DashLine",	
		"DotLine",
		"DashDotLine"
	};


	private static final String[] MEDIA_TYPE_NAMES =  EnumerationConstant.MEDIA_TYPE_NAME; 

	private static final String[] STYLE_STATUS_NAMES = { "Fixed", "Increasable"};
	
	private static final String[] ATTACHED_BORDER_NAMES = { "Top", "Bottom",	"Left", "Right"};

	/**
	 * These positions only select a case in getInterValue's legendAnchor switch, which returns
	 * other fixed codes; for example "Northwest" at 2 yields 18.
	 */
	private static final String[] LEGEND_ANCHOR_NAMES = { "Northeast", "North", "Northwest", "East", "West", "Southeast", "South", "Southwest" };
	
	private static final String[] ENCODING_NAMES = { "Auto", "Yes", "No" };

	/**
	 * 0: Default, 1: ReadOnly, 2: ReadWrite
	 */
	private static final String[] READ_ONLY_NAMES = { "Default", "Read Only", "Read Write" };
	private static final String[] EXTRA_NAME_PATTERN_NAMES = { "Default(JDBC)", "User Defined" };
	/**
	 * getInterValue's TransactionIsolation switch returns 0 to 5 for positions 0 to 5, so the
	 * value equals the position.
	 */
	private static final String[] TRANSACTION_ISOLATION_NAMES = { "Default", "None", "Read uncommitted", "Read committed", "Repeatable read", "Serializable" };
	private static final String[] QUALIFIED_NAME_PATTERN_NAMES = { "Unqualified", "2Part", "3Part" };
	/**
	 * getInterValue returns 1, 2, 4 and 8 for these four names, doubling at each position, rather
	 * than the index.
	 */
	private static final String[] TABLE_TYPE_NAMES = { "Table", "View", "Alias", "Synonym" };
	private static final String[] INCREASE_ORIENTATION_NAMES = { "Vertical", "Horizontal" };
	/**
	 * Values for LabelPosition: "BestFit" maps to 2.
	 */
	private static final String[] CHART_LABEL_POSITION_NAMES = { "Sticker", "SlimLeg", "BestFit" };
	private static final String[] CHART_SORT_NAMES = { "None", "Ascent", "Descent" };
	
	private static final String[] PEN_STYLE_NAMES = { "Solid Line",// 0
			"Dotted",// 1
			"Dashed", // 2
			"Long Dashed",// 3
			"Dash-Dotted", // 4
			"2Dots,3Dashes",// 5
			"Fine Dotted", // 6
			"Line Dots", // 7
			"2Dots,2Dashes", // 8
			"Invisible" // 9
	};

	
	private static final String[] END_CAPS_NAMES = { "Butt", "Round", "Square" }; // 0,1,2
	/**
	 * Shared by every fill-pattern row, including the wall, floor, axis, icon, font and hint
	 * variants; "Gradient" is 3 in each.
	 */
	private static final String[] FILL_PATTERN_NAMES = { "None", "Color", "Texture",	"Gradient", "Image" };
	private static final String[] TEXTURE_STYLE_NAMES = { "Small Dot", // 0
			"Big Dot", // 1
			"Horizontal Line", // 2
			"Vertical Line", // 3
			"Grid", // 4
			"Diagonal Up", // 5
			"Diagonal Down", // 6
			"Diamond Grid", // 7
			"Triangle", // 8
			"Raised Rectangle", // 9
			"Blurred Diamond", // 10
			"None" // 11
	};
	
	/**
	 * "Round Radial" is 3; shared by the many gradient-style rows.
	 */
	private static final String[] GRADIENT_STYLE_NAMES = { "Linear", 				"Cyclic Linear", "Square Radial",	"Round Radial" };
	/**
	 * The first two names of GRADIENT_STYLE_NAMES at the same positions, so FloorGradientStyle
	 * accepts only 0 and 1.
	 */
	private static final String[] FLOOR_GRADIENT_STYLE_NAMES = { "Linear", 				"Cyclic Linear" };
	private static final String[] IMAGE_LAYOUT_NAMES = { "Tile", 				"Center", "Scaled" };
	private static final String[] MODE_NAMES = { "Rotation", 			"Resizing" };
	/**
	 * Shared by every line-joint row; "Bevel" is 2.
	 */
	private static final String[] JOINT_NAMES = { "Miter", 				"Round", "Bevel" };
	/**
	 * "Outside" appears at 1 and at 4. getInterValue takes the first match, so "Outside" always
	 * yields 1 and position 4 is never returned.
	 */
	private static final String[] TICK_MARK_NAMES = { "None", 				"Outside", "Inside", "Cross", "Outside" };
	private static final String[] FONT_UNDERLINE_NAMES = { "None", 				// 0
			"Single", 			// 1
			"Single Lower", 	// 2
			"Bold Line", 		// 3
			"Bold Lower",	 	// 4
			"Double Lines", 	// 5
			"Bold Double", 		// 6
			"Patterned Line", 	// 7
			"Bold patterned" 	// 8
	};
	
	
	private static final String[] FONT_STRIKE_THROUGH_NAMES = { "None", 				"Thin Line", "Bold Line",	"Double Lines" };
	/**
	 * "Shadowed & Outlined" is 5 for every SpecialEffect1 row.
	 */
	private static final String[] SPECIAL_EFFECT1_NAMES = { "None", 				"Embossed", "Engraved",	"Shadowed", "Outlined",	"Shadowed & Outlined" };
	private static final String[] SPECIAL_EFFECT2_NAMES = { "None", 				// 0
			"Superscript", 		// 1
			"Subscript" 		// 2
	};
	
	
	private static final String[] LAYOUT_NAMES = {
			"Auto",// 0
			"Top", // 1
			"Right",// 2
			"Bottom",// 3
			"Left" // 4
	};
	/**
	 * Same array object as EnumerationConstant.TEXT_ALIGNMENT, read by the TextAlignment row.
	 */
	private static final String[] TEXT_ALIGNMENT_NAMES = EnumerationConstant.TEXT_ALIGNMENT;
	
	/**
	 * Values for IconAlignment: "Left-Top" is 0 and "Top-Center" is 7.
	 */
	private static final String[] ICON_ALIGNMENT_NAMES = {
										"Left-Top", "Left-Center", "Left-Bottom", "Bottom-Center",
										"Bottom-Right", "Right-Center", "Right-Top", "Top-Center" };
	/**
	 * "No Icon" is at 9, after the nine shapes.
	 */
	private static final String[] ICON_STYLE_NAMES = {
										"Rectangle", 
										"Diamond", 
										"TriangleUp", 
										"TriangleDown",
										"TriangleLeft", 
										"TriangleRight", 
										"Circle", 
										"Cross1", 
										"Cross2", 
										"No Icon" };
	
	/**
	 * ICON_STYLE_NAMES without "No Icon"; the shared names keep the same positions.
	 */
	private static final String[] SERIES_ICON_STYLE_NAMES = { "Rectangle", "Diamond", "TriangleUp", "TriangleDown", "TriangleLeft", "TriangleRight", "Circle", "Cross1", "Cross2" };
	
	/**
	 * getInterValue's font-style switch returns 0 to 3 for these positions, the same as the index.
	 */
	private static final String[] FONT_STYLE_NAMES = { "Plain", "Bold", "Italic", "Bold Italic" };
	
	/**
	 * Extends the nine icon shapes with "None", "Star1" and "Star2" at 9 to 11, and is shared by
	 * LineNodeStyle and MeanLineNodeStyle.
	 */
	private static final String[] LINE_NODE_STYLE_NAMES = { "Rectangle", "Diamond", "TriangleUp", "TriangleDown", "TriangleLeft", "TriangleRight", "Circle", "Cross1", "Cross2", "None", "Star1", "Star2" };
	
	/**
	 * Shared by the AxisXPlacement, AxisYPlacement and AxisY1Placement rows: "Origin" is 0 and
	 * "Bottom" is 1.
	 */
	private static final String[] AXIS_PLACEMENT_NAMES = { "Origin", "Bottom" };
	
	private static final String[] LABEL_FILTER_SOURCE_NAMES = { "AxisDataFilter", "LegendDataFilter" };
	
	/**
	 * One entry only, so IconImageLayout can only yield 0.
	 */
	private static final String[] ICON_IMAGE_LAYOUT_NAMES = { "Tile" };
	
	private static final String[] RADAR_ARROW_STYLE_NAMES = { "Arrow1", "Arrow2", "Arrow3" };
	
	private static final String[] GAUGE_DIAL_LINE_ARROW_STYLE_NAMES = { "Arrow1", "Arrow2", "Arrow3" };
	
	private static final String[] MEAN_LINE_TYPE_NAMES = { "None", "Line", "Curve1", "Curve2" };
	private static final String[] THRESHOLD_LINE_STYLE_NAMES = { "Style1", "Style2" };

	private static final String[] ALT_CONTENT_TYPE_NAMES = {	"Name", "Value", "Customized" };
	/**
	 * Default list for Type, used for any scope other than 0, -2 or a positive scope with bit
	 * 0x40.
	 */
	private static final String[] AREA_TYPE_NAMES = { "Default", 		"Rectangle", 		"Circle", 		"Polygon" };
	/**
	 * Reached for Type when the scope is -2; "Hidden" yields 4.
	 */
	private static final String[] INPUT_TYPE_NAMES = { "Text", 		"Password", 		"CheckBox",		"Radio", 	"Hidden", 		"Button" };
	/**
	 * Reached for Type when the scope is 0. The blanks at 0 and 3 hold places, so "IN", "INOUT"
	 * and "OUT" yield 1, 2 and 4.
	 */
	private static final String[] PROCEDURE_PARAMETER_TYPE_NAMES = { "", 			"IN", 				"INOUT", 		"", 		"OUT" };
	private static final String[] FOLDER_TYPE_NAMES = { "Table", 		"View" };
	private static final String[] GAUGE_DIAL_CURVE_STYLE_NAMES = { "OutIn", 		"Middle", 			"None" };
	private static final String[] GAUGE_DIAL_LINE_STYLE_NAMES = { "Triangle", 	"Diamond", 			"Arrow" };
	private static final String[] STATIC_HINT_TYPE_NAMES = { "Value", "CategoryName", "SeriesName" };
	/**
	 * Values for Operator: ">" yields 2 and "!=" yields 5.
	 */
	private static final String[] OPERATOR_NAMES = { "=", 			">=", ">", "<", "<=", "!=" };
	/**
	 * Values for Logic: "AND" 0, "OR" 1, "END" 2.
	 */
	private static final String[] LOGIC_NAMES = { "AND", 			"OR", "END" };
	private static final String[] ORDER_NAMES = { "Ascending", 	"Descending" };
	
	/**
	 * Each row is {property name, type name, readable names}. Lookups scan from the top and stop
	 * at the first row whose chosen column matches, ignoring case, so a type name that repeats is
	 * found only at its first row. The rows after the first Type and first BorderStyle must stay
	 * in their order, because findEnumIndex reaches them by fixed offsets. The PageType and
	 * Orientation lists are taken from Unit when the class is initialised.
	 */
	public static final Object[][] enumPropNames =
	{
		{"HorizontalAlignment", "AlignmentHorVerType", HOR_VER_ALIGNMENT_NAMES},
		{"VerticalAlignment", "AlignmentHorVerType", HOR_VER_ALIGNMENT_NAMES},
		{"ScalingMode", "ScalingModeType", SCALING_MODE_NAMES},
	    {"ImgBtnType","ImgBtnTypeType",BUTTON_TYPE_NAMES},
	    {"pageMode","PageModeType",PAGE_MODE_NAMES},
	    {"PopUpNewWindow","PopUpWindowType",POPUP_WINDOW_NAMES},
	    {"SelectType","SelectTypeType",SELECT_TYPE_NAMES},
	    {"LinkURLTargetFrame","FormTargetType",FORM_TARGET_NAMES},
		{"FormMethod","FormMethodType",FORM_METHOD_NAMES},
		{"FormTarget","FormTargetType",FORM_TARGET_NAMES},
		{"valuelabelposition","ValueLabelPositionType",VALUE_LABEL_POSITION_NAMES},
		{"SelectedLine","SelectedLineType",SELECTED_LINE_NAMES},
		{"TextFieldType","TextFieldTypeType",TEXTFIELD_TYPE_NAMES},
		{"SupersubScript","SupersubScriptType",SUPERSUBSCRIPT_NAMES},
		{"LayoutPolicy","LayoutPolicyType",LAYOUT_POLICY_NAMES},
		{"direction","DirectionType",FLOW_DIRECTION_NAMES},
		{"paraAlignment","ParaAlignmentType",PARA_ALIGNMENT_NAMES},
		{"Spacing_line","Spacing_lineType",LINE_SPACING_NAMES},
		{"TAB_Alignment","TAB_AlignmentType",TAB_ALIGN_NAMES},
		{"TAB_Leader","TAB_LeaderType",TAB_LEADER_NAMES},
		{"UnderlineStyle","UnderlineStyleType",underlineStyleValues},
		{"StrikeoutStyle","StrikeoutStyleType",STRIKEOUT_STYLE_NAMES},		
		{"chkboxStyle","ChkboxStyleType",CHECKBOX_STYLE_NAMES},
		{"rankType","RankType",RANK_TYPE_NAMES},
		{"PatternType","RankPatternType",RANK_PATTERN_NAMES},
		{"radioBtnStyle","RadioBtnStyleType",RADIO_BUTTON_STYLE_NAMES},		
		{"Bar128Type","Bar128Type",BAR128_TYPE_NAMES},
		{"Symbology","SymbologyType",SYMBOLOGY_NAMES},
		{"ScaleMode","ScaleModeType",BARCODE_SCALE_MODE_NAMES},
		{"border-top-style", "BorderType", BORDER_NAMES},
		{"border-bottom-style", "BorderType", BORDER_NAMES},
		{"border-left-style", "BorderType", BORDER_NAMES},
		{"border-right-style", "BorderType", BORDER_NAMES},
		{"position", "PositionType", FLOW_POSITION_NAMES},
		{"display", "DisplayType", FLOW_DISPLAY_NAMES},
		{"float", "FloatType", FLOW_FLOAT_NAMES},
		{"clear", "ClearType", FLOW_CLEAR_NAMES},
		{"BorderStyle", "BorderType", BORDER_NAMES},
		{"BorderStyle", "CharBorderType", CHAR_BORDER_NAMES},
		{"Type", "AreaType", AREA_TYPE_NAMES},
		{"Type", "oldChartType", OLD_CHART_TYPE_NAMES},
		{"Type", "ProcedureParameterType", PROCEDURE_PARAMETER_TYPE_NAMES},
		{"Type", "InputType", INPUT_TYPE_NAMES},
		
		{"PrimaryType","ChartType",CHART_TYPE_NAMES},		
		{"SecondType","ChartComboType",CHART_COMBO_TYPE_NAMES},
		{"LabelValue","ChartLabelType",CHART_LABEL_NAMES},
		{"LabelPosition","ChartLabelPositionType",CHART_LABEL_POSITION_NAMES},
		{"LabelLocation","LabelLocationType",LABEL_LOCATION_NAMES},
		{"SortX","ChartSortType",CHART_SORT_NAMES},
		{"SortZ","ChartSortType",CHART_SORT_NAMES},

		{"Alignment","AlignmentType",ALIGNMENT_NAMES},
		{"PageType","PageType",Unit.getPaperNames()},
		{"Orientation","OrientationType",Unit.getOrientNames()},
		{"FieldType","FieldType",FIELD_TYPE_NAMES},
		{"RecordLocation","RecordLocationType",RECORD_LOCATION_NAMES},
		{"LineStyle","LineType",LINE_STYLE_NAMES},
		{"PatternStyle","PatternType",PATTERN_STYLE_NAMES},
		{"MediaType","MediaType",MEDIA_TYPE_NAMES},
		{"styleStatues","StyleStatusType",STYLE_STATUS_NAMES},
		{"attachedBorder","AttachedBorderType",ATTACHED_BORDER_NAMES},
		{"IncreaseOrientation","IncreaseOrientationType",INCREASE_ORIENTATION_NAMES},
		{"TopLine", "BorderType", BORDER_NAMES},
		{"BottomLine", "BorderType", BORDER_NAMES},
		{"LeftLine", "BorderType", BORDER_NAMES},
		{"RightLine", "BorderType", BORDER_NAMES},
		
		{"EncodingPattern", "EncodingType", ENCODING_NAMES},
		{"ReadOnly", "ReadOnlyType", READ_ONLY_NAMES},
		{"ExtraNamePattern", "ExtraNamePatternType", EXTRA_NAME_PATTERN_NAMES},
		{"TransactionIsolation", "TransactionIsolationType", TRANSACTION_ISOLATION_NAMES},
		{"QualifiedNamePattern", "QualifiedNamePatternType", QUALIFIED_NAME_PATTERN_NAMES},
		{"TableType", "TableType", TABLE_TYPE_NAMES},
		{"legendAnchor", "LegendAnchorType", LEGEND_ANCHOR_NAMES},
		{"PenStyle", "PenStyleType",PEN_STYLE_NAMES},
		{"EndCaps", "EndCapsType",END_CAPS_NAMES},
		{"FillPattern", "FillPatternType", FILL_PATTERN_NAMES},
		{"TextureStyle", "TextureStyleType", TEXTURE_STYLE_NAMES},
		{"GradientStyle", "GradientStyleType", GRADIENT_STYLE_NAMES},
		{"ImageLayout", "ImageLayoutType", IMAGE_LAYOUT_NAMES},
		{"Mode", "ModeType", MODE_NAMES},
		{"LineJoint", "JointType",JOINT_NAMES},
		{"GridXLineJoint", "JointType", JOINT_NAMES},		
		{"GridYLineJoint", "JointType", JOINT_NAMES},
		{"GridZLineJoint", "JointType", JOINT_NAMES},		
		{"XYWallFillPattern","FillPatternType",FILL_PATTERN_NAMES},
		{"XYWallTextureStyle","TextureStyleType",TEXTURE_STYLE_NAMES},
		{"XYWallGradientStyle","GradientStyleType",GRADIENT_STYLE_NAMES},
		{"YZWallFillPattern","FillPatternType",FILL_PATTERN_NAMES},
		{"YZWallTextureStyle","TextureStyleType",TEXTURE_STYLE_NAMES},
		{"YZWallGradientStyle","GradientStyleType",GRADIENT_STYLE_NAMES},
		{"FloorFillPattern","FillPatternType",FILL_PATTERN_NAMES},
		{"FloorTextureStyle","TextureStyleType",TEXTURE_STYLE_NAMES},
		{"TickMarkTypeX","TickMarkType",TICK_MARK_NAMES},
		{"TickMarkTypeY","TickMarkType",TICK_MARK_NAMES},
		{"TickMarkTypeZ","TickMarkType",TICK_MARK_NAMES},
		{"AxisXPenLineJoint","JointType",JOINT_NAMES},
		{"TickMarkXPenLineJoint","JointType",JOINT_NAMES},
		{"AxisXFontUnderline","FontUnderLineType",FONT_UNDERLINE_NAMES},
		{"AxisYFontUnderline","FontUnderLineType",FONT_UNDERLINE_NAMES},
		{"AxisZFontUnderline","FontUnderLineType",FONT_UNDERLINE_NAMES},
		{"AxisXFontStrikeThrough","StrikeThroughType",FONT_STRIKE_THROUGH_NAMES},
		{"AxisYFontStrikeThrough","StrikeThroughType",FONT_STRIKE_THROUGH_NAMES},
		{"AxisZFontStrikeThrough","StrikeThroughType",FONT_STRIKE_THROUGH_NAMES},
		{"AxisXFontSpecialEffect1","SpecialEffect1Type",SPECIAL_EFFECT1_NAMES},
		{"AxisYFontSpecialEffect1","SpecialEffect1Type",SPECIAL_EFFECT1_NAMES},
		{"AxisZFontSpecialEffect1","SpecialEffect1Type",SPECIAL_EFFECT1_NAMES},
		{"AxisXFontSpecialEffect2","SpecialEffect2Type",SPECIAL_EFFECT2_NAMES},
		{"AxisYFontSpecialEffect2","SpecialEffect2Type",SPECIAL_EFFECT2_NAMES},
		{"AxisZFontSpecialEffect2","SpecialEffect2Type",SPECIAL_EFFECT2_NAMES},
		{"FloorGradientStyle","FloorGradientStyleType",FLOOR_GRADIENT_STYLE_NAMES},
		{"AxisXGradientStyle","GradientStyleType",GRADIENT_STYLE_NAMES},
		{"AxisYGradientStyle","GradientStyleType",GRADIENT_STYLE_NAMES},
		{"AxisZGradientStyle","GradientStyleType",GRADIENT_STYLE_NAMES},
		{"GridXPenStyle","PenStyleType",PEN_STYLE_NAMES},
		{"GridYPenStyle","PenStyleType",PEN_STYLE_NAMES},
		{"GridZPenStyle","PenStyleType",PEN_STYLE_NAMES},
		{"AxisXPenStyle","PenStyleType",PEN_STYLE_NAMES},
		{"TickMarkXPenStyle","PenStyleType",PEN_STYLE_NAMES},
		{"AxisXFontPenStyle","PenStyleType",PEN_STYLE_NAMES},
		{"AxisYPenStyle","PenStyleType",PEN_STYLE_NAMES},
		{"TickMarkYPenStyle","PenStyleType",PEN_STYLE_NAMES},
		{"AxisYFontPenStyle","PenStyleType",PEN_STYLE_NAMES},
		{"AxisZPenStyle","PenStyleType",PEN_STYLE_NAMES},
		{"TickMarkZPenStyle","PenStyleType",PEN_STYLE_NAMES},
		{"AxisZFontPenStyle","PenStyleType",PEN_STYLE_NAMES},
		{"AxisXFontPenEndCaps","EndCapsType",END_CAPS_NAMES},
		{"AxisXPenEndCaps","EndCapsType",END_CAPS_NAMES},
		{"AxisYFontPenEndCaps","EndCapsType",END_CAPS_NAMES},
		{"AxisYPenEndCaps","EndCapsType",END_CAPS_NAMES},
		{"AxisZFontPenEndCaps","EndCapsType",END_CAPS_NAMES},
		{"AxisZPenEndCaps","EndCapsType",END_CAPS_NAMES},
		{"GridXEndCaps","EndCapsType",END_CAPS_NAMES},
		{"GridYEndCaps","EndCapsType",END_CAPS_NAMES},
		{"GridZEndCaps","EndCapsType",END_CAPS_NAMES},
		{"TickMarkXPenEndCaps","EndCapsType",END_CAPS_NAMES},
		{"TickMarkYPenEndCaps","EndCapsType",END_CAPS_NAMES},
		{"TickMarkZPenEndCaps","EndCapsType",END_CAPS_NAMES},
		{"AxisXFontPenLineJoint","JointType",JOINT_NAMES},
		{"AxisYPenLineJoint","JointType",JOINT_NAMES},
		{"TickMarkYPenLineJoint","JointType",JOINT_NAMES},
		{"AxisYFontPenLineJoint","JointType",JOINT_NAMES},
		{"AxisZPenLineJoint","JointType",JOINT_NAMES},
		{"TickMarkZPenLineJoint","JointType",JOINT_NAMES},
		{"AxisZFontPenLineJoint","JointType",JOINT_NAMES},
		{"AxisXFillPattern","FillPatternType",FILL_PATTERN_NAMES},
		{"AxisYFillPattern","FillPatternType",FILL_PATTERN_NAMES},
		{"AxisZFillPattern","FillPatternType",FILL_PATTERN_NAMES},
		{"AxisXTextureStyle","TextureStyleType",TEXTURE_STYLE_NAMES},
		{"AxisYTextureStyle","TextureStyleType",TEXTURE_STYLE_NAMES},
		{"AxisZTextureStyle","TextureStyleType",TEXTURE_STYLE_NAMES},
		{"Layout", "LayoutType", LAYOUT_NAMES},
		{"TextAlignment","TextAlignmentType", TEXT_ALIGNMENT_NAMES},
		{"Grp2IconStyle","IconStyleType",ICON_STYLE_NAMES},
		{"IconStyle","IconStyleType",ICON_STYLE_NAMES},
		{"SeriesIconStyle","SeriesIconStyleType",SERIES_ICON_STYLE_NAMES},
		{"IconPenStyle","PenStyleType",PEN_STYLE_NAMES},
		{"FontPenStyle","PenStyleType",PEN_STYLE_NAMES},
		{"IconEndCaps","EndCapsType",END_CAPS_NAMES},
		{"FontPenEndCaps","EndCapsType",END_CAPS_NAMES
		},
		{"IconLineJoint","JointType",JOINT_NAMES},
		{"FontPenLineJoint","JointType",JOINT_NAMES},
		{"IconFillPattern","FillPatternType",FILL_PATTERN_NAMES},
		{"FontFillPattern","FillPatternType",FILL_PATTERN_NAMES},
		{"IconTextureStyle","TextureStyleType",TEXTURE_STYLE_NAMES},
		{"FontTextureStyle","TextureStyleType",TEXTURE_STYLE_NAMES},
		{"IconGradientStyle","GradientStyleType",GRADIENT_STYLE_NAMES},
		{"FontGradientStyle","GradientStyleType",GRADIENT_STYLE_NAMES},
		{"IconAlignment","IconAlignmentType",ICON_ALIGNMENT_NAMES},
		
		{"FontUnderline","FontUnderLineType",FONT_UNDERLINE_NAMES},
		{"FontStrikeThrough", "StrikeThroughType", FONT_STRIKE_THROUGH_NAMES},
		{"FontSpecialEffect1", "SpecialEffect1Type", SPECIAL_EFFECT1_NAMES},
		{"FontSpecialEffect2", "SpecialEffect2Type", SPECIAL_EFFECT2_NAMES},
		
		{"AxisY2PenStyle","PenStyleType",PEN_STYLE_NAMES},
		{"AxisY2PenEndCaps","EndCapsType",END_CAPS_NAMES},
		{"AxisY2PenLineJoint","JointType",JOINT_NAMES},
		{"TickMarkY2PenStyle","PenStyleType",PEN_STYLE_NAMES},
		{"TickMarkY2PenEndCaps","EndCapsType",END_CAPS_NAMES},
		{"TickMarkY2PenLineJoint","JointType",JOINT_NAMES},
		{"FontStyle","fontStyleType",FONT_STYLE_NAMES},
		{"AxisY2FontUnderline","FontUnderLineType",FONT_UNDERLINE_NAMES},
		{"AxisY1FontSpecialEffect1","SpecialEffect1Type", SPECIAL_EFFECT1_NAMES},
		{"AxisY2FontStrikeThrough","StrikeThroughType",FONT_STRIKE_THROUGH_NAMES},
		{"AxisY2FontSpecialEffect1","SpecialEffect1Type", SPECIAL_EFFECT1_NAMES},
		{"AxisY1FontSpecialEffect2","SpecialEffect2Type", SPECIAL_EFFECT2_NAMES},
		{"AxisY2FontSpecialEffect2","SpecialEffect2Type", SPECIAL_EFFECT2_NAMES},
		{"AxisY2FontPenStyle","PenStyleType",PEN_STYLE_NAMES},
		{"AxisY2FontPenEndCaps","EndCapsType",END_CAPS_NAMES},
		{"AxisY2FontPenLineJoint","JointType",JOINT_NAMES},
		{"AxisY2FillPattern","FillPatternType",FILL_PATTERN_NAMES},
		{"AxisY2TextureStyle","TextureStyleType",TEXTURE_STYLE_NAMES},
		{"AxisY2GradientStyle","GradientStyleType",GRADIENT_STYLE_NAMES},

		{"AxisXFontStyle","fontStyleType",FONT_STYLE_NAMES},
		{"AxisY1FontStyle","fontStyleType",FONT_STYLE_NAMES},
		{"AxisY2FontStyle","fontStyleType",FONT_STYLE_NAMES},
		{"AxisY1FillPattern","FillPatternType",FILL_PATTERN_NAMES},
		{"AxisY1FontPenEndCaps","EndCapsType",END_CAPS_NAMES},
		{"AxisY1FontPenLineJoint","JointType",JOINT_NAMES},
		{"AxisY1FontPenStyle","PenStyleType",PEN_STYLE_NAMES},
		{"AxisY1FontStrikeThrough","StrikeThroughType",FONT_STRIKE_THROUGH_NAMES},
		{"AxisYFontStyle","fontStyleType",FONT_STYLE_NAMES},
		{"AxisZFontStyle","fontStyleType",FONT_STYLE_NAMES},
		{"AxisY1FontUnderline","FontUnderLineType",FONT_UNDERLINE_NAMES},
		{"AxisY1GradientStyle","GradientStyleType",GRADIENT_STYLE_NAMES},
		{"AxisY1PenEndCaps","EndCapsType",END_CAPS_NAMES},
		{"AxisY1PenLineJoint","JointType",JOINT_NAMES},
		{"AxisY1PenStyle","PenStyleType",PEN_STYLE_NAMES},
		{"AxisY1TextureStyle","TextureStyleType",TEXTURE_STYLE_NAMES},
		{"GridY1EndCaps","EndCapsType",END_CAPS_NAMES},
		{"GridY1LineJoint","JointType",JOINT_NAMES},
		{"GridY1PenStyle","PenStyleType",PEN_STYLE_NAMES},
		{"GridY2EndCaps","EndCapsType",END_CAPS_NAMES},
		{"GridY2LineJoint","JointType",JOINT_NAMES},
		{"GridY2PenStyle","PenStyleType",PEN_STYLE_NAMES},
		{"LineNodeStyle","LineNodeStyleType", LINE_NODE_STYLE_NAMES},
		{"TickMarkTypeY1","TickMarkType",TICK_MARK_NAMES},
		{"TickMarkTypeY2","TickMarkType",TICK_MARK_NAMES},
		{"TickMarkY1PenEndCaps","EndCapsType",END_CAPS_NAMES},
		{"TickMarkY1PenLineJoint","JointType",JOINT_NAMES},
		{"TickMarkY1PenStyle","PenStyleType",PEN_STYLE_NAMES},
		{"AxisXPlacement","AxisXPlacementType",AXIS_PLACEMENT_NAMES},
		{"LabelFilterSource","LabelFilterSourceType", LABEL_FILTER_SOURCE_NAMES},
		{"IconImageLayout","IconImageLayoutType", ICON_IMAGE_LAYOUT_NAMES},
		{"RadarArrowStyle","RadarArrowStyleType",RADAR_ARROW_STYLE_NAMES},
		{"MeanLineType","MeanLineTypeType", MEAN_LINE_TYPE_NAMES},
		{"ThresholdLineStyle","ThresholdLineStyleType", THRESHOLD_LINE_STYLE_NAMES},
		{"MeanLineNodeStyle","LineNodeStyleType", LINE_NODE_STYLE_NAMES},
		{"AxisYPlacement","AxisYPlacementType",AXIS_PLACEMENT_NAMES},
		{"AxisY1Placement","AxisY1PlacementType",AXIS_PLACEMENT_NAMES},
		{"StaticHintType","StaticHintType", STATIC_HINT_TYPE_NAMES},
		{"AltContentType","AltContentType", ALT_CONTENT_TYPE_NAMES},
		{"BoundaryStyle", "BorderType", BORDER_NAMES},
		{"FolderType","FolderType", FOLDER_TYPE_NAMES},
		{"GaugeDialCurveStyle","GaugeDialCurveStyle", GAUGE_DIAL_CURVE_STYLE_NAMES},
		{"GaugeDialLineStyle","GaugeDialLineStyle", GAUGE_DIAL_LINE_STYLE_NAMES},
		{"GaugeDialLineArrowStyle","GaugeDialLineArrowStyle",GAUGE_DIAL_LINE_ARROW_STYLE_NAMES},
		{"WallBoundFillPattern","FillPatternType",FILL_PATTERN_NAMES},
		{"HintFontPenLineJoint","JointType",JOINT_NAMES},
		{"HintFontPenEndCaps","EndCapsType",END_CAPS_NAMES},
		{"HintFontPenStyle","PenStyleType",PEN_STYLE_NAMES},
		{"ContourPenEndCaps","EndCapsType",END_CAPS_NAMES},
		{"HintFontStyle","fontStyleType",FONT_STYLE_NAMES},
		{"HintFontTextureStyle","TextureStyleType",TEXTURE_STYLE_NAMES},
		{"HintFontFillPattern","FillPatternType",FILL_PATTERN_NAMES},
		{"HintFontGradientStyle","GradientStyleType",GRADIENT_STYLE_NAMES},
		{"HintFontSpecialEffect1","SpecialEffect1Type", SPECIAL_EFFECT1_NAMES},
		{"HintFontSpecialEffect2","SpecialEffect2Type", SPECIAL_EFFECT2_NAMES},
		{"HintFontStrikeThrough","StrikeThroughType",FONT_STRIKE_THROUGH_NAMES},
		{"ContourPenStyle","PenStyleType",PEN_STYLE_NAMES},
		{"ContourPenLineJoint","JointType",JOINT_NAMES},
		{"WallBoundFillTextureStyle","TextureStyleType",TEXTURE_STYLE_NAMES},
		{"HintFontUnderline","FontUnderLineType",FONT_UNDERLINE_NAMES},
		{"WallBoundFillGradientStyle","GradientStyleType",GRADIENT_STYLE_NAMES},

		{"Operator","OperatorType", OPERATOR_NAMES},
		{"Logic","LogicType", LOGIC_NAMES},
		{"Order","OrderType", ORDER_NAMES}
	};

	/**
	 * Shared by getEnumType, getInterValue and getParticularType to report failed lookups.
	 * Messages are written with debug() but only when isErrorEnabled() is true.
	 */
	private static JRLogger logger = JRLogger.getLogger(PropertyValue.class.getName());
	
	/**
	 * Although the parameter is called propName, the lookup matches column 1, the type name. So
	 * getEnumNames("BorderType") returns BORDER_NAMES from the first BorderType row, and a type
	 * name no row has gives null. With column 1 the scope offsets in findEnumIndex never apply.
	 */
	static String[] getEnumNames(String propName)
	{
		String[] type = null;
		int ret = findEnumIndex(propName, -1, 1);
		if (ret > -1) 
		{
			type = (String[]) enumPropNames[ret][2];
		}
		return type;
	}

	/**
	 * Returns the type name of the row found for propName under scope. For example ("Type", scope
	 * 0) gives "ProcedureParameterType", and "BorderStyle" with scope 0x40 gives "CharBorderType".
	 */
	static String getEnumType(int scope, String propName)
	{
		String type = null;
		int ret = findEnumIndex(propName, scope, 0);
		if (ret > -1) 
		{
			type = (String) enumPropNames[ret][1];
		}
 
		// An unknown propName leaves type null; the failure is logged and null goes back to the
		// caller.
		if (type == null) 
		{
			if (logger.isErrorEnabled())
			{
				logger.debug("GetEnumerationType\n" + "Fail to find [" + scope + "] value in propName: " + propName);
			}
		}
		return type;
	}

	/**
	 * Turns a readable name into its in-memory value. It finds the row for propName and scope,
	 * takes the first case-insensitive match of enumName in that row's list, then remaps the
	 * position for the special properties below or returns it as an Integer. It returns null,
	 * after logging, when enumName is not in the list.
	 */
	@SuppressWarnings("deprecation")
	public static Object getInterValue(String propName, String enumName, int scope)
	{
		// propName must be in the table: an unknown name gives -1 here, and the next line then
		// throws ArrayIndexOutOfBoundsException.
		int index = findEnumIndex(propName, scope, 0);
		String[] values = (String[]) enumPropNames[index][2];

		int i = -1;
		// The first match wins, so a name listed twice yields its lower index. A null enumName
		// throws NullPointerException for any non-empty list.
		for (int n = 0; n < values.length; n++) 
		{
			if (enumName.equalsIgnoreCase(values[n])) 
			{
				i = n;
				break;
			}
		}

		Object obj = null;
		// The branches below compare propName with equals, which is case-sensitive, while the row
		// lookup ignored case. So a differently cased name such as "legendanchor" takes the
		// plain-index branch at the end.
		if (i > -1) 
		{
			if ((propName.equals("LabelLocation"))) 
			{
				// HeadNote, FootNote and LeftNote become "North", "South" and "West"; this is the
				// only branch that returns a String.
				switch (i)
				{ 
					case 0:
						obj = "North";
						break;
					case 1:
						obj = "South";
						break;
					case 2:
						obj = "West";
						break;
				}
			} 
			else if ((propName.equals("Type")) && scope > 0 && (scope & 0x40) == 64) 
			{
				// Reached only with a positive scope that has bit 0x40, the same condition that
				// made findEnumIndex pick the oldChartType row, so i indexes OLD_CHART_TYPE_NAMES.
				// Indices 0-42 walk BUILTINTYPES rows 0 to 11 in groups of 7, 7, 4, 6, 2, 6, 1, 3,
				// 2, 1, 3 and 1. For example "2DRadar" at 38 reads [9][0].
				switch (i)
				{
					case 0:
						obj = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[0][0]);
						break;
					case 1:
						obj = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[0][1]);
						break;
					case 2:
						obj = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[0][2]);
						break;
					case 3:
						obj = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[0][3]);
						break;
					case 4:
						obj = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[0][4]);
						break;
					case 5:
						obj = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[0][5]);
						break;
					case 6:
						obj = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[0][6]);
						break;
	
		
					case 7:
						obj = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[1][0]);
						break;
					case 8:
						obj = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[1][1]);
						break;
					case 9:
						obj = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[1][2]);
						break;
					case 10:
						obj = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[1][3]);
						break;
					case 11:
						obj = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[1][4]);
						break;
					case 12:
						obj = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[1][5]);
						break;
					case 13:
						obj = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[1][6]);
						break;
	
					case 14:
						obj = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[2][0]);
						break;
					case 15:
						obj = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[2][1]);
						break;
					case 16:
						obj = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[2][2]);
						break;
					case 17:
						obj = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[2][3]);
						break;
	
	
					case 18:
						obj = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[3][0]);
						break;
					case 19:
						obj = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[3][1]);
						break;
					case 20:
						obj = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[3][2]);
						break;
					case 21:
						obj = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[3][3]);
						break;
					case 22:
						obj = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[3][4]);
						break;
					case 23:
						obj = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[3][5]);
						break;
	
	
					case 24:
						obj = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[4][0]);
						break;
					case 25:
						obj = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[4][1]);
						break;
	
					case 26:
						obj = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[5][0]);
						break;
					case 27:
						obj = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[5][1]);
						break;
					case 28:
						obj = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[5][2]);
						break;
					case 29:
						obj = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[5][3]);
						break;
					case 30:
						obj = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[5][4]);
						break;
					case 31:
						obj = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[5][5]);
						break;
	
	
					case 32:
						obj = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[6][0]);
						break;
	
	
					case 33:
						obj = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[7][0]);
						break;
					case 34:
						obj = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[7][1]);
						break;
					case 35:
						obj = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[7][2]);
						break;
	
					case 36:
						obj = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[8][0]);
						break;
					case 37:
						obj = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[8][1]);
						break;
	
					case 38:
						obj = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[9][0]);
						break;
		
					case 39:
						obj = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[10][0]);
						break;
					case 40:
						obj = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[10][1]);
						break;
					case 41:
						obj = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[10][2]);
						break;
						
					case 42:
						obj = new Integer(ChartTypeInfoVersion2.BUILTINTYPES[11][0]);
						break;
				}
			} 
			else if ((propName.equals("PrimaryType")) && scope > 0 && (scope & 0x40) == 64) 
			{
				// Indices into CHART_TYPE_NAMES walk ChartTypeInfo.BUILTINTYPES rows 0 to 10 in
				// groups of 7, 7, 4, 6, 2, 1, 3, 1, 3, 1 and 3. For example "3DSurface" at 30
				// reads [7][0] and "2DBubble" at 34 reads [9][0]. Without bit 0x40, PrimaryType
				// falls through to the plain-index branch.
				switch (i)
				{
					case 0:
						obj = new Integer(ChartTypeInfo.BUILTINTYPES[0][0]);
						break;
					case 1:
						obj = new Integer(ChartTypeInfo.BUILTINTYPES[0][1]);
						break;
					case 2:
						obj = new Integer(ChartTypeInfo.BUILTINTYPES[0][2]);
						break;
					case 3:
						obj = new Integer(ChartTypeInfo.BUILTINTYPES[0][3]);
						break;
					case 4:
						obj = new Integer(ChartTypeInfo.BUILTINTYPES[0][4]);
						break;
					case 5:
						obj = new Integer(ChartTypeInfo.BUILTINTYPES[0][5]);
						break;
					case 6:
						obj = new Integer(ChartTypeInfo.BUILTINTYPES[0][6]);
						break;
	
		
					case 7:
						obj = new Integer(ChartTypeInfo.BUILTINTYPES[1][0]);
						break;
					case 8:
						obj = new Integer(ChartTypeInfo.BUILTINTYPES[1][1]);
						break;
					case 9:
						obj = new Integer(ChartTypeInfo.BUILTINTYPES[1][2]);
						break;
					case 10:
						obj = new Integer(ChartTypeInfo.BUILTINTYPES[1][3]);
						break;
					case 11:
						obj = new Integer(ChartTypeInfo.BUILTINTYPES[1][4]);
						break;
					case 12:
						obj = new Integer(ChartTypeInfo.BUILTINTYPES[1][5]);
						break;
					case 13:
						obj = new Integer(ChartTypeInfo.BUILTINTYPES[1][6]);
						break;
	
					case 14:
						obj = new Integer(ChartTypeInfo.BUILTINTYPES[2][0]);
						break;
					case 15:
						obj = new Integer(ChartTypeInfo.BUILTINTYPES[2][1]);
						break;
					case 16:
						obj = new Integer(ChartTypeInfo.BUILTINTYPES[2][2]);
						break;
					case 17:
						obj = new Integer(ChartTypeInfo.BUILTINTYPES[2][3]);
						break;
	
	
					case 18:
						obj = new Integer(ChartTypeInfo.BUILTINTYPES[3][0]);
						break;
					case 19:
						obj = new Integer(ChartTypeInfo.BUILTINTYPES[3][1]);
						break;
					case 20:
						obj = new Integer(ChartTypeInfo.BUILTINTYPES[3][2]);
						break;
					case 21:
						obj = new Integer(ChartTypeInfo.BUILTINTYPES[3][3]);
						break;
					case 22:
						obj = new Integer(ChartTypeInfo.BUILTINTYPES[3][4]);
						break;
					case 23:
						obj = new Integer(ChartTypeInfo.BUILTINTYPES[3][5]);
						break;
	
	
					case 24:
						obj = new Integer(ChartTypeInfo.BUILTINTYPES[4][0]);
						break;
					case 25:
						obj = new Integer(ChartTypeInfo.BUILTINTYPES[4][1]);
						break;
	
					case 26:
						obj = new Integer(ChartTypeInfo.BUILTINTYPES[5][0]);
						break;

					case 27:
						obj = new Integer(ChartTypeInfo.BUILTINTYPES[6][0]);
						break;
					case 28:
						obj = new Integer(ChartTypeInfo.BUILTINTYPES[6][1]);
						break;
					case 29:
						obj = new Integer(ChartTypeInfo.BUILTINTYPES[6][2]);
						break;
	
	
					case 30:
						obj = new Integer(ChartTypeInfo.BUILTINTYPES[7][0]);
						break;
		
					case 31:
						obj = new Integer(ChartTypeInfo.BUILTINTYPES[8][0]);
						break;
					case 32:
						obj = new Integer(ChartTypeInfo.BUILTINTYPES[8][1]);
						break;
					case 33:
						obj = new Integer(ChartTypeInfo.BUILTINTYPES[8][2]);
						break;
	
					case 34:
						obj = new Integer(ChartTypeInfo.BUILTINTYPES[9][0]);
						break;
		
						
					case 35:
						obj = new Integer(ChartTypeInfo.BUILTINTYPES[10][0]);
						break;
					case 36:
						obj = new Integer(ChartTypeInfo.BUILTINTYPES[10][1]);
						break;
					case 37:
						obj = new Integer(ChartTypeInfo.BUILTINTYPES[10][2]);
						break;
				}
			} 
			else if ((propName.equals("SecondType")) && scope > 0 && (scope & 0x40) == 64) 
			{
				// Uses the same cells as the first 24 PrimaryType cases, so a combo name and the
				// matching primary name give the same code.
				switch (i)
				{
					case 0:
						obj = new Integer(ChartTypeInfo.BUILTINTYPES[0][0]);
						break;
					case 1:
						obj = new Integer(ChartTypeInfo.BUILTINTYPES[0][1]);
						break;
					case 2:
						obj = new Integer(ChartTypeInfo.BUILTINTYPES[0][2]);
						break;
					case 3:
						obj = new Integer(ChartTypeInfo.BUILTINTYPES[0][3]);
						break;
					case 4:
						obj = new Integer(ChartTypeInfo.BUILTINTYPES[0][4]);
						break;
					case 5:
						obj = new Integer(ChartTypeInfo.BUILTINTYPES[0][5]);
						break;
					case 6:
						obj = new Integer(ChartTypeInfo.BUILTINTYPES[0][6]);
						break;
	
		
					case 7:
						obj = new Integer(ChartTypeInfo.BUILTINTYPES[1][0]);
						break;
					case 8:
						obj = new Integer(ChartTypeInfo.BUILTINTYPES[1][1]);
						break;
					case 9:
						obj = new Integer(ChartTypeInfo.BUILTINTYPES[1][2]);
						break;
					case 10:
						obj = new Integer(ChartTypeInfo.BUILTINTYPES[1][3]);
						break;
					case 11:
						obj = new Integer(ChartTypeInfo.BUILTINTYPES[1][4]);
						break;
					case 12:
						obj = new Integer(ChartTypeInfo.BUILTINTYPES[1][5]);
						break;
					case 13:
						obj = new Integer(ChartTypeInfo.BUILTINTYPES[1][6]);
						break;
	
					case 14:
						obj = new Integer(ChartTypeInfo.BUILTINTYPES[2][0]);
						break;
					case 15:
						obj = new Integer(ChartTypeInfo.BUILTINTYPES[2][1]);
						break;
					case 16:
						obj = new Integer(ChartTypeInfo.BUILTINTYPES[2][2]);
						break;
					case 17:
						obj = new Integer(ChartTypeInfo.BUILTINTYPES[2][3]);
						break;
	
	
					case 18:
						obj = new Integer(ChartTypeInfo.BUILTINTYPES[3][0]);
						break;
					case 19:
						obj = new Integer(ChartTypeInfo.BUILTINTYPES[3][1]);
						break;
					case 20:
						obj = new Integer(ChartTypeInfo.BUILTINTYPES[3][2]);
						break;
					case 21:
						obj = new Integer(ChartTypeInfo.BUILTINTYPES[3][3]);
						break;
					case 22:
						obj = new Integer(ChartTypeInfo.BUILTINTYPES[3][4]);
						break;
					case 23:
						obj = new Integer(ChartTypeInfo.BUILTINTYPES[3][5]);
						break;
				}
			}
			else if((propName.equals("legendAnchor")))
			{
				// Fixed code per anchor: Northeast 17, North 16, Northwest 18, East 1, West 2,
				// Southeast 33, South 32, Southwest 34.
				switch(i)
				{
				    case 0:
				    {
				        obj = new Integer(17);
				        break;
				    }
				    case 1:
				    {
				        obj = new Integer(16);
				        break;
				    }
				    case 2:
				    {
				        obj = new Integer(18);
				        break;
				    }
				    case 3:
				    {
				        obj = new Integer(1);
				        break;
				    }
				    case 4:
				    {
				        obj = new Integer(2);
				        break;
				    }
				    case 5:
				    {
				        obj = new Integer(33);
				        break;
				    }
				    case 6:
				    {
				        obj = new Integer(32);
				        break;
				    }
				    case 7:
				    {
				        obj = new Integer(34);
				        break;
				    }
				}
			}
			else if(propName.equals("ReadOnly"))
			{
				// "Read Write" at 2 is stored as 0, the same value as "Default", while "Read Only"
				// stays 1.
				if(i == 2)
				{
					obj = new Integer(0);
				}
				else
				{
					obj = new Integer(i);
				}
			}
			else if(propName.equals("TransactionIsolation"))
			{
				// Identity mapping: each result equals what the plain-index branch would give.
				switch(i)
				{
				    case 0:
				    {
				        obj = new Integer(0);
				        break;
				    }
				    case 1:
				    {
				        obj = new Integer(1);
				        break;
				    }
				    case 2:
				    {
				        obj = new Integer(2);
				        break;
				    }
				    case 3:
				    {
				        obj = new Integer(3);
				        break;
				    }
				    case 4:
				    {
				        obj = new Integer(4);
				        break;
				    }
				    case 5:
				    {
				        obj = new Integer(5);
				        break;
				    }
				}
			}
			else if((propName.equals("FontStyle")) || (propName.equals("AxisXFontStyle")) || (propName.equals("AxisYFontStyle")) || (propName.equals("AxisZFontStyle")) || (propName.equals("AxisY1FontStyle")) || (propName.equals("AxisY2FontStyle")))
			{
				// Covers FontStyle and the five axis font-style properties; Plain to Bold Italic
				// map to 0 to 3, the same as their index.
				switch(i)
				{
				    case 0:
				    {
				        obj = new Integer(0);
				        break;
				    }
				    case 1:
				    {
				        obj = new Integer(1);
				        break;
				    }
				    case 2:
				    {
				        obj = new Integer(2);
				        break;
				    }
				    case 3:
				    {
				        obj = new Integer(3);
				        break;
				    }
				}
			}
			else if((propName.equals("TableType")))
			{
				// Table 1, View 2, Alias 4, Synonym 8.
				switch(i)
				{
				    case 0:
				    {
				        obj = new Integer(1);
				        break;
				    }
				    case 1:
				    {
				        obj = new Integer(2);
				        break;
				    }
				    case 2:
				    {
				        obj = new Integer(4);
				        break;
				    }
				    case 3:
				    {
				        obj = new Integer(8);
				        break;
				    }
				}
			}
			else
			{
				// Every other property returns the list position itself. For example Operator ">"
				// gives 2 and paraAlignment "Justified" gives 10.
				if (i > -1 && i < values.length)
				{
					obj = new Integer(i);
				}
			}
		}

		// obj stays null only when enumName was not found, since every special switch covers all
		// indices of its list.
		if (obj == null) 
		{
			if (logger.isErrorEnabled())
			{
				logger.debug("Get Enumeration Internal Value\nFail to get the enumeration value of [" + propName + "] : ["
						+ enumName + "] in " + JRLogger.ary("type:", values));
			}
		}
		return obj;
	}

	/**
	 * Scans enumPropNames in order, comparing column 0 (property name) or column 1 (type name)
	 * without regard to case, and returns the first matching row or -1. For column 0 only, Type
	 * and BorderStyle are moved to a later row depending on scope.
	 */
	private static int findEnumIndex(String propName, int scope, int column)
	{
		int index = -1;
		for (int i = 0; i < enumPropNames.length; i++)
		{
			if (((String) enumPropNames[i][column]).equalsIgnoreCase(propName))
			{
				// A positive scope with bit 0x40 picks the next row: oldChartType after AreaType
				// for Type, CharBorderType after BorderType for BorderStyle. The scope > 0 test
				// matters because -1 and -2 also have bit 0x40 set in two's complement; without
				// it, -2 would pick oldChartType instead of InputType.
				if (column == 0 && (propName.equalsIgnoreCase("Type") || propName.equalsIgnoreCase("BorderStyle"))&& scope > 0 && (scope & 0x40) == 64)
				{
					index = i + 1;
				}
				else if (column == 0 && scope == 0 && propName.equalsIgnoreCase("Type"))
				{
					// Scope 0 with Type goes two rows on, to ProcedureParameterType.
					index = i + 2;
				}
				else if (column == 0 && scope == -2 && propName.equalsIgnoreCase("Type"))
				{
					// Scope -2 with Type goes three rows on, to InputType.
					index = i + 3;
				}
				else
				{
					// All other cases keep the first row: scope -1, or a positive scope without
					// 0x40, gives AreaType for Type and BorderType for BorderStyle.
					index = i;
				}
				// Stops at the first match; the later Type and BorderStyle rows are reached only
				// through the offsets above.
				break;
			}
		}
		return index;
	}

	/**
	 * True when some row's property name matches propName, ignoring case. The offsets cannot turn
	 * a found row into -1, so scope does not affect the answer.
	 */
	public static boolean isEnumeration(String propName)
	{
		int ret = findEnumIndex(propName, -1, 0);
		return ret > -1;
	}

	/**
	 * True when the java.version system property begins with "1.1".
	 */
	static boolean isJava11()
	{
		return System.getProperty("java.version").startsWith("1.1");
	}
	
	/**
	 * Tests bits in a fixed order, and the first one set decides the name: 0x10 gives SHAPE, 0x40
	 * CHART, 0x80 PICTURE. Next, 0x100, 0x200 or 0x20 defer to getParticularType, then bit 1 gives
	 * REPORT_OBJECT, and anything else defers too. So 18 gives SHAPE rather than ARCSHAPE, 129
	 * gives PICTURE, 257 gives TEXTFIELD, and 16385, whose only tested bit is 1, gives
	 * REPORT_OBJECT.
	 */
	static String getObjectTypeName(int type)
	{
		String name = "";
		// Order matters: a code with several tested bits, such as 0x50, is named by the earliest
		// test, here SHAPE.
		if((type & 0x10) == 16)
		{
			name = "SHAPE";
		} 
		else if ((type & 0x40) == 64)
		{
			name = "CHART";
		} 
		else if ((type & 0x80) == 128)
		{
			name = "PICTURE";
		}
		else if ((type & 0x100) == 256)
		{
			name = getParticularType(type);
		}
		else if((type & 0x200) == 512)
		{
			name = getParticularType(type);
		}
		else if((type & 0x20) == 32)
		{
			name = getParticularType(type);
		} 
		else if ((type & 1) == 1)
		{
			name = "REPORT_OBJECT";
		}
		else
		{
			name = getParticularType(type);
		}
		return name;

	}

	/**
	 * True for 257, 258, 260 and 261, and for any code with bit 0x200, which covers 512 to 521.
	 * 256, 259, 262 and 263 give false because they lack 0x200 and are not listed.
	 */
	static boolean isFieldType(int type)
	{
		return (type == 258)
				|| (type == 257)
				|| (type == 260)
				|| (type == 261)
				|| (type & 0x200) == 512;

	}

	/**
	 * Returns the name of the given object type, or "UNKNOW" if the type is not known.
	 */
	static String getParticularType(int type)
	{
		String ret = "";
		// Where default sits among the labels does not affect matching: 4096, 8192 and 16384 to
		// 16386 still reach their own labels below it.
		switch (type) {
		case 1:
			ret = "REPORT_OBJECT";
			break;
		case 2:
			ret = "ERROR";
			break;
		case 16:
			ret = "SHAPE";
			break;
		case 18:
			ret = "ARCSHAPE";
			break;
		case 19:
			ret = "OVALSHAPE";
			break;
		case 20:
			ret = "ROUNDBOXSHAPE";
			break;
		case 22:
			ret = "LINE";
			break;
		case 23:
			ret = "BOX";
			break;
		// the following cases have no break and fall through to "CONTAINER"
		case 40:
			ret = "MAP";
		case 265:
			ret = "MAPLABEL";
		case 266:
			ret = "MAPDBFIELD";
		case 41:
			ret = "AREA";
		case 42:
			ret = "TOC";
		case 43:
			ret = "TOCNODE";
		case 44:
			ret = "TOCGRP";
		case 32:
			ret = "CONTAINER";
			break;
		case 33:
		// 33 and 37 share the SUB_REPORT name.
		case 37:
			ret = "SUB_REPORT";
			break;
		case 34:
			ret = "CROSS_TAB";
			break;
		case 36:
			ret = "TEXTOBJECT";
			break;
		case 64:
			ret = "CHART";
			break;
		case 65:
			ret = "BARCHART";
			break;
		case 66:
			ret = "PIECHART";
			break;
		case 67:
			ret = "LINECHART";
			break;
		case 68:
			ret = "AREACHART";
			break;
		case 69:
			ret = "CHARTLABEL";
			break;
		case 70:
			ret = "CHARTLEGEND";
			break;
		case 71:
			ret = "CHARTPLATFORM";
			break;
		case 72:
			ret = "CHARTCOORDINATEPAPER";
			break;
		case 73:
			ret = "CHARTDATASOURCE";
			break;
		case 74:
			ret = "CHART2DCOORDINATEPAPER";
			break;
		case 75:
			ret = "CHART3DCOORDINATEPAPER";
			break;
		case 128:
			ret = "PICTURE";
			break;
		case 129:
			ret = "MEDIAFIELD";
			break;
		case 256:
			ret = "FIELD";
			break;
		case 257:
			ret = "TEXTFIELD";
			break;
		case 258:
			ret = "DBFIELD";
			break;
		case 259:
			ret = "GROUPFIELD";
			break;
		case 260:
			ret = "SYSTEMFIELD";
			break;
		case 261:
			ret = "PARAMETERFIELD";
			break;
		case 262:
			ret = "OTHERFIELD";
			break;
		case 263:
			ret = "JETRPTCTFIELD";
			break;
		case 512:
			ret = "SECTION";
			break;
		case 513:
			ret = "REPORT_HEADER_PANEL";
			break;
		case 514:
			ret = "PAGE_HEADER_PANEL";
			break;
		case 515:
			ret = "GROUP_HEADER_PANEL";
			break;
		case 516:
			ret = "REPORT_FOOTER_PANEL";
			break;
		case 517:
			ret = "PAGE_FOOTER_PANEL";
			break;
		case 518:
			ret = "GROUP_FOOTER_PANEL";
			break;
		case 519:
			ret = "DETAIL_PANEL";
			break;
		case 520:
			ret = "SMART_HEADER";
			break;
		case 521:
			ret = "SMART_FOOTER";
			break;
		// no break: falls through to the default branch
		case 1024:
			ret = "GROUPFILTER";
		// Runs for any code without a label and logs it in hexadecimal, so 1025 is reported as
		// 401.
		default: {
			if (logger.isErrorEnabled()) {
				logger.debug("getParticularType\n" + "Fail to Get the Type of ["
						+ Integer.toHexString(type) + "].");
			}
			ret = "UNKNOW";
			break;
		}
		case 4096:
			ret = "UDO";
			break;
		case 8192:
			ret = "REFERENCE";
			break;
		case 16384:
			ret = "GRID";
			break;
		case 16385:
			ret = "TABLE";
			break;
		case 16386:
			ret = "COLUMN";
			break;
		}
		return ret;
	}

	/**
	 * Keys that checkProperties drops; read only there.
	 */
	private static String[] EXCLUDED_PROPERTIES = { "QualifyName", "Name_" };

	/**
	 * Works on a clone, which for Hashtable is a shallow copy, so the caller's table keeps its
	 * keys and the values are shared, not copied. Removing a key that is absent does nothing, and
	 * a null table throws NullPointerException.
	 */
	public static Hashtable checkProperties(Hashtable properties)
	{
		Hashtable result = (Hashtable) properties.clone();
		for (int n = 0; n < EXCLUDED_PROPERTIES.length; n++)
		{
			result.remove(EXCLUDED_PROPERTIES[n]);
		}
		return result;
	}

	/**
	 * For a JetRptField inside a JetRptTextObject, removes layout and border keys directly from
	 * the table that getEditalbeJetProp returned, and QualifyName and Name_ stay in it. For every
	 * other object it returns a copy without QualifyName and Name_, leaving the returned table
	 * unchanged.
	 */
	static Hashtable getEditableProperties(JetObject object)
	{
		Hashtable properties = object.getEditalbeJetProp();
		if (object instanceof JetRptField && object.getParent() instanceof JetRptTextObject)
		{
			properties.remove("AutoFit");
			properties.remove("WordWrap");
			properties.remove("BorderWidth");
			properties.remove("TopLine");
			properties.remove("BottomLine");
			properties.remove("Shadow");
			properties.remove("BorderColor");
			properties.remove("ShadowColor");
			properties.remove("LeftLine");
			properties.remove("RightLine");
			properties.remove("X");
			properties.remove("Y");
			properties.remove("Width");
			properties.remove("Height");
		}
		else
		{
			properties = checkProperties(properties);
		}
		return properties;
	}

	/**
	 * Removes in place the keys that may not be edited for this kind of object and returns the
	 * same table. For a JRObjectTemplate the class checks run first and then the type-code switch,
	 * so both can remove keys. The sub-link, aggregate-info and group-panel branches apply only to
	 * objects that are not JRObjectTemplate.
	 */
	static Hashtable removeUneditableProperties(JetObject object, Hashtable properties)
	{
		if (object instanceof JRObjectTemplate)
		{
			// Only the first matching class in this chain removes keys here.
			if (object instanceof JetRptSection)
			{
				properties.remove("X");
				properties.remove("Y");
			}
			else if (object instanceof JetRptQueryComponent)
			{
				properties.remove("QueryName");
				properties.remove("Report");
				properties.remove("SQLStatement");
			}
			else if (object instanceof JetRptGeometryObject)
			{
				properties.remove("TopAttach");
				properties.remove("BottomAttach");
				properties.remove("X");
				properties.remove("Y");
				properties.remove("Width");
				properties.remove("Height");
				properties.remove("Suppressed");
			}
			else if (object instanceof JetRptField && object.getParent() instanceof JetRptTextObject)
			{
				// The same key set that getEditableProperties removes for a field inside a text
				// object.
				properties.remove("AutoFit");
				properties.remove("WordWrap");
				properties.remove("BorderWidth");
				properties.remove("TopLine");
				properties.remove("BottomLine");
				properties.remove("Shadow");
				properties.remove("BorderColor");
				properties.remove("ShadowColor");
				properties.remove("LeftLine");
				properties.remove("RightLine");
				properties.remove("X");
				properties.remove("Y");
				properties.remove("Width");
				properties.remove("Height");
			}

			// Keyed on the object's own type code, whose names are listed in getParticularType;
			// for example 36 is TEXTOBJECT and 129 is MEDIAFIELD.
			switch (((JRObjectTemplate) object).getObjectType())
			{
				case 18:
				case 19:
				case 20:
					// This is a String comparison: "1.1.8" sorts before "1.2", so BorderStyle is
					// removed, while "1.8.0" or "11" sort after it and keep BorderStyle.
					if (System.getProperty("java.version").compareTo("1.2") < 0)
					{
						properties.remove("BorderStyle");
					}
					break;
				case 22:
				case 128:
					properties.remove("Background");
					properties.remove("Foreground");
					break;
				case 33:
					properties.remove("Report");
					break;
				case 36:
					properties.remove("RTFFile");
					break;
				// 69, 70 and 72, the chart label, legend and coordinate paper, lose position, size
				// and Suppressed.
				case 69:
				case 70:
				case 72:
					properties.remove("Suppressed");
					properties.remove("X");
					properties.remove("Y");
					properties.remove("Width");
					properties.remove("Height");
					break;
				// A media field loses every colour, font, format and fitting key listed below.
				case 129:
					properties.remove("Background");
					properties.remove("Foreground");
					properties.remove("FontFace");
					properties.remove("FontSize");
					properties.remove("Bold");
					properties.remove("Italic");
					properties.remove("StrikeOut");
					properties.remove("Underline");
					properties.remove("Alignment");
					properties.remove("Format");
					properties.remove("AutoFit");
					properties.remove("MaxWidth");
					properties.remove("WordWrap");
					properties.remove("TransWhileToHtml");
					properties.remove("DispalyNull");
					break;
				case 257:
					properties.remove("Format");
					break;
				// Every 263 object loses AutoFit. The break inside each if leaves the whole switch
				// at once, so a header text field skips the DB-field checks and a header DB field
				// skips the aggregate check.
				case 263:
					properties.remove("AutoFit");
					if (object instanceof JetRptCTHdTextField)
					{
						properties.remove("IsXHeader");
						properties.remove("Depth");
						properties.remove("X");
						properties.remove("Y");
						properties.remove("Width");
						properties.remove("Height");
						break;
					}
					if (object instanceof JetRptCTDBField)
					{
						properties.remove("Invisible");
						properties.remove("ColumnName");
						if (object instanceof JetRptCTHdDBField)
						{
							properties.remove("IsXHeader");
							properties.remove("Depth");
							properties.remove("SortOrder");
							properties.remove("FillColor");
							properties.remove("X");
							properties.remove("Y");
							properties.remove("Width");
							properties.remove("Height");
							break;
						}
						if (object instanceof JetRptCTAggField)
						{
							properties.remove("XDepth");
							properties.remove("YDepth");
							properties.remove("Index");
						}
					}
					break;
				// 514 and 517 are the page header and page footer panels.
				case 514:
				case 517:
					properties.remove("OnNewPage");
					properties.remove("CanCrossPage");
					properties.remove("FillWholePage");
					break;
				// 515 and 518 are the group header and group footer panels.
				case 515:
				case 518:
					properties.remove("Group");
					properties.remove("GroupNumber");
					break;
				// Background stays only when a Color property group exists and lists it. A missing
				// group or property list throws NullPointerException, which is caught below and
				// also removes Background.
				case 4096:
					try
					{
						if (!object.getPropertyGroup("Color").getProperties().contains("Background"))
						{
							properties.remove("Background");
						}
					}
					catch (NullPointerException e)
					{
						// no "Color" property group
						properties.remove("Background");
					}
					break;
				// 16385, TABLE, loses every border, attachment, position, size and visibility key
				// listed.
				case 16385:
					properties.remove("BorderWidth");
					properties.remove("BorderColor");
					properties.remove("TopAttach");
					properties.remove("BottomAttach");
					properties.remove("X");
					properties.remove("Y");
					properties.remove("Width");
					properties.remove("Height");
					properties.remove("Suppressed");
					properties.remove("Invisible");
					break;
				// For 16386, COLUMN, the report root's bNHorizontal flag decides which size stays
				// editable. When the flag is set, Width is removed and the break skips removing
				// Height; otherwise Height is removed and Width stays.
				case 16386:
					properties.remove("BorderWidth");
					properties.remove("BorderColor");
					properties.remove("Invisible");
					properties.remove("X");
					properties.remove("Y");
					JetObject root = JetObject.getRoot(object);
					if (root instanceof JetRptReportPanel && ((JetRptReportPanel) root).bNHorizontal)
					{
						properties.remove("Width");
						break;
					}
					properties.remove("Height");
					break;
				default:
					break;
			}
		}
		else if (object instanceof JetRptSubLink)
		{
			// Sub-links lose their column pairing and operator; parameter links also lose
			// IsColumn.
			properties.remove("MainColumn");
			properties.remove("SubColumn");
			properties.remove("Operator");
			if (object instanceof JetRptParamLink)
			{
				properties.remove("IsColumn");
			}
		}
		else if (object instanceof JetRptCTAggInfo)
		{
			// Aggregate info loses its function, related field and index.
			properties.remove("Function");
			properties.remove("RelativeField");
			properties.remove("Index");
		}
		else if (object instanceof JetRptGroupPanel)
		{
			// Group panels lose their grouping and top-N keys; one that is also a
			// JetRptReportPanel loses the report-level keys below as well.
			properties.remove("GroupType");
			properties.remove("GroupBy");
			properties.remove("GroupOrder");
			properties.remove("SpecialFunc");
			properties.remove("NeedTopN");
			properties.remove("KeepOthers");
			properties.remove("OthersName");
			properties.remove("TopN");
			if (object instanceof JetRptReportPanel)
			{
				// Report-level keys: catalogue and template names, compression, layout direction
				// and the access settings at the end.
				properties.remove("CatalogName");
				properties.remove("Template");
				properties.remove("tplName");
				properties.remove("groupID");
				properties.remove("itemID");
				properties.remove("CompressIfNoRecord");
				properties.remove("ZipResult");
				properties.remove("Horizontal");
				properties.remove("ShowSubHeaderFooter");
				properties.remove("key");
				properties.remove("restrict");
				properties.remove("KeepGroupTogether");
				properties.remove("RepeatWhileGF");
				properties.remove("Grant");
				properties.remove("Cascade");
			}
		}
		return properties;
	}

	/**
	 * Direct lookup with no range check: getBorderName(1) returns "Solid", and an index outside 0
	 * to 5 throws ArrayIndexOutOfBoundsException.
	 */
	static String getBorderName(int index)
	{
		return BORDER_NAMES[index];
	}

	/**
	 * Index 0 is blank, so getLineStyleName(1) is "SolidLine" and 4 is "DashDotLine".
	 */
	static String getLineStyleName(int index)
	{
		return LINE_STYLE_NAMES[index];
	}

	/**
	 * Valid indices run from 0 to 12; 12 gives "JustifyBottom".
	 */
	static String getAlignmentName(int index)
	{
		return ALIGNMENT_NAMES[index];
	}

	/**
	 * Valid indices run from 0 to 5; getPatternStyleName(4) is "Hatch".
	 */
	static String getPatternStyleName(int index)
	{
		return PATTERN_STYLE_NAMES[index];
	}

	/**
	 * Returns an empty string for the separator entry, which is compared first by reference and
	 * then by content, so an equal but distinct string is also caught. Any other entry is returned
	 * unchanged, with no range check on index.
	 */
	static String getFieldTypeName(int index)
	{
		String name = FIELD_TYPE_NAMES[index];
		if (name != EnumerationConstant.BLANK_SEPARATOR && !name.equals(EnumerationConstant.BLANK_SEPARATOR))
		{
			return name;
		}
		return "";
	}

	/**
	 * 0 is "Default", 1 "Page Header", 2 "Page Footer"; other indices throw
	 * ArrayIndexOutOfBoundsException.
	 */
	static String getRecordLocationName(int index)
	{
		return RECORD_LOCATION_NAMES[index];
	}

}
