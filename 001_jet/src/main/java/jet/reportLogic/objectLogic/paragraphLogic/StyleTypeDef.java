/*
 * Lists the paragraph style names in a fixed order, so a style type is a position in TYPE_NAME;
 * e.g. type 3 is FontSize and type 0 is FontFace.
 */
package jet.reportLogic.objectLogic.paragraphLogic;

/**
 * The styles of paragraph text. A style type is an index of TYPE_NAME, and each name is also the
 * name of the paragraph property that holds the style of the whole paragraph.
 */
public interface StyleTypeDef {

	public final static String[] TYPE_NAME = {
		"FontFace", "Bold", "Italic", "FontSize", "Background", "Foreground", "UnderlineColor",
		"StrikeoutlineColor", "Underline", "UnderlineStyle", "StrikeOut", "StrikeoutStyle",
		"LinkOrBookMark", "SupersubScript"};
}
