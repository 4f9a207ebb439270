/*
 * Table operations: appending rows, setting one border for every side or four separate sides,
 * background color, and horizontal and vertical gaps.
 */
package jet.export.rtf.api;

import java.awt.Color;

public interface Table {
	public abstract void addRow(TableRow row);
	public abstract void setBorderInfo(LineInfo borderInfo);
	void setBorderInfo(LineInfo top, LineInfo left, LineInfo bottom, LineInfo right);
	public abstract void setBackGround(Color color);
	public abstract void setHgap(int hgap);
	public abstract void setVgap(int vgap);
}
