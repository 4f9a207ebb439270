package barcode.linearBarcode;

import jet.datastream.render.barcode.BarcodeTable;
import jet.datastream.render.RenderGraphicsToolkit;
import jet.datastream.render.barcode.BarcodeUtil;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * Codabar条码，一种双向条码
 */
public class BarcodeCodabar extends LinearBarcode {
	/* parameter */
	public int centreX;// P1 bounding rectangle's centerX
	public int centreY;// P2 bounding rectangle's centerY
	String message = "12345";

	public BarcodeCodabar(BarcodeConstraints paper) {
		this.paper = paper;
	}

	@Override
	public void init() {
		message = paper.getBarMessage();
		centreX = paper.getCenterX();
		centreY = paper.getCenterY();
		foreColor = paper.getForeground();
		barHeight = paper.getBarHeight();
		showBottomText = paper.getBarHRDisplay();
		narrowWidth = paper.getBarNarrowWidth();
		scaleMode = paper.getBarScaleMode();
		bottomLabelFont = paper.getBarHRFont();
		startingQuietZone = paper.getBarQuietZone();
		unit = paper.getUnit();
		wideToNarrowRatio = (int) paper.getBarRatio();
		// Any ratio other than 3 is forced to 2, so wideToNarrowRatio is always 2 or 3 for this
		// symbology.
		if (wideToNarrowRatio != 3) {
			wideToNarrowRatio = 2;
		}
		backColor = paper.getBackground();
		isExPDF = paper.getIsExportToPDF();
	}

	@Override
	public void paint(Graphics2D g2d) {
		// paint and calculateWidth call straight through; the empty and invalid-character checks
		// are done inside each helper.
		printCodabar(g2d, message);
	}

	@Override
	public void calculateWidth() {
		calculateCodabarWidth(message);
	}

	private void calculateCodabarWidth(String s) {
		float width, height;
		float quiet;
		float narrow;
		float num;
		float startX;
		StringBuffer code = new StringBuffer();

		/* nothing to measure for an empty message */
		if (s.length() == 0) {
			return;
		}

		/* check if it has an invalid message chars */
		for (int i = 0; i < s.length(); i++) {
			boolean find = false;
			// The whole message must consist of codabar table characters; a single unknown
			// character skips the measurement.
			for (int j = 0; j < BarcodeTable.codabar.length; j++) {
				if (s.charAt(i) == BarcodeTable.codabar[j]) {
					find = true;
				}
			}
			/* if not found the char is invalid */
			if (!find) {
				return;
			}
		}

		/* translate to bar/space pattern */
		code = codabarTran(s);

		int codeLen = code.length();

		num = 50.0f;
		width = 50.0f;
		height = 50.0f;
		quiet = 20.0f;

		/* convert narrow bar width and quiet zone to user dimensions */
		narrow = BarcodeUtil.getUserDimFromMils(narrowWidth, scaleMode);
		quiet = BarcodeUtil.getUserDimFromMils(startingQuietZone, scaleMode);
		/* bar dimensions in output units */
		height = BarcodeUtil.getUserDimFromMils(barHeight, scaleMode) * unit;
		narrow *= unit;

		quiet *= unit;

		// The total length in narrow units comes from BarcodeUtil and sets startX, so the symbol
		// is centred on centreX.
		width = narrow * BarcodeUtil.getCodabarLength(code, codeLen, wideToNarrowRatio);
		startX = centreX - width / 2.0f;
		width = startX;
		num = centreY - height / 2.0f;

		for (int i = 0; i < codeLen; i++) {

			// Each character has 7 elements; 1-based positions 2, 4 and 6 are spaces and 1, 3, 5
			// and 7 are bars. Example: i = 3 gives (4 % 7) % 2 = 0, a space.
			if (((i + 1) % 7 % 2 == 0) && ((i + 1) % 7 != 0)) {
				/* blank space */
				if (code.charAt(i) == '1') {
					width += wideToNarrowRatio * narrow;
				} else {
					width += narrow;
				}
			} else {
				/* bar */
				if (code.charAt(i) == '1') {
					width += wideToNarrowRatio * narrow;
				} else {
					width += narrow;
				}
				/* handle the boundary between chars */
				if ((i + 1) % 7 == 0) {
					width += narrow;
				}

			}
		}
		Rectangle2D bound = RenderGraphicsToolkit.getBounds("" + s.charAt(0), bottomLabelFont);
		int intWidth = (int) bound.getWidth();
		int intHeight = (int) bound.getHeight();
		barD.setSize((int) (quiet * 2 + width - startX + intWidth * 2), (int) (height + intHeight * 2));
		paper.setBarDimension(barD);
	}

	@Override
	public void calculateWidth(Graphics2D g2d) {
		this.calculateCodabarWidthWithGraphics(g2d, message);

	}

	private void calculateCodabarWidthWithGraphics(Graphics2D g2d, String s) {
		float width, height;
		float quiet;
		/* narrow bar width */
		float narrow;
		float num;
		float startX;
		StringBuffer code = new StringBuffer();
		/* nothing to measure for an empty message */
		if (s.length() == 0) {
			return;
		}

		/* check if it has an invalid message chars */
		for (int i = 0; i < s.length(); i++) {
			boolean find = false;
			for (int j = 0; j < BarcodeTable.codabar.length; j++) {
				if (s.charAt(i) == BarcodeTable.codabar[j]) {
					find = true;
				}
			}
			/* if not found the char is invalid */
			if (!find) {
				return;
			}
		}

		/* translate to bar/space pattern */
		code = codabarTran(s);

		int codeLen = code.length();

		num = 50.0f;
		width = 50.0f;
		height = 50.0f;
		quiet = 20.0f;
		/* convert narrow bar width and quiet zone to user dimensions */
		narrow = BarcodeUtil.getUserDimFromMils(narrowWidth, scaleMode);
		quiet = BarcodeUtil.getUserDimFromMils(startingQuietZone, scaleMode);
		/* bar dimensions in output units */
		height = BarcodeUtil.getUserDimFromMils(barHeight, scaleMode) * unit;
		narrow *= unit;

		quiet *= unit;

		width = narrow * BarcodeUtil.getCodabarLength(code, codeLen, wideToNarrowRatio);
		startX = centreX - width / 2.0f;
		width = startX;
		num = centreY - height / 2.0f;

		for (int i = 0; i < codeLen; i++) {
			if (((i + 1) % 7 % 2 == 0) && ((i + 1) % 7 != 0)) {
				/* blank space */
				if (code.charAt(i) == '1') {
					width += wideToNarrowRatio * narrow;
				} else {
					width += narrow;
				}
			} else {
				/* bar */
				if (code.charAt(i) == '1') {
					width += wideToNarrowRatio * narrow;
				} else {
					width += narrow;
				}
				/* handle the boundary between chars */
				if ((i + 1) % 7 == 0) {
					width += narrow;
				}
			}
		}
		if (showBottomText) {
			g2d.setFont(bottomLabelFont);
		}
		FontMetrics fm = g2d.getFontMetrics();
		int fmWidth = fm.stringWidth("" + s.charAt(0));
		int fmHeight = (int) fm.getStringBounds("" + s.charAt(0), g2d).getHeight();
		barD.setSize((int) (quiet * 2 + width - startX + fmWidth * 2), (int) (height + fmHeight * 2));
		paper.setBarDimension(barD);
	}

	/*
	 * translate the barcode message to codabar bar/space pattern, adding
	 * start and stop characters when neither end has one
	 */
	public StringBuffer codabarTran(String s) {
		StringBuffer code = new StringBuffer();
		StringBuffer temp = new StringBuffer();
		int i, j;
		int codeLen = BarcodeTable.codabar.length;

		/* keep the message if both ends are A-D, wrap it in 'A' if neither is */
		if (((s.charAt(0) == 'A') || (s.charAt(0) == 'B') || (s.charAt(0) == 'C') || (s.charAt(0) == 'D')) && ((s.charAt(s.length() - 1) == 'A') || (s.charAt(s.length() - 1) == 'B') || (s.charAt(s.length() - 1) == 'C') || (s.charAt(s.length() - 1) == 'D'))) {
			temp.append(s);
		} else if (((s.charAt(0) != 'A') && (s.charAt(0) != 'B') && (s.charAt(0) != 'C') && (s.charAt(0) != 'D')) && ((s.charAt(s.length() - 1) != 'A') && (s.charAt(s.length() - 1) != 'B') && (s.charAt(s.length() - 1) != 'C') && (s.charAt(s.length() - 1) != 'D'))) {
			// Messages without start/stop characters get 'A' at both ends.
			temp.append('A').append(s).append('A');
		}

		/* map each char to its codabar pattern */
		for (i = 0; i < temp.length(); i++) {
			for (j = 0; j < codeLen; j++) {
				if (temp.charAt(i) == BarcodeTable.codabar[j]) {
					code.append(BarcodeTable.codabarTranslate[j]);
				}
			}
		}
		return code;
	}

	/* draw the code */
	public void printCodabar(Graphics2D g2d, String s) {
		float width, height;
		float quiet;
		float narrow;
		float num;
		float startX;
		StringBuffer code = new StringBuffer();
		/* nothing to draw for an empty message */
		if (s.length() == 0) {
			return;
		}

		/* check if it has an invalid message chars */
		for (int i = 0; i < s.length(); i++) {
			boolean find = false;
			for (int j = 0; j < BarcodeTable.codabar.length; j++) {
				if (s.charAt(i) == BarcodeTable.codabar[j]) {
					find = true;
				}
			}
			/* if not found the char is invalid */
			if (!find) {
				return;
			}
		}

		/* translate to bar/space pattern */
		code = codabarTran(s);

		// Stops an empty pattern (one end only starts or stops with A-D) from drawing a
		// zero-length symbol.
		if (code.length() == 0) {
			return;
		}

		int codeLen = code.length();

		num = 50.0f;
		width = 50.0f;
		height = 50.0f;
		quiet = 20.0f;

		/* convert narrow bar width and quiet zone to user dimensions */
		narrow = BarcodeUtil.getUserDimFromMils(narrowWidth, scaleMode);
		quiet = BarcodeUtil.getUserDimFromMils(startingQuietZone, scaleMode);
		/* draw bar */
		height = BarcodeUtil.getUserDimFromMils(barHeight, scaleMode) * unit;
		narrow *= unit;

		quiet *= unit;
		width = narrow * BarcodeUtil.getCodabarLength(code, codeLen, wideToNarrowRatio);
		startX = centreX - width / 2.0f;
		width = startX;
		num = centreY - height / 2.0f;
		for (int i = 0; i < codeLen; i++) {

			if (((i + 1) % 7 % 2 == 0) && ((i + 1) % 7 != 0)) {
				// Space colour is set only for PDF export, and spaces are drawn only then;
				// otherwise they are just skipped by advancing x.
				if (isExPDF) {
					if (backColor != null) {
						g2d.setColor(backColor);
					} else {
						g2d.setColor(Color.white);
					}
				}

				/* blank space drawing */
				if (code.charAt(i) == '1') {
					if (isExPDF) {
						BarcodeUtil.drawbar(g2d, width, num, wideToNarrowRatio * narrow, height);
					}
					width += wideToNarrowRatio * narrow;
				} else {
					if (isExPDF) {
						BarcodeUtil.drawbar(g2d, width, num, narrow, height);
					}
					width += narrow;
				}
			} else {
				/* bar drawing */
				g2d.setColor(foreColor);
				if (code.charAt(i) == '1') {
					BarcodeUtil.drawbar(g2d, width, num, wideToNarrowRatio * narrow, height);
					width += wideToNarrowRatio * narrow;
				} else {
					BarcodeUtil.drawbar(g2d, width, num, narrow, height);
					width += narrow;
				}
				/* handle the boundary between chars */
				if ((i + 1) % 7 == 0) {
					width += narrow;
				}
			}
		}
		if (showBottomText) {
			g2d.setColor(foreColor);
			g2d.setFont(bottomLabelFont);
			BarcodeUtil.printBarcodeDataM(s, g2d, (int) (width / 2.0f + startX / 2.0f), (int) (height + num),
					(int) (width - startX));
		}
		// The final size uses the current g2d font, which is the label font only when
		// showBottomText was set.
		FontMetrics fm = g2d.getFontMetrics();
		int fmWidth = fm.stringWidth("" + s.charAt(0));
		int fmHeight = (int) fm.getStringBounds("" + s.charAt(0), g2d).getHeight();
		barD.setSize((int) (quiet * 2 + width - startX + fmWidth * 2), (int) (height + fmHeight * 2));
		paper.setBarDimension(barD);
	}

}
