/*
 * The byte count is read before super.newPage runs, and only once a PdfWriter has registered as a
 * listener. Font lookups are cached by font name, style and the bold and trueType flags, so each
 * combination creates one BaseFont. setEncoding changes only the encoding used when a standard
 * font is created on a later cache miss; fonts already cached keep the one they were made with.
 */
package jet.export.pdf;

import com.lowagie.text.DocListener;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Font;
import java.io.IOException;
import java.util.HashMap;

import jet.util.FontSets;

/**
 * The PDF document of an export. It maps the report's AWT fonts to PDF fonts (a user TrueType
 * font is embedded, any other font is mapped to the standard Times, Helvetica or Courier family)
 * and records, at each new page, how many bytes its writer has produced so far.
 */
public class PdfExt extends Document
{
	/**
	 * Bytes written by the document's writer when the current page was started.
	 */
	public int PdfContentSize = 0;

	/**
	 * Set only by addDocListener; while it is null, newPage skips the size read.
	 */
	private PdfWriter pdfWriter;
	/**
	 * Starts as CP1252 and changes only through setEncoding.
	 */
	private String encoding = BaseFont.CP1252;
	/**
	 * Maps the key built in getBaseFont to its BaseFont; it is never cleared, so it grows by one
	 * entry per new key.
	 */
	private HashMap fontCache = new HashMap();

	/**
	 * A PdfWriter registers itself as a listener of its document when it is created through
	 * getInstance, and that is how this document learns its writer.
	 */
	public void addDocListener(DocListener listener)
	{
		super.addDocListener(listener);
		// If more than one PdfWriter is added, the last one counts.
		if (listener instanceof PdfWriter)
			pdfWriter = (PdfWriter) listener;
	}

	public boolean newPage()
	{
		// Read before super.newPage, so the count leaves out anything that call writes.
		if (pdfWriter != null)
			PdfContentSize = pdfWriter.getCurrentDocumentSize();
		return super.newPage();
	}

	/**
	 * The encoding of the standard fonts; a null encoding, or one of more than a byte a character
	 * (UTF-8, which a standard font cannot show), keeps the current one.
	 */
	public void setEncoding(String encoding)
	{
		// For example, Cp1250 encodes one byte per character and is taken, while UTF-8 can need up
		// to 3 bytes and is ignored.
		if (encoding != null && oneByte(encoding))
			this.encoding = encoding;
	}

	private static boolean oneByte(String encoding)
	{
		try {
			// Charset.forName throws a runtime exception for a bad or unknown name, so such a name
			// counts as not one-byte and setEncoding ignores it.
			return java.nio.charset.Charset.forName(encoding).newEncoder().maxBytesPerChar() == 1f;
		} catch (RuntimeException e) {
			return false;
		}
	}

	/**
	 * The PDF font that shows the text in the given font. With trueType set, a user font found
	 * in the font path is embedded with Unicode (Identity-H) encoding; otherwise, or when it is
	 * not found, the font's family picks Times (serif), Courier (monospaced) or Helvetica, bold
	 * and italic as asked.
	 */
	public BaseFont getBaseFont(String text, Font font, boolean bold, boolean trueType)
		throws DocumentException, IOException
	{
		// Key example: Arial, plain style (0), bold true and trueType false give
		// Arial|0|true|false.
		String key = font.getName() + '|' + font.getStyle() + '|' + bold + '|' + trueType;
		// A hit returns the same BaseFont object every time.
		BaseFont baseFont = (BaseFont) fontCache.get(key);
		if (baseFont != null)
			return baseFont;
		// A font is embedded only when both a base name and a path are found; if either is null, a
		// standard font is used instead.
		if (trueType) {
			String baseName = FontSets.getBaseName(font);
			String path = baseName == null ? null : FontSets.getFontPath(baseName);
			if (path != null) {
				// Identity-H covers all Unicode characters whatever the document encoding is.
				baseFont = BaseFont.createFont(path, BaseFont.IDENTITY_H, BaseFont.EMBEDDED);
			}
		}
		if (baseFont == null) {
			// Standard fonts are not embedded and use this document's one-byte encoding.
			baseFont = BaseFont.createFont(standardFontName(font, bold), encoding, BaseFont.NOT_EMBEDDED);
		}
		// Embedded and standard results are cached under the same key, so a later call with the
		// same font returns the result without searching the font path again.
		fontCache.put(key, baseFont);
		return baseFont;
	}

	private static String standardFontName(Font font, boolean bold)
	{
		// Family names are matched by substring, with case ignored.
		String family = font.getFamily().toLowerCase();
		// Bold comes from either the flag or the font itself; italic comes only from the font.
		boolean isBold = bold || font.isBold();
		boolean italic = font.isItalic();
		// A serif name wins unless it also contains sans: DejaVu Serif and Times New Roman give
		// Times, while SansSerif goes on to the next test.
		if (family.indexOf("serif") != -1 && family.indexOf("sans") == -1 || family.indexOf("times") != -1) {
			return isBold ? (italic ? BaseFont.TIMES_BOLDITALIC : BaseFont.TIMES_BOLD)
				: (italic ? BaseFont.TIMES_ITALIC : BaseFont.TIMES_ROMAN);
		}
		// Monospaced, for instance, contains mono and gives Courier.
		if (family.indexOf("mono") != -1 || family.indexOf("courier") != -1) {
			return isBold ? (italic ? BaseFont.COURIER_BOLDOBLIQUE : BaseFont.COURIER_BOLD)
				: (italic ? BaseFont.COURIER_OBLIQUE : BaseFont.COURIER);
		}
		// Everything else, such as Dialog or SansSerif, becomes Helvetica.
		return isBold ? (italic ? BaseFont.HELVETICA_BOLDOBLIQUE : BaseFont.HELVETICA_BOLD)
			: (italic ? BaseFont.HELVETICA_OBLIQUE : BaseFont.HELVETICA);
	}
}
