/*
 * With a null layout, adding a child leaves its bounds as they are, so callers must size and place
 * every child themselves.
 */
package html;

import java.awt.Container;

/**
 * Lightweight container of laid out content; children are placed by the layout infos at fixed
 * positions, so it has no layout manager.
 */
public class GUIContainer extends Container {

    public GUIContainer() {
        setLayout(null);
    }
}
