/*
 * Constants for PDF export: alignment, line and pattern codes, border side indexes with matching
 * CSS-style names, image and compression codes, and the fonts and measured sizes used for an
 * evaluation banner. Several values are computed when the interface is first loaded, through Unit
 * conversion, resource lookups and PDFWriter font metrics.
 */
package jet.export.pdf;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;

import jet.JResource;
import jet.export.util.ExportConstants;
import jet.util.FontSets;

public interface PDFConstants
	extends ExportConstants
{

	/**
	 * ALIGN values 1 to 9 equal 3 times the vertical row (top 0, center 1, bottom 2) plus the
	 * ALIGNLEFT/CENTER/RIGHT code plus 1, for example RIGHTCENTER = 3*1+2+1 = 6.
	 */
	public static final int ALIGN_LEFTTOP = 1;
	public static final int ALIGN_CENTERTOP = 2;
	public static final int ALIGN_RIGHTTOP = 3;
	public static final int ALIGN_LEFTCENTER = 4;
	public static final int ALIGN_CENTERCENTER = 5;
	public static final int ALIGN_RIGHTCENTER = 6;
	public static final int ALIGN_LEFTBOTTOM = 7;
	public static final int ALIGN_CENTERBOTTOM = 8;
	public static final int ALIGN_RIGHTBOTTOM = 9;
	public static final int ALIGN_JUSTIFYTOP = 10;
	public static final int ALIGN_JUSTIFYCENTER = 11;
	public static final int ALIGN_JUSTIFYBOTTOM = 12;
	public static final int ALIGNLEFT = 0;
	public static final int ALIGNCENTER = 1;
	public static final int ALIGNRIGHT = 2;
	public static final int ALIGNJUSTIFY = 3;
	public static final int NONE_LINE = 0;
	public static final int SOLID_LINE = 1;
	public static final int DASHED_LINE = 2;
	public static final int DOTTED_LINE = 3;
	public static final int DASHDOT_LINE = 4;
	public static final int DOUBLE_LINE = 5;
	public static final int BOLD_LINE = 6;
	public static final int SHORT_LINE = 7;
	public static final int BOLDSHORT_LINE = 8;
	public static final int BOLDDOT_LINE = 9;
	public static final int MID_LINE = 10;
	public static final int BOLDMID_LINE = 11;
	public static final int BOLDDASHDOT_LINE = 12;
	public static final int TDASHDOT_LINE = 13;
	public static final int BOLDTDASHDOT_LINE = 14;
	public static final int UNDEE_LINE = 15;
	public static final int BOLDUNDEE_LINE = 16;
	public static final int DOUBLEUNDEE_LINE = 17;
	public static final int NONE_PATTERN = 0;
	public static final int PERCENT50_PATTERN = 1;
	public static final int HLINE_PATTERN = 2;
	public static final int VLINE_PATTERN = 3;
	public static final int HATCH_PATTERN = 4;
	public static final int SLASH_PATTERN = 5;
	/**
	 * HV_LINE equals H_LINE | V_LINE, so these codes combine as bit flags.
	 */
	public static final int H_LINE = 1;
	public static final int V_LINE = 2;
	public static final int HV_LINE = 3;
	public static final int DEFAULT_SHADOW_WIDTH = Unit.convertInchToUnit(0.045777000000000002D);
	/**
	 * These side indexes, 0 to 3, select entries of the three arrays below, and each has
	 * BORDERLINECOUNT entries in the order top, left, bottom, right.
	 */
	public static final int TOP = 0;
	public static final int LEFT = 1;
	public static final int BOTTOM = 2;
	public static final int RIGHT = 3;
	public static final int BORDERLINECOUNT = 4;
	public static final String BORDERLINENAME[] = {
		"TopLine", "LeftLine", "BottomLine", "RightLine"
	};
	public static final String NEWBORDERWIDTH[] = {
		"border-top-width", "border-left-width", "border-bottom-width", "border-right-width"
	};
	public static final String NEWBORDERCOLOR[] = {
		"border-top-color", "border-left-color", "border-bottom-color", "border-right-color"
	};
	public static final String EXP = ".pdf";
	public static final char WRAPCHAR = 10;
	public static final int NOJFONT = -1;
	public static final double MIN_VALUE = 0.001D;
	public static final int LIMITEDBOUND = Unit.convertInchToUnit(200D);
	public static final int CENTER_X = 2;
	public static final int CENTER_Y = 1;
	public static final int DELTA_X = 3;
	public static final int DELTA_Y = 2;
	public static final int TOP_LINE = 20;
	public static final int BOTTOM_LINE = 12;
	public static final int LINE_SPACE = 5;
	public static final String EVAL = "JReport Evaluation Copy";
	/**
	 * Built from resource messages when the interface is initialized.
	 */
	public static final String CONTACT = (new StringBuilder()).append("to purchase contact ").append(JResource.getMessage("Sale")).toString();
	public static final String PHONE = (new StringBuilder()).append(JResource.getMessage("SalePhone")).append(" / ").append(JResource.getMessage("homeURL")).toString();
	public static final String FONT = "*ArialNarrow";
	/**
	 * The metrics, heights and widths below depend on these fonts and must stay after them, since
	 * a field initializer may not refer by simple name to a field declared later.
	 */
	public static final Font FT = FontSets.getFont("*ArialNarrow", 0, 20);
	public static final Font FB = FontSets.getFont("*ArialNarrow", 0, 12);
	public static final FontMetrics FMT = PDFWriter.getFontMetrics(FT);
	public static final FontMetrics FMB = PDFWriter.getFontMetrics(FB);
	public static final Color DEF_COLOR = Color.cyan;
	public static final Color SPE_COLOR = Color.magenta;
	public static final int TH = FMT.getHeight();
	public static final int BH = FMB.getHeight();
	/**
	 * Width of the EVAL text in FT, measured once at load time.
	 */
	public static final int TW = FMT.stringWidth("JReport Evaluation Copy");
	public static final int BW1 = FMB.stringWidth(CONTACT);
	public static final int BW2 = FMB.stringWidth(PHONE);
	public static final int JPEG = 0;
	public static final int GIF = 1;
	public static final int BMP = 2;
	public static final int NOCOMPRESS = -1;
	public static final int DEFAULT_COMPRESS = 20;
	public static final int DPI = 72;
	/**
	 * DEFAULT_SHADOW_WIDTH converted from units to pixels at the 72 DPI above.
	 */
	public static final int shadow = Unit.convertUnitToPixel(DEFAULT_SHADOW_WIDTH, 72);
	public static final int ANSI = -1;
	public static final int SC = 0;
	public static final int TC = 1;
	public static final int KO = 2;
	public static final int JA = 3;
	public static final String ESCAPE = "\\/:*?\"<>|()";

}
