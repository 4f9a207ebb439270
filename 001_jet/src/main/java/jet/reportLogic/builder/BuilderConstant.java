/*
 * Defines the integer codes the report builders share: edit directions, corner points, sort
 * orders, builder kinds, drill kinds and object kinds. Each group is numbered on its own, and
 * groups reuse the same numbers. DRILL_TO and OBJECT_TYPE_REPORTSET are both 10, and
 * PIVOT_CROSSTABLE and OBJECT_TYPE_SECTION_OBJECT are both 19. A code therefore only means
 * something together with the group it was taken from, so never test a value against constants
 * from two groups at once.
 */
package jet.reportLogic.builder;

public class BuilderConstant
{
	// direction
	public static final int DIRECTION_FORESIDE = 99;
	/**
	 * Direction codes count down from 99 to 94. ChangeZOrderBuilder reads DIRECTION_TOP,
	 * DIRECTION_BOTTOM, DIRECTION_UPSIDE and DIRECTION_UNDERSIDE as its z-order moves, so changing
	 * these values changes which z-order case a caller's code selects.
	 */
	public static final int DIRECTION_BACKSIDE = 98;
	public static final int DIRECTION_UPSIDE = 97;
	public static final int DIRECTION_UNDERSIDE = 96;
	public static final int DIRECTION_TOP = 95;
	public static final int DIRECTION_BOTTOM = 94;

	// moving point
	public static final int LEFT_UPSIDE_POINT = 1;
	/**
	 * Corner points are numbered clockwise from the top left: left-upside 1, right-upside 2,
	 * right-underside 3, left-underside 4. That is why the declarations here are not in value
	 * order.
	 */
	public static final int LEFT_UNDERSIDE_POINT = 4;
	public static final int RIGHT_UPSIDE_POINT = 2;
	public static final int RIGHT_UNDERSIDE_POINT = 3;
	// sort type
	public static final int ORDER_TYPE_ASCENDING = 0;
	/**
	 * The value 2 is not assigned in this group, so the not-sorted code is 3 rather than the
	 * number after descending.
	 */
	public static final int ORDER_TYPE_DESCENDING = 1;
	public static final int ORDER_TYPE_NOTSORTED = 3;
	// builder type
	public static final int BUILDER_TYPE_CREATE_OBJECT = 1;
	/**
	 * Builder kinds run from 1 to 6 without gaps.
	 */
	public static final int BUILDER_TYPE_INSERT_OBJECT = 2;
	public static final int BUILDER_TYPE_REMOVE_OBJECT = 3;
	public static final int BUILDER_TYPE_EDIT_OBJECT = 4;
	public static final int BUILDER_TYPE_EDIT_PROPERTIES = 5;
	public static final int BUILDER_TYPE_DRILL_OBJECT = 6;

	// drill type
	public static final int DRILL_TO = 10;
	/**
	 * Drill kinds take 10 to 14 and the pivot code takes 19; 15 to 18 are not used in this group.
	 */
	public static final int DRILL_TO_DETAIL = 11;
	public static final int DRILL_TO_BY_VALUE = 12;
	public static final int DRILL_UP = 13;
	public static final int DRILL_DOWN = 14;
	public static final int PIVOT_CROSSTABLE = 19;

	// edit property
	public static final int EDIT_PROPERTY = 201;
	
	// reportset type
	public static final int OBJECT_TYPE_REPORTSET = 10;
	/**
	 * From here on, each object kind is defined relative to the one before it. Adding or removing
	 * a constant inside the chain therefore renumbers every later kind. Worked through, REPORTSET
	 * is 10 and DATASET is 11, and REPORT below is fixed at 13, so 12 is left unused.
	 */
	public static final int OBJECT_TYPE_DATASET = OBJECT_TYPE_REPORTSET + 1;
	// report type
	public static final int OBJECT_TYPE_REPORT = 13;
	/**
	 * REPORT at 13 starts a chain that runs without a break through the views, page markers,
	 * panels and data objects: VIEW 14, PAGE_PANEL 15, PAGE_START 16, PAGE_END 17, PAGE_BREAKER
	 * 18, and so on up to TABULA at 25.
	 */
	public static final int OBJECT_TYPE_VIEW = OBJECT_TYPE_REPORT + 1;
	// panel type
	public static final int OBJECT_TYPE_PAGE_PANEL = OBJECT_TYPE_VIEW + 1;
	public static final int OBJECT_TYPE_PAGE_START = OBJECT_TYPE_PAGE_PANEL + 1;
	public static final int OBJECT_TYPE_PAGE_END = OBJECT_TYPE_PAGE_START + 1;
	public static final int OBJECT_TYPE_PAGE_BREAKER = OBJECT_TYPE_PAGE_END + 1;
	public static final int OBJECT_TYPE_SECTION_OBJECT = OBJECT_TYPE_PAGE_BREAKER + 1;
	public static final int OBJECT_TYPE_GROUP_PANEL = OBJECT_TYPE_SECTION_OBJECT + 1;
	public static final int OBJECT_TYPE_DETAIL_PANEL = OBJECT_TYPE_GROUP_PANEL + 1;
	public static final int OBJECT_TYPE_CROSSTABLE = OBJECT_TYPE_DETAIL_PANEL + 1;
	public static final int OBJECT_TYPE_TABLE = OBJECT_TYPE_CROSSTABLE + 1;
	public static final int OBJECT_TYPE_CHART = OBJECT_TYPE_TABLE + 1;
	public static final int OBJECT_TYPE_TABULA = OBJECT_TYPE_CHART + 1;
	// data base field type
	public static final int OBJECT_TYPE_DBFIELD = OBJECT_TYPE_TABULA + 1;
	/**
	 * This step adds 2, so 27 is skipped: DBFIELD is 26 and MAPDBFIELD is 28, and every kind after
	 * it counts on from 28.
	 */
	public static final int OBJECT_TYPE_MAPDBFIELD = OBJECT_TYPE_DBFIELD + 2;	// Map
	public static final int OBJECT_TYPE_MAPTEXTFIELD = OBJECT_TYPE_MAPDBFIELD + 1;	// Map
	public static final int OBJECT_TYPE_SYSFIELD = OBJECT_TYPE_MAPTEXTFIELD + 1;
	public static final int OBJECT_TYPE_PARAMFIELD = OBJECT_TYPE_SYSFIELD + 1;
	public static final int OBJECT_TYPE_PAPAMETER = OBJECT_TYPE_PARAMFIELD + 1;
	public static final int OBJECT_TYPE_SORT = OBJECT_TYPE_PAPAMETER + 1;
	public static final int OBJECT_TYPE_FILTER = OBJECT_TYPE_SORT + 1;
	// text component type
	public static final int OBJECT_TYPE_PARAGRAGH = OBJECT_TYPE_FILTER + 1;
	public static final int OBJECT_TYPE_NAVIGATOR = OBJECT_TYPE_PARAGRAGH + 1;
	public static final int OBJECT_TYPE_LABEL = OBJECT_TYPE_NAVIGATOR + 1;
	public static final int OBJECT_TYPE_CHART_LABEL = OBJECT_TYPE_LABEL + 1;
	// shape type
	public static final int OBJECT_TYPE_ARCSHAPE = OBJECT_TYPE_CHART_LABEL + 1;
	public static final int OBJECT_TYPE_GTBOXSHAPE = OBJECT_TYPE_ARCSHAPE + 1;
	public static final int OBJECT_TYPE_LINESHAPE = OBJECT_TYPE_GTBOXSHAPE + 1;
	public static final int OBJECT_TYPE_OVALSHAPE = OBJECT_TYPE_LINESHAPE + 1;
	public static final int OBJECT_TYPE_ROUNDBOXSHAPE = OBJECT_TYPE_OVALSHAPE + 1;
	public static final int OBJECT_TYPE_GEOMETRY = OBJECT_TYPE_ROUNDBOXSHAPE + 1;
	public static final int OBJECT_TYPE_PICTURE = OBJECT_TYPE_GEOMETRY + 1;
	// tab type
	public static final int OBJECT_TYPE_MAP = OBJECT_TYPE_PICTURE + 1;
	public static final int OBJECT_TYPE_UDO = OBJECT_TYPE_MAP + 1;
	public static final int OBJECT_TYPE_BARCODE = OBJECT_TYPE_UDO + 1;
	public static final int OBJECT_TYPE_GUIDELINE = OBJECT_TYPE_BARCODE + 1;
	public static final int OBJECT_TYPE_TEXTBOX = OBJECT_TYPE_GUIDELINE + 1;
	public static final int OBJECT_TYPE_FORM = OBJECT_TYPE_TEXTBOX + 1;
	public static final int OBJECT_TYPE_MUTIVALUECONTAINER = OBJECT_TYPE_FORM + 1;
	public static final int OBJECT_TYPE_GROUPCONTROLIMG = OBJECT_TYPE_MUTIVALUECONTAINER + 1;
	public static final int OBJECT_TYPE_DHTMLVIEW = OBJECT_TYPE_GROUPCONTROLIMG + 1;
	// DE TYPE
	public static final int OBJECT_TYPE_CATEGORY_NODE = OBJECT_TYPE_DHTMLVIEW + 1;
	public static final int OBJECT_TYPE_BLNAME_NODE = OBJECT_TYPE_CATEGORY_NODE + 1;
	// report build dock type
	public static final int OBJECT_TYPE_REPORT_HEADER = OBJECT_TYPE_BLNAME_NODE + 1;
	/**
	 * The header and footer dock kinds take 57 to 66, from REPORT_HEADER up to GEOUP_FOOTER.
	 */
	public static final int OBJECT_TYPE_REPORT_FOOTER = OBJECT_TYPE_REPORT_HEADER + 1;
	public static final int OBJECT_TYPE_PAGE_HEADER = OBJECT_TYPE_REPORT_FOOTER + 1;
	public static final int OBJECT_TYPE_PAGE_FOOTER = OBJECT_TYPE_PAGE_HEADER + 1;
	public static final int OBJECT_TYPE_SECTION_PAGE_HEADER = OBJECT_TYPE_PAGE_FOOTER + 1;
	public static final int OBJECT_TYPE_SECTION_PAGE_FOOTER = OBJECT_TYPE_SECTION_PAGE_HEADER + 1;
	public static final int OBJECT_TYPE_SECTION_HEADER = OBJECT_TYPE_SECTION_PAGE_FOOTER + 1;
	public static final int OBJECT_TYPE_SECTION_FOOTER = OBJECT_TYPE_SECTION_HEADER + 1;
	public static final int OBJECT_TYPE_GEOUP_HEADER = OBJECT_TYPE_SECTION_FOOTER + 1;
	public static final int OBJECT_TYPE_GEOUP_FOOTER = OBJECT_TYPE_GEOUP_HEADER + 1;
	public static final int OBJECT_TYPE_JROBJECTTEMPLATE = OBJECT_TYPE_GEOUP_FOOTER + 1;
	// ole
	public static final int OBJECT_TYPE_OLE_OBJECT = OBJECT_TYPE_JROBJECTTEMPLATE + 1;
	// polyline type
	public static final int OBJECT_TYPE_POLYLINE = OBJECT_TYPE_OLE_OBJECT + 1;
	/**
	 * The chain ends at MAPADDTEXTFIELD, which works out to 70. A new kind appended after it
	 * leaves every existing value unchanged.
	 */
	public static final int OBJECT_TYPE_MAPADDTEXTFIELD = OBJECT_TYPE_POLYLINE + 1;
}
