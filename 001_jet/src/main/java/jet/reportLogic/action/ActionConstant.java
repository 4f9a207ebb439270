/*
 * Holds the integer codes used by the action classes: placement modes, the five basic action
 * types, blocks of edit codes grouped by what they edit, and object type codes. AreaObjectAction
 * stores a basic type in its actionType and uses CREATEOBJECT and EDITOBJECT as switch case
 * labels, so these values must stay compile-time constants. Every value in the class is distinct
 * (-1, 1 to 5, 10 to 70, 96 to 99, 101 to 131, and the 200, 300, 400 and 500 blocks), so one int
 * never matches two groups at once.
 */
package jet.reportLogic.action;

/**
@see Action
*/
public class ActionConstant{
	//palcementMode
	public final static int INSERT_BEHIND=-1,FORESIDE=99, BACKSIDE=98, UPSIDE=97, UNDERSIDE=96;

	//represents the type of action
	public final static int    CREATEOBJECT  = 1,
					INSERTOBJECT  = 2,
					REMOVEOBJECT = 3,
					EDITOBJECT   = 4,  //include all the modification on object except  the modification of System properties
					EDITPROPERTIES	=5;
					//EDITPROPERTIES is the modification of System properties of object(x,y,width...)

	public final static int EDIT_VIEW_CSS_FILENAME	=101;
	/**
	 * From here the edit codes rise by one per line, continuing from EDIT_VIEW_CSS_FILENAME at 101
	 * with no gaps up to EDIT_PRE_FILTER at 131. A switch over them can therefore treat each value
	 * as naming exactly one operation.
	 */
	public final static int EDIT_ADD_FOOTER_PANEL	=102;
	public final static int EDIT_ADD_HEADER_PANEL	=103;
	public final static int EDIT_REMOVE_FOOTER_PANEL	=104;
	public final static int EDIT_REMOVE_HEADER_PANEL	=105;
	/**
	 * EDIT_FILTER, EDIT_BROWSER_FILTER and EDIT_PRE_FILTER are three separate values (106, 107,
	 * 131). Code that matches filter edits by value has to list each one, because no range or bit
	 * test covers them together.
	 */
	public final static int EDIT_FILTER	=106;
	public final static int EDIT_BROWSER_FILTER	=107;
	public final static int EDIT_BROWSER_SORT	=108;
	/**
	 * EDIT_DRILL at 109 is not the same code as EDIT_TABLE_DRILL_GROUP at 320 in the table block.
	 * A check for one of them does not match the other.
	 */
	public final static int EDIT_DRILL	=109;
	public final static int EDIT_PIVOT	=110;
	public final static int EDIT_CHANGE_RENDERER	=111;
	/**
	 * The form add and delete codes sit next to each other at 112 and 113. Only the declaration
	 * order makes them adjacent, so no code should derive one from the other by adding or
	 * subtracting one.
	 */
	public final static int EDIT_FORM_ADD_OBJECT	=112;
	public final static int EDIT_FORM_DEL_OBJECT	=113;
	public final static int EDIT_SUBREPORT_FORMAT	=114;
	/**
	 * The chart codes run from 115 to 118. These are action codes, while OBJECT_TYPE_CHART and
	 * OBJECT_TYPE_CHART_LABEL further down are object type codes. The two sets should not be
	 * compared with each other, even though neither shares a value with the other.
	 */
	public final static int EDIT_CHART_FORMAT	          =115;
	public final static int EDIT_CHART_RESIZE	          =116;
	public final static int EDIT_CHART_ADD_LABEL	=117;
	public final static int EDIT_CHART_DEL_LABEL	=118;
	/**
	 * The column codes 119 to 123 cover adding and deleting a field, changing the width, and
	 * adding and deleting a column, each under its own value.
	 */
	public final static int EDIT_COLUMN_ADD_FIELD	=119;
	public final static int EDIT_COLUMN_DEL_FIELD	=120;
	public final static int EDIT_COLUMN_ALTER_WIDTH	=121;
	public final static int EDIT_COLUMN_ADD_COLUMN	=122;
	public final static int EDIT_COLUMN_DEL_COLUMN	=123;
	public final static int EDIT_DATACONTAINER_LINK_FORMAT	=124;
	/**
	 * AreaObjectAction declares its own EDIT_SECTIONOBJECT_FORMAT with the same value, 125. Both
	 * are static final ints, which Java inlines into the classes that use them, so changing the
	 * value here requires changing that copy and recompiling every class that refers to either
	 * one.
	 */
	public final static int EDIT_SECTIONOBJECT_FORMAT	=125;
	/**
	 * The navigation codes GODOWN, GOUP, GOTO and GOTODETAIL take 126 to 129, and LINKTODETAIL
	 * follows at 130, so this run also has no gaps.
	 */
	public final static int EDIT_GODOWN	=126;
	public final static int EDIT_GOUP	=127;
	public final static int EDIT_GOTO	=128;
	public final static int EDIT_GOTODETAIL	=129;
	public final static int EDIT_LINKTODETAIL	=130;
	/**
	 * This is the last code of the 101 block. The next free value is 132, and the block stays well
	 * below the crosstab block that starts at 200.
	 */
	public final static int EDIT_PRE_FILTER	=131;
	//represents	CrossTable action 	200-
	public final static int    	EDIT_CROSSTAB_INSERT_AGGREGATION	    =200, //insert one Aggregation to assigned postion
					EDIT_CROSSTAB_INSERT_COLUMN	            =202,
					EDIT_CROSSTAB_INSERT_ROW	            =203,
					EDIT_CROSSTAB_MOVE_AGGREGATION	        =205,
					EDIT_CROSSTAB_MOVE_COLUMN	            =206,
					EDIT_CROSSTAB_MOVE_ROW	                =207,
					EDIT_CROSSTAB_PIVOT_HEADER	            =208,//swap header
					EDIT_CROSSTAB_REMOVE_AGGREGATION	    =209,
					EDIT_CROSSTAB_REMOVE_COLUMN	            =210,
					EDIT_CROSSTAB_REMOVE_ROW	            =211,
					EDIT_CROSSTAB_RESET_AGGREGATION	        =212, //set aggregation fld from model
					EDIT_CROSSTAB_RESET_COLUMN	            =214, //set column fld from model
					EDIT_CROSSTAB_RESET_ROW	                =215,	//set row fld from model
					EDIT_CROSSTAB_RESET_SPECIALAGG	        =216,
					EDIT_CROSSTAB_ROTATE	                =217,
					EDIT_CROSSTAB_SET_AGGFIELD_HEIGHT	    =218,
					EDIT_CROSSTAB_SET_AGGFIELD_WIDTH	    =219,
					EDIT_CROSSTAB_SET_AGGTITLE_HEIGHT	    =220,
					EDIT_CROSSTAB_SET_AGGTITLE_WIDTH	    =221,
					EDIT_CROSSTAB_SET_REPEAT_AGGREGATION	=222,
					EDIT_CROSSTAB_SET_CLMHEADER_DBFLD_HEIGHT=223,
					EDIT_CROSSTAB_SET_ROWHEADER_DBFLD_WIDTH	=224,
					EDIT_CROSSTAB_SET_VERTICAL_LAYOUT		=225,
					EDIT_CROSSTAB_RESET_HEIGHT				=226,
                    EDIT_CROSSTAB_RESET_WIDTH				=227,
                    EDIT_CROSSTAB_FORMAT					=228,
                    EDIT_CROSSTAB_SUPPRESS_GROUND_TOTAL		=229,
                    EDIT_CROSSTAB_SUPPRESS_SUBTOTAL			=230;
	//represents	Table action
	public final static int    	EDIT_TABLE_ADD_GROUP	=300,
					EDIT_TABLE_HIDE_COLUMN	=301,
					EDIT_TABLE_INSERT_COLUMN	=302,
					EDIT_TABLE_INSERT_COLUMN_WITH_DATA	=303,
					EDIT_TABLE_INSERT_GROUP	            =304,
					EDIT_TABLE_INSERT_ROW	            =305,
					EDIT_TABLE_MERGE_CELLS	            =306,
					EDIT_TABLE_MOVE_COLUMN	            =307,
					EDIT_TABLE_PIVOT_COLUMN	            =308,
					EDIT_TABLE_PIVOT_GROUP	            =309,
					EDIT_TABLE_REMOVE_COLUMN	        =310,
					EDIT_TABLE_REMOVE_GROUP	            =311,
					EDIT_TABLE_REMOVE_ROW	            =312,
					EDIT_TABLE_SET_BORDER_WIDTH	        =313,
					EDIT_TABLE_SET_COLUMN_WIDTH	        =314,
					EDIT_TABLE_SET_HORIZONTAL	        =315,
					EDIT_TABLE_SET_ROW_HEIGHT	        =316,
					EDIT_TABLE_SHOW_COLUMN	            =317,
					EDIT_TABLE_UNMERGE	                =318,
					EDIT_TABLE_FORMAT				    =319,//set fmt property and one or more properties
					EDIT_TABLE_DRILL_GROUP              =320,
					EDIT_TABLE_HIDE_COLUMNS             =321,
					EDIT_TABLE_SHOW_COLUMNS             =322,
					EDIT_TABLE_REMOVE_PANEL             =323,
					EDIT_TABLE_INSERT_PANEL             =324,
					EDIT_TABLE_CHANGE_INLINE_PANEL_STATUS =325;

	/**
	 * The tabula codes fill 400 to 419 with no gaps, and the table codes fill 300 to 325 and the
	 * paragraph codes 500 to 508 in the same way. The crosstab block above does not use
	 * consecutive values, so a loop or range check over it cannot assume that every integer in 200
	 * to 230 is a defined code.
	 */
	public final static int    EDIT_TABULA_APPEND_COLUMN	            =400,
					EDIT_TABULA_APPEND_ROW	                =401,
					EDIT_TABULA_CHANGE_CELL_HEIGHT	        =402,
					EDIT_TABULA_CHANGE_CELL_WIDTH	        =403,
					EDIT_TABULA_CHANGE_TOTAL_HEIGHT	        =404,
					EDIT_TABULA_CHANGE_TOTAL_WIDTH	        =405,
					EDIT_TABULA_DELETE_COLUMN	            =406,
					EDIT_TABULA_DELETE_COLUMN_GROUP	        =407,
					EDIT_TABULA_DELETE_ROW	                =408,
					EDIT_TABULA_DELETE_ROW_GROUP	        =409,
					EDIT_TABULA_INSERT_COLUMN	            =410,
					EDIT_TABULA_INSERT_ROW	                =411,
					EDIT_TABULA_MERGE	                    =412,
					EDIT_TABULA_MOVE_COLUMN_GROUP	        =413,
					EDIT_TABULA_MOVE_ROW_GROUP	            =414,
					EDIT_TABULA_SET_COLUMN_GRID_WIDTH	    =415,
					EDIT_TABULA_SET_ROW_GRID_HEIGHT	        =416,
					EDIT_TABULA_SET_TABULA_BORDER_SPACING	=417,
					EDIT_TABULA_SET_TABULA_BORDER_WIDTH	    =418,
					EDIT_TABULA_SPLIT	                    =419;
	// actions of paragraph
	public final static int    EDIT_PARAGRAPH_APPLY_TEXT_STYLE	       =500,
					EDIT_PARAGRAPH_CLEAR_TEXT_STYLE		       =501,
					EDIT_PARAGRAPH_COPY_SELECTION		       =502,
					EDIT_PARAGRAPH_INSERT_TEXT		       =503,
					EDIT_PARAGRAPH_INSERT_REPLACE_ELEMENT	   =504,
					EDIT_PARAGRAPH_DELETE_REPLACE_ELEMENT      =505,
					EDIT_PARAGRAPH_DELETE_ELEMENTS		   =506,
					EDIT_PARAGRAPH_MERGE_PARAGRAPH		       =507,
					EDIT_PARAGRAPH_SPLIT_PARAGRAPH		       =508;

	// Object type
	public final static int  OBJECT_TYPE_REPORTSET 			= 10,
						OBJECT_TYPE_DATASET				= 11,
						OBJECT_TYPE_REPORT				= 13,
						OBJECT_TYPE_VIEW				= 14,
						OBJECT_TYPE_PAGE_PANEL  		= 15,
						OBJECT_TYPE_PAGE_START  	= 16, //表示页面开始的对象
						OBJECT_TYPE_PAGE_END		= 17, //表示页面结束的对象
						OBJECT_TYPE_PAGE_BREAKER		= 18, //表示强制换页开关
						OBJECT_TYPE_SECTION_OBJECT		= 19, //表示静态列
						OBJECT_TYPE_GROUP_PANEL			= 20,
						OBJECT_TYPE_DETAIL_PANEL		= 21,
						OBJECT_TYPE_CROSSTABLE			= 22,
						OBJECT_TYPE_TABLE				= 23,
						OBJECT_TYPE_CHART				= 24,
						OBJECT_TYPE_TABULA				= 25,
						OBJECT_TYPE_DBFIELD				= 26,
						OBJECT_TYPE_FORMULA				= 27,
						OBJECT_TYPE_MAPDBFIELD			= 28,
						OBJECT_TYPE_MAPTEXTFIELD		= 29,
						OBJECT_TYPE_SYSFIELD			= 30,
						OBJECT_TYPE_PARAMFIELD			= 31,
						OBJECT_TYPE_PAPAMETER			= 32,
						OBJECT_TYPE_SORT				= 33,
						OBJECT_TYPE_FILTER				= 34,
						OBJECT_TYPE_PARAGRAGH			= 35,
						OBJECT_TYPE_NAVIGATOR			= 36,
						OBJECT_TYPE_LABEL				= 37,
						OBJECT_TYPE_CHART_LABEL			= 38,
						OBJECT_TYPE_ARCSHAPE			= 39,
						OBJECT_TYPE_GTBOXSHAPE			= 40,
						OBJECT_TYPE_LINESHAPE			= 41,
						OBJECT_TYPE_OVALSHAPE			= 42,
						OBJECT_TYPE_ROUNDBOXSHAPE		= 43,
						OBJECT_TYPE_GEOMETRY			= 44,
						OBJECT_TYPE_PICTURE				= 45,
						OBJECT_TYPE_MAP			        = 46,
						OBJECT_TYPE_UDO					= 47,
						OBJECT_TYPE_BARCODE			    = 48,
						OBJECT_TYPE_GUIDELINE			= 49,
						OBJECT_TYPE_TEXTBOX			    = 50,
						OBJECT_TYPE_FORM			    = 51,
						OBJECT_TYPE_MUTIVALUECONTAINER	= 52,
						OBJECT_TYPE_GROUPCONTROLIMG		= 53,
						OBJECT_TYPE_DHTMLVIEW		    = 54,
						OBJECT_TYPE_CATEGORY_NODE		= 55,  //CategoryNode
						OBJECT_TYPE_BLNAME_NODE		    = 56,  //BLNameNode
						OBJECT_TYPE_REPORT_HEADER		= 57, //(Report Header)
						OBJECT_TYPE_REPORT_FOOTER		= 58, //(Report Footer)
						OBJECT_TYPE_PAGE_HEADER			= 59, //(Page Header)
						OBJECT_TYPE_PAGE_FOOTER			= 60, //(Page Footer)
						OBJECT_TYPE_SECTION_PAGE_HEADER	= 61, //(ROOT_PAGE_HEADER)
						OBJECT_TYPE_SECTION_PAGE_FOOTER	= 62, //(ROOT_PAGE_FOOTER)
						OBJECT_TYPE_SECTION_HEADER		= 63,
						OBJECT_TYPE_SECTION_FOOTER		= 64,
						OBJECT_TYPE_GEOUP_HEADER		= 65,
						OBJECT_TYPE_GEOUP_FOOTER		= 66,
						OBJECT_TYPE_JROBJECTTEMPLATE		= 67,
						OBJECT_TYPE_OLE_OBJECT          =68,
						OBJECT_TYPE_POLYLINESHAPE		= 69,
						OBJECT_TYPE_MAPADDTEXTFIELD		= 70;
	
	
}
