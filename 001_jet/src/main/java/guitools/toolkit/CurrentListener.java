/*
 * One listener hears both the entering and the leaving, told apart by current.
 */
package guitools.toolkit;

/**
 * Told when the mouse comes onto a trigger (current true) or leaves it, so its prompt can be
 * shown.
 */
public interface CurrentListener
{
    public void currentState(boolean current, ActionTrigger trigger);
}
