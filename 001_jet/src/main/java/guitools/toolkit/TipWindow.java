/*
 * A disabled window, owned by the given frame, that sizes itself to one line of tip text plus
 * padding. It paints the text inside a one-pixel outline, and setText resizes the window to fit
 * the new text.
 */
package guitools.toolkit;

import guitools.UIResource;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.SystemColor;
import java.awt.Window;

/**
 * A small disabled window showing a single line of tip text
 * with a border.
 */
class TipWindow extends Window {
    int padding = 3;
    String text;

    TipWindow(Frame f, String text) {
	super(f);
	this.text = text;
	setEnabled(false);
	setBackground(SystemColor.info);
	setForeground(SystemColor.infoText);
	setFont(UIResource.getFont("Tip Font"));
	setSize(getPreferredSize());
    }
    
    public Dimension getPreferredSize() {
	FontMetrics fm = getFontMetrics(getFont());
	// Null text gives zero size. A 40-pixel-wide string gets width 46.
	return text == null ? 
	    new Dimension() : 
	    new Dimension(fm.stringWidth(text) + padding * 2, 
			  fm.getHeight() + padding * 2);
    }
    
    void setText(String text) {
	this.text = text;
	setSize(getPreferredSize());
    }
    
    public void paint(Graphics g) {
	Dimension d = getSize();
	g.drawRect(0, 0, d.width - 1, d.height - 1);
	g.drawString(text, padding, d.height - padding - 3);
    }
}
