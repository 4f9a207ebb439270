package html;

/**
 * Align data structures and utilities. 
 * Align value is one 32bit integer. Low 16bit is for 
 * horizontal alignment, high 16bit is for vertical alignment.
 */
public class HTMLAlign {

    /**Align value for left.*/
    public static final int LEFT = 0xffff0000;

    /**Align value for center.*/
    public static final int CENTER = 0xffff0001;

    /**Align value for right.*/
    public static final int RIGHT = 0xffff0002;

    /**Align value for justify.*/
    public static final int JUSTIFY = 0xffff0004;

    /**Align value for top.*/
    public static final int TOP = 0x0000ffff;

    /**Align value for middle.*/
    public static final int MIDDLE = 0x0001ffff;

    /**Align value for bottom.*/
    public static final int BOTTOM = 0x0002ffff;

    /**Align value*/
    int alignValue;

    /**
     * Creates Align object.
     *@param val String value of align.
     *@return Align object, if 'val' is invalid format, null.
     */
    public static HTMLAlign create(String val) {
	HTMLAlign a = null;
	int align;
	if ((align = getAlign(val)) != -1) {
	    a = new HTMLAlign();
	    a.alignValue = align;
	}
	return a;
    }

    /**
     * Gets align value for description.
     *@param val Description of align.
     *@return Value of align, if invalid description, -1.
     */
    public static int getAlign(String val) {
	if (val.equals("left")) return LEFT;
	if (val.equals("center")) return CENTER;
	if (val.equals("right")) return RIGHT;
	if (val.equals("justify")) return JUSTIFY;
	if (val.equals("top")) return TOP;
	if (val.equals("middle")) return MIDDLE;
	if (val.equals("bottom")) return BOTTOM;
	return -1;
    }

    /**
     * Constructs align object.
     */
    public HTMLAlign() {
    }

    /**
     * Clones align.
     *@param a Align to be cloned.
     */
    public HTMLAlign(HTMLAlign a) {
	alignValue = a.alignValue;
    }

    /**
     * Set horizontal align.
     *@param a Align value to be set.
     */
    public void setHAlign(int a) {
	// -1 (0xffffffff) would match both markers, so it is treated as "no value".
	if (a != -1) {
	    alignValue &= 0xffff0000;
	    alignValue |= a & 0xffff;
	}
    }

    /**
     * Set vertical align.
     *@param a Align value to be set.
     */
    public void setVAlign(int a) {
	if (a != -1) {
	    alignValue &= 0x0000ffff;
	    // Only the high half is taken. For example, 0xffff0001 (CENTER) followed by
	    // setVAlign(MIDDLE) gives 0x00010001.
	    alignValue |= a & 0xffff0000;
	}
    }

    /**
     * Sets align value.
     *@param val New align value.
     */
    public void setAlign(int val) {
	if (val != -1) {
	    // The marker half chooses the axis. A value with 0xffff in its high half updates the
	    // horizontal part, and one with 0xffff in its low half updates the vertical part.
	    if ((val & 0xffff0000) == LEFT) setHAlign(val);
	    if ((val & 0xffff) == TOP) setVAlign(val);
	}
    }

    /**
     * Gets align value.
     *@return Align value.
     */
    public int getAlign() {
	return alignValue;
    }
    
    /**
     * Checks align value.
     *@param val Align value to be compared.
     *@return Matched align values. If align value not valid, false.
     */
    public boolean isAlign(int val) {
	// Only the half for the axis given by the marker is compared. For example, 0x00010001 matches
	// both CENTER and MIDDLE.
	boolean r = false;
	if (val != -1) {
	    if ((val & 0xffff0000) == LEFT) {
		r = (alignValue & 0xffff) == (val & 0xffff);
	    } else if ((val & 0xffff) == TOP) {
		r = (alignValue & 0xffff0000) == (val & 0xffff0000);
	    }
	}
	return r;
    }
}
