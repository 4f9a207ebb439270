package guitools.toolkit;

import java.awt.AWTEvent;
import java.awt.Adjustable;
import java.awt.Canvas;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Scrollbar;
import java.awt.SystemColor;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.KeyEvent;

/**
 * ScrollPanel.
 * Similar to ScrollPane, provides control over bars (size, dependency)
 * and allows keyboard scrolling (pgup, pgdown, home end, left, up, right, down).
 * Also, you can easily set the minimum value for a bar.
 */
public abstract class ScrollPanel extends Container implements AdjustmentListener {

	/* Flags for the bars policy. */
	public static final int HASHBAR = 0x0001; // the panel has a horizontal bar
	public static final int HASVBAR = 0x0002; // the panel has a vertical bar
	/**
	 * HAUTO and VAUTO only matter when combined with HASHBAR or HASVBAR; without those flags no
	 * bar is added at all.
	 */
	public static final int HAUTO = 0x0004; // show the horizontal bar only if client is wider than panel size
	public static final int VAUTO = 0x0008; // show the vertical bar only if client is higher than panel size
	
	/** Protected constants */
	final int barFlags;
	/**
	 * barCount is the number of leading child slots held by the bars and the corner; addImpl keeps
	 * user components out of those slots.
	 */
	private int barCount;

	/** Protected information */
	int hMinimum;
	/**
	 * The scrollbars always run from 0; these offsets map their values to the caller's range, so
	 * the public value equals the bar value plus the minimum.
	 */
	int vMinimum;

	/** Scrollbars and corner */
	protected final Scrollbar hScrollbar = new Scrollbar(Scrollbar.HORIZONTAL);
	protected final Scrollbar vScrollbar = new Scrollbar();
	protected final Canvas corner = new Canvas();
	
	LayoutManager userLayout;
	private static int panelCount = 0;

	/** Constructor
	 */
	public ScrollPanel() {
		this(null, HASHBAR | HASVBAR | HAUTO | VAUTO);
	}

	/** Constructor
	 */
	public ScrollPanel(LayoutManager layout) {
		this(layout, HASHBAR | HASVBAR | HAUTO | VAUTO);
	}

	/** Constructor
	 */
	public ScrollPanel(int scrollFlags) {
		this(null, scrollFlags);
	}

	/** Constructor
	 */
	public ScrollPanel(LayoutManager layout,int scrollFlags) {
		// panelCount is a shared static counter, so every panel gets a distinct default name.
		setName("scrollpanel"+(panelCount++));
		// super.setLayout is used because setLayout is overridden to store a user layout, which
		// ScrollPanelLayout runs after positioning the bars.
		super.setLayout(new ScrollPanelLayout());
		enableEvents(AWTEvent.KEY_EVENT_MASK);
		userLayout = layout;
		barFlags = scrollFlags;
		hScrollbar.setSize(0,Unit.barHeight());
		// The maximum starts at 0, so both bars stay hidden under auto mode until a client size is
		// set.
		hScrollbar.setMaximum(0);
		hScrollbar.setBackground(SystemColor.scrollbar);
		hScrollbar.addAdjustmentListener(this);
		vScrollbar.setSize(Unit.barWidth(),0);
		vScrollbar.setMaximum(0);
		vScrollbar.addAdjustmentListener(this);
		vScrollbar.setBackground(SystemColor.scrollbar);
		corner.setBackground(SystemColor.scrollbar);

		// add bars to the panel (if any)
		this.addBars();
	}

	/** setBarsSize
	 * @param width
	 * @param height
	 */
	public void setBarsSize(int width, int height) {
		Dimension dimension;
		dimension = hScrollbar.getSize();
		dimension.height = height;
		hScrollbar.setSize(dimension);
		dimension = vScrollbar.getSize();
		dimension.width = width;
		vScrollbar.setSize(dimension);
		this.doLayout();
	}

	/** getBarsSize
	 * @return a dimension (width=barWidth, height=barHeight).
	 */
	public Dimension getBarsSize() {
		Dimension dimension = hScrollbar.getSize();
		dimension.width = vScrollbar.getSize().width;
		return dimension;
	}

	/** setHBarHeight
	 * @param height
	 */
	public void setHBarHeight(int height) {
		setBarsSize(vScrollbar.getSize().width,height);
	}

	/** setVBarWidth
	 * @param width
	 */
	public void setVBarWidth(int width) {
		setBarsSize(width,hScrollbar.getSize().height);
	}

	/** getHBarHeight
	 * @return the height of the horizontal bar.
	 */
	public int getHBarHeight() {
		return hScrollbar.getSize().height;
	}

	/** getVBarWidth
	 * @return the hwidth of the vertical bar.
	 */
	public int getVBarWidth() {
		return vScrollbar.getSize().width;
	}

	/** setMinimum
	 * @param orientation
	 * @param value
	 */
	public void setMinimum(int orientation, int value) {
		if (orientation == Adjustable.HORIZONTAL) {
			// The bar maximum is shifted by the change in minimum so the public maximum stays the
			// same; for example a maximum of 100 with the minimum moving from 0 to 10 leaves the
			// bar at 90.
			hScrollbar.setMaximum(hScrollbar.getMaximum() + hMinimum - value);
			hMinimum = value;
			// Reapplying the value clamps it into the new range and notifies the subclass.
			setValue(orientation,hScrollbar.getValue() + hMinimum);
		}
		else if (orientation == Adjustable.VERTICAL) {
			vScrollbar.setMaximum(vScrollbar.getMaximum() + vMinimum - value);
			vMinimum = value;
			setValue(orientation,vScrollbar.getValue() + vMinimum);
		}
	}

	/** getMinimum
	 * @param orientation
	 * @return the minimum of the specified scrollbar.
	 */
	public int getMinimum(int orientation) {
		return (orientation == Adjustable.HORIZONTAL) ? hMinimum:vMinimum;
	}

	/** setMaximum
	 * @param orientation
	 * @param value
	 */
	public void setMaximum(int orientation, int value) {
		if (orientation == Adjustable.HORIZONTAL) {
			// The public maximum is stored relative to the minimum, so the bar's internal range
			// always starts at 0.
			hScrollbar.setMaximum(value - hMinimum);
			setValue(orientation,hScrollbar.getValue() + hMinimum);
		}
		else if (orientation == Adjustable.VERTICAL) {
			vScrollbar.setMaximum(value - vMinimum);
			setValue(orientation,vScrollbar.getValue() + vMinimum);
		}
	}

	/** getMaximum
	 * @param orientation
	 * @return the maximum of the specified scrollbar.
	 */
	public int getMaximum(int orientation) {
		return
			(orientation == Adjustable.HORIZONTAL) ?
				hScrollbar.getMaximum() + hMinimum:vScrollbar.getMaximum() + vMinimum;
	}

	/** setUnitIncrement
	 * @param orientation
	 * @param value
	 */
	public void setUnitIncrement(int orientation, int value) {
		if (orientation == Adjustable.HORIZONTAL) {
			hScrollbar.setUnitIncrement(value);
		}
		else if (orientation == Adjustable.VERTICAL) {
			vScrollbar.setUnitIncrement(value);
		}
	}

	/** getUnitIncrement
	 * @param orientation
	 * @return the unit increment value of the specified scrollbar.
	 */
	public int getUnitIncrement(int orientation) {
		return
			(orientation == Adjustable.HORIZONTAL) ?
				hScrollbar.getUnitIncrement():vScrollbar.getUnitIncrement();
	}

	/** getBlockIncrement
	 * @param orientation
	 * @return the block increment value of the specified scrollbar.
	 */
	public int getBlockIncrement(int orientation) {
		return
			(orientation == Adjustable.HORIZONTAL) ?
				hScrollbar.getBlockIncrement():vScrollbar.getBlockIncrement();
	}

	/** getVisibleAmount
	 * @param orientation
	 * @return the visible amount value of the specified scrollbar.
	 */
	public int getVisibleAmount(int orientation) {
		return
			(orientation == Adjustable.HORIZONTAL) ?
				hScrollbar.getVisibleAmount():vScrollbar.getVisibleAmount();
	}

	/** setValue
	 * @param orientation
	 * @param value
	 */
	public int setValue(int orientation, int value) {
		if (orientation == Adjustable.HORIZONTAL) {
			// The value is clamped to [0, maximum - visible], the furthest position at which a
			// full page of content still shows.
			int max = hScrollbar.getMaximum() - hScrollbar.getVisibleAmount();
			int scrollValue = value - hMinimum;
			if (scrollValue < 0) scrollValue = 0;
			else if (scrollValue > max) scrollValue = max;
			hScrollbar.setValue(scrollValue);
			// The subclass is only notified while the bar is visible, but the bar value is stored
			// either way.
			if (hScrollbar.isVisible())
				horizontalScroll(scrollValue + hMinimum);
			// The return value is relative to the bar's own range and does not include the
			// minimum.
			return scrollValue;
		}
		else if (orientation == Adjustable.VERTICAL) {
			int max = vScrollbar.getMaximum() - vScrollbar.getVisibleAmount();
			int scrollValue = value - vMinimum;
			if (scrollValue < 0) scrollValue = 0;
			else if (scrollValue > max) scrollValue = max;
			vScrollbar.setValue(scrollValue);
			if (vScrollbar.isVisible())
				verticalScroll(scrollValue + vMinimum);
			return scrollValue;
		}
		// An unknown orientation leaves both bars unchanged and returns the value as it was
		// passed.
		return value;
	}

	/** getValue
	 * @param orientation
	 * @return the value of the specified scrollbar.
	 */
	public int getValue(int orientation) {
		return
			(orientation == Adjustable.HORIZONTAL) ?
				hScrollbar.getValue() + hMinimum:vScrollbar.getValue() + vMinimum;
	}

	/** addAdjustmentListener
	 * @param orientation
	 * @param listener
	 */
	public void addAdjustmentListener(int orientation, AdjustmentListener listener) {
		if (orientation == Adjustable.HORIZONTAL) {
			hScrollbar.addAdjustmentListener(listener);
		}
		else if (orientation == Adjustable.VERTICAL) {
			vScrollbar.addAdjustmentListener(listener);
		}
	}

	/** removeAdjustmentListener
	 * @param orientation
	 * @param listener
	 */
	public void removeAdjustmentListener(int orientation, AdjustmentListener listener) {
		if (orientation == Adjustable.HORIZONTAL) {
			hScrollbar.removeAdjustmentListener(listener);
		}
		else if (orientation == Adjustable.VERTICAL) {
			vScrollbar.removeAdjustmentListener(listener);
		}
	}

	/** adjustmentValueChanged
	 * @param event
	 */
	public void adjustmentValueChanged(AdjustmentEvent event) {
		Adjustable adjustee = event.getAdjustable();
		int value = event.getValue();
		// The cast assumes listeners are only registered on Scrollbar sources; here only the
		// panel's own bars register this panel.
		if ((Scrollbar)adjustee == hScrollbar) {
			int max = hScrollbar.getMaximum() - hScrollbar.getVisibleAmount();
			// The peer can report values up to maximum minus one; this caps them at the last full
			// page, and the value is passed on after adding the minimum.
			if (value > max) {
				value = max;
				hScrollbar.setValue(value);
			}
			horizontalScroll(value + hMinimum);
		}
		else if ((Scrollbar)adjustee == vScrollbar) {
			int max = vScrollbar.getMaximum() - vScrollbar.getVisibleAmount();
			if (value > max) {
				value = max;
				vScrollbar.setValue(value);
			}
			verticalScroll(value + vMinimum);
		}
	}

	/** processKeyEvent
	 */
	protected void processKeyEvent(KeyEvent event) {
		if (event.getID() == KeyEvent.KEY_PRESSED) {
			int modifiers = event.getModifiers();
			switch(event.getKeyCode()) {
				 case KeyEvent.VK_LEFT:
					setValue(Adjustable.HORIZONTAL,
						hScrollbar.getValue() -
						hScrollbar.getUnitIncrement() +
						hMinimum
					);
					break;
				case KeyEvent.VK_UP:
					setValue(Adjustable.VERTICAL,
						vScrollbar.getValue() -
						vScrollbar.getUnitIncrement() +
						vMinimum
					);
					break;
				case KeyEvent.VK_RIGHT:
					setValue(Adjustable.HORIZONTAL,
						hScrollbar.getValue() +
						hScrollbar.getUnitIncrement() +
						hMinimum
					);
					break;
				case KeyEvent.VK_DOWN:
					setValue(Adjustable.VERTICAL,
						vScrollbar.getValue() +
						vScrollbar.getUnitIncrement() +
						vMinimum
					);
					break;
				case KeyEvent.VK_PAGE_UP:
					// Page keys scroll vertically, or horizontally when Ctrl is held alone; any
					// other modifier combination does nothing.
					if (modifiers == 0)
						setValue(Adjustable.VERTICAL,
							vScrollbar.getValue() -
							vScrollbar.getBlockIncrement() +
							vMinimum
						);
					else if (modifiers == KeyEvent.CTRL_MASK)
						setValue(Adjustable.HORIZONTAL,
						hScrollbar.getValue() -
						hScrollbar.getBlockIncrement() +
						hMinimum
					);
					break;
				case KeyEvent.VK_PAGE_DOWN:
					if (modifiers == 0)
						setValue(Adjustable.VERTICAL,
							vScrollbar.getValue() +
							vScrollbar.getBlockIncrement() +
							vMinimum
						);
					else if (modifiers == KeyEvent.CTRL_MASK)
						setValue(Adjustable.HORIZONTAL,
							hScrollbar.getValue() +
							hScrollbar.getBlockIncrement() +
							hMinimum
					);
					break;
				case KeyEvent.VK_HOME:
					// Home and End work the other way round: unmodified they act on the horizontal
					// bar, and with Ctrl on the vertical one.
					if (modifiers == 0) setValue(Adjustable.HORIZONTAL, 0+hMinimum);
					else if (modifiers == KeyEvent.CTRL_MASK) setValue(Adjustable.VERTICAL, 0+vMinimum);
					break;
				case KeyEvent.VK_END:
					if (modifiers == 0) setValue(Adjustable.HORIZONTAL,
						hScrollbar.getMaximum() 
						- hScrollbar.getVisibleAmount()
						+ hMinimum
					);
					else if (modifiers == KeyEvent.CTRL_MASK) setValue(Adjustable.VERTICAL,
						vScrollbar.getMaximum() 
						- vScrollbar.getVisibleAmount()
						+ vMinimum
					);
					break;
				default:
					break;
			}
		}
		// The event is passed on afterwards, so key listeners still receive keys this panel has
		// already used for scrolling.
		super.processKeyEvent(event);
	}
	
	/** Sub-classes function
	 */
	public abstract void horizontalScroll(int value);
	public abstract void verticalScroll(int value);

	/** Keeps added components behind the bars.
	 */
	protected final void addImpl(Component component,Object obj,int position) {
		// Inserting into a bar slot would push a bar out of its place at the front, so such
		// inserts are appended instead.
		if (position >= 0 && position < barCount) position = -1;
		super.addImpl(component,obj,position);
	}

	/**
	 */
	public final void remove(int which) {
		super.remove(which);
	}

	/** Removes all components and adds the bars again.
	 */
	public final void removeAll() {
		super.removeAll();
		// The bars are removed along with everything else, so they are added back to keep the
		// panel usable.
		this.addBars();
	}

	/**
	 */
	public LayoutManager getLayout() {
		return userLayout;
	}

	/**
	 */
	public void setLayout(LayoutManager layout) {
		userLayout = layout;
		// The new layout takes effect on the next validation; no layout is done immediately.
		if (isValid()) invalidate();
	}

	/**
	 */
	public Dimension getClientSize() {
		Dimension size = getSize();
		size.width -= (vScrollbar.isVisible()) ? vScrollbar.getSize().width:0;
		size.height -= (hScrollbar.isVisible()) ? hScrollbar.getSize().height:0;
		return size;
	}

	/** HELP METHODS **/
	private void addBars() {
		barCount = 0;
		if ((barFlags & HASHBAR) != 0) {
			barCount++;
			// Each bar is inserted at index 0, so the final order is corner, vertical bar,
			// horizontal bar, and all of them stay before user components.
			super.addImpl(hScrollbar,null,0);
		}
		if ((barFlags & HASVBAR) != 0) {
			barCount++;
			super.addImpl(vScrollbar,null,0);
		}
		if (barCount == 2) {
			barCount++;
			super.addImpl(corner,null,0);
		}
	}
}
