/*
 * Turns report drawing calls into PDF content through iText. A constructor binds a PdfWriter to
 * the document and an output target, and sets image quality and encryption from the parameters.
 * open() sets the first page size and fetches the direct content layer that every drawing method
 * writes to; newPage() moves to the next page. Callers give coordinates with a top-left origin,
 * and convertY flips them against the current page height, so open or newPage must run before any
 * drawing. Images are cached under an integer id, and font metrics are cached in a static map that
 * all instances share and that dispose clears.
 */
package jet.export.pdf;

import com.mirevo.util.JRLog;
import com.lowagie.text.DocumentException;
import com.lowagie.text.ExceptionConverter;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfAction;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfDestination;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfOutline;
import com.lowagie.text.pdf.PdfSignatureAppearance;
import com.lowagie.text.pdf.PdfStamper;
import com.lowagie.text.pdf.PdfWriter;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.util.HashMap;

import jet.bean.PDFParameter;
import jet.datastream.TOCNode;
import jet.export.util.ImageEncoder;
import jet.util.IntKeyHashtable;
import jet.util.MessageDigestMaker;

public class PDFWriter implements PDFConstants {
	/**
	 * Shared toolkit, used only to compute font metrics on a cache miss.
	 */
	static Toolkit toolkit = Toolkit.getDefaultToolkit();
	/**
	 * Keyed by Font and guarded by synchronizing on the map itself; it is static, so dispose on
	 * any writer empties it for all writers.
	 */
	static HashMap fontMetricsCache = new HashMap();
	/**
	 * Taken from the document's PdfContentSize at each newPage; getContentSize reports it scaled.
	 */
	int contentSize = 0;
	Font font;
	Dimension pageSize;
	PdfExt document;
	/**
	 * Holds the sameWidth flag from setFont, which drawString passes on to getBaseFont.
	 */
	boolean addImage = false;
	PdfWriter writer;
	PdfContentByte content;
	/**
	 * Maps an image id to the iText image built for it, so the same picture is converted only
	 * once.
	 */
	IntKeyHashtable imageCache;
	MessageDigestMaker idGenerator;
	/**
	 * -1 means images go to iText without re-encoding; otherwise a quality percent from 0 to 100.
	 */
	int imageQuality = -1;
	/**
	 * Used only by getImgID, to give the same AWT Image the same id on every call.
	 */
	HashMap imageIds = new HashMap();

	/**
	 * param is read straight away, so it must be non-null. The PDF goes to a buffered stream on
	 * tmpFile.
	 */
	public PDFWriter(PdfExt document, String tmpFile, PDFParameter param) throws IOException, DocumentException {
		this.document = document;
		writer = PdfWriter.getInstance(document, new BufferedOutputStream(new FileOutputStream(tmpFile)));
		int iq = param.getImageCompressRatio();
		if (param.isTransparent()) {
			iq = -1;
		} else {
			iq = iq >= 0 && iq <= 100 ? 100 - iq : -1;
		}
		imageQuality = iq;
		imageCache = new IntKeyHashtable();
		idGenerator = new MessageDigestMaker();
		// When a signature is requested, the writer is not encrypted here; the stamper variants of
		// encrypt and signAndEncrypt take that role.
		if (param != null && !param.hasSignature()) {
			encrypt(writer, param);
		}
	}

	/**
	 * Same setup as the file constructor, but writes to the caller's stream as given, with no
	 * added buffering and no close.
	 */
	public PDFWriter(PdfExt document, OutputStream output, PDFParameter param) throws DocumentException {
		this.document = document;
		writer = PdfWriter.getInstance(document, output);
		int iq = param.getImageCompressRatio();
		if (param.isTransparent()) {
			iq = -1;
		} else {
			iq = iq >= 0 && iq <= 100 ? 100 - iq : -1;
		}
		imageQuality = iq;
		imageCache = new IntKeyHashtable();
		idGenerator = new MessageDigestMaker();
		if (param != null && !param.hasSignature()) {
			encrypt(writer, param);
		}
	}

	/**
	 * The page size goes on the document before open so the first page gets it, and the direct
	 * content is only fetched after open.
	 */
	public void open(Dimension pageSize, Color background) {
		this.pageSize = pageSize;
		Rectangle rectangle = new Rectangle(0, 0, this.pageSize.width, this.pageSize.height);
		rectangle.setBackgroundColor(background);
		document.setPageSize(rectangle);
		document.open();
		this.content = this.writer.getDirectContent();
	}

	/**
	 * The size is set before document.newPage so the new page takes it, and pageSize is updated so
	 * convertY uses the new height.
	 */
	void newPage(Dimension pageSize, Color background) throws DocumentException {
		this.pageSize = pageSize;
		Rectangle rectangle = new Rectangle(0, 0, this.pageSize.width, this.pageSize.height);
		rectangle.setBackgroundColor(background);
		document.setPageSize(rectangle);
		this.document.newPage();
		contentSize = document.PdfContentSize;
	}

	/**
	 * The clip stays in force until the graphics state is restored, so callers wrap it in
	 * saveState/restoreState. With a page height of 800, clipY 100 and clipH 50 give a lower-left
	 * y of 650; newPath ends the path without painting it.
	 */
	void clipRect(float clipX, float clipY, float clipW, float clipH) {
		content.rectangle(clipX, convertY(clipY + clipH), clipW, clipH);
		content.clip();
		content.newPath();
	}

	void saveState() {
		content.saveState();
	}

	void restoreState() {
		content.restoreState();
	}

	/**
	 * Without an owner password, the user password also serves as owner and the configured
	 * permissions are replaced by the fixed value 2108. Nothing happens when encryption is off.
	 */
	public static void encrypt(PdfWriter writer, PDFParameter param) throws DocumentException {
		if (param != null && param.hasEncryption()) {
			String ownerPassword = param.getOwnerPassword();
			String userPassword = param.getUserPassword();
			int permissions = param.getPermissions();
			if (ownerPassword == null || ownerPassword.length() == 0) {
				ownerPassword = userPassword;
				permissions = 2108;
			}
			writer.setEncryption(param.isStrength128Bits(), userPassword, ownerPassword, permissions);
		}
	}

	/**
	 * Same rules as the writer variant, applied to a stamper.
	 */
	public static void encrypt(PdfStamper stamper, PDFParameter param) throws DocumentException {
		if (param != null && param.hasEncryption()) {
			String ownerPassword = param.getOwnerPassword();
			String userPassword = param.getUserPassword();
			int permissions = param.getPermissions();
			if (ownerPassword == null || ownerPassword.length() == 0) {
				ownerPassword = userPassword;
				permissions = 2108;
			}
			stamper.setEncryption(param.isStrength128Bits(), userPassword, ownerPassword, permissions);
		}
	}

	/**
	 * Encrypts first, then sets up the signature from the first alias in the keystore. An empty
	 * keystore makes nextElement throw NoSuchElementException. The key is unlocked with the
	 * digital ID file password, and no CRL is passed to setCrypto.
	 */
	public static void signAndEncrypt(KeyStore ks, PdfStamper stamper, PDFParameter param) throws DocumentException,
			KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
		encrypt(stamper, param);
		if (param != null && param.hasSignature()) {
			String alias = ks.aliases().nextElement();
			PrivateKey key = (PrivateKey) ks.getKey(alias, param.getDigitalIDFilePassword().toCharArray());
			Certificate[] chain = ks.getCertificateChain(alias);

			PdfSignatureAppearance appearance = stamper.getSignatureAppearance();
			appearance.setCrypto(key, chain, null, toSignatureType(param.getSignatureMethod()));
			appearance.setReason(param.getSigningReason());
			appearance.setLocation(param.getSigningLocation());
			appearance.setContact(param.getSigningContact());

		}
	}

	/**
	 * Maps 0, 1 and 2 to the three iText signature types; any other value falls back to
	 * self-signed.
	 */
	private static PdfName toSignatureType(int signatureMethod) {
		PdfName name = null;
		switch (signatureMethod) {
		case 0:
			name = PdfSignatureAppearance.SELF_SIGNED;
			break;
		case 1:
			name = PdfSignatureAppearance.VERISIGN_SIGNED;
			break;
		case 2:
			name = PdfSignatureAppearance.WINCER_SIGNED;
			break;
		default:
			name = PdfSignatureAppearance.SELF_SIGNED;
		}
		return name;

	}

	/**
	 * A null or empty string does nothing. Otherwise 128-bit encryption is set, with one string as
	 * both user and owner password and permissions 2108. A DocumentException is logged and
	 * rethrown unchecked.
	 */
	public void setEncryption(String user) {
		if (user == null || user.length() == 0) {
			return;
		}
		try {
			writer.setEncryption(true, user, user, 2108);
		} catch (DocumentException e) {
			if (JRLog.isError(2))
				JRLog.error(2, 2401006, e);
			throw new ExceptionConverter(e);
		}
	}

	/**
	 * Hangs the given node under the root outline and adds its children recursively. Positions are
	 * converted from units at 72 per inch, then flipped with the current page height, not the
	 * height of the target page. Zoom 0 in the XYZ destination leaves the viewer zoom unchanged.
	 */
	void addOutline(TOCNode node) {
		if (node == null) {
			return;
		}
		String title = node.getNodeDisplayValue();
		float x = Unit.convertUnitToPixel(node.getX(), 72);
		float y = convertY(Unit.convertUnitToPixel(node.getY(), 72));
		PdfAction action = PdfAction.gotoLocalPage(node.getPage(), new PdfDestination(PdfDestination.XYZ, x, y, 0),
				writer);
		PdfOutline outline = new PdfOutline(content.getRootOutline(), action, title);
		int nodeCount = node.getNodeCount();
		for (int i = 0; i < nodeCount; i++) {
			addOutlineNode(outline, (TOCNode) node.getNode(i));
		}
	}

	/**
	 * Recursion depth equals the depth of the TOC tree; null children are skipped.
	 */
	private void addOutlineNode(PdfOutline parent, TOCNode tocNode) {
		if (tocNode == null) {
			return;
		}
		String title = tocNode.getNodeDisplayValue();
		float x = Unit.convertUnitToPixel(tocNode.getX(), 72);
		float y = convertY(Unit.convertUnitToPixel(tocNode.getY(), 72));
		PdfAction action = PdfAction.gotoLocalPage(tocNode.getPage(), new PdfDestination(PdfDestination.XYZ, x, y, 0),
				writer);
		PdfOutline outline = new PdfOutline(parent, action, title);

		int nodeCount = tocNode.getNodeCount();
		for (int i = 0; i < nodeCount; i++) {
			addOutlineNode(outline, (TOCNode) tocNode.getNode(i));
		}
	}

	public void setEncoding(String encoding) {
		document.setEncoding(encoding);
	}

	public void setFont(Font font, boolean sameWidth) {
		this.font = font;
		this.addImage = sameWidth;
	}

	/**
	 * The first call for a given font computes its metrics; later calls for an equal Font return
	 * the cached object.
	 */
	public static FontMetrics getFontMetrics(Font font) {
		synchronized (fontMetricsCache) {
			Object fm = fontMetricsCache.get(font);
			if (fm != null)
				return (FontMetrics) fm;
			fm = toolkit.getFontMetrics(font);
			fontMetricsCache.put(font, fm);
			return (FontMetrics) fm;
		}
	}

	/**
	 * Closes the document, which finishes the PDF. References are then dropped, so the writer
	 * cannot be used again.
	 */
	public void dispose() {
		document.close();
		imageCache.clear();
		imageCache = null;
		writer = null;
		content = null;
		document = null;
		synchronized (fontMetricsCache) {
			fontMetricsCache.clear();
		}
	}

	/**
	 * A style of 0 or less leaves the current dash and width untouched. Otherwise the width may
	 * come back widened, e.g. width 2 with style 6 becomes a solid line of width 3.
	 */
	public void setBorderStyle(float lineWidth, int lineStyle) {
		if (lineStyle > 0) {
			float endWidth = setDashPattern(lineWidth, lineStyle);
			setLineWidth(endWidth);
		}
	}

	// thick styles widen the line and then share the dash pattern of their thin counterpart
	private float setDashPattern(float defaultWidth, int lineStyle) {
		// Unknown styles leave the dash as it was and return the width unchanged.
		float width = defaultWidth;
		float first = 1f;
		float second = 1f;
		float third = 0f;
		switch (lineStyle) {
		case 6:
			width = scaleDash(width);
		case 1:
			// A dash with only a phase means a solid line.
			content.setLineDash(third);
			break;
		case 2:
			// Dashes 4 widths long with gaps of 3, e.g. width 2 gives 8 on and 6 off.
			content.setLineDash(width * 4, width * 3, third);
			break;
		case 9:
			width = scaleDash(width);
		case 3:
			// Width 2 gives 2 on and 3 off; style 9 first widens it to 3, giving 3 on and 4.5 off.
			content.setLineDash(width, (float) (width * 1.5), third);
			break;
		case 12:
			width = scaleDash(width);
		case 4:
			first = width * 5;
			second = width * 3;
			// Dash of 5 widths, gap of 3, dot of one width, gap of 3.
			content.setLineDash(new float[] { first, second, width, second }, third);
			break;
		case 8:
			width = scaleDash(width);
		case 7:
			content.setLineDash(width * 5, width * 3, third);
			break;
		case 11:
			width = scaleDash(width);
		case 10:
			// The pattern is fixed at 12 on and 7 off whatever the width, though style 11 still
			// returns the widened width.
			content.setLineDash(12f, 7f, third);
			break;
		case 14:
			width = scaleDash(width);
		case 13:
			first = width * 5;
			second = width * 3;
			// Like the pattern for style 4 but with two dots per dash.
			content.setLineDash(new float[] { first, second, width, second, width, second }, third);
			break;
		// Solid, with the width unchanged.
		case 15:
		case 16:
		case 17:
			content.setLineDash(third);
			break;
		default:
			break;
		}
		return width;
	}

	private float scaleDash(float width) {
		return width * 1.5f;
	}

	private void setLineWidth(float d) {
		content.setLineWidth(d);
	}

	/**
	 * Without a color, the previous stroke color stays in effect.
	 */
	public void drawLine(float x1, float y1, float x2, float y2, float lineWidth, int lineStyle, Color color) {
		if (color != null)
			setStrokeColor(color);
		setBorderStyle(lineWidth, lineStyle);
		content.moveTo(x1, convertY(y1));
		content.lineTo(x2, convertY(y2));
		content.stroke();
	}

	/**
	 * PDF rectangles start at the lower-left corner, hence y + height: with a page height of 800,
	 * y 100 and height 50 start at 650.
	 */
	public void fillRect(float x, float y, float width, float height, Color color) {
		if (color != null)
			setColor(color);
		content.rectangle(x, convertY(y + height), width, height);
		content.fill();
	}

	public void fillRect(java.awt.Rectangle rect, Color color) {
		fillRect(rect.x, rect.y, rect.width, rect.height, color);
	}

	public void drawRect(float x, float y, float width, float height, float lineWidth, int lineStyle, Color color) {
		if (color != null)
			setStrokeColor(color);
		setBorderStyle(lineWidth, lineStyle);
		content.rectangle(x, convertY(y + height), width, height);
		content.stroke();
	}

	public void drawRect(java.awt.Rectangle rect, float lineWidth, int lineStyle, Color color) {
		this.drawRect(rect.x, rect.y, rect.width, rect.height, lineWidth, lineStyle, color);
	}

	/**
	 * The corner width is capped at the smaller side and halved into a radius, e.g. 40x20 with
	 * corner 30 gives radius 10.
	 */
	public void drawRoundRect(float x, float y, float width, float height, float cornerWidth, float cornerHeight,
			int lineWidth, int lineStyle, Color color) {
		if (color != null)
			setStrokeColor(color);
		setBorderStyle(lineWidth, lineStyle);
		if (cornerWidth > height || cornerWidth > width)
			cornerWidth = height < width ? height : width;
		content.roundRectangle(x, convertY(y + height), width, height, cornerWidth / 2);
		content.stroke();
	}

	public void fillRoundRect(float x, float y, float width, float height, float cornerWidth, float cornerHeight,
			Color color) {
		if (color != null)
			setColor(color);
		if (cornerWidth > height || cornerWidth > width)
			cornerWidth = height < width ? height : width;
		content.roundRectangle(x, convertY(y + height), width, height, cornerWidth / 2);
		content.fill();
	}

	/**
	 * Both corners of the bounding box are flipped, so the ellipse covers the same area it would
	 * with a top-left origin.
	 */
	public void drawOval(float x, float y, float width, float height, float lineWidth, int lineStyle, Color color) {
		if (color != null)
			setStrokeColor(color);
		setBorderStyle(lineWidth, lineStyle);
		content.ellipse(x, convertY(y), x + width, convertY(y + height));
		content.stroke();
	}

	public void fillOval(float x, float y, float width, float height, Color color) {
		if (color != null)
			setColor(color);
		content.ellipse(x, convertY(y), x + width, convertY(y + height));
		content.fill();
	}

	/**
	 * The angles are in degrees, passed straight to iText's arc in PDF space.
	 */
	public void drawArc(float x, float y, float width, float height, float startAngle, float arcAngle, float lineWidth,
			int lineStyle, Color color) {
		if (color != null)
			setStrokeColor(color);
		setBorderStyle(lineWidth, lineStyle);
		content.arc(x, convertY(y), x + width, convertY(y + height), startAngle, arcAngle);
		content.stroke();
	}

	public void fillArc(float x, float y, float width, float height, float startAngle, float arcAngle, Color color) {
		if (color != null)
			setColor(color);
		content.arc(x, convertY(y), x + width, convertY(y + height), startAngle, arcAngle);
		content.fill();
	}

	/**
	 * The link area runs from (x, flipped y minus height) to (x + width, flipped y), so it covers
	 * the box below the flipped top edge.
	 */
	public void drawFileLink(String fileLink, float x, float y, float width, float height) {
		PdfAction a = new PdfAction(fileLink, PdfAction.FIRSTPAGE);
		content.setAction(a, x, convertY(y) - height, x + width, convertY(y));
	}

	/**
	 * Jumps to the given page through a fixed XYZ destination, not to a spot taken from the
	 * arguments.
	 */
	public void drawLocalLink(int page, float x, float y, float width, float height) {
		PdfAction a = PdfAction.gotoLocalPage(page, new PdfDestination(PdfDestination.XYZ, -1, 10000, 0), writer);
		content.setAction(a, x, convertY(y) - height, x + width, convertY(y));
	}

	/**
	 * The url must be non-null, since it is trimmed first.
	 */
	public void drawURLLink(String url, float x, float y, float width, float height) {
		url = url.trim();
		PdfAction a = null;
		// a leading backslash makes it a launch action instead of a URI
		if (url.startsWith("\\"))
			a = new PdfAction(url, null, null, null);
		else
			a = new PdfAction(url);
		content.setAction(a, x, convertY(y) - height, x + width, convertY(y));
	}

	/**
	 * Text uses the fill color, which must be non-null here. The text matrix places the baseline
	 * start at x and the flipped y.
	 */
	public void drawString(String str, BaseFont f, float size, float x, float y, Color color) {
		setColor(color);
		content.beginText();
		content.setFontAndSize(f, size);
		content.setTextMatrix(x, convertY(y));
		content.showText(str);
		content.endText();
	}

	/**
	 * Needs setFont to have run first. The base font is chosen from the text itself through the
	 * document.
	 */
	public void drawString(String str, float x, float y, Color color) throws IOException, DocumentException {
		if (str == null || str.length() == 0 || color == null) {
			return;
		}
		drawString(str, document.getBaseFont(str, font, addImage, false), font.getSize2D(), x, y, color);
	}

	/**
	 * The first call generates an id and stores it; later calls for the same Image return it.
	 */
	protected String getImgID(Image img) {
		Object o = imageIds.get(img);
		if (o != null)
			return "" + o.toString();
		Integer id = idGenerator.generate(img);
		imageIds.put(img, id);
		return id.toString();
	}

	/**
	 * With no imgID, an id is generated without going through imageIds; a given id must parse as
	 * an int. Because cached iText images are shared, position and scale are set again on each
	 * call. IO and document errors are logged and the image is skipped.
	 */
	public void drawImage(Image img, float x, float y, float width, float height, String imgID) {
		if (img != null) {
			com.lowagie.text.Image itext = null;
			String imgKey = imgID;
			if (imgKey == null) {
				imgKey = idGenerator.generate(img) + "";
			}
			int id = Integer.parseInt(imgKey);
			itext = (com.lowagie.text.Image) imageCache.get(id);

			try {
				if (itext == null) {
					if (imageQuality == -1) {
						itext = com.lowagie.text.Image.getInstance(img, null);
					} else {
						// Re-encodes at quality / 100, e.g. 70 becomes 0.7.
						itext = com.lowagie.text.Image.getInstance(new ImageEncoder().encoderImage(img,
								imageQuality / 100f));
					}
					imageCache.put(id, itext);
				}
				itext.setAbsolutePosition(x, convertY(y + height));
				itext.scaleAbsolute(width, height);
				content.addImage(itext);
			} catch (IOException e) {
				if (JRLog.isError(2))
					JRLog.error(2, 2401007, e);
			} catch (DocumentException e) {
				if (JRLog.isError(2))
					JRLog.error(2, 2401007, e);
			}
		}
	}

	public final void setColor(Color c) {
		content.setRGBColorFill(c.getRed(), c.getGreen(), c.getBlue());
	}

	public final void setStrokeColor(Color c) {
		content.setRGBColorStroke(c.getRed(), c.getGreen(), c.getBlue());
	}

	/**
	 * With a page height of 842, y 100 becomes 742; this depends on pageSize set by open or
	 * newPage.
	 */
	public final float convertY(double y) {
		return (float) (this.pageSize.height - y);
	}

	/**
	 * Returns a Graphics2D that draws onto the same content layer, with text drawn as shapes.
	 */
	public Graphics2D getGraphics(float width, float height) {
		return content.createGraphicsShapes(width, height);
	}
	
	/**
	 * Scales the recorded size by 1.625 and rounds, e.g. 1000 gives 1625.
	 */
	public int getContentSize() {
		return (int) Math.round(contentSize * 1.625);
	}
}
