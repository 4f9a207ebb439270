/*
 * A distinct type over GUIContainer with no behavior of its own.
 */
package html;

/**
 * Container of one block of a page (paragraph, heading, list, table...).
 */
public class GUIBlock extends GUIContainer {

    public GUIBlock() {
    }
}
