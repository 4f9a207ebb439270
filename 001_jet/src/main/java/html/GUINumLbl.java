package html;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * Component for drawing numbers in ordered lists.
 * This label is of no dynamic size and simple. Its width is fixed
 * and its height is taken from the font.
 */
public class GUINumLbl extends GUIText {

    /**
     * Selects the label format in formatLabel: 0, 3 and 4 give decimal numbers, 1 gives lower-case
     * letters, 2 gives upper-case letters, and any other value leaves text null so nothing is
     * painted.
     */
    int kind;

    /**
     * Drawn after the number; lists with a class draw the number alone.
     */
    String suffix = ".  ";

    /**
     * Constructs numbering label.
     * @param h Content listener for event generation.
     * @param font Font to draw string.
     * @param type Foreground color of the label.
     * @param k Type of numbering.
     * @param num Number to display.
     */
    public GUINumLbl(Hyperlinkable h, Font font, String type, int k, int num) {
	// The text starts as null and is filled in by formatLabel below, so kind must be set before
	// that call.
	super(h, font, type, null);
	setFont(font);
	kind = k;
	formatLabel(num);
    }

    /**
     * Gets preferred size to layout fixed width label.
     * Width is fixed to 40, and height is
     * font's ascent + descent.
     *@return Size of label.
     */
    public Dimension getPreferredSize() {
	Dimension d = new Dimension();
	Font font = getFont();
	if (font != null) {
	    FontMetrics fm = getToolkit().getFontMetrics(font);
	    // The fixed width lets the right-justified numbers of one list line up, whatever their
	    // digit count.
	    d.width = 40;
	    d.height = fm.getAscent() + fm.getDescent();
	}
	return d;
    }

    /**
     * Draws label. Overwritten to do right justified string drawing.
     * @param g Graphics to draw.
     */
    public void paint(Graphics g) {
	if (text != null) {
	    Dimension d = getSize();
	    char h = (text.length() > 0)
		? text.charAt(0) : ' ';
	    Font font = getFont();
	    g.setColor(getForeground());
	    g.setFont(font);
	    int fontStyle = font.getStyle();
	    // Style bit 4, or a link target, draws a line three pixels above the bottom edge.
	    if (((fontStyle & 4) == 4) || href != null) {
		int y = d.height - 3;
		g.drawLine(0, y, d.width - 1, y);
	    }
	    FontMetrics fm = g.getFontMetrics(font);
	    String text = this.text + suffix;
	    // Right-justifies the text: x is the width minus the string width, so the trailing spaces
	    // keep a gap before the item.
	    g.drawString(text, d.width - fm.stringWidth(text),
			 fm.getAscent() + fm.getDescent() - fm.getLeading() * 4);
	    if ((fontStyle & 8) == 8) {
		int y = (int) (((double) d.height) / 3d * 2d);
		g.drawLine(0, y, d.width - 1, y);
	    }
	}
    }

    /**
     * Formats label string.
     */
    private void formatLabel(int num) {
	switch (kind) {
	case 0:
	case 3:
	case 4: text = Integer.toString(num); break;
	// Letter numbering starts at 1, so num 1 gives "a" and num 3 gives "c"; paint adds the suffix.
	case 1: text = "" + (char) ('a' + num - 1); break;
	case 2: text = "" + (char) ('A' + num - 1); break;
	default: break;
	}
    }

    /**
     * Dumps label's detail for development.
     *@param indent Mark of indents to distinguish the object's level.
     */
    protected void dump(String indent) {
	System.out.println(indent + toString());
    }
}
