/*
 * Adds an enabled state to a Trigger, set and read through these two methods.
 */
package guitools.toolkit;

/**
 * A trigger that fires an action (a button or menu item) and can be disabled.
 */
public interface ActionTrigger extends Trigger
{
    public void setEnabled(boolean enabled);

    public boolean isEnabled();
}
