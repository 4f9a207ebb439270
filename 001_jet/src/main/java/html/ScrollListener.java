/*
 * A single callback with no arguments, made after each scroll of the view.
 */
package html;

/**
 * Told when the browser's view has been scrolled.
 */
public interface ScrollListener {

    void scrolled();
}
