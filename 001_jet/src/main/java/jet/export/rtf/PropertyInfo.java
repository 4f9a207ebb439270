/*
 * Bundles one text style for RTF output. It holds a FontInfo for the RTF writer with face, size,
 * bold, italic and an optional strike effect, plus the matching AWT Font from FontSets and a line
 * height measured from that font.
 */
package jet.export.rtf;

import java.awt.Color;
import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;

import jet.export.rtf.api.FontEffectInfo;
import jet.export.rtf.api.FontInfo;
import jet.export.rtf.api.UnderLineInfo;
import jet.util.FontSets;

class PropertyInfo {

	private Font font;

	boolean strike;

	boolean italic;

	private FontInfo fontInfo;

	private FontRenderContext fontRenderContext;

	/**
	 * Ascent plus descent of the font, without leading.
	 */
	private float lineHeight;

	PropertyInfo(String face, int size, boolean bold, boolean italic,
			boolean strike) {
		fontInfo = new FontInfo();
		fontInfo.setBold(bold);
		fontInfo.setFontName(face);
		fontInfo.setFontSize(size);
		fontInfo.setItaliac(italic);
		if (strike) {
			FontEffectInfo fei = new FontEffectInfo();
			fei.setStrike(true);
			fontInfo.setEffect(fei);
		}
		this.strike = strike;
		// Style bits are ORed together; Font.PLAIN is 0, so it adds nothing.
		font = FontSets.getFont(face, (bold ? Font.BOLD : Font.PLAIN)|(italic ? Font.ITALIC : Font.PLAIN), size);
		// Measures with the font's own transform, no antialiasing and fractional metrics.
		fontRenderContext = new FontRenderContext(font.getTransform(), false,
				true);
		LineMetrics lineMetrics = font.getLineMetrics("hello",
				fontRenderContext);
		lineHeight = lineMetrics.getAscent() + lineMetrics.getDescent();
	}

	/**
	 * The underline is optional and is set after construction.
	 */
	void setUnderLine(byte style, Color color) {
		fontInfo.setUnderLine(UnderLineInfo.getUnderLineInfo(style, color));
	}

	public FontInfo getFontInfo() {
		return this.fontInfo;
	}

	public Font getFont() {
		return this.font;
	}

	public FontRenderContext getFontRender() {
		return fontRenderContext;
	}

	public float getAsCentDsCent() {
		return lineHeight;
	}
}
