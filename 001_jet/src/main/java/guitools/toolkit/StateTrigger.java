/*
 * Adds a boolean checked flag to the Trigger contract.
 */
package guitools.toolkit;

/**
 * A trigger with an on/off state (a check box menu item).
 */
public interface StateTrigger extends Trigger
{
    public void setState(boolean state);

    public boolean getState();
}
