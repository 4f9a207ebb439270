/*
 * Only closing must be implemented; alwaysOnTopChanged has an empty default, so a listener
 * interested in closing overrides nothing else.
 */
package guitools;

/**
 * Told when a TopableContainer closes or is switched to or from staying on top.
 */
public interface TopableContainerListener
{
    public void closing(TopableContainer container);

    /**
     * A listener that keeps nothing about the mode has nothing to do here.
     */
    public default void alwaysOnTopChanged(TopableContainer container, boolean alwaysOnTop)
    {
    }
}
