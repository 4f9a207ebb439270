/*
 * getFontId and getColorIndex turn a font name or a color into the number that the RTF text refers
 * to.
 */
package jet.export.rtf.api;

import java.awt.Color;

/**
 * State shared by all parts of one RTF document: the font and color tables, shape ids and the
 * z-order counters.
 */
public interface GlobalDoc {
	long getNewShapeId();

	long getNextSid();

	int getFontId(String fontName);

	int getColorIndex(Color color);

	int getZorder();

	void reserZorder();

	int getHeadZorder();

	int getShapeLid();
}
