/*
 * saveBounds receives the closing window so the implementer can read its current position and
 * size.
 */
package guitools.swing.dialog;

import java.awt.Container;

/**
 * Called back by a ParseSimpleContainer when its window closes, to keep the window's bounds for
 * the next time it opens.
 */
public interface ContainerBounds {
	public void saveBounds(Container windows);
}
