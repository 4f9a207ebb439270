/*
 * Works as a set of hooks: each symbology subclass overrides the steps it needs, and any step left
 * alone does nothing.
 */
package jet.datastream.render.barcode.linearBarcode;

import java.awt.Graphics2D;

/**
 * A symbol that BarcodeConstraints holds and drives: init copies the settings from the
 * constraints, calculateWidth measures the bars and paint draws them. Each symbology overrides
 * these; a symbol of no symbology has nothing to set up, measure or draw.
 */
public class BarcodeObject {

	public void init() {
	}

	public void paint(Graphics2D g) {
	}

	public void calculateWidth() {
	}
}
