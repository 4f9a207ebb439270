package barcode.linearBarcode;

import jet.datastream.render.barcode.BarcodeTable;
import jet.datastream.render.RenderGraphicsToolkit;
import jet.datastream.render.barcode.BarcodeUtil;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * 39码(标准的三和九码)
 */
public class Barcode39 extends LinearBarcode {
	public int centreX;// P1 bounding rectangle's centerX
	public int centreY;// P2 bounding rectangle's centerY
	String barMessage;

	public Barcode39(BarcodeConstraints paper) {
		this.paper = paper;
	}

	@Override
	public void init() {
		barMessage = paper.getBarMessage();
		centreX = paper.getCenterX();
		centreY = paper.getCenterY();
		foreColor = paper.getForeground();
		barHeight = paper.getBarHeight();
		showBottomText = paper.getBarHRDisplay();
		narrowWidth = paper.getBarNarrowWidth();
		enableCheckDigit = paper.getBarCheckEnable();
		scaleMode = paper.getBarScaleMode();
		bottomLabelFont = paper.getBarHRFont();
		startingQuietZone = paper.getBarQuietZone();
		wideToNarrowRatio = (int) paper.getBarRatio();
		unit = paper.getUnit();
		backColor = paper.getBackground();
		isExPDF = paper.getIsExportToPDF();

	}

	@Override
	public void paint(Graphics2D g2d) {
		if (isOK(barMessage)) {
			printCode39(g2d, barMessage);
		}
	}

	@Override
	public void calculateWidth() {
		if (isOK(barMessage)) {
			calculateCode39Width(barMessage);
		}
	}

	protected void calculateCode39Width(String s) {
		/* total width of a bar code symbol */
		float width, height;
		float quiet;
		float narrow, wide;
		float b;
		float num;
		float startX;

		num = 50.0f;
		width = 50.0f;
		height = 50.0f;
		quiet = 20.0f;

		/* convert narrow bar width and quiet zone to user dimensions */
		narrow = BarcodeUtil.getUserDimFromMils(narrowWidth, scaleMode);
		quiet = BarcodeUtil.getUserDimFromMils(startingQuietZone, scaleMode);

		StringBuffer code = new StringBuffer();
		boolean checkcode = enableCheckDigit;

		/* nothing to measure for an empty message */
		if (s.length() == 0) {
			return;
		}

		/* make message to code39 format */
		if (checkcode) {
			char c2 = BarcodeUtil.checkCode2(s);
			code = this.Code39Tran(s + String.valueOf(c2));
		} else {
			code = this.Code39Tran(s);
		}

		/* bar dimensions in output units */
		height = BarcodeUtil.getUserDimFromMils(barHeight, scaleMode) * unit;
		narrow *= unit;
		wide = narrow;

		quiet *= unit;

		/* calculate if there exists two adjacent bar with same color */
		b = 0.0f;

		for (int i = 0; i < code.length(); i += 1) {
			if ((i != code.length() - 1) && (code.charAt(i) == code.charAt(i + 1))) {
				if (wideToNarrowRatio == 3) {
					b += 1.0f;
				}
			}
		}

		// Each pattern character is one narrow module; with ratio 3 every equal adjacent pair adds
		// one more module. Example: a pattern of 10 chars with 2 such pairs and narrow 2.0 gives
		// 10*2 + 2*2 = 24.
		width = code.length() * narrow + b * narrow;
		// Centres the symbol on centreX; width then becomes the running x position of the next
		// bar.
		startX = centreX - width / 2.0f;
		width = startX;
		num = centreY - height / 2.0f;

		/* calculate offset for next bar drawing */
		for (int i = 0; i < code.length(); i++) {
			float barWidth;

			/* handle two adjacent pair with same color */
			if ((i != code.length() - 1) && (code.charAt(i) == code.charAt(i + 1))) {
				if (wideToNarrowRatio == 3) {
					barWidth = narrow * 2;
				} else {
					barWidth = narrow;
				}
			} else {
				barWidth = narrow;
			}
			width += barWidth;

		}
		// Uses only the first message character's bounds as a text margin, doubled on each side;
		// the full label width is not measured.
		Rectangle2D bound = RenderGraphicsToolkit.getBounds("" + s.charAt(0), bottomLabelFont);
		int intWidth = (int) bound.getWidth();
		int intHeight = (int) bound.getHeight();
		// Total width is both quiet zones plus the drawn span (width - startX) plus the text
		// margins. Example: quiet 5, span 24, glyph 8 gives 5*2 + 24 + 8*2 = 50.
		barD.setSize((int) (quiet * 2 + width - startX + intWidth * 2), (int) (height + intHeight * 2));
		paper.setBarDimension(barD);

	}

	@Override
	public void calculateWidth(Graphics2D g2d) {
		if (isOK(barMessage)) {
			calculateCode39Width(g2d, barMessage);
		}
	}

	protected void calculateCode39Width(Graphics2D g2d, String s) {
		/* total width of a bar code symbol */
		float width, height;
		float quiet;
		/* narrow and wide bar widths */
		float narrow, wide;
		float b;
		float num;
		float startX;

		num = 50.0f;
		width = 50.0f;
		height = 50.0f;
		quiet = 20.0f;
		/* convert narrow bar width and quiet zone to user dimensions */
		narrow = BarcodeUtil.getUserDimFromMils(narrowWidth, scaleMode);
		quiet = BarcodeUtil.getUserDimFromMils(startingQuietZone, scaleMode);

		/* initialize local variables */
		StringBuffer code = new StringBuffer();
		boolean checkcode = enableCheckDigit;
		/* nothing to measure for an empty message */
		if (s.length() == 0) {
			return;
		}

		/* make message to code39 format */
		if (checkcode) {
			char c2 = BarcodeUtil.checkCode2(s);
			code = this.Code39Tran(s + String.valueOf(c2));
		} else {
			code = this.Code39Tran(s);
		}

		/* bar dimensions in output units */
		height = BarcodeUtil.getUserDimFromMils(barHeight, scaleMode) * unit;
		narrow *= unit;
		wide = narrow;

		quiet *= unit;

		/* calculate if there exists two adjacent bar with same color */
		b = 0.0f;

		for (int i = 0; i < code.length(); i += 1) {
			if ((i != code.length() - 1) && (code.charAt(i) == code.charAt(i + 1)))
				if (wideToNarrowRatio == 3)
					b += 1.0f;
		}

		width = code.length() * narrow + b * narrow;
		startX = centreX - width / 2.0f;
		width = startX;
		num = centreY - height / 2.0f;

		/* calculate offset for next bar drawing */
		for (int i = 0; i < code.length(); i++) {
			float barWidth;

			/* handle two adjacent pair with same color */
			if ((i != code.length() - 1) && (code.charAt(i) == code.charAt(i + 1))) {
				if (wideToNarrowRatio == 3) {
					barWidth = narrow * 2;
				} else {
					barWidth = narrow;
				}
			} else {
				barWidth = narrow;
			}
			width += barWidth;

		}
		// The bottom font is set only when text is shown, so otherwise the metrics below come from
		// whatever font g2d already holds.
		if (showBottomText) {
			g2d.setFont(bottomLabelFont);
		}
		FontMetrics fm = g2d.getFontMetrics();
		int fmWidth = fm.stringWidth("" + s.charAt(0));
		int fmHeight = (int) fm.getStringBounds("" + s.charAt(0), g2d).getHeight();
		barD.setSize((int) (quiet * 2 + width - startX + fmWidth * 2), (int) (height + fmHeight * 2));
		paper.setBarDimension(barD);

	}

	/* translate string to code39 format */
	public StringBuffer Code39Tran(String s) {
		StringBuffer temp = new StringBuffer();

		int i, j;
		int len = s.length();

		/* Add '*' start character if necessary */
		if ((len > 0) && (s.charAt(0) != '*')) {
			temp.append(BarcodeTable.code39STranslate[7]);
			temp.append("0");
		}

		/* translate each char to code39 format */
		for (i = 0; i < len; i++) {
			if ((s.charAt(i) >= '0') && (s.charAt(i) <= '9')) {
				for (j = 0; j < 10; j++) {
					if (s.charAt(i) == BarcodeTable.code39N[j]) {
						temp.append(BarcodeTable.code39NTranslate[j]);
					}
				}
			} else if ((s.charAt(i) >= 'A') && (s.charAt(i) <= 'Z')) {
				for (j = 0; j < 26; j++) {
					if (s.charAt(i) == BarcodeTable.code39C[j]) {
						temp.append(BarcodeTable.code39CTranslate[j]);
					}
				}
			} else {
				// Characters outside 0-9 and A-Z are looked up among the eight symbol entries; a
				// character found in none adds nothing but its trailing "0".
				for (j = 0; j < 8; j++) {
					if (s.charAt(i) == BarcodeTable.code39S[j]) {
						temp.append(BarcodeTable.code39STranslate[j]);
					}
				}
			}
			temp.append("0");
		}
		/* Add '*' stop character if necessary */
		if (s.charAt(len - 1) != '*') {
			temp.append(BarcodeTable.code39STranslate[7]);
		}
		return temp;
	}

	public void printCode39(Graphics2D g2d, String s) {
		/* total width of a bar code symbol */
		float width, height;
		float quiet;
		/* narrow and wide bar widths */
		float narrow, wide;
		float b;
		float num;
		float startX;
		num = 50.0f;
		width = 50.0f;
		height = 50.0f;
		quiet = 20.0f;

		/* convert narrow bar width and quiet zone to user dimensions */
		narrow = BarcodeUtil.getUserDimFromMils(narrowWidth, scaleMode);
		quiet = BarcodeUtil.getUserDimFromMils(startingQuietZone, scaleMode);

		/* initialize local variables */
		StringBuffer code = new StringBuffer();
		boolean checkcode = enableCheckDigit;

		/* nothing to draw for an empty message */
		if (s.length() == 0) {
			return;
		}

		/* make message to code39 format */
		if (checkcode) {
			char c2 = BarcodeUtil.checkCode2(s);
			code = this.Code39Tran(s + String.valueOf(c2));
		} else {
			code = this.Code39Tran(s);
		}

		/* draw bar */
		height = BarcodeUtil.getUserDimFromMils(barHeight, scaleMode) * unit;
		narrow *= unit;
		wide = narrow;

		quiet *= unit;

		/* calculate if there exists two adjacent bar with same color */
		b = 0.0f;

		for (int i = 0; i < code.length(); i += 1) {
			if ((i != code.length() - 1) && (code.charAt(i) == code.charAt(i + 1))) {
				if (wideToNarrowRatio == 3) {
					b += 1.0f;
				}
			}
		}

		width = code.length() * narrow + b * narrow;
		startX = centreX - width / 2.0f;
		width = startX;
		num = centreY - height / 2.0f;

		/* calculate offset for next bar drawing */
		for (int i = 0; i < code.length(); i++) {
			float barWidth;

			/* handle two adjacent pair with same color */
			if ((i != code.length() - 1) && (code.charAt(i) == code.charAt(i + 1))) {
				if (wideToNarrowRatio == 3) {
					barWidth = narrow * 2;
				} else {
					barWidth = narrow;
				}
			} else {
				barWidth = narrow;
			}
			// Only '1' modules are drawn in the foreground; '0' modules are filled with the
			// background only for PDF export, and are otherwise left blank.
			if (code.charAt(i) == '1') {
				if (foreColor != null) {
					g2d.setColor(foreColor);
				} else {
					g2d.setColor(Color.black);
				}
				BarcodeUtil.drawbar(g2d, width, num, barWidth, height);
			} else {
				if (isExPDF) {

					if (backColor != null) {
						g2d.setColor(backColor);
					} else {
						g2d.setColor(Color.white);
					}
					BarcodeUtil.drawbar(g2d, width, num, barWidth, height);
				}
			}
			width += barWidth;
		}
		if (showBottomText) {
			// Here foreColor is used directly, so a null foreground reaches setColor unchanged,
			// unlike the bar branch, which falls back to black.
			g2d.setColor(foreColor);
			g2d.setFont(bottomLabelFont);
			// The text is centred at the middle of the drawn span, just below the bars, and
			// limited to the span's width.
			BarcodeUtil.printBarcodeDataM(s, g2d, (int) (width / 2.0f + startX / 2.0f), (int) (height + num), (int) (width - startX));
		}
		FontMetrics fm = g2d.getFontMetrics();
		int fmWidth = fm.stringWidth("" + s.charAt(0));
		int fmHeight = (int) fm.getStringBounds("" + s.charAt(0), g2d).getHeight();
		barD.setSize((int) (quiet * 2 + width - startX + fmWidth * 2), (int) (height + fmHeight * 2));
		paper.setBarDimension(barD);
	}

	/* check if the barcode message contain valid characters */
	protected boolean isOK(String s) {
		int len = s.length();
		if (len == 0) {
			return false;
		} else {
			int i, j;
			for (i = 0; i < len; i++) {
				boolean find = false;
				if ((s.charAt(i) >= '0') && (s.charAt(i) <= '9')) {
					for (j = 0; j < 10; j++) {
						if (s.charAt(i) == BarcodeTable.code39N[j]) {
							find = true;
						}

					}
				} else if ((s.charAt(i) >= 'A') && (s.charAt(i) <= 'Z')) {
					for (j = 0; j < 26; j++) {
						if (s.charAt(i) == BarcodeTable.code39C[j]) {
							find = true;
						}
					}
				} else {
					for (j = 0; j < 8; j++) {
						if (s.charAt(i) == BarcodeTable.code39S[j]) {
							find = true;
						}
					}
				}
				if (!find) {
					return false;
				}
			}
			return true;
		}
	}

}
