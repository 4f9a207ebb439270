package html;

import java.awt.AWTEvent;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.event.MouseEvent;

import jet.util.JavaEnv;

/**
 * Graphical component for text object.
 */
public class GUIText extends GUIContent {

    int selectionStart, selectionLength,
	selectionX, selectionWidth,
	anchorX, anchorY;

    /**
     * Text value.
     */
    String text;

    /**
     * Constructs text component.
     *@param h Recipient of content events.
     *@param font Font to draw text.
     *@param fgColor Foreground color.
     *@param text Text value.
     */
    public GUIText(Hyperlinkable h, 
		   Font font, String fgColor, String text) {
	super(h);
	enableEvents(AWTEvent.MOUSE_MOTION_EVENT_MASK);
	setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
	setFont(font);
	setForeground(HTMLColor.getColor(fgColor));
	this.text = text;
    }

    /**
     * Gets the preferred size of component.
     *@return Size of text.
     */
    public Dimension getPreferredSize() {
	Dimension d = new Dimension();
	if (text != null) {
	    char h = (text.length() > 0)
		? text.charAt(0) : ' ';
	    FontMetrics fm = getToolkit().getFontMetrics(getFont());
	    // Text that starts with 'W', 'V' or 'v' gets one extra pixel. This matches the 1-pixel x
	    // offset used when drawing in paint, so the first glyph is not clipped.
	    d.width = fm.stringWidth(text) + ((h == 'W') || (h == 'V') || (h == 'v') ? 1 : 0);
	    d.height = fm.getAscent() + fm.getDescent();
	}
	return d;
    }

    /**
     * Draws text. First, text is drawn with text color, then 
     * if this is hyperlink, draws under line.  
     * When selection, then text in selection mode is drawn here.
     *@param g Graphics object to paint
     */
    public void paint(Graphics g) {
	if ((text != null) && (text.length() > 0)) {
	    Dimension d = getSize();
	    char h = (text.length() > 0)
		? text.charAt(0) : ' ';
	    Font font = getFont();
	    FontMetrics fm = g.getFontMetrics(font);
	    g.setColor(getForeground());
	    g.setFont(font);
	    int fontStyle = font.getStyle();
	    if (((fontStyle & 4) == 4) || href != null) {
		// The underline sits 2 pixels above the bottom when the font has no leading, otherwise 1
		// pixel.
		int y = d.height - (fm.getLeading() == 0 ? 2 : 1);
		g.drawLine(0, y, d.width - 1, y);
	    }
	    if (JavaEnv.is2D(g)) {
		DrawString.drawAntialiased(g, font, fm, text);
	    } else {
		g.drawString(text, ((h == 'W') || (h == 'V') || (h == 'v') ? 1 : 0), fm.getAscent());
	    }
	    // Style bit 8 draws a line across at two thirds of the height.
	    if ((fontStyle & 8) == 8) {
		int y = (int) (((double) d.height) / 3d * 2d);
		g.drawLine(0, y, d.width - 1, y);
	    }
	    // The selected part is drawn again over a highlight box, using the offsets cached by
	    // selected().
	    if (selectionLength > 0) {
		g.setColor(SystemColor.textHighlight);
		g.fillRect(selectionX, 0, selectionWidth, d.height);
		g.setColor(SystemColor.textHighlightText);
		g.drawString(text.substring(selectionStart, (selectionStart + selectionLength)),
			     selectionX, fm.getAscent());
	    }
	}
    }

    /**
     * Processes mouse event. When mouse down, initiates
     * the selection.
     *@param e Mouse event occurs
     */
    protected void processMouseEvent(MouseEvent e) {
	Point p;
	switch (e.getID()) {
	case MouseEvent.MOUSE_PRESSED:
	    {
		p = toBodyPoint(e.getX(), e.getY());
		anchorX = p.x;
		anchorY = p.y;
		// Coordinates are sent in body space, so a selection can span several text components. A
		// press starts with an empty range at the anchor.
		listener.select(anchorX, anchorY, anchorX, anchorY);
	    }
	    break;
	case MouseEvent.MOUSE_RELEASED:
	    {
		p = toBodyPoint(e.getX(), e.getY());
		listener.select(anchorX, anchorY, p.x, p.y);
	    }
	    break;
	}
	super.processMouseEvent(e);
    }

    /**
     * Processes mouse motion event. When mouse dragged, selects text.
     *@param e Mouse event occurs
     */
    protected void processMouseMotionEvent(MouseEvent e) {
	Point p;
	switch (e.getID()) {
	case MouseEvent.MOUSE_DRAGGED:
	    p = toBodyPoint(e.getX(), e.getY());
	    listener.select(anchorX, anchorY, p.x, p.y);
	    break;
	}
	super.processMouseMotionEvent(e);
    }

    /**
     * Deselects text. Also clears variables to keep
     * selection conditions.
     */
    void clearSelection() {
	// A zero length turns off the highlight in paint.
	selectionStart =
	    selectionLength =
	    selectionX = 
	    selectionWidth = 0;
    }

    /**
     * Selects text from 's' to 's + len' except last index.
     * @param s Start index of selection.
     * @param len Length of selection.
     */
    void selected(int s, int len) {
	selectionStart = s;
	selectionLength = len;
	FontMetrics fm = getToolkit().getFontMetrics(getFont());
	// Caches pixel offsets so paint does no measuring. Example: for s=2 and len=3, x is the width
	// of text[0,2) and width is the width of text[2,5). Indices must lie within the text.
	selectionX = selectionStart == 0 ? 0 : fm.stringWidth(text.substring(0, s));
	selectionWidth = fm.stringWidth(text.substring(s, s + len));
    }

    /**
     * Selects whole text.
     */
    void selected() {
	selectionStart = 0;
	selectionLength = text.length();
	selectionX = 0;
	// Uses the component width, not the measured string width, so the highlight also covers the
	// extra pixel given to 'W', 'V' and 'v'.
	selectionWidth = getSize().width;
    }

    /**
     * Gets index at point.
     *@param x X coordinate value.
     *@return Index of character at 'x'
     */
    int indexAt(int x) {
	int index;
	int width = getSize().width;
	// Points at or left of the start map to index 0. Points at or past the width map to the text
	// length.
	if (x <= 0) {
	    index = 0;
	} else {
	    if (x < width) {
		FontMetrics fm = getToolkit().getFontMetrics(getFont());
		int tlen;
		int mid = text.length() / 2;
		int left = 0;
		int right = text.length();
		// Binary search for the prefix whose measured width reaches x. The step is at least 1, so
		// the loop always moves until left and right meet.
		while (true) {
		    tlen = fm.stringWidth(text.substring(0, mid));
		    if (tlen == x) {
			return mid;
		    } else if (tlen < x) {
			left = mid + 1;
			if (right <= left) {
			    return left;
			}
			int diff = (right - left) / 2;
			mid += (diff == 0) ? 1 : diff;
		    } else {
			right = mid - 1;
			if (right <= left) {
			    return right;
			}
			int diff = (right - left) / 2;
			mid -= (diff == 0) ? 1 : diff;
		    }
		}
	    } else {
		index = text.length();
	    }
	}
	return index;
    }

    /**
     * Tranforms point in label coordinate value in body value.
     *@param x X coordinate in this component.
     *@param y Y coordinate in this component.
     *@return Translated point value.
     */
    Point toBodyPoint(int x, int y) {
	Point p = getLocation();
	int resX = x + p.x;
	int resY = y + p.y;
	Container c = getParent();
	// Adds up the locations of the parents until the first GUIBody. The component must have a
	// GUIBody ancestor, or the walk reaches a null parent.
	while (! (c instanceof GUIBody)) {
	    p = c.getLocation();
	    resX += p.x;
	    resY += p.y;
	    c = c.getParent();
	}
	p.x = resX;
	p.y = resY;
	return p;
    }

    /**
     * Returns the text value.
     *@return This object's String representation.
     */
    public String toString() {
	return text;
    }

    /**
     * Dumps text's detail for development.
     *@param indent Mark of indents to distinguish the object's level.
     */
    protected void dump(String indent) {
	System.out.println(indent + toString());
	System.out.println(indent + text + '(' + text.length() + ')');
    }
}
