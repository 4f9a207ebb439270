/*
 * Defines integer codes for paragraph and character formatting: alignment, tab stops, tab leaders,
 * underline, strikethrough and super/subscript. The codes in each group run consecutively from 0,
 * and each group is paired with a name array from EnumerationConstant. It also defines default
 * indents, tab spacing, font face and single line spacing.
 */
package jet.reportLogic.objectLogic.paragraphLogic;

import jet.naming.EnumerationConstant;
import jet.util.ValueToUnit;

public interface ParagraphConstant {


	// Paragraph Horizontal Align
	public final static int PARAGRAPH_ALIGN_LEFT = 0;
	public final static int PARAGRAPH_ALIGN_RIGHT = 1;
	public final static int PARAGRAPH_ALIGN_CENTER = 2;
	public final static int PARAGRAPH_ALIGN_JUSTIFIED = 3;
	/**
	 * The paragraph alignment names reuse the general horizontal alignment names rather than
	 * having a list of their own.
	 */
	public final static String[] PARAGRAPH_ALIGN_NAME = EnumerationConstant.ALIGNMENT_HOR_STR_NAMES;

	// Tab Stop Align
	public final static int TAB_ALIGN_LEFT = 0;
	public final static int TAB_ALIGN_RIGHT = 1;
	public final static int TAB_ALIGN_CENTER = 2;
	public final static int TAB_ALIGN_DECIMAL = 3;
	public final static String[] TAB_ALIGN_NAME = EnumerationConstant.TAB_ALIGN_NAME;

	// Tab Leader
	public final static int TAB_LEADER_NONE = 0;
	public final static int TAB_LEADER_DOTBTM = 1;
	public final static int TAB_LEADER_SHORTLINE = 2;
	public final static int TAB_LEADER_LNBTM = 3;
	public final static int TAB_LEADER_DOTCENTER = 4;
	public final static String[] TAB_LEADER_NAME = EnumerationConstant.TAB_LEADER_NAME;

	// Underline Style
	public final static int UNDERLINE_STYLE_WORDONLY = 0;
	public final static int UNDERLINE_STYLE_LINE = 1;
	public final static int UNDERLINE_STYLE_DOUBLELINE = 2;
	public final static int UNDERLINE_STYLE_BOLDLINE = 3;
	public final static int UNDERLINE_STYLE_DOT = 4;
	public final static int UNDERLINE_STYLE_BOLDDOT = 5;
	public final static int UNDERLINE_STYLE_SHORTNESS = 6;
	public final static int UNDERLINE_STYLE_BOLDSHORTNESS = 7;
	public final static int UNDERLINE_STYLE_MID = 8;
	public final static int UNDERLINE_STYLE_BOLDMID = 9;
	public final static int UNDERLINE_STYLE_DASHDOT = 10;
	public final static int UNDERLINE_STYLE_BOLDDASHDOT = 11;
	public final static int UNDERLINE_STYLE_TDASHDOT = 12;
	public final static int UNDERLINE_STYLE_BOLDTDASHDOT = 13;
	public final static int UNDERLINE_STYLE_UNDEE = 14;
	public final static int UNDERLINE_STYLE_BOLDUNDEE = 15;
	public final static int UNDERLINE_STYLE_DOUBLEUNDEE = 16;
	public final static String[] UNDERLINE_STYLE_NAME = EnumerationConstant.UNDERLINE_STYLE_NAME;

	// Strike Through
	public final static int STRIKETHROUGH_SINGLE = 0;
	public final static int STRIKETHROUGH_DOUBLE = 1;
	public final static String[] STRIKETHROUGH_NAME = EnumerationConstant.STRIKETHROUGH_NAME;

	// SuperSubScript
	public final static int SUPERSUBSCRIPT_NONE = 0;
	public final static int SUPERSUBSCRIPT_SUPPER = 1;
	public final static int SUPERSUBSCRIPT_SUB = 2;
	public final static String[] SUPERSUBSCRIPT_NAME = EnumerationConstant.SUPERSUBSCRIPT_NAME;

	/**
	 * Line and hanging indents both default to zero, so a paragraph starts flush unless it is set
	 * otherwise.
	 */
	public final static int DEFAULT_LINEINDENT = 0;
	public final static int DEFAULT_HANGINDENT = 0;
	/**
	 * The default tab stop spacing is half an inch, converted by ValueToUnit into the internal
	 * measurement unit when the interface is loaded.
	 */
	public final static int DEFAULT_TABSTOPPOS = ValueToUnit
			.convertInchToUnit(0.5);
	public final static String DEFAULT_FONTFACE = "TimesRoman";


	/**
	 * 240 twips is 1/6 inch, or 12 points, since a twip is 1/1440 inch. The converted value is
	 * truncated to an int by the cast.
	 */
	public final static int SINGLE_LINE_SPACING = (int)ValueToUnit.convertTwipToUnit(240);
	/**
	 * These two values are the opposite settings of one boolean flag. True is named for spacing
	 * given as a multiple of single spacing, and false for an absolute value.
	 */
	public final static boolean SPACING_LINE_MULTIPLE = true;
	public final static boolean SPACING_LINE_VALUE = false;

}
