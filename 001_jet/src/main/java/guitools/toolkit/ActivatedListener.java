/*
 * setActivated may refuse the change, so callers check its result; isActivated gives the state in
 * force.
 */
package guitools.toolkit;

/**
 * Something that becomes active (takes the keyboard and shows its selection) when its window is
 * activated.
 */
public interface ActivatedListener
{
    /**
     * Returns whether the new state took effect.
     */
    public boolean setActivated(boolean activated);

    public boolean isActivated();
}
