/*
 * Setters only; the value is the text, and reuse comes through the clear method of BaseObj.
 */
package jet.export.rtf.api;

import java.awt.Color;

/**
 * A run of text in a paragraph with its font, colors, border and shading.
 */
public interface ParagraphText extends BaseObj {
	void setBackColor(Color color);

	void setForeColor(Color color);

	void setValue(String value);

	void setFont(FontInfo info);

	void setBoder(BorderInfo info);

	void setShading(ShadeInfo info);
}
