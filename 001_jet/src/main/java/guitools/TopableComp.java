/*
 * A one-method callback; the frame argument is the only context update is given.
 */
package guitools;

import java.awt.Frame;

/**
 * The content of a TopableContainer; it is refreshed against the frame the container belongs to.
 */
public interface TopableComp
{
    public void update(Frame parentFrame);
}
