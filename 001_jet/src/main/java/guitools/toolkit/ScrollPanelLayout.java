/*
 * Lays out a ScrollPanel's two scrollbars and corner. It shows or hides each bar from the panel's
 * flags and from how the bars' maxima compare with the panel size. Each shown bar's visible amount
 * is fitted to the remaining client area. The panel's own user layout runs last. The container
 * must be a ScrollPanel.
 */
package guitools.toolkit;

import java.awt.Adjustable;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.Scrollbar;

/* guitools.toolkit.ScrollPanelLayout
 */

public class ScrollPanelLayout implements LayoutManager {

	/** addLayoutComponent
	 */
	public void addLayoutComponent(String string,Component component) {
	}

	/** removeLayoutComponent
	 */
	public void removeLayoutComponent(Component component) {
	}

	/** preferredLayoutSize
	 */
	public Dimension preferredLayoutSize(Container container) {
		// No preferred size is reported, so the panel's size must come from its parent.
		return new Dimension(0,0);
	}

	/** minimumLayoutSize
	 */
	public Dimension minimumLayoutSize(Container container) {
		return preferredLayoutSize(container);
	}
	
	/*
	 * ScrollPanelLayout performs the scrollbars positionning.
	 */

	/** layoutContainer
	 */
	public void layoutContainer(Container container) {
		ScrollPanel panel = (ScrollPanel)container;
		Scrollbar hScrollbar = panel.hScrollbar;
		Scrollbar vScrollbar = panel.vScrollbar;
		Component corner = panel.corner;
		Rectangle hRect = hScrollbar.getBounds();
		Rectangle vRect = vScrollbar.getBounds();
		Rectangle cRect = corner.getBounds();
		// The maxima are the scrollbar values, i.e. content extent minus the panel's minimum, as
		// ScrollPanel.setMaximum stores them.
		Dimension max = new Dimension(hScrollbar.getMaximum(),vScrollbar.getMaximum());
		Dimension panelDim = panel.getSize();
		int barFlags = panel.barFlags;
		int hWidth = 0;
		int vHeight = 0;
		int _hWidth = 0;
		int _vHeight = 0;

		// compute stuff
		_vHeight = ((barFlags & ScrollPanel.HASVBAR) != 0) ?  
			(((barFlags & ScrollPanel.VAUTO) == 0) ?
				vRect.width:
				((max.height > panelDim.height) ?
					vRect.width
				:
					0
				)
			)
		:	
			0
		;

		// First pass: _vHeight is the vertical bar's width if needed without a horizontal bar.
		// _hWidth is the horizontal bar's height, zero under HAUTO only if content fits the full
		// width and the width left by the vertical bar, plus one.
		_hWidth = ((barFlags & ScrollPanel.HASHBAR) != 0) ?  
			(((barFlags & ScrollPanel.HAUTO) == 0) ?
				hRect.height:
				(((max.width <= panelDim.width) &&
					(max.width <= (panelDim.width - _vHeight + 1))) ?
					0:
					hRect.height
				)
			)
		:	
			0
		;
	
		// Second pass: a horizontal bar can force a vertical one. For a 100x100 panel, content 150
		// wide and 100 tall, and 16-pixel bars, _vHeight is 0 and _hWidth 16. Since 100 >
		// 100-16+1, hWidth becomes 16.
		hWidth = (((barFlags & ScrollPanel.HASVBAR) != 0) &&
			((barFlags & ScrollPanel.VAUTO) != 0)) ?
				((max.height > (panelDim.height - _hWidth + 1)) ?
					vRect.width
				:
					_vHeight
				)
		:	
			_vHeight
		;

		vHeight = ((barFlags & ScrollPanel.HASHBAR) != 0) ?  
			(((barFlags & ScrollPanel.HAUTO) == 0) ?
				hRect.height:
				((max.width > panelDim.width) ? 
					hRect.height 
				: 
					((max.width > (panelDim.width - _vHeight + 1)) ?
						hRect.height:
						0
					)
				)
			)
		:	
			_hWidth
		;

		// adjust size regarding to new visibility
		panelDim.width -= hWidth;
		// From here panelDim is the client area left beside the bars.
		panelDim.height -= vHeight;

		// set horizontal bar visibility and adjust parameters
		if (
			(((barFlags & ScrollPanel.HAUTO) != 0) && 
			(max.width <= panelDim.width)) || 
			(panelDim.height <= hScrollbar.getSize().height)
		) { // disable horizontal scrolling
			// The offset is reset while the bar is still visible, because setValue only calls
			// horizontalScroll on a visible bar.
			panel.setValue(Adjustable.HORIZONTAL,0);
			hScrollbar.setVisible(false);
		}
		else { // enable horizontal scrolling
			hScrollbar.setVisible(true);
			hScrollbar.setVisibleAmount(panelDim.width);
			hScrollbar.setBlockIncrement(panelDim.width);
			// The visible amount and page step equal the client width. Re-setting the current
			// value clamps it to the new maximum minus that width.
			panel.setValue(Adjustable.HORIZONTAL,panel.getValue(Adjustable.HORIZONTAL));
		}

		// set vertical bar visibility and adjust parameters
		if (
			(((barFlags & ScrollPanel.VAUTO) != 0) && 
			(max.height <= panelDim.height)) ||
			(panelDim.width <= vScrollbar.getSize().width)
		) { // disable vertical scrolling
			panel.setValue(Adjustable.VERTICAL,0);
			vScrollbar.setVisible(false);
		}
		else { // enable vertical scrolling
			vScrollbar.setVisible(true);
			vScrollbar.setVisibleAmount(panelDim.height);
			vScrollbar.setBlockIncrement(panelDim.height);
			panel.setValue(Adjustable.VERTICAL,panel.getValue(Adjustable.VERTICAL));
		}

		// set corner visibility
		corner.setVisible(hScrollbar.isVisible() && vScrollbar.isVisible());

		// adjust the size and position of all the components
		cRect.setBounds(panelDim.width,panelDim.height,vRect.width,hRect.height);
		// The corner sits at the client area's bottom-right, with the bars along its bottom and
		// right edges. Bounds are set even for hidden bars.
		hRect.setBounds(0,panelDim.height,panelDim.width,hRect.height);
		vRect.setBounds(panelDim.width,0,vRect.width,panelDim.height);
		corner.setBounds(cRect);
		hScrollbar.setBounds(hRect);
		vScrollbar.setBounds(vRect);

		// make user-defined layout to effect
		if (panel.userLayout != null) 
			panel.userLayout.layoutContainer(container);
	}

	/** toString
	 */
	public String toString() {
		return getClass().getName();
	}
}
