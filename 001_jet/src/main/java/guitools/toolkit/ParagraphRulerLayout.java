/*
 * Lays out the fixed child controls of a ParagraphRuler, reading them straight from the ruler's
 * fields, so the add and remove callbacks keep no state. The indent markers and the tab ruler get
 * new y, width and height values, but their current x is kept, so their horizontal placement stays
 * wherever other code last put them. The tab button is pinned at the left edge and the align
 * button at the right edge, both square.
 */
package guitools.toolkit;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;

/**
 *
 * 文本面板标尺布局管理对象
 *
 */
public class ParagraphRulerLayout implements LayoutManager {

	public ParagraphRulerLayout() {
	}

	public void addLayoutComponent(String name, Component comp) {
	}

	public void removeLayoutComponent(Component comp) {
	}

	public Dimension minimumLayoutSize(Container parent) {
		return new Dimension(0, 0);
	}

	public Dimension preferredLayoutSize(Container parent) {
		return new Dimension(0, 0);
	}

	public void layoutContainer(Container target) {
		// The cast means this layout can only be installed on a ParagraphRuler.
		ParagraphRuler paraRuler = (ParagraphRuler) target;
		Dimension size = target.getSize();
		TabButton button = paraRuler.tabButton;
		FirstLineIndent indentFL = paraRuler.firstLineIndent;
		LeftIndent indentLeft = paraRuler.leftIndent;
		RightIndent indentRight = paraRuler.rightIndent;
		TabRuler hr = paraRuler.tabRuler;
		AlignButton align = paraRuler.alignButton;

		//get bounds
		Rectangle bb = button.getBounds();
		Rectangle bIndentFL = indentFL.getBounds();
		Rectangle bIndentLeft = indentLeft.getBounds();
		Rectangle bIndentRight = indentRight.getBounds();
		Rectangle bhr = hr.getBounds();
		Rectangle bAlign = align.getBounds();

		//re-layout button
		bb.x = 1;
		bb.y = 1;
		// Both end buttons are squares one pixel in from the edge; for a 25-pixel-high ruler they
		// are 23 by 23, and the align button's x is the width minus 24.
		bb.width = size.height - 2;
		bb.height = size.height - 2;
		bhr.y = 2;
		bhr.height = size.height - 7;
		bIndentFL.y = 2;
		// Works out to half the tab ruler height, rounded down. For height 25 the tab ruler is 18
		// high, so the first-line marker is 9 by 9 at y 2. The left marker then starts at y 11 and
		// fills the remaining 14 pixels, and the right marker is 9 by 9 at y 11.
		bIndentFL.height = bhr.y + (bhr.height >> 1) - bIndentFL.y;
		bIndentFL.width = bIndentFL.height;
		bIndentLeft.y = bIndentFL.y + bIndentFL.height;
		bIndentLeft.height = size.height - bIndentLeft.y;
		bIndentLeft.width = bIndentFL.width;
		bIndentRight.y = bIndentLeft.y;
		bIndentRight.height = bIndentFL.height;
		bIndentRight.width = bIndentRight.height;
		bAlign.x = size.width - bb.width - 1;
		bAlign.y = 1;
		bAlign.width = bb.width;
		bAlign.height = bAlign.width;

		//set the button bounds
		button.setBounds(bb);
		indentFL.setBounds(bIndentFL);
		indentLeft.setBounds(bIndentLeft);
		hr.setBounds(bhr);
		indentRight.setBounds(bIndentRight);
		align.setBounds(bAlign);
	}

	/**
	 * Returns the string representation of this <code>ParagraphRulerLayout</code>'s values.
	 * @return  a string representation of this <code>ParagraphRulerLayout</code>.
	 */
	public String toString() {
		return getClass().getName();
	}
}
