/*
 * Text box operations: placing it by left, top, width and height, adding paragraphs, and setting
 * fill, word wrap and border line.
 */
package jet.export.rtf.api;

public interface TextBox {
	public abstract void setPosition(int leftAlign, int topAlign, int width, int height);
	public abstract void addValue(Paragraph paragraph);
	public abstract void setFillInfo(FillInfo fillInfo);
	public abstract void setWordWrap(boolean word);
	public abstract void setBorderLine(LineInfo bin);
}
