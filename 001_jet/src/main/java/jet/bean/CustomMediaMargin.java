/*
 * Turns four margins and an orientation into a javax.print MediaPrintableArea for a given paper
 * size, under the "MediaPrintableArea" category. The margins are fixed at construction; only the
 * orientation can change afterwards.
 */
package jet.bean;

import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.MediaSize;

/**
 * 
 * Providing users to customize Margins. 
 * For example:
 * 
 * CustomMediaMargin margin = new CustomMediaMargin(20, 30, 50, 45, CustomMediaMargin.MM);	// set Margin in MM
 * 
 * margin.setLandScape(CustomMediaMargin.REVERSE_LANDSCAPE);
 *
 */
public final class CustomMediaMargin extends CustomMedia {
	
	public static final byte PORTRAIT = 0;

	public static final byte LANDSCAPE = 1;

	public static final byte REVERSE_PORTRAIT = 2;

	public static final byte REVERSE_LANDSCAPE = 3;	

	/** unit INCH */
	public static final int INCH = 25400;
	/** unit MM */
	public static final int MM = 1000;

	/**
	 * Margins are in the unit given to the constructor and stay as passed; negative or oversized
	 * values are not checked here.
	 */
	private float leftMargin;

	private float rightMargin;

	private float topMargin;

	private float bottomMargin;

	private int unit;

	public CustomMediaMargin(float leftMargin, float rightMargin, float topMargin, float bottomMargin, int unit) {
		this.leftMargin = leftMargin;
		this.rightMargin = rightMargin;
		this.topMargin = topMargin;
		this.bottomMargin = bottomMargin;
		// MM and INCH equal the micrometre factors used by the javax.print size classes, so any
		// other value is refused before paper sizes are read in it.
		if(unit != CustomMediaMargin.INCH && unit != CustomMediaMargin.MM)
			throw new IllegalArgumentException("Argument unit error: must be MM or INCH");
		this.unit = unit;
	}

	/**
	 * Paper width and height are read in the margin unit, then margins are placed as x and y
	 * offsets by orientation. PORTRAIT example on a 210 by 297 mm sheet with left 20, right 30,
	 * top 50, bottom 45: x 20, y 50, width 210-20-30=160, height 297-50-45=202. If the margins
	 * leave no positive width or height, the MediaPrintableArea constructor throws
	 * IllegalArgumentException.
	 */
	public MediaPrintableArea getPrintableArea(MediaSize paperSize) {
		MediaPrintableArea pa = null;

		float w = paperSize.getX(unit());
		float h = paperSize.getY(unit());

		switch (orientation) {

		// Takes top and right as offsets, subtracts top and bottom from the width and left and
		// right from the height.
		case LANDSCAPE:
			pa = new MediaPrintableArea(topMargin(), rightMargin(), w - topMargin() - bottomMargin(),
					h - leftMargin() - rightMargin(), unit());
			break;

		case REVERSE_PORTRAIT:
			pa = new MediaPrintableArea(rightMargin(), bottomMargin(), w - leftMargin() - rightMargin(), h
					- topMargin() - bottomMargin(), unit());
			break;

		case REVERSE_LANDSCAPE:
			pa = new MediaPrintableArea(bottomMargin(), leftMargin(), w - topMargin() - bottomMargin(), h
					- leftMargin() - rightMargin(), unit());
			break;

		// Any orientation byte other than the three above lands here and is treated as PORTRAIT.
		case PORTRAIT:
		default:
			pa = new MediaPrintableArea(leftMargin(), topMargin(), w - leftMargin() - rightMargin(), h - topMargin()
					- bottomMargin(), unit());
			break;
		}
		return pa;
	}

	@Override
	public final String getAttributeCategory() {
		return "MediaPrintableArea";
	}

	private float leftMargin() {
		return leftMargin;
	}

	private float rightMargin() {
		return rightMargin;
	}

	private float topMargin() {
		return topMargin;
	}

	private float bottomMargin() {
		return bottomMargin;
	}

	private int unit() {
		return unit;
	}

	/**
	 * Defaults to PORTRAIT; setLandScape stores any byte unchecked.
	 */
	private byte orientation = PORTRAIT;
	
	/**
	 * set page orientation: PORTRAIT, LANDSCAPE, REVERSE_PORTRAIT or REVERSE_LANDSCAPE
	 */
	public void setLandScape(byte orientation) {
		this.orientation = orientation;
	}
}
