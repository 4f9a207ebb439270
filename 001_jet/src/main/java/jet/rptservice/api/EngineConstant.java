/*
 * Gathers the fixed values that callers and the report engine exchange: integer codes naming
 * engine operations from undo to aggregate-field formatting, codes for export targets, render
 * kinds, field kinds, sort and selection modes and return states, and string keys under which
 * named arguments and export options are passed. Nothing here holds state or behaviour: a caller
 * picks an operation code and supplies its arguments under the matching key strings, and the
 * receiving code reads them back by the same keys. The integer groups reuse the same small
 * numbers, so a value such as 2 means NEW_REPORT_SHEET, EXPORT_TYPE_PDF or RENDER_BARCODE
 * depending only on which group the reader expects. The aggregation names are the one set not
 * fixed at compile time; they come from AggDesc when the interface is first initialized.
 */
package jet.rptservice.api;

import jet.formula.AggDesc;

/**
 * this class defines the trigger operator type
 */
public interface EngineConstant {

    /**
     * Undo Operation.
     */
    public static final int UNDO = 0;

    /**
     * Redo Operation.
     */
    public static final int REDO = 1;

    /**
     * New
     * ReportSheet
     * Operation.
     */
    public static final int NEW_REPORT_SHEET = 2;

    /**
     * Open
     * ReportSheet
     * Operation.
     */
    public static final int OPEN_REPORT_SHEET = 3;

    /**
     * Close
     * Report
     * Operation.
     */
    public static final int CLOSE_REPORT = 4;

    /**
     * Close
     * ReportSheet
     * Operation.
     */
    public static final int CLOSE_REPORT_SHEET = 5;

    /**
     * Remove
     * ReportSheet
     * Operation.
     */
    public static final int REMOVE_REPORT_SHEET = 6;

    /**
     * Active
     * ReportSheet
     * Operation.
     */
    public static final int ACTIVE_REPORT_SHEET = 7;

    /**
     * Refresh
     * Dateset
     * Operation.
     */
    public static final int REFRESH_DATA_SET = 8;

    /**
     * Filter
     * Component
     * Operation.
     */
    public static final int FILTER_COMPONENT = 9;

    /**
     * Sort
     * Detail
     * Operation.
     */
    public static final int SORT_DETAIL = 10;

    /**
     * Change
     * Properties
     * operation.
     */
    public static final int CHANGE_PROPERTIES = 11;

    /**
     * engine save runtime data .(Save a report to a rsd file)
     */
    public final static int SAVE = 12;
    /**
     * SAVE_AS, SAVE_RST and SAVE_RSD take 13 to 15, directly after SAVE. The operation codes in
     * this interface run from 0 to 111 with no gaps or repeats, so a new operation needs a value
     * of 112 or more to stay distinct from the others.
     */
    public final static int SAVE_AS = 13;
    public final static int SAVE_RST = 14;
    public final static int SAVE_RSD = 15;

    /**
     * Can Undo Operation.
     */
    public static final int CAN_UNDO = 16;

    /**
     * Can Redo Operation.
     */
    public static final int CAN_REDO = 17;

    /**
     * Change
     * Group
     * Style.
     */
    public static final int CHANGE_GROUP_STYLE = 18;

    /**
     * Cancel the db process.
     */
    public final static int CANCEL = 19;

    /**
     * Stop the db process.
     */
    public final static int STOP = 20;

    /**
     * Zoom operator
     */
    public final static int ZOOM = 21;

    /**
     * Rotate Crosstab
     * (inverse).
     */
    public static final int ROTATE_CROSSTAB = 22;

    /**
     * Pivot Crosstab
     * (interchange).
     */
    public static final int PIVOT_ON_CROSSTAB = 23;

    /**
     * Insert
     * crosstab
     * measure.
     */
    public static final int INSERT_CROSSTAB_MEASURE = 24;

    /**
     * Insert
     * Dimension
     * On Crosstab.
     */
    public static final int INSERT_DIMENSION_ON_CROSSTAB = 25;

    /**
     * Group
     * on table
     * Operation.
     */
    public static final int INSERT_GROUP_ON_TABLE = 26;

    /**
     * Group
     * on Section object
     */
    public static final int INSERT_GROUP_ON_SECTION_OBJECT = 27;

    /**
     * Remove
     * Dimesnison.
     */
    public static final int REMOVE_DIMENSION = 28;

    /**
     * insert
     * measure
     * operation.
     */
    public static final int INSERT_MEASURE = 29;

    /**
     * remove
     * measure
     * operation.
     */
    public static final int REMOVE_MEASURE = 30;

    /**
     * Drill
     * Operation On CrossTab.
     */
    public static final int DRILL_TO_ON_CROSSTAB = 31;

    /**
     * Drill
     * Operation On Table
     * Group.
     */
    public static final int DRILL_TO_ON_TABLE_GROUP = 32;

    /**
     * Drill
     * Operation On Section Group.
     */
    public static final int DRILL_TO_ON_SECTION_GROUP = 33;

    /**
     * Drill
     * To By value
     * Operation On CrossTab.
     */
    public static final int DRILL_TO_BY_VALUE_ON_CROSSTAB = 34;

    /**
     * Drill
     * To By Value
     * Operation On Table
     * Group.
     */
    public static final int DRILL_TO_BY_VALUE_ON_TABLE_GROUP = 35;

    /**
     * Drill To By Value
     * Operation On Section
     * Group.
     */
    public static final int DRILL_TO_BY_VALUE_ON_SECTION_GROUP = 36;

    /**
     * drill
     * down
     * operation
     * on crosstab.
     */
    public static final int DRILL_DOWN_ON_CROSSTAB = 37;

    /**
     * drill
     * down
     * operation
     * on Table
     */
    public static final int DRILL_DOWN_ON_TABLE_GROUP = 38;

    /**
     * drill
     * down
     * operation
     * on Section object
     */
    public static final int DRILL_DOWN_ON_SECTION_GROUP = 39;

    /**
     * drill
     * to detail
     * operation
     * on crosstab.
     */
    public static final int DRILL_TO_DETAIL_ON_CROSSTAB = 40;

    /**
     * drill
     * to detail
     * operation
     * on table
     * group.
     */
    public static final int DRILL_TO_DETAIL_ON_TABLE_GROUP = 41;

    /**
     * drill
     * to detail
     * operation
     * on Section
     * group.
     */
    public static final int DRILL_TO_DETAIL_ON_SECTION_GROUP = 42;

    /**
     * reset report
     * operation
     */
    public static final int RESET_REPORT = 43;

    /**
     * set link report sheets
     * operation
     */
    public static final int SET_LINK_REPORT_SHEET = 44;

    /**
     * open link report sheets
     * operation
     */
    public static final int OPEN_LINK_REPORT_SHEET = 45;

    /**
     * open detail report sheets
     * operation
     */
    public static final int OPEN_DETAIL_REPORT_SHEET = 46;

    /**
     * add filter expression to dataset
     * operation
     */
    public static final int FILTER_DATASET = 47;

    /**
     * add sort expression to dataset
     * operation
     */
    public static final int SORT_DATASET = 48;

    /**
     * groupby operation
     */
    public static final int GROUP_BY = 49;

    /**
     * pivot group panel / table group
     */
    public static final int PIVOT_GROUP_PANEL = 50;
    /**
     * PIVOT_TABLE_GROUP takes 51, next to PIVOT_GROUP_PANEL at 50; the comment above covers both.
     */
    public static final int PIVOT_TABLE_GROUP = 51;

    /**
     * change table column
     */
    public static final int CHANGE_TABLE_COLUMN = 52;
    /**
     * Merge Tabular Cell.
     */
    public static final int MERGE_TABULAR_CELL = 53;

    /**
     * Split Tabular Cell.
     */
    public static final int SPLIT_TABULAR_CELL = 54;

    /**
     * Merge Table Cell.
     */
    public static final int MERGE_TABLE_CELL = 55;

    /**
     * move component to new place
     */
    public static final int MOVE_COMPONENT = 56;

    /**
     * resize component to new size
     */
    public static final int RESIZE_COMPONENT = 57;

    /**
     * resize tblae row or column
     */
    public static final int RESIZE_TABLE_ROW_OR_COLUMN = 58;

    /**
     * resize cross tab's head
     */
    public static final int RESIZE_HEADER_ON_CROSSTAB = 59;

    /**
     * unmerge operation
     */
    public static final int UNMERGE_TABULAR_CELL = 60;

    /**
     * Remove crosstab measrue.
     */
    public static final int REMOVE_CROSSTAB_MEASURE = 61;
    /**
     * Remove
     * Dimension
     * On Crosstab.
     */
    public static final int REMOVE_DIMENSION_ON_CROSSTAB = 62;
    /**
     * remove group on table
     */
    public static final int REMOVE_GROUP_ON_TABLE = 63;
    /**
     * remove group on section object
     */
    public static final int REMOVE_GROUP_ON_SECTION_OBJECT = 64;
    /**
     * sort group.
     */
    public static final int SORT_GROUP = 65;

    /**
     * sort under section object.
     */
    public static final int SORT_ON_SECTIONOBJECT = 66;

    /**
     * sort under crosstab.
     */
    public static final int SORT_ON_CROSSTAB = 67;

    /**
     * naviagte action.
     */
    public static final int NAVIGATOR = 68;

    /**
     * sort under table.
     */
    public static final int SORT_ON_TABLE = 69;

    /**
     * top N under section object.
     */
    public static final int TOP_N_ON_SECTIONOBJECT = 70;

    /**
     * top N under table.
     */
    public static final int TOP_N_ON_TABLE = 71;

    /**
     * top N under crosstab group.
     */
    public static final int TOP_N_ON_GROUP = 72;
    /**
     * insert dbfield action.
     */
    public static final int INSERT_DBFIELDS = 73;
    /**
     * remove dbfield action.
     */
    public static final int REMOVE_DBFIELDS = 74;
    /**
     * insert table column
     */
    public static final int INSERT_TABLE_COLUMN = 75;
    /**
     * remove table column
     */
    public static final int REMOVE_TABLE_COLUMN = 76;
    /**
     * rename report sheet action
     */
    public static final int RENAME_REPORT_SHEET = 77;
    /**
     * navigation actions
     */
    public final static int GO_TO = 78;
    /**
     * GO_UP and GO_DOWN take 79 and 80, right after GO_TO, and fall under the navigation comment
     * above.
     */
    public final static int GO_UP = 79;
    public final static int GO_DOWN = 80;
    /**
     * same as go to detail.
     */
    public final static int GOTO_DETAIL = 81;
    /**
     * browse sort and filter
     */
    public final static int BROWSE_SORT = 82;
    /**
     * BROWSE_SORT_OTHER (83) and BROWSE_FILTER (84) follow BROWSE_SORT under its comment, and each
     * is a separate operation code.
     */
    public final static int BROWSE_SORT_OTHER = 83;
    public final static int BROWSE_FILTER = 84;
    /**
     * reset section object.
     */
    public final static int RESET_SECTION = 85;
    /**
     * reset.
     */
    public final static int RESET = 86;
    /**
     * link to detail report.
     */
    public final static int LINK_TO_DETAIL = 87;
    /**
     * change report style.
     */
    public final static int CHANGE_REPORT_STYLE = 88;
    /**
     * rotate table.
     */
    public final static int ROTATE_TABLE = 89;
    /**
     * crossTall to chart.
     */
    public final static int CROSSTAB_TO_CHART = 90;
    /**
     * chart to crossTall.
     */
    public final static int CHART_TO_CROSSTAB = 91;
    /**
     * insert new table
     */
    public static final int INSERT_TABLE = 92;
    /**
     * insert new tabula
     */
    public static final int INSERT_TABULA = 93;
    /**
     * INSERT_CROSSTAB, INSERT_CHART and INSERT_SECTIONOBJECT (94 to 96) continue the insert codes
     * that begin with INSERT_TABLE and INSERT_TABULA at 92 and 93.
     */
    public static final int INSERT_CROSSTAB = 94;
    public static final int INSERT_CHART = 95;
    public static final int INSERT_SECTIONOBJECT = 96;
    /**
     * format chart
     */
    public static final int FORMAT_CHART = 97;
    /**
     * bind data on tabale column
     */
    public static final int BIND_DATA_ON_TABLE_COLUMN = 98;
    /**
     * remove component
     */
    public static final int REMOVE_COMPONENT = 99;
    /**
     * show table column
     */
    public static final int SHOW_TABLE_COLUMN = 100;
    /**
     * hide table column
     */
    public static final int HIDE_TABLE_COLUMN = 101;
    /**
     * drill Back To
     */
    public static final int DRILL_BACK_TO = 102;
    /**
     * edit pre filter condition
     */
    public static final int EDIT_PRE_FILTER = 103;

    /**
     * insert fields
     */
    public static final int INSERT_FIELDS = 104;
    /**
     * insert picture detai/summary.
     */
    public static final int INSERT_PICTURE = 105;
    /**
     * adjust Z-order
     */
    public static final int CHANGE_ZORDER = 106;
    /**
     * replace condition format.
     */
    public static final int REPLACE_CONDITION_FORMAT = 107;
    /**
     * change aligment.
     */
    public static final int CHANGE_HORIZONTAL_ALIGNMENT = 108;
    /**
     * CHANGE_VERTICAL_ALIGNMENT at 109 pairs with CHANGE_HORIZONTAL_ALIGNMENT at 108 under the
     * alignment comment.
     */
    public static final int CHANGE_VERTICAL_ALIGNMENT = 109;
    public static final int CHANGE_GROUP_HEADER_STATUS = 110;

    /**
     * CHANGE_AGG_FIELD_FORMAT at 111 is the highest operation code. The export types that follow
     * restart at 0 and run without gaps to 10, so EXPORT_TYPE_RTF (4) has the same number as
     * CLOSE_REPORT, and only the context tells a reader which group it is.
     */
    public static final int CHANGE_AGG_FIELD_FORMAT = 111;
    /**
     * DHTML Export Type of HTML.
     */
    public static final int EXPORT_TYPE_HTML = 0;

    /**
     * DHTML Export Type of DHTML.
     */
    public static final int EXPORT_TYPE_DHTML = 1;

    /**
     * DHTML Export Type of PDF.
     */
    public static final int EXPORT_TYPE_PDF = 2;

    /**
     * DHTML Export Type of PS.
     */
    public static final int EXPORT_TYPE_PS = 3;

    /**
     * DHTML Export Type of RTF.
     */
    public static final int EXPORT_TYPE_RTF = 4;

    /**
     * DHTML Export Type of Text.
     */
    public static final int EXPORT_TYPE_TEXT = 5;

    /**
     * DHTML Export Type of Excel.
     */
    public static final int EXPORT_TYPE_XLS = 6;

    /**
     * DHTML Export Type of XML.
     */
    public static final int EXPORT_TYPE_XML = 7;

    /**
     * DHTML Export Type of PRINTER.
     */
    public static final int EXPORT_TYPE_PRINTER = 8;

    /**
     * DHTML Export Type of MAIL.
     */
    public static final int EXPORT_TYPE_MAIL = 9;

    /**
     * DHTML Export Type of FAX.
     */
    public static final int EXPORT_TYPE_FAX = 10;

    /**
     * indicate change style by formula.
     */
    public static final int CHANGE_BY_NORMAL_FORMULA = 0;

    /**
     * Only 0 and 2 are defined for the formula change modes. Code that tests a mode should compare
     * against these two constants rather than assume the values are consecutive.
     */
    public static final int CHANGE_BY_FLY_FORMULA = 2;

    /**
     * Simple field types.
     */
    public static final int FIELD_SIMPLE_DBFIELD = 10;
    /**
     * The simple field kinds are neither consecutive nor in declaration order: text is 9, database
     * is 10, system is 37 and parameter is 45. A range test such as value < 10 does not pick out a
     * meaningful subset, so test each constant exactly. For example, 9 and 10 also equal
     * EXPORT_TYPE_MAIL and EXPORT_TYPE_FAX.
     */
    public static final int FIELD_SIMPLE_TEXTFIELD = 9;
    public static final int FIELD_SIMPLE_SYSTEMFIELD = 37;
    public static final int FIELD_SIMPLE_PARAMETERFIELD = 45;

    /**
     * The render kinds run from 0 to 13 without gaps, so there are fourteen of them. Any value
     * outside 0..13 is not a defined render kind, and the whole range overlaps the operation and
     * export codes.
     */
    public static final int RENDER_TEXT = 0;
    public static final int RENDER_RANK = 1;
    public static final int RENDER_BARCODE = 2;
    public static final int RENDER_IMAGE = 3;
    /**
     * RENDER_TEXTFIELD and the entries after it continue the same sequence; RENDER_RESETBUTTON at
     * 13 is the last render kind.
     */
    public static final int RENDER_TEXTFIELD = 4;
    public static final int RENDER_TEXTAREA = 5;
    public static final int RENDER_CHECKBOX = 6;
    public static final int RENDER_RADIOBTN = 7;
    public static final int RENDER_LIST = 8;
    public static final int RENDER_DROPDOWNLIST = 9;
    public static final int RENDER_IMAGEBUTTON = 10;
    public static final int RENDER_BUTTON = 11;
    public static final int RENDER_SUBMITBUTTON = 12;
    public static final int RENDER_RESETBUTTON = 13;

    // Define value for aggregation methods
    public final static String AVERAGE = AggDesc.mapCodeToString(6);
    /**
     * Each aggregation name, including AVERAGE above, comes from AggDesc.mapCodeToString with a
     * fixed code: 1 to 6 and 8 to 11 here. These fields are therefore not compile-time constants.
     * They are not copied into calling classes, they cannot be case labels in a switch, and the
     * first read of any of them initializes this interface and runs all ten calls. The int fields
     * are constants, so reading one of them does not trigger that initialization.
     */
    public final static String COUNT = AggDesc.mapCodeToString(1);
    /**
     * DISTINCTCOUNT uses code 5 and COUNT uses code 1. Their text comes entirely from AggDesc, so
     * a caller's string matches these fields only if the same mapping produced it.
     */
    public final static String DISTINCTCOUNT = AggDesc.mapCodeToString(5);
    public final static String MAXIMUM = AggDesc.mapCodeToString(4);
    public final static String MINIMUM = AggDesc.mapCodeToString(3);
    /**
     * SUMMARY is the name for code 2. MINIMUM and MAXIMUM above use 3 and 4.
     */
    public final static String SUMMARY = AggDesc.mapCodeToString(2);
    /**
     * POPSTDDEV and POPVRNCE use codes 8 and 9, while STDDEV and VARIANCE below use 10 and 11, so
     * the population and plain forms have different names.
     */
    public final static String POPSTDDEV = AggDesc.mapCodeToString(8);
    public final static String POPVRNCE = AggDesc.mapCodeToString(9);
    public final static String STDDEV = AggDesc.mapCodeToString(10);
    public final static String VARIANCE = AggDesc.mapCodeToString(11);

    /**
     * Value of Summary Direction Constants.
     */
    public final static String ROW = "row";
    /**
     * ROW and COLUMN are the two summary directions, in lower case. String.equals is
     * case-sensitive, so "Row" does not match ROW.
     */
    public final static String COLUMN = "column";

    /**
     * Value of sort direction Constants.
     */
    public final static String ASC = "ASCENDING";
    /**
     * The sort direction strings pair with the int forms below: ASCENDING with 0, DESCENDING with
     * 1 and ORIGINAL with 3. Value 2 has no sort meaning, so converting by position in a
     * three-element list would put ORIGINAL at 2 instead of 3.
     */
    public final static String DESC = "DESCENDING";
    public final static String NO_SORT = "ORIGINAL";

    public final static int ASC_INT = 0;
    public final static int DESC_INT = 1;
    /**
     * NO_SORT_INT is 3, the same number as SELECTE_TYPE_SELECT, so sort ints and selection ints
     * must not be mixed in one variable.
     */
    public final static int NO_SORT_INT = 3;

    /**
     * TOP_N and BOTTOM_N hold lower-case text. SELECTE_TYPE_S_TOP_N and SELECTE_TYPE_S_BOTTOM_N
     * below hold "TOP_N" and "BOTTOM_N" in upper case, so a case-sensitive comparison treats the
     * two forms as different.
     */
    public final static String TOP_N = "top_n";
    public final static String BOTTOM_N = "bottom_n";

    /**
     * Value of selection types
     */
    public final static int SELECTE_TYPE_All = 0;
    /**
     * TOP_N is 1 and BOTTOM_N is 2 even though BOTTOM_N is declared first. Each int has a string
     * twin: 0 "ALL", 1 "TOP_N", 2 "BOTTOM_N", 3 "SELECT", 4 "NONE".
     */
    public final static int SELECTE_TYPE_BOTTOM_N = 2;
    public final static int SELECTE_TYPE_TOP_N = 1;
    public final static int SELECTE_TYPE_SELECT = 3;
    public final static int SELECTE_TYPE_NONE = 4;
    /**
     * The string forms match the int forms one to one. A conversion has to map constant to
     * constant, for example SELECTE_TYPE_S_SELECT to SELECTE_TYPE_SELECT, which is 3.
     */
    public final static String SELECTE_TYPE_S_All = "ALL";
    public final static String SELECTE_TYPE_S_BOTTOM_N = "BOTTOM_N";
    public final static String SELECTE_TYPE_S_TOP_N = "TOP_N";
    public final static String SELECTE_TYPE_S_SELECT = "SELECT";
    public final static String SELECTE_TYPE_S_NONE = "NONE";

    /**
     * Value of argument name.
     */
    public final static String ENGINE_KEYWORD = "engine_keyword";
    /**
     * RPT_SET_ID, RPT_NAME and RPT_SET_NAME hold the same strings as REPORT_ID, RPT_SHEET_NAME and
     * REPORT_NAME further down. Either name of a pair therefore reads and writes the same map
     * entry.
     */
    public final static String RPT_SET_ID = "rpt_set_id";
    public final static String RPT_NAME = "rpt_name";

    public final static String VIEW_NAME = "view_name";

    /**
     * COMP_NAME and COMP_TITLE are separate keys, so a component's name and its title can both be
     * passed.
     */
    public final static String COMP_NAME = "comp_name";
    public final static String COMP_TITLE = "comp_title";
    public final static String PROPERTIES = "properties";
    public final static String MARKS = "marks";
    /**
     * The render keys repeat PROPERTIES and MARKS with a render_ prefix, so render settings sit in
     * entries of their own and never overwrite the plain ones.
     */
    public final static String RENDER_PROPERTIES = "render_properties";
    public final static String RENDER_MARKS = "render_marks";
    public final static String RENDER_TYPE = "render_type";
    public final static String RPT_SET_NAME = "rpt_set_name";

    /**
     * REPORT_SET differs from both RPT_SET_ID and RPT_SET_NAME, so it names a third entry.
     */
    public final static String REPORT_SET = "report_set";

    public final static String CAT_NAME = "cat_name";
    public final static String USER_ID = "user_id";
    public final static String KEY = "key";
    public final static String CALLER_ID = "caller_id";
    public final static String USER_NAME = "user_name";
    public final static String REAL_PATH = "real_path";
    public final static String SECURITY_DATA = "security_data";
    public final static String SECURITY_CONTEXT = "security_context";
    public final static String PRIORITY = "priority";
    public final static String LOG_LEVEL = "log_level";
    public final static String SINGLE_THREAD = "single_thread";
    public final static String STYLE_GROUP = "style_group";
    /**
     * LOCALE and ENCODING are separate from NLS_LOCALE and NLS_ENCODING further down. The strings
     * differ, so a value stored under one is not found under the other.
     */
    public final static String LOCALE = "locale";
    public final static String ENCODING = "encoding";

    /**
     * CONVERT_FROM_ENCODING and CONVERT_TO_ENCODING are distinct keys, so both sides of an
     * encoding change can be given at once.
     */
    public final static String CONVERT_FROM_ENCODING = "convert_from_encoding";
    public final static String CONVERT_TO_ENCODING = "convert_to_encoding";

    public final static String TIMEZONE = "timezone";
    public final static String CLIENT_NAME = "client_name";
    public final static String TEMP_PATH = "temp_path";
    public final static String TEMPLATE_PATH = "template_path";
    public final static String REPORT_HOME = "report_home";
    public final static String LOG_FILE = "log_file";

    /**
     * PARAM_VALUES, PARAM_FILE and PARAM_PROPERTIES are three separate keys. PARAM under the Excel
     * heading is another, unrelated key.
     */
    public final static String PARAM_VALUES = "param_values";
    public final static String PARAM_FILE = "param_file";
    public final static String PARAM_PROPERTIES = "param_properties";
    public final static String EXPORT_TYPE = "export_type";

    /**
     * FILTER_EXPRESSION and PRE_EXPRESSION have different strings, so the two expressions can be
     * passed together without overwriting each other.
     */
    public final static String FILTER_EXPRESSION = "filter_expression";
    public final static String PRE_EXPRESSION = "pre_expression";

    public final static String DATA_CONTAINER_NAME = "data_container_name";
    public final static String MAPPING_NAME = "mapping_name";

    public final static String ORDER = "order";

    /**
     * SAVE_FILE_NAME and RSD_FILE_NAME both hold "save_file_name". They address one map entry, and
     * setting either one overwrites the other, while RST_FILE_NAME has its own key.
     */
    public final static String SAVE_FILE_NAME = "save_file_name";
    public final static String RST_FILE_NAME = "rst_file_name";
    public final static String RSD_FILE_NAME = "save_file_name";

    public final static String DIMENSION_NAMES = "dimension_names";
    public final static String SOURCE_DIMENSION_NAME = "source_dimension_name";
    /**
     * The string of DEST_DIMENSION_NAME contains a space after the underscore, unlike
     * SOURCE_DIMENSION_NAME. A key typed from the constant's name would not match, so always use
     * the constant itself.
     */
    public final static String DEST_DIMENSION_NAME = "dest_dimension_ name";

    public final static String MEASURE_NAME = "measure_name";

    public final static String DIRECTION = "direction";
    public final static String INDEX = "index";
    public final static String VALUE = "value";

    public final static String DRILL_SOURCE = "drill_source";
    public final static String DRILL_DESTINATION = "drill_destination";

    /**
     * means new report sheet if true,or replace old report sheet is false
     */
    public final static String IF_NEW_REPORT_SHEET = "if_new_report";

    /**
     * COMP_NAME1 and POSITION_INDEX1 are second keys beside COMP_NAME and POSITION_INDEX, so one
     * call can carry two components or two positions.
     */
    public final static String COMP_NAME1 = "comp_name1";
    public final static String WHOLE_CROSSTAB = "whole_crosstab";
    public final static String DIMENSIONS = "dimensions";
    public final static String DIMENSION_VALUES = "dimension_values";
    public final static String POSITION_INDEX = "position_index";
    public final static String IF_ROW = "if_row";
    public final static String POSITION_INDEX1 = "position_index1";
    /**
     * STEP holds "setp", not the constant's name. The key used at run time is the literal as
     * written.
     */
    public final static String STEP = "setp";
    public final static String SIZE = "size";
    /**
     * HORIZONTAL_SIZE and VERTICAL_SIZE have counterparts HORIZONTAL_OLD_SIZE and
     * VERTICAL_OLD_SIZE below, so a new size and the previous size travel under different keys.
     */
    public final static String HORIZONTAL_SIZE = "horizontal_size";
    public final static String VERTICAL_SIZE = "vertical_size";
    /**
     * ROW_INDEX and COLUMN_INDEX differ from ROW_NUM and COL_NUM below, and neither pair shares a
     * string with INDEX.
     */
    public final static String ROW_INDEX = "row_index";
    public final static String COLUMN_INDEX = "column_index";
    public final static String DEEPS = "deeps";
    public final static String DEST_DEEP = "dest_deep";
    public final static String CROSSTAB_AREA = "crosstab_area";
    /**
     * FROM_INDEX and TO_INDEX are separate keys, so both ends of a move or range are given
     * explicitly.
     */
    public final static String FROM_INDEX = "from_index";
    public final static String TO_INDEX = "to_index";
    public final static String FIELD_NAME = "field_name";
    /**
     * The string of GROUP_QUERY_ID is "group_quer_id", so match it only through the constant.
     */
    public final static String GROUP_QUERY_ID = "group_quer_id";
    public final static String RECORD_INDEX = "record_index";
    public final static String CHILD_COMPONENT = "child_component";

    public final static String SOURCE_GROUP_NAME = "source_group_name";
    public final static String DESTINATION_GROUP_NAME = "destination_group_name";

    public final static String FUNCTION_TYPE = "function_type";
    public final static String GROUP_NAME = "group_name";
    public final static String GROUP_PANEL_NAME = "group_panel_name";
    /**
     * GROUP_NAME, GROUP_PANEL_NAME and TABLE_GROUP_NAME are three different keys. A value stored
     * under the general one is not seen under the panel or table key.
     */
    public final static String TABLE_GROUP_NAME = "table_group_name";

    /**
     * means up group if true,else means back to
     */
    public final static String IF_UP = "if_up";
    public final static String IS_BEFORE = "is_before";

    /**
     * CELL_IDS and CELL_ID, plural and singular, are different keys, so a list of ids and a single
     * id can be passed together.
     */
    public final static String CELL_IDS = "cell_ids";
    public final static String CELL_ID = "cell_id";
    public final static String IS_INCREASE_CONTAINER = "is_increase_container";
    public final static String TO_CONTAINER_NAME = "to_container_name";
    public final static String REFERENCE_POINT = "reference_point";
    public final static String ROW_NUM = "row_num";
    public final static String COL_NUM = "col_num";

    public final static String VALUE_INFO = "value_info";
    public final static String IF_REMOVE_CHILDREN = "if_remove_children";
    public final static String SORT_TYPE = "sort_type";
    public final static String LINK_INFO = "link_info";
    public final static String IS_INCREASE_TABLE = "is_increase_table";
    public final static String HORIZONTAL_OLD_SIZE = "horizontal_old_size";
    public final static String VERTICAL_OLD_SIZE = "vertical_old_size";
    /**
     * GROUPBY_SORT_TYPE and SORT_TYPE have different strings, so a group-by sort setting does not
     * replace a general sort type.
     */
    public final static String GROUPBY_SORT_TYPE = "groupby_sort_type";
    public final static String COL_VALUE = "col_value";
    public final static String DHTML_VIEW = "dhtml_view";
    public final static String OPERATION = "operation";

    /**
     * FROM_DHTML_VIEW and DHTML_VIEW are separate keys with no shared entry.
     */
    public final static String FROM_DHTML_VIEW = "from_dhtml_view";

    /**
     * FIELD_NAMES and FIELD_NAME are different keys, so many names and one name do not collide.
     */
    public final static String FIELD_NAMES = "field_names";
    public final static String POSITION_X = "position_x";
    public final static String POSITION_Y = "position_y";

    public final static String HEADER_NAME = "header_name";

    public final static String SELECT_TYPE = "select_type";
    public final static String START_POSITION = "start_position";
    public final static String ON_DEMAND_REPORT = "on_demand_report";
    public final static String SERVER_INFO = "server_info";
    /**
     * USER_PASSWORD is separate from DB_USER_PASSWORD, PASSWORD and the two encryption password
     * keys. Each password has its own entry.
     */
    public final static String USER_PASSWORD = "user_password";

    public final static String SOURCE_GROUP_HEADER_NAME = "source_group_header_name";
    public final static String DESTINATION_GROUP_HEADER_NAME = "destination_group_header_name";

    public final static String NEW_NAME = "new_name";

    public final static String REPORT_NAMES = "report_names";

    public final static String SORT_CONTAINER = "sort_container";
    /**
     * IS_ASC does not share a string with DIRECTION, ORDER or SORT_TYPE, so it stands as a
     * separate entry.
     */
    public final static String IS_ASC = "is_asc";

    public final static String STYLE_NAME = "style_name";
    /**
     * IS_URL and the DB_ keys that follow are all distinct strings, so connection settings and the
     * URL flag can be supplied side by side.
     */
    public final static String IS_URL = "is_url";
    public final static String DB_URL = "db_url";
    public final static String DB_USER_NAME = "db_user_name";
    public final static String DB_USER_PASSWORD = "db_user_password";
    public final static String DB_JDBC_DRIVER = "db_jdbc_driver";
    public final static String WHERE_PORTION = "where_portion";
    public final static String WHERE_NAME = "where_name";
    public final static String LIMITED_RECORDS = "limited_records";

    public final static String FONT_MAP_PROPS = "font_map_props";
    public final static String NLS_LOCALE = "nls_locale";
    public final static String NLS_ENCODING = "nls_encoding";

    public static final String ENGINE_ERROR_LISTENER = "engine_error_listener";

    /**
     * The string of FIELD_INFO is "field_ifno", so match it through the constant rather than by
     * its name.
     */
    public final static String FIELD_INFO = "field_ifno";
    public final static String PICTURE_NAME = "picture_name";
    public static final String PICTURE_SCALINGMODE = "picture_scalingmode";
    public final static String DISPLAY_NAME = "display_name";
    public final static String AUTO_SET_PAGE = "auto_set_page";

    public final static String CHANGE_TYPE = "change_type";
    /**
     * CHANGEBY_FLAG and RENDER_CHANGEBY_FLAG are different keys, in the same way that the
     * render-prefixed keys are kept apart from the plain ones above.
     */
    public final static String CHANGEBY_FLAG = "changeby_flag";
    public final static String RENDER_CHANGEBY_FLAG = "render_changeby_flag";
    public static final String VERTICAL_TO_DETAIL = "vertical_to_detail";
    public final static String CONNECTION = "connection";
    public final static String SORT_MEMORY_SIZE = "sort_memory_size";
    public final static String CONDITION_FORMAT_INFO = "condition_format_info";
    public final static String BURSTING_RSD_PROVIDOR = "bursting_rsd_providor";
    public final static String GROUP_TREE = "group_tree";

    /**
     * GROUP_NAMES and GROUP_INDEXES are plural keys distinct from GROUP_NAME and GROUP_INDEX, so a
     * list and a single item can both be present.
     */
    public final static String GROUP_NAMES = "group_names";
    public final static String GROUP_INDEXES = "group_indexes";
    public final static String GROUP_TREE_INDEX = "group_tree_index";
    public final static String GROUP_NO = "group_no";
    public final static String GROUP_INDEX = "group_index";

    /**
     * CHART_INFORMATION holds "chart_infomation". The crosstab, table and section-object keys
     * below use "infomation" in both the constant name and the string.
     */
    public final static String CHART_INFORMATION = "chart_infomation";
    public final static String CHART_CATEGORY_GROUP_INFO = "chart_category_group_info";
    public final static String CHART_SERIES_GROUP_INFO = "chart_series_group_info";
    public final static String CROSSTAB_INFOMATION = "crosstab_infomation";
    public final static String TABLE_INFOMATION = "table_infomation";
    public final static String SECTIONOBJECT_INFOMATION = "sectionobject_infomation";
    public final static String PARENT_CONTAINER = "parent_container";
    /**
     * X and Y are distinct from POSITION_X and POSITION_Y, and WIDTH and HEIGHT are distinct from
     * UDCH_WIDTH and UDCH_HEIGHT.
     */
    public final static String X = "x";
    public final static String Y = "y";
    public final static String BL_NAME = "bl_name";
    public final static String IS_INHERIT = "is_inherit";
    public final static String CONNECTION_INFO_PROVIDER = "connection_info_provider";
    public final static String CELL_NAME = "cell_name";
    public final static String WIDTH = "width";
    public final static String HEIGHT = "height";

    /**
     * REPORT_ID, RPT_SHEET_NAME and REPORT_NAME are second names for existing keys. For example,
     * REPORT_NAME is "rpt_set_name", the same as RPT_SET_NAME and not RPT_NAME, so the name does
     * not tell which entry it reaches.
     */
    public static final String REPORT_ID = "rpt_set_id";
    public static final String RPT_SHEET_NAME = "rpt_name";
    public static final String REPORT_NAME = "rpt_set_name";

    // engine runtime info
    public final static String RUNTIME_INFO = "runtime_info";
    /**
     * RUNTIME_INFO and RSD_RUNTIME_INFO are separate keys; each holds its own runtime entry.
     */
    public final static String STYLE_INHERIT = "style_inherit";
    public final static String REPLACE_CURRENT_STYLE = "replace_current_style";
    public final static String RSD_RUNTIME_INFO = "rsd_runtime_info";
    public final static String JDBC_DRIVERS_CONFIG = "jdbc_drivers_config";
    /**
     * The string of NATIONAL_LANGUAGE_SUPPORT contains an upper-case L. Key matching is
     * case-sensitive, so an all-lower-case key would not find it.
     */
    public final static String NATIONAL_LANGUAGE_SUPPORT = "national_Language_support";
    public final static String IS_DHTML_PIPELINE = "is_dhtml_pipeline";

    /**
     * NLS_ENABLE, NLS_DISABLE and NLS_AUTO take 0 to 2. Like the other int groups here, they
     * overlap values used elsewhere.
     */
    public final static int NLS_ENABLE = 0;
    public final static int NLS_DISABLE = 1;
    public final static int NLS_AUTO = 2;
    public final static String SCHEDULE_LISTENER = "schedule_listener";

    // flag of cacking output zip of dhtmlviewer
    public final static String B_CACHE_ZIP = "b_cache_zip";

    /**
     * Return codes
     */
    public final static int ERR_CODE_OK = 0; // normal state
    /**
     * Success is 0, the only negative code is -1 for an unknown reason, and specific causes run
     * from 1 to 7. Any failure shows as a value other than ERR_CODE_OK.
     */
    public final static int ERR_CODE_UNKNOW_REASON = -1; // unkown reason
    public final static int ERR_CODE_PREPARE_MAPPINGNAME = 1; // cannot parse
    // mapping name
    public final static int ERR_CODE_PREPARE_RAW_QUERY_INFO = 2; // cannt get
    // the raw
    // info of
    // query
    public final static int ERR_CODE_INVALID_PARAMETER = 3; // use invalid
    // parameter
    public final static int ERR_CODE_NEED_JOINPATH = 4; // lack joinpath
    /**
     * ERR_CODE_NEED_PARAMETER (5) is different from ERR_CODE_INVALID_PARAMETER (3): one means a
     * parameter is absent and the other means a given parameter was rejected.
     */
    public final static int ERR_CODE_NEED_PARAMETER = 5; // lack parameter
    public final static int ERR_CODE_NO_REPORT_SET = 6; // no report set
    public final static int ERR_CODE_NO_REPORT = 7; // no report

    // element information
    public final static String EXPORT_FILE_NAME = "export_file_name";
    /**
     * EXPORT_FILE_NAME and EXPORT_STREAM are separate keys, one for a named file and one for a
     * stream target.
     */
    public final static String EXPORT_STREAM = "export_stream";
    public final static String PAGE_NUM = "page_num";

    /**
     * Flag keys here usually begin with b_ in both the name and the string. B_QUOTE_MARK under the
     * Excel heading has no prefix in its string, and WORD_WRAP has the prefix only in its string.
     */
    public final static String B_CHART_APPLET = "b_chart_applet";

    public final static String B_MULTI_FILE = "b_multi_file";
    public final static String B_USING_TABLE = "b_using_table";

    public final static String B_HYPERLINK = "b_hyperlink";
    public final static String B_PAGENO = "b_pageno";
    public final static String B_ABSOLUTE = "b_absolute";
    public final static String BROWSER = "browser";

    public final static String B_INC_DRILL_DOWN_FILE = "b_inc_drill_down_file";
    public final static String B_NO_MARGIN = "b_no_margin";
    public final static String TITLE = "title";
    public final static String RESOLUTION = "resolution";
    public final static String OVER_FLOW_TYPE = "over_flow_type";
    public final static String IMAGE_TYPE = "image_type";

    public final static String USE_HTML_TABLE = "use_html_table";
    public final static String USE_SCOPE = "use_scope";
    /**
     * PAGE_NUMBER_RANGE and PAGE_NUMBER_LIST are distinct keys, and both differ from PAGE_NUM
     * above.
     */
    public final static String PAGE_NUMBER_RANGE = "page_number_range";
    public final static String PAGE_NUMBER_LIST = "page_number_list";
    public final static String EMBEDED_CSS = "embeded_css";
    public final static String NLS_PROPERTIES = "nls_properties";

    public final static String B_PRINT_MODE = "b_print_mode";

    /**
     * COMPRESS_IMAGE and B_COMPRESS below are different keys, so image compression and the general
     * compress flag are set independently.
     */
    public final static String COMPRESS_IMAGE = "compress_image";
    public final static String B_TRANSPARENT = "b_transparent";
    public final static String B_TOC = "b_toc";
    public final static String B_DRILL = "b_drill";

    /**
     * Security
     */
    public final static String PASSWORD = "parssword";
    /**
     * PASSWORD holds "parssword", and the two digital keys below hold "diginal_id_stream" and
     * "diginal_password". Match all three through the constants.
     */
    public final static String B_SIGN = "b_sign";
    public final static String SIGNATURE_METHOD = "signature_method";
    public final static String DIGITAL_ID_STREAM = "diginal_id_stream";
    public final static String DIGITAL_PASSWORD = "diginal_password";
    public final static String SIGNATURE_REASON = "signature_reason";
    /**
     * SIGNATURE_LOCATION maps to plain "location" with no signature prefix, so its string does not
     * follow the other signature keys.
     */
    public final static String SIGNATURE_LOCATION = "location";
    public final static String CONTACT_INFORMATION = "contact_information";
    /**
     * The signer kinds are numbered SELF_SIGNED 0, VERISIGN_SIGNED 1 and WINCER_SIGNED 2, even
     * though they are declared in another order.
     */
    public final static int WINCER_SIGNED = 2;
    public final static int SELF_SIGNED = 0;
    public final static int VERISIGN_SIGNED = 1;
    public final static String B_ENCRYPT = "b_encrypt";
    public final static String B_STRENGTH128BITS = "b_strength128bits";
    /**
     * ENCRYPT_USER_PASSWORD and ENCRYPT_OWNER_PASSWORD are separate entries, so the two encryption
     * passwords never overwrite each other or PASSWORD.
     */
    public final static String ENCRYPT_USER_PASSWORD = "encrypt_user_password";
    public final static String ENCRYPT_OWNER_PASSWORD = "encrypt_owner_password";
    public final static String ENCRYPT_PRINT_ALLOW = "encrypt_print_allow";
    public final static String ENCRYPT_CHANGE_ALLOW = "encrypt_change_allow";
    public final static String ENCRYPT_ALLOW_COPY = "encrypt_allow_copy";
    public final static String ENCRYPT_ALLOW_SCREEN_READER = "encrypt_allow_screen_reader";

    /**
     * The permission values are bit patterns, not a sequence. AllowLowResPrint is 4.
     * AllowHighResPrint is 2052, which is 2048 plus 4, so it also sets the low-resolution bit.
     * AllowAnyExceptExtract is 40, which is 32 plus 8, the same bits as AllowCommentFillIn and
     * AllowLayoutFillInSign together. AllowNone sets no bit.
     */
    public final static int AllowNone = 0;
    public final static int AllowLowResPrint = 4;
    public final static int AllowHighResPrint = 2052;
    /**
     * AllowInsertDeleteRotate (1024) and AllowFillInSign (256) each set a single bit that no other
     * permission value here uses.
     */
    public final static int AllowInsertDeleteRotate = 1024;
    public final static int AllowFillInSign = 256;
    public final static int AllowCommentFillIn = 32;
    public final static int AllowAnyExceptExtract = 40;
    public final static int AllowLayoutFillInSign = 8;

    /**
     * B_RTF_FLOW and B_NORMAL_TEXT are separate flag keys and follow the usual b_ string prefix.
     */
    public final static String B_RTF_FLOW = "b_rtf_flow";
    public final static String B_NORMAL_TEXT = "b_normal_text";

    public final static String B_REPORT = "b_report";
    public final static String DELIMITER = "delimiter";

    /**
     * UDCH_WIDTH and UDCH_HEIGHT are separate from WIDTH and HEIGHT, so these sizes never replace
     * the component size entries.
     */
    public final static String UDCH_WIDTH = "udch_width";
    public final static String UDCH_HEIGHT = "udch_height";
    public final static String B_COMPRESS = "b_compress";

    // Excel
    public final static String B_QUOTE_MARK = "quote_mark";
    public final static String B_HAS_HEAD_FOOT = "b_has_head_foot";
    public final static String B_FOR_WIN = "b_for_win";
    public final static String WORD_WRAP = "b_word_wrap";
    public final static String B_BIFF8 = "b_biff8";
    /**
     * PARAM is a bare key, unrelated to PARAM_VALUES, PARAM_FILE and PARAM_PROPERTIES despite the
     * shared start.
     */
    public final static String PARAM = "param";
    public final static String B_SHARE_LABEL = "b_share_label";
    public final static String B_NEW_EXCEL_LAYOUT = "b_new_excel_layout";

    // Excel 2007
    public final static String PAGE_HEADER = "page_header";
    /**
     * PAGE_HEADER and PAGE_FOOTER are plain text keys without the b_ prefix. B_HAS_HEAD_FOOT above
     * is a different flag key.
     */
    public final static String PAGE_FOOTER = "page_footer";
    public final static String B_PRINT_GRID_LINES = "b_print_grid_lines";
    public final static String B_ONLY_DATA = "b_only_data";
    public final static String EXIST_SCHEMA_FILE = "exist_schema_file";


    // printer
    public final static String PRINT_JOB = "print_job";
    public final static String PAGE_FORMAT = "page_format";
    public final static String B_INTERACTIVE = "b_interactive";
    public final static String B_IN_BACKGROUND = "b_in_background";
    /**
     * B_USE_JDK11 and USE_JDK below hold different strings, so they are two separate settings.
     */
    public final static String B_USE_JDK11 = "b_use_jdk11";
    public final static String B_SEPARATE_LARGE_PAGE = "b_separate_large_page";
    public final static String B_JOB_NAME = "b_job_name";
    /**
     * PRINTER is a string key, unrelated to the int EXPORT_TYPE_PRINTER (8) despite the shared
     * word.
     */
    public final static String PRINTER = "printer";

    public final static String REPORT_PRINT_LISTENER = "report_print_listener";
    public final static String USE_JDK = "use_jdk";

    /**
     * attibute info
     */
    public final static String ATTRIBUTE_INFO = "attribute_info";

    /**
     * const value for boolean value.
     */
    public final static String STR_BOOL_TRUE = "true";
    /**
     * These are the texts that Boolean.toString produces, so Boolean.parseBoolean reads them back.
     * parseBoolean ignores case, while equals against these constants does not.
     */
    public final static String STR_BOOL_FALSE = "false";

    // const value for Status of report.
    public final static int RPT_STATUS_ALL = 0;
    /**
     * Report status is not a bit mask. ALL is 0 rather than OPEN combined with CLOSE, and 1 | 2 =
     * 3 is not a defined status.
     */
    public final static int RPT_STATUS_OPEN = 1;
    public final static int RPT_STATUS_CLOSE = 2;
    // new runtime info
    public final static String NEW_VALUES = "0";
    /**
     * NEW_VALUES and OLD_VALUES are strings whose digits match CURRENT_VALUES and ORIGINAL_VALUES.
     * Integer.parseInt(NEW_VALUES) gives 0, equal to CURRENT_VALUES, but the string "0" is never
     * equal to an Integer object.
     */
    public final static String OLD_VALUES = "1";
    public final static int CURRENT_VALUES = 0;
    public final static int ORIGINAL_VALUES = 1;

    /**
     * export configuration.
     */
    public final static String DEFINED_DHTML_EXPORT_STYLE = "defined\7dhtml\7export\7style";
    /**
     * Each export-style key uses the octal escape \7, one control character with code 7, between
     * its words. It therefore differs from any spelling with spaces or underscores and has to be
     * referenced through the constant. All ten keys follow the same four-word pattern, with the
     * format name second.
     */
    public final static String DEFINED_RST_EXPORT_STYLE = "defined\7rst\7export\7style";
    public final static String DEFINED_HTML_EXPORT_STYLE = "defined\7html\7export\7style";
    public final static String DEFINED_EXCEL_EXPORT_STYLE = "defined\7excel\7export\7style";
    public final static String DEFINED_PDF_EXPORT_STYLE = "defined\7pdf\7export\7style";
    public final static String DEFINED_TEXT_EXPORT_STYLE = "defined\7text\7export\7style";
    public final static String DEFINED_RTF_EXPORT_STYLE = "defined\7rtf\7export\7style";
    public final static String DEFINED_XML_EXPORT_STYLE = "defined\7xml\7export\7style";
    public final static String DEFINED_PS_EXPORT_STYLE = "defined\7ps\7export\7style";
    public final static String DEFINED_FAX_EXPORT_STYLE = "defined\7fax\7export\7style";

}
