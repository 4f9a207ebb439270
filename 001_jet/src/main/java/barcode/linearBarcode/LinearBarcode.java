/*
 * Holds the settings shared by linear barcode renderers, which subclasses fill from their
 * BarcodeConstraints. Its lifecycle and query methods do nothing by default and return null or
 * zero until a subclass overrides them.
 */
package barcode.linearBarcode;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.util.Vector;

public class LinearBarcode extends BarcodeObject {

	/*
	 * Variables common to all Barcodes
	 */
	public BarcodeConstraints paper;

	public short barHeight;
	public int narrowWidth;
	public int scaleMode;
	public String supplementText;
	public Color backColor;

	public Color foreColor;
	public boolean enableCheckDigit;
	public Font bottomLabelFont;
	public int startingQuietZone;
	public int trailingQuietZone;
	public int wideToNarrowRatio;
	public boolean showBottomText;

	/**
	 * Subclasses resize this one Dimension in place and pass it to the constraints after each
	 * measurement.
	 */
	public Dimension barD = new Dimension();

	public FontMetrics fm;

	public int barcodeWidth;

	public float unit;

	public boolean isExPDF;

	public void init() {

	}

	public void paint() {

	}

	public void locate() {
	}

	public int[] search(int x, int y) {
		return null;
	}

	public int getBarcodeWidth() {
		return 0;
	}

	public Vector toHtml() {
		return null;
	}

}
