/*
 * Maps small integer codes to display names for about a hundred kinds of enumerated property, such
 * as alignment, chart type, line style and data type. For each kind there are int constants whose
 * values are indexes into a String array of names, so the name for a code is simply ARRAY[code].
 * ENUMTYPE_KEYS then gathers all these arrays into one table indexed by the ENUMTYPE_* codes, so a
 * caller holding both a kind and a code reads the name as ENUMTYPE_KEYS[kind][code]. There are no
 * methods, and all state is static final, built once at class initialization in declaration order.
 * Slots whose index has no code hold BLANK_SEPARATOR, which is null, so that index and code stay
 * equal when codes start at 1 or skip numbers.
 */
package jet.naming;

import guitools.toolkit.Unit;

/**
 * 存储所有枚举类型
 */
public class 	EnumerationConstant
{
	//
	// Properties
	//
	public static final int ENUMTYPE_UNDEFINED 				= -1;
	/**
	 * The ENUMTYPE_* codes run from 0 to 104 with no gaps, and each one is the index of its name
	 * array inside ENUMTYPE_KEYS, so the order of that table must follow these numbers exactly.
	 * ENUMTYPE_UNDEFINED at -1 lies outside the table, and ENUMTYPE_KEYS[ENUMTYPE_UNDEFINED] would
	 * throw ArrayIndexOutOfBoundsException, so callers must test for it before indexing. For
	 * example, ENUMTYPE_BORDERSTYLE is 12, and ENUMTYPE_KEYS[12] is BORDERSTYLE_STR_NAMES.
	 */
	public static final int ENUMTYPE_ALIGNMENT_ALL 			= 0;
	/**
	 * Kind 1 maps to a shorter alignment array that keeps codes 1 to 9 of kind 0 and drops the
	 * three Justify codes. The same code therefore has the same name under both kinds, but codes
	 * 10 to 12 are valid only under kind 0.
	 */
	public static final int ENUMTYPE_ALIGNMENT_SIM 			= 1;
	/**
	 * All int constants here are compile-time constants, so the Java compiler copies their values
	 * into every class that uses them. Renumbering any of them takes effect elsewhere only after
	 * those classes are recompiled as well.
	 */
	public static final int ENUMTYPE_ALIGNMENT_HOR1 		= 2;
	/**
	 * Kind 3 is the horizontal alignment list without Justify. It has three entries, so
	 * ALIGNMENT_HOR_JUSTIFY (3) is out of range for this kind, although it is valid for kind 2.
	 */
	public static final int ENUMTYPE_ALIGNMENT_HOR2 		= 3;
	public static final int ENUMTYPE_ALIGNMENT_PARATAB 		= 4;
	public static final int ENUMTYPE_ALIGNMENT_TEXT			= 5;
	public static final int ENUMTYPE_ALIGNMENT_VER			= 6;
	public static final int ENUMTYPE_ALTCONTENTTYPE 		= 7;
	public static final int ENUMTYPE_AREATYPE 				= 8;
	public static final int ENUMTYPE_ARROWSTYLE 			= 9;
	public static final int ENUMTYPE_BAR128TYPE 			= 10;
	public static final int ENUMTYPE_BARCODESCALEMODE 		= 11;
	public static final int ENUMTYPE_BORDERSTYLE 			= 12;
	public static final int ENUMTYPE_CHARTBORDERSTYLE		= 13;
	public static final int ENUMTYPE_CHARTENDCAPS 			= 14;
	public static final int ENUMTYPE_CHARTGRAPHPOSITION		= 15;
	public static final int ENUMTYPE_CHARTMEANLINETYPE 		= 16;
	public static final int ENUMTYPE_CHARTMODE 				= 17;
	public static final int ENUMTYPE_CHARTPENSTYLE 			= 18;
	public static final int ENUMTYPE_CHARTPLACEMENT 		= 19;
	public static final int ENUMTYPE_CHARTPRIMARYTYPE 		= 20;
	public static final int ENUMTYPE_CHARTSECONDTYPE 		= 21;
	public static final int ENUMTYPE_CHARTSPECIALEFFECT1	= 22;
	public static final int ENUMTYPE_CHARTSPECIALEFFECT2	= 23;
	public static final int ENUMTYPE_CHARTSTATICHINTTYPE 	= 24;
	public static final int ENUMTYPE_CHARTSTRIKETHROUGH	 	= 25;
	public static final int ENUMTYPE_CHARTSUBPLACEMENT	 	= 26;
	public static final int ENUMTYPE_CHARTTITLETYPE 		= 27;
	public static final int ENUMTYPE_CHARTTYPE 				= 28;
	/**
	 * Kinds 44 and 45 use the same icon alignment codes. Their name arrays differ only in how some
	 * names are spelled, so the choice of kind changes the text shown, not the meaning of a code.
	 */
	public static final int ENUMTYPE_CHARTUNDERLINE	 		= 29;
	public static final int ENUMTYPE_CLEAR 					= 30;
	public static final int ENUMTYPE_DATATYPE 				= 31;
	public static final int ENUMTYPE_DIRECTION 				= 32;
	/**
	 * Kind 48 is the icon style list with slot 0 set to null, so "No Icon" has no name under this
	 * kind while codes 1 to 9 keep theirs.
	 */
	public static final int ENUMTYPE_DISPLAY 				= 33;
	public static final int ENUMTYPE_ENCODINGPATTERN		= 34;
	public static final int ENUMTYPE_EXTRANAMEPATTERN		= 35;
	public static final int ENUMTYPE_FLOAT 					= 36;
	public static final int ENUMTYPE_FOLDERTYPE				= 37;
	public static final int ENUMTYPE_FONTSTYLE 				= 38;
	public static final int ENUMTYPE_FORMMETHOD 			= 39;
	public static final int ENUMTYPE_FORMTARGET				= 40;
	public static final int ENUMTYPE_GAUGEBARLAYOUT			= 41;
	public static final int ENUMTYPE_GAUGEDIALCURVESTYLE	= 42;
	/**
	 * Kinds 58 and 59 agree on codes 0 to 11. Only kind 58 names the extra node styles at codes 12
	 * to 19.
	 */
	public static final int ENUMTYPE_GRADIENTSTYLE			= 43;
	public static final int ENUMTYPE_ICONALIGNMENT_OLD 		= 44;
	/**
	 * Kind 60 reuses the names of kind 59 for codes 1 to 11, and gives code 0 its own string
	 * literal.
	 */
	public static final int ENUMTYPE_ICONALIGNMENT	 		= 45;
	public static final int ENUMTYPE_ICONIMAGELAYOUT		= 46;
	public static final int ENUMTYPE_ICONSTYLE				= 47;
	public static final int ENUMTYPE_ICONSTYLE_SERIES 		= 48;
	/**
	 * Kind 64 is the line style list with slot 0 (None) set to null, so only codes 1 to 4 have
	 * names.
	 */
	public static final int ENUMTYPE_IMAGELAYOUT			= 49;
	public static final int ENUMTYPE_IMGBTNTYPE				= 50;
	public static final int ENUMTYPE_LABELFILTERSOURCE 		= 51;
	public static final int ENUMTYPE_LABELLOCATION 			= 52;
	public static final int ENUMTYPE_LABELPOSITION 			= 53;
	public static final int ENUMTYPE_LABELVALUE 			= 54;
	public static final int ENUMTYPE_LAYOUT  				= 55;
	public static final int ENUMTYPE_LAYOUTPOLICY 			= 56;
	/**
	 * The orientation names for kind 72 come from Unit.getOrientNames() during class
	 * initialization instead of from literals in this file. Their count and order, and so which
	 * codes are valid, depend on that method.
	 */
	public static final int ENUMTYPE_LINEJOINT				= 57;
	public static final int ENUMTYPE_LINENODESTYLE_OLD 		= 58;
	/**
	 * Like kind 72, the paper names for kind 74 come from Unit.getPaperNames() at class
	 * initialization. No int codes are declared for them here, so a code is only a position in
	 * whatever array that call returns.
	 */
	public static final int ENUMTYPE_LINENODESTYLE 			= 59;
	public static final int ENUMTYPE_LINENODESTYLE_MEAN		= 60;
	public static final int ENUMTYPE_LINESTYLE_ALL 			= 61;
	/**
	 * Kind 77 is the pattern fill list cut to its first four entries. PATTERN_FILL_IMAGE (4) is
	 * valid for kind 76 but out of range for kind 77.
	 */
	public static final int ENUMTYPE_LINESTYLE_CHARTGAUGEDIAL	= 62;
	public static final int ENUMTYPE_LINESTYLE_CHARTTHRESHOLD	= 63;
	public static final int ENUMTYPE_LINESTYLE_SIM 			= 64;
	public static final int ENUMTYPE_LINKURLTARGETFRAME   	= 65;
	/**
	 * Kind 81 is sparse: its codes are 1, 2 and 4, and the unused indexes 0 and 3 hold null.
	 */
	public static final int ENUMTYPE_LISTDELIMITER		 	= 66;
	public static final int ENUMTYPE_LOGIC				 	= 67;
	/**
	 * Kind 83 has only two slots. Slot 0 is null and slot 1 is "2Part", so only
	 * QUALIFIEDNAMEPATTERN_2PART has a name under this kind.
	 */
	public static final int ENUMTYPE_MEDIATYPE_OLD			= 68;
	public static final int ENUMTYPE_MEDIATYPE			 	= 69;
	public static final int ENUMTYPE_OPERATOR 				= 70;
	public static final int ENUMTYPE_ORDER 					= 71;
	public static final int ENUMTYPE_ORIENTATION			= 72;
	public static final int ENUMTYPE_PAGEMODE			 	= 73;
	public static final int ENUMTYPE_PAGETYPE			 	= 74;
	public static final int ENUMTYPE_PATTERNTYPE_FORMAT		= 75;
	/**
	 * Kinds 91 and 92 share codes 0 to 6 and their names. Only kind 91 has the three Code 128
	 * variants at codes 7 to 9.
	 */
	public static final int ENUMTYPE_PATTERN_FILL 			= 76;
	public static final int ENUMTYPE_PATTERN_FILLAXISX 		= 77;
	/**
	 * The system field codes for kind 93 start at 1, and slot 0 is null, so the code of each field
	 * can be used directly as the index.
	 */
	public static final int ENUMTYPE_PATTERN_STYLE			= 78;
	/**
	 * Kind 94 uses power-of-two codes 1, 2, 4 and 8. Every index between them holds null, so the
	 * array has nine slots.
	 */
	public static final int ENUMTYPE_POPUPNEWWINDOW			= 79;
	public static final int ENUMTYPE_POSITION				= 80;
	public static final int ENUMTYPE_PROCTYPE 				= 81;
	public static final int ENUMTYPE_QUALIFIEDNAMEPATTERN 	= 82;
	/**
	 * Kinds 98 and 99 have the same six isolation codes. Their names differ only in the capital
	 * letters of the later words.
	 */
	public static final int ENUMTYPE_QUALIFIEDNAMEPATTERN2  = 83;
	public static final int ENUMTYPE_READONLY 				= 84;
	public static final int ENUMTYPE_RECORDLOCATION			= 85;
	public static final int ENUMTYPE_SCALINGMODE			= 86;
	public static final int ENUMTYPE_SELECTTYPE 			= 87;
	public static final int ENUMTYPE_SORT					= 88;
	public static final int ENUMTYPE_STRIKEOUTSTYLE				= 89;
	public static final int ENUMTYPE_SUPERSUBSCRIPT	 		= 90;
	public static final int ENUMTYPE_SYMBOLOGY 	 			= 91;
	public static final int ENUMTYPE_SYMBOLOGY_OLD 	 		= 92;
	public static final int ENUMTYPE_SYSTEMFIELDTYPE		= 93;
	public static final int ENUMTYPE_TABLETYPE 				= 94;
	public static final int ENUMTYPE_TEXTFIELDTYPE 			= 95;
	public static final int ENUMTYPE_TEXTURESTYLE 			= 96;
	public static final int ENUMTYPE_TICKMARKTYPE			= 97;
	public static final int ENUMTYPE_TRANSACTIONISOLATION1  = 98;
	public static final int ENUMTYPE_TRANSACTIONISOLATION2  = 99;
	public static final int ENUMTYPE_TABLEADER			 	= 100;
	public static final int ENUMTYPE_UNDERLINESTYLE	 		= 101;
	public static final int ENUMTYPE_VALUELABELTYPE			= 102;
	public static final int ENUMTYPE_WEBINPUTTYPE			= 103;
	/**
	 * This is the highest kind code, so it equals ENUMTYPE_KEYS.length - 1. A new kind needs the
	 * next number here and its array appended at the end of ENUMTYPE_KEYS. Inserting one in the
	 * middle would shift every later kind onto the wrong array.
	 */
	public static final int ENUMTYPE_AXISLABELPOSITION	= 104;

	/**
	 * Fills every slot of a name array whose index has no code, so that name equals array[code]
	 * still holds. Because the value is null, code that reads such a slot, for example to show or
	 * compare it, receives null and must handle it. A null literal is not a compile-time constant,
	 * so this field is read at run time rather than copied into other classes.
	 */
	public static final String BLANK_SEPARATOR = null;

	/**
	 * Alignment
	 */
	public static final int ALIGNMENT_LEFTTOP 		= 1 ;
	/**
	 * Alignment codes start at 1, which leaves index 0 of both alignment arrays holding
	 * BLANK_SEPARATOR. For example, ALIGNMENT_RIGHTBOTTOM is 9, and ALIGNMENT_ALL_STR_NAMES[9] is
	 * "RightBottom".
	 */
	public static final int ALIGNMENT_CENTERTOP 	= 2 ;
	public static final int ALIGNMENT_RIGHTTOP 		= 3 ;
	public static final int ALIGNMENT_LEFTCENTER 	= 4 ;
	public static final int ALIGNMENT_CENTERCENTER 	= 5 ;
	public static final int ALIGNMENT_RIGHTCENTER 	= 6 ;
	public static final int ALIGNMENT_LEFTBOTTOM 	= 7 ;
	public static final int ALIGNMENT_CENTERBOTTOM 	= 8 ;
	public static final int ALIGNMENT_RIGHTBOTTOM 	= 9 ;
	/**
	 * The three Justify codes, 10 to 12, have names only in ALIGNMENT_ALL_STR_NAMES.
	 * ALIGNMENT_SIM_STR_NAMES stops at index 9.
	 */
	public static final int ALIGNMENT_JUSTIFYTOP 	= 10 ;
	public static final int ALIGNMENT_JUSTIFYCENTER = 11 ;
	public static final int ALIGNMENT_JUSTIFYBOTTOM = 12 ;
	/**
	 * The array has thirteen entries at indexes 0 to 12, one for each alignment code plus the null
	 * slot at 0.
	 */
	public static final String[] ALIGNMENT_ALL_STR_NAMES = new String[] {
		BLANK_SEPARATOR,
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
	 * Copies elements 1 to 9 of ALIGNMENT_ALL_STR_NAMES by index, so both arrays hold the same
	 * String objects for those codes. It must be declared after the array it reads, because static
	 * fields are initialized in textual order and Java rejects a forward reference by simple name
	 * in an initializer. Its length is 10, so indexing it with a Justify code throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static final String[] ALIGNMENT_SIM_STR_NAMES = new String[] {
		BLANK_SEPARATOR,
		ALIGNMENT_ALL_STR_NAMES[1],
		ALIGNMENT_ALL_STR_NAMES[2],
		ALIGNMENT_ALL_STR_NAMES[3],
		ALIGNMENT_ALL_STR_NAMES[4],
		ALIGNMENT_ALL_STR_NAMES[5],
		ALIGNMENT_ALL_STR_NAMES[6],
		ALIGNMENT_ALL_STR_NAMES[7],
		ALIGNMENT_ALL_STR_NAMES[8],
		ALIGNMENT_ALL_STR_NAMES[9]
	};
	/**
	 * The horizontal codes go Left, Right, Center, Justify. TEXT_ALIGNMENT uses a different order,
	 * with Center at 1 and Right at 2, so a code from one list cannot be used as an index into the
	 * other.
	 */
	public static final int ALIGNMENT_HOR_LEFT 		= 0;
	public static final int ALIGNMENT_HOR_RIGHT 	= 1;
	public static final int ALIGNMENT_HOR_CENTER	= 2;
	public static final int ALIGNMENT_HOR_JUSTIFY	= 3;
	/**
	 * Four names for codes 0 to 3. This array is also the source of ALIGNMENT_HOR2_STR_NAMES
	 * below.
	 */
	public static final String[] ALIGNMENT_HOR_STR_NAMES = new String[] {
			"Left",
		"Right",
		"Center",
		"Justify"
	};
	/**
	 * Takes the first three names of ALIGNMENT_HOR_STR_NAMES, leaving out Justify, so valid codes
	 * are 0 to 2.
	 */
	public static final String[] ALIGNMENT_HOR2_STR_NAMES = new String[] {
		ALIGNMENT_HOR_STR_NAMES[0],
		ALIGNMENT_HOR_STR_NAMES[1],
		ALIGNMENT_HOR_STR_NAMES[2]
	};

	/**
	 * Tab alignment follows the same Left, Right, Center order as the horizontal alignment, but
	 * its fourth code is Decimal instead of Justify. The first three names are equal strings,
	 * written as separate literals.
	 */
	public static final int TAB_ALIGN_LEFT 		= 0;
	public static final int TAB_ALIGN_RIGHT 	= 1;
	public static final int TAB_ALIGN_CENTER	= 2;
	public static final int TAB_ALIGN_DECIMAL	= 3;
	/**
	 * Indexed by the TAB_ALIGN_* codes 0 to 3.
	 */
	public static final String[] TAB_ALIGN_NAME = new String[] {
			"Left",
		"Right",
		"Center",
		"Decimal"
	};

	/**
	 * Horizontal and vertical positions share one sequence here: codes 0 to 2 are horizontal and
	 * codes 3 and 4 are vertical.
	 */
	public static final int TEXT_ALIGNMENT_LEFT 	= 0;
	public static final int TEXT_ALIGNMENT_CENTER	= 1;
	public static final int TEXT_ALIGNMENT_RIGHT	= 2;
	public static final int TEXT_ALIGNMENT_TOP		= 3;
	public static final int TEXT_ALIGNMENT_BOTTOM	= 4;

	/**
	 * Five names in the same order as the TEXT_ALIGNMENT_* codes, so
	 * TEXT_ALIGNMENT[TEXT_ALIGNMENT_TOP] is "Top".
	 */
	public static final String[] TEXT_ALIGNMENT = new String[] {
		"Left",
		"Center",
		"Right",
		"Top",
		"Bottom"
	};


	/**
	 * Vertical alignment puts Center at 0, then Top and Bottom. This differs from TEXT_ALIGNMENT,
	 * where Top is 3 and Bottom is 4.
	 */
	public static final int ALIGNMENT_VER_CENTER 	= 0;
	public static final int ALIGNMENT_VER_TOP 		= 1;
	public static final int ALIGNMENT_VER_BOTTOM	= 2;
	/**
	 * Three names indexed by the ALIGNMENT_VER_* codes.
	 */
	public static final String[] ALIGNMENT_VER_STR_NAMES = new String[] {
		"Center",
		"Top",
		"Bottom"
	};

	/**
	 * AltContentType Constants
	 */
	public static final int ALTCONTENTTYPE_NAME 		= 0 ;
	/**
	 * Codes 0 to 2, each the index of its name in the array below.
	 */
	public static final int ALTCONTENTTYPE_VALUE 		= 1 ;
	public static final int ALTCONTENTTYPE_CUSTOMIZED 	= 2 ;
	/**
	 * ALTCONTENTTYPE_CUSTOMIZED (2) maps to "Customized".
	 */
	public static final String[] ALTCONTENTTYPE_STR_NAMES = new String[] {
		"Name",
		"Value",
		"Customized"
	};

	/**
	 * AreaType Constants
	 */
	public static final int AREATYPE_DEFAULT 		= 0 ;
	/**
	 * Area type codes 0 to 3. Default sits at 0 ahead of the three shapes.
	 */
	public static final int AREATYPE_RECTANGLE 		= 1 ;
	public static final int AREATYPE_CIRCLE 		= 2 ;
	public static final int AREATYPE_POLYGON 		= 3 ;
	/**
	 * Four names, indexed by AREATYPE_* codes.
	 */
	public static final String[] AREATYPE_STR_NAMES = new String[] {
		"Default",
		"Rectangle",
		"Circle",
		"Polygon"
	};

	/**
	 * ArrowStyle Constants
	 */
	public static final int ARROWSTYLE_NONE 		= 0 ;
	/**
	 * Arrow style codes 0 to 3. None is 0, and the numbered arrows follow in order.
	 */
	public static final int ARROWSTYLE_ARROW1 		= 1 ;
	public static final int ARROWSTYLE_ARROW2 		= 2 ;
	public static final int ARROWSTYLE_ARROW3 		= 3 ;
	/**
	 * ARROWSTYLE_ARROW2 (2) maps to "Arrow2".
	 */
	public static final String[] ARROWSTYLE_STR_NAMES = new String[] {
		"None",
		"Arrow1",
		"Arrow2",
		"Arrow3"
	};

	/**
	 * Bar128Type Constants
	 */
	public static final int BAR128TYPE_CODE128A		= 0 ;
	/**
	 * These Code 128 names use the same text as SYMBOLOGY_STR_NAMES at 7 to 9, but the codes
	 * differ. BAR128TYPE_CODE128A is 0 here, while SYMBOLOGY_CODE128A is 7, so only the name text
	 * can be carried between the two lists.
	 */
	public static final int BAR128TYPE_CODE128B		= 1 ;
	public static final int BAR128TYPE_CODE128C		= 2 ;
	public static final int BAR128TYPE_CODE128AUTO	= 3 ;
	/**
	 * Four names for codes 0 to 3, with a space after "Code" as in the symbology names.
	 */
	public static final String[] BAR128TYPE_STR_NAMES = new String[] {
		"Code 128A",
		"Code 128B",
		"Code 128C",
		"Code 128Auto"
	};

	/**
	 * BarcodeScaleMode Constants
	 */
	public static final int BARCODESCALEMODE_MILS		= 0 ;
	/**
	 * Each scale mode name states its unit in parentheses. For example, code 0 gives "Mils(0.001
	 * inch)" and code 2 gives "Points(1/72 inch)".
	 */
	public static final int BARCODESCALEMODE_METRIC		= 1 ;
	public static final int BARCODESCALEMODE_POINT		= 2 ;
	/**
	 * Three names indexed by BARCODESCALEMODE_* codes.
	 */
	public static final String[] BARCODESCALEMODE_STR_NAMES = new String[] {
		"Mils(0.001 inch)",
		"Metric(0.01 millimeter)",
		"Points(1/72 inch)"
	};

	/**
	 *	BorderStyle Constants
	 */
	public static final int BORDERSTYLE_NONE 		= 0 ;
	/**
	 * BORDERSTYLE_SOLD is code 1, and its name in the array below is "Solid".
	 */
	public static final int BORDERSTYLE_SOLD	 	= 1 ;
	public static final int BORDERSTYLE_DASHED 		= 2 ;
	public static final int BORDERSTYLE_DOTTED 		= 3 ;
	public static final int BORDERSTYLE_DASHDOT 	= 4 ;
	public static final int BORDERSTYLE_DOUBLE 		= 5 ;
	/**
	 * Six names for border style codes 0 to 5, with None at 0.
	 */
	public static final String[] BORDERSTYLE_STR_NAMES = new String[] {
		"None",
		"Solid",
		"Dashed",
		"Dotted",
		"DashDot",
		"Double"
	};

	/**
	 * ChartBorderstyle Constants
	 */
	public static final int CHARTBORDERSTYLE_NONE	 	= 0 ;
	/**
	 * Chart border styles are numbered on their own. Solid is 4 here but 1 in BORDERSTYLE, so the
	 * two code sets cannot be mixed.
	 */
	public static final int CHARTBORDERSTYLE_RAISED	 	= 1 ;
	public static final int CHARTBORDERSTYLE_RECESS	 	= 2 ;
	public static final int CHARTBORDERSTYLE_SHADOW	 	= 3 ;
	public static final int CHARTBORDERSTYLE_SOLID	 	= 4 ;
	/**
	 * Five names indexed by CHARTBORDERSTYLE_* codes.
	 */
	public static final String[] CHARTBORDERSTYLE_STR_NAMES = new String[] {
		"None",
		"Raised",
		"Recess",
		"Shadow",
		"Solid"
	};

	/**
	 * ChartEndCaps Constants
	 */
	public static final int CHARTENDCAPS_BUTT 		= 0 ;
	/**
	 * End caps Butt, Round and Square as codes 0 to 2.
	 */
	public static final int CHARTENDCAPS_ROUND 		= 1 ;
	public static final int CHARTENDCAPS_SQUARE 	= 2 ;
	/**
	 * CHARTENDCAPS_ROUND (1) maps to "Round".
	 */
	public static final String[] CHARTENDCAPS_STR_NAMES = new String[] {
		"Butt",
		"Round",
		"Square"
	};

	/**
	 * ChartGraphPosition Constants
	 */
	public static final int CHARTGRAPHPOSITION_FITSIZE	= 0 ;
	/**
	 * Two graph positions: FitSize at 0 and Center at 1.
	 */
	public static final int CHARTGRAPHPOSITION_CENTER	= 1 ;
	public static final String[] CHARTGRAPHPOSITION_STR_NAMES = new String[] {
		"FitSize",
		"Center"
	};

	/**
	 * ChartMeanlineType Constants
	 */
	public static final int CHARTMEANLINETYPE_NONE	 	= 0 ;
	/**
	 * Mean line codes: None at 0, then Line and the two curve kinds.
	 */
	public static final int CHARTMEANLINETYPE_LINE	 	= 1 ;
	public static final int CHARTMEANLINETYPE_CURVE2 	= 2 ;
	public static final int CHARTMEANLINETYPE_CURVE3 	= 3 ;
	/**
	 * Four names indexed by CHARTMEANLINETYPE_* codes.
	 */
	public static final String[] CHARTMEANLINETYPE_STR_NAMES = new String[] {
		"None",
		"Line",
		"Curve2",
		"Curve3"
	};

	/**
	 * ChartMode Constants
	 */
	public static final int CHARTMODE_RESIZING 		= 0 ;
	/**
	 * Two chart modes, Resizing at 0 and Rotation at 1.
	 */
	public static final int CHARTMODE_ROTATION		= 1 ;
	public static final String[] CHARTMODE_STR_NAMES = new String[] {
		"Resizing",
		"Rotation"
	};

	/**
	 * ChartPenStyle Constants
	 */
	public static final int CHARTPENSTYLE_SOLIDLINE 	= 0 ;
	/**
	 * Ten pen styles with codes 0 to 9, and Invisible last at 9.
	 */
	public static final int CHARTPENSTYLE_DOTTED 		= 1 ;
	public static final int CHARTPENSTYLE_DASHED 		= 2 ;
	public static final int CHARTPENSTYLE_LONGDASHED 	= 3 ;
	public static final int CHARTPENSTYLE_DASHDOT	 	= 4 ;
	public static final int CHARTPENSTYLE_2DOT3DASH 	= 5 ;
	public static final int CHARTPENSTYLE_FINEDOTTED 	= 6 ;
	public static final int CHARTPENSTYLE_LINEDOT	 	= 7 ;
	public static final int CHARTPENSTYLE_2DOT2DASH 	= 8 ;
	public static final int CHARTPENSTYLE_INVISIBLE		= 9 ;
	/**
	 * Several names hold spaces, commas or hyphens, such as "2Dots,3Dashes" at code 5, so they are
	 * display text and not identifier-like keys.
	 */
	public static final String[] CHARTPENSTYLE_STR_NAMES = new String[] {
		"Solid Line",
		"Dotted",
		"Dashed",
		"Long Dashed",
		"Dash-Dotted",
		"2Dots,3Dashes",
		"Fine Dotted",
		"Line Dots",
		"2Dots,2Dashes",
		"Invisible"
	};

	/**
	 * ChartPlacement Constants
	 */
	public static final int CHARTPLACEMENT_ORIGIN 	= 0 ;
	/**
	 * Two placements: Origin at 0 and Bottom at 1.
	 */
	public static final int CHARTPLACEMENT_BOTTOM	= 1 ;
	public static final String[] CHARTPLACEMENT_STR_NAMES = new String[] {
		"Origin",
		"Bottom"
	};

	/**
	 * ChartPrimaryType Constants
	 */
	public static final int CHARTPRIMARYTYPE_2DAREAARRAY 		= 0 ;
	/**
	 * Primary chart types are coded 0 to 37 in the same order as the names in
	 * CHARTPRIMARYTYPE_STR_NAMES. CHARTPRIMARYTYPE_2DBenchSideBySide, with its mixed case, is code
	 * 7.
	 */
	public static final int CHARTPRIMARYTYPE_2DAREAPERCENT 		= 1 ;
	public static final int CHARTPRIMARYTYPE_2DAREASTACK		= 2 ;
	public static final int CHARTPRIMARYTYPE_2DBARPERCENT 		= 3 ;
	public static final int CHARTPRIMARYTYPE_2DBARSIDEBYSIDE 	= 4 ;
	public static final int CHARTPRIMARYTYPE_2DBARSTACK 		= 5 ;
	public static final int CHARTPRIMARYTYPE_2DBENCHPERCENT 	= 6 ;
	public static final int CHARTPRIMARYTYPE_2DBenchSideBySide 	= 7 ;
	public static final int CHARTPRIMARYTYPE_2DBENCHSTACK 		= 8 ;
	public static final int CHARTPRIMARYTYPE_2DBUBBLE 			= 9 ;
	public static final int CHARTPRIMARYTYPE_2DGAUGEBALL 		= 10 ;
	public static final int CHARTPRIMARYTYPE_2DGAUGEBAR 		= 11 ;
	public static final int CHARTPRIMARYTYPE_2DGAUGEDIAL 		= 12 ;
	public static final int CHARTPRIMARYTYPE_2DHIGH_LOWSTOCK	= 13 ;
	public static final int CHARTPRIMARYTYPE_2DHIGH_LOW_CLOSESTOCK 	= 14 ;
	public static final int CHARTPRIMARYTYPE_2DLINEARRAY 			= 15 ;
	public static final int CHARTPRIMARYTYPE_2DLINEPERCENT 			= 16 ;
	public static final int CHARTPRIMARYTYPE_2DLINESTACK 			= 17 ;
	public static final int CHARTPRIMARYTYPE_2DOPEN_HIGH_LOW_CLOSESTOCK = 18 ;
	public static final int CHARTPRIMARYTYPE_2DPIESIDEBYSIDE 		= 19 ;
	public static final int CHARTPRIMARYTYPE_2DRADAR 				= 20 ;
	public static final int CHARTPRIMARYTYPE_2DSCATTERARRAY 		= 21 ;
	public static final int CHARTPRIMARYTYPE_2DSCATTERSIDEBYSIDE 	= 22 ;
	public static final int CHARTPRIMARYTYPE_2DSCATTERSTACK 		= 23 ;
	public static final int CHARTPRIMARYTYPE_3DAREAARRAY 			= 24 ;
	public static final int CHARTPRIMARYTYPE_3DAREPERCENT 			= 25 ;
	public static final int CHARTPRIMARYTYPE_3DARESTACK 			= 26 ;
	public static final int CHARTPRIMARYTYPE_3DBARARRAY				= 27 ;
	public static final int CHARTPRIMARYTYPE_3DBARPERCENT		 	= 28 ;
	public static final int CHARTPRIMARYTYPE_3DBARSIDEBYSIDE 		= 29 ;
	public static final int CHARTPRIMARYTYPE_3DBARSTACK 			= 30 ;
	public static final int CHARTPRIMARYTYPE_3DBENCHARRAY 			= 31 ;
	public static final int CHARTPRIMARYTYPE_3DBENCHPERCENT 		= 32 ;
	public static final int CHARTPRIMARYTYPE_3DBENCHSIDEBYSIDE 	 	= 33 ;
	public static final int CHARTPRIMARYTYPE_3DBENCHSTACK 		 	= 34 ;
	public static final int CHARTPRIMARYTYPE_3DLINEARRAY 		 	= 35 ;
	public static final int CHARTPRIMARYTYPE_3DPIESIDEBYSIDE 		= 36 ;
	public static final int CHARTPRIMARYTYPE_3DSURFACE		 		= 37 ;
	/**
	 * Thirty-eight names. Since a code is a position, adding a name anywhere but the end would
	 * change the name of every later code.
	 */
	public static final String[] CHARTPRIMARYTYPE_STR_NAMES = new String[] {
		"2DAreaArray",
		"2DAreaPercent",
		"2DAreaStack",
		"2DBarPercent",
		"2DBarSideBySide",
		"2DBarStack",
		"2DBenchPercent",
		"2DBenchSideBySide",
		"2DBenchStack",
		"2DBubble",
		"2DGaugeBall",
		"2DGaugeBar",
		"2DGaugeDial",
		"2DHigh_LowStock",
		"2DHigh_Low_CloseStock",
		"2DLineArray",
		"2DLinePercent",
		"2DLineStack",
		"2DOpen_High_Low_CloseStock",
		"2DPieSideBySide",
		"2DRadar",
		"2DScatterArray",
		"2DScatterSideBySide",
		"2DScatterStack",
		"3DAreaArray",
		"3DAreaPercent",
		"3DAreaStack",
		"3DBarArray",
		"3DBarPercent",
		"3DBarSideBySide",
		"3DBarStack",
		"3DBenchArray",
		"3DBenchPercent",
		"3DBenchSideBySide",
		"3DBenchStack",
		"3DLineArray",
		"3DPieSideBySide",
		"3DSurface"
	};

	/**
	 * ChartSecondType Constants
	 */
	public static final int CHARTSECONDTYPE_2DAREAARRAY 		= 0 ;
	/**
	 * Second chart types have their own numbering. "2DLineArray" is code 9 here but 15 in
	 * CHARTPRIMARYTYPE, so moving a chart type between the two lists has to go through the name,
	 * not the number.
	 */
	public static final int CHARTSECONDTYPE_2DAREAPERCENT 		= 1 ;
	public static final int CHARTSECONDTYPE_2DAREASTACK			= 2 ;
	public static final int CHARTSECONDTYPE_2DBARPERCENT 		= 3 ;
	public static final int CHARTSECONDTYPE_2DBARSIDEBYSIDE 	= 4 ;
	public static final int CHARTSECONDTYPE_2DBARSTACK 			= 5 ;
	public static final int CHARTSECONDTYPE_2DBENCHPERCENT 		= 6 ;
	public static final int CHARTSECONDTYPE_2DBENCHSIDEBYSIDE 	= 7 ;
	public static final int CHARTSECONDTYPE_2DBENCHSTACK		= 8 ;
	public static final int CHARTSECONDTYPE_2DLINEARRAY			= 9 ;
	public static final int CHARTSECONDTYPE_2DLINEPERCENT 		= 10 ;
	public static final int CHARTSECONDTYPE_2DLINESTACK 		= 11 ;
	public static final int CHARTSECONDTYPE_3DARRAYARRAY 		= 12 ;
	public static final int CHARTSECONDTYPE_3DAREAPERCENT 		= 13 ;
	public static final int CHARTSECONDTYPE_3DAREASTACK 		= 14 ;
	public static final int CHARTSECONDTYPE_3DBARARRAY 			= 15 ;
	public static final int CHARTSECONDTYPE_3DBARPERCENT 		= 16 ;
	public static final int CHARTSECONDTYPE_3DBARSIDEBYSIDE 	= 17 ;
	public static final int CHARTSECONDTYPE_3DBARSTACK 			= 18 ;
	public static final int CHARTSECONDTYPE_3DBENCHARRAY 		= 19 ;
	public static final int CHARTSECONDTYPE_3DBENCHPERCENT 		= 20 ;
	public static final int CHARTSECONDTYPE_3DBENCHSIDEBYSIDE	= 21 ;
	public static final int CHARTSECONDTYPE_3DBENCHSTACK 		= 22 ;
	public static final int CHARTSECONDTYPE_3DLINEARRAY 		= 23 ;
	/**
	 * Twenty-four names indexed by the CHARTSECONDTYPE_* codes 0 to 23.
	 */
	public static final String[] CHARTSECONDTYPE_STR_NAMES = new String[] {
		"2DAreaArray",
		"2DAreaPercent",
		"2DAreaStack",
		"2DBarPercent",
		"2DBarSideBySide",
		"2DBarStack",
		"2DBenchPercent",
		"2DBenchSideBySide",
		"2DBenchStack",
		"2DLineArray",
		"2DLinePercent",
		"2DLineStack",
		"3DAreaArray",
		"3DAreaPercent",
		"3DAreaStack",
		"3DBarArray",
		"3DBarPercent",
		"3DBarSideBySide",
		"3DBarStack",
		"3DBenchArray",
		"3DBenchPercent",
		"3DBenchSideBySide",
		"3DBenchStack",
		"3DLineArray"
	};

	/**
	 * ChartSpecialEffect Constants
	 */
	public static final int CHARTSPECIALEFFECT1_NONE		= 0 ;
	/**
	 * Text effects, coded 0 to 5, with None at 0.
	 */
	public static final int CHARTSPECIALEFFECT1_EMBOSSED	= 1 ;
	public static final int CHARTSPECIALEFFECT1_ENGRAVED	= 2 ;
	public static final int CHARTSPECIALEFFECT1_SHADOWED	= 3 ;
	public static final int CHARTSPECIALEFFECT1_OUTLINED	= 4 ;
	public static final int CHARTSPECIALEFFECT1_SHADOWEDOUTLINED	= 5 ;
	/**
	 * CHARTSPECIALEFFECT1_SHADOWEDOUTLINED (5) maps to "Shadowed & Outlined".
	 */
	public static final String[] CHARTSPECIALEFFECT1_STR_NAMES = new String[] {
		"None",
		"Embossed",
		"Engraved",
		"Shadowed",
		"Outlined",
		"Shadowed & Outlined"
	};

	/**
	 * A second effect set, for superscript and subscript, coded 0 to 2.
	 */
	public static final int CHARTSPECIALEFFECT2_NONE		= 0 ;
	public static final int CHARTSPECIALEFFECT2_SUPERSCRIPT	= 1 ;
	public static final int CHARTSPECIALEFFECT2_SUBSCRIPT	= 2 ;
	/**
	 * Three names indexed by CHARTSPECIALEFFECT2_* codes.
	 */
	public static final String[] CHARTSPECIALEFFECT2_STR_NAMES = new String[] {
		"None",
		"Superscript",
		"Subscript"
	};

	/**
	 * ChartStaticHintType Constants
	 */
	public static final int CHARTSTATICHINTTYPE_CATEGORYNAME	= 0 ;
	/**
	 * Static hint sources: category name, series name or value, coded 0 to 2.
	 */
	public static final int CHARTSTATICHINTTYPE_SERIESNAME	= 1 ;
	public static final int CHARTSTATICHINTTYPE_VALUE 	= 2 ;
	/**
	 * Three names indexed by CHARTSTATICHINTTYPE_* codes.
	 */
	public static final String[] CHARTSTATICHINTTYPE_STR_NAMES = new String[] {
		"CategoryName",
		"SeriesName",
		"Value"
	};

	/**
	 * ChartStrikeThrough Constants
	 */
	public static final int CHARTSTRIKETHROUGH_NONE	 				= 0 ;
	/**
	 * Strike-through styles, coded 0 to 3, with None at 0.
	 */
	public static final int CHARTSTRIKETHROUGH_THINLINE 			= 1 ;
	public static final int CHARTSTRIKETHROUGH_BOLDLINE 			= 2 ;
	public static final int CHARTSTRIKETHROUGH_DOUBLELINE 		= 3 ;
	/**
	 * CHARTSTRIKETHROUGH_DOUBLELINE (3) maps to "Double Lines".
	 */
	public static final String[] CHARTSTRIKETHROUGH_STR_NAMES = new String[] {
		"None",
		"Thin Line",
		"Bold Line",
		"Double Lines"
	};

	/**
	 * ChartSubPlacement Constants
	 */
	public static final int CHARTSUBPLACEMENT_LEFTTOP 		= 0 ;
	/**
	 * Three sub-placements, coded 0 to 2.
	 */
	public static final int CHARTSUBPLACEMENT_CENTER 		= 1 ;
	public static final int CHARTSUBPLACEMENT_RIGHTBOTTOM 	= 2 ;
	/**
	 * Names use underscores, so CHARTSUBPLACEMENT_LEFTTOP (0) maps to "Left_Top".
	 */
	public static final String[] CHARTSUBPLACEMENT_STR_NAMES = new String[] {
		"Left_Top",
		"Center",
		"Right_Bottom"
	};

	/**
	 * ChartTitleType Constants
	 */
	public static final int CHARTTITLETYPE_DEFAULT 			= 0 ;
	/**
	 * Title kinds coded 0 to 4, with Default at 0 ahead of the chart and axis titles.
	 */
	public static final int CHARTTITLETYPE_CHARTTITLE		= 1 ;
	public static final int CHARTTITLETYPE_AXISXTITLE		= 2 ;
	public static final int CHARTTITLETYPE_AXISYTITLE		= 3 ;
	public static final int CHARTTITLETYPE_AXISY2TITLE 		= 4 ;
	/**
	 * Five names indexed by CHARTTITLETYPE_* codes.
	 */
	public static final String[] CHARTTITLETYPE_STR_NAMES = new String[] {
		"Default",
		"ChartTitle",
		"AxisXTitle",
		"AxisYTitle",
		"AxisY2Title"
	};

	/**
	 * ChartType Constants
	 */
	public static final int CHARTTYPE_2DAREAARRAY 				= 0 ;
	/**
	 * Full chart types are coded 0 to 47 and include the combined two-axis types. These appear
	 * nowhere in CHARTPRIMARYTYPE or CHARTSECONDTYPE, so this numbering matches neither of them.
	 */
	public static final int CHARTTYPE_2DAREAPERCENT 			= 1 ;
	public static final int CHARTTYPE_2DAREASTACK 				= 2 ;
	public static final int CHARTTYPE_2DBARPRECENT 				= 3 ;
	/**
	 * Combined types join two type names with a hyphen, so code 4 maps to
	 * "2DBarPercent-AreaStack2Y".
	 */
	public static final int CHARTTYPE_2DBARPRECENTAREASTACK2Y = 4 ;
	public static final int CHARTTYPE_2DBARPERCENTLINEARRAY2Y 	= 5 ;
	public static final int CHARTTYPE_2DBARPERCENTLINESTACK2Y 	= 6 ;
	public static final int CHARTTYPE_2DBARSIDEBYSIDE 			= 7 ;
	public static final int CHARTTYPE_2DBARSIDEBYSIDEAREASTACK2Y= 8 ;
	public static final int CHARTTYPE_2DBARSIDEBYSIDELINEARRAY2Y= 9 ;
	public static final int CHARTTYPE_2DBARSIDEBYSIDELINESTACK2Y= 10 ;
	public static final int CHARTTYPE_2DBARSTACK 		= 11 ;
	public static final int CHARTTYPE_2DBARSTACKAREASTACK2Y 	= 12 ;
	public static final int CHARTTYPE_2DBARSTACKLINEARRAY2Y 	= 13 ;
	public static final int CHARTTYPE_2DBARSTACKLINESTACK2Y 	= 14 ;
	public static final int CHARTTYPE_2DBENCHPERCENT 	= 15 ;
	public static final int CHARTTYPE_2DBENCHSIDEBYSIDE 		= 16 ;
	public static final int CHARTTYPE_2DBENCHSTACK 		= 17 ;
	public static final int CHARTTYPE_2DBUBBLE 			= 18 ;
	public static final int CHARTTYPE_2DGAUGEBALL 				= 19 ;
	public static final int CHARTTYPE_2DGAUAGEBAR 				= 20 ;
	public static final int CHARTTYPE_2DGAUGEDIAL 				= 21 ;
	public static final int CHARTTYPE_2DHIGHLOWSTOCK 			= 22 ;
	public static final int CHARTTYPE_2DHIGHLOWCLOSESTOCK 		= 23 ;
	public static final int CHARTTYPE_2DLINEARRAY 				= 24 ;
	public static final int CHARTTYPE_2DLINEARRAYLINEARRAY2Y 	= 25 ;
	public static final int CHARTTYPE_2DLINEPERCENT 			= 26 ;
	public static final int CHARTTYPE_2DLINESTACK 				= 27 ;
	public static final int CHARTTYPE_2DOPENHIGNLOWCLOSESTOCK	= 28 ;
	public static final int CHARTTYPE_2DPIESIDEBYSIDE 			= 29 ;
	public static final int CHARTTYPE_2DRADAR 					= 30 ;
	public static final int CHARTTYPE_2DSCATTERARRAY 			= 31 ;
	public static final int CHARTTYPE_2DSCATTERSIDEBYSIDE 		= 32 ;
	public static final int CHARTTYPE_2DSCATTERSTACK 			= 33 ;
	public static final int CHARTTYPE_3DAREAARRAY 				= 34 ;
	public static final int CHARTTYPE_3DAREAPERCENT 			= 35 ;
	public static final int CHARTTYPE_3DAREASTACK 				= 36 ;
	public static final int CHARTTYPE_3DBARARRAY 				= 37 ;
	public static final int CHARTTYPE_3DBARPERCENT 				= 38 ;
	public static final int CHARTTYPE_3DBARSIDEBYSIDE 			= 39 ;
	public static final int CHARTTYPE_3DBARSTACK 				= 40 ;
	public static final int CHARTTYPE_3DBENCHARRAY 				= 41 ;
	public static final int CHARTTYPE_3DBENCHPERCENT 			= 42 ;
	public static final int CHARTTYPE_3DBENCHSIDEBYSIDE 		= 43 ;
	public static final int CHARTTYPE_3DBENCHSTACK 				= 44 ;
	public static final int CHARTTYPE_3DLINEARRAY 				= 45 ;
	public static final int CHARTTYPE_3DPIESIDEBYSIDE 			= 46 ;
	public static final int CHARTTYPE_3DSURFACE 				= 47 ;
	/**
	 * Forty-eight names. As with the other arrays, the position of each name is its code.
	 */
	public static final String[] CHARTTYPE_STR_NAMES = new String[] {
		"2DAreaArray",
		"2DAreaPercent",
		"2DAreaStack",
		"2DBarPercent",
		"2DBarPercent-AreaStack2Y",
		"2DBarPercent-LineArray2Y",
		"2DBarPercent-LineStack2Y",
		"2DBarSideBySide",
		"2DBarSideBySide-AreaStack2Y",
		"2DBarSideBySide-LineArray2Y",
		"2DBarSideBySide-LineStack2Y",
		"2DBarStack",
		"2DBarStack-AreaStack2Y",
		"2DBarStack-LineArray2Y",
		"2DBarStack-LineStack2Y",
		"2DBenchPercent",
		"2DBenchSideBySide",
		"2DBenchStack",
		"2DBubble",
		"2DGaugeBall",
		"2DGaugeBar",
		"2DGaugeDial",
		"2DHigh_LowStock",
		"2DHigh_Low_CloseStock",
		"2DLineArray",
		"2DLineArray-LineArray2Y",
		"2DLinePercent",
		"2DLineStack",
		"2DOpen_High_Low_CloseStock",
		"2DPieSideBySide",
		"2DRadar",
		"2DScatterArray",
		"2DScatterSideBySide",
		"2DScatterStack",
		"3DAreaArray",
		"3DAreaPercent",
		"3DAreaStack",
		"3DBarArray",
		"3DBarPercent",
		"3DBarSideBySide",
		"3DBarStack",
		"3DBenchArray",
		"3DBenchPercent",
		"3DBenchSideBySide",
		"3DBenchStack",
		"3DLineArray",
		"3DPieSideBySide",
		"3DSurface"
	};

	/**
	 * ChartUnderline Constants
	 */
	public static final int CHARTUNDERLINE_NONE	 		= 0 ;
	/**
	 * Underline styles coded 0 to 8, with None at 0.
	 */
	public static final int CHARTUNDERLINE_SINGLE 		= 1 ;
	public static final int CHARTUNDERLINE_SINGLELOWER 	= 2 ;
	public static final int CHARTUNDERLINE_BOLDLINE 	= 3 ;
	public static final int CHARTUNDERLINE_BOLDLOWER 	= 4 ;
	public static final int CHARTUNDERLINE_DOUBLELINES 	= 5 ;
	public static final int CHARTUNDERLINE_BOLDDOUBLE 	= 6 ;
	public static final int CHARTUNDERLINE_PATTERNEDLINE= 7 ;
	public static final int CHARTUNDERLINE_BOLDPATTERNED= 8 ;
	/**
	 * Nine names indexed by CHARTUNDERLINE_* codes, for example code 5, "Double Lines".
	 */
	public static final String[] CHARTUNDERLINE_STR_NAMES = new String[] {
	"None",
	"Single",
	"Single Lower",
	"Bold Line",
	"Bold Lower",
	"Double Lines",
	"Bold Double",
	"Patterned Line",
	"Bold Patterned"
};

	/**
	 * Clear Constants
	 */
	public static final int FLOW_CLEAR_LEFT					= 0 ;
	/**
	 * The clear codes put none last at 3, not at 0 as most lists here do.
	 */
	public static final int FLOW_CLEAR_RIGHT				= 1 ;
	public static final int FLOW_CLEAR_BOTH					= 2 ;
	public static final int FLOW_CLEAR_NONE					= 3 ;
	/**
	 * These names are lowercase words, unlike most arrays in this class, so they can be compared
	 * directly with lowercase keywords.
	 */
	public static final String[] FLOW_CLEAR = new String[] {
		"left",
		"right",
		"both",
		"none"
	};

	/**
	 * DataType Constants
	 */
	public static final int DATATYPE_BOOLEAN 				= 0 ;
	/**
	 * Data type codes 0 to 44. DATATYPE_INT (1) and DATATYPE_INTEGER (4) are separate codes with
	 * separate names.
	 */
	public static final int DATATYPE_INT 					= 1 ;
	public static final int DATATYPE_SHORT 					= 2 ;
	public static final int DATATYPE_BYTE 					= 3 ;
	public static final int DATATYPE_INTEGER 				= 4 ;
	public static final int DATATYPE_NONPOSITIVE_INTEGER 	= 5 ;
	public static final int DATATYPE_NEGEGATIVE_INTEGER 	= 6 ;
	public static final int DATATYPE_NONNEGATIVE_INTEGER 	= 7 ;
	public static final int DATATYPE_UNSIGNED_LONG 			= 8 ;
	public static final int DATATYPE_LONG 					= 9 ;
	public static final int DATATYPE_UNSIGNED_INT 			= 10 ;
	public static final int DATATYPE_UNSIGNED_SHORT 		= 11 ;
	public static final int DATATYPE_UNSINED_BYTE 			= 12 ;
	public static final int DATATYPE_POSITIVE_INTEGER 		= 13 ;
	public static final int DATATYPE_FLOAT 					= 14 ;
	public static final int DATATYPE_DOUBLE 				= 15 ;
	public static final int DATATYPE_DECIMAL 				= 16 ;
	public static final int DATATYPE_STRING 				= 17 ;
	public static final int DATATYPE_DATE 					= 18 ;
	public static final int DATATYPE_TIME 					= 19 ;
	public static final int DATATYPE_DATETIME 				= 20 ;
	public static final int DATATYPE_HEXBINARY 				= 21 ;
	public static final int DATATYPE_DURATION 				= 22 ;
	public static final int DATATYPE_GYEAR 					= 23 ;
	public static final int DATATYPE_GYEARMONTH 			= 24 ;
	public static final int DATATYPE_GMOTHDAY 				= 25 ;
	public static final int DATATYPE_GDAY 					= 26 ;
	public static final int DATATYPE_GMONTH 				= 27 ;
	public static final int DATATYPE_BASE64BINARY 			= 28 ;
	public static final int DATATYPE_ANYURI 				= 29 ;
	public static final int DATATYPE_QNAME 					= 30 ;
	public static final int DATATYPE_NOTATION 				= 31 ;
	public static final int DATATYPE_NORMALIZED_STRING 		= 32 ;
	public static final int DATATYPE_TOKEN 					= 33 ;
	public static final int DATATYPE_LANGUAGE 				= 34 ;
	public static final int DATATYPE_NAME 					= 35 ;
	public static final int DATATYPE_NMTOKEN 				= 36 ;
	public static final int DATATYPE_NMTOKENS 				= 37 ;
	public static final int DATATYPE_NCNAME 				= 38 ;
	public static final int DATATYPE_ID 					= 39 ;
	public static final int DATATYPE_IDREF 					= 40 ;
	public static final int DATATYPE_ENTITY 				= 41 ;
	public static final int DATATYPE_IDREFS 				= 42 ;
	public static final int DATATYPE_ENTITIES 				= 43 ;
	public static final int DATATYPE_ANYSIMPLETYPE 			= 44 ;
	/**
	 * The 45 names are spelled like the XML Schema built-in datatype names, in camel case. For
	 * example, DATATYPE_GMOTHDAY (25) maps to "gMonthDay".
	 */
	public static final String[] DATATYPE_STR_NAMES = new String[] {
		"boolean",
		"int",
		"short",
		"byte",
		"integer",
		"nonPositiveInteger",
		"negativeInteger",
		"nonNegativeInteger",
		"unsignedLong",
		"long",
		"unsignedInt",
		"unsignedShort",
		"unsignedByte",
		"positiveInteger",
		"float",
		"double",
		"decimal",
		"string",
		"date",
		"time",
		"dateTime",
		"hexBinary",
		"duration",
		"gYear",
		"gYearMonth",
		"gMonthDay",
		"gDay",
		"gMonth",
		"base64Binary",
		"anyURI",
		"QName",
		"NOTATION",
		"normalizedString",
		"token",
		"language",
		"Name",
		"NMTOKEN",
		"NMTOKENS",
		"NCName",
		"ID",
		"IDREF",
		"ENTITY",
		"IDREFS",
		"ENTITIES",
		"anySimpleType"
	};

	/**
	 * Direction Constants
	 */
	public static final int FLOW_DIRECTION_LTR		= 0 ;
	/**
	 * Four flow directions coded 0 to 3.
	 */
	public static final int FLOW_DIRECTION_RTL		= 1 ;
	public static final int FLOW_DIRECTION_TTB		= 2 ;
	public static final int FLOW_DIRECTION_BTT		= 3 ;
	/**
	 * Lowercase abbreviations, so FLOW_DIRECTION_RTL (1) maps to "rtl".
	 */
	public static final String[] FLOW_DIRECTION = new String[] {
		"ltr",
		"rtl",
		"ttb",
		"btt"
	};

	/**
	 *  Display Constants
	 */
	public static final int FLOW_DISPLAY_BLOCK 		= 0 ;
	/**
	 * Display codes block, inline and none, numbered 0 to 2.
	 */
	public static final int FLOW_DISPLAY_INLINE 	= 1 ;
	public static final int FLOW_DISPLAY_NONE 		= 2 ;
	/**
	 * Lowercase names indexed by FLOW_DISPLAY_* codes.
	 */
	public static final String[] FLOW_DISPLAY = new String[] {
		"block",
		"inline",
		"none"
	};

	/**
	 * Encoding Pattern
	 */
	public static final int ENCODINGPATTERN_AUTO 	= 0 ;
	/**
	 * Encoding pattern codes: Auto at 0, then Yes and No.
	 */
	public static final int ENCODINGPATTERN_YES 	= 1 ;
	public static final int ENCODINGPATTERN_NO		= 2 ;
	/**
	 * Three names indexed by ENCODINGPATTERN_* codes.
	 */
	public static final String[] ENCODINGPATTERN_STR_NAMES = new String[] {
		"Auto",
		"Yes",
		"No"
	};

	/**
	 * ExtraNamePattern Constants
	 */
	public static final int EXTRANAMEPATTERN_DEFAULT_JDBC	= 0 ;
	/**
	 * Two extra-name patterns coded 0 and 1.
	 */
	public static final int EXTRANAMEPATTERN_USERDEFINED	= 1 ;
	/**
	 * EXTRANAMEPATTERN_DEFAULT_JDBC (0) maps to "Default(JDBC)".
	 */
	public static final String[] EXTRANAMEPATTERN_STR_NAMES = new String[] {
		"Default(JDBC)",
		"User Defined"
	};

	/**
	 *  Float Constants
	 */
	public static final int FLOW_FLOAT_LEFT 		= 0 ;
	/**
	 * Float codes left, right and none, numbered 0 to 2.
	 */
	public static final int FLOW_FLOAT_RIGHT 		= 1 ;
	public static final int FLOW_FLOAT_NONE			= 2 ;
	/**
	 * Lowercase names indexed by FLOW_FLOAT_* codes.
	 */
	public static final String[] FLOW_FLOAT = new String[] {
		"left",
		"right",
		"none"
	};

	/**
	 *  FolderType Constants
	 */
	public static final int FOLDERTYPE_TABLE 		= 0 ;
	/**
	 * Folder kinds: Table at 0 and View at 1.
	 */
	public static final int FOLDERTYPE_VIEW			= 1 ;
	public static final String[] FOLDERTYPE_STR_NAMES = new String[] {
		"Table",
		"View"
	};

	/**
	 * FontStyle Constants
	 */
	public static final int FONTSTYLE_PLAIN 	 	= 0 ;
	/**
	 * Font style codes 0 to 3. BOLDITALIC is 3, which equals BOLD | ITALIC (1 | 2), and the values
	 * are the same as java.awt.Font.PLAIN, BOLD and ITALIC.
	 */
	public static final int FONTSTYLE_BOLD 			= 1 ;
	public static final int FONTSTYLE_ITALIC 		= 2 ;
	public static final int FONTSTYLE_BOLDITALIC	= 3 ;
	/**
	 * Four names indexed by FONTSTYLE_* codes.
	 */
	public static final String[] FONTSTYLE_STR_NAMES = new String[] {
		"Plain",
		"Bold",
		"Italic",
		"Bold Italic"
	};

	/**
	 * FormMethod Constants
	 */
	public static final int FORM_METHOD_GET 	= 0 ;
	/**
	 * Form method codes: get at 0 and post at 1.
	 */
	public static final int FORM_METHOD_POST 	= 1 ;
	/**
	 * The names are the lowercase method names "get" and "post".
	 */
	public static final String[] FORM_METHOD = new String[] {
		"get",
		"post"
	};

	/**
	 * FormTarget Constants
	 */
	public static final int FORM_TARGET_DEFAULT		= 0 ;
	/**
	 * Form target codes start with default at 0.
	 */
	public static final int FORM_TARGET_BLANK 		= 1 ;
	public static final int FORM_TARGET_MEDIA 		= 2 ;
	public static final int FORM_TARGET_PARENT 		= 3 ;
	public static final int FORM_TARGET_SEARCH 		= 4 ;
	public static final int FORM_TARGET_SELF 		= 5 ;
	public static final int FORM_TARGET_TOP 		= 6 ;
	public static final int FORM_TARGET_CUSTOMER 	= 7 ;
	public static final String[] FORM_TARGET = new String[] {
		"default",
		"blank",
		"media",
		"parent",
		"search",
		"self",
		"top"
	};

	/**
	 * GaugeBarLayout Constants
	 */
	public static final int GAUGEBARLAYOUT_HORIZONTAL 	= 0 ;
	/**
	 * Bar gauge layouts: Horizontal at 0 and Vertical at 1.
	 */
	public static final int GAUGEBARLAYOUT_VERTICAL 	= 1 ;
	public static final String[] GAUGEBARLAYOUT_STR_NAMES = new String[] {
		"Horizontal",
		"Vertical"
	};

	/**
	 * GaugeDialCurveStyle Constants
	 */
	public static final int GAUGEDIALCURVESTYLE_OUTLINE	 	= 0 ;
	/**
	 * Dial curve styles coded 0 to 2. GAUGEDIALCURVESTYLE_OUTLINE (0) maps to "OutIn" in the array
	 * below.
	 */
	public static final int GAUGEDIALCURVESTYLE_MIDDLE 		= 1 ;
	public static final int GAUGEDIALCURVESTYLE_NONE 		= 2 ;
	/**
	 * Three names indexed by GAUGEDIALCURVESTYLE_* codes.
	 */
	public static final String[] GAUGEDIALCURVESTYLE_STR_NAMES = new String[] {
		"OutIn",
		"Middle",
		"None"
	};

	/**
	 * GradientStyle Constants
	 */
	public static final int GRADIENTSTYLE_LINEAR		= 0 ;
	/**
	 * Gradient styles, coded 0 to 3, with linear forms before radial ones.
	 */
	public static final int GRADIENTSTYLE_CYCLIC_LINEAR = 1 ;
	public static final int GRADIENTSTYLE_SQUARERADIAL 	= 2 ;
	public static final int GRADIENTSTYLE_ROUNDRADIAL 	= 3 ;
	/**
	 * GRADIENTSTYLE_CYCLIC_LINEAR (1) maps to "Cyclic Linear".
	 */
	public static final String[] GRADIENTSTYLE_STR_NAMES = new String[] {
		"Linear",
		"Cyclic Linear",
		"Square Radial",
		"Round Radial"
	};

	/**
	 * IconAlignment Constants
	 */
	public static final int ICONALIGNMENT_LEFTTOP 			= 0 ;
	/**
	 * The eight icon alignment codes are shared by the old and new name arrays below.
	 */
	public static final int ICONALIGNMENT_LEFTCENTER 		= 1 ;
	public static final int ICONALIGNMENT_LEFTBOTTOM		= 2 ;
	public static final int ICONALIGNMENT_RIGHTTOP 			= 3 ;
	public static final int ICONALIGNMENT_RIGHTCENTER 		= 4 ;
	public static final int ICONALIGNMENT_RIGHTBOTTOM 		= 5 ;
	public static final int ICONALIGNMENT_TOPCENTER 		= 6 ;
	public static final int ICONALIGNMENT_BOTTOMCENTER 		= 7 ;
	/**
	 * The old spellings put the vertical word first at some positions. Code 5 is "Bottom-Right",
	 * code 6 is "Top-Center" and code 7 is "Bottom-Center".
	 */
	public static final String[] ICONALIGNMENT_OLD_STR_NAMES = new String[] {
		"Left-Top",
		"Left-Center",
		"Left-Bottom",
		"Right-Top",
		"Right-Center",
		"Bottom-Right",
		"Top-Center",
		"Bottom-Center"
	};
	/**
	 * Same codes as the old array, but with the horizontal word first throughout. At codes 5, 6
	 * and 7 the two arrays hold different text, so a name taken from one array will not match the
	 * other even though the code is the same.
	 */
	public static final String[] ICONALIGNMENT_STR_NAMES= new String[] {
		"Left-Top",
		"Left-Center",
		"Left-Bottom",
		"Right-Top",
		"Right-Center",
		"Right-Bottom",
		"Center-Top",
		"Center-Bottom"
	};

	/**
	 * IconImageLayout Constants
	 */
	public static final int ICONIMAGELAYOUT_TILE	= 0 ;
	/**
	 * Holds a single name, so ICONIMAGELAYOUT_TILE (0) is the only valid code.
	 */
	public static final String[] ICONIMAGELAYOUT_STR_NAMES = new String[] {
		"Tile"
	};

	/**
	 * IconStyle Constants
	 */
	public static final int ICONSTYLE_NOICON 			= 0 ;
	/**
	 * Icon style codes 0 to 9, with No Icon at 0 ahead of the shapes.
	 */
	public static final int ICONSTYLE_RECTANGLE 		= 1 ;
	public static final int ICONSTYLE_DIAMOND 			= 2 ;
	public static final int ICONSTYLE_TRIANGLEUP 		= 3 ;
	public static final int ICONSTYLE_TRIANGLEDOWN 		= 4 ;
	public static final int ICONSTYLE_TRIANGLELEFT 		= 5 ;
	public static final int ICONSTYLE_TRIANGLERIGHT 	= 6 ;
	public static final int ICONSTYLE_CIRCLE 			= 7 ;
	public static final int ICONSTYLE_CROSS1 			= 8 ;
	public static final int ICONSTYLE_CROSS2 			= 9 ;
	/**
	 * Ten names indexed by ICONSTYLE_* codes, for example code 7, "Circle".
	 */
	public static final String[] ICONSTYLE_STR_NAMES= new String[] {
		"No Icon",
		"Rectangle",
		"Diamond",
		"TriangleUp",
		"TriangleDown",
		"TriangleLeft",
		"TriangleRight",
		"Circle",
		"Cross1",
		"Cross2"
	};

	/**
	 * Reuses elements 1 to 9 of ICONSTYLE_STR_NAMES and puts BLANK_SEPARATOR at 0, so
	 * ICONSTYLE_NOICON has no name in this array. It must follow ICONSTYLE_STR_NAMES because of
	 * textual initialization order.
	 */
	public static final String[] ICONSTYLE_SERIES_STR_NAMES = new String[] {
		BLANK_SEPARATOR,
		ICONSTYLE_STR_NAMES[1],
		ICONSTYLE_STR_NAMES[2],
		ICONSTYLE_STR_NAMES[3],
		ICONSTYLE_STR_NAMES[4],
		ICONSTYLE_STR_NAMES[5],
		ICONSTYLE_STR_NAMES[6],
		ICONSTYLE_STR_NAMES[7],
		ICONSTYLE_STR_NAMES[8],
		ICONSTYLE_STR_NAMES[9]
	};

	/**
	 * ImageLayout Constants
	 */
	public static final int IMAGELAYOUT_TILE 	= 0 ;
	/**
	 * Image layouts: Tile, Center and Scaled, coded 0 to 2.
	 */
	public static final int IMAGELAYOUT_CENTER 	= 1 ;
	public static final int IMAGELAYOUT_SCALED 	= 2 ;
	/**
	 * Three names indexed by IMAGELAYOUT_* codes.
	 */
	public static final String[] IMAGELAYOUT_STR_NAMES = new String[] {
		"Tile",
		"Center",
		"Scaled"
	};

	/**
	 * ImgBtnType Constants
	 */
	public static final int BUTTON_TYPE_SUBMIT 	= 0 ;
	/**
	 * Button kinds: submit at 0, reset at 1 and push at 2.
	 */
	public static final int BUTTON_TYPE_RESET 	= 1 ;
	public static final int BUTTON_TYPE_PUSH 	= 2 ;
	/**
	 * Names end in "Btn", so BUTTON_TYPE_RESET (1) maps to "ResetBtn".
	 */
	public static final String[] BUTTON_TYPE_NAME = new String[] {
		"SubmitBtn",
		"ResetBtn",
		"PushBtn"
	};

	/**
	 * LabelFilterSource Constants
	 */
	public static final int LABELFILTERSOURCE_AXISDATAFILTER		= 0 ;
	/**
	 * Two label filter sources: axis at 0 and legend at 1.
	 */
	public static final int LABELFILTERSOURCE_LEGENDDATAFILTER		= 1 ;
	/**
	 * Two names indexed by LABELFILTERSOURCE_* codes.
	 */
	public static final String[] LABELFILTERSOURCE_STR_NAMES = new String[] {
		"AxisDataFilter",
		"LegendDataFilter"
	};

	/**
	 * LabelLocation Constants
	 */
	public static final int LABELLOCATION_FOOTNODE		= 0 ;
	/**
	 * Label locations, coded 0 to 2, with the foot note at 0.
	 */
	public static final int LABELLOCATION_HEADNOTE		= 1 ;
	public static final int LABELLOCATION_LEFTNOTE 		= 2 ;
	/**
	 * LABELLOCATION_FOOTNODE (0) maps to "FootNote".
	 */
	public static final String[] LABELLOCATION_STR_NAMES = new String[] {
		"FootNote",
		"HeadNote",
		"LeftNote"
	};

	/**
	 * LabelPosition Constants
	 */
	public static final int LABELPOSITION_STICKER 	= 0 ;
	/**
	 * Label positions coded 0 to 2.
	 */
	public static final int LABELPOSITION_SLIMLEG 	= 1 ;
	public static final int LABELPOSITION_BESTFIT 	= 2 ;
	/**
	 * Three names indexed by LABELPOSITION_* codes.
	 */
	public static final String[] LABELPOSITION_STR_NAMES = new String[] {
		"Sticker",
		"SlimLeg",
		"BestFit"
	};

	/**
	 * LabelValue Constants
	 */
	public static final int LABELVALUE_INTACT 	= 0 ;
	/**
	 * Label value forms: Intact, Percent and None, coded 0 to 2.
	 */
	public static final int LABELVALUE_PERCENT 	= 1 ;
	public static final int LABELVALUE_NONE		= 2 ;
	/**
	 * Three names indexed by LABELVALUE_* codes.
	 */
	public static final String[] LABELVALUE_STR_NAMES = new String[] {
		"Intact",
		"Percent",
		"None"
	};


	/**
	 * Layout Constants
	 */
	public static final int LAYOUT_AUTO 	= 0 ;
	/**
	 * Layout codes: Auto at 0, then the four sides clockwise from Top.
	 */
	public static final int LAYOUT_TOP 		= 1 ;
	public static final int LAYOUT_RIGHT 	= 2 ;
	public static final int LAYOUT_BOTTOM 	= 3 ;
	public static final int LAYOUT_LEFT		= 4 ;
	/**
	 * Five names indexed by LAYOUT_* codes, for example LAYOUT_LEFT (4), "Left".
	 */
	public static final String[] LAYOUT_STR_NAMES = new String[] {
		"Auto",
		"Top",
		"Right",
		"Bottom",
		"Left"
	};

	/**
	 * ReplaceElementAtLayPagePolicy Constants
	 */
	public static final int REPLACEELEMENT_LP_CUTRES				= 0 ;
	/**
	 * These policy codes are listed under ENUMTYPE_LAYOUTPOLICY (56) in ENUMTYPE_KEYS, even though
	 * the names of the constants and the array use a different prefix.
	 */
	public static final int REPLACEELEMENT_LP_PUTRESTONEW			= 1 ;
	public static final int REPLACEELEMENT_LP_NEWANDCUTRES			= 2 ;
	public static final int REPLACEELEMENT_LP_NEWANDPUTRES			= 3 ;
	/**
	 * Four camel-case names indexed by REPLACEELEMENT_LP_* codes, for example code 3,
	 * "newLineAndPutRedundantNextLine".
	 */
	public static final String[] REPLACEELEMENT_LAYOUT= new String[] {
		"cutRedundant",
		"putRedundantNewLine",
		"newLineAndCutRedundant",
		"newLineAndPutRedundantNextLine"
	};

	/**
	 * LineJoint Constants
	 */
	public static final int LINEJOINT_MITER			= 0 ;
	/**
	 * Line joints: Miter, Round and Bevel, coded 0 to 2.
	 */
	public static final int LINEJOINT_ROUND			= 1 ;
	public static final int LINEJOINT_BEVEL			= 2 ;
	/**
	 * Three names indexed by LINEJOINT_* codes.
	 */
	public static final String[] LINEJOINT_STR_NAMES = new String[] {
		"Miter",
		"Round",
		"Bevel"
	};

	/**
	 * LineNodeStyle ( Style Old ) Constants
	 */
	public static final int LINENODESTYLE_OLD_RECTANGLE 	= 0 ;
	/**
	 * The old node style codes 0 to 11 match LINENODESTYLE_* in both value and name. Codes 12 to
	 * 19 exist only in this old list.
	 */
	public static final int LINENODESTYLE_OLD_DIAMOND		= 1 ;
	public static final int LINENODESTYLE_OLD_TRIANGLEUP 	= 2 ;
	public static final int LINENODESTYLE_OLD_TRIANGLEDOWN	= 3 ;
	public static final int LINENODESTYLE_OLD_TRIANGLELEFT 	= 4 ;
	public static final int LINENODESTYLE_OLD_TRIANGLERIGHT	= 5 ;
	public static final int LINENODESTYLE_OLD_CIRCLE 		= 6 ;
	public static final int LINENODESTYLE_OLD_CROSS1 		= 7 ;
	public static final int LINENODESTYLE_OLD_CROSS2		= 8 ;
	public static final int LINENODESTYLE_OLD_NONE			= 9 ;
	public static final int LINENODESTYLE_OLD_STAR1		= 10 ;
	public static final int LINENODESTYLE_OLD_STAR2		= 11 ;
	public static final int LINENODESTYLE_OLD_CROSS 	= 12 ;
	public static final int LINENODESTYLE_OLD_PLUS1 	= 13 ;
	public static final int LINENODESTYLE_OLD_PLUS2		= 14 ;
	public static final int LINENODESTYLE_OLD_SQUARE1	= 15 ;
	public static final int LINENODESTYLE_OLD_SQUARE2 	= 16 ;
	public static final int LINENODESTYLE_OLD_STAR 		= 17 ;
	public static final int LINENODESTYLE_OLD_TRIANGLE1 = 18 ;
	public static final int LINENODESTYLE_OLD_TRIANGLE2 = 19 ;
	/**
	 * Twenty names. None sits at code 9, in the middle, not at 0.
	 */
	public static final String[] LINENODESTYLE_OLD_STR_NAMES = new String[] {
		"Rectangle",
		"Diamond",
		"TriangleUp",
		"TriangleDown",
		"TriangleLeft",
		"TriangleRight",
		"Circle",
		"Cross1",
		"Cross2",
		"None",
		"Star1",
		"Star2",
		"Cross",
		"Plus1",
		"Plus2",
		"Square1",
		"Square2",
		"Star",
		"Triangle1",
		"Triangle2"
	};

	/**
	 * LineNodeStyle Constants
	 */
	public static final int LINENODESTYLE_RECTANGLE 	= 0 ;
	/**
	 * Current node style codes 0 to 11, the same values as the first twelve old codes.
	 */
	public static final int LINENODESTYLE_DIAMOND		= 1 ;
	public static final int LINENODESTYLE_TRIANGLEUP 	= 2 ;
	public static final int LINENODESTYLE_TRIANGLEDOWN	= 3 ;
	public static final int LINENODESTYLE_TRIANGLELEFT 	= 4 ;
	public static final int LINENODESTYLE_TRIANGLERIGHT	= 5 ;
	public static final int LINENODESTYLE_CIRCLE 		= 6 ;
	public static final int LINENODESTYLE_CROSS1 		= 7 ;
	public static final int LINENODESTYLE_CROSS2		= 8 ;
	public static final int LINENODESTYLE_NONE			= 9 ;
	public static final int LINENODESTYLE_STAR1			= 10 ;
	public static final int LINENODESTYLE_STAR2			= 11 ;
	/**
	 * Twelve names. This array is also the source of most of LINENODESTYLE_MEAN_STR_NAMES below.
	 */
	public static final String[] LINENODESTYLE_STR_NAMES = new String[] {
		"Rectangle",
		"Diamond",
		"TriangleUp",
		"TriangleDown",
		"TriangleLeft",
		"TriangleRight",
		"Circle",
		"Cross1",
		"Cross2",
		"None",
		"Star1",
		"Star2"
	};
	/**
	 * Codes 1 to 11 reuse the elements of LINENODESTYLE_STR_NAMES, while code 0 is a separate
	 * literal. The array must come after LINENODESTYLE_STR_NAMES in the file for the copies to
	 * compile.
	 */
	public static final String[] LINENODESTYLE_MEAN_STR_NAMES = new String[] {
		"Rectange",
		LINENODESTYLE_STR_NAMES[1],
		LINENODESTYLE_STR_NAMES[2],
		LINENODESTYLE_STR_NAMES[3],
		LINENODESTYLE_STR_NAMES[4],
		LINENODESTYLE_STR_NAMES[5],
		LINENODESTYLE_STR_NAMES[6],
		LINENODESTYLE_STR_NAMES[7],
		LINENODESTYLE_STR_NAMES[8],
		LINENODESTYLE_STR_NAMES[9],
		LINENODESTYLE_STR_NAMES[10],
		LINENODESTYLE_STR_NAMES[11]
	};

	/**
	 * LineStyle Constants
	 */
	public static final int LINESTYLE_NONE		= 0 ;
	/**
	 * Line style codes 0 to 4, with None at 0.
	 */
	public static final int LINESTYLE_SOLIDLINE	= 1 ;
	public static final int LINESTYLE_DASHLINE 	= 2 ;
	public static final int LINESTYLE_DOTLINE 	= 3 ;
	public static final int LINESTYLE_DASHDOTLINE	= 4 ;
	/**
	 * Five names. The simplified line style array that follows copies elements 1 to 4 from this
	 * one and puts BLANK_SEPARATOR at 0, so None has no name there.
	 */
	public static final String[] LINESTYLE_ALL_STR_NAMES = new String[] {
		"None",
		"SolidLine",
		"DashLine",
		"DotLine",
		"DashDotLine"
	};

	/**
	 * LineStyle_ChartGaugeDial Constants
	 */
	public static final int LINESTYLE_CHARTGAUGEDIAL_TRIANGLE	= 0 ;
	/**
	 * Gauge dial needle shapes coded 0 to 2.
	 */
	public static final int LINESTYLE_CHARTGAUGEDIAL_DIAMOND	= 1 ;
	public static final int LINESTYLE_CHARTGAUGEDIAL_ARROW 		= 2 ;
	/**
	 * Three names indexed by LINESTYLE_CHARTGAUGEDIAL_* codes.
	 */
	public static final String[] LINESTYLE_CHARTGAUGEDIAL_STR_NAMES = new String[] {
		"Triangle",
		"Diamond",
		"Arrow"
	};

	/**
	 * LineStyle_ChartThreshold Constants
	 */
	public static final int LINESTYLE_CHARTTHRESHOLD_STL1	= 0 ;
	/**
	 * Two threshold line styles coded 0 and 1.
	 */
	public static final int LINESTYLE_CHARTTHRESHOLD_STL2	= 1 ;
	/**
	 * LINESTYLE_CHARTTHRESHOLD_STL2 (1) maps to "Style2".
	 */
	public static final String[] LINESTYLE_CHARTTHRESHOLD_STR_NAMES = new String[] {
		"Style1",
		"Style2"
	};

	/**
	 * LineStyle_Simplify Constants
	 */
	public static final String[] LINESTYLE_SIM_STR_NAMES = new String[] {
		BLANK_SEPARATOR,
		LINESTYLE_ALL_STR_NAMES[1],
		LINESTYLE_ALL_STR_NAMES[2],
		LINESTYLE_ALL_STR_NAMES[3],
		LINESTYLE_ALL_STR_NAMES[4]
	};

	/**
	 * LinkUrlTargetFrame Constants
	 */
	public static final int LINKURLTARGETFRAME_BLANK 		= 0 ;
	/**
	 * Link target frames coded 0 to 5. Default is 4 here, while FORM_TARGET puts default at 0.
	 */
	public static final int LINKURLTARGETFRAME_PARENT 		= 1 ;
	public static final int LINKURLTARGETFRAME_SELF 		= 2 ;
	public static final int LINKURLTARGETFRAME_TOP 			= 3 ;
	public static final int LINKURLTARGETFRAME_DEFAULT   	= 4 ;
	public static final int LINKURLTARGETFRAME_CUSTOMIZED 	= 5 ;
	/**
	 * Lowercase names indexed by LINKURLTARGETFRAME_* codes.
	 */
	public static final String[] LINKURLTARGETFRAME_STR_NAMES = new String[] {
		"blank",
		"parent",
		"self",
		"top",
		"default",
		"customized"
	};

	/**
	 * ListDelimiter Constants
	 */
	public static final int LISTDELIMITER_SPACE		= 0 ;
	/**
	 * List delimiter codes 0 to 7. The array below holds the delimiter characters themselves, not
	 * words.
	 */
	public static final int LISTDELIMITER_COMMA		= 1 ;
	public static final int LISTDELIMITER_DOT		= 2 ;
	public static final int LISTDELIMITER_SEMICOLON	= 3 ;
	public static final int LISTDELIMITER_PLAINT	= 4 ;
	public static final int LISTDELIMITER_DIVISION	= 5 ;
	public static final int LISTDELIMITER_SLASH		= 6 ;
	public static final int LISTDELIMITER_VERTICAL	= 7 ;
	/**
	 * LISTDELIMITER_SPACE (0) maps to a single space, LISTDELIMITER_DIVISION (5) to "/", and
	 * LISTDELIMITER_SLASH (6) to "\\", which in Java source is one backslash character.
	 */
	public static final String[] LISTDELIMITER_STR_NAMES = new String[] {
		" ",
		",",
		".",
		";",
		"!",
		"/",
		"\\",
		"|"
	};

	/**
	 * Logic Constants
	 */
	public static final int LOGIC_AND	= 0 ;
	/**
	 * Logic codes AND, OR and END, numbered 0 to 2.
	 */
	public static final int LOGIC_OR	= 1 ;
	public static final int LOGIC_END	= 2 ;
	/**
	 * Uppercase names indexed by LOGIC_* codes.
	 */
	public static final String[] LOGIC_STR_NAMES= new String[] {
		"AND",
		"OR",
		"END"
	};

	/**
	 * MediaType Constants
	 */
	public static final int MEDIA_TYPE_GIFJPG 		= 0 ;
	/**
	 * One set of media codes, 0 to 2, serves both name arrays below.
	 */
	public static final int MEDIA_TYPE_BITMAP 		= 1 ;
	public static final int MEDIA_TYPE_AUTODETECT 	= 2 ;
	/**
	 * Old names: code 0 is the single token "GIFJPG".
	 */
	public static final String[] MEDIATYPE_OLD_STR_NAMES= new String[] {
		"GIFJPG",
		"BITMAP",
		"AUTODETECT"
	};

	/**
	 * Current names differ from the old array only at code 0, which becomes "GIF or JPG".
	 */
	public static final String[] MEDIA_TYPE_NAME= new String[] {
		"GIF or JPG",
		"BITMAP",
		"AUTODETECT"
	};

	/**
	 * Operator Constants
	 */
	public static final int OPERATOR_EQUALS 	= 0 ;
	/**
	 * Comparison operators coded 0 to 5. OPERATOR_LESSQUALS is code 4.
	 */
	public static final int OPERATOR_MOREEQUALS	= 1 ;
	public static final int OPERATOR_MORETHAN 	= 2 ;
	public static final int OPERATOR_LESSTHAN 	= 3 ;
	public static final int OPERATOR_LESSQUALS 	= 4 ;
	public static final int OPERATOR_NOTEQUALS 	= 5 ;
	/**
	 * The names are the operator symbols. For example, OPERATOR_MOREEQUALS (1) maps to ">=" and
	 * OPERATOR_NOTEQUALS (5) maps to "!=".
	 */
	public static final String[] OPERATOR_STR_NAMES= new String[] {
		"=",
		">=",
		">",
		"<",
		"<=",
		"!="
	};

	/**
	 * Order Constants
	 */
	public static final int ORDER_ASCENDING	= 0 ;
	/**
	 * Two sort orders: Ascending at 0 and Descending at 1.
	 */
	public static final int ORDER_DESCENDING= 1 ;
	/**
	 * Two names indexed by ORDER_* codes.
	 */
	public static final String[] ORDER_STR_NAMES= new String[] {
		"Ascending",
		"Descending"
	};

	/**
	 * Orientation Constants
	 */
	public static final String[] ORIENTATION_STR_NAMES = Unit.getOrientNames();

	/**
	 * PageMode Constants
	 */
	public static final int PAGEMODE_LOGIC_PAGE		= 0 ;
	/**
	 * Page modes: logic page at 0 and physical page at 1.
	 */
	public static final int PAGEMODE_PHYSICAL_PAGE	= 1 ;
	/**
	 * Lowercase names with underscores, indexed by PAGEMODE_* codes.
	 */
	public static final String[] PAGEMODE = new String[] {
		"logic_page",
		"physical_page"
	};

	/**
	 * PageType Constants
	 */
	public static final String[] PAGETYPE_STR_NAMES = Unit.getPaperNames();

	/**
	 * PatternTypeFormat Constants
	 */
	public static final int PATTERNTYPE_FORMAT_DEFAULT		= 0 ;
	/**
	 * Two format pattern kinds: Default at 0 and customized at 1.
	 */
	public static final int PATTERNTYPE_FORMAT_CUSTOMIZED	= 1 ;
	/**
	 * PATTERNTYPE_FORMAT_CUSTOMIZED (1) maps to "Customize".
	 */
	public static final String[] PATTERNTYPE_FORMAT_STR_NAMES = new String[] {
		"Default",
		"Customize"
	};

	/**
	 * Pattern_Fill Constants
	 */
	public static final int PATTERN_FILL_NONE 		= 0 ;
	/**
	 * Fill kinds coded 0 to 4, with Image last at 4.
	 */
	public static final int PATTERN_FILL_COLOR 		= 1 ;
	public static final int PATTERN_FILL_TEXTTURE 	= 2 ;
	public static final int PATTERN_FILL_GRADIENT 	= 3 ;
	public static final int PATTERN_FILL_IMAGE		= 4 ;
	/**
	 * Five names indexed by PATTERN_FILL_* codes. PATTERN_FILL_TEXTTURE (2) maps to "Texture".
	 */
	public static final String[] PATTERN_FILL_STR_NAMES = new String[] {
		"None",
		"Color",
		"Texture",
		"Gradient",
		"Image"
	};
	/**
	 * Copies the first four fill names, so only codes 0 to 3 are valid for the X axis list. It
	 * must follow PATTERN_FILL_STR_NAMES in the file.
	 */
	public static final String[] PATTERN_FILLAXISX_STR_NAMES = new String[] {
		PATTERN_FILL_STR_NAMES[0],
		PATTERN_FILL_STR_NAMES[1],
		PATTERN_FILL_STR_NAMES[2],
		PATTERN_FILL_STR_NAMES[3]
	};

	/**
	 * Pattern_Style Constants
	 */
	public static final int PATTERN_STYLE_NONE 			= 0 ;
	/**
	 * Pattern styles coded 0 to 5, with None at 0.
	 */
	public static final int PATTERN_STYLE_PERCENT50 	= 1 ;
	public static final int PATTERN_STYLE_HORIZONTAL 	= 2 ;
	public static final int PATTERN_STYLE_VERTICAL		= 3 ;
	public static final int PATTERN_STYLE_HATCH 		= 4 ;
	public static final int PATTERN_STYLE_SLASH 		= 5 ;
	/**
	 * Six names indexed by PATTERN_STYLE_* codes.
	 */
	public static final String[] PATTERN_STYLE_STR_NAMES = new String[] {
		"None",
		"Percent50",
		"Horizontal",
		"Vertical",
		"Hatch",
		"Slash"
	};

	/**
	 * PopupNewWindow Constants
	 */
	public static final int POPUP_WINDOW_DEFAULT	= 0 ;
	/**
	 * A three-way setting: default at 0, then true at 1 and false at 2. Code 0 is therefore not
	 * false.
	 */
	public static final int POPUP_WINDOW_TRUE 		= 1 ;
	public static final int POPUP_WINDOW_FALSE		= 2 ;
	/**
	 * The names are lowercase words indexed by POPUP_WINDOW_* codes.
	 */
	public static final String[] POPUP_WINDOW = new String[] {
		"default",
		"true",
		"false"
	};

	/**
	 * Position Constants
	 */
	public static final int FLOW_POSITION_STATIC	= 0 ;
	/**
	 * Position codes static, relative and absolute, numbered 0 to 2.
	 */
	public static final int FLOW_POSITION_RELATIVE	= 1 ;
	public static final int FLOW_POSITION_ABSOLUTE	= 2 ;
	/**
	 * Lowercase names indexed by FLOW_POSITION_* codes.
	 */
	public static final String[] FLOW_POSITION = new String[] {
		"static",
		"relative",
		"absolute"
	};

	/**
	 * ProcType Constants
	 */
	public static final int PROCTYPE_IN 	= 1 ;
	/**
	 * Procedure parameter codes are 1, 2 and 4, not consecutive numbers, so the name array below
	 * needs null slots to keep index and code equal.
	 */
	public static final int PROCTYPE_INOUT 	= 2 ;
	public static final int PROCTYPE_OUT 	= 4 ;
	/**
	 * Five slots. Index 0 and index 3 are BLANK_SEPARATOR, so PROCTYPE_OUT (4) maps to "OUT",
	 * while 3, the sum of IN and INOUT, maps to null.
	 */
	public static final String[] PROCTYPE_STR_NAMES = new String[] {
		BLANK_SEPARATOR,"IN","INOUT",BLANK_SEPARATOR,"OUT"};

	/**
	 * QualifiedNamePattern Constants
	 */
	public static final int QUALIFIEDNAMEPATTERN_UNQUALIFIED 	= 0 ;
	/**
	 * Name qualification levels coded 0 to 2.
	 */
	public static final int QUALIFIEDNAMEPATTERN_2PART 			= 1 ;
	public static final int QUALIFIEDNAMEPATTERN_3PART 			= 2 ;
	/**
	 * Three names indexed by QUALIFIEDNAMEPATTERN_* codes.
	 */
	public static final String[] QUALIFIEDNAMEPATTERN_STR_NAMES = new String[] {
		"Unqualified",
		"2Part",
		"3Part"
	};
	/**
	 * Keeps only the 2Part name at index 1, with null at index 0. Index 2 is out of range, so
	 * QUALIFIEDNAMEPATTERN_3PART cannot be used with this array.
	 */
	public static final String[] QUALIFIEDNAMEPATTERN2_STR_NAMES = new String[] {
		BLANK_SEPARATOR,
		QUALIFIEDNAMEPATTERN_STR_NAMES[1]
	};

	/**
	 * Read only Constants
	 */
	public static final int READONLY_READWRITE 	= 0 ;
	/**
	 * Read-only codes put Default in the middle at 1, between read-write at 0 and read-only at 2.
	 */
	public static final int READONLY_DEFAULT 	= 1 ;
	public static final int READONLY_READONLY 	= 2 ;
	/**
	 * Three names indexed by READONLY_* codes.
	 */
	public static final String[] READONLY_STR_NAMES = new String[] {
		"Read Write",
		"Default",
		"Read Only"
	};

	/**
	 * RecordLocation Constants
	 */
	public static final int RECORDLOCATION_DETAIL		= 0 ;
	/**
	 * Record locations coded 0 to 2. RECORDLOCATION_DETAIL (0) is named "Default" in the array
	 * below.
	 */
	public static final int RECORDLOCATION_PAGEHEADER	= 1 ;
	public static final int RECORDLOCATION_PAGEFOOTER	= 2 ;
	/**
	 * Three names indexed by RECORDLOCATION_* codes.
	 */
	public static final String[] RECORDLOCATION_STR_NAMES = new String[] {
		"Default",
		"Page Header",
		"Page Footer"
	};

	/**
	 * ScalingMode Constants
	 */
	public static final int SCALINGMODE_ACTUALSIZE	= 0 ;
	/**
	 * Scaling modes coded 0 to 4.
	 */
	public static final int SCALINGMODE_FITIMAGE 	= 1 ;
	public static final int SCALINGMODE_FITWIDTH 	= 2 ;
	public static final int SCALINGMODE_FITHEIGHT	= 3 ;
	public static final int SCALINGMODE_FITCUSTOM 	= 4 ;
	/**
	 * SCALINGMODE_FITCUSTOM (4) maps to "Customize".
	 */
	public static final String[] SCALING_MODE_STRNAME= new String[] {
		"ActualSize",
		"FitImage",
		"FitWidth",
		"FitHeight",
		"Customize"
	};

	/**
	 * SelectType Constants
	 */
	public static final int SELECTTYPE_ALL			= 0 ;
	/**
	 * Selection type codes 0 to 4.
	 */
	public static final int SELECTTYPE_TOPN			= 1 ;
	public static final int SELECTTYPE_BOTTOMN		= 2 ;
	public static final int SELECTTYPE_SELECT		= 3 ;
	public static final int SELECTTYPE_NONE			= 4 ;
	/**
	 * The names are uppercase with underscores, so SELECTTYPE_TOPN (1) maps to "TOP_N".
	 */
	public static final String[] SELECTTYPE_STR_NAMES= new String[] {
		"ALL",
		"TOP_N",
		"BOTTOM_N"
	};

	/**
	 * Sort Constants
	 */
	public static final int SORT_NONE	= 0 ;
	/**
	 * Sort codes put None at 0, before ascending and descending. ORDER_* has no None and starts
	 * with ascending at 0.
	 */
	public static final int SORT_ASCENT	= 1 ;
	public static final int SORT_DESCENT= 2 ;
	/**
	 * Three names indexed by SORT_* codes.
	 */
	public static final String[] SORT_STR_NAMES= new String[] {
		"None",
		"Ascent",
		"Descent"
	};

	/**
	 * StrikeThrough Constants
	 */
	public static final int STRIKETHROUGH_SINGLE 	= 0 ;
	/**
	 * Two strike-through kinds: single at 0 and double at 1.
	 */
	public static final int STRIKETHROUGH_DOUBLE 	= 1 ;
	/**
	 * Two names indexed by STRIKETHROUGH_* codes.
	 */
	public static final String[] STRIKETHROUGH_NAME = new String[] {
		"StrikeThrough",
		"DoubleStrikeThrough"
	};

	/**
	 * SuperSubscript Constants
	 */
	public static final int SUPERSUBSCRIPT_NONE 			= 0 ;
	/**
	 * Script position codes: None at 0, then superscript and subscript.
	 */
	public static final int SUPERSUBSCRIPT_SUPPERSCRIPT 	= 1 ;
	public static final int SUPERSUBSCRIPT_SUBSCRIPT 		= 2 ;
	/**
	 * Three names indexed by SUPERSUBSCRIPT_* codes.
	 */
	public static final String[] SUPERSUBSCRIPT_NAME = new String[] {
		"None",
		"SuperScript",
		"SubScript"
	};

	/**
	 * Symbology ( Symbology Old ) Constants
	 */
	public static final String[] SYMBOLOGY_OLD_STR_NAMES= new String[] {
		"UPC A",
		"UPC E",
		"EAN 13",
		"EAN 8",
		"Code 39",
		"Code 128",
		"Codabar"
	};

	/**
	 * Symbology Constants
	 */
	public static final int SYMBOLOGY_UPCA 		= 0 ;
	/**
	 * Symbology codes 0 to 6 index both SYMBOLOGY_OLD_STR_NAMES and SYMBOLOGY_STR_NAMES. Codes 7
	 * to 9 have names only in the second.
	 */
	public static final int SYMBOLOGY_UPCE 		= 1 ;
	public static final int SYMBOLOGY_EAN13 	= 2 ;
	public static final int SYMBOLOGY_EAN8 		= 3 ;
	public static final int SYMBOLOGY_CODE39 	= 4 ;
	public static final int SYMBOLOGY_CODE128	= 5 ;
	public static final int SYMBOLOGY_CODABAR	= 6 ;
	public static final int SYMBOLOGY_CODE128A	= 7;
	public static final int SYMBOLOGY_CODE128B	= 8;
	public static final int SYMBOLOGY_CODE128C	= 9;
	/**
	 * Reuses the seven old names by index and appends the three Code 128 variants. It must follow
	 * SYMBOLOGY_OLD_STR_NAMES in the file for those reads to compile.
	 */
	public static final String[] SYMBOLOGY_STR_NAMES= new String[] {
			SYMBOLOGY_OLD_STR_NAMES[0],
			SYMBOLOGY_OLD_STR_NAMES[1],
			SYMBOLOGY_OLD_STR_NAMES[2],
			SYMBOLOGY_OLD_STR_NAMES[3],
			SYMBOLOGY_OLD_STR_NAMES[4],
			SYMBOLOGY_OLD_STR_NAMES[5],
			SYMBOLOGY_OLD_STR_NAMES[6],
			"Code 128A",
			"Code 128B",
			"Code 128C"
	};

	/**
	 * SystemFieldType Constants
	 */
	public static final int SYSTEM_FIELD_UNDEFINED					= -1 ;
	/**
	 * System field codes run from 1 to 21. SYSTEM_FIELD_UNDEFINED (-1) has no slot, so it must be
	 * filtered out before indexing.
	 */
	public static final int SYSTEM_FIELD_USER_NAME					= 1 ;
	public static final int SYSTEM_FIELD_PRINT_DATE					= 2 ;
	public static final int SYSTEM_FIELD_PRINT_TIME					= 3 ;
	public static final int SYSTEM_FIELD_FETCH_DATE					= 4 ;
	public static final int SYSTEM_FIELD_FETCH_TIME					= 5 ;
	public static final int SYSTEM_FIELD_MODIFIED_DATE				= 6 ;
	public static final int SYSTEM_FIELD_MODIFIED_TIME				= 7 ;
	public static final int SYSTEM_FIELD_RECORD_NUM					= 8 ;
	public static final int SYSTEM_FIELD_GROUP_NAME					= 9 ;
	public static final int SYSTEM_FIELD_GROUP_NUM					= 10 ;
	public static final int SYSTEM_FIELD_TOTAL_GROUP_NUM			= 11 ;
	public static final int SYSTEM_FIELD_PAGE_NUM					= 12 ;
	public static final int SYSTEM_FIELD_TOTAL_PAGE_NUM				= 13 ;
	public static final int SYSTEM_FIELD_QUERY_SQL_STATEMENT		= 14 ;
	public static final int SYSTEM_FIELD_TASK_ID					= 15 ;
	public static final int SYSTEM_FIELD_PAGE_N_OF_M				= 16 ;
	public static final int SYSTEM_FIELD_TOTAL_RECORDS				= 17 ;
	public static final int SYSTEM_FIELD_TOTAL_FETCHED_RECORDS		= 18 ;
	public static final int SYSTEM_FIELD_GLOBAL_PAGE_NUM			= 19 ;
	public static final int SYSTEM_FIELD_GLOBAL_TOTAL_PAGE_NUM		= 20 ;
	public static final int SYSTEM_FIELD_GLOBAL_PAGE_N_OF_M			= 21 ;
	/**
	 * Twenty-two slots, with BLANK_SEPARATOR at index 0. For example, SYSTEM_FIELD_PAGE_N_OF_M
	 * (16) maps to "PageNofM".
	 */
	public static final String[] SYSTEM_FIELD_TYPE 					= new String[]
	{
            BLANK_SEPARATOR,
	        "UserName",
	        "PrintDate",
	        "PrintTime",
	        "FetchDate",
	        "FetchTime",
	        "ModifiedDate",
	        "ModifiedTime",
	        "RecordNumber",
	        "GroupName",
	        "GroupNumber",
	        "TotalGroupNumber",
	        "PageNumber",
	        "TotalPageNumber",
	        "SQLStatement",
	        "TaskID",
	        "PageNofM",
	        "TotalRecords",
	        "TotalFetchedRecords",
	        "GlobalPageNumber",
	        "GlobalTotalPageNumber",
	        "GlobalPageNofM"
	};


	/**
	 * Table Type Constants
	 */
	public static final int TABLETYPE_TABLE 		= 1 ;
	/**
	 * Table kinds use power-of-two codes 1, 2, 4 and 8.
	 */
	public static final int TABLETYPE_VIEW 			= 2 ;
	public static final int TABLETYPE_ALIAS 		= 4 ;
	public static final int TABLETYPE_SYNONYM 		= 8 ;
	/**
	 * Nine slots so that code 8 can be an index. Every index other than 1, 2, 4 and 8 is
	 * BLANK_SEPARATOR, so TABLETYPE_ALIAS (4) maps to "Alias", while a combined value such as 3
	 * maps to null.
	 */
	public static final String[] TABLETYPE_STR_NAMES= new String[] {
		BLANK_SEPARATOR,
		"Table",
		"View",
		BLANK_SEPARATOR,
		"Alias",
		BLANK_SEPARATOR,
		BLANK_SEPARATOR,
		BLANK_SEPARATOR,
		"Synonym"
	};

	/**
	 * TextFieldType Constants
	 */
	public static final int TEXTFIELD_TYPE_STANDARD	= 0 ;
	/**
	 * Text field kinds: standard at 0 and password at 1.
	 */
	public static final int TEXTFIELD_TYPE_PASSWORD	= 1 ;
	/**
	 * Two names indexed by TEXTFIELD_TYPE_* codes.
	 */
	public static final String[] TEXTFIELD_TYPE_NAME = new String[] {
		"Standard",
		"Password"
	};

	/**
	 * TextureStyle Constants
	 */
	public static final int TEXTURESTYLE_SMALLDOT	 			= 0 ;
	/**
	 * Texture styles coded 0 to 11, with None last at 11.
	 */
	public static final int TEXTURESTYLE_BIGDOT 	 			= 1 ;
	public static final int TEXTURESTYLE_HORIZONTALLINE 		= 2 ;
	public static final int TEXTURESTYLE_VERTICALINE 			= 3 ;
	public static final int TEXTURESTYLE_GRID 					= 4 ;
	public static final int TEXTURESTYLE_DIAGONALUP 			= 5 ;
	public static final int TEXTURESTYLE_DIAGONALDOWN 			= 6 ;
	public static final int TEXTURESTYLE_DIAMODGRID 			= 7 ;
	public static final int TEXTURESTYLE_TRIANGLE 				= 8 ;
	public static final int TEXTURESTYLE_RAISEDRECTANGLE 		= 9 ;
	public static final int TEXTURESTYLE_BLURREDDIAMOND	 		= 10 ;
	public static final int TEXTURESTYLE_NONE 					= 11 ;
	/**
	 * Twelve names indexed by TEXTURESTYLE_* codes. TEXTURESTYLE_DIAMODGRID (7) maps to "Diamond
	 * Grid".
	 */
	public static final String[] TEXTURESTYLE_STR_NAMES = new String[] {
		"Small Dot",
		"Big Dot",
		"Horizontal Line",
		"Vertical Line",
		"Grid",
		"Diagonal Up",
		"Diagonal Down",
		"Diamond Grid",
		"Triangle",
		"Raised Rectangle",
		"Blurred Diamond",
		"None"
	};

	/**
	 * TickMarkType Constants
	 */
	public static final int TICKMARKTYPE_NONE	 		= 0 ;
	/**
	 * Tick mark kinds coded 0 to 3, with None at 0.
	 */
	public static final int TICKMARKTYPE_OUTSIDE 		= 1 ;
	public static final int TICKMARKTYPE_INSIDE 		= 2 ;
	public static final int TICKMARKTYPE_CROSS 			= 3 ;
	/**
	 * Four names indexed by TICKMARKTYPE_* codes.
	 */
	public static final String[] TICKMARKTYPE_STR_NAMES = new String[] {
		"None",
		"Outside",
		"Inside",
		"Cross"
	};

	/**
	 * TransactionIsolation Constants
	 */
	public static final int TRANSACTIONISOLATION_DEFAULT			= 0 ;
	/**
	 * One set of isolation codes, 0 to 5, serves both name arrays below. Default and None take
	 * codes 0 and 1, ahead of the four named levels.
	 */
	public static final int TRANSACTIONISOLATION_NONE				= 1 ;
	public static final int TRANSACTIONISOLATION_READUNCOMMITTED	= 2 ;
	public static final int TRANSACTIONISOLATION_READCOMMITTED		= 3 ;
	public static final int TRANSACTIONISOLATION_REPEATABLEREAD		= 4 ;
	public static final int TRANSACTIONISOLATION_SERIALIZABLE		= 5 ;
	/**
	 * Title-case names, for example code 2, "Read Uncommitted".
	 */
	public static final String[] TRANSACTIONISOLATION1_STR_NAMES = new String[] {
		"Default",
		"None",
		"Read Uncommitted",
		"Read Committed",
		"Repeatable Read",
		"Serializable"
	};
	/**
	 * Same codes and words as the array above, but the second word is lowercase, for example code
	 * 2, "Read uncommitted".
	 */
	public static final String[] TRANSACTIONISOLATION2_STR_NAMES = new String[] {
		"Default",
		"None",
		"Read uncommitted",
		"Read committed",
		"Repeatable read",
		"Serializable"
	};

	/**
	 * TabLeader Constants
	 */
	public static final int TAB_LEADER_NONE			= 0 ;
	/**
	 * Tab leader codes 0 to 4, with None at 0.
	 */
	public static final int TAB_LEADER_DOTBTM		= 1 ;
	public static final int TAB_LEADER_SHORTLINE	= 2 ;
	public static final int TAB_LEADER_LNBTM		= 3 ;
	public static final int TAB_LEADER_DOTCENTER	= 4 ;
	/**
	 * TAB_LEADER_LNBTM (3) maps to "LineBottom".
	 */
	public static final String[] TAB_LEADER_NAME = new String[] {
		"None",
		"DotBottom",
		"ShortLine",
		"LineBottom",
		"DotCenter"
	};

	/**
	 * UnderlineStyle Constants
	 */
	public static final int UNDERLINE_STYLE_WORDONLY 		= 0 ;
	/**
	 * Underline styles coded 0 to 16. Most plain styles are followed by a bold form at the next
	 * code.
	 */
	public static final int UNDERLINE_STYLE_LINE	 		= 1 ;
	public static final int UNDERLINE_STYLE_DOUBLELINE 		= 2 ;
	public static final int UNDERLINE_STYLE_BOLDLINE	 	= 3 ;
	public static final int UNDERLINE_STYLE_DOT 			= 4 ;
	public static final int UNDERLINE_STYLE_BOLDDOT 		= 5 ;
	public static final int UNDERLINE_STYLE_SHORTNESS 		= 6 ;
	public static final int UNDERLINE_STYLE_BOLDSHORTNESS 	= 7 ;
	public static final int UNDERLINE_STYLE_MID				= 8 ;
	public static final int UNDERLINE_STYLE_BOLDMID			= 9 ;
	public static final int UNDERLINE_STYLE_DASHDOT			= 10 ;
	public static final int UNDERLINE_STYLE_BOLDDASHDOT		= 11 ;
	public static final int UNDERLINE_STYLE_TDASHDOT		= 12 ;
	public static final int UNDERLINE_STYLE_BOLDTDASHDOT	= 13 ;
	public static final int UNDERLINE_STYLE_UNDEE			= 14 ;
	public static final int UNDERLINE_STYLE_BOLDUNDEE		= 15 ;
	public static final int UNDERLINE_STYLE_DOUBLEUNDEE		= 16 ;
	/**
	 * Seventeen names indexed by UNDERLINE_STYLE_* codes. For example, UNDERLINE_STYLE_SHORTNESS
	 * (6) maps to "Shortline".
	 */
	public static final String[] UNDERLINE_STYLE_NAME = new String[]{
		"WordOnly",
		"Line",
		"Doubleline",
		"Boldline",
		"Dot",
		"Bolddot",
		"Shortline",
		"Boldshortline",
		"Midline",
		"Boldmidline",
		"Dashdot",
		"Bolddashdot",
		"TDashdot",
		"Boldtdashdot",
		"Undee",
		"Boldundee",
		"Doubleundee"
	};

	/**
	 * ValueLabelType Constants
	 */
	public static final int VALUELABELTYPE_VALUE 			= 0 ;
	/**
	 * Value label forms coded 0 to 3.
	 */
	public static final int VALUELABELTYPE_CATAGORYNAME		= 1 ;
	public static final int VALUELABELTYPE_PERCENT			= 2 ;
	public static final int VALUELABELTYPE_VALUEPERCENT		= 3 ;
	/**
	 * VALUELABELTYPE_CATAGORYNAME (1) maps to "CategoryName".
	 */
	public static final String[] VALUELABELTYPE_STR_NAMES= new String[] {
		"Value",
		"CategoryName",
		"Percent",
		"ValuePercent"
	};

	/**
	 * WebInputType Constants
	 */
	public static final int WEBINPUTTYPE_TEXT 		= 0 ;
	/**
	 * Web input kinds coded 0 to 5.
	 */
	public static final int WEBINPUTTYPE_PASSWORD 	= 1 ;
	public static final int WEBINPUTTYPE_CHECKBOX	= 2 ;
	public static final int WEBINPUTTYPE_RADIO	 	= 3 ;
	public static final int WEBINPUTTYPE_HIDDEN 	= 4 ;
	public static final int WEBINPUTTYPE_BUTTON 	= 5 ;
	/**
	 * Six names indexed by WEBINPUTTYPE_* codes, for example code 4, "Hidden".
	 */
	public static final String[] WEBINPUTTYPE_STR_NAMES= new String[] {
		"Text",
		"Password",
		"CheckBox",
		"Radio",
		"Hidden",
		"Button"
	};

	/**
	 * Axis label positions: outside at 0 and inside at 1.
	 */
	public static final int AXISLABELPOSITION_OUTSIDE 		= 0 ;
	public static final int AXISLABELPOSITION_INSIDE	 		= 1 ;
	/**
	 * This is the last name array, and ENUMTYPE_KEYS is declared after it. That order is required,
	 * because the table reads every array by name, and Java initializes static fields in textual
	 * order. The table holds references to these same array objects, so changing an element is
	 * seen through both the table and the field.
	 */
	public static final String[] AXISLABELPOSITION_STR_NAMES= new String[] {
		"outside",
		"inside"
	};


	/**
	 * The enum type names, indexed by the ENUMTYPE_* values.
	 */
	public static final String[][] ENUMTYPE_KEYS = new String[][] {
		ALIGNMENT_ALL_STR_NAMES,//0
		ALIGNMENT_SIM_STR_NAMES,//1
		ALIGNMENT_HOR_STR_NAMES,//2
		ALIGNMENT_HOR2_STR_NAMES,//3
		TAB_ALIGN_NAME,//4
		TEXT_ALIGNMENT,//5
		ALIGNMENT_VER_STR_NAMES,//6
		ALTCONTENTTYPE_STR_NAMES,//7
		AREATYPE_STR_NAMES,//8
		ARROWSTYLE_STR_NAMES,//9
		BAR128TYPE_STR_NAMES,//10
		BARCODESCALEMODE_STR_NAMES,//11
		BORDERSTYLE_STR_NAMES,//12
		CHARTBORDERSTYLE_STR_NAMES,//13
		CHARTENDCAPS_STR_NAMES,//14
		CHARTGRAPHPOSITION_STR_NAMES,//15
		CHARTMEANLINETYPE_STR_NAMES,//16
		CHARTMODE_STR_NAMES,//17
		CHARTPENSTYLE_STR_NAMES,//18
		CHARTPLACEMENT_STR_NAMES,//19
		CHARTPRIMARYTYPE_STR_NAMES,//20
		CHARTSECONDTYPE_STR_NAMES,//21
		CHARTSPECIALEFFECT1_STR_NAMES,//22
		CHARTSPECIALEFFECT2_STR_NAMES,//23
		CHARTSTATICHINTTYPE_STR_NAMES,//24
		CHARTSTRIKETHROUGH_STR_NAMES,//25
		CHARTSUBPLACEMENT_STR_NAMES,//26
		CHARTTITLETYPE_STR_NAMES,//27
		CHARTTYPE_STR_NAMES,//28
		CHARTUNDERLINE_STR_NAMES,//29
		FLOW_CLEAR,//30
		DATATYPE_STR_NAMES,//31
		FLOW_DIRECTION,//32
		FLOW_DISPLAY,//33
		ENCODINGPATTERN_STR_NAMES,//34
		EXTRANAMEPATTERN_STR_NAMES,//35
		FLOW_FLOAT,//36
		FOLDERTYPE_STR_NAMES,//37
		FONTSTYLE_STR_NAMES,//38
		FORM_METHOD,//39
		FORM_TARGET,//40
		GAUGEBARLAYOUT_STR_NAMES,//41
		GAUGEDIALCURVESTYLE_STR_NAMES,//42
		GRADIENTSTYLE_STR_NAMES,//43
		ICONALIGNMENT_OLD_STR_NAMES,//44
		ICONALIGNMENT_STR_NAMES,//45
		ICONIMAGELAYOUT_STR_NAMES,//46
		ICONSTYLE_STR_NAMES,//47
		ICONSTYLE_SERIES_STR_NAMES,//48
		IMAGELAYOUT_STR_NAMES,//49
		BUTTON_TYPE_NAME,//50
		LABELFILTERSOURCE_STR_NAMES,//51
		LABELLOCATION_STR_NAMES,//52
		LABELPOSITION_STR_NAMES,//53
		LABELVALUE_STR_NAMES,//54
		LAYOUT_STR_NAMES,//55
		REPLACEELEMENT_LAYOUT,//56
		LINEJOINT_STR_NAMES,//57
		LINENODESTYLE_OLD_STR_NAMES,//58
		LINENODESTYLE_STR_NAMES,//59
		LINENODESTYLE_MEAN_STR_NAMES,//60
		LINESTYLE_ALL_STR_NAMES,//61
		LINESTYLE_CHARTGAUGEDIAL_STR_NAMES,//62
		LINESTYLE_CHARTTHRESHOLD_STR_NAMES,//63
		LINESTYLE_SIM_STR_NAMES,//64
		LINKURLTARGETFRAME_STR_NAMES,//65
		LISTDELIMITER_STR_NAMES,//66
		LOGIC_STR_NAMES,//67
		MEDIATYPE_OLD_STR_NAMES,//68
		MEDIA_TYPE_NAME,//69
		OPERATOR_STR_NAMES,//70
		ORDER_STR_NAMES,//71
		ORIENTATION_STR_NAMES,//72
		PAGEMODE,//73
		PAGETYPE_STR_NAMES,//74
		PATTERNTYPE_FORMAT_STR_NAMES,//75
		PATTERN_FILL_STR_NAMES,//76
		PATTERN_FILLAXISX_STR_NAMES,//77
		PATTERN_STYLE_STR_NAMES,//78
		POPUP_WINDOW,//79
		FLOW_POSITION,//80
		PROCTYPE_STR_NAMES,//81
		QUALIFIEDNAMEPATTERN_STR_NAMES,//82
		QUALIFIEDNAMEPATTERN2_STR_NAMES,//83
		READONLY_STR_NAMES,//84
		RECORDLOCATION_STR_NAMES,//85
		SCALING_MODE_STRNAME,//86
		SELECTTYPE_STR_NAMES,//87
		SORT_STR_NAMES,//88
		STRIKETHROUGH_NAME,//89
		SUPERSUBSCRIPT_NAME,//90
		SYMBOLOGY_STR_NAMES,//91
		SYMBOLOGY_OLD_STR_NAMES,//92
		SYSTEM_FIELD_TYPE,//93
		TABLETYPE_STR_NAMES,//94
		TEXTFIELD_TYPE_NAME,//95
		TEXTURESTYLE_STR_NAMES,//96
		TICKMARKTYPE_STR_NAMES,//97
		TRANSACTIONISOLATION1_STR_NAMES,//98
		TRANSACTIONISOLATION2_STR_NAMES,//99
		TAB_LEADER_NAME,//100
		UNDERLINE_STYLE_NAME,//101
		VALUELABELTYPE_STR_NAMES,//102
		WEBINPUTTYPE_STR_NAMES,//103
		AXISLABELPOSITION_STR_NAMES//104
	};
}
