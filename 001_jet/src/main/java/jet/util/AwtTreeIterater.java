/*
 * Recursively strips an AWT tree: each Container child is emptied before its parent's removeAll
 * runs, and a null container is ignored.
 */
package jet.util;

import java.awt.Component;
import java.awt.Container;

/**
 * Walks an AWT component tree.
 */
public class AwtTreeIterater {
    /**
     * Removes every component under container, deepest first, so that the tree keeps no
     * references once the container is dropped.
     */
    public static void clearAwtTree(Container container) {
        if (container == null)
            return;
        Component[] children = container.getComponents();
        for (int i = 0; i < children.length; i++)
            if (children[i] instanceof Container)
                clearAwtTree((Container)children[i]);
        // Children that are not containers are dropped here without recursion.
        container.removeAll();
    }
}
