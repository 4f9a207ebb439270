/*
 * Setters only; the height is an int, and each border side takes its own LineInfo.
 */
package jet.export.rtf.api;

import java.awt.Color;

/**
 * The page header or footer band: its height, fill, borders and bottom line.
 */
public interface PHeadFooter {
	void setHeight(int h);

	void fill(Color c);

	void setBorderInfo(LineInfo left, LineInfo top, LineInfo right, LineInfo bottom);

	void setBottomLine(LineInfo info);
}
