/*
 * Defines the contract for report template components: int codes for each kind of object, int
 * codes for stored properties, and getters for those properties. Most getters take a
 * JRObjectResult, and several have a second overload that also takes a Record. Other methods
 * expose a primary property table, boolean ChBy flags and short ChangeByType values, and
 * writePrim, which writes the component to a DataOutput given a section ID and a HashVector pool.
 * The interface extends PropertySetable and redeclares its getProperties.
 */
package jet.datastream;

import java.awt.Color;
import java.awt.Image;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.Record;
import jet.util.HashVector;
import jet.util.IntKeyHashtable;
import jet.util.PropertySetable;

/**
 * Template component data interface, from DataStreamable, can be drawed.
 */
public interface DSTemplatible extends PropertySetable
{
    /**
     * END and ERROR reuse the values 1 and 2, which also belong to REPORT_OBJECT, XCode and YCode,
     * so a value's meaning depends on which set it is read against.
     */
    public static final int END = 1;
    public static final int ERROR = 2;
	/**
	 * REPORT_OBJECT is the unit bit that most type families below shift to form their base:
	 * shifting by 4 gives 16, by 5 gives 32, by 6 gives 64, and so on.
	 */
	public static final int REPORT_OBJECT = 1;

    public static final int SHAPE = REPORT_OBJECT << 4;
    public static final int ARCSHAPE = SHAPE + 2;
    public static final int OVALSHAPE = SHAPE + 3;
    public static final int ROUNDBOXSHAPE = SHAPE + 4;
    public static final int LINE = SHAPE + 6;
    public static final int BOX = SHAPE + 7;

    /**
     * Container codes build on base 32, with members running from SUB_REPORT at 33 to TOCGRP at
     * 44.
     */
    public static final int CONTAINER = REPORT_OBJECT << 5;
    public static final int SUB_REPORT = CONTAINER + 1;
    public static final int CROSS_TAB = CONTAINER + 2;
    public static final int TEXTOBJECT = CONTAINER + 4;
    public static final int COMPFLOAT = CONTAINER + 5;
    public static final int COMPCHART = CONTAINER + 6;
    public static final int COMPCROSSTAB = CONTAINER + 7;
    public static final int MAP = CONTAINER + 8;
    public static final int AREA = CONTAINER + 9;
    public static final int TOC = CONTAINER + 10;
    public static final int TOCNODE = CONTAINER + 11;
	public static final int TOCGRP = CONTAINER + 12;

    /**
     * These three continue the container range at 45, 46 and 47, still below the chart base of 64.
     */
    public static final int SECTION_OBJECT = CONTAINER + 13;
    public static final int TABULAR = CONTAINER + 14;
    public static final int TABULAR_CELL = CONTAINER + 15;

    /**
     * Chart codes build on base 64, from BARCHART at 65 up to CHART3DCOORDINATEPAPER at 75, below
     * the picture base of 128.
     */
    public static final int CHART = REPORT_OBJECT << 6;
    public static final int BARCHART = CHART + 1;
    public static final int PIECHART = CHART + 2;
    public static final int LINECHART = CHART + 3;
    public static final int AREACHART = CHART + 4;
    public static final int CHARTLABEL = CHART + 5;
    public static final int CHARTLEGEND = CHART + 6;
    public static final int CHARTPLATFORM = CHART + 7;

    public static final int CHARTCOORDINATEPAPER = CHART + 8;
    public static final int CHARTDATASOURCE = CHART + 9;
    public static final int CHART2DCOORDINATEPAPER = CHART + 10;
    public static final int CHART3DCOORDINATEPAPER = CHART + 11;

    /**
     * PICTURE is 1 shifted by 7, giving 128, and MEDIAFIELD is 129.
     */
    public static final int PICTURE = REPORT_OBJECT << 7;
    public static final int MEDIAFIELD = PICTURE + 1;

    /**
     * FIELD is written as the literal 256, the same value as REPORT_OBJECT shifted by 8. Its
     * members run from TEXTFIELD at 257 to TABLEFIELD at 267.
     */
    public static final int FIELD = 256;
    public static final int TEXTFIELD = FIELD + 1;
    public static final int DBFIELD = FIELD + 2;

    public static final int GROUPFIELD = FIELD + 3;
    public static final int SYSTEMFIELD = FIELD + 4;
    public static final int PARAMETERFIELD = FIELD + 5;
    public static final int OTHERFIELD = FIELD + 6;
    public static final int JETRPTCTFIELD = FIELD + 7;
	public static final int BARCODEFIELD = FIELD + 8;
	public static final int MAPLABEL = FIELD + 9;
	public static final int MAPDBFIELD = FIELD + 10;
	public static final int TABLEFIELD = FIELD + 11;

    /**
     * Section codes build on base 512. REPORT_HEADER_PANEL through SMART_FOOTER take 513 to 521,
     * and PARALLELDETAIL_PANEL jumps to SECTION + 15, which is 527.
     */
    public static final int SECTION = REPORT_OBJECT << 9;
    public static final int REPORT_HEADER_PANEL = SECTION + 1;
    public static final int PAGE_HEADER_PANEL = SECTION + 2;
    public static final int GROUP_HEADER_PANEL = SECTION + 3;
    public static final int REPORT_FOOTER_PANEL = SECTION + 4;
    public static final int PAGE_FOOTER_PANEL = SECTION + 5;
    public static final int GROUP_FOOTER_PANEL = SECTION + 6;
    public static final int DETAIL_PANEL = SECTION + 7;
    public static final int SMART_HEADER = SECTION + 8;
    public static final int SMART_FOOTER = SECTION + 9;
    public static final int PARALLELDETAIL_PANEL = SECTION + 15;
    /**
     * SECTION2 is the literal 2560, which lies between GROUPFILTER (1024) and UDO (4096). Its four
     * members take 2561 to 2564.
     */
    public static final int SECTION2 = 2560;
    public static final int SECTION_HEADER = SECTION2 + 1;
    public static final int SECTION_FOOTER = SECTION2 + 2;
    public static final int SECTION_PAGEHADER = SECTION2 + 3;
    public static final int SECTION_PAGEFOOTER = SECTION2 + 4;
    /**
     * The table band codes add 1 to 5 to REPORT_OBJECT shifted by 24, which is 16777216, the same
     * value as TABLE_ROW below. TABLE_DETAIL is 16777217 and TABLE_FOOTER 16777221.
     */
    public static final int TABLE_DETAIL = (REPORT_OBJECT << 24) + 1;
    public static final int TABLE_GROUP_HEADER = (REPORT_OBJECT << 24) + 2;
    public static final int TABLE_GROUP_FOOTER = (REPORT_OBJECT << 24) + 3;
    public static final int TABLE_HEADER = (REPORT_OBJECT << 24) + 4;
    public static final int TABLE_FOOTER = (REPORT_OBJECT << 24) + 5;

    /**
     * GROUPFILTER, UDO and REFERENCE are single bits: 1024, 4096 and 8192.
     */
    public static final int GROUPFILTER = REPORT_OBJECT << 10;

    public static final int UDO = REPORT_OBJECT << 12;

    public static final int REFERENCE = REPORT_OBJECT << 13;

    /**
     * The shift binds tighter than the OR, so TABLE is (1 << 14) | 1, which is 16385, and COLUMN
     * is 16386. ROW is (1 << 15) | 1, which is 32769, and CELL is 32770. GRID itself is 16384.
     */
    public static final int GRID = REPORT_OBJECT << 14;
    public static final int TABLE = REPORT_OBJECT << 14 | 1;
    public static final int COLUMN = REPORT_OBJECT << 14 | 2;
    public static final int ROW = REPORT_OBJECT << 15 | 1;
    public static final int CELL = REPORT_OBJECT << 15 | 2;

    /**
     * Control codes build on base 65536: INPUT is 65537, SELECT 65538 and GROUPCONTROLIMG 65539.
     */
    public static final int CONTROL = REPORT_OBJECT << 16;
    public static final int INPUT = CONTROL + 1;
    public static final int SELECT = CONTROL + 2;
    public static final int GROUPCONTROLIMG = CONTROL + 3;
    
    /**
     * SECTION_PAGEPANEL is (1 << 17) | 4, which is 131076.
     */
    public static final int SECTION_PAGEPANEL = REPORT_OBJECT << 17 | 4;

    /**
     * CONTAINER2 ORs 1 << 18 with CONTAINER, giving 262144 + 32 = 262176. Every member therefore
     * keeps the container bit: REPORT_BODY is 262177 and MULTI_VALUE_BOX 262183.
     */
    public static final int CONTAINER2 = REPORT_OBJECT << 18 | CONTAINER;

    public static final int REPORT_BODY = CONTAINER2 + 1;
    public static final int PARAGRAPH = CONTAINER2 + 2;
    public static final int NEW_TABLE = CONTAINER2 + 3;
    public static final int TABLE_CELL = CONTAINER2 + 4;
    public static final int TEXT_BOX = CONTAINER2 + 5;
	public static final int SUBREPORT_BODY = CONTAINER2 + 6;
	public static final int MULTI_VALUE_BOX = CONTAINER2 + 7;

    /**
     * These element codes OR small values into 1 << 19, which is 524288: TEXT_SEGMENT is 524291,
     * STYLE_ELEMENT 524292 and REPLACE_ELEMENT 524293.
     */
    public static final int TEXT_SEGMENT = REPORT_OBJECT << 19 | 3;
    public static final int STYLE_ELEMENT = REPORT_OBJECT << 19 | 4;
    public static final int REPLACE_ELEMENT = REPORT_OBJECT << 19 | 5;

    public static final int CONTROL_SYMBOL = REPORT_OBJECT << 19 | 6;

    /**
     * TABLE_ROW equals the base that the table band codes above add to. FORM is (1 << 20) | 1,
     * which is 1048577, and OLE is 1048578.
     */
    public static final int TABLE_ROW = REPORT_OBJECT << 24;
    public static final int FORM = REPORT_OBJECT << 20 | 1;
    public static final int OLE = REPORT_OBJECT << 20 | 2;

    /**
     * POLYGONAL_LINE and the area and map codes below are plain literals, not built from
     * REPORT_OBJECT like most codes above.
     */
    public static final int POLYGONAL_LINE = 393238;
    
    public static final int AREA_LABEL = 393513;
    public static final int AREA_DBFIELD = 393514;
    public static final int MAP_TEXTFIELD = 393473;

    /**Properties field codes of DSTempleteble.*/
    public static final int XCode = 0x1;
    /**
     * Property codes are a separate numbering from the object type codes, so the same int appears
     * in both; XCode, for example, is 1 like REPORT_OBJECT. XCode through SuppressIfNoRCode take 1
     * to 7.
     */
    public static final int YCode = 0x2;
    public static final int WidthCode = 0x3;
    public static final int HeightCode = 0x4;
    public static final int InvisibleCode = 0x5;
	public static final int SuppressCode = 0x6;
	public static final int SuppressIfNoRCode = 0x7;
	/**
	 * BACKGROUND_CODE is 100, apart from the font codes that follow. It fills the slot between
	 * Y_DEPTH_CODE (99) and INDEX_CODE (101), both declared further down.
	 */
	public static final int BACKGROUND_CODE = 100;
	/**
	 * The font and text flags form a consecutive block from FONTSIZECODE at 20 to SHADOWCODE at
	 * 29.
	 */
	public static final int FONTSIZECODE = 20;
	public static final int BOLDCODE = 21;
	public static final int ITALICCODE = 22;
	public static final int STRIKEOUTCODE = 23;
	public static final int UNDERLINECODE = 24;
	public static final int MAXWIDTHCODE = 25;
	public static final int AUTOFITCODE = 26;
	public static final int WORDWRAPCODE = 27;
	public static final int TRANSWHILETOHTMLCODE = 28;

    public static final int SHADOWCODE = 29;

    /**
     * BORDERWIDTH_CODE is declared before FONT_FACE_CODE but takes the higher value, 31 against
     * 30.
     */
    public static final int BORDERWIDTH_CODE = 31;
    public static final int FONT_FACE_CODE = 30;

	/**
	 * The codes from SUPPRESSED_IF_NULL_CODE at 32 run consecutively to SUPPRESS_AGGREATE_CODE at
	 * 50.
	 */
	public static final int SUPPRESSED_IF_NULL_CODE = 32;
	public static final int TOP_LINE_CODE = 33;
	public static final int BOTTOM_LINE_CODE = 34;
	public static final int LEFT_LINE_CODE = 35;
	public static final int RIGHT_LINE_CODE = 36;
	public static final int ALIGNMENT_CODE = 37;
	public static final int PATTERNSTYLE_CODE = 38;
	public static final int PATTERNCOLOR_CODE = 39;
	public static final int FOREGROUND_CODE = 40;
	public static final int FORMAT_CODE = 41;
	public static final int BORDER_COLOR_CODE = 42;
	public static final int PARAMETER_CODE = 43;
	public static final int DISPLAY_NULL_CODE = 44;
	public static final int COLUMN_NAME_CODE = 45;
	public static final int TEXT_CODE = 46;
	public static final int FIELD_TYPE_CODE = 47;
	public static final int ISXHEADER_CODE = 48;
	public static final int DEPTH_CODE = 49;
	public static final int SUPPRESS_AGGREATE_CODE = 50;
	/**
	 * SORT_ORDER_CODE is 54 while the two codes after it take 52 and 53, so declaration order does
	 * not follow value order here.
	 */
	public static final int SORT_ORDER_CODE = 54;
	public static final int FILL_COLOR_CODE = 52;
	public static final int ORDERBY_CODE = 53;
	
	/**
	 * REPORT_CODE through TILE_DETAIL_SECTION_CODE fill 8 to 19, between SuppressIfNoRCode (7) and
	 * FONTSIZECODE (20).
	 */
	public static final int REPORT_CODE = 8;
	public static final int SuppressEmptyCode = 9;
	public static final int EmbeddedCode = 10;

    public static final int ParamListAutoCode = 11;

    public static final int ShowBottomLineCode = 12;
    public static final int OnNewPageCode = 13;
	public static final int UnderlayCode = 14;
	public static final int CanCrossCode = 15;
	public static final int SuppressBlankCode = 16;
	public static final int FillWholeCode = 17;
	public static final int TILE_HORIZONTAL_CODE = 18;
	public static final int TILE_DETAIL_SECTION_CODE = 19;

	/**
	 * PICTURE_NAME_CODE starts a block at 71 that runs consecutively to Y_DEPTH_CODE at 99.
	 */
	public static final int PICTURE_NAME_CODE = 71;
	public static final int AUTO_SIZE_CODE = 72;

    public static final int TOP_ATTACH_CODE = 73;
    public static final int BOTTOM_ATTACH_CODE = 74;
    public static final int TOP_ATTACH_POS_X_CODE = 75;
    public static final int TOP_ATTACH_POS_Y_CODE = 76;
    public static final int BOTTOM_ATTACH_POS_X_CODE = 77;
    public static final int BOTTOM_ATTACH_POS_Y_CODE = 78;
    public static final int RECORDS_PER_PAGE_CODE = 79;
    public static final int MAX_PAGE_NUMBER_CODE = 80;
    public static final int QUERY_NAME_CODE = 81;
    public static final int SQL_STATEMENT_CODE = 82;
    public static final int REPEAT_CODE = 83;
    public static final int GROUP_CODE = 84;

    public static final int GROUP_NUMBER_CODE = 85;
    public static final int HORIZONTAL_GAP_CODE = 86;
    public static final int VERTICAL_GAP_CODE = 87;
    public static final int HAS_BORDER_CODE = 88;
    public static final int VERTICAL_LAYOUT_CODE = 89;
    public static final int BOUNDARY_VALUE_CODE = 90;
    public static final int ROW_TOTAL_ON_TOP_CODE = 91;
    public static final int COLUMN_TOTAL_ON_LEFT_CODE = 92;
    public static final int REPEAT_ROW_HEADER_CODE = 93;
    public static final int AVOID_ORPHAN_HEADER_CODE = 94;
    public static final int SHOW_BORDER_CODE = 95;
    public static final int SHADOW_COLOR_CODE = 96;
    public static final int RTF_FILE_CODE = 97;
    public static final int X_DEPTH_CODE = 98;
	public static final int Y_DEPTH_CODE = 99;

	/**
	 * INDEX_CODE starts a block at 101 that continues without a break to ROWS_PER_SHEET_CODE at
	 * 150.
	 */
	public static final int INDEX_CODE = 101;
	public static final int TO_BOTTOM_CODE = 102;
	public static final int SUPPRESS_IN_LAST_PAGE_CODE = 103;
	public static final int LINE_COLOR_CODE = 104;
	public static final int LINE_STYLE_CODE = 105;
	public static final int LINE_WIDTH_CODE = 106;
	public static final int BORDER_STYLE_CODE = 107;
	public static final int CORNER_FACTOR_CODE = 108;
	public static final int START_ANGLE_CODE = 109;
	public static final int ARC_ANGLE_CODE = 110;
	public static final int LABEL_CODE = 111;
	public static final int RECORD_LOCATION_CODE = 112;
	public static final int FUNCTION_CODE = 113;
	public static final int RELATIVE_FIELD_CODE = 114;

	public static final int MAIN_COLUMN_CODE = 115;
	public static final int SUB_COLUMN_CODE = 116;
	public static final int OPERATOR_CODE = 117;
	public static final int IS_COLUMN_CODE = 118;
    public static final int PAGE_TYPE_CODE = 119;
    public static final int ORIENTATION_CODE = 120;
    public static final int LEFT_MARGIN_CODE = 121;
    public static final int TOP_MARGIN_CODE = 122;
    public static final int RIGHT_MARGIN_CODE = 123;
	public static final int BOTTOM_MARGIN_CODE = 124;
public static final int CATALOG_NAME_CODE = 125;
public static final int DATA_DRIVER_CODE = 126;
	
    public static final int NO_RECORD_TIP_CODE = 127;
    public static final int TPL_NAME_CODE = 128;
	public static final int GROUP_ID_CODE = 129;
	public static final int ITEM_ID_CODE = 130;
	public static final int COMPRESS_IF_NO_RECORD_CODE = 131;
	public static final int ZIP_RESULT_CODE = 132;
    public static final int HORIZONTAL_CODE = 133;
	public static final int SHOW_SUB_HEADER_FOOTER_CODE = 134;
	public static final int APPLET_WIDTH_CODE = 135;
	public static final int APPLET_HEIGHT_CODE = 136;
	public static final int RESULT_BUFFER_SIZE_CODE = 137;
	
	public static final int KEY_CODE = 138;
	public static final int RESTRICT_CODE = 139;
	public static final int MAX_RECORDS_CODE = 140;
	public static final int TEMPLATE_CODE = 141;
	public static final int PARA_LIST_AUTO_CODE = 142;

	public static final int EXPORTTOCSV_CODE = 143;
	public static final int EXPORTTOXLS_CODE = 144;
	public static final int ALT_CODE = 145;
	public static final int ROOT_LABEL_CODE = 146;
	public static final int EXCEL_BUFFER_SIZE_CODE = 147;
	public static final int CACHE_SECTION_CODE = 148;
	public static final int DATA_SOURCE_NAME_CODE = 149;
	public static final int ROWS_PER_SHEET_CODE = 150;
	/**
	 * COL_WIDTH_LIST_CODE resumes at 153, and the codes from here run consecutively to
	 * UNDERLINE_CODE at 169.
	 */
	public static final int COL_WIDTH_LIST_CODE = 153;
	public static final int COLUMNNUMBER_CODE = 154;
	public static final int ROWNUMBER_CODE = 155;
    
 	public static final int TOPN_CODE = 156;
 	
	public static final int GROUP_TYPE_CODE = 157;
	public static final int OTHERS_NAME_CODE = 158;
	public static final int GROUP_BY_CODE = 159;
	public static final int GROUP_ORDER_CODE = 160;
	public static final int SPECIAL_FUNC_CODE = 161;
	public static final int NEED_TOPN_CODE = 162;
	public static final int KEEP_OTHERS_CODE = 163;
	public static final int GRANT_CODE = 164;
	public static final int CASCADE_CODE = 165;
	public static final int KEEP_GROUP_TOGETHER_CODE = 166;
	public static final int REPEAT_WHILEGF_CODE = 167;
	public static final int GROUP_MASK_CODE = 168;
	/**
	 * UNDERLINE_CODE (169) is a distinct value from UNDERLINECODE (24) declared above, despite the
	 * similar name.
	 */
	public static final int UNDERLINE_CODE = 169;

	/**
	 * getAlt has two overloads, one taking only the JRObjectResult and one also taking a Record.
	 * getSuppressedIfNull, getFormat, getDisplayNull and getText below follow the same pairing.
	 */
	public String getAlt(JRObjectResult jro);
	public String getAlt(JRObjectResult jro,Record record);
	public int getObjectType();
    /**
     * getProperties is redeclared from PropertySetable with a Hashtable return type.
     */
    @Override
    public Hashtable getProperties();
    public boolean isLinkable();
    public Vector getChildren();
	public String getInstName();
	
    /**react to the X, Y, Width and Height.*/		
	public int getX(JRObjectResult jro);
	/**
	 * Like getX, the getters from here take a JRObjectResult argument. Each returns an int,
	 * boolean, String, Color or Image, depending on the property.
	 */
	public int getY(JRObjectResult jro);		
	public int getWidth(JRObjectResult jro);
	public int getHeight(JRObjectResult jro);
    public boolean getInvisible(JRObjectResult jro);
	public boolean getExportToCSV(JRObjectResult jro);
	public boolean getExportToXLS(JRObjectResult jro);

	public String getFontFace(JRObjectResult jro);
	public int getFontSize(JRObjectResult jro);
	public boolean getBold(JRObjectResult jro);
	public boolean getItalic(JRObjectResult jro);
	public boolean getStrikeOut(JRObjectResult jro);
	public boolean getUnderline(JRObjectResult jro);
	public boolean getWordWrap(JRObjectResult jro);
	public boolean getShadow(JRObjectResult jro);
	public boolean getTransWhileToHtml(JRObjectResult jro);
	public int getMaxWidth(JRObjectResult jro);

    public int getBorderWidth(JRObjectResult jro);

    public int getTopLine(JRObjectResult jro);
	public int getBottomLine(JRObjectResult jro);
	public int getLeftLine(JRObjectResult jro);
	public int getRightLine(JRObjectResult jro);
    public boolean getSuppressedIfNull(JRObjectResult jro);
    public int getAlignment(JRObjectResult jro);
	/**
	 * This two-argument getSuppressedIfNull is a separate overload from the one-argument form two
	 * lines up; a concrete implementing class must provide both.
	 */
	public boolean getSuppressedIfNull(JRObjectResult jro,Record record);
	public Color getPatternColor(JRObjectResult jro);
	public int getPatternStyle(JRObjectResult jro);
	public Color getForeground(JRObjectResult jro);
    public String getFormat(JRObjectResult jro,Record record);
    public String getFormat(JRObjectResult jro);

    public String getDisplayNull(JRObjectResult jro);
    public String getDisplayNull(JRObjectResult jro,Record record);
    public boolean getIsXHeader(JRObjectResult jro);
	public boolean getSuppressAggreate(JRObjectResult jro);
    public boolean getAutoFit(JRObjectResult jro);
	public boolean getSuppressed(JRObjectResult jro);
    public String getColumnName(JRObjectResult jro);
    public String getText(JRObjectResult jro);
	public String getText(JRObjectResult jro,Record record);
	public int getFieldType(JRObjectResult jro);
	public Color getBorderColor(JRObjectResult jro);
    public String getParameter(JRObjectResult jro);
	public int getDepth(JRObjectResult jro);	

	public int getTopAttachPosX(JRObjectResult jro);	
	public int getTopAttachPosY(JRObjectResult jro);
	public int getBottomAttachPosX(JRObjectResult jro);
	public int getBottomAttachPosY(JRObjectResult jro);
	public int getRecordsPerPage(JRObjectResult jro);
	public int getMaxPageNumber(JRObjectResult jro);
	public String getQueryName(JRObjectResult jro);
	public String getSqlStatement(JRObjectResult jro);

    public Image getImg(JRObjectResult jro);
    public Color getBackground(JRObjectResult jro);
	public boolean getHasBorder(JRObjectResult jro);
	public int getHorizontalGap(JRObjectResult jro);
	public int getVerticalGap(JRObjectResult jro);
	public int getBoundaryValue(JRObjectResult jro);

	public boolean getShowBorder(JRObjectResult jro);
	public Color getShadowColor(JRObjectResult jro);

	public String getRtfFile(JRObjectResult jro);
    public int getXDepth(JRObjectResult jro);
	public int getYDepth(JRObjectResult jro);
    public int getIndex(JRObjectResult jro);
    
    public Color getFillColor(JRObjectResult jro);
	public String getOrderby(JRObjectResult jro);
	public int getSortOrder(JRObjectResult jro);
	public String getGroup(JRObjectResult jro);
	public Color getLineColor(JRObjectResult jro);
	public int getLineStyle(JRObjectResult jro);
	public int getLineWidth(JRObjectResult jro);
	public int getBorderStyle(JRObjectResult jro);
	public int getGroupNumber(JRObjectResult jro);
	public int getStartAngle(JRObjectResult jro);
	public int getArcAngle(JRObjectResult jro);
	public int getCornerFactor(JRObjectResult jro);
	public int getRecordLocation(JRObjectResult jro);
	public boolean getOnNewPage(JRObjectResult jro);
	public boolean getCanCrossPage(JRObjectResult jro);
	public boolean getSuppressBlankSection(JRObjectResult jro);
	public boolean getFillWholePage(JRObjectResult jro);
	public boolean getSuppressEmpty(JRObjectResult jro);
	public boolean getAutoSize(JRObjectResult jro);
	public boolean getVerticalLayout(JRObjectResult jro);
	public boolean getRowTotalOnTop(JRObjectResult jro);
	public boolean getColumnTotalOnLeft(JRObjectResult jro);
	public boolean getRepeatRowHeader(JRObjectResult jro);
	public boolean getAvoidOrphanHeader(JRObjectResult jro);
	public boolean getRepeat(JRObjectResult jro);
	public boolean getSuppressInLastPage(JRObjectResult jro);
	public boolean getToBottom(JRObjectResult jro);
	public boolean getCacheSection(JRObjectResult jro);

    /**
     * getPrimPropS returns a short and getPrimProp a Hashtable. getChangByF returns an
     * IntKeyHashtable, and isByOther takes an int property ID together with another DSTemplatible.
     */
    public short getPrimPropS();
    public Hashtable getPrimProp();
    public IntKeyHashtable getChangByF();
    public boolean isByOther(int pID, DSTemplatible dst);

    /**
     * writePrim takes the section ID as a short, a HashVector pool and the output stream, and
     * returns a short. An IOException from the stream passes to the caller.
     */
    public short writePrim(short sectionID, HashVector poolV, DataOutput out) throws IOException;

    /**
     * The ChangeByType methods return shorts for the four border lines, the font settings, the
     * foreground and the background. The background one is named getBackgroundByType, without the
     * Change part.
     */
    public short getTopLineChangeByType();
    public short getBottomLineChangeByType();
    public short getLeftLineChangeByType();
    public short getRightLineChangeByType();
    public short getFontFaceChangeByType();
    public short getFontSizeChangeByType();
    public short getBoldChangeByType();
    public short getItalicChangeByType();
    public short getUnderlineChangeByType();
    public short getForegroundChangeByType();
    public short getBackgroundByType();
    /**
     * Each of these returns another DSTemplatible, so one template can refer to a second instance
     * of this interface.
     */
    public DSTemplatible getBasedArea();
    public DSTemplatible getBasedMapTextField();
    public DSTemplatible getBasedMapDBField();
    public Hashtable getDefaultProperties();
    
    /**
     * The ChBy getters return one boolean per property. Several of them share a property name with
     * a ChangeByType method above, such as the lines, font face, font size and foreground.
     */
    public boolean getBackgroundChBy();
    public boolean getShadowChBy();
    public boolean getFontFaceChBy();
    public boolean getFontSizeChBy();
    public boolean getBoldChBy();
    public boolean getItalicChBy();
    public boolean getStrikeOutChBy();
    public boolean getUnderlineChBy();
    public boolean getBorderWidthChBy();
    public boolean getForegroundChBy();
    public boolean getAlignmentChBy();
    public boolean getTopLineChBy();
    public boolean getBottomLineChBy();
    public boolean getLeftLineChBy();
    public boolean getRightLineChBy();
    public boolean getBorderColorChBy();
    public boolean getPictureNameChBy();
    public boolean getShadowColorChBy();
    public boolean getLineColorChBy();
    public boolean getLineStyleChBy();
    public boolean getBorderStyleChBy();
    public boolean getExportToCSVChBy();
    public boolean getExportToXLSChBy();
    public boolean getColumnNameChBy();
    public boolean getOrderbyChBy();
    public boolean getMainColumnChBy();
	public boolean getRelativeFieldChBy();
	public boolean getGroupByChBy();
	public boolean getParameterChBy();
	/**
	 * From getLabel to the end, the getters again take a JRObjectResult, covering properties whose
	 * codes appear above, from LABEL_CODE to GROUP_MASK_CODE.
	 */
	public String getLabel(JRObjectResult jro);
	public boolean getUnderlay(JRObjectResult jro);
	public boolean getShowBottomLine(JRObjectResult jro);

	public boolean getTileDetailSection(JRObjectResult jro);
	public boolean getTileHorizontal(JRObjectResult jro);
	public boolean getEmbedded(JRObjectResult jro);
	public String getReport(JRObjectResult jro);
	public String getDataSourceName(JRObjectResult jro);
	public int getColumnNumber(JRObjectResult jro);
	public int getRowNumber(JRObjectResult jro);
	public boolean getKeepGroupTogether(JRObjectResult jro);
    public int getTopN(JRObjectResult jro);
	public int getGroupType(JRObjectResult jro);
	public String getOthersName(JRObjectResult jro);
	public String getGroupBy(JRObjectResult jro);
	public String getGroupOrder(JRObjectResult jro);
	public int getSpecialFunc(JRObjectResult jro);
	public boolean getNeedTopN(JRObjectResult jro);
	public boolean getKeepOthers(JRObjectResult jro);
    
	public String getGrant(JRObjectResult jro);

    public boolean getCascade(JRObjectResult jro);
    
    public boolean getRepeatWhileGF(JRObjectResult jro);
   	public String getGroupMask(JRObjectResult jro);
}
