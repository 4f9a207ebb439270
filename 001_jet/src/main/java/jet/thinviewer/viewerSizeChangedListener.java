/*
 * Callback interface for size and scroll changes of the viewer. Positions are passed as x, then y,
 * both as arguments and in the array returned by getScrollPosition.
 */
package jet.thinviewer;

import java.awt.Dimension;

/**
 * Told by the viewer when the size of its contents changes, so that the scroll bars follow.
 */
public interface viewerSizeChangedListener {
	void changeContentsSize();

	/** The viewer itself grew to the given size to hold its page. */
	void viewerSizeChanged(Dimension size);

	void scrolls(int x, int y);

	void setScrollPosition(int xPos, int yPos);

	/** The horizontal and vertical scroll positions, in that order. */
	int[] getScrollPosition();
}
