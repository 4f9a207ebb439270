/*
 * Base symbol whose four hooks are empty, so a subclass that overrides none of them draws nothing
 * and measures nothing; the two calculateWidth overloads are separate hooks.
 */
package barcode.linearBarcode;

import java.awt.Graphics2D;

/**
 * A symbol that BarcodeConstraints holds and drives: init copies the settings from the
 * constraints, paint draws the bars and calculateWidth measures them. Each symbology overrides
 * these; here they do nothing.
 */
public class BarcodeObject {

	public void init() {
	}

	public void paint(Graphics2D g) {
	}

	public void calculateWidth() {
	}

	public void calculateWidth(Graphics2D g) {
	}
}
