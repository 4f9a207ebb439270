package guitools.toolkit;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;

/**
 * 수평(좌-중-우)과 수직(상-중-하)으로 배치한다.
 */
public class StdWinLayout implements LayoutManager {
	/**
	 * 아무 일도 하지 않는다.
	 */
	public void addLayoutComponent(String name, Component comp) {
	}

	/**
	 * 아무 일도 하지 않는다.
	 */
	public void removeLayoutComponent(Component comp) {		
	}
	
	////////////////////////////////////////////////////////////////////////////////
	// abstract method
	
	/**
	 * Gets the minimum dimension for the specified container when
	 * laid out by this layout manager.
	 */
	public Dimension minimumLayoutSize(Container parent) {
		return new Dimension(0, 0);
	}

	/**
	 * Gets the preferred dimension for the specified container when
	 * laid out by this layout manager.
	 */
	public Dimension preferredLayoutSize(Container parent) {
		return new Dimension(0, 0);
	}

	/**
	 * Lays out the container.
	 */
	public void layoutContainer(Container parent) {
		// The parent must implement StdWindow or this cast fails.
		StdWindow frame = (StdWindow)parent;
		Rectangle rect;
		Insets insets = parent.getInsets();
		Dimension dim = parent.getSize();
		// Every status bar gets the same fixed height.
		int barHeight = Statusbar.getDefHeight();
		int x = insets.left, y = insets.top;
		dim.width -= insets.left + insets.right;
		dim.height -= insets.top + insets.bottom;

		// 하단 sb 배치
		for (int i = 0; i < frame.getStatusbarCount(); i++) {
			Statusbar bar = frame.getStatusbar(i);
			if (bar.isVisible()) {
				rect = bar.getBounds();
	
				rect.x = x;
				rect.y = y + dim.height - barHeight;
				rect.width = dim.width;
				rect.height = barHeight;
	
				dim.height -= barHeight;
				bar.setBounds(rect);
			}
		}

		// tb 배치
		for (int i = 0; i < frame.getToolbarCount(); i++) {
			Toolbar bar = frame.getToolbar(i);

			if (bar.floating == false && bar.isVisible()) {
				Dimension dtb = bar.getPreferredSize();
				int width = dtb.width;
				int height = dtb.height;

				rect = bar.getBounds();

				// Attach codes outside 0 to 3 leave the bounds unchanged and take no space.
				switch (bar.getAttach()) {
				case 0: // 위
					rect.x = x;
					rect.y = y;
					rect.width = dim.width;
					rect.height = height;
	
					y += height;
					dim.height -= height;
					break;
				case 1: // 왼쪽
					rect.x = x;
					rect.y = y;
					rect.width = width;
					rect.height = dim.height;

					x += width;
					dim.width -= width;
					break;
				case 2: // 아래
					rect.x = x;
					rect.y = y + dim.height - height;
					rect.width = dim.width;
					rect.height = height;
	
					dim.height -= height;
					break;
				case 3: // 오른쪽
					rect.x = x + dim.width - width;
					rect.y = y;
					rect.width = width;
					rect.height = dim.height;
	
					dim.width -= width;
					break;
				}

				bar.setBounds(rect);
			}
		}

		// client area 배치
		Component client = frame.getClient();
		// The client fills what is left; the area can go negative when the bars exceed the frame
		// size.
		if (client != null)
			client.setBounds(x, y, dim.width, dim.height);
	}

	/**
	 * Returns the string representation of this layout's values.
	 */
	public String toString() {
		return getClass().getName();
	}
}
